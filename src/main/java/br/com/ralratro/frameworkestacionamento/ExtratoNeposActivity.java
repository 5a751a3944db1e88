/*
 * Shows Nepos receipts saved on the device, read synchronously through ReceiptStore in onCreate
 * for the client code, parking id and day limit held by MBFrameworkEstacionamento. Listing needs
 * no network, but tapping a receipt fetches its full Order by id with a RawOrderRequest while a
 * cancellable progress dialog is shown. On success ReciboNeposActivity opens with the fetched
 * Order. On failure an analytics event is sent and an info dialog appears. Unlike the other
 * statement screens, there is no reload menu.
 */
package br.com.ralratro.frameworkestacionamento;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import adapter.ExtratoNeposAdapter;
import app.ids.ExtraResourceIds;
import app.ids.IdRes;
import app.ids.LayoutResources;
import app.ids.ResourceIds;
import model.Order;
import api.request.BaseRequest;
import api.request.RawOrderRequest;
import api.request.RequestListener;
import app.parking.ticket.BaseActivity;
import app.parking.payment.EventBuilder;
import app.parking.payment.ParkingAnalytics;
import app.parking.payment.ParkingEvents;
import app.parking.payment.ReceiptStore;

import java.util.ArrayList;

/**
 * Exibe extratos NEPOS da máquina sem internet (sempre precisa de internet para detalhar recibo)
 */
public class ExtratoNeposActivity extends BaseActivity implements ExtratoNeposFragment.OnExtratoNeposSelecionadoListener {

    /**
     * Replaced wholesale by the list returned from ReceiptStore.loadReceipts.
     */
    private ArrayList<Order> items;

    /**
     * One request per selection, overwriting the previous reference. onDestroy cancels whichever
     * is current.
     */
    private RawOrderRequest presenter;

    /**
     * Created anew on each selection and shared by the cancel listener, both result callbacks and
     * onDestroy.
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

        // carregar comprovantes salvos
        loadExtratos();
        // Because loading is synchronous, the fragment can be built right after it, still inside
        // onCreate.
        showExtratoFragment();
    }

    @Override
    public void onDestroy() {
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
    public void onResume() {
        super.onResume();

        ParkingAnalytics.sendScreen(this, ResourceIds.analyticsCategoriaExtrato, ResourceIds.analyticsTelaExtrato);
    }

    private void loadExtratos() {
        showContentView(IdRes.idContent);
        hideProgressView();

        // The filter arguments are the client code, the parking lot id and the receipt day limit,
        // the last two taken from getMBGaragemNepos.
        items =
                ReceiptStore.loadReceipts(this, MBFrameworkEstacionamento.getInstance(getApplicationContext()).getCodigoCliente(), MBFrameworkEstacionamento.getInstance(ExtratoNeposActivity.this.getApplicationContext()).getMBGaragemNepos().getIdEstacionamento(), MBFrameworkEstacionamento.getInstance(ExtratoNeposActivity.this.getApplicationContext()).getMBGaragemNepos().getLimiteDiasComprovantes());
    }

    private void showExtratoFragment() {
        if (items.size() == 0) {
            // sem itens a exibir
            showContentView(null);

            showEmptyView(IdRes.idContent);
        } else {
            // substituir automaticamente a lista na tela a partir do framelayout
            ExtratoNeposFragment fragment = new ExtratoNeposFragment();
            Bundle arguments = new Bundle();
            arguments.putParcelableArrayList("extrato_nepos", items);
            fragment.setArguments(arguments);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(IdRes.idFragmentContainer, fragment);
            // This runs from onCreate, before any instance state is saved, so a plain commit is
            // used.
            transaction.commit();
        }
    }

    // I N T E R F A C E S

    // procedimento quando item da lista for selecionado
    @Override
    public void onReciboNeposSelecionado(Order reciboNepos, int position,
                                         ExtratoNeposAdapter adapter) {
        // Selecting an item starts a network fetch of the full receipt, because saved entries are
        // not enough to show the detail.
        progressDialog = new ProgressDialog(this, ExtraResourceIds.estiloProgressDialog);
        progressDialog.setMessage(getString(ResourceIds.mensagemCarregandoRecibo));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The cancel listener also tells the running request to stop, so its callbacks
                // should not open the receipt screen afterwards.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (presenter != null) {
                    presenter.cancel();
                }
            }
        });
        progressDialog.show();

        // An anonymous listener is used because this activity does not implement RequestListener
        // itself.
        presenter =
                new RawOrderRequest(this, new RequestListener() {
                    @Override
                    public void onFailure(BaseRequest request) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // Failure is logged as a selection with false and the failure action, and
                        // the user gets an info dialog instead of navigation.
                        EventBuilder builder = ParkingEvents.selectItem(ExtratoNeposActivity.this, ResourceIds.analyticsRotuloExtrato, false);
                        ParkingAnalytics.sendEvent(ExtratoNeposActivity.this, getString(ResourceIds.analyticsCategoriaExtrato), getString(ResourceIds.analyticsAcaoFalha), builder);

                        showInfoDialog(ExtratoNeposActivity.this, getString(ResourceIds.mensagemErroRecibo));
                    }

                    @Override
                    public void onSuccess(BaseRequest request) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        EventBuilder builder = ParkingEvents.selectItem(ExtratoNeposActivity.this, ResourceIds.analyticsRotuloExtrato, true);
                        ParkingAnalytics.sendEvent(ExtratoNeposActivity.this, getString(ResourceIds.analyticsCategoriaExtrato), getString(ResourceIds.analyticsAcaoSelecionar), builder);

                        // The receipt screen receives the Order returned by the request under
                        // "recibo_nepos", not the list entry that was tapped.
                        Order reciboNepos1 = (Order) request.getResult();
                        Intent intent = new Intent(ExtratoNeposActivity.this, ReciboNeposActivity.class);
                        intent.putExtra("recibo_nepos", reciboNepos1);
                        startActivity(intent);
                    }
                }, reciboNepos.getId());
        presenter.execute();
    }

}
