/*
 * Handles one geofence event handed over as WorkManager input data. doWork logs errors and
 * re-registers geofences when they are reported unavailable. On an entry transition it may start
 * the sync client, logs an analytics event and starts an AlertRequest with this worker as its
 * listener. On success, conexaoRetornouComSucesso builds the channel list and dispatches on the
 * alert's version and type to one show method. Each show method pre-increments the shared counter
 * to get a distinct request code and notification id; those with images post through a
 * NotificationTask that loads the bitmap off the main thread.
 */
package br.com.ralratro.mobitsplaza.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import br.com.ralratro.mobitsplaza.DestaquesActivity;
import br.com.ralratro.mobitsplaza.EventoActivity;
import br.com.ralratro.mobitsplaza.ListarCuponsActivity;
import br.com.ralratro.mobitsplaza.ListarEventosActivity;
import br.com.ralratro.mobitsplaza.ListarLojasActivity;
import br.com.ralratro.mobitsplaza.ListarLojasAlimentacaoActivity;
import br.com.ralratro.mobitsplaza.ListarPromocoesActivity;
import br.com.ralratro.mobitsplaza.LojaActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.PromocaoActivity;
import br.com.ralratro.mobitsplaza.SplashActivity;
import br.com.ralratro.mobitsplaza.VerCupomActivity;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.account.StringIds;
import app.account.ResourceIds;

import app.fulllab.FullLabUtil;

import app.model.Alert;
import app.model.Coupon;
import app.model.Customer;
import app.model.Event;
import app.model.Promo;
import app.model.Store;

import app.request.AlertRequest;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;

import app.helper.AppStateHelper;

import app.util.AnalyticsHelper;
import app.util.BitmapLoader;
import app.util.GeofenceErrorMessages;
import app.util.GeofenceManager;
import app.util.IntentHelper;
import app.util.ShoppingSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Worker que trata os eventos de status do geofence (área de geolocalização) do shopping e exibe
 * as notificações recebidas.
 */

public class GeofenceWorker extends Worker implements ConnectionListener {

    /**
     * Set at the start of doWork and read by every show, post and callback method, so doWork must
     * run before any of them.
     */
    private Context context;
    /**
     * Static, so all worker instances in the process share it. Each notification path
     * pre-increments it, which gives every PendingIntent its own request code, so a later alert
     * does not overwrite an earlier one's extras under FLAG_UPDATE_CURRENT. Example: at 4, a promo
     * alert uses request code 5 and notification id 5.
     */
    private static int notificationCounter;
    /**
     * Registered with the system on every post. It is rebuilt with one channel in
     * conexaoRetornouComSucesso before any show method runs.
     */
    private List<NotificationChannel> notificationChannels;

    public GeofenceWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    private AlertRequest geofenceClient;

    /**
     * Logs a view event for the promo, picks the screen to open, and posts the notification with
     * the promo image through a NotificationTask.
     */
    private void showPromoNotification(Alert alert) {

        Bundle bundle = new Bundle();
        bundle.putString("categoria", AnalyticsHelper.shortenTitle(context.getString(StringIds.CATEGORY_NAME)));
        bundle.putString("item_nome", AnalyticsHelper.shortenTitle(((Promo) alert.getItem()).getName()));
        FirebaseAnalytics.getInstance(context).logEvent("ver_item", bundle);

        Promo promo = ((Promo) alert.getItem());

        Class<?> activityType;
        Intent targetIntent = null;

        // For promos available in the app, AppStateHelper builds the target intent from the promo
        // id, the session cookie and customer.getCpf(). The activity class is then loaded from the
        // name that this intent resolves to.
        if (promo.isAvailableInApp()) {
            try {
                Customer customer = new Customer(context);
                targetIntent = AppStateHelper.buildPromoIntent(context, promo.getId(), promo.isAvailableInApp(), ShoppingSession.getCookie(context), customer.getCpf());

                if (targetIntent != null) {
                    activityType = Class.forName(targetIntent.resolveActivityInfo(context.getPackageManager(), PackageManager.GET_ACTIVITIES).name);

                }else{
                    activityType = RalratroPlazaApplication.getApiClient().resolveActivity(PromocaoActivity.class).getClass();
                }
            } catch (ClassNotFoundException e1) {
                // If the resolved class cannot be loaded, this falls back to the promo activity
                // and clears targetIntent so that the plain intent below is built.
                e1.printStackTrace();
                activityType = RalratroPlazaApplication.getApiClient().resolveActivity(PromocaoActivity.class).getClass();
                targetIntent = null;
            }
        } else {
            // Promos not available in the app always open the promo activity.
            activityType = RalratroPlazaApplication.getApiClient().resolveActivity(PromocaoActivity.class).getClass();
        }

        
        // Every fallback path arrives here with a null intent, so a plain intent to activityType
        // is built that carries the promo under 'promocao'.
        if(targetIntent == null) {
            targetIntent = new Intent(getApplicationContext(), activityType);
            targetIntent.putExtra("promocao", ((Promo) alert.getItem()));

        }
        
        // The stack is DestaquesActivity, then ListarPromocoesActivity, then the target, so Up
        // from the target steps back through those two screens.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        // cria a pilha de atividades para o botao 'UP' e a propria atividade
        stackBuilder.addNextIntent(new Intent(context, RalratroPlazaApplication.getApiClient().resolveActivity(DestaquesActivity.class).getClass()));
        stackBuilder.addNextIntent(new Intent(context, RalratroPlazaApplication.getApiClient().resolveActivity(ListarPromocoesActivity.class).getClass()));
        stackBuilder.addNextIntent(targetIntent);

        // The increment must come before the task is constructed: NotificationTask copies
        // notificationCounter at construction, so the notification id equals this request code.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(++notificationCounter, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationTask task = new NotificationTask();
        task.setPendingIntent(resultPendingIntent);
        task.setTitle(alert.getTitle());
        task.setImageUrl(resolveImageUrl(promo.getImageUrl()));
        task.setChannelId(context.getString(StringIds.APP_NAME));
        // Returns at once; the notification is posted later from onPostExecute, once the image
        // download ends.
        task.execute();

    }

    /**
     * Turns an item image path into a loadable URL. Null or empty gives null, and a value starting
     * with 'http' (https included) is kept. Anything else is appended to the cached base text with
     * no separator added, so 'lojas/a.png' becomes base + 'lojas/a.png' and the base must carry
     * any needed slash.
     */
    private String resolveImageUrl(String imageUrl) {
        if (imageUrl != null && imageUrl.isEmpty() == false) {
            if (imageUrl.startsWith("http")) {
                // nao altera a URL de imagem se ela nao for relativa
                return imageUrl;
            } else {
                String baseK = RalratroPlazaApplication.getCachedResourceTextK();
                return baseK.concat(imageUrl);
            }
        }

        return null;
    }

    /**
     * A one-shot task whose setters must all be called before execute. doInBackground ignores its
     * parameters and only downloads the bitmap; onPostExecute posts on the main thread.
     */
    private class NotificationTask extends AsyncTask<String, Void, String> {

        private Bitmap bitmap;
        private String imageUrl;
        private String title;
        private PendingIntent pendingIntent;
        private String channelId;
        /**
         * Captured right after the caller's pre-increment, so another alert that bumps the counter
         * during the download cannot change this notification's id.
         */
        private final int notificationId = notificationCounter;

        @Override
        protected String doInBackground(String... params) {

            // A null bitmap is acceptable here, because postNotification then keeps the plain text
            // style.
            this.bitmap = BitmapLoader.loadBitmapFromUrl(imageUrl);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            postNotification(pendingIntent, title, bitmap, channelId, notificationId);
            super.onPostExecute(result);
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPendingIntent(PendingIntent pendingIntent) {
            this.pendingIntent = pendingIntent;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

    }

    /**
     * Only queues the channel; it is registered with the system when a notification is posted.
     */
    private void addNotificationChannel(String id, String name) {
        NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannels.add(notificationChannel);
    }

    /**
     * Used by the text-only paths. It takes the current counter, which those callers have just
     * pre-incremented, as the notification id.
     */
    private void postNotification(@NonNull PendingIntent pendingIntent, String title, Bitmap imageBitmap, String channelId) {
        postNotification(pendingIntent, title, imageBitmap, channelId, notificationCounter);
    }

    private void postNotification(@NonNull PendingIntent pendingIntent, String title, Bitmap imageBitmap, String channelId, int notificationId) {

        // cria uma notificacao grande

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels are created before notify so that channelId exists on the system. This relies
        // on notificationChannels having been filled in conexaoRetornouComSucesso.
        notificationManager.createNotificationChannels(notificationChannels);

        NotificationCompat.Builder mBuilder = createChannelBuilder(channelId);

        mBuilder.setContentText(title);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(title));

        // With an image, the big-picture style replaces the big-text style set above and shows the
        // title as its summary.
        if (imageBitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(imageBitmap);
            bigPictureStyle.setSummaryText(title);
            mBuilder.setStyle(bigPictureStyle);
        }
        notificationManager.notify(notificationId, mBuilder.build());
    }

    /**
     * Shared builder with the small icon, the fixed title string and auto-cancel, so a tap
     * dismisses the notification. Callers set the content text and intent.
     */
    private NotificationCompat.Builder createChannelBuilder(String channelId) {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);
        mBuilder.setSmallIcon(ResourceIds.NOTIFICATION_ICON);
        mBuilder.setContentTitle(context.getString(StringIds.NOTIFICATION_TITLE));
        mBuilder.setAutoCancel(true);

        mBuilder.setColor(-1);
        return mBuilder;
    }

    private void postNotificationWithoutImage(@NonNull PendingIntent pendingIntent, String title, String channelId) {
        // cria uma notificacao simples
        postNotification(pendingIntent, title, null, channelId);

    }

    /**
     * Used when the alert's version is newer. The stack puts SplashActivity, marked as coming from
     * a push and carrying the message, under an ACTION_VIEW intent for the alert URL, so the URL
     * handler opens on top. It posts without an image.
     */
    private void showPushNotification(Alert alert) {
        Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(alert.getUrl()));
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        Intent newIntent = new Intent(getApplicationContext(), SplashActivity.class);
        newIntent.putExtra("veioDePush", true);
        newIntent.putExtra("textoNotificacao", alert.getMessage());

        stackBuilder.addNextIntent(newIntent);
        stackBuilder.addNextIntent(mIntent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(++notificationCounter, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        postNotificationWithoutImage(pendingIntent, alert.getMessage(), context.getString(StringIds.APP_NAME));
    }

    /**
     * Like the promo path but with no AppStateHelper branch. It always opens the coupon screen,
     * marked as coming from a push.
     */
    private void showCouponNotification(Alert alert) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", AnalyticsHelper.shortenTitle(context.getString(StringIds.CATEGORY_NAME)));
        bundle.putString("item_nome", AnalyticsHelper.shortenTitle(((Coupon) alert.getItem()).getName()));
        FirebaseAnalytics.getInstance(context).logEvent("ver_item", bundle);

        final Class<?> activityType = RalratroPlazaApplication.getApiClient().resolveActivity(VerCupomActivity.class).getClass();
        Intent targetIntent = new Intent(getApplicationContext(), activityType);
        targetIntent.putExtra("cupom", (Coupon) alert.getItem());
        targetIntent.putExtra("veioDePush", true);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // cria a pilha de atividades para o botao 'UP' e a propria atividade
        Intent destaquesActivity = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolveActivity(DestaquesActivity.class).getClass());
        stackBuilder.addNextIntent(destaquesActivity);
        // Only coupons of type 'padrao' get the coupon list between the highlights screen and the
        // coupon; other types, and null, go straight to the coupon.
        if (((Coupon) alert.getItem()).getType() != null && ((Coupon) alert.getItem()).getType().equals("padrao")) {

            Intent listarCuponsActivity = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolveActivity(ListarCuponsActivity.class).getClass());
            stackBuilder.addNextIntent(listarCuponsActivity);
        }
        stackBuilder.addNextIntent(targetIntent);

        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(++notificationCounter, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationTask task = new NotificationTask();
        task.setPendingIntent(resultPendingIntent);
        task.setTitle(alert.getTitle());
        task.setImageUrl(resolveImageUrl(((Coupon) alert.getItem()).getImageUrl()));
        task.setChannelId(context.getString(StringIds.APP_NAME));
        task.execute();
    }

    /**
     * The stack is highlights, then event list, then event screen, and the title also travels as
     * 'textoNotificacao'.
     */
    private void showEventNotification(Alert alert) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", AnalyticsHelper.shortenTitle(context.getString(StringIds.CATEGORY_NAME)));
        bundle.putString("item_nome", AnalyticsHelper.shortenTitle(((Event) alert.getItem()).getName()));
        FirebaseAnalytics.getInstance(context).logEvent("ver_item", bundle);
        final Class<?> activityType = RalratroPlazaApplication.getApiClient().resolveActivity(EventoActivity.class).getClass();
        Intent targetIntent = new Intent(getApplicationContext(), activityType);
        targetIntent.putExtra("evento", (Event) alert.getItem());
        targetIntent.putExtra("textoNotificacao", alert.getTitle());
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // cria a pilha de atividades para o botao 'UP' e a propria atividade
        Intent destaquesActivity = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolveActivity(DestaquesActivity.class).getClass());
        stackBuilder.addNextIntent(destaquesActivity);
        Intent listarEventosActivity = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolveActivity(ListarEventosActivity.class).getClass());
        stackBuilder.addNextIntent(listarEventosActivity);
        stackBuilder.addNextIntent(targetIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(++notificationCounter, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationTask task = new NotificationTask();
        task.setPendingIntent(resultPendingIntent);
        task.setTitle(alert.getTitle());
        task.setImageUrl(resolveImageUrl(((Event) alert.getItem()).getImage()));
        task.setChannelId(context.getString(StringIds.APP_NAME));
        task.execute();
    }

    /**
     * Fallback for alerts without a type. It posts synchronously without an image and opens
     * DestaquesActivity.
     */
    private void showDefaultNotification(Alert alert, String channelId) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", AnalyticsHelper.shortenTitle(context.getString(StringIds.CATEGORY_NAME)));
        bundle.putString("item_nome", AnalyticsHelper.shortenTitle(alert.getTitle()));
        FirebaseAnalytics.getInstance(context).logEvent("ver_item", bundle);
        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolveActivity(DestaquesActivity.class).getClass());
        resultIntent.putExtra("veioDePush", true);
        resultIntent.putExtra("textoNotificacao", alert.getTitle());

        // CLEAR_TOP with SINGLE_TOP reuses a running DestaquesActivity and clears the activities
        // above it instead of stacking a new instance.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Unlike the stack-based paths, FLAG_CANCEL_CURRENT cancels any matching existing
        // PendingIntent and replaces it. The pre-incremented counter also serves as the notify id
        // below.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), ++notificationCounter, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder = createChannelBuilder(channelId);

        mBuilder.setContentText(alert.getTitle());
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(alert.getTitle()));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannels(notificationChannels);
        notificationManager.notify(notificationCounter, mBuilder.build());
    }

    /**
     * Store alerts post without an image. The list screen in the stack is the food-store list when
     * isFoodStore is true, and both the list and store intents carry the store's area.
     */
    private void showStoreNotification(Alert alert) {
        Store store = (Store) alert.getItem();
        Bundle bundle = new Bundle();
        bundle.putString("categoria", AnalyticsHelper.shortenTitle(context.getString(StringIds.CATEGORY_NAME)));
        bundle.putString("item_nome", AnalyticsHelper.shortenTitle(store.getName()));
        FirebaseAnalytics.getInstance(context).logEvent("ver_item", bundle);
        final Class<?> activityType = RalratroPlazaApplication.getApiClient().resolveActivity(LojaActivity.class).getClass();
        Intent targetIntent = new Intent(getApplicationContext(), activityType);
        targetIntent.putExtra("loja", store);
        targetIntent.putExtra("area", store.getArea());

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // cria a pilha de atividades para o botao 'UP' e a propria atividade
        Intent destaquesActivity = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolveActivity(DestaquesActivity.class).getClass());
        stackBuilder.addNextIntent(destaquesActivity);
        Intent listarLojasActivity;
        if (store.isFoodStore()) {
            listarLojasActivity = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolveActivity(ListarLojasAlimentacaoActivity.class).getClass());
        } else {
            listarLojasActivity = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolveActivity(ListarLojasActivity.class).getClass());
        }
        listarLojasActivity.putExtra("area", store.getArea());
        stackBuilder.addNextIntent(listarLojasActivity);
        stackBuilder.addNextIntent(targetIntent);

        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(++notificationCounter, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        postNotificationWithoutImage(resultPendingIntent, alert.getTitle(), context.getString(StringIds.APP_NAME));
    }

    @Override
    public void conexaoRetornouComErro(BaseRequestTask request) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", AnalyticsHelper.shortenTitle(context.getString(StringIds.CATEGORY_NAME)));
        FirebaseAnalytics.getInstance(context).logEvent("aproximacao_shopping_concluido", bundle);
    }

    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask request) {
        // A null result ends handling before any channel is built.
        Alert alert = (Alert) request.getResult();

        if (alert == null) {
            return;
        }

        // Rebuilt on each success so that it holds exactly one channel, whose id is the app name
        // string that every show path passes as the channel id.
        this.notificationChannels = new ArrayList<>();
        this.addNotificationChannel(this.context.getString(StringIds.APP_NAME), this.context.getString(StringIds.CHANNEL_NAME));

        // The version check wins over the type: a newer-version alert always becomes the push
        // notification.
        if (IntentHelper.isNewerVersion(alert.getVersion())) {
            showPushNotification(alert);
        } else {

            if (alert.getType() != null) {

                // Types match case-insensitively, and a type other than loja, promo, cupom or
                // evento posts nothing.
                if (alert.getType().equalsIgnoreCase("loja")) {
                    showStoreNotification(alert);
                } else if (alert.getType().equalsIgnoreCase("promo")) {
                    showPromoNotification(alert);
                } else if (alert.getType().equalsIgnoreCase("cupom")) {

                    // The two checks below exclude each other on the coupon type, so one coupon
                    // yields at most one notification. Types other than 'fidelidade', null
                    // included, need isFlagO to be true. 'fidelidade' needs a loyalty program and
                    // at least one flag enabled.
                    Coupon coupon = ((Coupon) alert.getItem());

                    // se o cupom nao eh de fidelidade e a flag-o padrao esta desativada,
                    // nao gera notificacao!
                    if( ((coupon.getType() == null) ||  (coupon.getType() != null && !coupon.getType().equals("fidelidade"))) && RalratroPlazaApplication.isFlagO()) {
                        showCouponNotification(alert);
                    }

                    // cupom de fidelidade: so exibe notificacao quando o programa de fidelidade
                    // esta disponivel e alguma das flags esta habilitada
                    if(coupon.getType() != null && coupon.getType().equals("fidelidade")
                            && RalratroPlazaApplication.hasLoyaltyProgram()
                            && RalratroPlazaApplication.isAnyFlagEnabled()) {
                        showCouponNotification(alert);
                    }
                } else if (alert.getType().equalsIgnoreCase("evento")) {
                    showEventNotification(alert);
                }
            } else {
                showDefaultNotification(alert, this.context.getString(StringIds.APP_NAME));
            }
        }

    }

    /**
     * Sets the shared context first, because the callbacks and show methods read it. It then
     * handles the error part and the transition part independently of each other.
     */
    @NonNull
    @Override
    public Result doWork() {

        context = RalratroPlazaApplication.getAppContext();

        String token = RalratroPlazaApplication.getGcmToken(getApplicationContext());

        // Missing input counts as an error (the default is true) with code 0, so bare input still
        // goes through the error logging.
        boolean hasError = getInputData().getBoolean("geofencing_event_has_error", true);
        int errorCode = getInputData().getInt("geofencing_event_error_code", 0);

        if (hasError) {
            Log.e("geofence", "Erro ai iniciar serviço" + errorCode);

            Log.e("geofence", GeofenceErrorMessages.getErrorMessage(this.context, errorCode));

            // Only GEOFENCE_NOT_AVAILABLE triggers re-registration; other codes are just logged.
            // In both cases processing continues to the transition check.
            if (errorCode == GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE) {
                Log.e("geofence", "vai registrar o Geofence novamente");
                GeofenceManager geofenceManager = new GeofenceManager();
                geofenceManager.start(context);
            }
        }

        // A missing transition defaults to 0, which matches no Geofence transition constant, so
        // only the error part has any effect.
        int geofenceTransition = getInputData().getInt("geofencing_event_transition", 0);

        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {

            // Sync setup needs location on, permissions granted and Bluetooth enabled; with
            // Bluetooth off it asks for Bluetooth to be enabled instead. The alert request below
            // runs whatever these checks decide.
            if (FullLabUtil.isLocationEnabled(getApplicationContext())) {
                if (FullLabUtil.hasPermissions(context)) {
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (bluetoothAdapter.isEnabled()) {
                        ((RalratroPlazaApplication) getApplicationContext()).setupSyncClient();

                    } else {
                        FullLabUtil.requestBluetoothEnable(context);
                    }
                }
            }

            Log.i("geofence", "chegou no shopping");

            Bundle bundle = new Bundle();
            bundle.putString("categoria", AnalyticsHelper.shortenTitle(context.getString(StringIds.CATEGORY_NAME)));
            FirebaseAnalytics.getInstance(context).logEvent("aproximacao_shopping_iniciado", bundle);

            // This worker is the listener, so the outcome returns through
            // conexaoRetornouComSucesso or conexaoRetornouComErro, and the token fetched above is
            // used only here.
            geofenceClient = new AlertRequest(this, token, ShoppingSession.getCookie(context));
            geofenceClient.startRequest();

        }

        return Result.success();
    }

}
