/*
 * Fetches one promotion's status with a GET to /promos/<id>.json and writes what it finds into the
 * Promocao given to the constructor, which is also returned as the task's result. Items, an
 * observation entry, a question, the in-app printing flag and a QR code are read from the nested
 * status_easy_promo object. Parts missing from the reply either clear a flag or leave the
 * Promocao's earlier values in place.
 */
package api.request2;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common.Config;
import model.ClientSession;
import model.DetalheItem;
import model.Promocao;

public class PromoTask extends BaseHttpTask {

    private final Promocao promoForm;
    private final String cookie;
    private Context context;

    public PromoTask(Context context, Listener listener, Promocao promoForm) {
        super(context, listener);

        // The cookie is captured once here, so this task does not see a session cookie that
        // changes later, unlike the other tasks, which read it when headers are built.
        cookie = ClientSession.getInstance(context).getCookie();

        this.promoForm = promoForm;

        this.context = context;
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected String getPath() {
        return "/promos/" + promoForm.getId() + ".json";
    }

    @Override
    protected Map.Entry<String, String>[] getHeaders() {
        return new Map.Entry[]{ new AbstractMap.SimpleEntry<String, String>("Cookie", cookie) };
    }

    @Override
    protected String getBody() {
        return null;
    }

    @Override
    protected Object parseResponse(String response) {
        try {

            JSONObject jsonObject = new JSONObject(response);

            // Stays null when status_easy_promo is absent or null; setStatusItens then receives
            // null, not an empty list.
            ArrayList<DetalheItem> itens = null;

            // The promo object is required; without it getJSONObject throws JSONException,
            // reported as -1001.
            if (!jsonObject.getJSONObject("promo").isNull("status_easy_promo")) {
                JSONObject easy = jsonObject.getJSONObject("promo").getJSONObject("status_easy_promo");

                itens = new ArrayList<DetalheItem>();

                if (!easy.isNull("itens")) {
                    JSONArray itensJson = easy.getJSONArray("itens");

                    // Each item must have nome and valor, or the whole parse fails with a
                    // JSONException.
                    for (int i = 0; i < itensJson.length(); i++) {
                        DetalheItem detalheItem = new DetalheItem();
                        detalheItem.setNome(itensJson.getJSONObject(i).getString("nome"));
                        detalheItem.setValor(itensJson.getJSONObject(i).getString("valor"));

                        itens.add(detalheItem);
                    }
                }

                // Added after the items under a fixed label, so it appears as the last entry.
                if (!easy.isNull("observacao")) {
                    DetalheItem detalheItem = new DetalheItem();
                    detalheItem.setNome("Observações");
                    detalheItem.setValor(easy.getString("observacao"));

                    itens.add(detalheItem);
                }

                if (!easy.isNull("pergunta")) {
                    JSONObject perguntaJSON = easy.getJSONObject("pergunta");

                    // If pergunta lacks titulo or mensagem, none of the question fields change,
                    // not even the active flag.
                    if (!perguntaJSON.isNull("titulo") && !perguntaJSON.isNull("mensagem")) {
                        promoForm.setStatusPerguntaAtiva(true);
                        promoForm.setStatusPerguntaTitulo(perguntaJSON.getString("titulo"));
                        promoForm.setStatusPerguntaMensagem(perguntaJSON.getString("mensagem"));

                        if(!perguntaJSON.isNull("detalhes")){
                            promoForm.setStatusPerguntaDetalhes(perguntaJSON.getString("detalhes"));
                        }else{
                            promoForm.setStatusPerguntaDetalhes("");
                        }
                    }
                } else {
                    promoForm.setStatusPerguntaAtiva(false);
                }

                // Both levels must be present and non-null; otherwise the printing flag keeps its
                // earlier value.
                if(!easy.isNull("impressao_via_app") && !easy.getJSONObject("impressao_via_app").isNull("disponivel")) {
                    promoForm.setImpressaoViaApp(easy.getJSONObject("impressao_via_app").getBoolean("disponivel"));
                }

                if (!easy.isNull("qrcode")) {
                    JSONObject qrcode = easy.getJSONObject("qrcode");

                    promoForm.setQrcodeAtivo(true);
                    promoForm.setQrcodeTitulo(qrcode.getString("titulo"));
                    // titulo and dados are required inside qrcode; dados is URL-encoded and
                    // appended to the base URL after /qrcode?dados=.
                    try {
                        promoForm.setQrcodeUrl(context.getString(Config.BASE_URL) + "/qrcode?dados="
                                + URLEncoder.encode(qrcode.getString("dados"), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // A missing message is stored as null so that a previous one does not linger.
                    if(!qrcode.isNull("mensagem")) promoForm.setQrcodeMensagem(qrcode.getString("mensagem"));
                    else promoForm.setQrcodeMensagem(null);

                } else {
                    promoForm.setQrcodeAtivo(false);
                }

            }

            // Always called, so a reply without status_easy_promo sets the items to null.
            promoForm.setStatusItens(itens);

            return promoForm;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }
}
