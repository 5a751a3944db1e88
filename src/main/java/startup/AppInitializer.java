package startup;

import android.content.Context;

import androidx.work.WorkManagerInitializer;

/**
 * Inicializa na criação do app os componentes que o resto do código usa sem inicializar: o
 * WorkManager (o GeofenceBroadcastReceiver agenda o GeofenceWorker nele), pelo androidx.startup.
 * Chamar de novo não faz nada.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void initialize(Context context) {
        androidx.startup.AppInitializer.getInstance(context).initializeComponent(WorkManagerInitializer.class);
    }
}
