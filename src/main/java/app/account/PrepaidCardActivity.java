/*
 * Lets a user with a session look up a prepaid card by typing or scanning its number, then opens a
 * payment screen with the result. The two public View handlers both lead to startQuery, which
 * shows a progress dialog and sends a CardQueryRequest carrying the number and the customer's
 * UUID. The outcome arrives through the two ConnectionListener callbacks. Each dismisses the
 * dialog, logs an analytics event, and then either shows an alert or opens the details screen.
 * onCreate sends users with an empty session cookie to registration. onActivityResult routes
 * scanner and registration results by request code.
 */
package app.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import br.com.ralratro.mobitsplaza.BarcodeActivity;
import br.com.ralratro.mobitsplaza.BaseActivity;
import br.com.ralratro.mobitsplaza.CadastrarContaActivity;
import br.com.ralratro.mobitsplaza.CreditCardPaymentActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import app.model.CardResult;
import app.model.Customer;
import app.request.BaseRequestTask;
import app.request.CardQueryRequest;
import app.request.ConnectionListener;
import app.util.AlertDialogs;
import app.util.AnalyticsHelper;
import app.util.ShoppingSession;

import barcode.BarcodeResult;

public class PrepaidCardActivity extends BaseActivity implements ConnectionListener{

    /**
     * Created by startQuery. Both callbacks call isShowing on it without a null check, so they
     * depend on a query having been started first.
     */
    private ProgressDialog progressDialog;
    /**
     * The last number typed or scanned. It is overwritten before each query and read by
     * startQuery.
     */
    private String cardNumber;
    private EditText cardNumberField;

    /**
     * Replaced on every startQuery and kept so onDestroy can detach the pending query.
     */
    private CardQueryRequest consultaRequest;

    /**
     * Reads the cardNumber field, so callers must set it first. The dialog has no title, and its
     * last argument makes it indeterminate.
     */
    private void startQuery(){
        this.progressDialog = ProgressDialog.show(this, null, getString(StringIds.queryProgressMessage), true);

        // A Customer is built from this context on every query, and only its UUID is sent.
        Customer customer = new Customer(this);

        // Passes the activity itself, which implements ConnectionListener, as the first argument.
        consultaRequest = new CardQueryRequest(this, cardNumber, customer.getUuid());
        consultaRequest.startRequest();
    }

    private void openRegisterAccount(){
        // The intent targets the runtime class of the object the API client resolves for
        // CadastrarContaActivity, which need not be that class itself. The index_tela value 110 is
        // passed along unchanged.
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(CadastrarContaActivity.class).getClass());
        intent.putExtra("index_tela", 110);
        // onActivityResult matches request code 4000. A cancelled registration there closes this
        // screen.
        startActivityForResult(intent, 4000);
    }

    private void openCardDetails(CardResult result){
        // Resolves its target class the same way as openRegisterAccount.
        Intent intent = new Intent(this, RalratroPlazaApplication.getApiClient().resolve(CreditCardPaymentActivity.class).getClass());

        // The whole CardResult travels in the cartao_pre_pago extra.
        intent.putExtra("cartao_pre_pago", result);

        startActivity(intent);

    }

    /**
     * Rejects only the empty string, after showing an alert. A number made only of spaces passes.
     */
    private boolean validateInput(String s){

        if(s.length() == 0){
            AlertDialogs.showAlert(this, StringIds.emptyCardNumberMessage);
            return false;
        }
        return true;

    }

    @Override
    public void conexaoRetornouComErro(BaseRequestTask request) {

        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }

        String erro = getString(StringIds.genericErrorMessage);

        // Only code -422 shows the server's own message; every other code keeps the generic text.
        // For example, code -422 with message M shows M, while code -500 shows the generic string.
        if (request.getError().getCode() == -422){
            erro = request.getError().getMessage();
        }

        Bundle b = new Bundle();
        b.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsPrepaidCardCategory)));
        b.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analyticsFailureValue)));
        // Analytics records the server message no matter which text the user sees.
        b.putString("mensagem", prepareAnalyticsValue(request.getError().getMessage()));
        getAnalytics().logEvent("consultar_item_concluido", b);

        AlertDialogs.showAlert(this, erro);

    }

    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask request) {

        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }

        Bundle b = new Bundle();
        b.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsPrepaidCardCategory)));
        b.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analyticsSuccessValue)));
        // The success event carries no message field, unlike the failure event.
        getAnalytics().logEvent("consultar_item_concluido", b);

        // The cast assumes this request's result is a CardResult.
        openCardDetails((CardResult) request.getResult());

        //Limpar o campo após a resposta ter sido recebida
        cardNumberField.setText("");

    }

    /**
     * The start event is logged before validation, so empty submissions are counted too. A query
     * starts only when validateInput returns true.
     */
    @SuppressWarnings("unused")
    public void consultarCartaoPrePago(View view) {

        Bundle b = new Bundle();
        b.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsPrepaidCardCategory)));
        getAnalytics().logEvent("consultar_item_iniciado", b);

        boolean valid;

        cardNumber = cardNumberField.getText().toString();

        valid = validateInput(cardNumber);

        if(valid){
            startQuery();
        }

    }

    @SuppressWarnings("unused")
    public void escanearCartaoPrePago(View view) {

        Bundle b = new Bundle();
        b.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsPrepaidCardCategory)));
        // The scan event is logged before the scanner opens, whether or not a number is read
        // later.
        getAnalytics().logEvent("escanear_item", b);

        Intent intent = new Intent(this, BarcodeActivity.class);
        intent.putExtra("AutoFocus", true);
        intent.putExtra("UseFlash", false);
        // The format value 1775 is passed to BarcodeActivity unchanged. The read number comes back
        // through onActivityResult under request code 1005.
        intent.putExtra("BarcodeFormat", 1775);

        intent.putExtra("BarcodeMessage", getString(StringIds.scanCardMessage));

        startActivityForResult(intent, 1005);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Dispatches on the two request codes this class uses: 1005 for the scanner and 4000 for
        // registration. Any other code is ignored after the superclass call.
        switch (requestCode) {
            case 1005:
                // o leitor devolve o código lido com resultCode 0
                if (resultCode == 0) {
                    if (data != null) {
                        // A null data intent is skipped. Otherwise the Barcode extra is read and
                        // its valor field is used directly.
                        BarcodeResult barcode = data
                                .getParcelableExtra("Barcode");

                        cardNumber = barcode.valor;
                        // The scanned value replaces any typed text, and the query starts right
                        // away without going through validateInput.
                        cardNumberField.setText(cardNumber);

                        startQuery();

                    }
                }
                break;
            case 4000:
                // Only a cancelled registration closes this screen. Any other result leaves it
                // open for a lookup.
                if (resultCode == RESULT_CANCELED) {
                    finish();
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceStateData){

        super.onCreate(savedInstanceStateData);
        // The layout must be set before findViewById, or the lookup of the number field finds
        // nothing.
        setContentView(LayoutIds.layoutPrepaidCard);

        cardNumberField = (EditText) findViewById(ViewIds.cardNumberInput);

        //Valida se o usuário está logado
        String cookie = ShoppingSession.getCookie(this);
        // An empty cookie starts registration with request code 4000. This activity still finishes
        // creating underneath it.
        if (cookie.equalsIgnoreCase("")){
           openRegisterAccount();
        }

    }

    @Override
    protected void onResume(){

        super.onResume();

        // Runs on every resume, not only on creation, so returning from the scanner or the details
        // screen logs the screen again.
        AnalyticsHelper.logScreen(PrepaidCardActivity.this, getString(StringIds.prepaidCardScreenName));

    }

    @Override
    protected void onDestroy() {
        // Detaches and drops the pending query, then dismisses a dialog that is still showing,
        // before the superclass tears the activity down.
        if (consultaRequest != null) {
            consultaRequest.detach();
            consultaRequest = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

}
