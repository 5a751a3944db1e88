/*
 * Fetches the user's issued coupons grouped by status. parseResponse reads up to five status
 * arrays from the top-level object. For each one present it builds a CardStatus whose cards come
 * from parseCoupons, which wraps each card in a Voucher with its optional Coupon and Store. The
 * Context given at construction is used only to read the server URL for the redemption link. A 400
 * reply becomes ErroConexaoException carrying the joined error messages.
 */
package app.request;

import android.content.Context;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.account.StringIds;
import app.model.Coupon;
import app.model.Store;
import app.model.Voucher;
import app.util.CardStatus;

public class IssuedCouponsRequest extends HeaderRequest {

    /**
     * Read only by parseCoupons to resolve StringIds.SERVER_URL, so it must be non-null whenever a
     * card carries "url_resgate".
     */
    private Context context;

    public IssuedCouponsRequest(Context context, ConnectionListener apiClient, String path) {
        super(apiClient, path);
        this.context = context;
    }

    /**
     * Keeps array order, so the i-th JSON card becomes the i-th Voucher. A card whose "cupom" is
     * missing or null yields a Voucher with no Coupon, and a coupon without "loja" gets no Store.
     */
    private ArrayList<Voucher> parseCoupons(JSONArray json){
        try {
            ArrayList<Voucher> cupons = new ArrayList<Voucher>();

            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonCard = json.getJSONObject(i);

                Voucher voucher = new Voucher(jsonCard);

                if(!jsonCard.isNull("cupom")) {
                    JSONObject jsonCupom = jsonCard.getJSONObject("cupom");
                    Coupon coupon = new Coupon(jsonCupom);

                    if(!jsonCupom.isNull("loja")) {
                        JSONObject jsonStore = jsonCupom.getJSONObject("loja");
                        Store store = new Store(jsonStore);
                        coupon.setStore(store);
                    }

                    voucher.setCoupon(coupon);
                }

                if(!jsonCard.isNull("url_resgate")){
                    try {
                        // The raw redemption value is URL-encoded as UTF-8 and appended after the
                        // server URL as the dados parameter, so "a b&c" becomes
                        // ".../qrcode?dados=a+b%26c". Java always supports UTF-8, so the catch
                        // below is not reached in practice. If it were, the voucher would still be
                        // added without this value.
                        voucher.setHolderName(this.context.getString(StringIds.SERVER_URL) + "/qrcode?dados=" + URLEncoder.encode(jsonCard.getString("url_resgate"), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                cupons.add(voucher);
            }

            return cupons;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public Object parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);

            //estocando tudo de cartoes emitidos
            ArrayList<CardStatus> statuses = new ArrayList<CardStatus>();

            // The result list follows the order of these checks: a_expirar, emitido, expirado,
            // consumido, cancelado. A missing or null key is skipped, so the list holds zero to
            // five groups, and an empty object gives an empty list.
            if(!json.isNull("a_expirar")){
                JSONArray jsonCards = json.getJSONArray("a_expirar");
                CardStatus cardStatus = new CardStatus();
                cardStatus.setStatus(CardStatus.STATUS_CODES.get("a_expirar"));
                cardStatus.setCards(parseCoupons(jsonCards));
                statuses.add(cardStatus);
            }

            if(!json.isNull("emitido")){
                JSONArray jsonCards = json.getJSONArray("emitido");
                CardStatus cardStatus = new CardStatus();
                cardStatus.setStatus(CardStatus.STATUS_CODES.get("emitido"));
                cardStatus.setCards(parseCoupons(jsonCards));
                statuses.add(cardStatus);
            }

            if(!json.isNull("expirado")){
                JSONArray jsonCards = json.getJSONArray("expirado");
                CardStatus cardStatus = new CardStatus();
                cardStatus.setStatus(CardStatus.STATUS_CODES.get("expirado"));
                cardStatus.setCards(parseCoupons(jsonCards));
                statuses.add(cardStatus);
            }

            if(!json.isNull("consumido")){
                JSONArray jsonCards = json.getJSONArray("consumido");
                CardStatus cardStatus = new CardStatus();
                cardStatus.setStatus(CardStatus.STATUS_CODES.get("consumido"));
                cardStatus.setCards(parseCoupons(jsonCards));
                statuses.add(cardStatus);
            }

            if(!json.isNull("cancelado")){
                JSONArray jsonCards = json.getJSONArray("cancelado");
                CardStatus cardStatus = new CardStatus();
                cardStatus.setStatus(CardStatus.STATUS_CODES.get("cancelado"));
                cardStatus.setCards(parseCoupons(jsonCards));
                statuses.add(cardStatus);
            }

            return statuses;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    protected void checkStatus(int status, String response) {
        try {
            if (status == 400) {
                // The "\n" goes only between messages, because it is added once text is non-empty,
                // so ["a","b"] gives "a\nb". Without an "errors" key the exception has an empty
                // message. A body that is not JSON throws JSONException from the next line
                // instead.
                String text = "";

                JSONObject jsonError = new JSONObject(response);

                if (!jsonError.isNull("errors")) {
                    JSONArray jsonArrayErrors = jsonError.getJSONArray("errors");

                    for (int i = 0; i < jsonArrayErrors.length(); i++) {
                        if (!text.isEmpty()) {
                            text += "\n";
                        }

                        text += jsonArrayErrors.getString(i);
                    }
                }

                throw new ErroConexaoException(-400, text);
            } else {
                super.checkStatus(status, response);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected String getPath() {
        return "/api/v2/cupons_emitidos.json";
    }

    @Override
    protected boolean useCache() {
        return false;
    }

    // Rethrows the throwable unchanged without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
