/*
 * Base for the payment providers and the factory that picks one. On its first call, getInstance
 * reads the configured payment type and stores a WpsCouponHandler, NeposPaymentProvider or
 * NoPaymentProvider in a static field. Each start method runs runWithConnection, which checks the
 * network, shows a blocking progress dialog and loads the current client with the session cookie.
 * On success it calls the onPaymentReady hook with the showStatement flag and voucher that the
 * start method chose. Subclasses override the hook and the default answers for confirmation,
 * registration and openPayment.
 */
package parking.wps.coupon;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import br.com.ralratro.mobitsplaza.BaseActivity;
import br.com.ralratro.mobitsplaza.EstacionamentoActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import app.account.IntegerIds;
import app.account.StringIds;
import app.model.Voucher;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.CurrentClientRequest;
import app.util.ShoppingSession;

public abstract class PaymentProvider {
    /**
     * Cached by the first getInstance call together with the activity it was built with. Later
     * calls reuse it, whatever their activity or configured type.
     */
    public static PaymentProvider instance;
    protected BaseActivity activity;

    protected PaymentProvider(BaseActivity activity) {
        this.activity = activity;
    }

    public static PaymentProvider getInstance(BaseActivity activity) {
        int tipoPagamentoDisponivel = activity.getResources().getInteger(IntegerIds.paymentTypeAvailable);

        // The manifest meta-data may override the payment type configured in resources
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            // If the manifest has no meta-data, metaData is null; the resulting
            // NullPointerException is caught below and the resource value stays. A missing key
            // also falls back to that value.
            tipoPagamentoDisponivel = appInfo.metaData.getInt("PAGAMENTO_DISPONIVEL",
                    activity.getResources().getInteger(IntegerIds.paymentTypeAvailable));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A type equal to IntegerIds.paymentTypeWps builds WpsCouponHandler and one equal to IntegerIds.paymentTypeNepos
        // builds NeposPaymentProvider. Any other value gets NoPaymentProvider.
        if (instance == null) {
            if (tipoPagamentoDisponivel == activity.getResources().getInteger(IntegerIds.paymentTypeWps)) {
                instance = new WpsCouponHandler(activity);
            } else if (tipoPagamentoDisponivel == activity.getResources().getInteger(IntegerIds.paymentTypeNepos)) {
                instance = new NeposPaymentProvider(activity);
            } else {
                instance = new NoPaymentProvider(activity);
            }
        }
        return instance;
    }

    public abstract boolean isAvailable(Context context);

    /**
     * The three start methods differ only in what they pass: startPayment asks for the statement,
     * the silent and callback variants do not, and only startPaymentWithCallback passes a voucher.
     */
    public void startPayment(BaseActivity activity) {
        runWithConnection(activity, true, null);
    }

    public void startPaymentSilently(BaseActivity activity) {
        runWithConnection(activity, false, null);
    }

    public void startPaymentWithCallback(BaseActivity activity, Voucher voucher) {
        runWithConnection(activity, false, voucher);
    }

    /**
     * OK on the alert finishes an EstacionamentoActivity outright, and on any other activity only
     * dismisses the dialog.
     */
    private static void dismissOrFinish(BaseActivity activity, DialogInterface dialog, int which) {
        if (activity instanceof EstacionamentoActivity) {
            activity.finish();
        } else {
            dialog.dismiss();
        }
    }

    private void runWithConnection(final BaseActivity activity, final boolean showStatement, final Voucher callback) {
        // Without a network the request is never made and onPaymentReady is not reached.
        if (!RalratroPlazaApplication.isNetworkConnected()) {
            new androidx.appcompat.app.AlertDialog.Builder(activity)
                    .setTitle(StringIds.attentionTitle)
                    .setMessage(StringIds.noInternetMessage)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dismissOrFinish(activity, dialog, which))
                    .setCancelable(false)
                    .show();
            return;
        }

        // Indeterminate and not cancelable, so the user waits until one of the listener callbacks
        // dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(activity, null, activity.getString(StringIds.waitMessage), true);
        progressDialog.setCancelable(false);

        new CurrentClientRequest(new ConnectionListener() {

            private static void dismissOrFinish(BaseActivity activity, DialogInterface dialog, int which) {
                if (activity instanceof EstacionamentoActivity) {
                    activity.finish();
                } else {
                    dialog.dismiss();
                }
            }

            private static void reinitPresenter(BaseActivity activity, DialogInterface dialog, int which) {
                activity.initPresenter(activity);
            }

            @Override
            public void conexaoRetornouComErro(BaseRequestTask task) {
                // Both callbacks do nothing when the activity is already finishing.
                if (!activity.isFinishing()) {
                    progressDialog.dismiss();
                    // -401: the session is no longer valid
                    if (task.getError().getCode() == -401) {
                        // Logout runs before the dialog, so the session is cleared before
                        // initPresenter rebuilds the screen on OK.
                        ShoppingSession.logout(activity);
                        new androidx.appcompat.app.AlertDialog.Builder(activity)
                                .setTitle(StringIds.attentionTitle)
                                .setMessage(StringIds.parkingSessionExpiredMessage)
                                .setPositiveButton(android.R.string.ok, (dialog, which) -> reinitPresenter(activity, dialog, which))
                                .setCancelable(false)
                                .show();
                    } else {
                        // Any other error reports that the customer could not be loaded.
                        new androidx.appcompat.app.AlertDialog.Builder(activity)
                                .setTitle(StringIds.attentionTitle)
                                .setMessage(StringIds.customerLoadError)
                                .setPositiveButton(android.R.string.ok, (dialog, which) -> dismissOrFinish(activity, dialog, which))
                                .setCancelable(false)
                                .show();
                    }
                }
            }

            @Override
            public void conexaoRetornouComSucesso(BaseRequestTask task) {
                if (!activity.isFinishing()) {
                    progressDialog.dismiss();
                    // The subclass hook receives the flags chosen by the start method that began
                    // this request.
                    onPaymentReady(activity, showStatement, callback);
                }
            }
        }, ShoppingSession.getCookie(activity)).startRequest();
    }

    /**
     * Empty by default, so a provider that does not override it, such as NoPaymentProvider, does
     * nothing after the client loads.
     */
    protected void onPaymentReady(BaseActivity activity, boolean showStatement, Voucher callback) {}

    /**
     * Defaults for providers without their own payment state: nothing is confirmed, no
     * registration is needed, and openPayment does nothing.
     */
    public boolean isPaymentConfirmed() {
        return false;
    }

    public boolean needsRegistration() {
        return false;
    }

    public void openPayment(Activity activity, Voucher callback, FragmentManager supportFragmentManager, int containerViewId) {}
}
