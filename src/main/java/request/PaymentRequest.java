/*
 * Sends a credit-card payment for a permanence through the AuthenticatedRequest base. The setters
 * only store values, and getBody reads them all at once, so every setter must be called before the
 * body is built. Whether the gateway refuses with HTTP 422 or with a refusing retorno_codigo in
 * the body, callers get ErroConexaoException with code -422 and the gateway's message.
 */
package request;

import android.content.Context;

import api.request.AuthenticatedRequest;
import api.request.RequestListener;

import br.com.ralratro.frameworkestacionamento.conexao.ErroConexaoException;

import model.PermanencePayment;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays a Linkc permanence by credit card (POST /permanencia_pagamentos). With a card token the
 * saved card is charged; otherwise the card fields are sent and, when saveCard is set, the gateway
 * is asked to tokenize the card. The answer is the payment, read as a PermanencePayment.
 */
public class PaymentRequest extends AuthenticatedRequest {

    /**
     * Sent as pagamento.transacao.
     */
    private String permanenceId;
    /**
     * When non-empty, it replaces number, expiry, brand and tokeniza in the card object.
     * holderName and securityCode are sent in both cases.
     */
    private String cardToken;
    private String cardNumber;
    private String holderName;
    private String expiry;
    private String securityCode;
    private String cardBrand;
    /**
     * Sent as tokeniza only when there is no token.
     */
    private boolean saveCard;
    private String document;
    /**
     * Used twice in the body: as consumidor.id and as pagamento.tag.
     */
    private String codigoCliente;

    public PaymentRequest(RequestListener requestListener, Context context) {
        super(requestListener, context);
    }

    public void setPermanenceId(String permanenceId) {
        this.permanenceId = permanenceId;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    public void setSaveCard(boolean saveCard) {
        this.saveCard = saveCard;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public void setCodigoCliente(String codigoCliente) {
        this.codigoCliente = codigoCliente;
    }

    /**
     * 422 carries the gateway's message in error.retorno_mensagem.
     */
    @Override
    public void checkError(int code, String message) throws ErroConexaoException, JSONException {
        // The body must parse as JSON with error.retorno_mensagem. If either is missing, a
        // JSONException escapes instead of ErroConexaoException.
        if (code == 422) {
            throw new ErroConexaoException(-422, new JSONObject(message).getJSONObject("error").getString("retorno_mensagem"));
        }
        super.checkError(code, message);
    }

    /**
     * Only retorno_codigo 4 or 6 is a paid permanence; any other code fails with -422 and the
     * gateway's message.
     */
    @Override
    public Object parseResponse(String s) throws ErroConexaoException, JSONException {
        JSONObject json = new JSONObject(s);
        // A missing or null retorno_codigo skips the check, so the answer is accepted. Example:
        // "6" passes, "5" throws with -422.
        if (!json.isNull("retorno_codigo")) {
            String codigo = json.getString("retorno_codigo");
            if (!codigo.equals("4") && !codigo.equals("6")) {
                throw new ErroConexaoException(-422, json.optString("retorno_mensagem"));
            }
        }
        // Accepts both a wrapped {"permanencia_pagamento": {...}} and a flat payment object.
        return new PermanencePayment(json.isNull("permanencia_pagamento") ? json : json.getJSONObject("permanencia_pagamento"));
    }

    @Override
    public String getPath() {
        // getPath, buildPath and getRelativePath all return the same constant path.
        return buildPath();
    }

    @Override
    public String buildPath() {
        return "/permanencia_pagamentos";
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public HttpEntity getBody() {
        try {
            JSONObject cartao = new JSONObject();
            // An empty token counts as no token, so the raw card fields are sent.
            if (cardToken != null && !cardToken.isEmpty()) {
                cartao.put("token", cardToken);
            } else {
                // With Android's org.json, putting a null value removes the key, so null fields
                // are left out of the JSON rather than sent as null.
                cartao.put("numero", cardNumber);
                cartao.put("validade", expiry);
                cartao.put("bandeira", cardBrand);
                cartao.put("tokeniza", saveCard);
            }
            cartao.put("portador", holderName);
            cartao.put("codigo_seguranca", securityCode);

            JSONObject consumidor = new JSONObject();
            consumidor.put("id", codigoCliente);
            consumidor.put("nome", holderName);
            cartao.put("consumidor", consumidor);

            JSONObject pagamento = new JSONObject();
            pagamento.put("transacao", permanenceId);
            pagamento.put("cartao_credito", cartao);
            // The rps block with pessoa_fisica.cpf is added only for a non-empty document.
            if (document != null && !document.isEmpty()) {
                JSONObject tomador = new JSONObject();
                tomador.put("cpf", document);
                JSONObject rps = new JSONObject();
                rps.put("pessoa_fisica", tomador);
                pagamento.put("rps", rps);
            }
            pagamento.put("tag", codigoCliente);

            JSONObject body = new JSONObject();
            body.put("permanencia_pagamento", pagamento);
            // The charset comes from the base request.
            return new StringEntity(body.toString(), getCharset());
        } catch (Exception e) {
            // Any exception, from JSON building or from encoding, makes this return null instead
            // of throwing.
            return null;
        }
    }

    /**
     * What the metrics record: the path only, never the card data.
     */
    @Override
    public String getRelativePath() {
        return buildPath();
    }
}
