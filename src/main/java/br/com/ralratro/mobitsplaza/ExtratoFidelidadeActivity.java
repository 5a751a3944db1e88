/*
 * Loads the signed-in customer's loyalty statement and shows it in a fragment. onCreate sets the
 * layout and starts a LoyaltyStatementRequest with the session cookie, and shows a cancellable
 * progress dialog; cancelling the dialog closes the screen. The request answers through the
 * ConnectionListener callbacks. On success the returned Customer is saved and
 * ExtratoFidelidadeFragment is placed in the container. On failure the dialog is dismissed and the
 * error code selects a session-expired dialog, a connection error view or a snackbar. onDestroy
 * detaches a pending request and dismisses the dialog.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import app.account.IdRes;
import account.LayoutIds;
import app.account.StringIds;
import app.model.Customer;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.LoyaltyStatementRequest;
import app.util.AnalyticsHelper;
import app.util.ShoppingSession;

public class ExtratoFidelidadeActivity extends BaseActivity implements ConnectionListener {

    /**
     * Holds this activity so the anonymous click listener can pass it to initPresenter.
     */
    private Activity activity = this;

    /**
     * Kept so onDestroy can detach the request; it is set to null once detached.
     */
    protected LoyaltyStatementRequest request;
    protected ProgressDialog progressDialog;

    private void iniciarConsulta() {
        this.request = new LoyaltyStatementRequest(this, ShoppingSession.getCookie(this));
        this.request.startRequest();
        this.progressDialog = ProgressDialog.show(this, null, getString(StringIds.loadingMessage), true);
        this.progressDialog.setCancelable(true);
        // Cancelling finishes the activity, and onDestroy then detaches the request that is still
        // running.
        this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ExtratoFidelidadeActivity.this.finish();
            }
        });
    }

    private void carregarFragment() {
        // The fragment comes from the api client's factory, looked up by class, and is not built
        // directly. No arguments are set on it.
        ExtratoFidelidadeFragment fragment = ((ExtratoFidelidadeFragment) RalratroPlazaApplication.getApiClient().getFragmentInstance(ExtratoFidelidadeFragment.class));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(IdRes.fidelityFragmentContainer, fragment);
        // The response can arrive after the activity has saved its state, where a plain commit()
        // would throw IllegalStateException.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void conexaoRetornouComErro(BaseRequestTask task) {
        // Results from any other request type are ignored.
        if (task instanceof LoyaltyStatementRequest) {
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            // Code -401 means the session expired. The dialog cannot be cancelled, so only OK
            // leaves it, and OK calls initPresenter. The logout below runs at once when the dialog
            // appears, not when OK is pressed.
            if (task.getError().getCode() == -401) {
                new AlertDialog.Builder(this).setTitle(StringIds.sessionExpiredTitle).setMessage(StringIds.sessionExpiredMessage).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int wich) {
                        ExtratoFidelidadeActivity.this.initPresenter(ExtratoFidelidadeActivity.this.activity);
                    }
                }).setCancelable(false).show();
                ShoppingSession.logout(this);
            } else if (task.getError().getCode() == -1000 || task.getError().getCode() == -1002) {
                this.findViewById(IdRes.connectionErrorLayout).setVisibility(View.VISIBLE);
                Snackbar.make(findViewById(IdRes.fidelityRootLayout), StringIds.connectionErrorMessage, Snackbar.LENGTH_SHORT).show();
            } else if (!task.getError().getMessage().equals("")) {
                Snackbar.make(this.findViewById(IdRes.fidelityRootLayout), task.getError().getMessage(), Snackbar.LENGTH_SHORT).show();
            } else {
                Snackbar.make(findViewById(IdRes.fidelityRootLayout), StringIds.connectionErrorMessage, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask task) {
        if (task instanceof LoyaltyStatementRequest) {
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            Customer customer = (Customer) task.getResult();
            // The customer is saved before the fragment is placed, because the fragment gets no
            // arguments and builds its own Customer from the activity context.
            customer.save(this);
            carregarFragment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityFidelityStatement);

        // The query runs on every creation, including when the activity is recreated.
        iniciarConsulta();
    }

    @Override
    public void onDestroy() {
        if (this.request != null) {
            this.request.detach();
            this.request = null;
        }
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen view is logged on each resume, not only the first.
        AnalyticsHelper.logScreen(this, getString(StringIds.fidelityScreenName));
    }
}
