/*
 * Fetches the promotions for the framework's garage, optionally narrowed to one ticket, with a GET
 * whose parameters all sit in the query string built by getPath. The promotion types come from a
 * string array resource and the key from CardUtils, both read at construction. checkError turns
 * selected HTTP statuses into ErroConexaoException, and parseResponse turns a JSON array into a
 * list of PromocaoEstacionamentoWPS.
 */
package api.request;

import android.content.Context;

import app.ids.ArrayResources;

import app.parking.payment.CardUtils;

import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.frameworkestacionamento.conexao.ErroConexaoException;
import br.com.ralratro.frameworkestacionamento.modelo.PromocaoEstacionamentoWPS;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromocoesRequest extends BaseRequest {

    public String code;
    public String ticketNumber;
    public String apiKey;
    private String[] promoTypes;

    public PromocoesRequest(Context context, RequestListener listener, String ticketNumber, String code) {
        super(context, listener);

        this.promoTypes = context.getResources().getStringArray(ArrayResources.PROMO_TYPES);
        this.code = code;
        this.ticketNumber = ticketNumber;
        this.apiKey = CardUtils.gatewayPasswordHash(context);
    }

    /**
     * The body must be a top-level JSON array; each element becomes one promotion in the same
     * order, and an empty array gives an empty list.
     */
    @Override
    public Object parseResponse(String responseBody) throws JSONException {
        JSONArray array = new JSONArray(responseBody);
        List<PromocaoEstacionamentoWPS> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            PromocaoEstacionamentoWPS promocao = new PromocaoEstacionamentoWPS(object);
            list.add(promocao);
        }
        return list;
    }

    /**
     * The body is parsed as JSON even on error, so a non-JSON body throws JSONException;
     * "mensagem" defaults to "". Codes map 401 to -401, 500 to -500, 403 to -422 and 404 to -404;
     * any other status returns without throwing.
     */
    @Override
    public void checkError(int statusCode, String responseBody) throws ErroConexaoException, JSONException {
        JSONObject object = new JSONObject(responseBody);
        String message = "";

        if (!object.isNull("mensagem")) {
            message = object.getString("mensagem");
        }

        if (statusCode == 401) {
            throw new ErroConexaoException(-401, message);
        } else if (statusCode == 500) {
            throw new ErroConexaoException(-500, message);
        } else if (statusCode == 403) {
            throw new ErroConexaoException(-422, message);
        } else if (statusCode == 404) {
            throw new ErroConexaoException(-404, message);
        }
    }

    @Override
    public String getBaseUrl() {
        return getWpsBaseUrl();
    }

    @Override
    public String getPath() {
        MBFrameworkEstacionamento framework = MBFrameworkEstacionamento.getInstance(context);
        int garagem = framework.getGaragem();
        StringBuffer pathSb = new StringBuffer();

        pathSb.append("/2/promocoes?apiKey=");
        pathSb.append(apiKey);
        pathSb.append("&idGaragem=");
        pathSb.append(garagem);


        // A null ticket omits this parameter. Example: garage 12, no ticket and types A and B give
        // "/2/promocoes?apiKey=<key>&idGaragem=12&tiposPromocao=A,B".
        if (ticketNumber != null) {
            pathSb.append("&numeroTicket=");
            pathSb.append(ticketNumber);
        }

        pathSb.append("&tiposPromocao=");

        // Types are joined with commas and no trailing comma; an empty array leaves tiposPromocao
        // with no value.
        for (int i = 0; i < promoTypes.length; i++) {
            if (i > 0) {
                pathSb.append(",");
            }
            pathSb.append(promoTypes[i]);
        }

        return pathSb.toString();
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public HttpEntity getBody() {
        return null;
    }
}
