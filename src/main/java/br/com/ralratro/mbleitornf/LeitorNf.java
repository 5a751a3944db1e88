/*
 * A single shared instance starts the barcode-reading screen and holds what that screen needs: an
 * optional prompt message and a LeitorNfCallback listener, both exposed through getters. Callers
 * obtain it with getInstance, may set a listener, then call startReading.
 */
package br.com.ralratro.mbleitornf;

import android.content.Context;
import android.content.Intent;

public class LeitorNf {
    private static LeitorNf instance;
    private LeitorNfCallback listener;
    private final Context context;
    private String message;

    public enum LeitorAcao {
        AcaoCameraEnvioOutraForma,
        AcaoWebviewEnvioOutraForma,
        AcaoFechar,
        AcaoVoltar
    }

    private LeitorNf(Context context) {
        // Keeps the application context, so the shared instance holds no Activity.
        this.context = context.getApplicationContext();
    }

    public static LeitorNf getInstance(Context context) {
        if (context == null) throw new IllegalArgumentException("Não foi possível iniciar o MBLeitorNF. Context não pode ser nulo.");

        // Only the first call's context is used; contexts passed later are ignored.
        if (instance == null)
            instance = new LeitorNf(context);

        return instance;
    }

    private void startBarcodeActivity() {
        Intent intent = new Intent(context, MBLBarcodeActivity.class);
        // NEW_TASK is needed because the launch uses the application context, which is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    private void setMessage(String message) {
        // An empty string is stored as null, so getMessage returns either null or non-empty text.
        this.message = message != null && !message.isEmpty() ? message : null;
    }

    public String getMessage() {
        return message != null ? message : null;
    }

    public LeitorNfCallback getListener() {
        return listener;
    }

    public void startReading(String message) {
        setMessage(message);
        startBarcodeActivity();
    }

    public void setListener(LeitorNfCallback listener) {
        this.listener = listener;
    }
}
