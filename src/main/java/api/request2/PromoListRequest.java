/*
 * Fetches the list of promotions with a GET and returns those whose type ends up NORMAL, each
 * mapped to a Promocao. The Cookie header is sent only when ClientSession holds a cookie;
 * otherwise the base class headers are used. parseResponse walks a JSON array whose elements each
 * wrap a "promo" object. It applies the same field rules as PromoDetailRequest for the common
 * fields and the "parametros_easy_promo" block, but reads no participation status. One malformed
 * element aborts the whole list, rethrown undeclared through sneakyThrow.
 */
package api.request2;

import android.content.Context;

import app.analytics.DateUtils;
import app.common.Config;
import app.model.Alternative;
import model.ClientSession;
import model.Promocao;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromoListRequest  extends BaseHttpTask {
    /**
     * Used for the ClientSession lookup and to resolve Config.BASE_URL when an image path is
     * relative.
     */
    private Context context;

    public PromoListRequest(Context context, Listener listener) {
        super(context, listener);
        this.context = context;
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected Map.Entry<String, String>[] getHeaders() {
        String cookie = ClientSession.getInstance(context).getCookie();
        // Without a stored cookie the request falls back to the base headers rather than sending a
        // Cookie header with a null value.
        if(cookie != null) {
            return new Map.Entry[]{
                    new AbstractMap.SimpleEntry<String, String>("Cookie", cookie)
            };
        }else{
            return super.getHeaders();
        }
    }

    @Override
    protected String getPath() {
        return "/promos.json";
    }

    @Override
    protected String getBody() {
        return null;
    }

    @Override
    protected Object parseResponse(String string) {
        try {
            // parse JSON representation
            ArrayList<Promocao> promocoes = new ArrayList<>();
            // The reply must be a top-level JSON array; an empty array yields an empty list.
            JSONArray serializedPromocoes = new JSONArray(string);
            for (int i = 0; i < serializedPromocoes.length(); i++) {

                JSONObject promo = serializedPromocoes.getJSONObject(i);

                Promocao promocao = new Promocao();

                // id, nome, chamada and descricao are required in every element; one missing key
                // throws and no list is returned at all.
                promocao.setId(promo.getJSONObject("promo").getLong("id"));
                promocao.setNome(promo.getJSONObject("promo").getString("nome"));
                promocao.setChamada(promo.getJSONObject("promo").getString("chamada"));
                promocao.setDescricao(promo.getJSONObject("promo").getString("descricao"));

                // Optional URL fields are copied only when present, non-null and non-empty.
                if(!promo.getJSONObject("promo").isNull("url") && !promo.getJSONObject("promo").getString("url").isEmpty())
                    promocao.setUrlSite(promo.getJSONObject("promo").getString("url"));

                if(!promo.getJSONObject("promo").isNull("modo_url") && !promo.getJSONObject("promo").getString("modo_url").isEmpty())
                    promocao.setModoUrl(promo.getJSONObject("promo").getString("modo_url"));

                if(!promo.getJSONObject("promo").isNull("titulo_url") && !promo.getJSONObject("promo").getString("titulo_url").isEmpty())
                    promocao.setTituloUrl(promo.getJSONObject("promo").getString("titulo_url"));

                if(!promo.getJSONObject("promo").isNull("validade"))
                    promocao.setValidade(DateUtils.toDayMonthYear(promo.getJSONObject("promo").getString("validade")));

                if(!promo.getJSONObject("promo").isNull("imagem")) {
                    // Relative image paths are prefixed with the BASE_URL string resource;
                    // absolute http URLs are kept as they are.
                    if(isHttpUrl(promo.getJSONObject("promo").getString("imagem"))) {
                        promocao.setImagem(promo.getJSONObject("promo").getString("imagem"));
                    }else {
                        promocao.setImagem(context.getString(Config.BASE_URL)+promo.getJSONObject("promo").getString("imagem"));
                    }
                }

                if(!promo.getJSONObject("promo").isNull("participando"))
                    promocao.setParticipando(promo.getJSONObject("promo").getBoolean("participando"));

                // This is the only place tipo is assigned here, and it decides whether the element
                // passes the filter at the end of the loop.
                if(!promo.getJSONObject("promo").isNull("easy_promo") && promo.getJSONObject("promo").getBoolean("easy_promo")) {
                    promocao.setTipo(Promocao.PromoType.NORMAL);
                }



                if(!promo.getJSONObject("promo").isNull("parametros_easy_promo")) {
                    JSONObject easy_promo_params = promo.getJSONObject("promo").getJSONObject("parametros_easy_promo");

                    if (!easy_promo_params.isNull("envio_via")) {
                        // Unknown send modes match no case and leave envioVia unset.
                        switch (easy_promo_params.getString("envio_via")) {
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

                    if (!easy_promo_params.isNull("requerer_comprovante_pagamento"))
                        promocao.setRequererComprovantePagamento(easy_promo_params.getBoolean("requerer_comprovante_pagamento"));

                    if (!easy_promo_params.isNull("url_regulamento") && !easy_promo_params.getString("url_regulamento").equals(""))
                        promocao.setUrlRegulamento(easy_promo_params.getString("url_regulamento"));

                    if (!easy_promo_params.isNull("url_questionario") && !easy_promo_params.getString("url_questionario").equals(""))
                        promocao.setUrlQuestionario(easy_promo_params.getString("url_questionario"));

                    if (!easy_promo_params.isNull("participacao_encerrada"))
                        promocao.setParticipacaoEncerrada(easy_promo_params.getBoolean("participacao_encerrada"));

                    // texto and alternativas become required once "pergunta" is present, as do
                    // texto and correta in every alternative.
                    if (!easy_promo_params.isNull("pergunta")) {
                        JSONObject pergunta_params = easy_promo_params.getJSONObject("pergunta");

                        promocao.setPergunta(pergunta_params.getString("texto"));

                        JSONArray serializedAlternatives = pergunta_params.getJSONArray("alternativas");
                        ArrayList<Alternative> alternatives = new ArrayList<>();

                        for (int alt = 0; alt < serializedAlternatives.length(); alt++) {
                            Alternative alternative = new Alternative();
                            alternative.setTexto(serializedAlternatives.getJSONObject(alt).getString("texto"));
                            alternative.setCorreta(serializedAlternatives.getJSONObject(alt).getBoolean("correta"));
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
                        JSONObject pergunta_vendedor = easy_promo_params.getJSONObject("pergunta_vendedor");
                        // All three vendedor fields are required once this block is present.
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

                // An element is kept only when getTipo() returns NORMAL, which this method sets
                // only for easy_promo true. Every element is parsed in full before this check, so
                // one with a missing required field still aborts the list even if it would not
                // have been kept.
                if(promocao.getTipo() == Promocao.PromoType.NORMAL)
                    promocoes.add(promocao);
            }
            // Kept promotions stay in the server's order.
            return promocoes;
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException, so checked JSON exceptions leave parseResponse
        // undeclared and unwrapped.
        throw (T) thrown;
    }
}
