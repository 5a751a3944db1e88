/*
 * Fetches a single promotion by id with a GET that carries the cookie kept in ClientSession, where
 * AccessCodeRequest stores it after a successful access-code request, and builds a fresh Promocao
 * from the reply. parseResponse reads a top-level "promo" object. A few of its fields are required
 * and throw if absent, and most others are copied only when present and non-null. The nested
 * "parametros_easy_promo" block adds send mode, question and extras, and "status_easy_promo" adds
 * the customer's status items, status question and QR code. Any parse failure is rethrown
 * undeclared through sneakyThrow.
 */
package api.request2;

import android.content.Context;

import app.analytics.DateUtils;
import app.common.Config;
import app.model.Alternative;
import model.ClientSession;
import model.DetalheItem;
import model.Promocao;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromoDetailRequest extends BaseHttpTask {

    /**
     * Only its id is used, to build the path; the reply is parsed into a new Promocao, not into
     * this one.
     */
    private final Promocao promo;
    /**
     * Kept to reach ClientSession for the cookie and to resolve Config.BASE_URL for relative image
     * and QR code URLs.
     */
    private Context context;

    public PromoDetailRequest(Context context, Listener listener, Promocao promo) {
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
        // The header value is whatever ClientSession holds, with no null check here.
        String cookie = ClientSession.getInstance(context).getCookie();
        return new Map.Entry[]{
                new AbstractMap.SimpleEntry<String, String>("Cookie", cookie)
        };
    }

    @Override
    protected String getPath() {
        // Example: a promo with id 42 requests "/promos/42.json".
        return "/promos/"+promo.getId()+".json";
    }

    @Override
    protected String getBody() {
        // A GET carries no body, so null is returned.
        return null;
    }

    @Override
    protected Object parseResponse(String string) {
        try {
            // parse JSON representation
            JSONObject promo = new JSONObject(string);

            Promocao promocao = new Promocao();

            // id, nome, chamada and descricao are required; a missing key makes getLong or
            // getString throw and the whole parse fails.
            promocao.setId(promo.getJSONObject("promo").getLong("id"));
            promocao.setNome(promo.getJSONObject("promo").getString("nome"));
            promocao.setChamada(promo.getJSONObject("promo").getString("chamada"));
            promocao.setDescricao(promo.getJSONObject("promo").getString("descricao"));

            // isNull is true both for a missing key and for JSON null. Empty strings are skipped
            // too, so these three URL fields keep the Promocao's own defaults.
            if(!promo.getJSONObject("promo").isNull("url") && !promo.getJSONObject("promo").getString("url").isEmpty())
                promocao.setUrlSite(promo.getJSONObject("promo").getString("url"));

            if(!promo.getJSONObject("promo").isNull("modo_url") && !promo.getJSONObject("promo").getString("modo_url").isEmpty())
                promocao.setModoUrl(promo.getJSONObject("promo").getString("modo_url"));

            if(!promo.getJSONObject("promo").isNull("titulo_url") && !promo.getJSONObject("promo").getString("titulo_url").isEmpty())
                promocao.setTituloUrl(promo.getJSONObject("promo").getString("titulo_url"));

            if(!promo.getJSONObject("promo").isNull("validade"))
                promocao.setValidade(DateUtils.toDayMonthYear(promo.getJSONObject("promo").getString("validade")));

            if(!promo.getJSONObject("promo").isNull("imagem")) {
                // Absolute http URLs are kept as given. Anything else is treated as a path and
                // prefixed with the BASE_URL string resource, so "/img/p.png" becomes that base
                // followed by "/img/p.png".
                if(isHttpUrl(promo.getJSONObject("promo").getString("imagem"))) {
                    promocao.setImagem(promo.getJSONObject("promo").getString("imagem"));
                }else {
                    promocao.setImagem(context.getString(Config.BASE_URL)+promo.getJSONObject("promo").getString("imagem"));
                }
            }

            if(!promo.getJSONObject("promo").isNull("participando"))
                promocao.setParticipando(promo.getJSONObject("promo").getBoolean("participando"));

            // tipo is set to NORMAL only when easy_promo is true; false, null or absent leaves the
            // Promocao's default untouched.
            if(!promo.getJSONObject("promo").isNull("easy_promo") && promo.getJSONObject("promo").getBoolean("easy_promo")) {
                promocao.setTipo(Promocao.PromoType.NORMAL);
            }

            if(!promo.getJSONObject("promo").isNull("parametros_easy_promo")){
                JSONObject easy_promo_params = promo.getJSONObject("promo").getJSONObject("parametros_easy_promo");

                if(!easy_promo_params.isNull("envio_via")) {
                    // Unrecognised envio_via values match no case and leave the send mode unset.
                    // The isNull guard above keeps a null out of the string switch.
                    switch(easy_promo_params.getString("envio_via")){
                        case "qrcode":
                            promocao.setEnvioVia(Promocao.SendMode.QRCODE);
                            break;
                        case "foto":
                            promocao.setEnvioVia(Promocao.SendMode.FOTO);
                            break;
                        case "todas":
                            promocao.setEnvioVia(Promocao.SendMode.TODOS);
                            break;
                    }
                }

                if(!easy_promo_params.isNull("requerer_comprovante_pagamento"))
                    promocao.setRequererComprovantePagamento(easy_promo_params.getBoolean("requerer_comprovante_pagamento"));

                if(!easy_promo_params.isNull("url_regulamento") && !easy_promo_params.getString("url_regulamento").equals(""))
                    promocao.setUrlRegulamento(easy_promo_params.getString("url_regulamento"));

                if(!easy_promo_params.isNull("url_questionario") && !easy_promo_params.getString("url_questionario").equals(""))
                    promocao.setUrlQuestionario(easy_promo_params.getString("url_questionario"));

                if(!easy_promo_params.isNull("participacao_encerrada"))
                    promocao.setParticipacaoEncerrada(easy_promo_params.getBoolean("participacao_encerrada"));

                if(!easy_promo_params.isNull("pergunta")){
                    // Once "pergunta" is present, texto and alternativas are required, as are
                    // texto and correta in every alternative; alternatives keep the server's
                    // order.
                    JSONObject pergunta_params = easy_promo_params.getJSONObject("pergunta");

                    promocao.setPergunta(pergunta_params.getString("texto"));

                    JSONArray serializedAlternatives = pergunta_params.getJSONArray("alternativas");
                    ArrayList<Alternative> alternatives = new ArrayList<>();

                    for(int i = 0; i < serializedAlternatives.length(); i++){
                        Alternative alternative = new Alternative();
                        alternative.setTexto(serializedAlternatives.getJSONObject(i).getString("texto"));
                        alternative.setCorreta(serializedAlternatives.getJSONObject(i).getBoolean("correta"));
                        alternatives.add(alternative);
                    }

                    promocao.setAlternativas(alternatives);
                }
                if(!easy_promo_params.isNull("extras")){
                    JSONObject extras = easy_promo_params.getJSONObject("extras");
                    if(!extras.isNull("bloqueio_qrcode"))
                        promocao.setBloqueioQrcode(extras.getString("bloqueio_qrcode"));
                }
                if(!easy_promo_params.isNull("pergunta_vendedor")) {
                    // ativa, titulo and mensagem are all required once pergunta_vendedor is
                    // present.
                    JSONObject pergunta_vendedor = easy_promo_params.getJSONObject("pergunta_vendedor");
                    promocao.setPerguntaVendedorAtiva(pergunta_vendedor.getBoolean("ativa"));
                    promocao.setPerguntaVendedorTitulo(pergunta_vendedor.getString("titulo"));
                    promocao.setPerguntaVendedorMensagem(pergunta_vendedor.getString("mensagem"));
                }
                if(!easy_promo_params.isNull("leitor_mobile")) {
                    JSONObject leitor_mobile_params = easy_promo_params.getJSONObject("leitor_mobile");
                    if(!leitor_mobile_params.isNull("key"))
                        promocao.setLeitorMobileKey(leitor_mobile_params.getString("key"));
                }
            }

            if(!promo.getJSONObject("promo").isNull("status_easy_promo")){
                JSONObject status_params = promo.getJSONObject("promo").getJSONObject("status_easy_promo");

                // Server-supplied items come first, in order; an observation, if any, is appended
                // as one extra item labelled "Observações".
                ArrayList<DetalheItem> itens = new ArrayList<>();

                if(!status_params.isNull("itens")) {
                    JSONArray serializedItems = status_params.getJSONArray("itens");
                    for(int i = 0; i < serializedItems.length(); i++){
                        DetalheItem item = new DetalheItem();
                        item.setNome(serializedItems.getJSONObject(i).getString("nome"));
                        item.setValor(serializedItems.getJSONObject(i).getString("valor"));
                        itens.add(item);
                    }
                }

                if(!status_params.isNull("observacao")){
                    DetalheItem item = new DetalheItem();
                    item.setNome("Observações");
                    item.setValor(status_params.getString("observacao"));
                    itens.add(item);
                }

                if(!status_params.isNull("pergunta")){
                    JSONObject status_pergunta = status_params.getJSONObject("pergunta");
                    // The status question is marked active only when both titulo and mensagem are
                    // non-null. In that case detalhes falls back to "" so it is never left unset.
                    if(!status_pergunta.isNull("titulo") && !status_pergunta.isNull("mensagem")) {
                        promocao.setStatusPerguntaAtiva(true);
                        promocao.setStatusPerguntaTitulo(status_pergunta.getString("titulo"));
                        promocao.setStatusPerguntaMensagem(status_pergunta.getString("mensagem"));
                        if(!status_pergunta.isNull("detalhes")) {
                            promocao.setStatusPerguntaDetalhes(status_pergunta.getString("detalhes"));
                        }else{
                            promocao.setStatusPerguntaDetalhes("");
                        }
                    }
                }

                if(!status_params.isNull("impressao_via_app")){
                    if(!status_params.getJSONObject("impressao_via_app").isNull("disponivel"))
                        promocao.setImpressaoViaApp(status_params.getJSONObject("impressao_via_app").getBoolean("disponivel"));
                }

                if(!status_params.isNull("qrcode")){
                    JSONObject status_qrcode = status_params.getJSONObject("qrcode");

                    // titulo and dados are required in the qrcode block. The image URL is the
                    // BASE_URL string plus "/qrcode?dados=" plus the form-encoded dados, so dados
                    // "a b" ends in "/qrcode?dados=a+b".
                    promocao.setQrcodeAtivo(true);
                    promocao.setQrcodeTitulo(status_qrcode.getString("titulo"));

                    try {
                        promocao.setQrcodeUrl(context.getString(Config.BASE_URL)+"/qrcode?dados="+ URLEncoder.encode(status_qrcode.getString("dados"), "UTF-8") );
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 must be supported by every Java platform, so this branch is not
                        // expected to run; if it did, the QR code URL would stay unset.
                        e.printStackTrace();
                    }

                    if(!status_qrcode.isNull("mensagem"))
                        promocao.setQrcodeMensagem(status_qrcode.getString("mensagem"));

                }else{
                    // Without a qrcode block the QR code is marked inactive explicitly, but only
                    // when status_easy_promo itself is present.
                    promocao.setQrcodeAtivo(false);
                }

                // Set even when empty, so a promo with a status block always gets a list; without
                // status_easy_promo the status items are never set.
                promocao.setStatusItens(itens);
            }

            return promocao;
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
