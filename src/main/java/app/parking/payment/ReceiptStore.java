/*
 * Keeps one receipt list per Nepos address-and-city pair in a private SharedPreferences file. The
 * list is a JSON array stored under a single key. saveReceiptIfNew loads the recent receipts,
 * compares identifiers and appends only unseen ones. Every call reassigns the shared static
 * preferences field to the file of its own arguments.
 */
package app.parking.payment;

import android.content.Context;
import android.content.SharedPreferences;

import model.Order;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Preference-backed archive of payment receipts.
 */
public class ReceiptStore {

    /**
     * This field is reassigned on every load or append, so it only reflects the file of the latest
     * call.
     */
    private static SharedPreferences preferences;

    /**
     * Persists a receipt only if it was not already archived (dedup by the
     * integration identifier).
     *
     * @return {@code true} if the receipt was stored or an argument was missing
     *         or empty; {@code false} when it was already archived or the write failed.
     */
    public static boolean saveReceiptIfNew(Context context, String enderecoNepos, String cidadeNepos,
                                           String dataTransacao, String hashTransacao, String valorPago) {

        if (hashTransacao == null || hashTransacao.isEmpty() ||
                dataTransacao == null || dataTransacao.isEmpty() ||
                valorPago == null || valorPago.isEmpty()) {
            return true;
        }

        // Only receipts younger than 1800 days take part in the comparison, so an identifier
        // stored earlier than that is appended again.
        ArrayList<Order> recibos = loadReceipts(context, enderecoNepos, cidadeNepos, 1800);

        boolean existe = false;
        // Copying into a HashSet does not change the result, because the loop only asks whether
        // any identifier matches.
        for (Order receipt : new HashSet<>(recibos)) {
            if (receipt.getIdentifier().equals(hashTransacao)) {
                existe = true;
                break;
            }
        }

        if (!existe) {
            return appendReceipt(context, enderecoNepos, cidadeNepos, dataTransacao, hashTransacao, valorPago);
        }

        return false;
    }

    /**
     * Loads the archived receipts, newest first, filtered out when older
     * than {@code maxAgeDays} days.
     */
    public static ArrayList<Order> loadReceipts(Context context, String enderecoNepos,
                                                String cidadeNepos, int maxAgeDays) {

        // The address and city are joined with no separator to form the file name, exactly as in
        // appendReceipt.
        String nameArquivo = "recibos_salvos_nepos" + enderecoNepos + cidadeNepos;
        preferences = context.getSharedPreferences(nameArquivo, Context.MODE_PRIVATE);

        ArrayList<Order> listaTemp = new ArrayList<>();
        JSONArray lista = new JSONArray();

        try {
            if (preferences.contains("recibo_nepos")) {
                lista = new JSONArray(preferences.getString("recibo_nepos", ""));
            }

            for (int i = 0; i < lista.length(); i++) {
                // Each array element is itself a JSON string written by appendReceipt, so it is
                // parsed a second time here.
                JSONObject obj = new JSONObject(lista.get(i).toString());

                Order dataPagamento = new Order();
                dataPagamento.fromJson(obj);

                if (!DateUtils.isOlderThanDays(dataPagamento.getDate(), maxAgeDays)) {
                    listaTemp.add(dataPagamento);
                }
            }

            // Storage holds receipts in append order, so reversing gives the last appended first.
            Collections.reverse(listaTemp);

        } catch (JSONException e) {
            // A parse error stops the loop and returns the receipts read so far, without the
            // reversal.
            e.printStackTrace();
        }

        return listaTemp;
    }

    private static boolean appendReceipt(Context context, String enderecoNepos,
                                         String cidadeNepos, String dataTransacao,
                                         String hashTransacao, String valorPago) {
        String nameArquivo = "recibos_salvos_nepos" + enderecoNepos + cidadeNepos;
        preferences = context.getSharedPreferences(nameArquivo, Context.MODE_PRIVATE);
        try {
            JSONArray lista = new JSONArray();

            if (preferences.contains("recibo_nepos")) {
                lista = new JSONArray(preferences.getString("recibo_nepos", ""));
            }

            JSONObject obj = new JSONObject();
            obj.put("dataTransacao", dataTransacao);
            obj.put("identificacaoIntegracao", hashTransacao);
            obj.put("valorPago", valorPago);

            // The object is added as a string, not as a nested object, which is why loadReceipts
            // parses each element again.
            lista.put(obj.toString());

            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("recibo_nepos", lista.toString());
            // Returns the commit result, which saveReceiptIfNew passes straight to its caller. Old
            // entries are never pruned from storage; they are only filtered out on load.
            return edit.commit();

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
