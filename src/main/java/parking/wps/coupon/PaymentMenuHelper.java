/*
 * Static helpers that payment screens call with a payment type. They decide whether to send the
 * user to registration or to start payment, and they show or hide the wps card banner. Type checks
 * compare the argument with integer resources. Any start of payment goes through
 * PaymentProvider.getInstance, whose cached provider is chosen from the configuration on its first
 * call, not from the argument given here.
 */
package parking.wps.coupon;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.ralratro.mobitsplaza.CadastrarContaActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.BaseActivity;

import app.account.IdRes;
import app.account.IntegerIds;
import app.account.StringIds;
import app.util.CardUtils;
import app.util.ShoppingSession;

public class PaymentMenuHelper {
    public static void onCreateMenu(final BaseActivity activity, Menu menu, int tipoPagamentoDisponivel) {
        if (tipoPagamentoDisponivel == activity.getResources().getInteger(IntegerIds.paymentTypeAvailable)) {
            return;
        }
    }

    public static void onPrepareMenu(BaseActivity activity, Menu menu, int tipoPagamentoDisponivel) {
    }

    public static void checkPaymentAccount(BaseActivity activity, int tipoPagamentoDisponivel) {
        // Nothing happens for the type equal to IntegerIds.paymentTypeAvailable, the same default getInstance starts
        // from.
        if (tipoPagamentoDisponivel == activity.getResources().getInteger(IntegerIds.paymentTypeAvailable)) {
            return;
        }

        // A user with no stored session cookie, which is an empty string, is sent to registration
        // instead of payment.
        if (ShoppingSession.getCookie(activity).equalsIgnoreCase("")) {
            openRegisterActivity(activity);
        } else {
            // The Wps and Nepos types take the same path, a silent start; in NeposPaymentProvider
            // this makes onPaymentReady launch the fragment activity rather than the statement.
            // Any other type does nothing.
            if (tipoPagamentoDisponivel == activity.getResources().getInteger(IntegerIds.paymentTypeWps)) {
                // getInstance returns the same cached provider on each call, so both calls act on
                // one object.
                if (PaymentProvider.getInstance(activity).isAvailable(activity)) {
                    PaymentProvider.getInstance(activity).startPaymentSilently(activity);
                }
            } else if (tipoPagamentoDisponivel == activity.getResources().getInteger(IntegerIds.paymentTypeNepos)) {
                if (PaymentProvider.getInstance(activity).isAvailable(activity)) {
                    PaymentProvider.getInstance(activity).startPaymentSilently(activity);
                }
            }
        }
    }

    public static void onStart(BaseActivity activity, int tipoPagamentoDisponivel) {
    }

    public static void onActivityResult(BaseActivity activity, int requestCode, int resultCode) {
    }

    private static void openRegisterActivity(BaseActivity activity) {
        // Launched for a result under request code 4000, with the index_tela extra set. The target
        // class is whatever the api client resolves for CadastrarContaActivity.
        Intent intentCadastro = new Intent(activity.getApplicationContext(),
                RalratroPlazaApplication.getApiClient().resolve(CadastrarContaActivity.class).getClass());
        intentCadastro.putExtra("index_tela", 101);
        activity.startActivityForResult(intentCadastro, 4000);
    }

    /**
     * Only ever hides, and only for the type equal to IntegerIds.paymentTypeWps.
     */
    public static void updateBannerVisibility(BaseActivity activity, int tipoPagamentoDisponivel) {
        hideBanner(activity, tipoPagamentoDisponivel);
    }

    /**
     * Only the wps type has any effect; other types leave the banner as it is.
     */
    public static void showBannerFor(BaseActivity activity, int tipoPagamento) {
        showBanner(activity, tipoPagamento);
    }

    public static void openPaymentOnResult(BaseActivity activity, int tipoPagamentoDisponivel) {
        openPaymentOnResult2(activity, tipoPagamentoDisponivel);
    }

    /**
     * Only the IntegerIds.paymentTypeWps type starts payment, with the statement shown. Other types do nothing.
     */
    private static void openPaymentOnResult2(BaseActivity activity, int tipoPagamentoDisponivel) {
        if (tipoPagamentoDisponivel == activity.getResources().getInteger(IntegerIds.paymentTypeWps)) {
            PaymentProvider.getInstance(activity).startPayment(activity);
        }
    }

    private static void hideBanner(BaseActivity activity, int tipoPagamentoDisponivel) {
        if (tipoPagamentoDisponivel == activity.getResources().getInteger(IntegerIds.paymentTypeWps)) {
            // The card is cleared first so that showBannerText, which needs a non-empty masked
            // card, keeps wpsCardRow hidden afterwards.
            CardUtils.clearWpsCard(activity);
            View view = activity.findViewById(IdRes.wpsCardRow);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    private static void showBannerText(BaseActivity activity, int tipoPagamento) {
        if (tipoPagamento == activity.getResources().getInteger(IntegerIds.paymentTypeWps)) {
            // This is the card that hideBanner clears through CardUtils.clearWpsCard.
            String wpsMaskedCard = CardUtils.getWpsMaskedCard(activity.getApplicationContext());
            // An empty masked card leaves wpsCardRow hidden while the wpsBanner still shows.
            if (!wpsMaskedCard.equalsIgnoreCase("")) {
                View view = activity.findViewById(IdRes.wpsCardRow);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                    TextView tvCardDisplay = (TextView) activity.findViewById(IdRes.wpsMaskedCard);
                    if (tvCardDisplay != null) {
                        tvCardDisplay.setText(wpsMaskedCard);
                    }
                }
            }
        }
    }

    /**
     * wpsBanner is made visible before its text is filled. A missing view skips the rest without error.
     */
    private static void showBanner(BaseActivity activity, int tipoPagamento) {
        if (tipoPagamento == activity.getResources().getInteger(IntegerIds.paymentTypeWps)) {
            View bannerView = activity.findViewById(IdRes.wpsBanner);
            if (bannerView != null) {
                bannerView.setVisibility(View.VISIBLE);
                showBannerText(activity, tipoPagamento);
            }
        }
    }

    public static void showRegisterDialog(BaseActivity activity, int tipoPagamentoDisponivel) {
        // The positive button runs updateBannerVisibility. The negative handler is empty, and
        // either button closes the dialog, as AlertDialog buttons do by default.
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setTitle(StringIds.registerCardTitle)
                .setMessage(StringIds.registerCardMessage)
                .setPositiveButton(StringIds.registerButton, (dialog, which) -> onRegisterDialogPositive(activity, tipoPagamentoDisponivel, dialog, which))
                .setNegativeButton(StringIds.notNowButton, (dialog, which) -> onRegisterDialogNegative(dialog, which))
                .show();
    }

    /**
     * Confirming hides the banner and clears the stored card for the IntegerIds.paymentTypeWps type.
     */
    private static void onRegisterDialogPositive(BaseActivity activity, int tipoPagamentoDisponivel, DialogInterface dialog, int which) {
        updateBannerVisibility(activity, tipoPagamentoDisponivel);
    }

    private static void onRegisterDialogNegative(DialogInterface dialog, int which) {

    }

    /**
     * Returns true for any of the five listed item ids, whatever the activity and payment type
     * arguments; every other item returns false.
     */
    public static boolean isPaymentMenuItem(BaseActivity activity, MenuItem item, int tipoPagamentoDisponivel) {
        if (item.getItemId() == IdRes.y6) {
            return true;
        }
        if (item.getItemId() == IdRes.J6) {
            return true;
        }
        if (item.getItemId() == IdRes.w6) {
            return true;
        }
        if (item.getItemId() == IdRes.x6) {
            return true;
        }
        if (item.getItemId() == IdRes.v6) {
            return true;
        }
        return false;
    }
}
