/*
 * Collects a parking payment's fields from either the flat payment object or a reply that wraps
 * it, and carries them as a Parcelable. Every key read goes through a helper that keeps the
 * current value when the key is absent or null, so reads merge into the existing state instead of
 * clearing it. Payment success is decided from the stored return code alone.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Linkc permanence payment (/permanencia_pagamentos): parking name, amount in reais as text, the
 * entry, exit and payment times (ISO text), the card token and the gateway reply.
 * retorno_codigo "4" or "6" means paid. Text getters return "" rather than null.
 */
public class PaymentRecord implements Parcelable {

    private String title = "";
    private String value = "";
    private String firstDate = "";
    private String secondDate = "";
    private String thirdDate = "";
    private String status = "";
    private String observation = "";
    private String token = "";
    private String code = "";
    /**
     * Stays null unless setDocument is called; it is never read from JSON.
     */
    private String document;

    public PaymentRecord() {
        super();
    }

    public PaymentRecord(JSONObject json) throws JSONException {
        // Reads a flat payment object; use parse for a reply that wraps it in
        // "permanencia_pagamento".
        read(json);
    }

    /**
     * Reads the reply of a payment: {retorno_codigo, retorno_mensagem, permanencia_pagamento:{...}}.
     */
    public void parse(JSONObject json) throws JSONException {
        // When the wrapper is missing, only the top-level return fields are read and the other
        // fields keep their values.
        if (!json.isNull("permanencia_pagamento")) {
            read(json.getJSONObject("permanencia_pagamento"));
        }
        // The top-level return code and message are read after the nested object, so they override
        // any values it held. Example: nested retorno_codigo "1" and top-level "4" leave code "4",
        // and isPaid is true.
        code = optString(json, "retorno_codigo", code);
        status = optString(json, "retorno_mensagem", status);
    }

    private void read(JSONObject json) throws JSONException {
        title = optString(json, "estacionamento", title);
        value = optString(json, "valor", value);
        firstDate = optString(json, "entrada", firstDate);
        secondDate = optString(json, "saida", secondDate);
        thirdDate = optString(json, "data_pagamento", thirdDate);
        code = optString(json, "retorno_codigo", code);
        status = optString(json, "retorno_mensagem", status);
        observation = optString(json, "observacao", observation);
        // The token comes first from the nested card object, then a flat "cartao_credito_token"
        // overrides it when present.
        if (!json.isNull("cartao_credito")) {
            token = optString(json.getJSONObject("cartao_credito"), "token", token);
        }
        token = optString(json, "cartao_credito_token", token);
    }

    private static String optString(JSONObject json, String key, String fallback) throws JSONException {
        // getString would throw on an absent key, but isNull is checked first, so only the
        // fallback path handles absence.
        return json.isNull(key) ? fallback : json.getString(key);
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getFirstDate() {
        return firstDate;
    }

    public String getSecondDate() {
        return secondDate;
    }

    public String getThirdDate() {
        return thirdDate;
    }

    public String getStatus() {
        return status;
    }

    public String getObservation() {
        return observation;
    }

    public String getToken() {
        return token;
    }

    public boolean isPaid() {
        // Only the exact strings "4" and "6" mean paid; "" before any reply, or any other code,
        // gives false.
        return "4".equals(code) || "6".equals(code);
    }

    public void setDocument(String document) {
        this.document = document;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(value);
        dest.writeString(firstDate);
        dest.writeString(secondDate);
        dest.writeString(thirdDate);
        dest.writeString(status);
        dest.writeString(observation);
        dest.writeString(token);
        dest.writeString(code);
        dest.writeString(document);
    }

    protected PaymentRecord(Parcel in) {
        title = in.readString();
        value = in.readString();
        firstDate = in.readString();
        secondDate = in.readString();
        thirdDate = in.readString();
        status = in.readString();
        observation = in.readString();
        token = in.readString();
        code = in.readString();
        document = in.readString();
    }

    public static final Parcelable.Creator<PaymentRecord> CREATOR = new Parcelable.Creator<PaymentRecord>() {

        @Override
        public PaymentRecord createFromParcel(Parcel in) {
            return new PaymentRecord(in);
        }

        @Override
        public PaymentRecord[] newArray(int size) {
            return new PaymentRecord[size];
        }
    };
}
