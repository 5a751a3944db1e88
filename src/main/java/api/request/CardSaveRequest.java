package api.request;

import android.content.Context;

import br.com.ralratro.frameworkestacionamento.conexao.ErroConexaoException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the gateway whether the card of a tokenization session has been saved on its card page.
 * While the card is not there yet the request fails with status 204, so the caller polls again.
 * Once saved it gives the tokenization id, the card token, the masked number and the brand.
 */
public class CardSaveRequest extends BaseRequest {

    private String tokenizationId;
    private String codigoTitular;
    private String numeroMascarado;
    private String identificacaoIntegracao;

    public CardSaveRequest(Context context, RequestListener listener, String tokenizationId) {
        super(context, listener);

        this.tokenizationId = tokenizationId;
    }

    @Override
    public Object parseResponse(String s) throws ErroConexaoException, JSONException {
        JSONObject json = new JSONObject(s);
        if (json.isNull("cartao")) {
            setStatusCode(204);
            throw new ErroConexaoException(context, -404);
        }
        JSONObject cartao = json.getJSONObject("cartao");
        codigoTitular = cartao.getString("token");
        numeroMascarado = "XXXX-XXXX-XXXX-" + cartao.getString("final");
        identificacaoIntegracao = cartao.getString("bandeira");
        return json;
    }

    /**
     * The tokenization id, kept by the caller with the saved card.
     */
    public String getCodigoBandeira() {
        return tokenizationId;
    }

    /**
     * The card token the payment is made with.
     */
    public String getCodigoTitular() {
        return codigoTitular;
    }

    public String getNumeroMascarado() {
        return numeroMascarado;
    }

    /**
     * The card brand.
     */
    public String getIdentificacaoIntegracao() {
        return identificacaoIntegracao;
    }

    @Override
    public String getBaseUrl() {
        return getNeposBaseUrl();
    }

    @Override
    public String getPath() {
        return buildPath();
    }

    @Override
    public String buildPath() {
        return "/Validacao/v1/ConsultarToken/" + tokenizationId;
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public String filterResponse() {
        // The card token is not recorded.
        String s = super.filterResponse();
        try {
            JSONObject json = new JSONObject(s);
            if (!json.isNull("cartao")) {
                json.getJSONObject("cartao").remove("token");
            }
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
