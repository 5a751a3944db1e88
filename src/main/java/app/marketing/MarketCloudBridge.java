/*
 * Drives a marketing push helper that is looked up by class name at run time, so every call
 * compiles without it and fails soft. Each entry point finds a method by name with reflection and
 * invokes it on an instance from createHelper, which builds a config bundle from resources and
 * calls the helper's static getInstance. The getHelper path also re-syncs push state from the
 * current customer before returning the instance. Errors are logged or printed and swallowed, with
 * fallbacks of null, an empty string or false.
 */
package app.marketing;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;

import app.account.ResourceIds;
import app.account.StringIds;
import app.model.Customer;
import app.util.ShoppingSession;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Acesso por reflexão ao helper do Salesforce Marketing Cloud
 */
public final class MarketCloudBridge {

    /**
     * Ativa ou desativa o recebimento de notificações de marketing
     */
    public static void setPushEnabled(Context context, boolean pushEnabled) {
        new StringBuilder().append("ativaPush: ").append(pushEnabled);
        try {
            // A null helper from createHelper makes invoke throw NullPointerException, which is
            // why that exception is in the catch list.
            final Class helperClass = Class.forName("br.com.ralratro.mobitsplaza.marketcloud.MarketCloudHelper");
            final Method method = helperClass.getMethod("ativaPush", boolean.class);
            method.invoke(createHelper(context), pushEnabled);

            // Analytics
            final Bundle bundle = new Bundle();
            // getContactKey makes a second reflective round trip and gives an empty string when
            // the helper can't be reached.
            bundle.putString("contact_key", getContactKey(context));
            bundle.putString("ativado", context.getString(pushEnabled ? StringIds.pushEnabledLabel : StringIds.pushDisabledLabel));
            // The event is logged only when the reflective call above did not throw.
            FirebaseAnalytics.getInstance(context).logEvent("ativar_push_marketing_cloud", bundle);
        } catch (NullPointerException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
            Log.e("MARKETCLOUD", "ERROR", e);
        }
    }

    public static void updateContactKey(Context context, String contactKey) {
        try {
            final Class helperClass = Class.forName("br.com.ralratro.mobitsplaza.marketcloud.MarketCloudHelper");
            final Method method = helperClass.getMethod("atualizarContactKey", String.class);
            method.invoke(createHelper(context), contactKey);
        } catch (NullPointerException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void updateToken(Context context, String token) {
        new StringBuilder().append("atualizarToken: ").append(token);
        try {
            final Class helperClass = Class.forName("br.com.ralratro.mobitsplaza.marketcloud.MarketCloudHelper");
            final Method method = helperClass.getMethod("atualizarToken", String.class);
            // getHelper runs syncPush first, so updating the token also updates the contact key
            // and the push flag.
            method.invoke(getHelper(context), token);
        } catch (NullPointerException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void syncPush(Customer customer, Context context) {
        final String codigoIntegracao = customer.getIntegrationCode();
        // Push is enabled only for a logged-in customer with a non-empty integration code, and the
        // contact key is set before push is turned on. In every other case push is turned off.
        if (codigoIntegracao != null && !codigoIntegracao.isEmpty() && ShoppingSession.isLoggedIn(context)) {
            updateContactKey(context, codigoIntegracao);
            setPushEnabled(context, true);
        } else {
            setPushEnabled(context, false);
        }
    }

    public static Bundle buildConfigBundle(Context context) {
        final Bundle config = new Bundle();
        // Each value is read from app resources through the given context on every call.
        config.putInt("ic_notificacao", ResourceIds.notificationIcon);
        config.putString("mkt_cloud_app_id", context.getString(StringIds.mktCloudAppId));
        config.putString("mkt_cloud_access_token", context.getString(StringIds.mktCloudAccessToken));
        config.putString("mkt_cloud_server_url", context.getString(StringIds.mktCloudServerUrl));
        config.putString("mkt_cloud_mid", context.getString(StringIds.mktCloudMid));
        config.putString("fcm_sender_id", context.getString(StringIds.fcmSenderId));

        return config;
    }

    public static String getContactKey(Context context) {
        try {
            final Class helperClass = Class.forName("br.com.ralratro.mobitsplaza.marketcloud.MarketCloudHelper");
            final Method method = helperClass.getMethod("getContactKey");
            // The result is only cast to String, so a null from the helper comes back as null, not
            // as an empty string.
            return (String) method.invoke(createHelper(context));

        } catch (NullPointerException | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static Object getHelper(Context context) {
        final Object helper = createHelper(context);
        // syncPush reaches the helper through createHelper, not getHelper, so this extra sync does
        // not loop back here.
        syncPush(new Customer(context), context);
        return helper;
    }

    public static void handleMessage(Context context, RemoteMessage rm) {
        try {
            final Class helperClass = Class.forName("br.com.ralratro.mobitsplaza.marketcloud.MarketCloudHelper");
            final Method method = helperClass.getMethod("handleMessage", RemoteMessage.class);
            method.invoke(getHelper(context), rm);
        } catch (NullPointerException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return instância do helper, ou null se não puder ser obtida
     */
    public static Object createHelper(Context context) {
        final Bundle bundle = buildConfigBundle(context);
        try {
            final Class<?> helperClass = Class.forName("br.com.ralratro.mobitsplaza.marketcloud.MarketCloudHelper");
            final Method method = helperClass.getMethod("getInstance", Context.class, Bundle.class);
            // The static getInstance is invoked with the class as receiver, which reflection
            // ignores for static methods. The cast checks that the result is an instance of the
            // helper class.
            return helperClass.cast(method.invoke(helperClass, context, bundle));
        } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
            // For InvocationTargetException, the cause is the exception thrown inside the helper.
            Log.e("MARKETCLOUD", "getMarketCloudHelper: ", e.getCause());
            return null;
        }
    }

    public static boolean isMarketingCloudPush(Context context, RemoteMessage rm) {
        try {
            final Class helperClass = Class.forName("br.com.ralratro.mobitsplaza.marketcloud.MarketCloudHelper");
            final Method method = helperClass.getMethod("isMarketingCloudPush", RemoteMessage.class);
            final Object result = method.invoke(getHelper(context), rm);
            // A null or non-Boolean result falls through to false.
            if (result instanceof Boolean) {
                return (boolean) result;
            }
        } catch (NullPointerException | ClassNotFoundException
                | IllegalAccessException | InvocationTargetException
                | NoSuchMethodException e) {
            Log.e("MARKETCLOUD", "ERROR", e);
        }
        return false;
    }
}
