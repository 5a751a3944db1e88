/*
 * Fetches one alert with a GET to /alertas/<id>.json and turns the JSON body into an Alert, or
 * returns null when the body has no "alerta" object. Id and text come from the nested "alerta"
 * object. The required-version block, "tipo" and the per-type fields are read from the top level
 * of the body. For the types "loja", "promo", "cupom" and "evento", a matching Store, Promo,
 * Coupon or Event is built and attached as the alert's detail. The HeaderRequest base receives the
 * path, the GET method and a null entity to make the call.
 */
package app.request;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.Alert;
import app.model.Coupon;
import app.model.Event;
import app.model.Promo;
import app.model.Store;

public class AlertRequest extends HeaderRequest {

    /**
     * Placed verbatim into the path, so "15" gives "/alertas/15.json".
     */
    private String alertId;

    public AlertRequest(ConnectionListener apiClient, String alertId, String appToken) {
        super(apiClient, appToken);

        this.alertId = alertId;
    }

    @Override
    protected Object parseResponse(String body) throws JSONException {
        JSONObject jsonData = new JSONObject(body);

        Alert alert = null;

        if (jsonData.has("alerta")) {
            JSONObject jsonAlert = jsonData.getJSONObject("alerta");
            alert = new Alert();

            // The required-version fields are filled whenever the top-level block exists, whatever
            // the type. A block lacking "versao", "texto" or "url" makes getString throw
            // JSONException out of parseResponse.
            if (jsonData.has("versao_obrigatoria")) {
                JSONObject json = jsonData.getJSONObject("versao_obrigatoria");

                alert.setRequiredVersion(json.getString("versao"));
                alert.setRequiredText(json.getString("texto"));
                alert.setRequiredUrl(json.getString("url"));
            }

            if (jsonData.has("tipo")) {
                //Verificar se o alerta possui os dados específicos
                boolean hasDetails = false;
                String type = jsonData.getString("tipo");
                Object details = null;

                // Each branch reads its required keys with getInt or getString, so a missing id or
                // name aborts parsing with JSONException. Optional image and text keys are guarded
                // with isNull, which is also true for absent keys.
                if (type.equals("loja")) {
                    Store store = new Store();
                    details = store;

                    store.setId(jsonData.getInt("loja_id"));
                    store.setName(jsonData.getString("loja_nome"));
                    store.setFood(jsonData.getBoolean("loja_alimentacao"));
                    store.setArea(jsonData.getString("loja_area"));

                    hasDetails = true;
                } else if (type.equals("promo")) {
                    Promo promo = new Promo();
                    details = promo;

                    promo.setId(jsonData.getInt("promo_id"));
                    promo.setName(jsonData.getString("promo_nome"));

                    if (!jsonData.isNull("promo_imagem")) {
                        promo.setImage(jsonData.getString("promo_imagem"));
                    }

                    // The flag is read as a string and parsed with Boolean.parseBoolean, so only
                    // "true" in any letter case sets it. Null, absent or any other text gives
                    // false.
                    if ((!jsonData.isNull("easy_promo")) && Boolean.parseBoolean(jsonData.getString("easy_promo"))){
                        promo.setEasyPromo(true);
                    } else {
                        promo.setEasyPromo(false);
                    }

                    hasDetails = true;
                } else if (type.equals("cupom")) {
                    Coupon coupon = new Coupon();
                    details = coupon;

                    coupon.setId(jsonData.getInt("cupom_id"));

                    if (!jsonData.isNull("cupom_funcionamento")) {
                        coupon.setOperation(jsonData.getString("cupom_funcionamento"));
                    }

                    if (!jsonData.isNull("cupom_nome")) {
                        coupon.setName(jsonData.getString("cupom_nome"));
                    }

                    if (!jsonData.isNull("cupom_imagem")) {
                        coupon.setImage(jsonData.getString("cupom_imagem"));
                    }

                    hasDetails = true;
                } else if (type.equals("evento")) {
                    Event event = new Event();
                    details = event;

                    event.setId(jsonData.getInt("evento_id"));
                    event.setName(jsonData.getString("evento_nome"));

                    if (!jsonData.isNull("evento_imagem")) {
                        event.setImage(jsonData.getString("evento_imagem"));
                    }

                    hasDetails = true;
                }

                // Only the four known types set id, text, type and detail. Any other "tipo" value
                // leaves the alert with just the required-version fields, if those were present.
                if (hasDetails) {
                    alert.setType(type);
                    alert.setId(jsonAlert.getInt("id"));
                    alert.setText(jsonAlert.getString("texto"));
                    alert.setDetail(details);
                }
            } else {
                // With no "tipo" the alert carries only id and text, and no detail or type is set.
                alert.setId(jsonAlert.getInt("id"));
                alert.setText(jsonAlert.getString("texto"));
            }
        }

        return alert;
    }

    @Override
    protected String getPath() {
        return "/alertas/" + alertId + ".json";
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected HttpEntity getEntity() {
        return null;
    }
}
