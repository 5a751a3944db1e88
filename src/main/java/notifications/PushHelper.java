package notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import app.account.StringIds;
import app.fulllab.FullLabUtil;

/**
 * Decide e prepara o registro do aparelho no push de proximidade (FullLab).
 */
public final class PushHelper {

    private PushHelper() {
    }

    /**
     * O registro só faz sentido quando o FullLab existe neste app e neste aparelho.
     */
    public static boolean shouldRegisterPush(Context context) {
        return FullLabUtil.isAvailable(context);
    }

    /**
     * Cria o canal em que as mensagens de push são mostradas (a partir do Android 8). Criar de
     * novo um canal existente não muda o que o usuário escolheu para ele.
     */
    public static void enablePush(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(context.getString(StringIds.channelId),
                    context.getString(StringIds.channelName), NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(context.getString(StringIds.channelDescription));
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    /**
     * O cliente de sincronização depende do Google Play Services.
     */
    public static boolean hasPlayServices(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}
