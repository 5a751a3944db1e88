/*
 * Queries a card by a GET whose path carries the card number, a garage key and a key label read
 * from string resources, the device id and a derived api key. All path parts are fixed in the
 * constructor, so getPath and getUrl only join them. parseResponse then turns the "consulta"
 * object into a CardResult or an error code.
 */
package app.request;

import android.content.Context;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.account.StringIds;
import app.model.CardResult;
import app.util.CardUtils;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

public class CardQueryRequest extends BaseRequestTask
{
    private String cardNumber;
    private String garageKey;
    private String keyLabel;
    private String udid;
    private String apiKey;

    public CardQueryRequest(ConnectionListener client, String cardNumber, String udid)
    {
        super(client);
        this.cardNumber = cardNumber;
        this.udid = udid;
        Context context = RalratroPlazaApplication.getAppContext();
        keyLabel = context.getResources().getString(StringIds.cardQueryKeyLabel);
        garageKey = String.valueOf(context.getResources().getString(StringIds.garageKey));
        // apiKey is derived once from cardNumber, garageKey, udid and keyLabel, in that order, and
        // is reused by every getPath call.
        apiKey = CardUtils.joinAndEncode(cardNumber, garageKey, udid, keyLabel);
    }

    @Override
    protected Object parseResponse(String response) throws JSONException, ErroConexaoException
    {
        CardResult cardResult = null;

        // A missing or null "consulta" object fails with code -1001 before any field is read.
        if (new JSONObject(response).isNull("consulta"))
        {
            throw new ErroConexaoException(-1001);
        }
        JSONObject json = new JSONObject(response).getJSONObject("consulta");
        
        // A false "cartaoValido" becomes error -422, carrying "mensagem" when it is present; a
        // missing "cartaoValido" key makes getBoolean throw JSONException instead.
        if (!json.getBoolean("cartaoValido"))
        {
            if (!json.isNull("mensagem"))
            {
                throw new ErroConexaoException(-422, json.getString("mensagem"));
            }
            else
            {
                throw new ErroConexaoException(-422);
            }
        }
        else
        {
            cardResult = new CardResult(json);
        }

        return cardResult;
    }

    @Override
    protected String getPath()
    {
        // Example: card 123, garage key G, udid U and api key K give
        // /consultarCartao/cartao/123/chaveGaragem/G/udid/U/apiKey/K.
        return "/consultarCartao/cartao/" + cardNumber + "/chaveGaragem/" + garageKey
                + "/udid/" + udid + "/apiKey/" + apiKey;
    }

    @Override
    protected String getUrl()
    {
        // The base URL is read from a string resource on each call, and the path is appended to
        // it.
        return RalratroPlazaApplication.getAppContext().getResources().getString(StringIds.cardQueryBaseUrl) + getPath();
    }

    @Override
    protected String getMethod()
    {
        return HttpGet.METHOD_NAME;
    }

    @Override
    protected HttpEntity getEntity()
    {
        return null;
    }
}
