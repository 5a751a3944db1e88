/*
 * Sets up process-wide state in onCreate and exposes it through static accessors. onCreate stores
 * the instance and application context, runs AppInitializer, derives the package name, builds the
 * ScreenNavigator used as the screen factory, fills the feature map, optionally registers for push
 * and installs the HTTP cache. The static getters that read appContext, apiClient or featureFlags
 * work only after onCreate has run. Boolean feature switches are read from resources on each call,
 * and several differently named accessors return the same switch. The push token is kept in shared
 * preferences under "gcmToken".
 */
package br.com.ralratro.mobitsplaza;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import app.account.BoolRes;
import app.account.StringIds;
import app.account.StyleIds;
import app.util.IntentHelper;
import app.util.NavigationMenu;
import app.util.ScreenNavigator;

import push.PushClient;
import push.PushMessage;
import push.PushRegistration;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import notifications.MessageNotifier;
import notifications.PushHelper;

import startup.AppInitializer;

public class RalratroPlazaApplication extends Application {

    public static int appType = StyleIds.appTheme;

    private PushClient syncClient;

    /**
     * This field and cachedResourceTextK are filled lazily by their getters and then kept for the
     * life of the process.
     */
    private static String cachedResourceTextL;

    private static Context appContext;
    private static PushRegistration pushRegistration;

    protected static ScreenNavigator apiClient;

    private static HashMap<String, Boolean> featureFlags;

    public static String packageName;

    private static String cachedResourceTextK;

    private static RalratroPlazaApplication instance;


    public static String getApiKeyName() {
        return "MP_API_KEY";
    }

    /**
     * Configura e habilita o cache de respostas HTTP.
     */
    @SuppressLint("NewApi")
    private void enableHttpCache() {
        // HttpResponseCache.install is looked up and called by reflection, with an "http"
        // directory under the app cache dir and a size of 15 × 1024 × 1024 = 15,728,640 bytes. Any
        // exception is swallowed, so where the class is unavailable the app simply runs with no
        // response cache.
        try {
            File httpCacheDir = new File(this.getCacheDir(), "http");
            Class.forName("android.net.http.HttpResponseCache")
                .getMethod("install", File.class, long.class)
                .invoke(null, httpCacheDir, 15L * 1024 * 1024);
        } catch (Exception httpResponseCacheNotAvailable) {
        }
    }

    public static String getCachedResourceTextL() {
        // The resource is read once, on the first call, and returned from the field afterwards.
        // appContext must already be set.
        if (cachedResourceTextL == null) {
            cachedResourceTextL = getAppContext().getResources().getString(StringIds.resourceTextL);
        }

        return cachedResourceTextL;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getCachedResourceTextK() {
        if (cachedResourceTextK == null) {
            cachedResourceTextK = getAppContext().getResources().getString(StringIds.resourceTextK);
        }

        return cachedResourceTextK;
    }

    /**
     * getApiClient and getFactory return the same ScreenNavigator, which is null until onCreate
     * creates it.
     */
    public static ScreenNavigator getApiClient() {
        return apiClient;
    }

    public static ScreenNavigator getFactory() {
        return apiClient;
    }

    public static RalratroPlazaApplication getInstance() {
        return instance;
    }

    // The screen factory's lookup, reached through the application instance.

    public <T> T resolveActivity(Class<?> type) {
        // resolveActivity, resolve, getCustomizedInstance, getCustomActivity and getImplementation
        // all delegate to createActivity; only createFragment uses the fragment lookup. The result
        // is returned as whatever T the caller assigns it to.
        return apiClient.createActivity(type);
    }

    public <T> T resolve(Class<?> type) {
        return apiClient.createActivity(type);
    }

    public <T> T createFragment(Class<?> type) {
        return apiClient.createFragment(type);
    }

    public <T> T getCustomizedInstance(Class<?> type) {
        return apiClient.createActivity(type);
    }

    public <T> T getCustomActivity(Class<?> type) {
        return apiClient.createActivity(type);
    }

    public <T> T getImplementation(Class<?> type) {
        return apiClient.createActivity(type);
    }

    /**
     * Returns null when no token has been saved, or after saveGcmToken stored null. It reads the
     * same preferences file, named by a string resource, that saveGcmToken writes to.
     */
    public static String getGcmToken(Context context) {
        SharedPreferences sharedPreferences =
            context.getSharedPreferences(context.getString(StringIds.preferencesFileName), Context.MODE_PRIVATE);
        return sharedPreferences.getString("gcmToken", null);
    }

    /**
     * The push token is what identifies this device to the server.
     */
    public static String getDeviceToken(Context context) {
        return getGcmToken(context);
    }

    /**
     * Each flag accessor reads its boolean resource on every call rather than caching the value.
     */
    public static boolean isFlagM() {
        return getAppContext().getResources().getBoolean(BoolRes.flagM);
    }

    public static boolean isFlagN() {
        return getAppContext().getResources().getBoolean(BoolRes.flagN);
    }

    public static boolean isFlagO() {
        return getAppContext().getResources().getBoolean(BoolRes.flagO);
    }

    // Named feature flags. flagO enables coupons and flagQ/flagR the two loyalty coupon kinds
    // (GeofenceWorker notifies a loyalty coupon only with isAnyFlagEnabled); the other letters are
    // matched to the remaining features.

    public static boolean isCouponEnabled() {
        return isFlagO();
    }

    public static boolean isCuponsHabilitado() {
        return isFlagO();
    }

    public static boolean isLoyaltyCouponEnabled() {
        return isAnyFlagEnabled();
    }

    public static boolean isModalityCouponsEnabled() {
        return isFlagQ();
    }

    public static boolean isLoyaltyBenefitsEnabled() {
        return isFlagR();
    }

    public static boolean isLoyaltyEnabled() {
        return isFlagM();
    }

    public static boolean isFidelidadeAtiva() {
        return isFlagM();
    }

    public static boolean isNovoFluxo() {
        return isFlagN();
    }

    public static boolean usaLoginPorCpf() {
        return isFlagT();
    }

    public static boolean isCpfLogin() {
        return isFlagT();
    }

    public static boolean usaLoginPorEmail() {
        return isFlagU();
    }


    public static boolean isAnyFlagEnabled() {
        return isFlagR() || isFlagQ();
    }

    public static boolean isFlagQ() {
        return getAppContext().getResources().getBoolean(BoolRes.flagQ);
    }

    public static boolean isFlagR() {
        return getAppContext().getResources().getBoolean(BoolRes.flagR);
    }


    /**
     * Reads the "POSSUI_FIDELIDADE" entry from the application's manifest meta-data, defaulting to
     * false. If the package cannot be found, the stack trace is printed and false is returned.
     */
    public static boolean hasLoyaltyProgram() {
        ApplicationInfo ai = null;
        boolean isFidelity = false;
        try {
            ai = getAppContext().getPackageManager().getApplicationInfo(getAppContext().getPackageName(),
                PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            isFidelity = aBundle.getBoolean("POSSUI_FIDELIDADE", false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isFidelity;
    }

    public static boolean isFlagT() {
        return getAppContext().getResources().getBoolean(BoolRes.flagT);
    }

    public static boolean isFlagU() {
        return getAppContext().getResources().getBoolean(BoolRes.flagU);
    }

    /**
     * verifica no hashmap de flags se existe a chave com o nome passado como parâmetro e retorna seu valor
     */
    public static boolean isFeatureEnabled(String flag) {
        // Returns false for any name not in the map. With the default createFeatureMap, only
        // "favoritos" is present, and its value is true.
        return featureFlags.containsKey(flag) ? featureFlags.get(flag) : false;

    }

    private static void setAppContext(Context context) {
        RalratroPlazaApplication.appContext = context;
    }

    /**
     * Salva o token do Google Cloud Messaging nas configurações compartilhadas da
     * aplicação.
     *
     * @param gcmToken O token a ser salvo ou null para apagá-lo.
     * @return Se a operação foi bem-sucedida.
     */
    public static boolean saveGcmToken(String gcmToken) {
        // An empty token is treated like null, and putString with a null value removes the key, so
        // both inputs clear the stored token. commit writes synchronously and returns whether the
        // write succeeded.
        if (gcmToken != null && gcmToken.isEmpty()) {
            gcmToken = null;
        }
        SharedPreferences sharedPreferences =
            appContext.getSharedPreferences(appContext.getString(StringIds.preferencesFileName), Context.MODE_PRIVATE);

        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putString("gcmToken", gcmToken);
        return sharedPreferencesEditor.commit();
    }

    public static boolean isConnected() {
        return isNetworkConnected();
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // When there is no active network, the method returns false rather than throwing.
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Being protected, this can be overridden by a subclass to supply another flag set; onCreate
     * stores whatever it returns.
     */
    protected HashMap<String, Boolean> createFeatureMap() {
        HashMap<String, Boolean> flags = new HashMap<String, Boolean>();
        flags.put("favoritos", true);
        return flags;
    }

    public NavigationMenu createRequest(BaseActivity activity, Class<?> clazz) {
        return new NavigationMenu(activity, clazz);
    }

    /**
     * Synchronization plus the null check ensure the push client is built at most once, and only
     * when PushHelper reports Play Services. Connecting triggers register, a successful
     * registration is confirmed, a failed one is cancelled, and incoming messages go to
     * MessageNotifier.showMessages. Each listener uses the static pushRegistration rather than the
     * registration it receives, so that field must be assigned before the client connects.
     */
    public synchronized void setupSyncClient() {
        if (syncClient == null) {
            if (PushHelper.hasPlayServices(this)) {
                syncClient = new PushClient(this);
                syncClient.setConnectListener(new PushClient.ConnectListener() {
                    @Override
                    public void onConnected() {
                        syncClient.register(pushRegistration);
                    }
                });
                syncClient.setPushListener(new PushClient.PushListener() {

                    @Override
                    public void onRegistered(PushRegistration registration) {
                        syncClient.confirm(pushRegistration);
                    }

                    @Override
                    public void onRegistrationFailed(PushRegistration registration, List<PushMessage> messages) {
                        syncClient.cancel(pushRegistration);
                    }
                });
                syncClient.setMessageListener(new PushClient.MessageListener() {

                    @Override
                    public void onMessages(PushRegistration registration, List<PushMessage> messages) {
                        new MessageNotifier(getAppContext()).showMessages(messages);
                    }
                });
            }
        }
    }

    /**
     * Sobrescreve a função onCreate da classe Application para guardar o context da aplicação
     * e inicializar os componentes globais
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // instance is assigned before AppInitializer runs, so getInstance already works inside it,
        // but appContext is set only afterwards.
        instance = this;
        AppInitializer.initialize(this);
        setAppContext(getApplicationContext());
        IntentHelper.storeDeviceId(this);

        try {
            // Class.forName loads and initializes AsyncTask here, on the thread running
            // Application.onCreate. A missing class only prints a stack trace.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Package.toString() gives "package br.com.ralratro.mobitsplaza". Removing "package" and
        // trimming leaves "br.com.ralratro.mobitsplaza".
        packageName = RalratroPlazaApplication.class.getPackage().toString().replace(
            "package", "").trim();

        // The navigator needs appContext and packageName, which is why it is created after both
        // are assigned.
        apiClient = new ScreenNavigator(getAppContext(),
            RalratroPlazaApplication.packageName);

        featureFlags = createFeatureMap();

        // register to push
        if (PushHelper.shouldRegisterPush(this)) {
            // pushRegistration is built from two string resources, the second parsed by
            // UUID.fromString, which throws on a malformed value. It is assigned before
            // setupSyncClient so the listeners find it set.
            PushHelper.enablePush(this);

            pushRegistration =
                new PushRegistration(appContext.getString(StringIds.pushApplicationName),
                    UUID.fromString(appContext.getString(StringIds.pushApplicationUuid)), null, null);

            setupSyncClient();
        }

        enableHttpCache();

    }

}
