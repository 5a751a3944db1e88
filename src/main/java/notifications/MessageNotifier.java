/*
 * Shows each push message as its own notification, and tapping it opens the activity that the API
 * client resolves for DestaquesActivity, with the message text and any URL as extras. showMessages
 * checks the notification permission once on API 33 and later, then passes each message to
 * showMessage. A static counter shared by every instance gives each notification and its
 * PendingIntent a fresh id.
 */
package notifications;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.List;

import app.account.ResourceIds;
import app.account.StringIds;
import br.com.ralratro.mobitsplaza.DestaquesActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import push.PushMessage;

/**
 * Mostra as mensagens do push de proximidade como notificações. Tocar numa delas abre a tela
 * inicial com o texto da mensagem e, se houver, a página da oferta.
 */
public class MessageNotifier {

    /**
     * Incremented before use, so the first id is 1. Distinct request codes stop
     * FLAG_UPDATE_CURRENT from overwriting the extras of a notification that is still shown.
     */
    private static int notificationCounter;

    private final Context context;

    public MessageNotifier(Context context) {
        this.context = context;
    }

    public void showMessages(List<PushMessage> messages) {
        // Sem a permissão (Android 13+) nada é mostrado.
        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        for (PushMessage message : messages) {
            showMessage(message);
        }
    }

    private void showMessage(PushMessage message) {
        // The target is the runtime class of the object that resolveActivity returns, not
        // DestaquesActivity itself.
        Intent intent = new Intent(context, RalratroPlazaApplication.getApiClient().resolveActivity(DestaquesActivity.class).getClass());
        // NEW_TASK is needed because the context may not be an activity. CLEAR_TOP reuses an
        // existing instance and drops the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("veioDePush", true);
        intent.putExtra("textoNotificacao", message.getText());
        // A null or empty URL adds neither extra, so abreUrlExterno is absent rather than false.
        if (message.getUrl() != null && !message.getUrl().isEmpty()) {
            intent.putExtra("urlExternoNotificacao", message.getUrl());
            intent.putExtra("abreUrlExterno", true);
        }
        // Example: after two earlier messages in this process, the next one gets id 3, both as
        // request code and as notification id.
        int id = ++notificationCounter;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The channel id is the same string resource that PushHelper.enablePush uses to create the
        // channel, so the two must stay in step.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(StringIds.channelId))
                .setSmallIcon(ResourceIds.NOTIFICATION_ICON)
                .setContentTitle(message.getTitle())
                .setContentText(message.getText())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message.getText()))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        // The tag is fixed and the id is always new, so each message adds a notification instead
        // of replacing the last one.
        NotificationManagerCompat.from(context).notify("fulllab_push", id, builder.build());
    }
}
