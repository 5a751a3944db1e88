/*
 * Keeps the parking framework's settings in one private SharedPreferences file and rebuilds them
 * into model objects on request. Each getter reads its keys with defaults and returns null when a
 * required value is missing. Each setter writes through an Editor and returns the result of
 * commit(), which writes synchronously. Getters and setters must use the same key strings, so a
 * key renamed on one side must also be renamed on the other. Payment methods are stored as a count
 * plus one name key and one type key per index.
 */
package br.com.ralratro.frameworkestacionamento.modelo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import dados.MBGaragemLinkc;

public class ParkingPreferences {

    // Recuperar dados

    public static boolean isAdicaoCupomAtivado(Context context) {
        // Every method opens the same file by name, so values written by any setter are visible to
        // every getter. A flag that was never saved reads as false.
        SharedPreferences shared = context.getSharedPreferences("MBFrameworkEstacionamento", Context.MODE_PRIVATE);

        return shared.getBoolean("adicao_cupom_ativado", false);
    }
    public static int getEstacionamentoAtivado(Context context) {
        SharedPreferences shared = context.getSharedPreferences("MBFrameworkEstacionamento", Context.MODE_PRIVATE);

        // Returns 0 when nothing was ever saved.
        return shared.getInt("estacionamento_ativado", 0);
    }

    public static String getIdUsuario(Context context) {
        SharedPreferences shared = context.getSharedPreferences("MBFrameworkEstacionamento", Context.MODE_PRIVATE);

        // Returns null both when no id was saved and when setIdUsuario received an empty string,
        // because that setter stores null in its place.
        return shared.getString("id_usuario", null);
    }

    public static MBGaragemLinkc getGaragemLinkc(Context context) {
        SharedPreferences shared = context.getSharedPreferences("MBFrameworkEstacionamento", Context.MODE_PRIVATE);

        String urlGateway = shared.getString("garagem_linkc_url_gateway", null);
        String usuarioGateway = shared.getString("garagem_linkc_usuario_gateway", null);
        String senhaGateway = shared.getString("garagem_linkc_senha_gateway", null);
        String trackingId = shared.getString("garagem_linkc_tracking_id", null);
        String nome = shared.getString("garagem_linkc_nome", null);

        // All five values must be present. If any one is absent, the whole garage reads as null
        // rather than as a partially filled object.
        if ( urlGateway != null && usuarioGateway != null && senhaGateway != null && trackingId != null && nome != null) {
            return new MBGaragemLinkc(urlGateway, usuarioGateway, senhaGateway, trackingId,
                    nome);
        } else {
            return null;
        }
    }

    public static MBGaragemNepos getGaragemNepos(Context context) {
        SharedPreferences shared = context.getSharedPreferences("MBFrameworkEstacionamento", Context.MODE_PRIVATE);

        String urlGateway = shared.getString("garagem_nepos_url_gateway", null);
        String idEstacionamento = shared.getString("garagem_nepos_id_garagem", null);
        String trackingId = shared.getString("garagem_nepos_tracking_id", null);
        String nomeGaragem = shared.getString("garagem_nepos_nome_garagem", null);
        // When the key is absent, the limit defaults to 360. A stored negative value makes the
        // whole garage read as null.
        int limiteDiasComprovantes = shared.getInt("garagem_nepos_limite_dias_comprovantes", 360);

        if ( urlGateway != null && idEstacionamento != null && trackingId != null && nomeGaragem != null && limiteDiasComprovantes >= 0) {
            return new MBGaragemNepos(urlGateway, idEstacionamento, trackingId,
                    nomeGaragem, limiteDiasComprovantes);
        } else {
            return null;
        }
    }

    public static MBGaragemWPS getGaragemWps(Context context) {
        SharedPreferences shared = context.getSharedPreferences("MBFrameworkEstacionamento", Context.MODE_PRIVATE);

        // The integer keys default to 0. Only garagemId is checked (it must be positive), so
        // apiKeyId may come back as 0 and nome may be null.
        int garagemId = shared.getInt("garagem_wps_id", 0);
        int apiKeyId = shared.getInt("garagem_wps_apikey_id", 0);
        String urlGateway = shared.getString("garagem_wps_url_gateway", null);
        String senhaGateway = shared.getString("garagem_wps_senha_gateway", null);
        String trackingId = shared.getString("garagem_wps_tracking_id", null);
        String nome = shared.getString("garagem_wps_nome", null);

        if ( garagemId > 0 && urlGateway != null && senhaGateway != null && trackingId != null ){
            return new MBGaragemWPS(garagemId, urlGateway, senhaGateway,
                    apiKeyId, trackingId, nome);
        } else {
            return null;
        }
    }

    public static ArrayList<MBMeioPagamento> getMeiosPagamento(Context context) {
        SharedPreferences shared = context.getSharedPreferences("MBFrameworkEstacionamento", Context.MODE_PRIVATE);

        ArrayList<MBMeioPagamento> meios = new ArrayList<>();
        // The stored count drives the loop, not the keys that happen to exist. An index with no
        // entries yields a null name and the card type.
        int total = shared.getInt("total_meios_pagamento", 0);

        for (int i =0; i < total; i++) {
            String nome = shared.getString("nome_pagamento_" + i, null);
            // Stored 0 maps to the card type and any other value maps to Pix. The setter stores
            // ordinal(), so this round trip holds only while the card type has ordinal 0 in
            // TipoPagamento.
            MBMeioPagamento.TipoPagamento tipo = shared.getInt("tipo_pagamento_" + i, 0) == 0 ? MBMeioPagamento.TipoPagamento.MBTipoPagamentoCartao :
                    MBMeioPagamento.TipoPagamento.MBTipoPagamentoPix ;

            meios.add(new MBMeioPagamento(nome, tipo));
        }

        return meios;
    }

    public static String getPlaca(Context context) {
        SharedPreferences shared = context.getSharedPreferences("MBFrameworkEstacionamento", Context.MODE_PRIVATE);

        return shared.getString("placa", null);
    }

    // Salvar dados

    public static boolean setAdicaoCupomAtivado(Context context, boolean cupomAtivado) {
        SharedPreferences shared = context.getSharedPreferences("MBFrameworkEstacionamento", Context.MODE_PRIVATE);
        SharedPreferences.Editor shared_edit = shared.edit();

        shared_edit.putBoolean("adicao_cupom_ativado", cupomAtivado);

        // commit() blocks until the write finishes and returns false if it fails.
        return shared_edit.commit();
    }

    public static boolean setEstacionamentoAtivado(Context context, int estacionamentoAtivado) {
        SharedPreferences shared = context.getSharedPreferences("MBFrameworkEstacionamento", Context.MODE_PRIVATE);
        SharedPreferences.Editor shared_edit = shared.edit();

        shared_edit.putInt("estacionamento_ativado", estacionamentoAtivado);

        return shared_edit.commit();
    }

    public static boolean setIdUsuario(Context context, String idUsuario) {
        // An empty string is turned into null. Passing null to putString removes the key, so
        // getIdUsuario then returns null.
        if (idUsuario != null) {
            if (idUsuario.isEmpty()) {
                idUsuario = null;
            }
        }

        SharedPreferences shared = context.getSharedPreferences("MBFrameworkEstacionamento", Context.MODE_PRIVATE);
        SharedPreferences.Editor shared_edit = shared.edit();

        shared_edit.putString("id_usuario", idUsuario);

        return shared_edit.commit();
    }

    public static boolean setGaragemLinkc(Context context, MBGaragemLinkc garagemLinkc) {
        // A null garage returns false and leaves the previously stored values unchanged.
        if (garagemLinkc == null) {
            return false;
        }

        SharedPreferences shared = context.getSharedPreferences("MBFrameworkEstacionamento", Context.MODE_PRIVATE);
        SharedPreferences.Editor shared_edit = shared.edit();

        shared_edit.putString("garagem_linkc_url_gateway", garagemLinkc.getUrlGateway());
        shared_edit.putString("garagem_linkc_usuario_gateway", garagemLinkc.getUsuarioGateway());
        shared_edit.putString("garagem_linkc_senha_gateway", garagemLinkc.getSenhaGateway());
        shared_edit.putString("garagem_linkc_tracking_id", garagemLinkc.getTrackingId());
        shared_edit.putString("garagem_linkc_nome", garagemLinkc.getNome());

        // All five puts are applied together by the single commit.
        return shared_edit.commit();
    }

    public static boolean setGaragemNepos(Context context, MBGaragemNepos garagemNepos) {
        if (garagemNepos == null) {
            return false;
        }

        SharedPreferences shared = context.getSharedPreferences("MBFrameworkEstacionamento", Context.MODE_PRIVATE);
        SharedPreferences.Editor shared_edit = shared.edit();

        shared_edit.putString("garagem_nepos_url_gateway", garagemNepos.getUrlGateway());
        shared_edit.putString("garagem_nepos_id_garagem", garagemNepos.getIdEstacionamento());
        shared_edit.putString("garagem_nepos_tracking_id", garagemNepos.getTrackingId());
        shared_edit.putString("garagem_nepos_nome_garagem", garagemNepos.getNomeGaragem());
        // The limit is stored as an int, matching the getInt read and its 360 default.
        shared_edit.putInt("garagem_nepos_limite_dias_comprovantes", garagemNepos.getLimiteDiasComprovantes());

        return shared_edit.commit();
    }

    public static boolean setGaragemWps(Context context, MBGaragemWPS garagemWps) {
        if (garagemWps == null) {
            return false;
        }

        SharedPreferences shared = context.getSharedPreferences("MBFrameworkEstacionamento", Context.MODE_PRIVATE);
        SharedPreferences.Editor shared_edit = shared.edit();

        shared_edit.putString("garagem_wps_url_gateway", garagemWps.getUrlGateway());
        shared_edit.putString("garagem_wps_senha_gateway", garagemWps.getSenhaGateway());
        // The id is stored as an int. A stored 0 or negative value makes getGaragemWps return
        // null.
        shared_edit.putInt("garagem_wps_id", garagemWps.getGaragemId());
        shared_edit.putString("garagem_wps_tracking_id", garagemWps.getTrackingId());
        shared_edit.putInt("garagem_wps_apikey_id", garagemWps.getApiKeyId());
        shared_edit.putString("garagem_wps_nome", garagemWps.getNome());

        return shared_edit.commit();
    }

    public static boolean setMeiosPagamento(Context context, ArrayList<MBMeioPagamento> meiosPagamento) {
        // A null or empty list returns false, so this method cannot clear a saved list. The
        // previous entries stay in place.
        if (meiosPagamento == null || meiosPagamento.isEmpty()) {
            return false;
        }

        SharedPreferences shared = context.getSharedPreferences("MBFrameworkEstacionamento", Context.MODE_PRIVATE);
        SharedPreferences.Editor shared_edit = shared.edit();

        // Keys for indexes at or above the new count are not removed. For example, saving three
        // methods and then two leaves the index-2 keys behind, but getMeiosPagamento ignores them
        // because it loops to the stored count of 2.
        shared_edit.putInt("total_meios_pagamento", meiosPagamento.size());

        int index = 0;
        for (MBMeioPagamento pagamento : meiosPagamento) {
            // The index increases in list order, so getMeiosPagamento rebuilds the list in the
            // same order.
            shared_edit.putInt("tipo_pagamento_" + index, pagamento.getTipo().ordinal());
            shared_edit.putString("nome_pagamento_" + index, pagamento.getNome());

            index += 1;
        }

        return shared_edit.commit();
    }

    public static boolean setPlaca(Context context, String placa) {
        if (placa != null) {
            // As with the user id, an empty plate is stored as null, which removes the key.
            if (placa.isEmpty()) {
                placa = null;
            }
        }

        SharedPreferences shared = context.getSharedPreferences("MBFrameworkEstacionamento", Context.MODE_PRIVATE);
        SharedPreferences.Editor shared_edit = shared.edit();

        shared_edit.putString("placa", placa);

        return shared_edit.commit();
    }
}
