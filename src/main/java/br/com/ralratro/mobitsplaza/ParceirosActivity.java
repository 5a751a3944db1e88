/*
 * Lists the partner data-sharing terms recorded for the stored customer, one inflated row per
 * partner, and lets the user revoke an active one. onCreate builds the list through loadPartners,
 * which has each partner helper add its row and shows an empty-state panel when none did. A row's
 * revoke button opens a confirmation dialog. Confirming shows a blocking progress dialog, logs an
 * analytics start event and starts a TermRevocationRequest with this activity as listener. The two
 * ConnectionListener callbacks close the progress dialog and log the outcome; on success they save
 * the returned customer and rebuild the list, and on error they show the message and log out when
 * the code is -401.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.ralratro.mobitsplaza.componente.ButtonCustomFont;
import br.com.ralratro.mobitsplaza.componente.TextViewCustomFont;

import app.model.Customer;

import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.TermRevocationRequest;

import app.util.AnalyticsHelper;
import app.util.DateFormatter;
import app.util.ShoppingSession;

import java.util.Date;

public class ParceirosActivity extends BaseActivity
        implements ConnectionListener
{
    /**
     * Rows are inflated into this container; loadPartners clears it first so a rebuild does not
     * duplicate rows.
     */
    private LinearLayout partnerContainer;
    /**
     * Kept so onDestroy can detach the pending request from this activity.
     */
    private TermRevocationRequest removalRequest;
    /**
     * Created in startItemRemoval; hideProgress dismisses it from the request callbacks, which
     * only follow a request started there.
     */
    private ProgressDialog progressDialog;

    
    /**
     * Adds the row for this partner without revoking anything, and returns whether a row was
     * added. Unlike the other helpers it uses fixed resource ids, so it needs no lookup.
     */
    private boolean revokeNepos(Customer customer)
    {
        if (customer.hasNeposTerm())
        {
            addPartnerEntry(R.string.pftitle8, R.string.pfsubtitle8, R.string.pfobuy8, customer.getNeposTermAcceptedAt(), customer.getNeposTermRevokedAt(), "/api/v1/nepos/revogar.json");
            return true;
        }

        return false;
    }

    private boolean revokeFoodstop(Customer customer)
    {
        // getIdentifier returns 0 when no string of that name exists, so the row is added only
        // when the name and partner strings are present.
        int nameId = getResources().getIdentifier("foodstop_nome", "string", getPackageName());
        int partnerId = getResources().getIdentifier("foodstop_parceiro", "string", getPackageName());
        int purchaseId = getResources().getIdentifier("foodstop_dados", "string", getPackageName());

        if (customer.hasOnyoWebTerm() && nameId != 0 && partnerId != 0) {
            addPartnerEntry(nameId, partnerId, purchaseId, customer.getOnyoWebTermAcceptedAt(), customer.getOnyoWebTermRevokedAt(), "/api/v2/integracao/redirecionamento/onyo_web/revogar.json");
            return true;
        }

        return false;

    }

    private void loadPartners()
    {
        partnerContainer.removeAllViews();

        Customer customer = new Customer(this);
        // Non-short-circuit OR so that every partner gets its entry added
        boolean foundAny = revokeNepos(customer) | revokeFoodstop(customer) | revokeScardlet(customer);

        // Tagme is evaluated last, so its row appears at the bottom. The non-short-circuit OR
        // still runs it when foundAny is already true.
        foundAny = revokeTagme(customer) | foundAny;

        // The empty-state panel appears only when no helper added a row.
        if (!foundAny)
        {
            showEmptyState();
        }
    }



    private boolean revokeScardlet(Customer customer) {
       int nameId = getResources().getIdentifier("scardlet_nome", "string", getPackageName());
       int partnerId = getResources().getIdentifier("scardlet_parceiro", "string", getPackageName());
       int purchaseId = getResources().getIdentifier("scardlet_dados", "string", getPackageName());


        if (customer.hasScardletTerm() && nameId != 0 && partnerId != 0) {
            addPartnerEntry(nameId, partnerId, purchaseId , customer.getScardletTermAcceptedAt(), customer.getScardletTermRevokedAt(), "/api/v2/integracao/redirecionamento/scardlet/revogar.json");
            return true;
        }

       return false;
    }

    private boolean revokeTagme(Customer customer){
        int nameId = getResources().getIdentifier("tagme_nome", "string", getPackageName());
        int partnerId = getResources().getIdentifier("tagme_parceiro", "string", getPackageName());
        int purchaseId = getResources().getIdentifier("tagme_dados", "string", getPackageName());

        if (customer.hasTagmeTerm() && nameId != 0 && partnerId != 0){
            addPartnerEntry(nameId, partnerId, purchaseId , customer.getTagmeTermAcceptedAt(), customer.getTagmeTermRevokedAt(), "/api/v2/integracao/redirecionamento/tagme/revogar.json");
            return true;
        }
        return false;
    }



    // Accepted after the last revocation means the term is active and can be revoked
    private void addPartnerEntry(int nameRes, int partnerRes, int dataRes, Date from, Date to, String endpoint)
    {
        // Example: a term accepted on day 10 and revoked on day 3 gives an active row showing day
        // 10 with a revoke button. If it was revoked on day 12, or both dates are equal, the row
        // is inactive and shows day 12.
        if (from.after(to))
            addPartnerView(getString(nameRes), getString(partnerRes), DateFormatter.format(from), getString(dataRes), endpoint, true);
        else
            addPartnerView(getString(nameRes), getString(partnerRes), DateFormatter.format(to), getString(dataRes), endpoint, false);
    }

    private void hideProgress()
    {
        // The isShowing check keeps a dialog that is already closed from being dismissed again.
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    private void addPartnerView(String name, String partner, String date, String data, final String endpoint, boolean valid)
    {
        // attachToRoot is false so the container supplies the layout params, and the row is then
        // added explicitly.
        View layout = getLayoutInflater().inflate(R.layout.mbts_listview_item_parceiro, partnerContainer, false);
        partnerContainer.addView(layout);

        // The fssubtitle view gets the partner text and the fstitle view gets the name.
        TextViewCustomFont title = (TextViewCustomFont) layout.findViewById(R.id.fssubtitle);
        title.setText(partner);
        TextViewCustomFont subtitle = (TextViewCustomFont) layout.findViewById(R.id.fstitle);
        subtitle.setText(name);
        ImageView imageview = (ImageView) layout.findViewById(R.id.ft_img);
        TextView buyInfo = (TextViewCustomFont) layout.findViewById(R.id.ft_img_desc);
        final View button = (ButtonCustomFont) layout.findViewById(R.id.fsbtn50);

        if (valid)
        {
            imageview.setImageDrawable(getDrawable(R.drawable.mbts_back_mobista_j1));
            buyInfo.setText(getString(R.string.pfsubtitlerevoked8, date));
            button.setVisibility(View.VISIBLE);
            final ParceirosActivity activity = this;

            // Arguments are passed as partner, then name, so the dialog shows the partner text.
            // The name becomes the term that startItemRemoval lowercases.
            button.setOnClickListener(v -> activity.confirmRemoval(partner, name, endpoint, v));
        }
        else
        {
            imageview.setImageDrawable(getDrawable(R.drawable.mbts_back_mobista_l1));
            buyInfo.setText(getString(R.string.pfsubtitledate8, date));
            button.setVisibility(View.GONE);
        }

        TextViewCustomFont tvObuy = (TextViewCustomFont) layout.findViewById(R.id.ft_img_user);
        tvObuy.setText(data);
    }

    /**
     * expired is captured when the error arrives; the dialog and button index are ignored.
     */
    private void logoutIfExpired(boolean expired, DialogInterface dialogInterface, int i)
    {
        if (expired)
            ShoppingSession.logout(this);
    }

    private void reloadPartnersOnOk(DialogInterface dialogInterface, int i)
    {
        loadPartners();
    }

    private void startItemRemoval(String term, String path, DialogInterface dialog, int id)
    {
        // A blocking, non-cancelable dialog stops the user from starting a second removal while
        // one is running.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.request_aguarde_carregandodados), true);
        progressDialog.setCancelable(false);

        // The lowercased name is both the analytics item type and the request's term, which
        // trackRemovalResult reads back through getTerm.
        String partner = term.toLowerCase();

        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(R.string.gai_conta)));
        bundle.putString("item_tipo", prepareAnalyticsValue(partner));

        getAnalytics().logEvent("excluir_item_iniciado", bundle);

        // Passes the session cookie, the row's endpoint path, the current time in milliseconds and
        // the term; this activity receives the result callbacks.
        removalRequest = new TermRevocationRequest(this, ShoppingSession.getCookie(this), path, System.currentTimeMillis(), partner);
        removalRequest.startRequest();
    }

    private void confirmRemoval(final String name, final String term, final String path, View view)
    {
        final ParceirosActivity activity = this;
        // The negative button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.pfdialogmsg8, name))
                .setPositiveButton(R.string.ft1, (dialog, id) -> activity.startItemRemoval(term, path, dialog, id))
                .setNegativeButton(R.string.ft2, null)
                .create().show();
    }

    private void trackRemovalResult(TermRevocationRequest task, boolean success)
    {
        String partner = task.getTerm();

        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(R.string.gai_conta)));
        // The success flag picks the yes or no string, so start and finish events share category
        // and item type.
        bundle.putString("sucesso", getString(success ? R.string.gai_sim : R.string.gai_nao));
        bundle.putString("item_tipo", prepareAnalyticsValue(partner));

        getAnalytics().logEvent("excluir_item_concluido", bundle);
    }

    private void showEmptyState()
    {
        LinearLayout layout = findViewById(R.id.fs24);
        layout.setVisibility(View.VISIBLE);

        TextView tip = layout.findViewById(R.id.fs2melhoropessoal2);
        tip.setText(R.string.tip16);

        ImageView image = layout.findViewById(R.id.fs2imgpessoal);
        image.setImageDrawable(getDrawable(R.drawable.mbts_img_mobi_1));
    }

    @Override
    public void conexaoRetornouComErro(BaseRequestTask task)
    {
        hideProgress();
        trackRemovalResult((TermRevocationRequest) task, false);

        // -401 is treated as an expired session. Logout runs only after the user taps OK, and the
        // dialog cannot be cancelled, so OK is the only way out.
        boolean expired = task.getError().getCode() == -401;
        final ParceirosActivity activity = this;
        new AlertDialog.Builder(this).setTitle(R.string.request_operacaoinvalida).setMessage(task.getError().getMessage()).setPositiveButton(R.string.ft1, (dialog, id) -> activity.logoutIfExpired(expired, dialog, id)).setCancelable(false).create().show();
    }

    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask task)
    {
        hideProgress();
        trackRemovalResult((TermRevocationRequest) task, true);

        // The result is cast to Customer and saved before the list is rebuilt, because
        // loadPartners builds its own Customer from this context rather than from the result.
        Customer customer = (Customer) task.getResult();
        customer.save(this);

        // Status 208 shows a notice and rebuilds the list only when OK is tapped; any other
        // success rebuilds at once.
        if (task.getStatusCode() == 208)
        {
            final ParceirosActivity activity = this;
            new AlertDialog.Builder(this).setTitle(R.string.request_operacaoinvalida).setMessage(R.string.cdtermspreenchidos).setPositiveButton(R.string.ft1, (dialog, id) -> activity.reloadPartnersOnOk(dialog, id)).setCancelable(false).create().show();
        }
        else
        {
            loadPartners();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobista_fs_2);

        // The container must be set before loadPartners, which clears and fills it.
        partnerContainer = (LinearLayout) findViewById(R.id.fs32layoutparent);
        loadPartners();
    }

    @Override
    protected void onDestroy()
    {
        if (removalRequest != null)
        {
            // Detaches the pending request before the activity goes away, so its result is not
            // delivered here.
            removalRequest.detach();
        }
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }




    @Override
    protected void onResume()
    {
        super.onResume();
        // Logs a screen view on every resume, not only on first creation.
        AnalyticsHelper.logScreen(this, getString(R.string.gai_parceiros));
    }
}
