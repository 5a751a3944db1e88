/*
 * Shows the customer's payment statement as a list and opens a receipt screen for a tapped entry.
 * onCreate loads the stored Customer, binds the header and starts the query. A
 * CurrentClientRequest refreshes the customer with the session cookie, while a PaymentListRequest
 * fetches records for the customer's UUID. Both report through the ConnectionListener callbacks.
 * The list result replaces extratoItens, and mostrarLista either shows the status view when the
 * list is empty or hands the records to ExtratoLinkcFragment as arguments. A refresh menu item
 * repeats the query, and onDestroy detaches both requests.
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

import app.account.IdRes;
import account.LayoutIds;
import app.account.LayoutRes;
import app.account.ResourceIds;
import app.account.StringIds;
import adapters.PaymentRecordAdapter;
import app.model.Customer;
import app.model.PaymentRecord;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.CurrentClientRequest;
import app.request.PaymentListRequest;
import app.util.AnalyticsHelper;
import app.util.ShoppingSession;

import java.util.ArrayList;

public class ExtratoLinkcActivity extends BaseActivity implements ConnectionListener, ExtratoLinkcFragment.OnExtratoLinkcItemListener {

    private Activity activity = this;

    /**
     * Loaded once in onCreate. Its UUID is reused by every query, including refreshes.
     */
    private Customer sessao;
    /**
     * Starts empty and is replaced whole by each successful list result.
     */
    private ArrayList<PaymentRecord> extratoItens;

    protected PaymentListRequest extratoRequest;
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

        consultarExtrato();
    }

    private void consultarExtrato() {
        // Both requests start together with no ordering between them, so the session check can
        // answer before or after the list.
        authRequest = new CurrentClientRequest(this, ShoppingSession.getCookie(this));
        authRequest.startRequest();

        extratoRequest = new PaymentListRequest(this, getApplication(), sessao.getUuid());
        extratoRequest.startRequest();
        progressDialog = ProgressDialog.show(this, null, getString(StringIds.loadingMessage), true);
        progressDialog.setCancelable(true);
        // Cancelling detaches only the list request; the customer request keeps running.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (ExtratoLinkcActivity.this.extratoRequest != null) {
                    ExtratoLinkcActivity.this.extratoRequest.detach();
                    ExtratoLinkcActivity.this.extratoRequest = null;
                }
            }
        });
    }

    private void mostrarLista() {
        // An empty result shows the status layout as the secondary view and places no fragment.
        if (this.extratoItens.size() == 0) {
            showPrimaryView(null);
            showSecondaryView(IdRes.statementStatusLayout, null);
            return;
        }
        ExtratoLinkcFragment fragment = ((ExtratoLinkcFragment) RalratroPlazaApplication.getApiClient().getFragmentInstance(ExtratoLinkcFragment.class));
        Bundle args = new Bundle();
        // The fragment reads the records back under this same key.
        args.putParcelableArrayList("extrato_linkc", this.extratoItens);
        fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(IdRes.statementFragmentContainer, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void conexaoRetornouComErro(BaseRequestTask task) {
        // The dialog is dismissed on an error from either request.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        if (task instanceof CurrentClientRequest) {
            // Only the customer request's -401 gets special handling. It detaches the list request
            // and shows a dialog that cannot be cancelled, and here the logout happens only when
            // OK is pressed.
            if (task.getError().getCode() == -401) {
                if (extratoRequest != null) {
                    extratoRequest.detach();
                }
                new AlertDialog.Builder(this)
                        .setTitle(StringIds.sessionExpiredTitle).setMessage(StringIds.sessionExpiredMessage)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                initPresenter(activity);
                                ShoppingSession.logout(activity);
                            }
                        })
                        .setCancelable(false).show();
            }
        }
        // The status layout is shown for every error, whatever its code.
        showSecondaryView(IdRes.statementStatusLayout, null);
    }

    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask task) {
        // A customer result is only saved and does not touch the dialog or the list. Any other
        // result is treated as the payment list.
        if (task instanceof CurrentClientRequest) {
            Customer customer = (Customer) task.getResult();
            customer.save(this);
        } else {
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            this.extratoItens = (ArrayList) task.getResult();
            mostrarLista();
        }

    }

    @Override
    public void onExtratoLinkcItemClick(PaymentRecord obj, int position, PaymentRecordAdapter adapter) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.statementAnalyticsCategory)));
        getAnalytics().logEvent("selecionar_item_na_lista", bundle);
        // The target class comes from the activity instance that the api client returns for
        // ReciboLinkcActivity.
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().getActivityInstance(ReciboLinkcActivity.class).getClass());
        intent.putExtra("recibo_linkc", obj);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityStatement);
        this.sessao = new Customer(this);
        this.extratoItens = new ArrayList<>();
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

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Refresh logs an analytics event and then reruns iniciarConsulta, which replaces both
        // request references with new requests.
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
        AnalyticsHelper.logScreen(this, getString(StringIds.statementScreenName));
    }
}
