/*
 * Requests coupon printing for one promotion by sending the printer's MAC address as a form field
 * along with the session cookie. The reply becomes a Promocao whose detail list holds name-value
 * rows. Only a 400 is handled here, as an ErroConexaoException with code -400 and the server's
 * messages joined by newlines; other statuses go to the base check. parseResponse builds the
 * detail list from an optional message, the item array and an optional observation, in that order.
 */
package api.request2;

import android.content.Context;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

import model.ClientSession;
import model.DetalheItem;
import model.Promocao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintCouponsRequest extends BaseHttpTask {

    private Promocao promo;
    private Context context;

    private String macAddress;

    public PrintCouponsRequest(Context context, Listener listener, Promocao promocao, String macAddress) {
        super(context, listener);

        this.promo = promocao;
        this.context = context;
        this.macAddress = macAddress;
    }

    @Override
    protected Map.Entry<String, String>[] getHeaders() {
        return new Map.Entry[] {
                new AbstractMap.SimpleEntry<String, String>("Cookie", ClientSession.getInstance(context).getCookie())
        };
    }

    @Override
    protected String getMethod() {
        return "POST";
    }


    @Override
    protected String getBody() {
        // The address is inserted as given: "00:11" gives "mac_address=00:11".
        return String.format("mac_address=%s", macAddress);
    }


    @Override
    protected String getPath() {
        // Promotion id 7 gives "/promos/7/imprimir_cupons.json".
        StringBuilder path = new StringBuilder("/promos/");
        path.append(promo.getId())
                .append("/imprimir_cupons.json");

        return path.toString();
    }



    @Override
    protected void checkStatus(int statusCode, String responseBody) {
        switch (statusCode) {
            case 400: {
                String errors = "";
                try {
                    JSONObject json = new JSONObject(responseBody);
                    if (!json.isNull("errors")) {
                        JSONArray jsonErrors = json.getJSONArray("errors");
                        for (int i = 0; i < jsonErrors.length(); i++) {
                            // A newline goes before each message except the first. With no
                            // "errors", the message is empty and the -400 is still thrown.
                            if (!errors.isEmpty())
                                errors += "\n";
                            errors += jsonErrors.getString(i);
                        }
                    }

                } catch (JSONException ex) {
                    throw sneakyThrow(ex);
                }
                throw sneakyThrow(new ErroConexaoException(-400, errors));
            }
            default:
                super.checkStatus(statusCode, responseBody);
                break;
        }
    }
    @Override
    protected Object  parseResponse(String responseBody) {

        try {
            JSONObject jsonRemotePredictor = new JSONObject(responseBody);
            Promocao resultadoRemotePredictor = new Promocao();

            // An empty JSON object returns a Promocao on which setDetalhes is never called, rather
            // than one with an empty list.
            if (jsonRemotePredictor.length() > 0) {

                // Required once the object is non-empty: getJSONObject throws JSONException when
                // "status_easy_promo" is missing or is not an object, and that exception is
                // rethrown.
                JSONObject jsonRemotePredictorStatusToUser = jsonRemotePredictor.getJSONObject("status_easy_promo");
                JSONArray jsonRemotePredictorStatusToUserItemsList;
                ArrayList<DetalheItem> arrayRemotePredictorStatusToUser = new ArrayList<DetalheItem>();
                DetalheItem itemRemotePredictorStatusToUser;

                // Verificando a mensagem retornada
                if(jsonRemotePredictor.has("mensagem")) {
                    // The top-level message becomes the first row, labelled "Mensagem", ahead of
                    // any item rows.
                    itemRemotePredictorStatusToUser = new DetalheItem();
                    itemRemotePredictorStatusToUser.setNome("Mensagem");
                    itemRemotePredictorStatusToUser.setValor(jsonRemotePredictor.getString("mensagem"));
                    arrayRemotePredictorStatusToUser.add(itemRemotePredictorStatusToUser);
                }

                if (jsonRemotePredictorStatusToUser != null) {

                    // getJSONArray throws when "itens" is missing, so a status object without an
                    // item list fails the whole parse.
                    jsonRemotePredictorStatusToUserItemsList = jsonRemotePredictorStatusToUser.getJSONArray("itens");

                    if (jsonRemotePredictorStatusToUserItemsList.length() > 0) {
                        for (int i = 0; i < jsonRemotePredictorStatusToUserItemsList.length(); i++) {
                            // Each item needs "nome" and "valor"; a missing key throws and aborts
                            // parsing.
                            itemRemotePredictorStatusToUser = new DetalheItem();

                            itemRemotePredictorStatusToUser.setNome(jsonRemotePredictorStatusToUserItemsList.getJSONObject(i).getString("nome"));
                            itemRemotePredictorStatusToUser.setValor(jsonRemotePredictorStatusToUserItemsList.getJSONObject(i).getString("valor"));

                            arrayRemotePredictorStatusToUser.add(itemRemotePredictorStatusToUser);

                        }
                    }

                    if (!jsonRemotePredictorStatusToUser.isNull("observacao")){
                        // The observation is appended last.
                        // {"mensagem":"ok","status_easy_promo":{"itens":[{"nome":"A","valor":"1"}],"observacao":"x"}}
                        // yields the rows Mensagem=ok, A=1, Observações=x.
                        itemRemotePredictorStatusToUser = new DetalheItem();
                        itemRemotePredictorStatusToUser.setNome("Observações");
                        itemRemotePredictorStatusToUser.setValor(jsonRemotePredictorStatusToUser.getString("observacao"));
                        arrayRemotePredictorStatusToUser.add(itemRemotePredictorStatusToUser);
                    }
                }

                resultadoRemotePredictor.setDetalhes(arrayRemotePredictorStatusToUser);
            }

            return resultadoRemotePredictor;

        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
