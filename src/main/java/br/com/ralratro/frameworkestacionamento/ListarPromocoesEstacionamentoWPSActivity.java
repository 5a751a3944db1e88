/*
 * Fetches the promotions available for one parking ticket from the server and lets the user pick
 * one to apply. onCreate reads the ticket from the Intent, and loadPromocoes shows a cancelable
 * progress dialog while a PromocoesRequest runs. This activity handles the request's outcome:
 * onSuccess shows a PromocaoFragment or an empty view, and onFailure shows a snackbar or the empty
 * view. Picking a promotion opens PromocaoEstacionamentoWPSActivity with request code 101, and a
 * RESULT_OK from it is passed straight back to this activity's caller before it finishes.
 */
package br.com.ralratro.frameworkestacionamento;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import adapter.PromocaoAdapter;
import app.ids.ExtraResourceIds;
import app.ids.IdRes;
import app.ids.LayoutResources;
import ids.MenuResources;
import app.ids.ResourceIds;
import model.ParkingTicket;
import app.parking.payment.EventBuilder;
import app.parking.payment.ParkingAnalytics;
import app.parking.payment.ParkingEvents;
import app.parking.ticket.BaseActivity;

import br.com.ralratro.frameworkestacionamento.modelo.PromocaoEstacionamentoWPS;

import api.request.BaseRequest;
import api.request.PromocoesRequest;
import api.request.RequestListener;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class ListarPromocoesEstacionamentoWPSActivity extends BaseActivity
        implements RequestListener, PromocaoFragment.OnPromocaoSelecionadaListener {
    /**
     * Recreated by showProgressAndQuery for every query and dismissed by whichever callback ends
     * the request.
     */
    public ProgressDialog progressDialog;

    /**
     * The running request, kept so that cancelling the dialog or destroying the activity can
     * cancel it; the dialog's cancel listener reaches it through the static accessors.
     */
    private PromocoesRequest consultaTask;
    private ParkingTicket ticket;

    /**
     * Starts empty in onCreate and is replaced by the request result in onSuccess.
     */
    private ArrayList<PromocaoEstacionamentoWPS> promocoes;

    private void loadPromocoes() {
        showContentView(IdRes.contentContainer);
        hideProgressView();

        showProgressAndQuery();
    }

    private void showPromocoesOrEmpty() {
        // Called only from onSuccess, after promocoes has been replaced by the request result.
        if (promocoes.size() == 0) {
            showContentView(null);
            showEmptyView(IdRes.contentContainer);
        } else {
            showPromocoesFragment(promocoes);
        }
    }

    @Override
    public void onPromocaoSelecionada(PromocaoEstacionamentoWPS promocao, int posicao, PromocaoAdapter adapter) {
        // Log event
        EventBuilder event = ParkingEvents.applyDiscount(
                this,
                ResourceIds.eventCategoryPromotions,
                ResourceIds.eventLabelPromotionDetails,
                String.valueOf(promocao.getIdPromocao()),
                ticket.getTicketNumber()
        );

        ParkingAnalytics.sendEventWithCoupon(this, getString(ResourceIds.analyticsCategoryPromotions), getString(ResourceIds.analyticsActionSelectPromotion), promocao.getTitulo(), ticket.getTicketNumber(), null,"" +promocao.getIdPromocao(), event);

        Intent apply = new Intent(ListarPromocoesEstacionamentoWPSActivity.this, PromocaoEstacionamentoWPSActivity.class);

        apply.putExtra("promocaoEstacionamento", promocao);
        apply.putExtra("ticket", ticket);

        // The request code 101 must match the check in onActivityResult for the promotion screen's
        // result to close this list.
        startActivityForResult(apply, 101);
    }

    /**
     * Identifica o erro ao consultar as promoções disponíveis
     */
    @Override
    public void onFailure(BaseRequest request) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        // Error codes -1000 and -1002 are shown as an empty list instead of a message; any other
        // code shows the error text in a snackbar at IdRes.snackbarAnchor. For example, a failure
        // with code -1002 leaves the screen on the empty view with no snackbar.
        if ( request.getError().getErrorCode() != -1000 && request.getError().getErrorCode() != -1002) {
            Snackbar.make(findViewById(IdRes.snackbarAnchor), request.getError().getMessageText(), Snackbar.LENGTH_LONG).show();
        } else {
            showEmptyView(IdRes.contentContainer);
        }
    }

    @Override
    public void onSuccess(BaseRequest request) {
        // Unchecked cast: the request result is taken to be a list of PromocaoEstacionamentoWPS.
        promocoes = (ArrayList<PromocaoEstacionamentoWPS>) request.getResult();

        showPromocoesOrEmpty();

        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Configura e exibe o fragment de listagem de promoções
     */
    public void showPromocoesFragment(ArrayList<PromocaoEstacionamentoWPS> promocoes) {
        Fragment fragment = new PromocaoFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList("promocoesEstacionamento", promocoes);

        fragment.setArguments(args);

        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();

        fragmentManager.replace(IdRes.fragmentContainer, fragment);

        // commitAllowingStateLoss lets the transaction run even when the request callback arrives
        // after the activity state was saved; such a change can be lost if the activity is later
        // restored.
        fragmentManager.commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // finalize activity on success
        if (requestCode == 101 && resultCode == RESULT_OK ) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Em caso de click casual do botão voltar, envie um status de cancelado
     */
    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutResources.listLayout);
        setToolbarTitleRes(ResourceIds.titlePromotions);

        promocoes = new ArrayList<PromocaoEstacionamentoWPS>();

        Intent intent = getIntent();

        if (intent != null ) {
            // The ticket is needed afterwards: its number goes into the query, the analytics
            // events and the promotion screen.
            ticket = intent.getParcelableExtra("ticket");
        }

        setHeaderText(ResourceIds.headerPromotions);

        loadPromocoes();
    }

    /**
     * Infla o menu principal no action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuResources.promocoesMenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancela a requisição pendente ao destruir a activity.
     */
    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the activity
        // window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (consultaTask != null) {
            consultaTask.cancel();
            consultaTask = null;
        }

        super.onDestroy();
    }

    /**
     * Recarrega a lista de promoções quando a ação de recarregar é
     * selecionada no menu.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        if (id == IdRes.reloadAction) {
            EventBuilder event = ParkingEvents.reloadList(
                    this,
                    ResourceIds.eventCategoryPromotions
            );

            ParkingAnalytics.sendEventWithExtras(this, getString(ResourceIds.analyticsCategoryPromotions), getString(ResourceIds.analyticsActionReload), null, "" +ticket.getTicketNumber(), event);

            // A reload runs the whole query again, with a new progress dialog and a new request
            // stored in consultaTask.
            loadPromocoes();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        ParkingAnalytics.sendScreen(this, ResourceIds.screenCategoryPromotions, ResourceIds.screenPromotionList);
        super.onResume();
    }

    /**
     * Static accessors used by the anonymous cancel listener in showProgressAndQuery to read and
     * clear consultaTask on the activity instance.
     */
    public static PromocoesRequest getConsultaTask(final ListarPromocoesEstacionamentoWPSActivity activity) {
        return activity.consultaTask;
    }

    public static PromocoesRequest setConsultaTask(final ListarPromocoesEstacionamentoWPSActivity activity,
                                                   final PromocoesRequest consultaTask) {
        activity.consultaTask = consultaTask;

        return consultaTask;
    }
    /**
     * Exibe o progresso e realiza a consulta para o ticket informado.
     */
    private void showProgressAndQuery() {
        progressDialog = new ProgressDialog(this, ExtraResourceIds.dialogTheme);
        progressDialog.setMessage(getString(ResourceIds.messageLoading));
        progressDialog.setIndeterminate(true);
        // Because the dialog is cancelable, the user can dismiss it with back, which fires this
        // listener and cancels and clears the pending request.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(final DialogInterface dialog) {
                if (getConsultaTask(ListarPromocoesEstacionamentoWPSActivity.this) != null) {

                    // Cancela requisição anterior.
                    getConsultaTask(ListarPromocoesEstacionamentoWPSActivity.this).cancel();
                    setConsultaTask(ListarPromocoesEstacionamentoWPSActivity.this, null);
                }
            }
        });

        progressDialog.show();

        // Busca promoções para o ticket informado
        consultaTask = new PromocoesRequest(this, this, ticket.getTicketNumber(),
                MBFrameworkEstacionamento.getInstance(ListarPromocoesEstacionamentoWPSActivity.this).getCodigoCliente());
        consultaTask.send();
    }
}
