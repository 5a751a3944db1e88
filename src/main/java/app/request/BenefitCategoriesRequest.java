/*
 * Loads the benefit catalogue with a GET to /fidelidade/beneficios.json and returns an ArrayList
 * of CardGroup, one per category, in the order of the JSON array. Each group is named by
 * "categoria" and holds a Benefit built from every object in its "beneficios" array, kept in array
 * order.
 */
package app.request;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.Benefit;
import app.util.CardGroup;

public class BenefitCategoriesRequest extends HeaderRequest {

    public BenefitCategoriesRequest(ConnectionListener apiClient, String appToken) {
        super(apiClient, appToken);
    }

    @Override
    protected Object parseResponse(String body) throws JSONException {
        JSONArray categoryArray = new JSONArray(body);

        ArrayList<CardGroup> benefits = new ArrayList<>();

        for (int ind = 0; ind < categoryArray.length(); ind++) {
            JSONObject categoryData = categoryArray.getJSONObject(ind);

            CardGroup category = new CardGroup(categoryData.getString("categoria"));

            // A category missing "beneficios" throws JSONException and the whole parse fails. An
            // empty array gives an empty group.
            JSONArray brandArray = categoryData.getJSONArray("beneficios");
            for (int brandInd = 0; brandInd < brandArray.length(); brandInd++) {
                JSONObject jsonBenefit = brandArray.getJSONObject(brandInd);

                Benefit benefit = new Benefit(jsonBenefit);
                category.getItems().add(benefit);
            }

            benefits.add(category);
        }

        return benefits;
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
        return "/fidelidade/beneficios.json";
    }
}
