/*
 * Connects the app's parking payment flow to an external parking framework, whose Integrador entry
 * points are looked up and called by reflection. onPaymentReady chooses between three paths: the
 * statement screen, a prompt about a pending Pix payment, or starting the framework activity.
 * openPayment then either reopens the saved Pix transaction or opens the framework with the issued
 * voucher. The framework reports back through dynamic proxies of its listener interfaces. Their
 * handlers reserve, redeem or cancel coupons through app requests, build coupon lists and forward
 * analytics. A pending Pix transaction is kept in a SharedPreferences file, and hasPendingPayment
 * reloads it before each answer so the fields match the file.
 */
package parking.wps.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import br.com.ralratro.frameworkestacionamento.Callback;
import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamentoFirebaseListener;
import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamentoWPSListener;
import br.com.ralratro.mobitsplaza.BaseActivity;
import br.com.ralratro.mobitsplaza.EstacionamentoActivity;
import br.com.ralratro.mobitsplaza.FrameworkEstacionamentoFragmentActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.integradorestacionamento.Integrador;

import app.account.BoolRes;
import app.account.IntegerIds;
import app.account.StringIds;
import app.model.ConfigProvider;
import app.model.Customer;
import app.model.Voucher;
import app.parking.ticket.PaymentCallback;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.CouponCancelRequest;
import app.request.CouponRedeemRequest;
import app.request.CurrentClientRequest;
import app.request.ParkingCouponsRequest;
import app.request.ReserveCouponRequest;
import app.util.AnalyticsHelper;
import app.util.DateFormatter;
import app.util.RatingPrompt;
import app.util.ShoppingSession;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;

/**
 * PaymentProvider supplies the activity field used here for strings, analytics, preferences and
 * session cookies. Framework calls receive the activity passed into each method instead.
 */
public class WpsCouponHandler extends PaymentProvider {

    /**
     * Read from integer resource IntegerIds.parkingWpsGaragemId and passed to every Integrador
     * call. It is also appended to the preferences file name, so a different value reads and
     * writes a different saved-transaction file.
     */
    private final Integer maxCuponsResource;
    /**
     * These strings and limiteResource are read once in the constructor. Each Integrador call
     * receives them unchanged, in the same positions after the activity.
     */
    private final String tituloEstacionamento;
    private final String mensagemEstacionamento;
    private final String textoBotao;
    private final String textoErro;
    private final Integer limiteResource;
    /**
     * Always the empty string. It is passed in the slot where startWpsTransaction takes the plate.
     */
    private final String placaVazia;
    /**
     * Both flags come from boolean resources and are passed as the coupon and Pix mode flags to
     * abrirWps and iniciarWPSParaExibirTransacao.
     */
    private final boolean permiteCupom;
    private final boolean permitePix;

    /**
     * These fields copy the saved Pix transaction. loadSavedTransaction overwrites all of them,
     * using "" for strings and 0 for numbers when nothing is stored.
     */
    private String idCupom;
    private String numeroTicket;
    private String idTransacao;
    private String qrCodePix;
    /**
     * Never null after a load: when no value is stored, both dates become new Date(0).
     */
    private Date dataHoraEntrada;
    private Date dataHoraSaida;
    private int valorPagamento;
    private int valorDesconto;
    private int idPromocao;
    private String nomeCupomOuPromo;
    private String identificadorUsuario;
    /**
     * Set by the start methods before they delegate, and passed as the enabled flag to abrirWps
     * and the transaction screen.
     */
    private boolean habilitado;
    /**
     * Cached pending flag. saveTransaction sets it true, savePendingStatus overwrites it, and each
     * hasPendingPayment re-reads it from the file.
     */
    private boolean pagamentoPendente;
    /**
     * Reported by isPaymentConfirmed. It is true after the framework reports a successful payment,
     * and false after a payment error or a direct fresh open.
     */
    private boolean cupomResgatado = false;
    /**
     * Raw epoch milliseconds behind the two Date fields; 0 when nothing is stored.
     */
    private Long dataHoraEntradaMillis = 0L;
    private Long dataHoraSaidaMillis   = 0L;

    /**
     * Reads all resource-backed settings first. loadSavedTransaction must run last because the
     * preferences file name it opens depends on maxCuponsResource.
     */
    protected WpsCouponHandler(BaseActivity activity) {

        super(activity);

        maxCuponsResource = activity.getResources().getInteger(IntegerIds.parkingWpsGaragemId);
        tituloEstacionamento = activity.getString(StringIds.parkingWpsUrlGateway);
        mensagemEstacionamento = activity.getString(StringIds.parkingWpsSenhaGateway);
        textoBotao = activity.getString(StringIds.parkingTrackingId);
        // Initial value only; onPaymentReady reads the customer uuid again on each call.
        identificadorUsuario = new Customer(activity).getUuid();
        textoErro = activity.getString(StringIds.parkingNomeGaragem);
        limiteResource = activity.getResources().getInteger(IntegerIds.parkingWpsApiKeyId);
        placaVazia = "";
        permiteCupom = activity.getResources().getBoolean(BoolRes.parkingAllowsCoupon);
        permitePix = activity.getResources().getBoolean(BoolRes.parkingAllowsPix);

        loadSavedTransaction();

    }

    /**
     * Reads the enabled flag from ConfigProvider before delegating, so a later openPayment passes
     * the current setting to the framework.
     */
    @Override
    public void startPayment(final BaseActivity activity) {

        habilitado = ConfigProvider.getInstance(activity).isEnabled();
        super.startPayment(activity);

    }

    /**
     * Same as startPayment: the flag is refreshed from ConfigProvider before the silent start
     * delegates.
     */
    @Override
    public void startPaymentSilently(final BaseActivity activity) {

        habilitado = ConfigProvider.getInstance(activity).isEnabled();
        super.startPaymentSilently(activity);

    }

    /**
     * The voucher path always opens the framework with the enabled flag forced to false, whatever
     * ConfigProvider says.
     */
    @Override
    public void startPaymentWithCallback(final BaseActivity activity,
                                         final Voucher voucher) {

        habilitado = false;
        super.startPaymentWithCallback(activity, voucher);

    }

    /**
     * After the base class runs, chooses one of three paths: the payment history statement, a
     * blocking prompt when a Pix payment is pending and a voucher exists, or an immediate start of
     * the framework activity.
     */
    @Override
    protected void onPaymentReady(final BaseActivity activity,
                                  final boolean paymentHistory,
                                  final Voucher voucher) {

        super.onPaymentReady(activity, paymentHistory, voucher);

        // Re-read here so the statement and later framework calls use the uuid of the customer at
        // this moment.
        identificadorUsuario = new Customer(activity).getUuid();

        try {

            // The history path opens the statement. Its reflection failures are only printed,
            // while runtime exceptions reach the catch below.
            if (paymentHistory) {

                openWpsStatement(activity,
                        tituloEstacionamento,
                        mensagemEstacionamento,
                        limiteResource,
                        textoBotao,
                        textoErro,
                        maxCuponsResource,
                        identificadorUsuario);

            } else if (hasPendingPayment() && voucher != null) {

                // This path is taken only when a Pix payment is saved as pending and a voucher was
                // given. The framework activity starts only after the user presses OK on a dialog
                // that cannot be dismissed. Unlike the direct path, cupomResgatado is left as it
                // was.
                new AlertDialog.Builder(activity)
                        .setTitle(StringIds.pendingPixTitle)
                        .setMessage(StringIds.pendingPixMessage)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The intent targets the runtime class of the object the API
                                // client resolves for FrameworkEstacionamentoFragmentActivity,
                                // which can be a subclass of it.
                                Intent intent = new Intent(activity.getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(FrameworkEstacionamentoFragmentActivity.class).getClass());
                                intent.putExtra("CupomEmitido", voucher);
                                // hasPendingPayment is evaluated again when OK is pressed, so the
                                // extra carries the flag as stored at that moment.
                                intent.putExtra("PagamentoPixPendente", hasPendingPayment());
                                // Request code 2000 is the value the result is delivered with to
                                // the caller's onActivityResult.
                                activity.startActivityForResult(intent, 2000);
                                // Only an EstacionamentoActivity that is not already finishing is
                                // closed; other callers stay under the framework screen.
                                if (!activity.isFinishing() && activity instanceof EstacionamentoActivity) {
                                    activity.finish();
                                }
                            }
                        })
                        .setCancelable(false)
                        .show();

            } else {

                // A fresh open clears any confirmation left from an earlier payment, so
                // isPaymentConfirmed answers false until the framework reports success again.
                cupomResgatado = false;

                // Same start as in the dialog path, but it happens at once, with the voucher and
                // the current pending flag as extras.
                Intent intent = new Intent(activity.getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(FrameworkEstacionamentoFragmentActivity.class).getClass());
                intent.putExtra("CupomEmitido", voucher);
                intent.putExtra("PagamentoPixPendente", hasPendingPayment());
                activity.startActivityForResult(intent, 2000);
                if (!activity.isFinishing() && activity instanceof EstacionamentoActivity) {
                    activity.finish();
                }

            }

        } catch (RuntimeException error) {

            // Any unchecked exception from the branches lands here, such as an
            // IllegalArgumentException from Method.invoke or a failure in resolve. The dialog only
            // dismisses and the activity stays open.
            new AlertDialog.Builder(activity)
                    .setTitle(StringIds.errorTitle)
                    .setMessage(StringIds.parkingPaymentOpenError)
                    .setPositiveButton(android.R.string.ok, null)
                    .setCancelable(false)
                    .show();

        }

    }

    /**
     * Logs an "abrir_aplicativo" analytics event, then reopens the saved Pix transaction if one is
     * pending, or else opens the framework with the issued voucher.
     */
    @Override
    public void openPayment(final Activity activity,
                            final Voucher cupomEmitido,
                            final FragmentManager instructionProvider,
                            final int requestCode) {

        // Strings and analytics go through the inherited activity field, not through the activity
        // parameter that is handed to the framework.
        Bundle wpsOpenedBundle = new Bundle();
        wpsOpenedBundle.putString("categoria", this.activity.getString(StringIds.analyticsParkingCategory));
        wpsOpenedBundle.putString("aplicativo", "framework estacionamento");
        wpsOpenedBundle.putString("item", this.activity.getString(StringIds.analyticsCouponItem));
        // idCupom is read before hasPendingPayment on the next line reloads the fields, so it
        // holds the value from the previous load.
        wpsOpenedBundle.putString("id_cupom", idCupom);
        wpsOpenedBundle.putString("transacao_pix_pendente", this.activity.getString(hasPendingPayment() ? StringIds.analyticsYes : StringIds.analyticsNo));
        this.activity.getAnalytics().logEvent("abrir_aplicativo", wpsOpenedBundle);

        // This call reloads every transaction field from preferences, so the startWpsTransaction
        // arguments below are the values just read from the file.
        if (hasPendingPayment()) {

            startWpsTransaction(
                    activity,
                    tituloEstacionamento,
                    mensagemEstacionamento,
                    limiteResource,
                    textoBotao,
                    textoErro,
                    maxCuponsResource,
                    placaVazia,
                    idTransacao,
                    qrCodePix,
                    dataHoraSaida,
                    dataHoraEntrada,
                    idPromocao,
                    idCupom,
                    nomeCupomOuPromo,
                    valorPagamento,
                    valorDesconto,
                    numeroTicket,
                    identificadorUsuario,
                    habilitado,
                    permiteCupom,
                    permitePix,
                    instructionProvider,
                    requestCode);

        } else {

            // No pending Pix payment: the framework receives the issued voucher, converted to its
            // own coupon type inside openWps.
            openWps(
                    activity,
                    cupomEmitido,
                    tituloEstacionamento,
                    mensagemEstacionamento,
                    habilitado,
                    limiteResource,
                    textoBotao,
                    textoErro,
                    maxCuponsResource,
                    placaVazia,
                    identificadorUsuario,
                    instructionProvider,
                    requestCode,
                    permiteCupom,
                    permitePix);

        }

    }

    /**
     * Builds a java.lang.reflect.Proxy that implements the given listener interface. Every call on
     * it, including equals, hashCode and toString, reaches handleWpsCallbacks, which matches on
     * the method name only.
     */
    private Object createWpsListenerProxy(Class<?> listenerClass) {

        InvocationHandler handler = (proxy, method, args) -> handleWpsCallbacks(proxy, method, args);

        Object mbframeworkestacionamentoWPSListener = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[]{listenerClass}, handler);

        return mbframeworkestacionamentoWPSListener;

    }

    /**
     * backActivity is captured for each proxy. It decides whether OK on the error dialog for a
     * framework onError finishes the activity.
     */
    private Object createCallbackProxy(final Activity activity,
                                    boolean backActivity,
                                    Class<?> callbackClass){

        InvocationHandler handler = (proxy, method, args) -> handleCallbackEvent(activity,
                backActivity, proxy, method, args);

        Object mbframeworkestacionamentoCallback = Proxy.newProxyInstance(callbackClass.getClassLoader(), new Class[]{callbackClass}, handler);

        return mbframeworkestacionamentoCallback;
    }

    /**
     * Calls on this proxy go to logAnalyticsEvents, which only writes log lines and never records
     * analytics.
     */
    private Object createAnalyticsProxy(Class<?> analiticsClass){

        InvocationHandler handler = (proxy, method, args) -> logAnalyticsEvents(proxy, method, args);

        Object mbframeworkestacionamentoAnalytics = Proxy.newProxyInstance(analiticsClass.getClassLoader(), new Class[] {analiticsClass},  handler);

        return mbframeworkestacionamentoAnalytics;

    }

    /**
     * Calls on this proxy go to handleAnalyticsEvents, which forwards screen views and events to
     * the app's analytics.
     */
    private Object createFirebaseProxy(Class<?> fireBaseClass){

        InvocationHandler handler = (proxy, method, args) -> handleAnalyticsEvents(proxy, method, args);

        Object mbframeworkestacionamentoFirebase = Proxy.newProxyInstance(fireBaseClass.getClassLoader(), new Class[] { fireBaseClass }, handler);

        return mbframeworkestacionamentoFirebase;

    }

    /**
     * Always true, so this provider is offered regardless of the context.
     */
    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    /**
     * Opens the payment history screen through Integrador.abrirExtratoWps. Failures are printed
     * without any dialog, unlike openWps and startWpsTransaction.
     */
    private void openWpsStatement(AppCompatActivity activity,
                                 String tituloEstacionamento,
                                 String mensagemEstacionamento,
                                 Integer limiteResource,
                                 String textoBotao,
                                 String textoErro,
                                 int maxCuponsResource,
                                 String identificadorUsuario) {

        try {

            // backActivity is false here, so a framework onError shows the error dialog but leaves
            // the activity open.
            Object callbackProxy = createCallbackProxy(activity, false, Callback.class);
            Object firebaseProxy = createFirebaseProxy(MBFrameworkEstacionamentoFirebaseListener.class);
            Object analyticsProxy = createAnalyticsProxy(PaymentCallback.class);
            Object mbframeworkestacionamentoWPSListener = createWpsListenerProxy(MBFrameworkEstacionamentoWPSListener.class);

            // The parameter list must match the target exactly, including boxed Integer where the
            // int maxCuponsResource is passed. A mismatch throws NoSuchMethodException.
            Method method = Integrador.class.getMethod("abrirExtratoWps", AppCompatActivity.class, String.class, String.class, Integer.class,
                    String.class, String.class, Integer.class, String.class, Callback.class,
                    MBFrameworkEstacionamentoFirebaseListener.class, PaymentCallback.class,
                    MBFrameworkEstacionamentoWPSListener.class);

            // Integrador.class is given as the receiver. Method.invoke ignores the receiver when
            // the target method is static. Arguments are autoboxed into the varargs array.
            method.invoke(Integrador.class, activity, tituloEstacionamento, mensagemEstacionamento, limiteResource,
                    textoBotao, textoErro, maxCuponsResource, identificadorUsuario, callbackProxy, firebaseProxy,
                    analyticsProxy, mbframeworkestacionamentoWPSListener);

        } catch (IllegalAccessException e) {
            // Every reflection failure here is only printed; the user sees nothing, and the
            // caller's runtime catch is not reached.
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the issued voucher to the framework coupon type and calls Integrador.abrirWps. Any
     * reflection failure shows the error dialog, and OK on that dialog finishes the activity.
     */
    private void openWps(Activity activity, Voucher cupomEmitido, String tituloEstacionamento, String mensagemEstacionamento, boolean habilitado, Integer limiteResource, String textoBotao, String textoErro, Integer maxCuponsResource, String placaVazia, String identificadorUsuario, FragmentManager instructionProvider, Integer requestCode, boolean permiteCupom, boolean permitePix) {

        try {

            // backActivity is true, so a framework onError during this session also finishes the
            // activity once the dialog is confirmed.
            Object callbackProxy = createCallbackProxy(activity,true, Callback.class);
            Object firebaseProxy = createFirebaseProxy(MBFrameworkEstacionamentoFirebaseListener.class);
            Object analyticsProxy = createAnalyticsProxy(PaymentCallback.class);
            Object mbframeworkestacionamentoWPSListener = createWpsListenerProxy(MBFrameworkEstacionamentoWPSListener.class);
            Class object = null;

            // The framework coupon class is loaded by name so the method lookup below can use it
            // as a parameter type. If it is missing, ClassNotFoundException leads to the error
            // dialog.
            object = Class.forName("br.com.ralratro.frameworkestacionamento.modelo.MBCupomEstacionamentoWPS");
            // A null voucher yields a null coupon, which is passed to abrirWps as null.
            Object teste = buildCupomWps(object, cupomEmitido);

            // The order of the slots after the strings is maxCuponsResource, user uuid, enabled
            // flag, plate, coupon, coupon flag, Pix flag, FragmentManager, request code, then the
            // four proxies. Invoke must pass them in the same order.
            Method method = Integrador.class.getMethod("abrirWps", AppCompatActivity.class, String.class, String.class, Integer.class, String.class, String.class, Integer.class, String.class, boolean.class, String.class,
                    object, boolean.class, boolean.class, FragmentManager.class, Integer.class, Callback.class, MBFrameworkEstacionamentoFirebaseListener.class, PaymentCallback.class, MBFrameworkEstacionamentoWPSListener.class);

            method.invoke(Integrador.class, activity, tituloEstacionamento, mensagemEstacionamento, limiteResource, textoBotao, textoErro, maxCuponsResource, identificadorUsuario, habilitado, placaVazia,
                    teste, permiteCupom, permitePix, instructionProvider, requestCode, callbackProxy, firebaseProxy, analyticsProxy, mbframeworkestacionamentoWPSListener);


        } catch (IllegalAccessException e) {
            // Each failure, including an exception thrown inside abrirWps and wrapped in
            // InvocationTargetException, ends in the same dialog, which closes the activity on OK.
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
        } catch (InstantiationException e) {
            e.printStackTrace();
            showErrorDialog(activity, true);
        }

    }

    /**
     * Reopens an already requested Pix transaction in the framework through
     * iniciarWPSParaExibirTransacao, using the values loaded from preferences.
     */
    private void startWpsTransaction(final Activity activity,
                                     String tituloEstacionamento,
                                     String mensagemEstacionamento,
                                     Integer limiteResource,
                                     String textoBotao,
                                     String textoErro,
                                     Integer maxCuponsResource,
                                     String placa,
                                     String idTransacao,
                                     String qrCodePix,
                                     Date dataHoraSaida,
                                     Date dataHoraEntrada,
                                     Integer idPromocao,
                                     String idCupom,
                                     String nomeCupomOuPromo,
                                     Integer valorPagamento,
                                     Integer valorDesconto,
                                     String numeroTicket,
                                     String identificadorUsuario,
                                     boolean habilitado,
                                     boolean modalidadeCupom,
                                     boolean modalidadePix,
                                     FragmentManager instructionProvider,
                                     Integer requestCode){

        try {

            Object callbackProxy = createCallbackProxy(activity,true, Callback.class);
            Object firebaseProxy = createFirebaseProxy(MBFrameworkEstacionamentoFirebaseListener.class);
            Object analyticsProxy = createAnalyticsProxy(PaymentCallback.class);
            Object mbframeworkestacionamentoWPSListener = createWpsListenerProxy(MBFrameworkEstacionamentoWPSListener.class);

            // The Integer slots receive int fields autoboxed by openPayment, and the Date slots
            // receive dates that are never null after loadSavedTransaction.
            Method method = Integrador.class.getMethod("iniciarWPSParaExibirTransacao", AppCompatActivity.class, String.class,
                    String.class, Integer.class, String.class, String.class, Integer.class, String.class, String.class,
                    String.class, Date.class, Date.class, Integer.class, String.class, String.class, Integer.class,
                    Integer.class, String.class, String.class, boolean.class, boolean.class, boolean.class,
                    Callback.class, MBFrameworkEstacionamentoFirebaseListener.class, PaymentCallback.class,
                    MBFrameworkEstacionamentoWPSListener.class,
                    FragmentManager.class,
                    Integer.class);

            method.invoke(Integrador.class, activity, tituloEstacionamento, mensagemEstacionamento, limiteResource,
                    textoBotao, textoErro, maxCuponsResource, placa, qrCodePix, idTransacao, dataHoraSaida, dataHoraEntrada,
                    idPromocao, idCupom, nomeCupomOuPromo, valorPagamento, valorDesconto, numeroTicket, identificadorUsuario, habilitado, modalidadeCupom, modalidadePix,
                    callbackProxy, firebaseProxy, analyticsProxy, mbframeworkestacionamentoWPSListener, instructionProvider, requestCode);

        } catch (IllegalAccessException e) {
            // As in openWps, every reflection failure shows the error dialog, and OK on that
            // dialog finishes the activity.
            e.printStackTrace();
            showErrorDialog(activity, true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            showErrorDialog(activity, true);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            showErrorDialog(activity, true);
        }

    }

    /**
     * Recognises only onSuccess, which is just logged, and onError, which shows the error dialog.
     * Returning null suits void methods and methods that return a reference type.
     */
    private Object handleCallbackEvent(Activity activity, boolean backActivity, Object proxy, Method method, Object[] args){

        if(method.getName().equals("onSuccess")){
            Log.e("teste", "onSuccess" );
        }

        if(method.getName().equals("onError")){
            Log.e("teste", "onError" );
            showErrorDialog(activity, backActivity);
        }

        return null;
    }

    /**
     * Static because it reads no instance state. It only logs: exibiuTela is expected with 5
     * arguments and realizouEvento with 9. Other counts are logged as a mismatch, and calls
     * without arguments are ignored.
     */
    private static Object logAnalyticsEvents(Object proxy, Method method, Object[] args){

        if(method.getName().equals("exibiuTela")){
            if(args != null) {
                if (args.length == 5) {
                    Log.e("teste", "exibiuTelaAnalytics " + (String) args[0]);
                } else {
                    Log.e("IntegradorEstacionament", "exibiuTelaAnalytics tem " + args.length + ", mas era esperado 5 parametro");
                }
            }
        }

        if(method.getName().equals("realizouEvento")){
            if(args != null){
                if(args.length == 9){
                    Log.e("teste", "realizouEventoAnalytics" + (String) args[0] + " - " + (String) args[1]);
                }else{
                    Log.e("IntegradorEstacionament", "realizouEventoAnalytics tem " + args.length + ", mas era esperado 9 parametros");
                }
            }
        }

        return null;
    }

    /**
     * Forwards framework analytics. exibiuTela with one argument becomes a screen view, and
     * realizouEvento with two becomes an event. Other argument counts are only logged.
     */
    private Object handleAnalyticsEvents(Object proxy, Method method, Object[] args){

        if(method.getName().equals("exibiuTela")){
            if(args != null){
                if(args.length == 1){
                    Log.e("teste", "exibiuTela " + (String) args[0]);
                    // The screen is recorded against the inherited activity field, not an activity
                    // supplied by the framework.
                    AnalyticsHelper.logScreen(activity, (String) args[0]);
                } else{
                    Log.e("IntegradorEstacionament", "exibiuTela tem " + args.length + ", mas era esperado 1 parametro");
                }
            }
        }

        if(method.getName().equals("realizouEvento")){
            if(args != null){
                if(args.length  == 2){
                    Log.e("teste", "realizouEvento" );
                    Log.e("teste - realizouEvento", (String) args[0] + " - " + (Bundle) args[1]);
                    // The event name and Bundle from the framework are passed unchanged to the
                    // app's analytics.
                    activity.getAnalytics().logEvent((String) args[0], (Bundle) args[1]);
                }else{
                    Log.e("IntegradorEstacionament", "realizouEvento tem " + args.length + ", mas era esperado 2 parametros");
                }
            }
        }

        return null;
    }

    /**
     * Dispatches framework callbacks by method name. Each branch takes its arguments from fixed
     * positions, and answers that the framework reads are returned directly.
     */
    private Object handleWpsCallbacks(Object proxy, Method method, Object[] args) {

        if(method.getName().equals("erroAoRealizarConsulta")){
            // A failed query only counts toward the rating prompt's error tally.
            onConsultaError();
        }else if(method.getName().equals("sucessoAoRealizarPagamento")){
            if (args != null) {
                // Position 1 holds the ticket and position 11 the reservation uuid. A call without
                // arguments is ignored.
                redeemReservation((String) args[1], (String) args[11]);
            }
        }else if(method.getName().equals("cartaoGravadoComBandeira")){
            // Unlike the payment success branch, the branches below index args without a null
            // check, so these callbacks must arrive with their arguments.
            onCardSaved((String) args[0], (String) args[1]);
        }else if(method.getName().equals("erroAoRealizarPagamento")){
            // Position 0 holds the ticket and position 2 the reservation uuid that is cancelled.
            cancelReservation((String) args[0], (String) args[2]);
        }else if(method.getName().equals("sucessoAoExibirComprovante")){
            onReceiptShown((Activity) args[0]);
        }else if(method.getName().equals("cuponsDisponiveis")){
            // Returns the framework coupon list built before fetchAvailableCoupons returns; the
            // list is empty when the request fails.
            return fetchAvailableCoupons((Context)args[0]);
        }else if(method.getName().equals("podePagarTicket")){
            // The framework receives null when the ticket may be paid, or else a message string as
            // returned by reservarCupom.
            return reservarCupom((Context) args[0], (String) args[1], (String) args[2]);
        }else if(method.getName().equals("sucessoAoSolicitarPagamentoPixDoTicket")){
            // Eleven arguments in fixed order. Positions 6, 9 and 10 are unboxed into int
            // parameters, so a null there would throw NullPointerException.
            onPixRequested((String) args[0], (String) args[1], (String) args[2], (String) args[3], (Date) args[4],
                    (Date) args[5], (Integer) args[6], (String) args[7], (String) args[8], (Integer) args[9], (Integer) args[10]);
        }else if(method.getName().equals("deveRealizarPagamentoComIsencaoNaNovaTabela")){
            // The framework unboxes this answer, so it must not be null.
            return false;
        }else if(method.getName().equals("textoBannerPromocoesDisponiveis")){
            // No banner text is offered; the framework always receives an empty string.
            return "";
        }else if(method.getName().equals("erroAoSolicitarPagamentoPixDoTicket")){
            // Positions 0 to 3 are the ticket, message, coupon id and plate, used only for
            // logging.
            onPixError((String) args[0], (String) args[1], (String) args[2], (String) args[3]);
        }
        // Any other method name, and the void callbacks above, return null to the proxy.
        return null;
    }

    /**
     * Shows a dialog that cannot be dismissed and reports that parking could not be opened.
     * backActivity decides whether OK also finishes the activity.
     */
    private void showErrorDialog(final Activity activity,
                                 final boolean backActivity) {
        // No dialog is built for an activity that is already finishing.
        if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle(StringIds.parkingOpenErrorTitle)
                    .setMessage(StringIds.parkingOpenErrorMessage)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if(backActivity)
                                activity.finish();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Reloads every transaction field from preferences on each call, so besides answering it
     * refreshes the state that openPayment uses.
     */
    public boolean hasPendingPayment() {

        loadSavedTransaction();

        return pagamentoPendente;

    }

    @Override
    public boolean needsRegistration() {
        return true;
    }


    @Override
    public boolean isPaymentConfirmed() {

        // Reflects the last framework outcome in this instance: true after redeemReservation,
        // false after cancelReservation or the direct open path.
        return cupomResgatado;

    }

    private void onPixError(String idTicket, String mensagem, String idCupom, String placa) {

        // A Pix request failure counts toward the rating prompt and is logged. Any transaction
        // saved earlier stays pending.
        RatingPrompt.recordError(activity);

        Log.e("MBFrameworkEstac", String.format("erroAoSolicitarPagamentoPixDoTicket - numeroTicket: %s mensagem: %s- idCupom: %s -placa: %s ", idTicket, mensagem, idCupom, placa));

    }

    private void onPixRequested(String numeroTicket, String placa, String idTransacao, String qrCodePix, Date dataHoraSaida, Date dataHoraEntrada, int idPromocao, String idCupom, String nomeCupomOuPromo, int valorPagamento, int valorDesconto) {

        // Logs every field, then persists the transaction as pending. The other in-memory fields
        // are refreshed only by the next hasPendingPayment.
        Log.e("MBFrameworkEstac", String.format("sucessoAoSolicitarPagamentoPixDoTicket - numeroTicket: %s - idTransacao: %s - qrCodePix: %s - dataHoraSaida: %s - dataHoraEntrada: %s idPromocao: %d - idCupom: %s - nomeCupomOuPromo: %s - valorPagamento: %d - valorDesconto: %d - placa: %s ",
                numeroTicket, idTransacao, qrCodePix, dataHoraSaida, dataHoraEntrada, idPromocao, idCupom, nomeCupomOuPromo, valorPagamento, valorDesconto, placa));
        saveTransaction(numeroTicket, idTransacao, qrCodePix, dataHoraSaida, dataHoraEntrada, idPromocao, idCupom, nomeCupomOuPromo, valorPagamento, valorDesconto);

    }

    private void onReceiptShown(final Activity activity) {
        // The rating prompt is offered on the activity the framework passed with the receipt
        // callback.
        RatingPrompt.askForRating(activity);
    }

    private void onConsultaError() {
        // Counts a failed query toward the rating prompt through the inherited activity.
        RatingPrompt.recordError(activity);
    }

    private void cancelReservation(final String ticket,
                                  final String uuid) {

        // A failed payment counts as an error for the rating prompt, clears the confirmation and
        // drops the pending flag.
        RatingPrompt.recordError(activity);
        cupomResgatado = false;

        // Only the flag is cleared. The saved transaction fields stay in the file but are not used
        // while the flag is false.
        savePendingStatus(false);

        // The server is told to cancel only when a reservation uuid exists. The request result
        // only feeds the "cancelar_reserva_cupom" analytics event, marked success or failure.
        if (uuid != null && !uuid.isEmpty()) {

            new CouponCancelRequest(new ConnectionListener() {

                @Override
                public void conexaoRetornouComErro(BaseRequestTask request) {

                    trackCouponEvent("cancelar_reserva_cupom", false, ticket, uuid);

                }

                @Override
                public void conexaoRetornouComSucesso(BaseRequestTask request) {

                    trackCouponEvent("cancelar_reserva_cupom", true, ticket, uuid);

                }

            }, ShoppingSession.getCookie(activity), uuid, ticket).startRequest();

        }

    }

    private void redeemReservation(final String ticket,
                                  final String uuid) {

        // Set before the request, so isPaymentConfirmed is true even if the redeem request later
        // fails.
        cupomResgatado = true;

        if (uuid != null && !uuid.isEmpty()) {
            // Sent only for a non-empty uuid. Success or failure is recorded only as the
            // "resgatar_reserva_cupom" analytics event.
            new CouponRedeemRequest(new ConnectionListener() {

                @Override
                public void conexaoRetornouComErro(BaseRequestTask request) {

                    trackCouponEvent("resgatar_reserva_cupom", false, ticket, uuid);

                }

                @Override
                public void conexaoRetornouComSucesso(BaseRequestTask request) {

                    trackCouponEvent("resgatar_reserva_cupom", true, ticket, uuid);

                }

            }, ShoppingSession.getCookie(activity), uuid, ticket).startRequest();
        }

        // The pending flag and the saved fields are cleared whatever the request's outcome, so no
        // Pix transaction is reopened after a successful payment.
        savePendingStatus(false);
        clearSavedTransaction();

    }

    // Nothing to do when the framework reports a saved card.
    private void onCardSaved(final String machine,
                            final String brand) {

    }

    /**
     * Loads the customer's "wps" coupons and converts each to the framework coupon type. On
     * failure it shows a dialog and returns the empty list.
     */
    private ArrayList<Object> fetchAvailableCoupons(final Context context) {

        final ArrayList<Object> couponList = new ArrayList<>();

        boolean[] hasError = {false};

        // The framework's context is cast to Activity, so a non-Activity context throws
        // ClassCastException before any request is made.
        final Activity activity = (Activity)context;

        ParkingCouponsRequest couponRequest = new ParkingCouponsRequest(new ConnectionListener() {

            @Override
            public void conexaoRetornouComErro(BaseRequestTask request) {

                int titleStringId = StringIds.parkingCouponsLoadError;
                boolean backActivity = false;

                // An error code of -401 with an activity that is not finishing logs the session
                // out and shows the session-expired message, and OK calls initPresenter. Any other
                // error, or -401 while finishing, shows the load-error message, and OK only
                // dismisses it.
                if (request.getError().getCode() == -401 && !activity.isFinishing()) {

                    ShoppingSession.logout(WpsCouponHandler.this.activity);
                    titleStringId = StringIds.parkingSessionExpiredMessage;
                    backActivity = true;

                }

                // Copied into final locals because the lambda below can only capture effectively
                // final variables.
                final int titleMessageId = titleStringId;
                final boolean backActivityValue = backActivity;
                // The dialog is posted to the UI thread with runOnUiThread instead of being built
                // in the listener directly.
                activity.runOnUiThread(() -> showDialog(context, titleMessageId, backActivityValue, activity));

                hasError[0] = true;

            }

            private void showDialog(final Context context,
                                    final int messageId,
                                    final boolean backActivity,
                                    final Activity activity) {
                new AlertDialog.Builder(context).setTitle(StringIds.errorTitle).setMessage(messageId).setPositiveButton(StringIds.okButton,
                        (dialogInterface, i) -> onDialogConfirmed(backActivity,activity, dialogInterface, i)).setCancelable(false).show();
            }

            private void onDialogConfirmed(boolean backActivity, Activity activity, DialogInterface dialogInterface, int i) {
                if (backActivity) {
                    // Only the session-expired case hands the activity back to the inherited
                    // activity's initPresenter.
                    WpsCouponHandler.this.activity.initPresenter(activity);
                }
            }

            @Override
            public void conexaoRetornouComSucesso(BaseRequestTask request) {

                // Each returned voucher is converted separately. A reflection failure for one
                // coupon is printed and only that coupon is skipped.
                ParkingCouponsRequest couponsRequest = (ParkingCouponsRequest)request;

                Class object = null;

                for (Voucher coupon : couponsRequest.getResult()) {
                    try {

                        object = Class.forName("br.com.ralratro.frameworkestacionamento.modelo.MBCupomEstacionamentoWPS");
                        Object teste = buildCupomWps(object, coupon);

                        // A null voucher in the result adds a null entry, because buildCupomWps
                        // returns null for it.
                        couponList.add(teste);

                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        },
                ShoppingSession.getCookie(WpsCouponHandler.this.activity),
                "wps");

        // doInBackground and onPostExecute are called directly on the current thread rather than
        // through an executor, so the list holds whatever the listener added before it is
        // returned.
        couponRequest.onPostExecute(couponRequest.doInBackground());

        return couponList;

    }

    // Fills a framework coupon instance through its setters, looked up by reflection.
    private Object buildCupomWps(Class object, Voucher coupon) throws InstantiationException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        Method method;

        if (coupon == null)
            return null;

        // Class.newInstance needs an accessible no-argument constructor; otherwise it throws
        // InstantiationException or IllegalAccessException.
        Object teste = object.newInstance();

        method = object.getMethod("setIdCupom", String.class);
        // The voucher id is passed as its decimal string through String.valueOf.
        method.invoke(teste, String.valueOf(coupon.getId()));

        method = object.getMethod("setDataFim", String.class);
        // The end date is formatted with the pattern held in string resource StringIds.couponEndDatePattern.
        method.invoke(teste, DateFormatter.format(coupon.getEndDate(), activity.getString(StringIds.couponEndDatePattern)));

        // Without a nested coupon, only the id and end date are set, and the other framework
        // fields keep their defaults.
        if (coupon.getCoupon() != null) {
            method = object.getMethod("setTitulo", String.class);
            method.invoke(teste, coupon.getCoupon().getTitle());

            method = object.getMethod("setDescricao", String.class);
            method.invoke(teste, coupon.getCoupon().getDescription());

            method = object.getMethod("setIdDescontoWps", int.class);
            // The discount id must parse as a decimal int. NumberFormatException is unchecked, is
            // not among the caller's catch clauses, and propagates out.
            method.invoke(teste, Integer.parseInt(coupon.getCoupon().getDiscountId()));

            method = object.getMethod("setUrlImagem", String.class);
            // The image URL is the cached prefix plus the relative path: prefix "base/" and path
            // "img/a.png" give "base/img/a.png".
            method.invoke(teste, RalratroPlazaApplication.getCachedResourceTextK() + coupon.getCoupon().getImagePath());
        }

        return teste;
    }

    // Returns null when the ticket may be paid, otherwise the error message ("" after a logout).
    private String reservarCupom(final Context context,
                                 final String ticket,
                                 final String cupom) {

        // A one-element array lets the listener callbacks set the answer, since a captured local
        // cannot be reassigned.
        final String[] result = { null };

        final Activity activity = (Activity)context;

        // Without a coupon, no reservation is made. The customer data is refreshed instead, and
        // only a failure blocks payment.
        if (cupom == null || cupom.isEmpty()) {

            CurrentClientRequest currentClientRequest = new CurrentClientRequest(new ConnectionListener() {

                @Override
                public void conexaoRetornouComErro(BaseRequestTask request) {

                    // -401 with a live activity logs out and shows the session-expired dialog. Any
                    // other failure, or -401 while finishing, returns the request's error message.
                    if (request.getError().getCode() == -401 && !activity.isFinishing()) {

                        ShoppingSession.logout(WpsCouponHandler.this.activity);

                        activity.runOnUiThread(() -> showDialog(context, activity));

                        // After a logout the framework receives an empty string rather than null,
                        // so payment does not proceed.
                        result[0] = "";

                    } else {

                        result[0] = request.getError().getErrorMessage();

                    }

                }

                @Override
                public void conexaoRetornouComSucesso(BaseRequestTask request) {

                    // On success the fresh customer data is saved and result stays null, which
                    // lets the ticket be paid.
                    Customer customerInfo = (Customer) request.getResult();

                    customerInfo.save(WpsCouponHandler.this.activity);

                }

                private void showDialog(final Context context, final Activity activity) {
                    new AlertDialog.Builder(context).setTitle(StringIds.errorTitle).setMessage(StringIds.parkingSessionExpiredMessage).setPositiveButton(StringIds.okButton,
                            (dialogInterface, i) -> onDialogConfirmed(activity, dialogInterface, i)).setCancelable(false).show();
                }

                private void onDialogConfirmed(Activity activity, DialogInterface dialogInterface, int i) {
                    WpsCouponHandler.this.activity.initPresenter(activity);
                }

            }, ShoppingSession.getCookie(WpsCouponHandler.this.activity));

            // Runs synchronously on the current thread so result[0] is settled before the return
            // below.
            currentClientRequest.onPostExecute(currentClientRequest.doInBackground());

        } else {

            // With a coupon id, it is reserved against the ticket. Both outcomes are recorded as
            // the "reservar_cupom" analytics event.
            ReserveCouponRequest reserveCouponRequest = new ReserveCouponRequest(new ConnectionListener() {

                @Override
                public void conexaoRetornouComErro(BaseRequestTask request) {

                    trackCouponEvent("reservar_cupom", false, ticket, cupom);

                    // Same session handling as the customer branch: -401 with a live activity
                    // leads to logout, a dialog and "", and other failures return their message.
                    if (request.getError().getCode() == -401 && !activity.isFinishing()) {

                        ShoppingSession.logout(WpsCouponHandler.this.activity);

                        activity.runOnUiThread(() -> showDialog(context, activity));

                        result[0] = "";

                    } else {

                        result[0] = request.getError().getErrorMessage();

                    }

                }

                @Override
                public void conexaoRetornouComSucesso(BaseRequestTask request) {

                    // A successful reservation leaves result null, so the framework may go on to
                    // payment.
                    trackCouponEvent("reservar_cupom", true, ticket, cupom);

                }

                private void showDialog(final Context context, final Activity activity) {
                    new AlertDialog.Builder(context).setTitle(StringIds.errorTitle).setMessage(StringIds.parkingSessionExpiredMessage).setPositiveButton(StringIds.okButton,
                            (dialogInterface, i) -> onDialogConfirmed(activity, dialogInterface, i)).setCancelable(false).show();
                }

                private void onDialogConfirmed(Activity activity, DialogInterface dialogInterface, int i) {
                    WpsCouponHandler.this.activity.initPresenter(activity);
                }
            },
                    ShoppingSession.getCookie(WpsCouponHandler.this.activity),
                    cupom,
                    ticket);

            // Also synchronous, so a failure has set result[0] by the time it is returned.
            reserveCouponRequest.onPostExecute(reserveCouponRequest.doInBackground());

        }

        // For example, a reservation that fails with an error other than -401 returns that error's
        // message, and a success returns null.
        return result[0];

    }

    private void clearSavedTransaction() {
        // Removes the ten transaction keys but not transacao_pendente_status, so callers clear the
        // flag separately. A later load then yields "", 0 and Date(0).
        SharedPreferences sharedPreferences = activity.getSharedPreferences("transacao_salva" + new Customer(activity).getUuid() + maxCuponsResource, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("numeroTicket");
        editor.remove("idTransacao");
        editor.remove("qrCodePix");
        editor.remove("idPromocao");
        editor.remove("idCupom");
        editor.remove("nomeCupomOuPromo");
        editor.remove("valorPagamento");
        editor.remove("valorDesconto");
        editor.remove("dataHoraSaida");
        editor.remove("dataHoraEntrada");
        editor.apply();
    }

    /**
     * Fills every transaction field and the pending flag from the customer's preferences file,
     * using defaults when a key is absent.
     */
    private void loadSavedTransaction() {

        String customerUuid = new Customer(activity).getUuid();

        // The file name joins "transacao_salva", the customer uuid and maxCuponsResource without
        // separators: uuid "u1" and value 12 give "transacao_salvau112".
        SharedPreferences sharedPreferences = activity.getSharedPreferences("transacao_salva" + customerUuid + maxCuponsResource, Context.MODE_PRIVATE);

        this.numeroTicket = sharedPreferences.getString("numeroTicket", "");
        this.idTransacao = sharedPreferences.getString("idTransacao", "");
        this.qrCodePix = sharedPreferences.getString("qrCodePix", "");
        this.idPromocao = sharedPreferences.getInt("idPromocao", 0);
        this.valorPagamento = sharedPreferences.getInt("valorPagamento", 0);
        this.valorDesconto = sharedPreferences.getInt("valorDesconto", 0);
        this.nomeCupomOuPromo = sharedPreferences.getString("nomeCupomOuPromo", "");
        this.idCupom = sharedPreferences.getString("idCupom", "");

        this.dataHoraEntradaMillis = sharedPreferences.getLong("dataHoraEntrada", 0);
        this.dataHoraSaidaMillis = sharedPreferences.getLong("dataHoraSaida", 0);
        // When nothing is stored, the 0 default makes both dates the epoch, so they are never
        // null.
        this.dataHoraEntrada = new Date(this.dataHoraEntradaMillis);
        this.dataHoraSaida = new Date(this.dataHoraSaidaMillis);

        this.pagamentoPendente = sharedPreferences.getBoolean("transacao_pendente_status", false);
    }

    /**
     * Records a coupon analytics event. The caller names the event, and the bundle holds the
     * category, a yes/no success string, the ticket and the coupon id.
     */
    private void trackCouponEvent(String evento, boolean status, String idTicket, String idCupom) {

        Bundle reservarCuponsBundle = new Bundle();
        reservarCuponsBundle.putString("categoria", activity.getString(StringIds.analyticsParkingCategory));
        reservarCuponsBundle.putString("sucesso", activity.getString(status ? StringIds.analyticsYes : StringIds.analyticsNo));
        reservarCuponsBundle.putString("ticket", idTicket);
        reservarCuponsBundle.putString("id_cupom", idCupom);
        activity.getAnalytics().logEvent(evento, reservarCuponsBundle);

    }

    /**
     * Persists a requested Pix transaction and marks it pending. Both Date arguments must be
     * non-null because getTime is called on them.
     */
    private void saveTransaction(String numeroTicket, String idTransacao, String qrCodePix, Date dataHoraSaida, Date dataHoraEntrada, int idPromocao, String idCupom, String nomeCupomOuPromo, int valorPagamento, int valorDesconto) {
        String customerUuid = new Customer(activity).getUuid();

        SharedPreferences sharedPreferences = activity.getSharedPreferences("transacao_salva" + customerUuid + maxCuponsResource, Context.MODE_PRIVATE);
        // The flag is set in memory before the write and is stored in the same file under
        // transacao_pendente_status.
        pagamentoPendente = true;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("numeroTicket", numeroTicket);
        editor.putString("idTransacao", idTransacao);
        editor.putString("qrCodePix", qrCodePix);
        editor.putInt("idPromocao", idPromocao);
        editor.putString("idCupom", idCupom);
        editor.putString("nomeCupomOuPromo", nomeCupomOuPromo);
        editor.putInt("valorPagamento", valorPagamento);
        editor.putInt("valorDesconto", valorDesconto);
        editor.putLong("dataHoraEntrada", dataHoraEntrada.getTime());
        editor.putLong("dataHoraSaida", dataHoraSaida.getTime());
        editor.putBoolean("transacao_pendente_status", pagamentoPendente);

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a reload in this process sees the new values right away.
        editor.apply();
    }

    /**
     * Writes only the pending flag and mirrors it into pagamentoPendente. The saved transaction
     * fields are left untouched.
     */
    private void savePendingStatus(boolean status) {
        String customerUuid = new Customer(activity).getUuid();

        SharedPreferences sharedPreferences = activity.getSharedPreferences("transacao_salva" + customerUuid + maxCuponsResource, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("transacao_pendente_status", status);

        pagamentoPendente = status;

        editor.apply();
    }
}
