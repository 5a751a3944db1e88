/*
 * A GET to "/api/v2/fidelidade/cupons_modalidades.json" that builds a Map with up to two entries.
 * "cupons_modalidade" holds a list of Modality, each with its code, display name, optional
 * subtitle and coupons. "modalidade_cliente" holds a ClientModality with a code and an optional
 * notice. Each entry is added only when its JSON key is present and not null.
 */
package app.request;

import app.model.ClientModality;
import app.model.Coupon;
import app.model.Modality;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class ModalityCouponsRequest extends HeaderRequest {

    public ModalityCouponsRequest(ConnectionListener apiClient, String token) {
        super(apiClient, token);
    }

    @Override
    @SneakyThrows
    public Map parseResponse(String result) {
        // Left empty when neither key is in the reply.
        Map map = new HashMap();
        JSONObject jsonObject = new JSONObject(result);

        if (!jsonObject.isNull("cupons_modalidades")) {
            JSONArray couponsModalitiesArray = jsonObject.getJSONArray("cupons_modalidades");
            List<Modality> modalities = new ArrayList<Modality>();

            for (int modalityIndex = 0; modalityIndex < couponsModalitiesArray.length(); modalityIndex++) {
                JSONObject modalityJson = couponsModalitiesArray.getJSONObject(modalityIndex);
                // "codigo_modalidade", "nome_ralratro" and "cupons" are required, and getString
                // throws if one is missing. "subtitulo" is optional and stays null.
                String modalityCode = modalityJson.getString("codigo_modalidade");
                String displayName = modalityJson.getString("nome_ralratro");
                String subtitle = null;
                if (!modalityJson.isNull("subtitulo")) {
                    subtitle = modalityJson.getString("subtitulo");
                }

                JSONArray couponArray = modalityJson.getJSONArray("cupons");
                List<Coupon> coupons = new ArrayList<Coupon>();
                for (int couponIndex = 0; couponIndex < couponArray.length(); couponIndex++) {
                    JSONObject couponJson = couponArray.getJSONObject(couponIndex);
                    // Coupons here are built from "cupom" alone. No Store is attached, unlike the
                    // other coupon requests.
                    couponJson = couponJson.getJSONObject("cupom");
                    Coupon coupon = new Coupon(couponJson);
                    coupons.add(coupon);
                }

                Modality modality = new Modality(modalityCode, displayName, subtitle, coupons);
                modalities.add(modality);
            }
            // The map key "cupons_modalidade" differs from the JSON key "cupons_modalidades".
            // Callers must use this one.
            map.put("cupons_modalidade", modalities);
        }

        if (!jsonObject.isNull("modalidade_cliente")) {
            JSONObject clientModalityObject = jsonObject.getJSONObject("modalidade_cliente");
            // "codigo_modalidade" is required, and getString throws without it. "aviso" is
            // optional and stays null when absent.
            String modalityCode = clientModalityObject.getString("codigo_modalidade");
            String displayMessage = null;
            if (!clientModalityObject.isNull("aviso")) {
                displayMessage = clientModalityObject.getString("aviso");
            }
            ClientModality clientModality = new ClientModality(modalityCode, displayMessage);
            map.put("modalidade_cliente", clientModality);
        }

        return map;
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
        return "/api/v2/fidelidade/cupons_modalidades.json";
    }
}
