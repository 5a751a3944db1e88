/*
 * Shows the customer's NEPOS transaction statement and opens a receipt for a tapped entry.
 * onCreate loads the stored Customer, binds the header and starts a CurrentClientRequest with the
 * session cookie alongside a TransactionListRequest for that customer. Both answer through the
 * ConnectionListener callbacks. The query is skipped when the customer has no id. A successful
 * customer refresh is saved, and if the NEPOS terms are not reaccepted, both requests are stopped
 * and the user is sent to login. A list result goes to ExtratoNEPOSFragment, or the status view is
 * shown when it is empty. Errors with -422 show a snackbar, while -401 starts a session-expired
 * flow that logs out and sets a cancelled result.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import app.account.IdRes;
import account.LayoutIds;
import app.account.LayoutRes;
import app.account.ResourceIds;
import app.account.StringIds;
import adapters.NeposPaymentResultAdapter;
import app.model.Customer;
import app.model.NeposPaymentResult;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.CurrentClientRequest;
import app.request.TransactionListRequest;
import app.util.AnalyticsHelper;
import app.util.ShoppingSession;

import java.util.ArrayList;

public class ExtratoNEPOSActivity extends BaseActivity
        implements ConnectionListener, ExtratoNEPOSFragment.OnExtratoNeposItemListener {
    
    private Activity activity = this;
    
    /**
     * Loaded once in onCreate and passed whole to every list request, including refreshes.
     */
    private Customer sessao;
    /**
     * Starts empty and is replaced whole by each successful list result.
     */
    private ArrayList<NeposPaymentResult> extratoItens;
    
    protected TransactionListRequest extratoRequest;
    protected ProgressDialog progressDialog;
    private CurrentClientRequest authRequest;
    
    @Override
    protected int getHeaderResource() {
        return ResourceIds.statementHeader;
    }
    
    @Override
    protected int getTitleResource() {
        return StringIds.statementTitle;
    }
    
    private void iniciarConsulta() {
        // While loading, the status layout is the primary view and the content is hidden.
        showPrimaryView(IdRes.statementStatusLayout);
        hideContentView();
        
        this.consultarExtrato();
    }
    
    private void consultarExtrato() {
        // An id of 0 stops here before any request or progress dialog is created, so the screen
        // stays in the loading layout set by iniciarConsulta.
        if (sessao.getIdIfPresent() == 0) {
            return;
        }
        
        // The two requests run together with no ordering, so the terms check can answer before or
        // after the list.
        this.authRequest = new CurrentClientRequest(this, ShoppingSession.getCookie(this));
        this.authRequest.startRequest();
        
        this.extratoRequest = new TransactionListRequest(this, this.sessao);
        this.extratoRequest.startRequest();
        
        this.progressDialog = ProgressDialog.show(this, null, getString(StringIds.loadingMessage), true);
        this.progressDialog.setCancelable(true);
        // Cancelling detaches only the list request; the customer request keeps running.
        this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (ExtratoNEPOSActivity.this.extratoRequest != null) {
                    ExtratoNEPOSActivity.this.extratoRequest.detach();
                    ExtratoNEPOSActivity.this.extratoRequest = null;
                }
            }
        });
    }
    
    /**
     * The signature matches DialogInterface.OnClickListener, so the method can be passed as a
     * method reference. Both arguments are ignored.
     */
    private void irParaLogin(DialogInterface dialog, int i) {
        initPresenter(this);
    }

    private void mostrarLista() {
        // An empty result shows the status layout as the secondary view and places no fragment.
        if (this.extratoItens.size() == 0) {
            showPrimaryView(null);
            showSecondaryView(IdRes.statementStatusLayout, null);
            return;
        }
        
        ExtratoNEPOSFragment fragment = ((ExtratoNEPOSFragment) RalratroPlazaApplication.getApiClient()
                .getFragmentInstance(ExtratoNEPOSFragment.class));
        
        Bundle args = new Bundle();
        // The fragment reads the records back under this same key.
        args.putParcelableArrayList("extrato", this.extratoItens);
        fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(IdRes.statementFragmentContainer, fragment);
        transaction.commitAllowingStateLoss();
    }
    
    @Override
    public void onExtratoNeposItemClick(NeposPaymentResult obj, int position, NeposPaymentResultAdapter adapter) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.neposAnalyticsCategory)));
        getAnalytics().logEvent("selecionar_item_na_lista", bundle);
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().getActivityInstance(ReciboNEPOSActivity.class).getClass());
        intent.putExtra("recibo", obj);
        startActivity(intent);
    }
    
    @Override
    public void conexaoRetornouComErro(BaseRequestTask task) {
        // For any error, the dialog is dismissed and the status layout shown before the code is
        // checked. Codes other than -422 and -401 get nothing more.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        showSecondaryView(IdRes.statementStatusLayout, null);
        // For -422, the server message is shown when non-empty, and a fallback string resource is
        // shown otherwise.
        if (task.getError().getCode() == -422) {
            if (task.getError().getMessage().equalsIgnoreCase("")) {
                Snackbar.make(findViewById(IdRes.statementRootLayout), StringIds.statementErrorMessage, Snackbar.LENGTH_SHORT).show();
            } else {
                Snackbar.make(findViewById(IdRes.statementRootLayout), task.getError().getMessage(), Snackbar.LENGTH_SHORT).show();
            }
        }
        
        // For -401, the list request is detached and a dialog that cannot be cancelled is shown;
        // its OK calls initPresenter. The failure is logged to analytics, the user is logged out
        // at once, and a cancelled result is set.
        if (task.getError().getCode() == -401) {
            if (extratoRequest != null) {
                extratoRequest.detach();
            }
            new AlertDialog.Builder(this).setTitle(StringIds.sessionExpiredTitle).setMessage(StringIds.sessionExpiredMessage).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int paramAnonymousInt) {
                    ExtratoNEPOSActivity.this.initPresenter(ExtratoNEPOSActivity.this.activity);
                }
            }).setCancelable(false).show();
            // This uses the same event name as a manual refresh, and "sucesso" and "mensagem" mark
            // it as a session-expiry failure.
            Bundle bundle = new Bundle();
            bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.statementAnalyticsCategory)));
            bundle.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analyticsFailureValue)));
            bundle.putString("mensagem", prepareAnalyticsValue(getString(StringIds.sessionExpiredAnalyticsMessage)));
            getAnalytics().logEvent("recarregar_lista", bundle);
            ShoppingSession.logout(this);

            // The "sessaoExpirada" flag only reaches a caller that started this activity for a
            // result, and only once the activity finishes.
            Intent retorno = new Intent();
            retorno.putExtra("sessaoExpirada", true);
            setResult(Activity.RESULT_CANCELED, retorno);
        }
        
    }
    
    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask task) {
        
        if (task instanceof CurrentClientRequest) {
            Customer customer = (Customer) task.getResult();
            customer.save(this);

            // Terms not accepted: warn, stop both requests and send the user to login
            if (!customer.isNeposTermReaccepted()) {
                new AlertDialog.Builder(this).setTitle(StringIds.termsDialogTitle).setMessage(StringIds.termsDialogMessage)
                        .setPositiveButton(android.R.string.ok, this::irParaLogin)
                        .setCancelable(false).show();
                authRequest.detach();
                // extratoRequest is null if the user already cancelled the progress dialog.
                if (extratoRequest != null) {
                    extratoRequest.detach();
                }
            }

        } else {
            // Any result that is not the customer is treated as the transaction list.
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            
            this.extratoItens = (ArrayList<NeposPaymentResult>) task.getResult();
            mostrarLista();
        }
    }
    
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.activityStatement);
        this.sessao = new Customer(this);
        this.extratoItens = new ArrayList<NeposPaymentResult>();
        bindHeader();
        
        iniciarConsulta();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        getMenuInflater().inflate(LayoutRes.refreshMenu, paramMenu);
        return super.onCreateOptionsMenu(paramMenu);
    }
    
    @Override
    public void onDestroy() {
        if (this.extratoRequest != null) {
            this.extratoRequest.detach();
            this.extratoRequest = null;
        }
        if (this.authRequest != null) {
            this.authRequest.detach();
            this.authRequest = null;
        }
        // progressDialog stays null when the query was skipped for a customer with no id, so it is
        // checked before dismissing.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Refresh logs an analytics event and then reruns iniciarConsulta, which repeats the id
        // check and starts new requests.
        if (menuItem.getItemId() == IdRes.menuRefresh) {
            Bundle bundle = new Bundle();
            bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.statementAnalyticsCategory)));
            getAnalytics().logEvent("recarregar_lista", bundle);
            iniciarConsulta();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The screen view is logged on each resume.
        AnalyticsHelper.logScreen(this, getString(StringIds.statementScreenName));
    }
}
