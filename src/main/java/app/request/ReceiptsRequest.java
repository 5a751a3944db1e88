/*
 * Loads loyalty receipts with a GET to /fidelidade/recibos.json and returns them as a list of
 * Offer objects, with useCache returning false. The body is an array of wrappers, each holding a
 * "recibo" object. A 400 reply becomes error -400 carrying the server's messages, and other
 * statuses go to the base check.
 */
package app.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.text.ParseException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.Offer;

public class ReceiptsRequest extends HeaderRequest {

    public ReceiptsRequest(ConnectionListener apiClient, String appToken) {
        super(apiClient, appToken);
    }

    @Override
    protected void checkStatus(int statusCode, String body) throws JSONException, ErroConexaoException {
        // Messages from the "errors" array are joined with newlines, so ["A","B"] gives "A\nB".
        // With a null or absent "errors" the message is empty, and super.checkStatus is reached
        // only for statuses other than 400.
        if (statusCode == 400) {
            String erro = "";

            // Tentar converter a mensagem
            JSONObject json = new JSONObject(body);
            if (!json.isNull("errors")) {
                // Tentar converter a mensagem
                JSONArray errorsJSON = json.getJSONArray("errors");

                for (int ind = 0; ind < errorsJSON.length(); ind++) {
                    if (!erro.isEmpty()) {
                        erro += "\n";
                    }
                    erro += errorsJSON.getString(ind);
                }
            }

            throw new ErroConexaoException(-400, erro);
        }
        super.checkStatus(statusCode, body);
    }

    @Override
    protected ArrayList<Offer> parseResponse(String body) throws JSONException {
        JSONArray receiptsArray = new JSONArray(body);

        ArrayList<Offer> receipts = new ArrayList<>();

        for (int ind = 0; ind < receiptsArray.length(); ind++) {
            JSONObject receiptData = receiptsArray.getJSONObject(ind);
            JSONObject offerData = receiptData.getJSONObject("recibo");
            // An entry whose Offer constructor throws ParseException is logged and skipped, so the
            // list can be shorter than the array. A missing "recibo" throws JSONException before
            // this block and fails the whole parse.
            try {
                Offer receipt = new Offer(offerData);
                receipts.add(receipt);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return receipts;
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected HttpEntity getEntity() {
        return null;
    }

    @Override
    protected String getPath() {
        return "/fidelidade/recibos.json";
    }

    @Override
    protected boolean useCache() {
        return false;
    }
}
