/*
 * Decides whether to ask the user to rate the app, and shows that request. askForRating goes ahead
 * only if recordError has stored no timestamp from today and the installed version is newer, by
 * its first two numeric parts, than the version saved at the last prompt. The dialog is shown two
 * seconds later. Only then is the version saved and the analytics event sent, so a prompt that
 * never appears is retried on a later call.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import java.util.Date;

import app.account.StringIds;
import br.com.ralratro.mobitsplaza.BaseActivity;

public class RatingPrompt {
    private static final String TAG = "e";

    /**
     * Exibe a caixa de diálogo que pede pra avaliar a aplicação
     */
    private static void showRatingDialog(final Activity activity, SharedPreferences preferencias) {
        final AlertDialog dialogo = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(StringIds.texto_avaliacao,
                        activity.getString(StringIds.nome_aplicativo)))
                .setMessage(StringIds.mensagem_avaliacao)

                .setPositiveButton(StringIds.botao_ok_avaliacao, (dialog, which) -> {
                    // Opens the store listing; the negative button has no listener and only
                    // dismisses the dialog.
                    openStore(activity, dialog, which);
                })

                .setNegativeButton(StringIds.botao_cancelar_avaliacao, null)
                .create();

        dialogo.setCanceledOnTouchOutside(false);

        // aguarda 2 segundos antes de exibir o alerta
        final Handler handler = new Handler();
        // new Handler() binds to the calling thread's looper, so askForRating must run on a thread
        // that has one, normally the main thread.
        handler.postDelayed(() ->
                showDialogIfAllowed(activity, preferencias, dialogo), 2000);
    }

    /**
     * Retorna a última versão para a qual a mensagem de avaliação foi exibida
     * @param prefs preferências do aplicativo
     * @return texto no formato X.Y ou "2147483647.2147483647" caso não possua
     */
    private static String getLastRequestedVersion(SharedPreferences prefs) {
        // With nothing saved, the default 0.0 lets any version above 0.0 count as newer.
        String ultimaVersao = prefs.getString("ultimaVersaoRequisitada", "0.0");
        if(ultimaVersao == null) {
            Log.wtf(TAG, "getUltimaVersao: ultimaVersao \u00e9 null");
            ultimaVersao = "2147483647.2147483647";
        }
        else if (!ultimaVersao.matches("[0-9]+\\.[0-9]+.*")) {
            Log.w(TAG, "getUltimaVersao: \u00faltima vers\u00e3o salva n\u00e3o possui formata\u00e7\u00e3o correta");
            ultimaVersao = "2147483647.2147483647";
        }
        return ultimaVersao;
    }

    /**
     * Retorna o nome da versão atual do app
     * @param ctx contexto
     * @return texto no formato X.Y
     */
    private static String getCurrentVersion(Context ctx) {
        String versionName = "0.0";
        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getVersaoAtual: " + ctx.getPackageName() + " n\u00e3o \u00e9 um pacote v\u00e1lido", e);
        }

        // Names such as 2.3.1 or 2.3-beta pass, since only the leading N.M must match; otherwise
        // 0.0 is used, which is never newer than a saved version.
        if (!versionName.matches("[0-9]+\\.[0-9]+.*")) {
            Log.w(TAG, "getVersaoAtual: vers\u00e3o atual n\u00e3o possui formata\u00e7\u00e3o correta");
            versionName = "0.0";
        }

        return versionName;
    }

    /**
     * Compara duas versões passadas como texto
     * @param atual versão atual do aplicativo
     * @param ultimaSalva última versão da qual o aplicativo já pediu review
     * @return true se a versão atual é maior que a última salva
     */
    private static boolean isVersionNewer(String atual, String ultimaSalva) {
        // Only parts 0 and 1 are compared: 3.10.1 against 3.9 gives 3 == 3 and 10 > 9, so true;
        // 3.9.5 against 3.9 is false because later parts are ignored.
        String[] atualSeparada = atual.split("\\.");
        String[] ultimaSalvaSeparada = ultimaSalva.split("\\.");

        return (Integer.parseInt(atualSeparada[0]) > Integer.parseInt(ultimaSalvaSeparada[0]))
                || ((Integer.parseInt(atualSeparada[0]) == Integer
                        .parseInt(ultimaSalvaSeparada[0])) && (Integer.parseInt(atualSeparada[1])
                        > Integer.parseInt(ultimaSalvaSeparada[1])));
    }

    private static void openStore(Activity activity, DialogInterface dialog, int which) {
        String url = activity.getString(StringIds.url_loja) + activity.getPackageName();
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // If no app handles the URL nothing happens, which avoids ActivityNotFoundException.
        if (i.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(i);
        }
    }

    private static void showDialogIfAllowed(Activity activity,
                                            SharedPreferences preferencias,
                                            AlertDialog dialogo) {
        // Checked again after the delay, because the activity may have finished while waiting, and
        // showing a dialog on it would fail.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            saveCurrentVersion(activity, preferencias);
            // Analytics is reachable only through BaseActivity, so other activities show the
            // prompt without logging it.
            if (activity instanceof BaseActivity) {
                sendRatingEvent((BaseActivity) activity);
            }
            dialogo.show();
        }
    }

    private static boolean hadRecentError(SharedPreferences prefs) {
        long dataUltimoErro = prefs.getLong("dataUltimoErro", 0);
        // With no error stored, the default 0 is the epoch, which is not today, so the check
        // passes.
        return DateUtils.isToday(dataUltimoErro);
    }

    public static void askForRating(final Activity activity) {
        SharedPreferences prefs =
                activity.getSharedPreferences(activity.getString(StringIds.nome_preferencias), Context.MODE_PRIVATE);
        if (!hadRecentError(prefs) && !isVersionNotNewer(activity, prefs)) {
            showRatingDialog(activity, prefs);
        }
    }

    /**
     * Stores the current time in milliseconds, so askForRating stays silent for the rest of that
     * calendar day.
     */
    public static void recordError(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences(context.getString(StringIds.nome_preferencias), Context.MODE_PRIVATE);
        Date dataAtual = new Date();
        prefs.edit().putLong("dataUltimoErro", dataAtual.getTime()).apply();
    }

    private static void sendRatingEvent(BaseActivity activity) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", activity.prepareAnalyticsValue(activity.getString(StringIds.categoria_avaliacao)));
        activity.getAnalytics().logEvent("exibir_pedido_avaliacao", bundle);
    }
    private static void saveCurrentVersion(Context context, SharedPreferences preferencias) {
        String versaoAtual = getCurrentVersion(context);
        preferencias.edit().putString("ultimaVersaoRequisitada", versaoAtual).apply();
    }

    private static boolean isVersionNotNewer(Context context, SharedPreferences preferencias) {
        String ultimaVersaoRequisitada = getLastRequestedVersion(preferencias);
        String versaoAtual = getCurrentVersion(context);
        return !isVersionNewer(versaoAtual, ultimaVersaoRequisitada);
    }
}
