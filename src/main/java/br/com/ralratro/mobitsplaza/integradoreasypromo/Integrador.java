/*
 * Builds the Intent that opens PromocaoActivity for one promotion. The Intent carries a Promocao
 * plus the user's token and CPF as extras, and the given InstructionProvider is installed on the
 * InstructionManager before the Intent is returned. One overload fills only the id and,
 * optionally, the type. The other copies fields from a promotion JSON object, checking each
 * optional key for null before reading it. JSON and date errors are printed and swallowed, so a
 * malformed field does not stop the Intent from being returned with a partly filled Promocao.
 */
package br.com.ralratro.mobitsplaza.integradoreasypromo;

import android.content.Context;
import android.content.Intent;

import br.com.ralratro.easypromo.PromocaoActivity;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.InstructionManager;
import app.common.InstructionProvider;

import app.model.Alternative;
import model.Promocao;

import app.analytics.DateUtils;

public class Integrador {

    /**
     * ehEasyPromo is unboxed, so a null value throws NullPointerException. False leaves the type
     * at whatever Promocao holds by default.
     */
    public static Intent intentIrParaPromocao(Context packageContext, Integer idPromocao, Boolean ehEasyPromo, String tokenUsuario, String cpfUsuario, InstructionProvider instructionProvider) {

        Promocao promocao = new Promocao();
        promocao.setId(idPromocao);

        if (ehEasyPromo) {
            promocao.setTipo(Promocao.PromoType.NORMAL);
        }

        Intent intent = new Intent(packageContext, PromocaoActivity.class);
        intent.putExtra("promocao", promocao);
        intent.putExtra("tokenUsuario", tokenUsuario);
        intent.putExtra("cpfUsuario", cpfUsuario);

        // The provider does not go into the Intent. It is handed to the InstructionManager
        // instance for packageContext before the Intent is returned.
        InstructionManager.getInstance(packageContext).setProvider(instructionProvider);

        return intent;
    }
    
    public static Intent intentIrParaPromocao(Context packageContext, JSONObject jsonObjectPromocao, String tokenUsuario, String cpfUsuario, InstructionProvider instructionProvider) {

        Promocao promocao = new Promocao();

        try {

            // id and nome are required. A missing key makes getLong or getString throw
            // JSONException, which skips every later key, while the Intent is still built from
            // what was set so far.
            promocao.setId(jsonObjectPromocao.getLong("id"));
            promocao.setNome(jsonObjectPromocao.getString("nome"));

            if(!jsonObjectPromocao.isNull("chamada"))
                promocao.setChamada(jsonObjectPromocao.getString("chamada"));

            if(!jsonObjectPromocao.isNull("descricao"))
                promocao.setDescricao(jsonObjectPromocao.getString("descricao"));

            // Empty strings are treated like null here, so an empty url, titulo_url or modo_url
            // leaves the field unset.
            if(!jsonObjectPromocao.isNull("url") && !jsonObjectPromocao.getString("url").isEmpty())
                promocao.setUrlSite((jsonObjectPromocao.getString("url")));

            if(!jsonObjectPromocao.isNull("titulo_url") && !jsonObjectPromocao.getString("titulo_url").isEmpty())
                promocao.setTituloUrl(jsonObjectPromocao.getString("titulo_url"));

            if(!jsonObjectPromocao.isNull("modo_url") && !jsonObjectPromocao.getString("modo_url").isEmpty())
                promocao.setModoUrl(jsonObjectPromocao.getString("modo_url"));

            // The date text goes through DateUtils.toDayMonthYear. If it cannot be parsed, the
            // ParseException skips every later key.
            if(!jsonObjectPromocao.isNull("validade"))
                promocao.setValidade(DateUtils.toDayMonthYear((jsonObjectPromocao.getString("validade"))));

            // The image path is appended to the base_url string resource. For example, a value
            // "promo/1.png" becomes base_url followed by "promo/1.png".
            if(!jsonObjectPromocao.isNull("imagem"))
                promocao.setImagem(packageContext.getString(R.string.base_url) + jsonObjectPromocao.getString("imagem"));

            if(!jsonObjectPromocao.isNull("participando"))
                promocao.setParticipando(jsonObjectPromocao.getBoolean("participando"));

            // Only whether easy_promo is present and non-null matters here, so even a false value
            // sets the NORMAL type.
            if(!jsonObjectPromocao.isNull("easy_promo")) {
                promocao.setTipo(Promocao.PromoType.NORMAL);
            }

            if(!jsonObjectPromocao.isNull("parametros_easy_promo")) {

                JSONObject easyPromoParams = jsonObjectPromocao.getJSONObject("parametros_easy_promo");

                if(!easyPromoParams.isNull("envio_via")) {

                    String modo = easyPromoParams.getString("envio_via");
                    // Any envio_via value other than the three listed leaves the send mode unset.
                    switch (modo) {
                        case "todas":
                            promocao.setEnvioVia(Promocao.SendMode.TODOS);
                            break;
                        case "qrcode":
                            promocao.setEnvioVia(Promocao.SendMode.QRCODE);
                            break;
                        case "foto":
                            promocao.setEnvioVia(Promocao.SendMode.FOTO);
                            break;
                        default:
                            break;
                    }
                }

                if(!easyPromoParams.isNull("requerer_comprovante_pagamento"))
                    promocao.setRequererComprovantePagamento(easyPromoParams.getBoolean("requerer_comprovante_pagamento"));

                if(!easyPromoParams.isNull("participacao_encerrada"))
                    promocao.setParticipacaoEncerrada(easyPromoParams.getBoolean("participacao_encerrada"));

                if(!easyPromoParams.isNull("url_regulamento") && !easyPromoParams.getString("url_regulamento").isEmpty() )
                    promocao.setUrlRegulamento(easyPromoParams.getString("url_regulamento"));

                if(!easyPromoParams.isNull("url_questionario") && !easyPromoParams.getString("url_questionario").equals(""))
                    promocao.setUrlQuestionario(easyPromoParams.getString("url_questionario"));

                // Once pergunta is present, texto and alternativas are required, and so are texto
                // and correta in each alternative. One failing entry drops the whole list, because
                // setAlternativas is never reached.
                if(!easyPromoParams.isNull("pergunta")) {

                    JSONObject jsonValue = easyPromoParams.getJSONObject("pergunta");

                    promocao.setPergunta(jsonValue.getString("texto"));

                    JSONArray alternativas = jsonValue.getJSONArray("alternativas");
                    ArrayList<Alternative> listaAlternativas = new ArrayList<>();

                    for(int i = 0; i < alternativas.length(); i++) {
                        Alternative alternativa = new Alternative();
                        alternativa.setTexto(alternativas.getJSONObject(i).getString("texto"));
                        alternativa.setCorreta(alternativas.getJSONObject(i).getBoolean("correta"));
                        listaAlternativas.add(alternativa);
                    }
                    promocao.setAlternativas(listaAlternativas);
                }

                if(!easyPromoParams.isNull("extras")) {

                    JSONObject jsonValue = easyPromoParams.getJSONObject("extras");

                        if(!jsonValue.isNull("bloqueio_qrcode") && !jsonValue.getString("bloqueio_qrcode").isEmpty())
                            promocao.setBloqueioQrcode(jsonValue.getString("bloqueio_qrcode"));

                }

                // ativa, titulo and mensagem are read in this order and all are required. A
                // missing titulo therefore leaves ativa set but the title and message unset.
                if(!easyPromoParams.isNull("pergunta_vendedor")) {

                    JSONObject jsonValue = easyPromoParams.getJSONObject("pergunta_vendedor");

                    promocao.setPerguntaVendedorAtiva(jsonValue.getBoolean("ativa"));
                    promocao.setPerguntaVendedorTitulo(jsonValue.getString("titulo"));
                    promocao.setPerguntaVendedorMensagem(jsonValue.getString("mensagem"));
                }

                if(!easyPromoParams.isNull("leitor_mobile")) {

                    JSONObject jsonValue = easyPromoParams.getJSONObject("leitor_mobile");

                    if (!jsonValue.isNull("key"))
                        promocao.setLeitorMobileKey((jsonValue.getString("key")));
                }
            }

        } catch (ParseException e) {
            // Exceptions are only printed. Fields assigned before the failure stay on the Promocao
            // that goes into the Intent.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(packageContext, PromocaoActivity.class);
        intent.putExtra("promocao", promocao);
        intent.putExtra("tokenUsuario", tokenUsuario);
        intent.putExtra("cpfUsuario", cpfUsuario);

        InstructionManager.getInstance(packageContext).setProvider(instructionProvider);

        return intent;
    }
}
