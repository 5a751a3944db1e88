/*
 * Connects the app to an external parking payment framework that is reached by reflection.
 * openNepos and openStatementNepos look up an integrator class and pass it the configuration
 * strings plus four dynamic proxies. Each proxy matches the framework's interface calls by method
 * name and sends them to a handler here: the callback handler shows an error dialog, the tracking
 * handler forwards screens and events to the app's analytics, and the analytics handler only logs.
 * The Nepos handler updates paymentConfirmed, records errors and answers podePagarTicketNepos
 * through a blocking customer request. onPaymentReady runs after PaymentProvider has loaded the
 * current client; it refreshes userToken and resets paymentConfirmed, then opens either the
 * statement or the fragment activity.
 */
package parking.wps.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import br.com.ralratro.frameworkestacionamento.Callback;
import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamentoFirebaseListener;
import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamentoNeposListener;
import br.com.ralratro.mobitsplaza.BaseActivity;
import br.com.ralratro.mobitsplaza.EstacionamentoActivity;
import br.com.ralratro.mobitsplaza.FrameworkEstacionamentoFragmentActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import app.account.StringIds;
import app.model.Customer;
import app.parking.ticket.PaymentCallback;
import app.model.Voucher;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.CurrentClientRequest;
import app.util.AnalyticsHelper;
import app.util.RatingPrompt;
import app.util.ShoppingSession;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class NeposPaymentProvider extends PaymentProvider {

    /**
     * These four strings are read once from string resources in the constructor and passed by
     * position into the integrator's open methods, so their order there must match the reflected
     * signature.
     */
    private final String lotId;
    private final String appKey;
    private final String appSecret;
    private final String userId;
    /**
     * Starts as the stored customer's uuid and is refreshed from Customer in onPaymentReady, so
     * openPayment sends whichever uuid was read last.
     */
    private String userToken;
    /**
     * Set true only by the sucessoAoRealizarPagamentoNepos callback, and cleared by onPaymentError
     * and at the start of each onPaymentReady; read through isPaymentConfirmed.
     */
    private boolean paymentConfirmed = false;

    protected NeposPaymentProvider(BaseActivity activity) {
        super(activity);
        lotId = activity.getString(StringIds.parkingNeposIdEstacionamento);
        appKey = activity.getString(StringIds.parkingNeposUrlGateway);
        appSecret = activity.getString(StringIds.parkingTrackingId);
        userToken = new Customer(activity).getUuid();
        userId = activity.getString(StringIds.parkingNomeGaragem);
    }

    @Override
    public boolean isAvailable(Context context) {
        // Always true, whatever the context, unlike NoPaymentProvider.
        return true;
    }

    @Override
    public boolean needsRegistration() {
        return false;
    }

    private void onCardRecorded(String nomeCartao, String numeroCartao) {
    }

    private void markPaymentSuccess() {
        paymentConfirmed = true;
    }

    private void showReceipt(Activity activity) {
        RatingPrompt.askForRating(activity);
    }

    /**
     * Handles the PaymentCallback proxy and only logs. It expects five arguments for exibiuTela
     * and nine for realizouEvento; a different count is logged rather than thrown. The proxy's
     * result is null for every call, which suits interface methods that return void or an object.
     */
    private static Object handleAnalyticsCall(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("exibiuTela") && args != null) {
            if (args.length == 5) {
                Log.e("teste", "exibiuTelaAnalytics " + ((String) args[0]));

            } else {
                Log.e("IntegradorEstacionament", "exibiuTelaAnalytics tem " + (args.length) + ", mas era esperado 5 parametro");
            }

        }
        if (method.getName().equals("realizouEvento") && args != null) {
            if (args.length == 9) {
                Log.e("teste", "realizouEventoAnalytics" + ((String) args[0]) + " - " + ((String) args[1]));
            } else {
                Log.e("IntegradorEstacionament", "realizouEventoAnalytics tem " + (args.length) + ", mas era esperado 9 parametros");
            }

        }
        return null;
    }

    /**
     * Handles the firebase listener proxy. An exibiuTela call with one argument becomes a screen
     * log, and a realizouEvento call with a name and a Bundle is logged to analytics. Both use the
     * activity stored in this provider, not one given by the framework, and any other argument
     * count is only logged.
     */
    private Object handleTrackingCall(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("exibiuTela") && args != null) {
            if (args.length == 1) {
                Log.e("teste", "exibiuTela " + ((String) args[0]));
                AnalyticsHelper.logScreen(activity, (String) args[0]);
            } else {
                Log.e("IntegradorEstacionament", "exibiuTela tem " + (args.length) + ", mas era esperado 1 parametro");
            }

        }
        if (method.getName().equals("realizouEvento") && args != null) {
            if (args.length == 2) {
                Log.e("teste", "realizouEvento");
                Log.e("teste - realizouEvento", ((String) args[0]) + " - " + ((Bundle) args[1]));
                activity.getAnalytics().logEvent((String) args[0], (Bundle) args[1]);
            } else {
                Log.e("IntegradorEstacionament", "realizouEvento tem " + (args.length) + ", mas era esperado 2 parametros");
            }

        }
        return null;
    }

    /**
     * Dispatches Nepos listener calls by method name. Only podePagarTicketNepos returns a value,
     * the String from checkPaymentAllowed; every other branch returns null. The first five
     * branches require a non-null argument array, while the later ones index args directly and so
     * expect the framework to pass those arguments.
     */
    private Object handleNeposCall(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("sucessoAoRealizarPagamentoNepos") && args != null) {
            markPaymentSuccess();

        } else if (method.getName().equals("sucessoAoSolicitarPagamentoNepos") && args != null) {
            // nothing to do when the payment request succeeds

        } else if (method.getName().equals("erroAoSolicitarPagamentoNepos") && args != null) {
            RatingPrompt.recordError(activity);

        } else if (method.getName().equals("erroAoRealizarPagamentoNepos") && args != null) {
            // Unlike the other error branches, this one also clears paymentConfirmed, through
            // onPaymentError.
            onPaymentError();

        } else if (method.getName().equals("erroAoRealizarConsultaNepos") && args != null) {
            RatingPrompt.recordError(activity);

        } else if (method.getName().equals("cartaoNeposGravadoComBandeira")) {
            String nomeCartao = (String) args[0];
            String numeroCartao = (String) args[1];
            onCardRecorded(nomeCartao, numeroCartao);

        } else if (method.getName().equals("sucessoAoExibirComprovante")) {
            Activity act = (Activity) args[0];
            showReceipt(act);

        } else if (method.getName().equals("podePagarTicketNepos")) {
            // The context must be an Activity, because checkPaymentAllowed casts it to one.
            Context ctx = (Context) args[0];
            String id = (String) args[1];
            return checkPaymentAllowed(ctx, id);

        } else if (method.getName().equals("erroAoGravarCartaoNepos")) {
            RatingPrompt.recordError(activity);
        }
        return null;
    }

    /**
     * Blocks until the current client request finishes, then returns null when the client loads.
     * It returns an empty string when the session is rejected with -401 while the payer activity
     * is still open. Otherwise it returns the request's error message, which covers a -401 that
     * arrives after the payer began finishing. The one-element array lets the anonymous listener
     * write the result.
     */
    private String checkPaymentAllowed(Context context, String mensagem) {
        final String[] retorno = {null};
        final Activity payerActivity = (Activity) context;
        CurrentClientRequest currentClientRequest = new CurrentClientRequest(new ConnectionListener() {

            // Shows the session-expired dialog. Its OK button hands the payer activity to
            // initPresenter on the provider's own activity.
            private void dismissOrFinish(Context context, Activity activity) {
                new AlertDialog.Builder(context)
                        .setTitle(StringIds.errorTitle)
                        .setMessage(StringIds.parkingSessionExpiredMessage)
                        .setPositiveButton(StringIds.okButton, (dialog, which) -> reinitPresenter(activity, dialog, which))
                        .setCancelable(false).show();
            }

            private void reinitPresenter(Activity activity, DialogInterface dialog, int which) {
                NeposPaymentProvider.this.activity.initPresenter(activity);
            }

            @Override
            public void conexaoRetornouComErro(BaseRequestTask task) {
                // -401: the session is no longer valid
                if (task.getError().getCode() == -401 && !payerActivity.isFinishing()) {
                    // Logout runs before the dialog is queued, so the session is already cleared
                    // when initPresenter runs.
                    ShoppingSession.logout(NeposPaymentProvider.this.activity);
                    // Posted to the payer's UI thread so the dialog is built there whichever
                    // thread runs this listener. The empty string is set without waiting for the
                    // dialog.
                    payerActivity.runOnUiThread(() -> dismissOrFinish(context, payerActivity));
                    retorno[0] = "";

                } else {
                    retorno[0] = task.getError().getErrorMessage();
                }
            }

            @Override
            public void conexaoRetornouComSucesso(BaseRequestTask task) {
                Customer customer = (Customer) task.getResult();
                // Saving the loaded customer is the only effect of success; retorno stays null.
                customer.save(NeposPaymentProvider.this.activity);
            }
        }, ShoppingSession.getCookie(activity));
        // Runs the request on the calling thread so the result can be returned directly
        currentClientRequest.onPostExecute(currentClientRequest.doInBackground());
        return retorno[0];
    }

    /**
     * Used for erroAoRealizarPagamentoNepos: records the error for the rating prompt and withdraws
     * any earlier confirmation.
     */
    private void onPaymentError() {
        RatingPrompt.recordError(activity);
        paymentConfirmed = false;
    }

    /**
     * The three proxy factories differ only in their handler. Each proxy implements just the given
     * interface, is loaded through that interface's class loader, and routes every method call to
     * its handler.
     */
    private Object createAnalyticsProxy(Class<?> clazz) {
        return java.lang.reflect.Proxy.newProxyInstance(
                clazz.getClassLoader(),
                new Class[]{clazz},
                (proxy, method, args) -> handleAnalyticsCall(proxy, method, args));
    }

    private Object createFirebaseProxy(Class<?> clazz) {
        return java.lang.reflect.Proxy.newProxyInstance(
                clazz.getClassLoader(),
                new Class[]{clazz},
                (proxy, method, args) -> handleTrackingCall(proxy, method, args));
    }

    private Object createNeposProxy(Class<?> clazz) {
        return java.lang.reflect.Proxy.newProxyInstance(
                clazz.getClassLoader(),
                new Class[]{clazz},
                (proxy, method, args) -> handleNeposCall(proxy, method, args));
    }

    /**
     * Opens the framework's statement screen. The callback proxy is built with finishOnClose
     * false, so an onError dialog leaves the activity open. Reflection failures here are only
     * printed, with no dialog.
     */
    private void openStatementNepos(Activity activity, String appKey, String appSecret, String userId, String lotId, String userToken) {
        try {
            // The parking framework is invoked reflectively through the integrator class
            final Class<?> integradorClass = Class.forName("br.com.ralratro.mobitsplaza.integradorestacionamento.Integrador");
            Object callback = createCallbackProxy(activity, false, Callback.class);
            Object firebaseListener = createFirebaseProxy(MBFrameworkEstacionamentoFirebaseListener.class);
            Object analyticsCallback = createAnalyticsProxy(PaymentCallback.class);
            Object neposListener = createNeposProxy(MBFrameworkEstacionamentoNeposListener.class);

            // The parameter types must match abrirExtratoNepos exactly, or getMethod throws
            // NoSuchMethodException. The activity passed to invoke must be an AppCompatActivity.
            Method m = integradorClass.getMethod("abrirExtratoNepos", androidx.appcompat.app.AppCompatActivity.class, String.class, String.class,
                    String.class, String.class, String.class,
                    Callback.class, MBFrameworkEstacionamentoFirebaseListener.class,
                    PaymentCallback.class, MBFrameworkEstacionamentoNeposListener.class);
            m.invoke(integradorClass, activity, appKey, appSecret, userId, lotId, userToken,
                    callback, firebaseListener, analyticsCallback, neposListener);
        } catch (IllegalAccessException e) {
            e.printStackTrace();

        } catch (NoSuchMethodException e) {
            e.printStackTrace();

        } catch (InvocationTargetException e) {
            e.printStackTrace();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the framework's payment flow in the given fragment container. Here both the callback's
     * onError and any reflection failure show the error dialog whose OK finishes the activity.
     */
    private void openNepos(Activity activity, String appKey, String appSecret, String userId, String lotId, String userToken,
                           FragmentManager supportFragmentManager, Integer containerViewId) {
        try {
            final Class<?> integradorClass = Class.forName("br.com.ralratro.mobitsplaza.integradorestacionamento.Integrador");
            Object callback = createCallbackProxy(activity, true, Callback.class);
            Object firebaseListener = createFirebaseProxy(MBFrameworkEstacionamentoFirebaseListener.class);
            Object analyticsCallback = createAnalyticsProxy(PaymentCallback.class);
            Object neposListener = createNeposProxy(MBFrameworkEstacionamentoNeposListener.class);

            Method m = integradorClass.getMethod("abrirNepos", androidx.appcompat.app.AppCompatActivity.class, String.class, String.class, String.class,
                    String.class, String.class, Callback.class, MBFrameworkEstacionamentoFirebaseListener.class,
                    PaymentCallback.class, MBFrameworkEstacionamentoNeposListener.class,
                    FragmentManager.class, Integer.class);
            // Arguments follow the order of the getMethod signature above: the activity, the five
            // configuration strings, the four proxies, then the fragment manager and container id.
            m.invoke(integradorClass, activity, appKey, appSecret, userId, lotId, userToken,
                    callback, firebaseListener, analyticsCallback, neposListener,
                    supportFragmentManager, containerViewId);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            showErrorDialog(activity, true);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            showErrorDialog(activity, true);

        } catch (InvocationTargetException e) {
            e.printStackTrace();
            showErrorDialog(activity, true);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            showErrorDialog(activity, true);
        }
    }

    /**
     * Skipped when the activity is already finishing; the dialog can only be closed with OK.
     */
    private void showErrorDialog(final Activity activity, final boolean finishOnClose) {
        if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle(StringIds.parkingOpenErrorTitle)
                    .setMessage(StringIds.parkingOpenErrorMessage)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (finishOnClose) {
                                activity.finish();
                            }
                        }
                    })
                    .setCancelable(false).show();
        }
    }

    private Object createCallbackProxy(final Activity activity, final boolean finishOnClose, Class<?> clazz) {
        return Proxy.newProxyInstance(
                clazz.getClassLoader(),
                new Class[]{clazz},
                (proxy, method, args) -> handleCallbackEvent(activity, finishOnClose, proxy, method, args));
    }

    /**
     * Handles Callback calls from the framework: onSuccess is only logged, and onError shows the
     * open-error dialog, which finishes the activity on OK when finishOnClose is set.
     */
    private Object handleCallbackEvent(Activity activity, boolean finishOnClose, Object proxy, Method method, Object[] args) {
        if (method.getName().equals("onSuccess")) {
            Log.e("teste", "onSuccess");

        }
        if (method.getName().equals("onError")) {
            Log.e("teste", "onError");
            showErrorDialog(activity, finishOnClose);
        }
        return null;
    }

    @Override
    protected void onPaymentReady(BaseActivity activity, boolean showStatement, Voucher callback) {
        super.onPaymentReady(activity, showStatement, callback);
        // The uuid is read again so that a customer saved since construction is used both now and
        // by later openPayment calls.
        String uuid = new Customer(activity).getUuid();
        userToken = uuid;
        // Each new payment attempt starts unconfirmed.
        paymentConfirmed = false;

        if (showStatement) {
            openStatementNepos(activity, appKey, appSecret, userId, lotId, uuid);
        } else {
            Intent intentNovoEstacionamento = new Intent(activity.getApplicationContext(),
                    RalratroPlazaApplication.getApiClient().resolve(FrameworkEstacionamentoFragmentActivity.class).getClass());
            activity.startActivityForResult(intentNovoEstacionamento, 2000);
            if (!activity.isFinishing() && activity instanceof EstacionamentoActivity) {
                activity.finish();
            }
        }
    }

    @Override
    public void openPayment(Activity activity, Voucher callback, FragmentManager supportFragmentManager, int containerViewId) {
        Bundle params = new Bundle();
        params.putString("categoria", this.activity.getString(StringIds.analyticsParkingCategory));
        params.putString("aplicativo", "framework estacionamento");
        this.activity.getAnalytics().logEvent("abrir_aplicativo", params);
        openNepos(activity, appKey, appSecret, userId, lotId, userToken, supportFragmentManager, containerViewId);
    }

    @Override
    public boolean isPaymentConfirmed() {
        return paymentConfirmed;
    }
}
