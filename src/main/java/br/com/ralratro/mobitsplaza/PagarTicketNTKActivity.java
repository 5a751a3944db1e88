/*
 * Shows a parking ticket received through the launching Intent and pays it by credit card, either
 * with a card token stored for the user or with a new card typed in or scanned by camera. onCreate
 * wires the form fields and their auto-focus and brand-detection listeners, then showTicketData
 * fills the screen and picks the saved-card or new-card layout. The pagar handler validates the
 * form and calls requestPayment. Results come back through the ConnectionListener callbacks, which
 * open the receipt screen on success or reload the ticket with requestTicket after most payment
 * failures. Terms-of-use acceptance and the saved card are kept per user, keyed by values from the
 * Customer session.
 */
package br.com.ralratro.mobitsplaza;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.util.StringHelper;
import app.util.DateFormatter;
import app.util.CardUtils;
import app.util.AnalyticsHelper;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import app.account.IdRes;
import app.account.LayoutIds;
import app.account.ReceiptActivity;
import app.account.StringIds;

import androidx.core.app.ActivityCompat;

import app.request.BaseRequestTask;
import app.request.Mobile2allPaymentRequest;
import app.request.MetricsRequest;
import app.request.Mobile2AllParkingRequest;
import app.request.ConnectionListener;

import app.model.PaymentReceipt;
import app.model.Customer;
import app.model.ParkingTicket;

public class PagarTicketNTKActivity
        extends BaseActivity
        implements ConnectionListener, ValidadeCartaoDialogFragment.ValidadeCartaoDialogListener {

    /**
     * Same object as this, kept so anonymous listeners and dialog callbacks can pass the Activity
     * to CardUtils and Toast.
     */
    private Activity activity;

    private Button scanButton;

    private EditText cardNumberField, expiryField, securityCodeField, documentField, plateField;
    private TextView errorText, ticketText, dateTimeText, valueText, termoText;
    private Spinner brandSpinner;
    private CheckBox saveCardCheckBox;
    private LinearLayout progressLayout, valueLayout, savedCardLayout, newCardLayout;

    /**
     * Source of the user code, token, key and id used for every request, stored card and terms key
     * on this screen.
     */
    private Customer session;
    /**
     * errorMessage collects newline-separated validation messages; savedCardLabel is the yes/no
     * analytics string for whether a stored card is in use, and stays null until the saved-card
     * view is shown or the card is deleted.
     */
    private String errorMessage, savedCardLabel, sessionId;
    /**
     * Read from the activity's manifest meta-data; when false the terms text is hidden and
     * checking save-card never opens the terms screen.
     */
    private boolean termoAvailable;

    /**
     * Kept so onDestroy can cancel an in-flight payment or ticket refresh.
     */
    private Mobile2allPaymentRequest paymentRequest;
    private Mobile2AllParkingRequest ticketRequest;
    /**
     * Ticket being paid; replaced wholesale when a ticket refresh succeeds, and its card token is
     * overwritten by refreshTicketData.
     */
    private ParkingTicket ticket;
    protected ProgressDialog progressDialog;

    /**
     * Amount in cents, recomputed by parseValueToCents from the ticket's text value and sent as
     * the payment value; 0 when the text cannot be parsed.
     */
    private int valueCents;
    /**
     * Masked card text from CardUtils for the user's stored card; empty means no stored card,
     * which together with the ticket's card token decides the saved-card path.
     */
    private String plate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_pagar_ticket_ntk);
        activity = this;

        try {
            ActivityInfo act = getPackageManager().getActivityInfo(getComponentName(),
                    PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            Bundle metas = act.metaData;
            // Missing meta-data key gives false from Bundle.getBoolean; a missing component falls
            // to the catch and also disables the terms.
            termoAvailable = metas.getBoolean("TERMO_DISPONIVEL");
        } catch (PackageManager.NameNotFoundException e) {
            termoAvailable = false;
            e.printStackTrace();
        }
        session = new Customer(this);
        plate = "";

        // sessionId is created once per Activity instance, so a retried payment from the same
        // screen sends the same id.
        if (sessionId == null || sessionId.equalsIgnoreCase("")) {
            sessionId = generateSessionId();
        }

        if (getIntent() != null) {
            // Expects the launcher to put a ParkingTicket parcelable under "ticketNTK"; every
            // later method reads ticket without a null check.
            ticket = getIntent().getExtras().getParcelable("ticketNTK");
            valueLayout = findViewById(IdRes.value_layout);
            progressLayout = findViewById(IdRes.error_layout);
            savedCardLayout = findViewById(IdRes.saved_card_layout);
            newCardLayout = findViewById(IdRes.new_card_layout);
            errorText = findViewById(IdRes.error_text);
            termoText = findViewById(IdRes.terms_text);

            cardNumberField = findViewById(IdRes.card_number);
            // Each keystroke in the card number reruns brand detection and may move focus to the
            // security code once the number reaches its full length.
            cardNumberField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    onCardNumberChanged(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            expiryField = findViewById(IdRes.expiry);
            securityCodeField = findViewById(IdRes.security_code);
            securityCodeField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Position 0 is treated as "no brand chosen" here and in validateForm, so the
                    // CVV length is checked only once a real brand is selected; a complete CVV
                    // moves focus on to the document field.
                    if (brandSpinner.getSelectedItemPosition() > 0) {
                        String brand = (String) brandSpinner.getSelectedItem();
                        if (CardUtils.validateCvvLength(securityCodeField, brand)) {
                            documentField.requestFocus();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            documentField = findViewById(IdRes.document);
            plateField = findViewById(IdRes.saved_card_number);
            saveCardCheckBox = findViewById(IdRes.save_card_checkbox);
            // Checking save-card first requires terms acceptance when terms are enabled; the terms
            // screen result (request 107) unchecks the box again if the user cancels.
            saveCardCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (!hasAcceptedTerms() && termoAvailable) {
                            openTermsOfUse();
                        }
                    }
                }
            });

            brandSpinner = findViewById(IdRes.brand_spinner);
            brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // Clears the security code on any brand selection, including selections made
                    // by onCardNumberChanged, because the valid CVV length depends on the brand.
                    securityCodeField.setText("");
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            ticketText = findViewById(IdRes.ticket_number);
            dateTimeText = findViewById(IdRes.entry_date);
            valueText = findViewById(IdRes.value);

            // The scanner button is looked up by resource name at runtime; a result of 0 means the
            // layout has no such id, and the scan feature is simply skipped.
            int id = getResources().getIdentifier("botao_scanner_cartao", "id", getPackageName());

            if (id > 0) {
                scanButton = findViewById(id);
                if (scanButton != null) {
                    // Devices that cannot scan with the camera lose the button and the card field
                    // is widened to take its place.
                    if (CardIOActivity.canReadCardWithCamera()) {
                        scanButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startScanWithPermission();
                            }
                        });
                    } else {
                        hideScanButton();
                    }
                }
            }

            // Fills the views from the Intent's ticket; after a ticket refresh
            // conexaoRetornouComSucesso calls this again with the new ticket.
            showTicketData();
        }
    }

    private void hideScanButton() {
        scanButton.setVisibility(View.GONE);
        // Widens the card number field to MATCH_PARENT so it fills the row the scan button leaves
        // empty.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cardNumberField.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        cardNumberField.setLayoutParams(params);
    }

    /**
     *
     * Mostra o Dialog de confirmar para apagar os dados do cartao salvo
     *
     */
    private void showDeleteCardDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder
                .setTitle(StringIds.delete_card_title)
                .setMessage(StringIds.delete_card_message)
                .setPositiveButton(StringIds.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the stored card for this user code, so the next
                        // refreshTicketData yields an empty token and masked card and pagar takes
                        // the new-card path.
                        CardUtils.clearNtkCard(activity, session.getNtkCode());
                        showNewCardView();

                        Bundle bundle = new Bundle();
                        bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.analytics_category_parking)));
                        bundle.putString("item_tipo", prepareAnalyticsValue(getString(StringIds.analytics_item_credit_card)));
                        getAnalytics().logEvent("apagar_item", bundle);

                        // Later analytics events report that no stored card is used.
                        savedCardLabel = getString(StringIds.analytics_no);
                    }
                })
                .setNegativeButton(StringIds.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     *
     * Mostra uma janela para pegar os dados do cartao salvo
     *
     */
    private void showSavedCardView() {
        // Hides the new-card form and the save-card checkbox, since the card is already stored;
        // only the document field is then validated by pagar.
        savedCardLayout.setVisibility(View.VISIBLE);
        newCardLayout.setVisibility(View.GONE);
        saveCardCheckBox.setVisibility(View.GONE);
    }

    /**
     *
     * Mostra o Frame para preencher os dados do cartao novo
     *
     */
    private void showNewCardView() {
        savedCardLayout.setVisibility(View.GONE);
        newCardLayout.setVisibility(View.VISIBLE);
        saveCardCheckBox.setVisibility(View.VISIBLE);
    }

    /**
     *
     * Gera uma string randomica para ser enviada como sessionId para a API
     *
     * @return String - Identificador unico
     */
    private String generateSessionId() {
        SecureRandom random = new SecureRandom();
        // 130 random bits printed in base 32 give at most 26 characters (130 / 5), enough to make
        // collisions between sessions unlikely.
        return new BigInteger(130, random).toString(32);
    }

    /**
     *
     * Abre a janela de progresso e inicia a requisicao de pagamento na API
     *
     */
    private void requestPayment(boolean isEncrypted, String token) {
        // The dialog is non-cancelable so the user cannot leave the screen mid-payment; it is
        // dismissed in both ConnectionListener callbacks.
        progressDialog = ProgressDialog.show(this, null,
                getString(StringIds.processing_payment), true);
        progressDialog.setCancelable(false);
        // progressLayout holds the error text, so any earlier validation message is hidden while
        // paying.
        progressLayout.setVisibility(View.GONE);

        paymentRequest = new Mobile2allPaymentRequest(this);
        // token is either the stored card token (isEncrypted false, from the confirm dialog) or
        // the encrypted number;expiry;cvv;brand string built in pagar (isEncrypted true).
        paymentRequest.setPan(token);
        paymentRequest.setEncrypted(isEncrypted);
        paymentRequest.setParkingCardId(ticket.getCardId());
        paymentRequest.setDocument(documentField.getText().toString());
        paymentRequest.setValidationDateTime(ticket.getValidationDateTime());
        paymentRequest.setCardNumber(ticket.getBarcode());
        paymentRequest.setToken(session.getNtkToken());
        paymentRequest.setUserId(session.getNtkCode());
        // valueCents comes from the most recent parseValueToCents call, done in showTicketData for
        // the current ticket.
        paymentRequest.setPaymentValue(valueCents);
        paymentRequest.setCaptureType(ticket.getStatus());
        paymentRequest.setMob2allId(sessionId);

        paymentRequest.start();
    }

    /**
     *
     * Abre uma janela para ler o Termo de Uso
     *
     */
    private void openTermsOfUse() {
        // The class launched is the runtime class of the instance the application's API client
        // returns for TermoDeUsoActivity, not necessarily TermoDeUsoActivity itself.
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().getInstance(TermoDeUsoActivity.class).getClass());
        intent.putExtra("URL", "file:///android_asset/estacionamento_termo_uso.html");
        // Started for a result so onActivityResult case 107 can record acceptance or uncheck
        // save-card.
        startActivityForResult(intent, 107);
    }

    /**
     *
     * Verifica se o termo de uso ja foi aceito
     *
     * @return boolean verdadero se o termo estiver aceito
     */
    private boolean hasAcceptedTerms() {
        boolean aceitoTermo;
        SharedPreferences settings = getSharedPreferences("TERMODEUSO",
                MODE_PRIVATE);
        // The key includes the user id, so acceptance is remembered per user; it must match the
        // key written by saveTermsAccepted.
        aceitoTermo = settings.getBoolean("ACEITETERMOV1"
                + session.getIdIfPresent(), false);
        return aceitoTermo;
    }

    /**
     *
     * Mostra os dados recebidos da API em seus respectivos campos
     */
    private void showTicketData() {
        ticketText.setText(ticket.getBarcode());
        // The entry date and time strings are shown as received, joined by the Portuguese " às ".
        dateTimeText.setText(ticket.getEntryDate() + " às " + ticket.getEntryTime());

        parseValueToCents(ticket.getPaymentValue());

        // A zero, negative or unparseable value hides the value row and shows zero; the server
        // still decides whether the ticket is already paid.
        if (valueCents <= 0) {
            valueLayout.setVisibility(View.GONE);
            valueCents = 0;
            valueText.setText("R$ 0,00");
        } else {
            valueLayout.setVisibility(View.VISIBLE);
            valueText.setText("R$ " + ticket.getPaymentValue());
        }

        // Expiry is picked through a dialog rather than typed; the chosen value comes back in
        // onValidadeSelected.
        expiryField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExpiryPicker();
            }
        });

        if (termoAvailable) {
            termoText.setVisibility(View.VISIBLE);
        } else {
            termoText.setVisibility(View.GONE);
        }

        // The brand list comes from the card ids the ticket accepts, so the spinner entries vary
        // per ticket; position 0 is used elsewhere as "no brand".
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, CardUtils.getBrandNames(this, ticket.getCardIds()));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        brandSpinner.setAdapter(adapter);

        // Must run before the check below, since it loads the stored card token and masked number
        // that decide the saved-card view.
        refreshTicketData();

        if (!ticket.getCardToken().equalsIgnoreCase("") && !plate.equalsIgnoreCase("")) {
            showSavedCardView();
            savedCardLabel = getString(StringIds.analytics_yes);
            plateField.setText(plate);
        }
    }

    private void refreshTicketData() {
        // Replaces whatever card token the ticket carried with the one stored for this user code.
        ticket.setCardToken(CardUtils.getNtkCardNumber(this, session.getNtkCode()));
        plate = CardUtils.getNtkMaskedCard(this, session.getNtkCode());
    }

    private void showExpiryPicker() {
        ValidadeCartaoDialogFragment newFragment = new ValidadeCartaoDialogFragment();
        Bundle args = new Bundle();
        args.putString(ValidadeCartaoDialogFragment.VALIDADE, expiryField.getText().toString());
        newFragment.setArguments(args);
        newFragment.show(getSupportFragmentManager(), "ValidadeCartaoDialogFragment");
    }

    private void requestCameraPermission() {
        // Request code 1 is matched in onRequestPermissionsResult, which starts the scanner once
        // permission is granted.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA},
                1);
    }

    /**
     *
     * Grava o aceite do Termo de Uso
     *
     */
    private void saveTermsAccepted() {
        SharedPreferences settings = getSharedPreferences("TERMODEUSO", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ACEITETERMOV1" + session.getIdIfPresent(), true);
        // commit writes synchronously, so the acceptance is persisted before the next
        // hasAcceptedTerms check.
        editor.commit();
    }

    /**
     *
     * Converte o campo de string para valor inteiro
     *
     * @param value String - valor em string
     */
    private void parseValueToCents(String value) {
        try {
            // Dots are dropped as thousands separators before the pt-BR parse, which reads the
            // comma as the decimal mark: "1.234,56" becomes "1234,56", parses to 1234.56 and
            // rounds to 123456 cents. A null or unparseable value ends in the catch with 0.
            value = value.replace(".", "");
            NumberFormat format = NumberFormat.getNumberInstance(new Locale("pt", "BR"));
            Number number = format.parse(value);
            double d = number.doubleValue() * 100;
            // Math.round removes floating-point error from the multiply, e.g. 12.35 * 100 giving
            // 1234.9999… still yields 1235.
            valueCents = (int) Math.round(d);
        } catch (Exception ex) {
            valueCents = 0;
        }
    }

    private void onCardNumberChanged(String number) {
        // Detection runs only for 13 to 16 digits; shorter or longer input resets the spinner to
        // position 0.
        if (number.length() >= 13 && number.length() <= 16) {
            String[] brands = CardUtils.getSpinnerItems(brandSpinner);
            String brand = CardUtils.detectBrand(number);
            // Card numbers are capped at 16 digits, or 15 when the detected brand is AMEX;
            // reaching the cap moves focus to the security code.
            int max_length = 16;
            if (!brand.equalsIgnoreCase("INDETERMINADA")) {
                if ("AMEX".equals(brand)) {
                    max_length = 15;
                }

                // Selects the spinner entry whose text equals the detected brand, ignoring case; a
                // brand missing from this ticket's list leaves the selection unchanged.
                for (int i = 0; i < brands.length; i++) {
                    if (brands[i].equalsIgnoreCase(brand)) {
                        brandSpinner.setSelection(i);
                        break;
                    }
                }
            } else {
                // An undetermined brand resets to the placeholder, which validateForm reports as a
                // missing brand.
                brandSpinner.setSelection(0);
            }

            CardUtils.setMaxLength(cardNumberField, max_length);
            if (number.length() == max_length) {
                securityCodeField.requestFocus();
            }
        } else {
            brandSpinner.setSelection(0);
        }
    }

    /**
     *
     * Mostra uma mensagem de confirmacao de pagamento
     *
     */

    private void showPaymentConfirmDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder
                .setTitle(StringIds.confirm_payment_title)
                .setMessage(StringIds.confirm_payment_message)
                .setPositiveButton(StringIds.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Pays with the stored card token, not encrypted, after the user confirms.
                        requestPayment(false, ticket.getCardToken());
                    }
                })
                .setNegativeButton(StringIds.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     *
     * Valida o Formulario.
     *
     * @return boolean - Verdadeiro se o formulario tiver erro
     */
    private boolean validateForm() {
        // Resets the message so errors from a previous attempt do not pile up; every check below
        // appends with a newline separator.
        errorMessage = "";
        boolean hasError = false;

        // Both empty and short (under 13 digits) numbers give the same message; e.g. an empty
        // number and an empty CVV give the invalid-card message, a newline, then the missing-CVV
        // message.
        if (cardNumberField.length() == 0) {
            errorMessage = getString(StringIds.invalid_card_number);
            hasError = true;
        } else if (cardNumberField.length() < 13) {
            hasError = true;
            errorMessage = getString(StringIds.invalid_card_number);
        }

        if (expiryField.length() == 0) {
            hasError = true;
            if (!errorMessage.equalsIgnoreCase("")) {
                errorMessage += "\n";
            }
            errorMessage += getString(StringIds.missing_expiry);
        }

        // hasInvalidDocument appends its own message to errorMessage, so it must run after
        // errorMessage is reset above.
        if (hasInvalidDocument()) {
            hasError = true;
        }

        if (securityCodeField.length() == 0) {
            hasError = true;
            if (!errorMessage.equalsIgnoreCase("")) {
                errorMessage += "\n";
            }
            errorMessage += getString(StringIds.missing_security_code);
        } else if (securityCodeField.length() < 3) {
            hasError = true;
            if (!errorMessage.equalsIgnoreCase("")) {
                errorMessage += "\n";
            }
            errorMessage += getString(StringIds.invalid_security_code);
        }

        if (brandSpinner.getSelectedItemPosition() == 0) {
            hasError = true;
            if (!errorMessage.equalsIgnoreCase("")) {
                errorMessage += "\n";
            }
            errorMessage += getString(StringIds.missing_brand);
        }

        // True means the form has errors, the reverse of a typical isValid.
        return hasError;
    }

    /**
     *
     * Atualiza os dados do Ticket
     *
     */
    private void requestTicket() {
        // Blocks the screen while the ticket is reloaded; the result arrives in
        // conexaoRetornouComSucesso, which re-renders the ticket.
        progressDialog = ProgressDialog.show(this, null, getString(StringIds.loading_ticket), true);
        progressDialog.setCancelable(false);

        ticketRequest = new Mobile2AllParkingRequest(this);
        ticketRequest.setUserId(session.getNtkCode());
        ticketRequest.setToken(session.getNtkToken());
        ticketRequest.setCardNumber(ticket.getBarcode());
        ticketRequest.setCaptureType(ticket.getStatus());

        ticketRequest.start();
    }

    /**
     *
     * Valida o campo de documento
     *
     * @return boolean - Verdadeiro se estiver invalido
     */
    private boolean hasInvalidDocument() {
        // Guards the saved-card path in pagar and direct calls where errorMessage may not have
        // been initialised yet.
        if (errorMessage == null) {
            errorMessage = "";
        }

        String doc = this.documentField.getText().toString();

        // The document is optional: an empty field passes, while non-empty text must pass either
        // the CPF or the CNPJ check.
        if (this.documentField.length() != 0) {
            if (!StringHelper.isValidCpf(doc) &&
                    !StringHelper.isValidCnpj(doc)) {
                if (!errorMessage.equalsIgnoreCase("")) {
                    errorMessage += "\n";
                }
                errorMessage += getString(StringIds.invalid_document);
                return true;
            }
        }

        return false;
    }

    private void reportError(BaseRequestTask request, boolean hasError, String message) {
        if(request != null) {
            // Sends a metrics event for successful requests too; only when hasError is true are
            // the error flag and label set.
            MetricsRequest metricsRequest = new MetricsRequest(request, "pagamento_ticket", session.getUuid(), ticket.getBarcode());
            if(hasError){
                metricsRequest.setError(hasError);
                metricsRequest.setErrorLabel(message);
            }
            metricsRequest.start();
        }
    }

    @Override
    public void conexaoRetornouComErro(BaseRequestTask request) {
        // Relies on progressDialog having been created by requestPayment or requestTicket, which
        // both set it before starting their request.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // A failed ticket refresh closes the screen, since there is no current ticket data to pay
        // against.
        if (request instanceof Mobile2AllParkingRequest) {
            Toast toast = Toast.makeText(this, StringIds.ticket_error, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();
        } else {
            // Error code -422 shows the server's message (or a default ticket error when it is
            // empty) and keeps the form; any other payment error reloads the ticket so the amount
            // shown is current.
            if (request.getError().getCode() == -422) {
                String message = getString(StringIds.ticket_error);
                if(!request.getError().getMessage().equalsIgnoreCase("")) {
                    message = request.getError().getMessage();
                }
                Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Bundle bundle = new Bundle();
                bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.analytics_category_parking)));
                bundle.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analytics_no)));
                bundle.putString("ticket", prepareAnalyticsValue(ticket.getBarcode()));
                bundle.putString("cartao_credito_gravado", prepareAnalyticsValue(savedCardLabel));
                getAnalytics().logEvent("pagar_estacionamento_concluido", bundle);
                reportError(request, true, request.getError().getMessage());
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.analytics_category_parking)));
                bundle.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analytics_no)));
                bundle.putString("ticket", prepareAnalyticsValue(ticket.getBarcode()));
                bundle.putString("cartao_credito_gravado", prepareAnalyticsValue(savedCardLabel));
                getAnalytics().logEvent("pagar_estacionamento_concluido", bundle);

                reportError(request, true, "");
                requestTicket();
            }
        }
    }

    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask request) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (request instanceof Mobile2AllParkingRequest) {
            // The server's ticket replaces the Intent's one; showTicketData then reloads the
            // stored card and picks the layout again.
            ticket = (ParkingTicket) request.getResult();
            showTicketData();

            parseValueToCents(ticket.getPaymentValue());
            // A zero amount after refresh is reported as already paid and logged as a successful
            // payment event.
            if (valueCents <= 0) {
                Toast toast = Toast.makeText(this, StringIds.ticket_already_paid, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Bundle bundle = new Bundle();
                bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.analytics_category_parking)));
                bundle.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analytics_yes)));
                bundle.putString("ticket", prepareAnalyticsValue(ticket.getBarcode()));
                getAnalytics().logEvent("pagar_estacionamento_concluido", bundle);
            } else {
                Toast toast = Toast.makeText(this, StringIds.ticket_updated, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else if (request instanceof Mobile2allPaymentRequest) {
            PaymentReceipt receipt = (PaymentReceipt) request.getResult();

            // Stores the card only when the user asked for it and the receipt carries a non-empty
            // card token; the stored token then drives the saved-card path on later payments.
            if (saveCardCheckBox.isChecked() && !receipt.getPan().equalsIgnoreCase("")) {
                ticket.setCardToken(receipt.getPan());
                CardUtils.saveNtkCard(activity, session.getNtkCode(), receipt.getPan(), cardNumberField.getText().toString());

                Bundle bundle = new Bundle();
                bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.analytics_category_parking)));
                bundle.putString("item_tipo", prepareAnalyticsValue(getString(StringIds.analytics_item_credit_card)));
                bundle.putString("ticket", prepareAnalyticsValue(ticket.getBarcode()));
                getAnalytics().logEvent("salvar_item", bundle);
            }

            Bundle bundle = new Bundle();
            bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.analytics_category_parking)));
            bundle.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analytics_yes)));
            bundle.putString("ticket", prepareAnalyticsValue(ticket.getBarcode()));
            bundle.putString("cartao_credito_gravado", prepareAnalyticsValue(savedCardLabel));
            getAnalytics().logEvent("pagar_estacionamento_concluido", bundle);

            // Called with hasError false, so this sends a success metric.
            reportError(request, false, null);
            Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().getInstance(ReceiptActivity.class).getClass());
            intent.putExtra("recibo", receipt);
            startActivity(intent);
            // Finishes so returning from the receipt does not show a ticket that was just paid.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels requests still running so their callbacks do not reach a destroyed Activity; the
        // dialog is dismissed to avoid leaking its window.
        if (paymentRequest != null) {
            paymentRequest.cancel();
            paymentRequest = null;
        }

        if (ticketRequest != null) {
            ticketRequest.cancel();
            ticketRequest = null;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty result array happens when the permission request is interrupted, and is
                // handled like a denial.
                if (grantResults.length == 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    androidx.appcompat.app.AlertDialog.Builder builder =
                            new androidx.appcompat.app.AlertDialog.Builder(this);
                    builder
                            .setMessage(StringIds.camera_permission_denied)
                            .setPositiveButton(StringIds.ok, null)
                            .show();
                } else {
                    startCardScanner();
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     *
     * Callback usado para o dialog de seleçao de data
     *
     * @param dialog objeto dialog
     */
    @Override
    public void onValidadeSelected(ValidadeCartaoDialogFragment dialog) {
        // Callback from the expiry picker started in showExpiryPicker; the text it sets is later
        // passed to DateFormatter.formatExpiry in pagar.
        expiryField.setText(dialog.getValidadeString());
    }

    /**
     *
     * Chamada do dialog para apagar o cartao
     *
     * @param view botao
     */
    public void apagarCartao(View view) {
        // Public with a single View parameter, the signature Android needs for a handler named in
        // a layout's onClick attribute.
        showDeleteCardDialog();
    }

    /**
     *
     * Evento do botao pagar
     *
     * @param view
     */
    public void pagar(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.analytics_category_parking)));
        bundle.putString("cartao_credito_gravado", prepareAnalyticsValue(savedCardLabel));
        bundle.putString("ticket", prepareAnalyticsValue(ticket.getBarcode()));
        getAnalytics().logEvent("pagar_estacionamento_iniciado", bundle);

        // Reloads the stored card first, so a card deleted or saved since the screen opened
        // decides the path taken below.
        refreshTicketData();

        // Saved-card path: only the document is validated, then a confirmation dialog leads to
        // payment with the stored token.
        if (!ticket.getCardToken().equalsIgnoreCase("") && !plate.equalsIgnoreCase("")) {
            errorMessage = "";

            if (hasInvalidDocument()) {
                progressLayout.setVisibility(View.VISIBLE);
                errorText.setText(errorMessage);
                Toast toast = Toast.makeText(activity, StringIds.form_has_errors, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                showPaymentConfirmDialog();
            }
        } else {
            // New-card path: validateForm fills errorMessage, shown in the error area with a short
            // toast when anything is wrong.
            if (validateForm()) {
                progressLayout.setVisibility(View.VISIBLE);
                errorText.setText(errorMessage);
                Toast toast = Toast.makeText(this, StringIds.form_has_errors, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                String expiry = expiryField.getText().toString();
                // If formatting the expiry fails, the raw field text set before the try is sent
                // instead.
                try {
                    expiry = DateFormatter.formatExpiry(expiryField.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // numero;validade;codigo;bandeira, criptografado com a chave do usuario
                String stringFormat = "%s;%s;%s;%s";
                String creditCardString = String.format(stringFormat,
                        cardNumberField.getText().toString(),
                        expiry,
                        securityCodeField.getText().toString(),
                        CardUtils.indexOfBrand(this, brandSpinner.getSelectedItem().toString()));
                // The card string is encrypted with the session's NTK key, and requestPayment is
                // told the pan is encrypted.
                String token = CardUtils.encryptAes(session.getNtkKey(), creditCardString);
                requestPayment(true, token);
            }
        }
    }

    /**
     *
     * Evento do botão para ver o termo
     *
     * @param view
     */
    public void verTermo(View view) {
        openTermsViewOnly();
    }

    private void openTermsViewOnly() {
        // Opens the terms for reading only (VERTERMO true) and, unlike openTermsOfUse, does not
        // wait for a result, so acceptance is not recorded here.
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().getInstance(TermoDeUsoActivity.class).getClass());
        intent.putExtra("VERTERMO", true);
        intent.putExtra("URL", "file:///android_asset/estacionamento_termo_uso.html");
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.logScreen(this, getString(StringIds.screen_pay_ticket));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // Request code 5465 is the one startCardScanner uses.
            case 5465:
                if (data != null && data.hasExtra("io.card.payment.scanResult")) {
                    CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");
                    cardNumberField.setText(scanResult.cardNumber);

                    if (scanResult.expiryMonth > 0) {
                        if (scanResult.expiryMonth > 0) {
                            // Pads single-digit months, e.g. month 3 becomes "03", then appends
                            // "/" and the year as the scanner gave it.
                            String month = scanResult.expiryMonth < 10 ? "0" + String.valueOf(scanResult.expiryMonth) : String.valueOf(scanResult.expiryMonth);
                            String year = String.valueOf(scanResult.expiryYear);
                            expiryField.setText(month + "/" + year);
                        }
                    }

                    if (cardNumberField.getText().length() > 0) {
                        securityCodeField.requestFocus();
                    }
                } else if (resultCode == RESULT_CANCELED || resultCode == CardIOActivity.RESULT_ENTRY_CANCELED) {
                } else {
                    Toast.makeText(this, getString(StringIds.card_scan_error), Toast.LENGTH_LONG).show();
                }
                break;
            case 107:
                // Acceptance is stored only on RESULT_OK; a cancel unchecks save-card, so a card
                // is never saved without accepted terms when terms are enabled.
                if(resultCode == RESULT_OK) {
                    saveTermsAccepted();
                }

                if(resultCode == RESULT_CANCELED) {
                    saveCardCheckBox.setChecked(false);
                }
                break;
        }
    }

    public void startCardScanner() {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.analytics_category_parking)));
        bundle.putString("item_tipo", prepareAnalyticsValue("ticket"));
        getAnalytics().logEvent("escanear_item", bundle);

        Intent scanIntent = new Intent(this, CardIOActivity.class);
        // Asks the scanner to require the expiry and skip its own confirmation and manual-entry
        // screens, so the result comes straight back to onActivityResult.
        scanIntent.putExtra("io.card.payment.requireExpiry", true);
        scanIntent.putExtra("io.card.payment.suppressConfirmation", true);
        scanIntent.putExtra("io.card.payment.suppressManual", true);
        startActivityForResult(scanIntent, 5465);
    }

    public void startScanWithPermission() {
        // Starts at once if camera permission is already held; otherwise the request's result in
        // onRequestPermissionsResult starts the scanner.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCardScanner();
        } else {
            requestCameraPermission();
        }
    }
}
