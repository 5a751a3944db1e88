package app.fulllab;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.account.R;
import app.account.ResourceIds;
import app.account.StringIds;
import app.model.Customer;
import br.com.ralratro.mobitsplaza.DestaquesActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

/**
 * Estado do FullLab (ofertas por proximidade com beacons): disponibilidade no aparelho, aceite do
 * usuário, permissões e preferências.
 */
public final class FullLabUtil {

    private FullLabUtil() {
    }

    /**
     * O FullLab existe neste app quando há um aplicativo de push configurado e o aparelho tem
     * Bluetooth LE, que os beacons usam.
     */
    public static boolean isAvailable(Context context) {
        return !TextUtils.isEmpty(context.getString(StringIds.pushApplicationUuid))
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Disponível e com as ofertas gerais aceitas pelo usuário ("aceitarOfertasGerais").
     */
    public static boolean isEnabled(Context context) {
        return isAvailable(context) && getPreferences(context).getBoolean("aceitarOfertasGerais", false);
    }

    /**
     * Localização (com a de segundo plano a partir do Android 10) e, a partir do Android 12, a
     * busca e a conexão Bluetooth.
     */
    public static boolean hasPermissions(Context context) {
        boolean location = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED);
        boolean bluetooth = Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED);
        return location && bluetooth;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager);
    }

    /**
     * Sem uma tela aberta, avisa por notificação; ao tocá-la a tela inicial abre com
     * "notificacaoBluetoothFullLab" e pede para ligar o Bluetooth.
     */
    public static void requestBluetoothEnable(Context context) {
        Intent intent = new Intent(context, RalratroPlazaApplication.getApiClient().resolveActivity(DestaquesActivity.class).getClass());
        intent.putExtra("notificacaoBluetoothFullLab", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(StringIds.channelId))
                .setSmallIcon(ResourceIds.NOTIFICATION_ICON)
                .setContentTitle(context.getString(R.string.dialogo_bluetoothNaoAtivado_titulo))
                .setContentText(context.getString(R.string.dialogo_bluetoothNaoAtivado_mensagem))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
                || Build.VERSION.SDK_INT < 33) {
            NotificationManagerCompat.from(context).notify("fulllab_bluetooth", 0, builder.build());
        }
    }

    public static void savePreference(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * A data de hoje: o "mais tarde" do alerta vale até o dia mudar.
     */
    public static String getTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * Modo full: o cliente autorizou o uso dos dados na intervenção do FullLab.
     */
    public static boolean isFullModeActive(Context context) {
        return getCustomerPreferences(context).getBoolean("aceitouAutorizacaoDadosFullLab", false);
    }

    /**
     * O cliente recusou a autorização na intervenção do FullLab.
     */
    public static boolean hasLeftFullMode(Context context) {
        return getCustomerPreferences(context).getBoolean("cancelouAutorizacaoDadosFullLab", false);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getString(R.string.preferencias), Context.MODE_PRIVATE);
    }

    /**
     * As mesmas preferências, por cliente, em que a intervenção grava a resposta.
     */
    private static SharedPreferences getCustomerPreferences(Context context) {
        Customer customer = new Customer(context);
        return context.getSharedPreferences(String.valueOf(customer.getId()), Context.MODE_PRIVATE);
    }
}
