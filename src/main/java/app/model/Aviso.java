package app.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Notice of the loyalty programme ("aviso" of /api/v1/fidelidade/configuracoes.json): a title, a
 * text and the yyyy-MM-dd day it runs until ("validade", optional).
 */
public class Aviso {

    private final String titulo;
    private final String texto;
    private Date validade;

    public Aviso(JSONObject json) throws ParseException {
        titulo = json.isNull("titulo") ? null : json.optString("titulo");
        texto = json.isNull("texto") ? null : json.optString("texto");
        if (!json.isNull("validade")) {
            validade = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(json.optString("validade"));
        }
    }

    public String getTitulo() {
        return titulo;
    }

    public String getTexto() {
        return texto;
    }

    public Date getValidade() {
        return validade;
    }
}
