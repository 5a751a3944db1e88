package info;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uma sala do horário de um filme (item do JSON "horarios" do filme): nome da sala, horários,
 * aviso (por exemplo, sessão sem venda pelo app) e os tipos da sessão (legendado, 3D...).
 */
public class FilmeInfo {

    private final String sala;
    private final String horarios;
    private final String aviso;
    private List<String> tipos;

    public FilmeInfo(JSONObject json) throws JSONException {
        sala = json.isNull("sala") ? null : json.getString("sala");
        horarios = json.isNull("horarios") ? null : json.getString("horarios");
        aviso = json.isNull("aviso") ? null : json.getString("aviso");
        if (!json.isNull("tipos")) {
            JSONArray array = json.getJSONArray("tipos");
            tipos = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                tipos.add(array.getString(i));
            }
        }
    }

    public String getSala() {
        return sala;
    }

    public String getHorarios() {
        return horarios;
    }

    public String getAviso() {
        return aviso;
    }

    public List<String> getTipos() {
        return tipos;
    }
}
