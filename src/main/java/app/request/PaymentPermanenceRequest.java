/*
 * Pays a permanence charge by credit card through a JSON POST to "/permanencia_pagamentos".
 * Callers fill the card, consumer and tax-id fields through the setters, getEntity nests them
 * under "permanencia_pagamento", and parseResponse checks the return code before producing a
 * PaymentRecord. checkStatus maps 422 and 502 bodies to errors carrying the server's message.
 * getRequestBody and getResponse return copies of the exchanged JSON with the card, invoice and
 * card-token parts taken out.
 */
package app.request;

import android.app.Application;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import app.model.PaymentRecord;
import app.util.StringHelper;

/**
 * Request de pagamento de permanência com cartão de crédito.
 */
public class PaymentPermanenceRequest extends TokenAuthRequest {

    /**
     * These fields are filled through the setters and read only when getEntity runs. consumerId is
     * sent both as the card consumer's id and as the top-level "tag".
     */
    private String transaction;
    private boolean tokenize;
    private String brand;
    private String cardNumber;
    private String expiry;
    private String securityCode;
    private String holderName;
    private String token;
    private String cpfCnpj;
    private String consumerId;

    public PaymentPermanenceRequest(ConnectionListener apiClient, Application app) {
        super(apiClient, app);
    }

    @Override
    protected void checkStatus(int status, String body) {
        try {
            // A 422 body carries its message at error.retorno_mensagem, while a 502 body holds the
            // message as the "error" string itself. A body that does not match these shapes throws
            // JSONException instead.
            if (status == 422) {
                JSONObject json = new JSONObject(body);
                json = json.getJSONObject("error");
                throw new ErroConexaoException(-422,
                        json.getString("retorno_mensagem"));
            } else if (status == 502) {
                JSONObject obj = new JSONObject(body);
                String message = obj.getString("error");
                throw new ErroConexaoException(-502, message);
            }
            super.checkStatus(status, body);
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    @Override
    protected Object parseResponse(String response) {
        try {
            JSONObject parsed = new JSONObject(response);
            // An absent or null "retorno_codigo" skips the check. The code arrives as a string and
            // is parsed to int, so "4" and "6" pass while "5" raises a -422 error with
            // "retorno_mensagem". A non-numeric code throws NumberFormatException through rethrow.
            if(!parsed.isNull("retorno_codigo")) {
                int retCode = Integer.parseInt(parsed.getString("retorno_codigo"));
                if(retCode != 4 && retCode != 6)
                    throw new ErroConexaoException(-422,
                                                   parsed.getString("retorno_mensagem"));
            }

            PaymentRecord paymentRecord = new PaymentRecord();
            paymentRecord.parse(parsed);
            return paymentRecord;
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenize(boolean tokenize) {
        this.tokenize = tokenize;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public void setCpfCnpj(String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }

    @Override
    protected HttpEntity getEntity() {
        try {
            JSONObject permanenciaPagamento = new JSONObject();
            permanenciaPagamento.put("transacao", transaction);

            JSONObject cartao = new JSONObject();
            // A non-empty saved token replaces the card number, holder, expiry and brand, and in
            // that case the consumer object is always attached.
            if(token != null && !token.equals("")) {
                cartao.put("token", token);

                JSONObject consumidor = new JSONObject();
                consumidor.put("id", consumerId);
                consumidor.put("nome", holderName);

                cartao.put("consumidor", consumidor);
            } else {
                cartao.put("numero", cardNumber);
                cartao.put("portador", holderName);
                cartao.put("validade", expiry);
                cartao.put("bandeira", brand);
                cartao.put("tokeniza", tokenize);

                // With tokenize false no consumer object is attached, so no consumer id goes with
                // the raw card.
                if(tokenize) {
                    JSONObject consumidor = new JSONObject();
                    consumidor.put("id", consumerId);
                    consumidor.put("nome", holderName);

                    cartao.put("consumidor", consumidor);
                }
            }
            // The security code is added in both branches.
            cartao.put("codigo_seguranca", securityCode);
            permanenciaPagamento.put("cartao_credito", cartao);

            // The invoice ("rps") block is added only for a non-empty tax id, and its address,
            // email and name fields are sent as empty strings.
            if(cpfCnpj != null && !cpfCnpj.isEmpty()) {
                JSONObject logradouro = new JSONObject();
                logradouro.put("tipo", "");
                logradouro.put("nome", "");
                logradouro.put("numero", "");
                logradouro.put("complemento", "");
                logradouro.put("bairro", "");
                logradouro.put("cidade", "");
                logradouro.put("uf", "");
                logradouro.put("cep", "");

                JSONObject pessoaJurOuFis = new JSONObject();
                pessoaJurOuFis.put("email", "");
                pessoaJurOuFis.put("logradouro", logradouro);

                JSONObject rps = new JSONObject();

                // CNPJ is tested before CPF, so a value valid as a CNPJ is sent as
                // "pessoa_juridica". A value valid as neither stops the body from being built,
                // with IllegalArgumentException.
                if(StringHelper.isValidCnpj(cpfCnpj)) {
                    pessoaJurOuFis.put("cnpj", cpfCnpj);
                    pessoaJurOuFis.put("razao_social", "");
                    pessoaJurOuFis.put("inscricao_municipal", "");
                    pessoaJurOuFis.put("inscricao_estadual", "");
                    rps.put("pessoa_juridica", pessoaJurOuFis);
                } else if(StringHelper.isValidCpf(cpfCnpj)){
                    pessoaJurOuFis.put("cpf", cpfCnpj);
                    pessoaJurOuFis.put("nome", "");
                    rps.put("pessoa_fisica", pessoaJurOuFis);
                } else {
                    throw new IllegalArgumentException("CPF ou CNPJ inválido");
                }

                permanenciaPagamento.put("rps", rps);
            }

            // "tag" is written even when consumerId was never set.
            permanenciaPagamento.put("tag", consumerId);

            JSONObject body = new JSONObject();
            body.put("permanencia_pagamento", permanenciaPagamento);
            return new StringEntity(body.toString(), getCharset());
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    // Request body without the card and invoice data.
    @Override
    public String getRequestBody() {
        // Parses the serialized body and drops "cartao_credito" and "rps" from
        // "permanencia_pagamento". If parsing fails or that object is missing, an empty string is
        // returned rather than the full text.
        String bodyOriginal = super.getRequestBody();
        JSONObject bodyJson;
        try {
            bodyJson = new JSONObject(bodyOriginal);
            JSONObject permanenciaJson = bodyJson
                    .getJSONObject("permanencia_pagamento");
            permanenciaJson.remove("cartao_credito");
            permanenciaJson.remove("rps");
        } catch (Exception e) {
            bodyJson = null;
        }
        return bodyJson != null ? bodyJson.toString() : "";
    }

    // Response body without the card token.
    @Override
    public String getResponse() {
        // "cartao_credito_token" is removed from "permanencia_pagamento", and any parse failure or
        // missing object yields "" rather than the full text.
        String bodyOriginal = super.getResponse();
        JSONObject bodyJson;
        try {
            bodyJson = new JSONObject(bodyOriginal);
            JSONObject pagamentoJson = bodyJson
                    .getJSONObject("permanencia_pagamento");
            pagamentoJson.remove("cartao_credito_token");
        } catch (Exception e) {
            bodyJson = null;
        }
        return bodyJson != null ? bodyJson.toString() : "";
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "/permanencia_pagamentos";
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
