package app.model;

import org.json.JSONObject;

/**
 * Loyalty benefit of one brand, listed under a category of /fidelidade/beneficios.json. Every key
 * ("nome", "descricao", "imagem") is optional.
 */
public class Benefit {

    private final String name;
    private final String description;
    private final String image;

    public Benefit(JSONObject json) {
        name = json.isNull("nome") ? null : json.optString("nome");
        description = json.isNull("descricao") ? null : json.optString("descricao");
        image = json.isNull("imagem") ? null : json.optString("imagem");
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
