/*
 * A GET request for a page of coupons, filtered by campaign, category, store and search text,
 * which getPath puts into the query string. It sends no body and turns caching off. parseResponse
 * reads the same filter fields to decide which arrays the reply holds, so the setters must be
 * called before the request runs and left alone until parsing ends. The result is a raw Map from
 * key names to lists.
 */
package app.request;

import app.model.Campaign;
import app.model.Coupon;
import app.model.NamedItem;
import app.model.Store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class CouponListRequest extends HeaderRequest {

    /**
     * An empty string means "no filter" in both getPath and parseResponse. page starts at "1".
     */
    private String store = "";
    private String category = "";
    private String campaign = "";
    private String page = "1";
    private String search = "";

    public CouponListRequest(ConnectionListener progressListener, String token) {
        super(progressListener, token);
    }

    @Override
    @SneakyThrows
    public Object parseResponse(String result) {
        JSONObject jsonObj = new JSONObject(result);
        // Keys the map can hold: the unfiltered first page has five keys, a filtered first page
        // has "categorias" and "cupons", and any later page has only "cupons".
        Map map = new HashMap();
        // The unfiltered first page also carries featured coupons, campaigns, stores and categories
        if ("1".equals(page) && store.isEmpty() && campaign.isEmpty() && category.isEmpty() && search.isEmpty()){
            // All five arrays are required on this branch. getJSONArray throws if any one is
            // missing.
            JSONArray cupons = jsonObj.getJSONArray("cupons");
            JSONArray categorias = jsonObj.getJSONArray("categorias");
            JSONArray cuponsDestaque = jsonObj.getJSONArray("cupons_destaque");
            JSONArray campanhas = jsonObj.getJSONArray("campanhas");
            JSONArray lojas = jsonObj.getJSONArray("lojas");

            List<Coupon> cupons_list = new ArrayList<Coupon>();
            List<Coupon> featuredCoupon_list = new ArrayList<Coupon>();
            List<Campaign> campaign_list = new ArrayList<Campaign>();
            List<Store> store_list = new ArrayList<Store>();
            List<NamedItem> category_list = new ArrayList<NamedItem>();

            // Each entry wraps the coupon under "cupom". A Store is attached only when "loja" is
            // present and not null. The same pattern repeats in the loops below.
            for (int i = 0; i < cupons.length(); i++) {
                JSONObject c = cupons.getJSONObject(i).getJSONObject("cupom");
                Coupon coupon = new Coupon(c);
                if (!c.isNull("loja")) {
                    JSONObject l = c.getJSONObject("loja");
                    Store loja = new Store(l);
                    coupon.setStore(loja);
                }
                cupons_list.add(coupon);
            }

            for (int i = 0; i < cuponsDestaque.length(); i++) {
                JSONObject c = cuponsDestaque.getJSONObject(i).getJSONObject("cupom");
                Coupon coupon = new Coupon(c);
                if (!c.isNull("loja")) {
                    JSONObject l = c.getJSONObject("loja");
                    Store loja = new Store(l);
                    coupon.setStore(loja);
                }
                featuredCoupon_list.add(coupon);
            }

            for (int i = 0; i < campanhas.length(); i++) {
                JSONObject ca = campanhas.getJSONObject(i).getJSONObject("campanha");
                Campaign campaign = new Campaign(ca);
                campaign_list.add(campaign);
            }

            for (int i = 0; i < lojas.length(); i++) {
                JSONObject l = lojas.getJSONObject(i).getJSONObject("loja");
                Store s = new Store(l);
                store_list.add(s);
            }

            for (int i = 0; i < categorias.length(); i++) {
                JSONObject c = categorias.getJSONObject(i).getJSONObject("categoria");
                NamedItem n = new NamedItem(c);
                category_list.add(n);
            }

            map.put("categorias", category_list);
            map.put("cupons", cupons_list);
            // The map key is "cuponsDestaque", not the JSON key "cupons_destaque". Callers must
            // read this name.
            map.put("cuponsDestaque", featuredCoupon_list);
            map.put("campanhas", campaign_list);
            map.put("lojas", store_list);
        }
        else {
            // Any page other than "1" reads only coupons, with or without filters. For example,
            // page "2" with store "5" yields just "cupons".
            if (!"1".equals(page)){
                JSONArray cupons = jsonObj.getJSONArray("cupons");

                List<Coupon> cupons_list = new ArrayList<Coupon>();

                for (int i = 0; i < cupons.length(); i++) {
                    JSONObject c = cupons.getJSONObject(i).getJSONObject("cupom");
                    Coupon coupon = new Coupon(c);
                    if (!c.isNull("loja")) {
                        JSONObject l = c.getJSONObject("loja");
                        Store loja = new Store(l);
                        coupon.setStore(loja);
                    }
                    cupons_list.add(coupon);
                }

                map.put("cupons", cupons_list);
            }
            else {
                // A first page with at least one filter: coupons plus categories, both required.
                JSONArray cupons = jsonObj.getJSONArray("cupons");
                JSONArray categorias = jsonObj.getJSONArray("categorias");

                List<Coupon> cupons_list = new ArrayList<Coupon>();
                List<NamedItem> category_list = new ArrayList<NamedItem>();

                for (int i = 0; i < cupons.length(); i++) {
                    JSONObject c = cupons.getJSONObject(i).getJSONObject("cupom");
                    Coupon coupon = new Coupon(c);
                    if (!c.isNull("loja")) {
                        JSONObject l = c.getJSONObject("loja");
                        Store loja = new Store(l);
                        coupon.setStore(loja);
                    }
                    cupons_list.add(coupon);
                }

                for (int i = 0; i < categorias.length(); i++) {
                    JSONObject c = categorias.getJSONObject(i).getJSONObject("categoria");
                    NamedItem n = new NamedItem(c);
                    category_list.add(n);
                }

                map.put("categorias", category_list);
                map.put("cupons", cupons_list);
            }
        }
        return map;
    }

    public String getSearch() {
        return search;
    }

    public String getCampaign() {
        return campaign;
    }

    public String getCategory() {
        return category;
    }

    public String getStore() {
        return store;
    }

    public String getPage() {
        return page;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setStore(String store) {
        this.store = store;
    }

    /**
     * page is compared as text with "1", so "01" is treated as a later page and only coupons are
     * read.
     */
    public void setPage(String page) {
        this.page = page;
    }

    @Override
    protected String getPath() {
        // Each non-empty filter is added as it is stored, in a fixed order. page "2", category "7"
        // and search "shoes" give "/api/v3/cupons.json?pagina=2&categoria=7&busca=shoes".
        String ret = "/api/v3/cupons.json?pagina=" + page;

        if (!"".equals(campaign)){
            ret += "&campanha=" + campaign;
        }
        if (!"".equals(category)){
            ret += "&categoria=" + category;
        }
        if (!"".equals(store)){
            ret += "&loja=" + store;
        }
        if (!"".equals(search)){
            ret += "&busca=" + search;
        }

        return ret;
    }

    @Override
    protected HttpEntity getEntity() {
        // GET carries no body, so the entity is null.
        return null;
    }

    @Override
    protected String getMethod() {
        return "GET";
    }


    @Override
    protected boolean useCache() {
        // Returns false to the base class's useCache check.
        return false;
    }
}
