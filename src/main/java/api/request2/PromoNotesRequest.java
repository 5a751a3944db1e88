/*
 * Fetches the submitted notes for one promotion with a GET carrying the ClientSession cookie, and
 * maps each element of the returned JSON array to a PromoNote. Each element wraps a "nota_promo"
 * object. A note points either to an electronic invoice URL or to an uploaded image, and
 * parseResponse records which one through tipo. Review fields are optional, and an unreviewed note
 * reads as not approved. Parse failures are rethrown undeclared through sneakyThrow.
 */
package api.request2;

import android.content.Context;

import model.ClientSession;
import app.model.PromoNote;
import model.Promocao;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common.Config;

public class PromoNotesRequest extends BaseHttpTask {

    private Promocao promo;
    private Context context;

    public PromoNotesRequest(Context context, Listener listener, Promocao promo) {
        super(context, listener);
        this.context = context;
        this.promo = promo;
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected Map.Entry<String, String>[] getHeaders() {
        String cookie = ClientSession.getInstance(context).getCookie();
        return new Map.Entry[]{
                new AbstractMap.SimpleEntry<String, String>("Cookie", cookie)
        };
    }

    @Override
    protected String getPath() {
        // Example: a promo with id 7 gives "/promos/7/notas.json".
        return "/promos/"+this.promo.getId()+"/notas.json";
    }

    @Override
    protected String getBody() {
        return null;
    }


    @Override
    protected Object parseResponse(String string) {
        try {
            // parse JSON representation
            ArrayList<PromoNote> notes = new ArrayList<>();
            JSONArray serializedNotes = new JSONArray(string);
            for (int i = 0; i < serializedNotes.length(); i++) {

                JSONObject nota = serializedNotes.getJSONObject(i);

                PromoNote promocao = new PromoNote();

                // id and cliente_enviou_em are required in every element; one missing key aborts
                // the whole list.
                promocao.setId(nota.getJSONObject("nota_promo").getLong("id"));
                promocao.setEnviadoEm(nota.getJSONObject("nota_promo").getString("cliente_enviou_em"));

                // A non-null url_nfe gives tipo 1 with that URL. Otherwise tipo is 0 and imagem
                // becomes required, prefixed with the BASE_URL string resource unless it is
                // already an http URL.
                if(!nota.getJSONObject("nota_promo").isNull("url_nfe")) {
                    promocao.setTipo(1);
                    promocao.setUrl(nota.getJSONObject("nota_promo").getString("url_nfe"));
                }else{
                    promocao.setTipo(0);
                    if(isHttpUrl(nota.getJSONObject("nota_promo").getString("imagem"))) {
                        promocao.setUrl(nota.getJSONObject("nota_promo").getString("imagem"));
                    }else {
                        promocao.setUrl(context.getString(Config.BASE_URL)+nota.getJSONObject("nota_promo").getString("imagem"));
                    }
                }

                if(!nota.getJSONObject("nota_promo").isNull("motivo_reprovacao"))
                    promocao.setMotivoReprovacao(nota.getJSONObject("nota_promo").getString("motivo_reprovacao"));

                if(!nota.getJSONObject("nota_promo").isNull("avaliada_em"))
                    promocao.setAvaliadaEm(nota.getJSONObject("nota_promo").getString("avaliada_em"));

                // A missing or null aprovada is stored as false rather than left unset.
                if(!nota.getJSONObject("nota_promo").isNull("aprovada"))
                    promocao.setAprovada(nota.getJSONObject("nota_promo").getBoolean("aprovada"));
                else
                    promocao.setAprovada(false);

                // Notes are added in the order the server sends them.
                notes.add(promocao);
            }
            return notes;
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException, so checked JSON exceptions escape parseResponse
        // undeclared and unwrapped.
        throw (T) thrown;
    }
}
