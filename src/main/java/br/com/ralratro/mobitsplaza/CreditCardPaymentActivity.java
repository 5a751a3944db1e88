/*
 * On create, the screen reads the prepaid card from the intent and fills the number, owner and
 * balance views. creditarCartao then sends the typed amount and credit card data in one
 * CreditCardPaymentRequest while a progress dialog is shown. Both request callbacks close that
 * dialog and show an alert. Success also refreshes the balance. onDestroy detaches any pending
 * request.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;

import app.model.CardResult;
import app.model.Customer;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.CreditCardPaymentRequest;
import app.util.AlertDialogs;
import app.util.CardUtils;
import app.util.StringUtils;

/**
 * Shows the prepaid card found by PrepaidCardActivity (the "cartao_pre_pago" extra) and tops it up
 * with a credit card through CreditCardPaymentRequest.
 */
public class CreditCardPaymentActivity extends BaseActivity implements ConnectionListener {

    /**
     * Created only in creditarCartao. Both callbacks call isShowing on it without a null check, so
     * they rely on a request having been started from that method.
     */
    private ProgressDialog progressDialog;
    private CardResult prePaidCard;
    private TextView numberView, ownerView, balanceView;
    private EditText amountField, cardNumberField, holderNameField, expiryField, securityCodeField;

    /**
     * Kept as a field so onDestroy can detach the request that is still pending.
     */
    private CreditCardPaymentRequest paymentRequest;

    private void populateCard() {
        numberView.setText(prePaidCard.getCardNumber());
        balanceView.setText(StringUtils.formatCurrency(prePaidCard.getBalance()));
        // A null holder name and an empty one both show the ownerNotInformed text.
        if (prePaidCard.getHolderName() == null || prePaidCard.getHolderName().isEmpty()) {
            ownerView.setText(getString(StringIds.ownerNotInformed));
        } else {
            ownerView.setText(prePaidCard.getHolderName());
        }
    }

    @SuppressWarnings("unused")
    public void creditarCartao(View view) {
        // This four-argument ProgressDialog.show overload makes the dialog non-cancelable, so it
        // stays open until a callback dismisses it.
        progressDialog = ProgressDialog.show(this, null, getString(StringIds.processing_payment), true);

        Customer customer = new Customer(this);
        // The card number is read once and used both as the card sent and for brand detection, so
        // the brand always matches the number sent.
        String creditCard = cardNumberField.getText().toString();

        // The request is addressed to the prepaid card's number. The typed field values are passed
        // as raw strings, with no checks on this screen.
        paymentRequest = new CreditCardPaymentRequest(this, prePaidCard.getCardNumber());
        paymentRequest.setAmount(amountField.getText().toString());
        paymentRequest.setCreditCard(creditCard);
        paymentRequest.setHolderName(holderNameField.getText().toString());
        paymentRequest.setExpiry(expiryField.getText().toString());
        paymentRequest.setSecurityCode(securityCodeField.getText().toString());
        paymentRequest.setBrand(CardUtils.detectBrand(creditCard));
        // CPF and UDID come from the stored Customer, not from fields on this screen.
        paymentRequest.setCpf(customer.getCpf());
        paymentRequest.setUdid(customer.getUuid());
        paymentRequest.startRequest();
    }

    @Override
    public void conexaoRetornouComErro(BaseRequestTask request) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Only code -422 (payment refused) shows the server's own message.
        String erro = getString(StringIds.genericErrorMessage);
        if (request.getError().getCode() == -422) {
            erro = request.getError().getMessage();
        }
        // Any code other than -422, for example -500, shows the genericErrorMessage text.
        AlertDialogs.showAlert(this, erro);
    }

    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask request) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Only the balance view changes. The number and owner keep what populateCard wrote.
        CardResult result = (CardResult) request.getResult();
        balanceView.setText(StringUtils.formatCurrency(result.getBalance()));
        AlertDialogs.showAlert(this, result.getMessage());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.creditCardPayment);

        // getExtras() must be non-null here, and the card comes from the "cartao_pre_pago" extra.
        prePaidCard = getIntent().getExtras().getParcelable("cartao_pre_pago");
        numberView = (TextView) findViewById(IdRes.prePaidCardNumber);
        ownerView = (TextView) findViewById(IdRes.prePaidCardOwner);
        balanceView = (TextView) findViewById(IdRes.prePaidCardBalance);
        amountField = (EditText) findViewById(IdRes.amountInput);
        cardNumberField = (EditText) findViewById(IdRes.cardNumberInput);
        holderNameField = (EditText) findViewById(IdRes.holderNameInput);
        expiryField = (EditText) findViewById(IdRes.expiryInput);
        securityCodeField = (EditText) findViewById(IdRes.securityCodeInput);
        // Runs after all findViewById calls, because it writes into the three TextViews found
        // above.
        populateCard();
    }

    @Override
    protected void onDestroy() {
        // Detaches the pending request and closes any dialog that is still showing before the
        // activity goes away, so the dialog's window is not leaked.
        if (paymentRequest != null) {
            paymentRequest.detach();
            paymentRequest = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
