/*
 * Keeps the last general settings given to readFromJson in a lazily created, process-wide instance
 * that getInstance returns; the Context argument is not used. Getters return what the last read
 * stored, and before any read they return null or false.
 */
package app.model;

import android.content.Context;

import org.json.JSONObject;

/**
 * General settings of the app from /api/v1/conf/gerais.json, one instance per process. Every key
 * is optional: "url_loja" (app store page), "atualizacao_obrigatoria" and "atualizacao_opcional"
 * (each {url, mensagem}) and "wps_habilitado" (parking coupons payment).
 */
public class ConfigProvider {

    private static ConfigProvider instance;

    private String storeUrl;
    private String mandatoryUpdateUrl;
    private String mandatoryUpdateMessage;
    private String optionalUpdateUrl;
    private String optionalUpdateMessage;
    private boolean enabled;

    public static synchronized ConfigProvider getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigProvider();
        }
        return instance;
    }

    private ConfigProvider() {
        super();
    }

    /**
     * Every field is overwritten on each call, so a key absent from a later JSON resets its field
     * to null or false instead of keeping the earlier value. When atualizacao_obrigatoria is
     * missing or is not an object, both its url and its message become null.
     */
    public void readFromJson(JSONObject json) {
        storeUrl = optString(json, "url_loja");
        JSONObject mandatory = json.optJSONObject("atualizacao_obrigatoria");
        mandatoryUpdateUrl = mandatory == null ? null : optString(mandatory, "url");
        mandatoryUpdateMessage = mandatory == null ? null : optString(mandatory, "mensagem");
        JSONObject optional = json.optJSONObject("atualizacao_opcional");
        optionalUpdateUrl = optional == null ? null : optString(optional, "url");
        optionalUpdateMessage = optional == null ? null : optString(optional, "mensagem");
        // optBoolean gives false when the key is missing.
        enabled = json.optBoolean("wps_habilitado");
    }

    /**
     * isNull is true for both a missing key and JSON null, so either case yields null rather than
     * an empty string or the text "null". Other values come back as text.
     */
    private static String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public String getMandatoryUpdateUrl() {
        return mandatoryUpdateUrl;
    }

    public String getMandatoryUpdateMessage() {
        return mandatoryUpdateMessage;
    }

    public String getOptionalUpdateUrl() {
        return optionalUpdateUrl;
    }

    public String getOptionalUpdateMessage() {
        return optionalUpdateMessage;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
