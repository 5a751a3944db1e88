/*
 * Lists WPS parking receipts for the current client code. onCreate calls loadData, which starts a
 * PaymentsListRequest with this activity as both context and listener and shows a cancellable
 * progress dialog. onSuccess and onFailure dismiss the dialog and then either place an
 * ExtratoFragment in the container or show the empty view. The reload menu item reruns the same
 * load, and choosing a receipt opens ReciboWPSActivity with the selected ParkingReceipt. The
 * presenter and progressDialog fields are shared by loading, cancelling and onDestroy.
 */
package br.com.ralratro.frameworkestacionamento;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import adapter.ExtratoAdapter;
import app.ids.ExtraResourceIds;
import app.ids.IdRes;
import app.ids.LayoutResources;
import ids.MenuResources;
import app.ids.ResourceIds;
import model.ParkingReceipt;
import api.request.BaseRequest;
import api.request.PaymentsListRequest;
import api.request.RequestListener;
import app.parking.ticket.BaseActivity;
import app.parking.payment.EventBuilder;
import app.parking.payment.ParkingAnalytics;
import app.parking.payment.ParkingEvents;

import java.util.ArrayList;

public class ExtratoWPSActivity extends BaseActivity implements RequestListener, ExtratoFragment.OnExtratoSelecionadoListener {

    /**
     * Starts empty and is swapped for the request's result list on success.
     */
    private ArrayList<ParkingReceipt> items;

    /**
     * Overwritten by every load. It becomes null after a dialog cancel or in onDestroy.
     */
    public PaymentsListRequest presenter;

    /**
     * Created in startLoading before any result can arrive, which is why onSuccess and onFailure
     * dereference it directly.
     */
    public ProgressDialog progressDialog;

    // M E T H O D S

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutResources.layoutExtrato);

        setToolbarTitleRes(ResourceIds.tituloExtrato);

        items = new ArrayList<>();

        // define header
        setHeaderText(ResourceIds.cabecalhoExtrato);

        // carregar comprovantes
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuResources.menuExtrato, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Stops an outstanding request and closes the dialog before the activity goes away.
        if (presenter != null) {
            presenter.cancel();
            presenter = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == IdRes.idMenuReload) {
            EventBuilder builder = ParkingEvents.reloadList(this, ResourceIds.analyticsRotuloExtrato);
            ParkingAnalytics.sendEvent(this, getString(ResourceIds.analyticsCategoriaExtrato), getString(ResourceIds.analyticsAcaoRecarregar), builder);

            // The menu reload sends an analytics event and then runs the same load path as
            // onCreate.
            loadData();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        ParkingAnalytics.sendScreen(this, ResourceIds.analyticsCategoriaExtrato, ResourceIds.analyticsTelaExtrato);
    }

    private void loadData() {
        showContentView(IdRes.idContent);
        // The in-layout progress view is hidden while the modal dialog shows loading instead.
        hideProgressView();

        startLoading();
    }

    private void startLoading() {
        // This activity is passed twice, as context and as listener, along with the client code
        // from MBFrameworkEstacionamento.
        presenter = new PaymentsListRequest(this, this, MBFrameworkEstacionamento.getInstance(ExtratoWPSActivity.this).getCodigoCliente());
        presenter.execute();

        progressDialog = new ProgressDialog(ExtratoWPSActivity.this, ExtraResourceIds.estiloProgressDialog);
        progressDialog.setMessage(getString(ResourceIds.mensagemCarregandoExtrato));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        // Cancelling the dialog aborts the request and clears presenter, so the current list stays
        // as is.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (presenter != null) {
                    presenter.cancel();
                    presenter = null;
                }
            }
        });
        progressDialog.show();
    }

    private void showExtratoFragment() {
        // With no receipts, the content area switches to the empty view and no fragment is
        // created.
        if (items.size() == 0) {
            // sem itens a exibir
            showContentView(null);

            showEmptyView(IdRes.idContent);
        } else {
            // substituir automaticamente a lista na tela a partir do framelayout
            ExtratoFragment fragment = new ExtratoFragment();
            Bundle arguments = new Bundle();
            // The fragment reads its list from the "extrato" argument key.
            arguments.putParcelableArrayList("extrato", items);
            fragment.setArguments(arguments);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(IdRes.idFragmentContainer, fragment);
            // The request result can land after the activity saved its state, so the commit
            // tolerates state loss instead of throwing.
            transaction.commitAllowingStateLoss();
        }
    }

    // I N T E R F A C E S

    // procedimento quando item da lista for selecionado
    @Override
    public void onReciboSelecionado(final ParkingReceipt recibo, int position, ExtratoAdapter adapter) {
        // Only analytics and navigation happen here. The selected ParkingReceipt is passed under
        // "recibo" without another request.
        EventBuilder builder = ParkingEvents.selectItem(this, ResourceIds.analyticsRotuloExtrato, true);
        ParkingAnalytics.sendEvent(this, getString(ResourceIds.analyticsCategoriaExtrato), getString(ResourceIds.analyticsAcaoSelecionar), builder);

        Intent intent = new Intent(ExtratoWPSActivity.this, ReciboWPSActivity.class);
        intent.putExtra("recibo", recibo);
        startActivity(intent);
    }

    // R E Q U E S T   R E S U L T S

    @Override
    public void onFailure(BaseRequest request) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A failed request shows the empty view, just as an empty list does, and keeps the
        // previous items.
        showEmptyView(IdRes.idContent);
    }

    @Override
    public void onSuccess(BaseRequest request) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Raw cast: the result is assumed to be an ArrayList of ParkingReceipt.
        items = (ArrayList) request.getResult();
        showExtratoFragment();
    }

}
