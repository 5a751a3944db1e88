/*
 * Pays a parking ticket with a new or saved credit card and reacts to the server's replies.
 * onCreate reads the ticket from the launching intent and binds the form, and setupForm fills it.
 * pagar validates the input and hands either an AES-encrypted card string or a saved card token to
 * startPayment. The request callbacks then open the receipt on success, or re-query the ticket to
 * see whether a failed payment went through anyway. The ticket, the customer session, the amount
 * in cents, the ticketPaid flag and the time of the last ticket refresh are shared by all these
 * steps.
 */
package br.com.ralratro.mobitsplaza;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import app.util.AnalyticsHelper;
import app.util.CardUtils;
import app.util.DateFormatter;
import app.util.RatingPrompt;
import app.util.ShoppingSession;
import app.util.StringHelper;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.account.IdRes;
import app.account.IntegerIds;
import res.LayoutIds;
import app.account.StringIds;

import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.CurrentClientRequest;
import app.request.MetricsRequest;
import app.request.NeposPaymentRequest;
import app.request.ParkingQueryRequest;

import app.model.NeposPaymentResult;
import app.model.Customer;
import app.model.ParkingQueryResult;

/**
 * Screen that collects card data and pays a parking ticket. It implements the request callbacks
 * for its own session, ticket and payment requests, and the expiry-picker callback.
 */
@SuppressWarnings("all")
public class PagarTicketNEPOSActivity extends BaseActivity implements ConnectionListener, ValidadeCartaoDialogFragment.ValidadeCartaoDialogListener {
	
	/**
	 * Request code passed to startActivityForResult for the card scanner and matched again in
	 * onActivityResult.
	 */
	private final static int RESULT_MERCHANT_SCANNER = 5465;
	
	protected ProgressDialog progressDialog;
	
	private Activity activity;
	
	/**
	 * Ticket being paid, taken from the intent extra "ticketNEPOS" and replaced by each successful
	 * ParkingQueryRequest.
	 */
	private ParkingQueryResult ticket;
	/**
	 * Customer whose NEPOS code, token and key authorise the queries and payments.
	 */
	private Customer session;
	
	private LinearLayout loadingLayout;
	private LinearLayout amountLayout;
	private LinearLayout savedCardLayout;
	private LinearLayout newCardLayout;
	private TextView errorText;
	private TextView termsText;
	private EditText cardNumberInput;
	private EditText expiryInput;
	private EditText securityCodeInput;
	private Spinner cardBrandSpinner;
	private EditText documentInput;
	private EditText savedCardInput;
	private TextView ticketTitleText;
	private TextView dateTimeText;
	private TextView amountText;
	private CheckBox saveCardCheckBox;
	private Button scannerButton;
	
	/**
	 * Accumulates validation messages joined by newlines; validateFields and validateDocument both
	 * append to it.
	 */
	private String errorMessage;
	/**
	 * Analytics value for "cartao_credito_gravado": the yes string while a saved card is in use,
	 * otherwise the no string.
	 */
	private String savedCardLabel;
	private String savedCardNumber;
	/**
	 * Ticket amount in cents, derived in refreshTicketView and sent as the payment value.
	 */
	private int amountCents;
	
	private boolean termsAvailable;
	/**
	 * Set after a payment error other than -401 or -422, so the next ticket query is read as a
	 * payment check instead of a plain lookup.
	 */
	private boolean ticketPaid;
	/**
	 * elapsedRealtime of the last ticket refresh; isTicketExpired measures the ticket's age from
	 * it.
	 */
	private long lastTicketUpdateTime;
	/**
	 * Random id generated once per activity instance and sent with the payment as the NEPOS id.
	 */
	private String sessionToken;

	private CurrentClientRequest sessionRequest;
	private ParkingQueryRequest ticketRequest;
	private NeposPaymentRequest paymentRequest;
	
	private AlertDialog alertDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceBundle) {
		// Reads the terms flag, the customer and the ticket, binds the views and listeners, and
		// finally calls setupForm, which needs every view to be bound first.
		super.onCreate(savedInstanceBundle);

		setContentView(LayoutIds.pagarTicketNepos);
		savedCardLabel = getString(StringIds.analyticsNo);
		
		activity = this;
		
		try {
			// The boolean meta-data key "TERMO_DISPONIVEL" decides whether the terms text is shown
			// and the terms screen opens; any exception, including a null metaData bundle, leaves
			// it false.
			ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			
			termsAvailable = data.getBoolean("TERMO_DISPONIVEL");
		} catch (Exception e) {
			termsAvailable = false;
			e.printStackTrace();
		}
		
		session = new Customer(this);

		savedCardNumber = "";
		
		if (sessionToken == null || sessionToken.equalsIgnoreCase("")) {
			sessionToken = generateRandomId();
		}
		
		// A missing intent or missing extras shows a blocking error dialog and returns before any
		// view is bound, so setupForm never runs without a ticket.
		if (getIntent() != null) {
			if (getIntent().getExtras() != null) {
				ticket = (ParkingQueryResult)getIntent().getExtras().getParcelable("ticketNEPOS");
			} else {
				showTicketErrorAndFinish();
				return;
			}
		} else {
			showTicketErrorAndFinish();
			return;
		}
		
		amountLayout = (LinearLayout) findViewById(IdRes.amountLayout);
		loadingLayout = (LinearLayout) findViewById(IdRes.loadingLayout);
		savedCardLayout = (LinearLayout) findViewById(IdRes.savedCardLayout);
		newCardLayout = (LinearLayout) findViewById(IdRes.newCardLayout);
		errorText = (TextView) findViewById(IdRes.errorText);
		termsText = (TextView) findViewById(IdRes.termsText);
		cardNumberInput = (EditText) findViewById(IdRes.cardNumberInput);
		// Each keystroke in the card number goes to onCardNumberChanged, which picks the brand and
		// moves focus when the number is complete.
		cardNumberInput.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence cardNumberText, int start, int before, int count) {
				onCardNumberChanged(cardNumberText.toString());
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			public void afterTextChanged(Editable s) {
			}
		});
		expiryInput = (EditText) findViewById(IdRes.expiryInput);
		securityCodeInput = (EditText) findViewById(IdRes.securityCodeInput);
		securityCodeInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Position 0 of the brand spinner means no brand is chosen, so the CVV length
				// check only runs once a real brand is selected; a complete CVV then moves focus
				// to the document field.
				if (cardBrandSpinner.getSelectedItemPosition() > 0) {
					String cardBrand = (String)cardBrandSpinner.getSelectedItem();
					
					if (CardUtils.validateCvvLength(securityCodeInput, cardBrand)) {
						documentInput.requestFocus();
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		documentInput = (EditText) findViewById(IdRes.documentInput);
		savedCardInput = (EditText) findViewById(IdRes.savedCardInput);
		saveCardCheckBox = (CheckBox) findViewById(IdRes.saveCardCheckBox);
		saveCardCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking "save card" opens the terms screen for a result only when the terms are
				// available and this user has not accepted them yet; the result is handled under
				// request code 107.
				if (isChecked) {
					if (!hasAcceptedTerms()) {
						if (termsAvailable) {
							openTermsOfUse();
						}
					}
				}
			}
		});
		cardBrandSpinner = (Spinner) findViewById(IdRes.cardBrandSpinner);
		ticketTitleText = (TextView) findViewById(IdRes.ticketTitleText);
		dateTimeText = (TextView) findViewById(IdRes.dateTimeText);
		amountText = (TextView) findViewById(IdRes.amountText);
		
		// The scanner button is looked up by resource name at runtime, so a layout without it is
		// skipped; when the camera cannot read cards the button is hidden and the card number
		// field widens.
		int scannerButtonResId = getResources().getIdentifier("botao_scanner_cartao", "id", getPackageName());
		if (scannerButtonResId > 0) {
			if (findViewById(scannerButtonResId) != null) {
				scannerButton = (Button) findViewById(scannerButtonResId);
				
				if (scannerButton != null) {
					if (CardIOActivity.canReadCardWithCamera()) {
						scannerButton.setVisibility(View.VISIBLE);
						scannerButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startCardScanOrRequestPermission();
							}
						});
					} else {
						hideScannerButton();
					}
				}
			}
		}
		
		setupForm();
	}

	@Override
	protected void onDestroy() {
		// Detaches each request still referenced and clears the field before the activity goes
		// away.
		if (paymentRequest != null) {
			paymentRequest.detach();
			paymentRequest = null;
		}
		
		if (ticketRequest != null) {
			ticketRequest.detach();
			ticketRequest = null;
		}
		
		if (sessionRequest != null) {
			sessionRequest.detach();
			sessionRequest = null;
		}
		
		super.onDestroy();
	}

	// MARK: - Action Methods
	public void pagar(View view) {
		// Pay button handler. It logs the start, reloads the saved card, and then takes the
		// saved-card path when both the token and the masked number are non-empty, or the new-card
		// path otherwise.
		Bundle params = new Bundle();
		params.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsCategory)));
		params.putString("cartao_credito_gravado", prepareAnalyticsValue(savedCardLabel));
		params.putString("ticket", prepareAnalyticsValue(ticket.getTicketNumber()));
		getAnalytics().logEvent("pagar_estacionamento_iniciado", params);
		
		loadSavedCard();
		
		// Saved-card path: only the optional document is checked. On a document error,
		// loadingLayout is made visible, errorMessage is written into errorText and a snackbar is
		// shown; otherwise a confirmation dialog precedes the token payment.
		if (!ticket.getCardToken().equalsIgnoreCase("") && !savedCardNumber.equalsIgnoreCase("")) {
			errorMessage = "";
			
			if (validateDocument()) {
				loadingLayout.setVisibility(View.VISIBLE);
				errorText.setText(errorMessage);
				
				Snackbar.make(findViewById(IdRes.rootLayout), StringIds.formErrors, Snackbar.LENGTH_SHORT).show();
			} else {
				showConfirmPaymentDialog();
			}
		} else {
			// validateFields returns true when there is an error, so the error branch comes first
			// here as well.
			if (validateFields()) {
				loadingLayout.setVisibility(View.VISIBLE);
				errorText.setText(errorMessage);
				
				Snackbar.make(findViewById(IdRes.rootLayout), StringIds.formErrors, Snackbar.LENGTH_SHORT).show();
			} else {
				// If the expiry cannot be reformatted, the raw text is sent as typed.
				String expiryDate = expiryInput.getText().toString();
				try {
					expiryDate = DateFormatter.formatCardExpiry(expiryInput.getText().toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				//Gerar string
				//CARTAO;VALIDADE;CODIGO_SEGURANCA;BANDEIRA
				String pan = cardNumberInput.getText().toString() + ";" + expiryDate + ";" + securityCodeInput.getText().toString() + ";" + CardUtils.indexOfBrand(this, cardBrandSpinner.getSelectedItem().toString());
				// The brand is sent as its index, looked up by name; the joined string is
				// encrypted with the customer's NEPOS key and sent with encrypted set to true.
				startPayment(true, CardUtils.encryptAes(session.getNeposKey(), pan));
			}
		}
	}

	/**
	 * Starts the scanner at once when the camera permission is already granted; otherwise it asks
	 * first, and onRequestPermissionsResult continues.
	 */
	public void startCardScanOrRequestPermission() {
		int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
		if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
			startCardScanner();
		} else {
			requestCameraPermission();
		}
	}

	/**
	 * Logs the scan action, then opens the card.io scanner with expiry capture required and the
	 * confirmation and manual-entry screens suppressed.
	 */
	public void startCardScanner() {
		Bundle params = new Bundle();
		params.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsCategory)));
		params.putString("item_tipo", prepareAnalyticsValue("ticket"));
		getAnalytics().logEvent("escanear_item", params);
		
		Intent scanIntent = new Intent(this, CardIOActivity.class);
		
		//Ativar captura da validade
		scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
		//Suprimir a tela de confirmação inicial
		scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_CONFIRMATION, true);
		//Suprimir tela de entrada manual de cartão
		scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
		
		startActivityForResult(scanIntent, RESULT_MERCHANT_SCANNER);
	}

	public void apagarCartao(View view) {
		removeSavedCard();
	}

	public void verTermo(View view) {
		viewTerms();
	}

	@Override
	public void onValidadeSelected(ValidadeCartaoDialogFragment validadeCartaoDialogFragment) {
		// Writes the expiry chosen in the picker dialog back into the expiry field.
		String validade = validadeCartaoDialogFragment.getValidadeString();
		expiryInput.setText(validade);
	}
	
	@Override
	public void conexaoRetornouComSucesso(BaseRequestTask task) {
		// The session refresh result is only saved; returning here keeps the progress dialog open
		// for the ticket query started alongside it.
		if (task instanceof CurrentClientRequest) {
			((Customer)task.getResult()).save(this);
			return;
		}
		
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		// A ticket query reloads the amount and the refresh time. After a failed payment, an
		// amount of zero or less is read as proof the payment went through; any remaining amount
		// means it is not confirmed. A plain lookup is only logged to metrics.
		if (task instanceof ParkingQueryRequest) {
			ticket = (ParkingQueryResult) task.getResult();
			
			refreshTicketView();
			
			if (ticketPaid) {
				if (amountCents <= 0) {
					Snackbar.make(findViewById(IdRes.rootLayout), StringIds.paymentConfirmed, Snackbar.LENGTH_LONG).show();
					
					Bundle params = new Bundle();
					params.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsCategory)));
					params.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analyticsYes)));
					params.putString("cartao_credito_gravado", prepareAnalyticsValue(savedCardLabel));
					params.putString("ticket", prepareAnalyticsValue(ticket.getTicketNumber()));
					getAnalytics().logEvent("pagar_estacionamento_concluido", params);
				} else {
					Snackbar.make(findViewById(IdRes.rootLayout), StringIds.paymentNotConfirmed, Snackbar.LENGTH_LONG).show();
				}
			} else {
				sendLogRequest(ticketRequest, "consulta_ticket", false, null);
			}
		} else if (task instanceof NeposPaymentRequest) {
			// Payment succeeded: the card token is stored only when "save card" is checked and the
			// server returned a non-empty token, then analytics and metrics are logged, the
			// receipt opens and this screen finishes.
			NeposPaymentResult result = (NeposPaymentResult) task.getResult();
			
			//Salvar token do cartão
			if (saveCardCheckBox.isChecked()) {
				if (!result.getCardToken().equalsIgnoreCase("")) {
					ticket.setCardToken(result.getCardToken());
					CardUtils.saveOnePosCard(activity, session.getNeposCode(), result.getCardToken(), cardNumberInput.getText().toString());
					
					Bundle params = new Bundle();
					params.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsCategory)));
					params.putString("item_tipo", prepareAnalyticsValue(getString(StringIds.creditCardItemType)));
					params.putString("ticket", prepareAnalyticsValue(ticket.getTicketNumber()));
					getAnalytics().logEvent("salvar_item", params);
				}
			}
			
			Bundle params = new Bundle();
			params.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsCategory)));
			params.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analyticsYes)));
			params.putString("ticket", prepareAnalyticsValue(ticket.getTicketNumber()));
			params.putString("cartao_credito_gravado", prepareAnalyticsValue(savedCardLabel));
			getAnalytics().logEvent("pagar_estacionamento_concluido", params);
			
			sendLogRequest(task, "pagamento_ticket", false, null);

			Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().createInstance(ReciboNEPOSActivity.class).getClass());
			intent.putExtra("recibo", result);
			intent.putExtra("pagamento", true);
			
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	public void conexaoRetornouComErro(BaseRequestTask task) {
		// Any failure closes the progress dialog. Code -401 additionally detaches the pending
		// requests and shows a non-cancelable session-expired dialog whose OK button calls
		// initPresenter.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		if (task.getError().getCode() == -401) {
			if (paymentRequest != null) {
				paymentRequest.detach();
			}
			if (ticketRequest != null) {
				ticketRequest.detach();
			}
			
			new AlertDialog.Builder(this)
					.setTitle(StringIds.sessionExpiredTitle)
					.setMessage(StringIds.sessionExpiredMessage)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							initPresenter(activity);
						}
					}).setCancelable(false).show();
		}
		
		// A failed ticket query ends the screen. The message says payment error when the query was
		// a payment check, and only plain lookups are logged to metrics.
		if (task instanceof ParkingQueryRequest) {
			int errorMessage = StringIds.ticketQueryError;
			if (ticketPaid) {
				errorMessage = StringIds.paymentError;
			}

			Snackbar.make(findViewById(IdRes.rootLayout), errorMessage, Snackbar.LENGTH_LONG).show();
			
			if (!ticketPaid)
				sendLogRequest(ticketRequest, "consulta_ticket", true, getString(errorMessage));
			
			finish();
		} else if (task instanceof NeposPaymentRequest) {
			RatingPrompt.recordError(this);
			
			// -401 on payment logs the user out and sets a cancelled result carrying
			// "sessaoExpirada" for the caller, then returns without re-querying.
			if (task.getError().getCode() == -401) {
				Bundle params = new Bundle();
				params.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsCategory)));
				params.putString("mensagem", prepareAnalyticsValue(getString(StringIds.sessionExpiredAnalytics)));
				getAnalytics().logEvent("pagar_estacionamento_concluido", params);
				
				sendLogRequest(task, "pagamento_ticket", true, task.getError().getMessage());
				ShoppingSession.logout(this);
				
				Intent result = new Intent();
				result.putExtra("sessaoExpirada", true);
				
				setResult(RESULT_CANCELED, result);
				return;
			} else if (task.getError().getCode() == -422) {
				String errorMessage = getString(StringIds.paymentError);
				
				if (!task.getError().getMessage().equalsIgnoreCase("")) {
					errorMessage = task.getError().getMessage();
				}
				
				Snackbar.make(findViewById(IdRes.rootLayout), errorMessage, Snackbar.LENGTH_LONG).show();
				
				Bundle params = new Bundle();
				params.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsCategory)));
				params.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analyticsNo)));
				params.putString("ticket", prepareAnalyticsValue(ticket.getTicketNumber()));
				params.putString("cartao_credito_gravado", prepareAnalyticsValue(savedCardLabel));
				getAnalytics().logEvent("pagar_estacionamento_concluido", params);
				
				sendLogRequest(task, "pagamento_ticket", true, task.getError().getMessage());
				
				return;
			} else {
				Bundle params = new Bundle();
				params.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsCategory)));
				params.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analyticsNo)));
				params.putString("ticket", prepareAnalyticsValue(ticket.getTicketNumber()));
				getAnalytics().logEvent("pagar_estacionamento_concluido", params);
				
				sendLogRequest(task, "pagamento_ticket", true, "");
			}
			
			// For any other payment error the outcome is unknown, so ticketPaid marks the next
			// ticket query as a check of whether the charge went through.
			ticketPaid = true;
			requestTicket();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Request code 1 is the one used in requestCameraPermission; other codes go to the
		// superclass.
		if (requestCode != 1) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
		
		// An empty result array or a denial shows a message instead of opening the scanner.
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			new AlertDialog.Builder(this)
					.setMessage(StringIds.cameraPermissionDenied)
					.setPositiveButton(StringIds.okButton, null)
					.show();
		} else {
			startCardScanner();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		AnalyticsHelper.logScreen(this, getString(StringIds.screenName));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Fills the form from a scan: the month is zero-padded below 10 (month 7 gives "07/") and
		// the year is appended as returned. Focus moves to the CVV once a number is present.
		if (requestCode == RESULT_MERCHANT_SCANNER) {
			if ((intent != null) && intent.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
				CreditCard scanResult = intent.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
				
				cardNumberInput.setText(scanResult.cardNumber);
				if (scanResult.expiryMonth > 0 && scanResult.expiryMonth > 0) {
					String expiryText = "";
					if (scanResult.expiryMonth < 10) {
						expiryText = "0" + String.valueOf(scanResult.expiryMonth);
					} else {
						expiryText = String.valueOf(scanResult.expiryMonth);
					}
					
					expiryText += "/";
					expiryText += String.valueOf(scanResult.expiryYear);
					
					expiryInput.setText(expiryText);
				}
				
				if (cardNumberInput.getText().length() > 0) {
					securityCodeInput.requestFocus();
				}
			} else {
				// A user cancel is silent; any other result without scan data shows a scan error.
				if (resultCode == RESULT_CANCELED || resultCode == CardIOActivity.RESULT_ENTRY_CANCELED) {
				} else {
					Snackbar.make(findViewById(IdRes.rootLayout), StringIds.scanError, Snackbar.LENGTH_LONG).show();
				}
			}
		} else if (requestCode == 107) {
			if (resultCode == RESULT_OK) {
				saveTermsAccepted();
			}
			
			if (resultCode == RESULT_CANCELED) {
				saveCardCheckBox.setChecked(false);
			}
		}
	}

	// MARK: - Private Methods
	private String generateRandomId() {
		// 130 random bits printed in base 32 give at most 26 characters.
		SecureRandom random = new SecureRandom();
		return new BigInteger(130, random).toString(32);
	}
	
	/**
	 * Runs once from onCreate. It shows the ticket, attaches the expiry picker, fills the brand
	 * spinner from the ticket's accepted brands, and switches to the saved-card layout when a
	 * token and a masked number both exist.
	 */
	private void setupForm() {
		refreshTicketView();
		
		expiryInput.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				showExpiryDialog();
			}
		});
		
		java.util.List<String> brands = CardUtils.getBrandNames(this, ticket.getAcceptedBrands());
		ArrayAdapter<String> setorAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, brands);
		setorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cardBrandSpinner.setAdapter(setorAdapter);
		
		loadSavedCard();
		
		if (!ticket.getCardToken().equalsIgnoreCase("") && !savedCardNumber.equalsIgnoreCase("")) {
			showSavedCardLayout();
			savedCardLabel = getString(StringIds.analyticsYes);
			savedCardInput.setText(savedCardNumber);
		}
	}
	
	/**
	 * Overwrites the ticket's card token with the token stored for this NEPOS code and reloads the
	 * masked number; both are consulted wherever the saved-card path is chosen.
	 */
	private void loadSavedCard() {
		ticket.setCardToken(CardUtils.getOnePosCardNumber(this, session.getNeposCode()));
		savedCardNumber = CardUtils.getOnePosMaskedCard(this, session.getNeposCode());
	}
	
	private void refreshTicketView() {
		// Resets the clock that isTicketExpired measures against, so every displayed ticket starts
		// a fresh payment window.
		lastTicketUpdateTime = SystemClock.elapsedRealtime();
		
		ticketTitleText.setText(ticket.getTicketNumber());
		dateTimeText.setText(ticket.getDate() + " às " + ticket.getTime());
		
		try {
			String amountTemp = ticket.getAmount();
			
			// Thousands dots are removed before parsing with the pt-BR format, which uses a comma
			// for decimals: "1.234,56" becomes "1234,56", then 1234.56, then 123456 cents. Any
			// parse failure leaves 0.
			amountTemp = amountTemp.replace(".", "");
			NumberFormat format = NumberFormat.getNumberInstance(new Locale("pt", "BR"));
			Number n = format.parse(amountTemp);
			
			Double amountDouble = n.doubleValue() * 100;//Convert to cents
			amountCents = Long.valueOf(Math.round(amountDouble)).intValue();
		} catch (Exception e) {
			amountCents = 0;
		}
		
		// A zero or negative amount hides the amount row and is clamped to 0; this is the value
		// the payment check reads as paid.
		if (amountCents <= 0) {
			amountLayout.setVisibility(View.GONE);
			amountCents = 0;
			amountText.setText("R$ 0,00");
		} else {
			amountLayout.setVisibility(View.VISIBLE);
			amountText.setText("R$ " + ticket.getAmount());
		}
		
		if (termsAvailable) {
			termsText.setVisibility(View.VISIBLE);
		} else {
			termsText.setVisibility(View.GONE);
		}
		
		// Reloads the saved card so that a ticket returned by the server carries the locally
		// stored token again.
		loadSavedCard();
	}
	
	private void showSavedCardLayout() {
		savedCardLayout.setVisibility(View.VISIBLE);
		newCardLayout.setVisibility(View.GONE);
		saveCardCheckBox.setVisibility(View.GONE);
	}
	
	private void showNewCardLayout() {
		savedCardLayout.setVisibility(View.GONE);
		newCardLayout.setVisibility(View.VISIBLE);
		saveCardCheckBox.setVisibility(View.VISIBLE);
	}
	
	private void showConfirmPaymentDialog() {
		new AlertDialog.Builder(this)
				.setTitle(StringIds.confirmPaymentTitle)
				.setMessage(StringIds.confirmPaymentMessage)
				.setPositiveButton(StringIds.confirmButton, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						// Pays with the stored token, unencrypted, only after the user confirms.
						startPayment(false, PagarTicketNEPOSActivity.this.ticket.getCardToken());
					}
				})
				.setNegativeButton(StringIds.cancelButton, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.show();
	}
	
	private void startPayment(boolean encrypted, String pan) {
		// A ticket older than the configured window is not paid; instead the user is told and the
		// ticket is re-queried. Otherwise a non-cancelable progress dialog stays up until a
		// callback dismisses it.
		if (isTicketExpired()) {
			RatingPrompt.recordError(this);
			
			showSessionExpired();
		} else {
			progressDialog = ProgressDialog.show(PagarTicketNEPOSActivity.this, null, getString(StringIds.processingPayment), true);
			progressDialog.setCancelable(false);
			loadingLayout.setVisibility(View.GONE);
			
			paymentRequest = new NeposPaymentRequest(this);
			
			paymentRequest.setPan(pan);
			paymentRequest.setEncrypted(encrypted);
			paymentRequest.setValidationDateTime(ticket.getValidationDateTime());
			paymentRequest.setDocument(documentInput.getText().toString());
			paymentRequest.setParkingCardId(ticket.getParkingCardId());
			paymentRequest.setCardNumber(ticket.getTicketNumber());
			paymentRequest.setToken(session.getNeposToken());
			paymentRequest.setUserId(session.getNeposCode());
			paymentRequest.setPaymentValue(amountCents);
			paymentRequest.setCaptureType(ticket.getCaptureType());
			paymentRequest.setNeposId(sessionToken);
			
			paymentRequest.startRequest();
		}
	}
	
	private void requestCameraPermission() {
		// The code 1 here must match the check in onRequestPermissionsResult.
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
	}
	
	private void viewTerms() {
		// Opens the terms for viewing only, without waiting for a result.
		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().createInstance(TermoDeUsoActivity.class).getClass());
		intent.putExtra("VERTERMO", true);
		intent.putExtra("URL", "file:///android_asset/estacionamento_termo_uso.html");
		startActivity(intent);
	}
	
	private void openTermsOfUse() {
		// Opens the terms for acceptance; the result arrives in onActivityResult under code 107.
		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().createInstance(TermoDeUsoActivity.class).getClass());
		intent.putExtra("URL", "file:///android_asset/estacionamento_termo_uso.html");
		startActivityForResult(intent, 107);
	}
	
	private void saveTermsAccepted() {
		SharedPreferences preferences = getSharedPreferences("TERMODEUSO", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Acceptance is stored per user by appending the session id to the key, and
		// hasAcceptedTerms reads the same key.
		editor.putBoolean("ACEITETERMOV1" + session.getIdIfPresent(), true);
		editor.commit();
	}
	
	private boolean hasAcceptedTerms() {
		SharedPreferences preferences = getSharedPreferences("TERMODEUSO", Context.MODE_PRIVATE);
		return preferences.getBoolean("ACEITETERMOV1" + session.getIdIfPresent(), false);
	}
	
	private void removeSavedCard() {
		new AlertDialog.Builder(this)
				.setTitle(StringIds.removeCardTitle)
				.setMessage(StringIds.removeCardMessage)
				.setPositiveButton(StringIds.confirmButton, new DialogInterface.OnClickListener() {
					
					// After confirmation, deletes the stored card for this NEPOS code, shows the
					// new-card form and switches the analytics label back to no.
					public void onClick(DialogInterface dialog, int which) {
						//Remover cartão atual
						CardUtils.clearOnePosCard(activity, session.getNeposCode());
						showNewCardLayout();
						
						Bundle params = new Bundle();
						params.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsCategory)));
						params.putString("item_tipo", prepareAnalyticsValue(getString(StringIds.creditCardItemType)));
						getAnalytics().logEvent("apagar_item", params);
						
						savedCardLabel = getString(StringIds.analyticsNo);
					}
				})
				.setNegativeButton(StringIds.cancelButton, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.show();
	}
	
	private void sendLogRequest(BaseRequestTask task, String log, boolean error, String errorMessage) {
		// Does nothing without a task. The error flag and label are set only for failures, and
		// each log carries the customer uuid and the ticket number.
		if (task != null) {
			MetricsRequest request = new MetricsRequest(task, log, session.getUuid(), ticket.getTicketNumber());
			if (error) {
				request.setError(error);
				request.setErrorLabel(errorMessage);
			}
			
			request.startRequest();
		}
	}
	
	private void onCardNumberChanged(String cardNumber) {
		// Brand detection runs only for 13 to 16 digits. An undetermined brand resets the spinner
		// to the placeholder, AMEX caps the field at 15 digits and others at 16, and reaching the
		// cap moves focus to the CVV. Shorter or longer input also resets the brand.
		if (cardNumber.length() >= 13 && cardNumber.length() <= 16) {
			String[] brands = CardUtils.getSpinnerItems(cardBrandSpinner);
			String detectedBrand = CardUtils.detectBrand(cardNumber);
			int maxLength = 16;
			
			if (!detectedBrand.equalsIgnoreCase("INDETERMINADA")) {
				if ("AMEX".equals(detectedBrand)) {
					maxLength = 15;
				}
				
				// Selects the first spinner entry whose name equals the detected brand, ignoring
				// case; with no match, the selection is left unchanged.
				for (int i = 0; i < brands.length; i++) {
					String brand = brands[i];
					
					if (brand.equalsIgnoreCase(detectedBrand)) {
						cardBrandSpinner.setSelection(i);
						break;
					}
				}
			} else {
				cardBrandSpinner.setSelection(0);
			}
			
			CardUtils.setMaxLength(cardNumberInput, maxLength);
			
			if (cardNumber.length() == maxLength) {
				securityCodeInput.requestFocus();
			}
		} else {
			cardBrandSpinner.setSelection(0);
		}
	}
	
	/**
	 * Returns true when any check fails, collecting every message into errorMessage, one per line.
	 * The number needs at least 13 characters, the CVV at least 3, and a brand past position 0;
	 * the document is optional.
	 */
	private boolean validateFields() {
		boolean error = false;
		errorMessage = "";
		
		if (cardNumberInput.length() == 0) {
			errorMessage = getString(StringIds.invalidCardNumber);
			error = true;
		} else {
			if (cardNumberInput.length() < 13) {
				errorMessage = getString(StringIds.invalidCardNumber);
				error = true;
			}
		}
		
		if (expiryInput.length() == 0) {
			if (!errorMessage.equalsIgnoreCase("")) {
				errorMessage += "\n";
			}
			
			errorMessage += getString(StringIds.missingExpiry);
			error = true;
		} else {
			// Non-lenient "MM/yy" rejects a month such as 13 as an invalid expiry. The parsed date
			// is the first of that month, so a card is flagged expired only when that date is in
			// the past and its zero-based month is before the current month; the current month
			// itself passes.
			SimpleDateFormat formatter = new SimpleDateFormat("MM/yy");
			formatter.setLenient(false);
			
			try {
				Date expDate = formatter.parse(expiryInput.getText().toString());
				int expirationMonth;
				
				final Calendar calendar = Calendar.getInstance();
				calendar.setTime(expDate);
				expirationMonth = calendar.get(Calendar.MONTH);
				
				if (expDate.before(new Date())) {
					if (expirationMonth < Calendar.getInstance().get(Calendar.MONTH)) {
						if (!errorMessage.equalsIgnoreCase("")) {
							errorMessage += "\n";
						}
						
						errorMessage += getString(StringIds.expiredCard);
						error = true;
					}
				}
			} catch (ParseException e) {
				if (!errorMessage.equalsIgnoreCase("")) {
					errorMessage += "\n";
				}
				
				errorMessage += getString(StringIds.invalidExpiry);
				error = true;
			}
		}
		
		if (validateDocument()) {
			error = true;
		}
		
		if (securityCodeInput.length() == 0) {
			if (!errorMessage.equalsIgnoreCase("")) {
				errorMessage += "\n";
			}
			
			errorMessage += getString(StringIds.missingSecurityCode);
			error = true;
		} else if (securityCodeInput.length() < 3) {
			if (!errorMessage.equalsIgnoreCase("")) {
				errorMessage += "\n";
			}
			
			errorMessage += getString(StringIds.invalidSecurityCode);
			error = true;
		}
		
		if (cardBrandSpinner.getSelectedItemPosition() == 0) {
			if (!errorMessage.equalsIgnoreCase("")) {
				errorMessage += "\n";
			}
			
			errorMessage += getString(StringIds.missingCardBrand);
			error = true;
		}
		
		return error;
	}
	
	/**
	 * Returns true only for a non-empty document that is neither a valid CPF nor a valid CNPJ; an
	 * empty field is accepted. The null guard lets it run from pagar before validateFields has set
	 * errorMessage.
	 */
	private boolean validateDocument() {
		if (errorMessage == null)
			errorMessage = "";
		
		if (documentInput.length() == 0) {
			//Não é obrigatório o preenchimento do documento
			return false;
		}
		
		if (!StringHelper.isValidCpf(documentInput.getText().toString()) && !StringHelper.isValidCnpj(documentInput.getText().toString())) {
			if (!errorMessage.equalsIgnoreCase("")) {
				errorMessage += "\n";
			}
			
			errorMessage += getString(StringIds.invalidDocument);
			
			return true;
		}
		
		return false;
	}
	
	private void requestTicket() {
		// Starts the session refresh and the ticket query together under one progress dialog; only
		// the ticket callback dismisses it.
		progressDialog = ProgressDialog.show(PagarTicketNEPOSActivity.this, null, getString(StringIds.loadingTicket), true);
		progressDialog.setCancelable(false);

		sessionRequest = new CurrentClientRequest(this, ShoppingSession.getCookie(this));
		sessionRequest.startRequest();
		
		ticketRequest = new ParkingQueryRequest(this);
		
		ticketRequest.setUserId(session.getNeposCode());
		ticketRequest.setToken(session.getNeposToken());
		ticketRequest.setCardNumber(ticket.getTicketNumber());
		ticketRequest.setCaptureType(ticket.getCaptureType());
		
		ticketRequest.startRequest();
	}
	
	private void showTicketErrorAndFinish() {
		// A non-cancelable dialog that cannot be dismissed by touching outside, so the screen only
		// finishes through OK.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(StringIds.ticketLoadError);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		
		alertDialog = builder.create();
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}
	
	private void hideScannerButton() {
		scannerButton.setVisibility(View.GONE);

		// Assumes the card number field sits in a LinearLayout, since its layout params are cast
		// to that type.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cardNumberInput.getLayoutParams();
		layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		cardNumberInput.setLayoutParams(layoutParams);
	}
	
	private void showExpiryDialog() {
		// Passes the current expiry text so the picker can start from it; the choice comes back
		// through onValidadeSelected.
		ValidadeCartaoDialogFragment dialog = new ValidadeCartaoDialogFragment();
		
		Bundle arguments = new Bundle();
		arguments.putString(ValidadeCartaoDialogFragment.VALIDADE, expiryInput.getText().toString());
		
		dialog.setArguments(arguments);
		dialog.show(getSupportFragmentManager(), "ValidadeCartaoDialogFragment");
	}
	
	private boolean isTicketExpired() {
		long now = SystemClock.elapsedRealtime();
		// The window comes from an integer resource in minutes: 10 gives 10 * 60 * 1000 = 600000
		// ms since the last refresh.
		int minutes = getResources().getInteger(IntegerIds.ticketExpiryMinutes);
		int milliseconds = minutes * 60 * (int)Math.pow(10, 3);
		
		if (now - lastTicketUpdateTime > milliseconds) {
			return true;
		}
		
		return false;
	}
	
	private void showSessionExpired() {
		// Logs the timeout, then on OK clears ticketPaid and re-queries, so the fresh ticket is
		// shown as a plain lookup with a new amount and refresh time.
		Bundle params = new Bundle();
		params.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsCategory)));
		params.putString("cartao_credito_gravado", prepareAnalyticsValue(savedCardLabel));
		params.putString("ticket", prepareAnalyticsValue(ticket.getTicketNumber()));
		getAnalytics().logEvent("pagar_estacionamento_tempo_expirado", params);
		
		new AlertDialog.Builder(this)
				.setMessage(getString(StringIds.ticketExpiredMessage))
				.setPositiveButton(getString(StringIds.okButton), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ticketPaid = false;
						requestTicket();
					}
				})
				.show();
	}
}
