/*
 * Builds one home banner from JSON, reading its id, image, tipo, url and modo_url. tipo also names
 * the key of a nested object, which is turned into a Coupon, Movie, Event, Movie2 or Promo and
 * kept as item; any other tipo leaves item null.
 */
package app.banner;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.Coupon;
import app.model.Event;
import app.model.Movie;
import app.model.Movie2;
import app.model.Promo;

/**
 * Home banner ("banner" of /api/v1/destaques/soul_malls.json). "tipo" tells what a tap opens:
 * the object under the key of the same name ("cupom", "espetaculo", "evento", "filme", "promo"),
 * or the banner's own "url" ("site", opened as "modo_url" says). "vitrine" opens nothing.
 */
public class Banner {

    private final int id;
    private final String image;
    private final String tipo;
    private final String url;
    private final String tipoAbertura;
    private Object item;

    public Banner(JSONObject json) throws JSONException {
        // optInt gives 0 when "id" is missing or not a number.
        id = json.optInt("id");
        image = json.isNull("imagem") ? null : json.getString("imagem");
        // A missing or null tipo becomes "", so the lookup below finds no key of that name and
        // item stays null.
        tipo = json.isNull("tipo") ? "" : json.getString("tipo");
        url = json.isNull("url") ? "" : json.getString("url");
        tipoAbertura = json.isNull("modo_url") ? null : json.getString("modo_url");
        // If the key named by tipo holds a value that is not a JSON object, getJSONObject throws
        // JSONException out of the constructor.
        if (!json.isNull(tipo)) {
            JSONObject itemJson = json.getJSONObject(tipo);
            switch (tipo) {
                case "cupom":
                    item = new Coupon(itemJson);
                    break;
                case "espetaculo":
                    item = new Movie(itemJson);
                    break;
                case "evento":
                    item = new Event(itemJson);
                    break;
                case "filme":
                    item = new Movie2(itemJson);
                    break;
                case "promo":
                    item = new Promo(itemJson);
                    break;
                // A tipo such as "site" or "vitrine" with an object under its own key reads that
                // object but keeps no item.
                default:
                    break;
            }
        }
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTipo() {
        return tipo;
    }

    public Object getItem() {
        return item;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the same value as getUrl, "" when the JSON had no url.
     */
    public String getLink() {
        return url;
    }

    public String getTipoAbertura() {
        return tipoAbertura;
    }
}
