/*
 * Shows a parking ticket passed in through the launching intent and lets the signed-in customer
 * pay it, either with a card stored on the device or with a card typed in or scanned with the
 * camera. onCreate binds the views and calls fillTicketView, which picks the saved-card or
 * new-card layout from the values loadSavedCard reads. pagar then validates the form, or asks for
 * the security code through a dialog, before a PaymentPermanenceRequest is started. Results arrive
 * through the two ConnectionListener callbacks, which share one progressDialog, log analytics and
 * metrics, and then either open the receipt screen or reload the ticket. Acceptance of the terms
 * of use is kept in SharedPreferences.
 */
package br.com.ralratro.mobitsplaza;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import app.util.AnalyticsHelper;
import app.util.CardUtils;
import app.util.DateFormatter;
import app.util.RatingPrompt;
import app.util.ShoppingSession;
import app.util.StringHelper;
import app.util.StringUtils;

import androidx.core.app.ActivityCompat;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.text.ParseException;

import app.account.ArrayIds;
import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;

import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.CurrentClientRequest;
import app.request.MetricsRequest;
import app.request.ParkingSessionRequest;
import app.request.PaymentPermanenceRequest;

import app.model.Customer;
import app.model.ParkingSession;
import app.model.PaymentRecord;

/**
 * Receives network results as a ConnectionListener, and the values chosen in the expiry dialog and
 * the security-code dialog.
 */
public class PagarTicketLinkcActivity extends BaseActivity implements ConnectionListener,
		ValidadeCartaoDialogFragment.ValidadeCartaoDialogListener,
		CodigoSegurancaDialogFragment.OnCodigoConfirmedListener {

	/**
	 * The ticket being paid. After a reload it is replaced by the server's copy, with the original
	 * ticket id carried over.
	 */
	private ParkingSession ticket;
	/**
	 * The payment request that was last started. It is detached on destroy and when the session
	 * expires.
	 */
	private PaymentPermanenceRequest cardRequest;
	private Customer session;
	private ParkingSessionRequest ticketRequest;
	private CurrentClientRequest loginRequest;
	private TextView amountText;
	private EditText cardNumberInput;
	private EditText expiryInput;
	private EditText securityCodeInput;
	private EditText holderNameInput;
	private EditText savedCardNameInput;
	private EditText documentInput;
	private CheckBox saveCardCheckBox;
	private TextView termsLinkText;
	private LinearLayout errorLayout;
	private Spinner brandSpinner;
	private LinearLayout paymentFormLayout;
	private LinearLayout savedCardLayout;
	private LinearLayout feeLayout;

	/**
	 * The answerYes or answerNo text logged as "cartao_credito_gravado". It becomes yes when a
	 * saved card is shown and goes back to no when that card is deleted.
	 */
	private String savedCardLabel;
	/**
	 * The savedCard fields are refreshed by loadSavedCard before each use. payWithSavedCard sends
	 * savedCardNumber as the payment token.
	 */
	private String savedCardNumber;
	private String savedCardHolder;
	private TextView ticketIdText;
	private TextView dateText;
	private String savedCardExpiry;
	private String storedBrand;
	/**
	 * Read from the activity's meta-data in onCreate. It decides whether the terms link is shown
	 * and whether ticking the save box opens the terms.
	 */
	private boolean termsAvailable;
	/**
	 * Collects validation errors as newline-separated texts. validateForm and the saved-card
	 * branch of pagar reset it before checking.
	 */
	private String validationMessage;
	private TextView errorText;
	private PaymentRecord receipt;
	private Button scanButton;
	private Activity activity = this;

	/**
	 * Shared by loadTicket and both payment paths, and dismissed by the result callbacks. A new
	 * dialog replaces the reference each time one is shown.
	 */
	protected ProgressDialog progressDialog;

	@Override
	public void onCodigoConfirmed(CodigoSegurancaDialogFragment dialog) {
		// Confirming the dialog starts the saved-card payment right away, with the code as typed.
		String codigo = dialog.getCodigoSeguranca();
		payWithSavedCard(codigo);

	}

	@Override
	public void onValidadeSelected(ValidadeCartaoDialogFragment dialog) {
		// Puts the dialog's chosen value into the expiry field as it is.
		expiryInput.setText(dialog.getValidadeString());
	}

	/**
	 * Takes a View so it can serve as a click handler. It only asks for confirmation and does not
	 * delete the card by itself.
	 */
	public void apagarCartao(View view) {
		confirmRemoveCard();
	}

	@Override
	public void conexaoRetornouComErro(BaseRequestTask requestTask) {
		// The dialog stays open only for a CurrentClientRequest error whose code is not -401. For
		// example, a customer error of -500 leaves it for the ticket request's callback to close,
		// while a -401 or a failure of any other request closes it here.
		if (!(requestTask instanceof CurrentClientRequest && requestTask.getError().getCode() != -401)
				&& progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// A -401 on the customer request ends the session. The pending ticket and payment requests
		// are detached, the user is logged out, and the non-cancelable dialog's OK button calls
		// initPresenter.
		if (requestTask instanceof CurrentClientRequest && requestTask.getError().getCode() == -401) {
			// ticketRequest is not null here, because loadTicket starts it together with the only
			// CurrentClientRequest this class creates.
			ticketRequest.detach();
			if (cardRequest != null) {
				cardRequest.detach();
			}
			new AlertDialog.Builder(this).setTitle(StringIds.sessionExpiredTitle)
					.setMessage(StringIds.sessionExpiredMessage).setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									initPresenter(activity);
								}
							}).setCancelable(false).show();
			ShoppingSession.logout(this);

		} else if (requestTask instanceof CurrentClientRequest) {
			// Other customer request failures leave the dialog to the ticket request callback.
		} else if (requestTask instanceof ParkingSessionRequest) {
			// Failure of the ticket lookup: the user sees a snackbar, and no metrics request is
			// sent.
			String msg = getString(StringIds.genericError);
			// An empty or missing server message falls back to the generic error text.
			if (requestTask.getError().getMessage() != null
					&& !requestTask.getError().getMessage().equalsIgnoreCase("")) {
				msg = requestTask.getError().getMessage();
			}

			// Logs the lookup as unsuccessful, with the ticket id.
			Bundle bundle = new Bundle();
			bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.parkingCategory)));
			bundle.putString("sucesso", prepareAnalyticsValue(getString(StringIds.answerNo)));
			bundle.putString("ticket", prepareAnalyticsValue(ticket.getTicketId()));
			getAnalytics().logEvent("consultar_item_concluido", bundle);

			Snackbar.make(findViewById(IdRes.contentRoot), msg, Snackbar.LENGTH_SHORT).show();

		} else {

			// Any other request type is a payment failure here. It is counted for RatingPrompt
			// before the message is chosen.
			RatingPrompt.recordError(this);

			// Codes -422 and -502 carry the message to show; any other error gets the generic one
			String detailedMessage;
			// For example, a -422 whose message is present shows that message, and a -500 shows
			// genericError.
			switch (requestTask.getError().getCode()) {
			case -422:
				detailedMessage = requestTask.getError().getMessage();
				break;
			case -502:
				detailedMessage = requestTask.getError().getMessage();
				break;
			default:
				detailedMessage = getString(StringIds.genericError);
				break;
			}

			Bundle bundle = new Bundle();
			bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.parkingCategory)));
			bundle.putString("sucesso", prepareAnalyticsValue(getString(StringIds.answerNo)));
			bundle.putString("ticket", prepareAnalyticsValue(ticket.getTicketId()));
			getAnalytics().logEvent("pagar_estacionamento_concluido", bundle);

			// Metrics are sent with the error flag and label before the UI reacts.
			sendPaymentRequest(requestTask, true, detailedMessage);
			// detailedMessage is null only when a -422 or -502 error arrives without a message. In
			// that case the ticket is fetched again instead of showing a snackbar.
			if (detailedMessage == null) {
				loadTicket();

			} else {
				Snackbar.make(findViewById(IdRes.contentRoot), detailedMessage, Snackbar.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void conexaoRetornouComSucesso(BaseRequestTask requestTask) {
		if (requestTask instanceof CurrentClientRequest) {

			// The customer request is only used to refresh the stored customer. Its success leaves
			// the progress dialog to the ticket request.
			Customer user = (Customer) requestTask.getResult();
			user.save(this);

		} else {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (requestTask instanceof ParkingSessionRequest) {
				ParkingSession ticketDetails = (ParkingSession) requestTask.getResult();
				// restore the ticket id
				ticketDetails.setTicketId(ticket.getTicketId());
				// From here on the fresh copy replaces the ticket, and fillTicketView redraws the
				// amount and may switch to the saved-card layout.
				ticket = ticketDetails;
				fillTicketView();
				// For example, an amount of "0.00" parses to 0, tells the user there is nothing to
				// pay and logs a successful lookup. Any positive amount only reports that the
				// value was updated.
				if (Double.parseDouble(ticket.getAmount()) <= 0) {
					Snackbar.make(findViewById(IdRes.contentRoot), StringIds.nothingToPay, Snackbar.LENGTH_SHORT)
							.show();

					Bundle bundle = new Bundle();
					bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.parkingCategory)));
					bundle.putString("sucesso", prepareAnalyticsValue(getString(StringIds.answerYes)));
					bundle.putString("ticket", prepareAnalyticsValue(ticket.getTicketId()));
					getAnalytics().logEvent("consultar_item_concluido", bundle);

				} else {
					Snackbar.make(findViewById(IdRes.contentRoot), StringIds.ticketAmountUpdated,
							Snackbar.LENGTH_SHORT).show();
				}
			} else {
				// Any other successful request is treated as a payment and its result cast to
				// PaymentRecord. The document typed on this screen is attached for the receipt.
				receipt = (PaymentRecord) requestTask.getResult();
				receipt.setDocument(documentInput.getText().toString());

				if (requestTask instanceof PaymentPermanenceRequest) {
					// The card is stored only when the user ticked the box and the server returned
					// a non-empty token. A saved-card payment never stores again, because it is
					// not a new-card flow and the box is hidden.
					if (saveCardCheckBox.isChecked() && !receipt.getToken().equalsIgnoreCase("")) {
						saveCard();

						Bundle bundle = new Bundle();
						bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.parkingCategory)));
						bundle.putString("item_tipo", prepareAnalyticsValue(getString(StringIds.cardItemType)));
						bundle.putString("ticket", prepareAnalyticsValue(ticket.getTicketId()));
						getAnalytics().logEvent("salvar_item", bundle);
					}
				}

				Bundle bundle = new Bundle();
				bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.parkingCategory)));
				bundle.putString("sucesso", prepareAnalyticsValue(getString(StringIds.answerYes)));
				bundle.putString("ticket", prepareAnalyticsValue(ticket.getTicketId()));
				bundle.putString("cartao_credito_gravado", prepareAnalyticsValue(savedCardLabel)); // novo
																									// ou
																									// gravado
				getAnalytics().logEvent("pagar_estacionamento_concluido", bundle);

				// A success metric, with no error label.
				sendPaymentRequest(requestTask, false, null);

				// The receipt activity class is resolved through the API client. finish() removes
				// this screen, so going back does not return to the paid ticket.
				Intent intent = new Intent(getApplicationContext(),
						RalratroPlazaApplication.getApiClient().resolve(ReciboLinkcActivity.class).getClass());
				intent.putExtra("recibo_linkc", receipt);
				intent.putExtra("pagamento_linkc", true);
				startActivity(intent);
				finish();

			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.activityPagarTicketLinkc);

		// Starts as "no saved card" until fillTicketView finds one.
		savedCardLabel = getString(StringIds.answerNo);
		session = new Customer(this);
		// Any failure, including an activity without meta-data, falls back to terms being
		// unavailable.
		try {

			Context context = this;
			ComponentName cn = this.getComponentName();
			PackageManager packageManager = context.getPackageManager();
			ActivityInfo info = packageManager.getActivityInfo(cn,
					PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
			termsAvailable = info.metaData.getBoolean("TERMO_DISPONIVEL", false);

		} catch (Exception e) {
			termsAvailable = false;
			e.printStackTrace();
		}

		if (getIntent() != null) {

			Bundle extras = getIntent().getExtras();
			// The extras must carry a parcelable under "ticketLinkc". Every later step reads this
			// ticket.
			ticket = extras.getParcelable("ticketLinkc");

			feeLayout = (LinearLayout) findViewById(IdRes.feeLayout);
			errorLayout = (LinearLayout) findViewById(IdRes.errorLayout);
			paymentFormLayout = (LinearLayout) findViewById(IdRes.paymentFormLayout);
			savedCardLayout = (LinearLayout) findViewById(IdRes.savedCardLayout);
			errorText = (TextView) findViewById(IdRes.errorText);
			termsLinkText = (TextView) findViewById(IdRes.termsLinkText);
			holderNameInput = (EditText) findViewById(IdRes.holderNameInput);
			cardNumberInput = (EditText) findViewById(IdRes.cardNumberInput);
			// Every edit re-runs brand detection and the length limit in onCardNumberChanged.
			cardNumberInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					PagarTicketLinkcActivity.this.onCardNumberChanged(s.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}

			});

			expiryInput = (EditText) findViewById(IdRes.expiryInput);
			securityCodeInput = (EditText) findViewById(IdRes.securityCodeInput);
			securityCodeInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					// The length check depends on the brand that is currently selected. When
					// CardUtils accepts the code, focus jumps to the document field.
					String brand = (String) brandSpinner.getSelectedItem();
					if (CardUtils.validateCvvLength(securityCodeInput, brand)) {
						documentInput.requestFocus();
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
			savedCardNameInput = (EditText) findViewById(IdRes.savedCardNameInput);
			saveCardCheckBox = (CheckBox) findViewById(IdRes.saveCardCheckBox);
			// Ticking the box opens the terms only when they are available and not yet accepted.
			// The answer comes back in onActivityResult under code 107.
			saveCardCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked && !isTermsAccepted() && termsAvailable) {
						openTermsOfUse();
					}
				}
			});

			brandSpinner = (Spinner) findViewById(IdRes.brandSpinner);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
					getResources().getStringArray(ArrayIds.cardBrands));
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			brandSpinner.setAdapter(adapter);
			// Changing the brand clears the security code, because its length check is
			// brand-specific.
			brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					securityCodeInput.setText("");
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			ticketIdText = (TextView) findViewById(IdRes.ticketIdText);
			dateText = (TextView) findViewById(IdRes.dateText);
			amountText = (TextView) findViewById(IdRes.amountText);
			storedBrand = "";
			// The scan button is looked up by resource name, so a layout without it simply skips
			// this block. The button is hidden when the device cannot scan cards with the camera.
			int resId = getResources().getIdentifier("botao_scanner_cartao", "id", getPackageName());
			if (resId > 0 && findViewById(resId) != null) {
				scanButton = (Button) findViewById(resId);
				if (scanButton != null) {
					if (CardIOActivity.canReadCardWithCamera()) {
						scanButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								startCardScan();
							}
						});
					} else {
						hideScanButton();
					}
				}
			}
			// The views must be bound before this call, because fillTicketView writes to them and
			// may switch layouts.
			fillTicketView();
		}
	}

	@Override
	public void onDestroy() {
		// Detaches each request still held and clears its field before the activity is torn down.
		if (cardRequest != null) {
			cardRequest.detach();
			cardRequest = null;
		}
		if (loginRequest != null) {
			loginRequest.detach();
			loginRequest = null;
		}
		if (ticketRequest != null) {
			ticketRequest.detach();
			ticketRequest = null;
		}
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// Code 1 matches requestCameraPermission. An empty grantResults, from an interrupted
		// request, is treated as a denial.
		case 1: {
			if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				scanCard();
			} else {
				new AlertDialog.Builder(this).setMessage(StringIds.cameraPermissionDenied)
						.setPositiveButton(StringIds.okLabel, null).show();
			}
			return;
		}

		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logged on every resume, not only when the screen is first created.
		AnalyticsHelper.logScreen(this, getString(StringIds.parkingPaymentScreen));
	}

	public void pagar(View view) {
		// The stored card is re-read first, so a card deleted since the screen was drawn sends the
		// user to the new-card path.
		loadSavedCard();

		Bundle bundle = new Bundle();
		bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.parkingCategory)));
		bundle.putString("cartao_credito_gravado", prepareAnalyticsValue(savedCardLabel)); // novo
																							// ou
																							// gravado
		bundle.putString("ticket", prepareAnalyticsValue(ticket.getTicketId()));
		getAnalytics().logEvent("pagar_estacionamento_iniciado", bundle);

		// If any of the three stored values is empty, the new-card form is validated and used.
		if (savedCardNumber.equalsIgnoreCase("") || savedCardHolder.equalsIgnoreCase("")
				|| savedCardExpiry.isEmpty()) {
			payWithNewCard();
		} else {
			// Cartão já salvo
			validationMessage = "";

			// The saved-card path checks only the document. validateDocument returns true when the
			// document is invalid.
			if (validateDocument()) {
				errorLayout.setVisibility(View.VISIBLE);
				errorText.setText(validationMessage);
				Snackbar.make(findViewById(IdRes.contentRoot), StringIds.formHasErrors,
						Snackbar.LENGTH_SHORT).show();
			} else {
				showSecurityCodeDialog();
			}
		}
	}

	public void verTermo(View view) {
		openTermsView();
	}

	private void showExpiryDialog() {
		// The current field text is passed as the starting value, and the choice returns through
		// onValidadeSelected.
		ValidadeCartaoDialogFragment validadeDialog = new ValidadeCartaoDialogFragment();
		Bundle args = new Bundle();
		args.putString(ValidadeCartaoDialogFragment.VALIDADE, expiryInput.getText().toString());
		validadeDialog.setArguments(args);
		validadeDialog.show(getSupportFragmentManager(), "ValidadeCartaoDialogFragment");
	}

	private void confirmRemoveCard() {
		new AlertDialog.Builder(this).setTitle(StringIds.removeCardTitle).setMessage(StringIds.removeCardMessage)
				.setPositiveButton(StringIds.removeCardConfirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only the confirm button deletes. Cancel does nothing.
						deleteSavedItem();
					}
				}).setNegativeButton(StringIds.removeCardCancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	private void showSecurityCodeDialog() {
		CodigoSegurancaDialogFragment dialog = new CodigoSegurancaDialogFragment();
		dialog.show(getSupportFragmentManager(), "CodigoSegurancaDialogFragment");
	}

	private void deleteSavedItem() {
		// Clears the card linked to this customer's id, goes back to the entry form and resets the
		// analytics label.
		CardUtils.clearLinkedCard(this, String.valueOf(session.getId()));
		showNewCardView();

		Bundle bundle = new Bundle();
		bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.parkingCategory)));
		bundle.putString("item_tipo", prepareAnalyticsValue(getString(StringIds.cardItemType)));
		getAnalytics().logEvent("apagar_item", bundle);

		savedCardLabel = getString(StringIds.answerNo);
	}

	/**
	 * Simple data submission validation; returns true when something is wrong
	 */
	private boolean validateForm() {
		// Every empty field adds its message, separated by a newline. For example, an empty holder
		// and an empty number give the holderNameRequired text, a newline, then the
		// cardNumberRequired text.
		boolean returnCode = false;
		validationMessage = "";
		if (holderNameInput.length() == 0) {
			validationMessage = getString(StringIds.holderNameRequired);
			returnCode = true;
		}
		if (cardNumberInput.length() == 0) {
			if (!validationMessage.equals("")) {
				validationMessage += "\n";
			}
			validationMessage += getString(StringIds.cardNumberRequired);
			returnCode = true;
		}
		if (expiryInput.length() == 0) {
			if (!validationMessage.equalsIgnoreCase("")) {
				validationMessage += "\n";
			}
			validationMessage += getString(StringIds.expiryRequired);
			returnCode = true;
		}
		// Spinner position 0 counts as no brand chosen. onCardNumberChanged also resets to it.
		if (brandSpinner.getSelectedItemPosition() == 0) {
			if (!validationMessage.equalsIgnoreCase("")) {
				validationMessage += "\n";
			}
			validationMessage += getString(StringIds.brandRequired);
			returnCode = true;
		}
		if (securityCodeInput.length() == 0) {
			if (!validationMessage.equalsIgnoreCase("")) {
				validationMessage += "\n";
			}
			validationMessage += getString(StringIds.securityCodeRequired);
			returnCode = true;
		}

		// Check ID
		if (validateDocument()) {
			returnCode = true;
		}
		return returnCode;
	}

	private void loadTicket() {
		// The non-cancelable dialog stays open until a callback dismisses it. The customer request
		// runs alongside the ticket request, so an expired session can be detected.
		progressDialog = ProgressDialog.show(this, null, getString(StringIds.loadingTicket), true);
		progressDialog.setCancelable(false);
		loginRequest = new CurrentClientRequest(this, ShoppingSession.getCookie(this));
		loginRequest.startRequest();
		// Queries the server for the current state of this ticket, by its id.
		ticketRequest = new ParkingSessionRequest(this, this.getApplication(), ticket.getTicketId());
		ticketRequest.startRequest();
	}

	private boolean validateDocument() {
		// Guards against a null message so the appends below work even before any other validation
		// has run.
		if (validationMessage == null) {
			validationMessage = "";
		}
		// An empty document is allowed. A non-empty one must pass either the CPF check or the CNPJ
		// check; otherwise the invalidDocument text is appended and true is returned.
		if (documentInput.length() == 0) {
			// Do nothing(ID N/A)
		} else if (!StringHelper.isValidCpf(documentInput.getText().toString())
				&& !StringHelper.isValidCnpj(documentInput.getText().toString())) {
			if (!validationMessage.equalsIgnoreCase("")) {
				validationMessage += "\n";
			}
			validationMessage += getString(StringIds.invalidDocument);
			return true;
		}
		return false;
	}

	private void sendPaymentRequest(BaseRequestTask requestTask, boolean error, String errorLabel) {

		// A null task sends nothing. The metric is tagged "pagamento_ticket" with the customer's
		// uuid and the ticket id.
		if (requestTask != null) {

			MetricsRequest metrics = new MetricsRequest(requestTask, "pagamento_ticket", session.getUuid(),
					ticket.getTicketId());
			if (error) {
				metrics.setError(true);
				metrics.setErrorLabel(errorLabel);
			}
			metrics.startRequest();
		}
	}

	private void hideScanButton() {
		scanButton.setVisibility(View.GONE);
		// The card number field is widened to take up the space freed by the hidden button.
		LinearLayout.LayoutParams cardLayout = (LinearLayout.LayoutParams) cardNumberInput.getLayoutParams();
		cardLayout.width = LinearLayout.LayoutParams.MATCH_PARENT;
		cardNumberInput.setLayoutParams(cardLayout);
	}

	private void showSavedCardView() {
		// The save box is hidden together with the form, since a stored card is not stored again.
		paymentFormLayout.setVisibility(View.GONE);
		savedCardLayout.setVisibility(View.VISIBLE);
		saveCardCheckBox.setVisibility(View.GONE);
	}

	private void showNewCardView() {
		// The opposite of showSavedCardView, used after the stored card is deleted.
		paymentFormLayout.setVisibility(View.VISIBLE);
		savedCardLayout.setVisibility(View.GONE);
		saveCardCheckBox.setVisibility(View.VISIBLE);
	}

	private void payWithSavedCard(String security_code) {
		progressDialog = ProgressDialog.show(this, null, getString(StringIds.processingPayment), true);
		progressDialog.setCancelable(false);
		errorLayout.setVisibility(View.GONE);
		// Uses the ticket's transaction id, the stored value as the token, and the code just typed
		// in the dialog.
		cardRequest = new PaymentPermanenceRequest(this, this.getApplication());
		cardRequest.setTransaction(ticket.getTransactionId());
		cardRequest.setToken(savedCardNumber);
		cardRequest.setSecurityCode(security_code);
		cardRequest.setHolderName(savedCardExpiry);
		// The document is optional and goes as typed. An empty field sends an empty string.
		cardRequest.setCpfCnpj(documentInput.getText().toString());
		cardRequest.setConsumerId(session.getUuid());
		cardRequest.startRequest();
	}

	private void payWithNewCard() {
		// validateForm returns true when there are errors, in which case they are shown and no
		// request is made.
		if (validateForm()) {
			errorLayout.setVisibility(View.VISIBLE);
			errorText.setText(validationMessage);
			Snackbar.make(findViewById(IdRes.contentRoot), StringIds.formHasErrors,
					Snackbar.LENGTH_SHORT).show();
		} else {
			progressDialog = ProgressDialog.show(this, null, getString(StringIds.processingPayment), true);
			progressDialog.setCancelable(false);
			errorLayout.setVisibility(View.GONE);
			String expiry = expiryInput.getText().toString();
			cardRequest = new PaymentPermanenceRequest(this, this.getApplication());
			cardRequest.setTransaction(ticket.getTransactionId());
			cardRequest.setCardNumber(cardNumberInput.getText().toString());
			// The holder name is upper-cased before sending. The tokenize flag follows the save
			// box, which decides whether a token comes back for saveCard.
			cardRequest.setHolderName(holderNameInput.getText().toString().toUpperCase());
			cardRequest.setExpiry(expiry);
			cardRequest.setSecurityCode(securityCodeInput.getText().toString());
			cardRequest.setBrand(brandSpinner.getSelectedItem().toString());
			cardRequest.setTokenize(saveCardCheckBox.isChecked());
			cardRequest.setCpfCnpj(documentInput.getText().toString());
			cardRequest.setConsumerId(session.getUuid());
			cardRequest.startRequest();
		}
	}

	private void openTermsOfUse() {
		Intent intent = new Intent(getApplicationContext(),
				RalratroPlazaApplication.getApiClient().resolve(TermoDeUsoActivity.class).getClass());
		intent.putExtra("URL", "file:///android_asset/estacionamento_termo_uso.html");
		// Request code 107 is handled in onActivityResult, which records the acceptance or unticks
		// the save box.
		startActivityForResult(intent, 107);
	}

	private boolean isTermsAccepted() {
		// The terms count as accepted only after saveTermsAcceptance has written the flag.
		SharedPreferences prefsTermoLinkc = getSharedPreferences("TERMODEUSOLINKC", Context.MODE_PRIVATE);
		// Aceite da v1 dos termos de uso da linkc
		return prefsTermoLinkc.getBoolean("ACEITETERMOLINKCV1", false);
	}

	private void fillTicketView() {

		ticketIdText.setText(ticket.getTicketId());

		try {
			// A date that cannot be parsed leaves the field blank instead of failing.
			dateText.setText(DateFormatter.formatDate(ticket.getEntryDate()));
		} catch (ParseException e) {
			dateText.setText("");
		}

		// The amount string must parse as a double. A value at or below zero hides the fee row and
		// is shown as zero; for example, "-2.50" is displayed as a zero amount.
		double amountValue = Double.parseDouble(ticket.getAmount());

		if (amountValue <= 0.0) {
			feeLayout.setVisibility(View.GONE);
			amountValue = 0.0;
		} else {
			feeLayout.setVisibility(View.VISIBLE);
		}

		amountText.setText(StringUtils.formatCurrency(amountValue));

		// Setting the listener again on each refresh replaces the earlier one, so there is no
		// duplicate handling.
		expiryInput.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showExpiryDialog();
			}
		});

		if (termsAvailable) {
			termsLinkText.setVisibility(View.VISIBLE);
		} else {
			termsLinkText.setVisibility(View.GONE);
		}

		// The saved-card layout is chosen only when all three stored values are non-empty. Nothing
		// here switches back to the form, which only deleteSavedItem does.
		loadSavedCard();

		if (!savedCardNumber.equalsIgnoreCase("") && !savedCardHolder.equalsIgnoreCase("")
				&& !savedCardExpiry.isEmpty()) {
			// Meio de pagamento já salvo
			showSavedCardView();
			savedCardLabel = getString(StringIds.answerYes);
			savedCardNameInput.setText(savedCardHolder);
		}
	}

	private void loadSavedCard() {
		// All four values are keyed by the customer id as a string, so each customer on the device
		// sees only their own card.
		savedCardNumber = CardUtils.getLinkedCardNumber(this, String.valueOf(session.getId()));
		savedCardHolder = CardUtils.getLinkedMaskedCard(this, String.valueOf(session.getId()));
		storedBrand = CardUtils.getLinkedCardBrand(this, String.valueOf(session.getId()));
		savedCardExpiry = CardUtils.getLinkedHolder(this, String.valueOf(session.getId()));
	}

	private void requestCameraPermission() {
		ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 1);
	}

	private void saveCard() {
		// Stores the server token together with the typed number, the selected brand and the
		// holder, under the customer's id.
		CardUtils.saveLinkedCard(this, String.valueOf(session.getId()), receipt.getToken(),
				cardNumberInput.getText().toString(), brandSpinner.getSelectedItem().toString(),
				holderNameInput.getText().toString());
	}

	private void saveTermsAcceptance() {
		SharedPreferences prefsTermoLinkc = getSharedPreferences("TERMODEUSOLINKC", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefsTermoLinkc.edit();
		// Aceite da v1 dos termos de uso da linkc
		editor.putBoolean("ACEITETERMOLINKCV1", true);
		// commit writes synchronously, so the acceptance is on disk before the flow continues.
		editor.commit();
	}

	/**
	 * Selects the brand and max input length based on the card number
	 * 
	 * @param cardNumber
	 *            PAN value being entered
	 */
	private void onCardNumberChanged(String cardNumber) {

		int inputLength = cardNumber.length();

		// Get out if the card number does not apply
		if (inputLength < 13 || inputLength > 16) {
			brandSpinner.setSelection(0);
			return;
		}

		String[] brands = CardUtils.getSpinnerItems(brandSpinner);

		String brand = CardUtils.detectBrand(cardNumber);

		// The limit defaults to 16 digits, and "AMEX" lowers it to 15.
		int maxLen = 16;

		// The detected brand name is matched case-insensitively against the spinner items. If
		// nothing matches, the selection stays as it is.
		if (!brand.equalsIgnoreCase("INDETERMINADA")) {
			if ("AMEX".equals(brand)) {
				maxLen = 15;
			}

			// Try to match one of available brand options
			for (int i = 0; i < brands.length; i++) {
				if (brands[i].equalsIgnoreCase(brand)) {
					brandSpinner.setSelection(i);
					break;
				}
			}
		} else {
			brandSpinner.setSelection(0);
		}

		// Limit the input to the brand's number length
		CardUtils.setMaxLength(cardNumberInput, maxLen);

		// For example, a 15-digit AMEX number reaches its limit and moves focus on. A 13-digit
		// number of another brand stays in the field.
		if (cardNumber.length() == maxLen) {
			// Number complete: move focus to the security code
			securityCodeInput.requestFocus();
		}
	}

	private void openTermsView() {

		Intent intent = new Intent(getApplicationContext(),
				RalratroPlazaApplication.getApiClient().resolve(TermoDeUsoActivity.class).getClass());
		// Opened with "VERTERMO" and not for a result, so viewing the terms from the link never
		// records acceptance.
		intent.putExtra("VERTERMO", true);
		intent.putExtra("URL", "file:///android_asset/estacionamento_termo_uso.html");
		startActivity(intent);
	}

	public void scanCard() {


		Bundle bundle = new Bundle();
		bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.parkingCategory)));
		bundle.putString("item_tipo", prepareAnalyticsValue(getString(StringIds.cardItemType)));
		getAnalytics().logEvent("escanear_item", bundle);

		Intent scanIntent = new Intent(this, CardIOActivity.class);

		// Asks for the expiry and skips the confirmation and manual-entry screens. The result
		// comes back under code 5465.
		scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
		scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_CONFIRMATION, true);
		scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);

		startActivityForResult(scanIntent, 5465);
	}

	public void startCardScan() {
		// Scans right away when the camera permission is already granted. Otherwise it asks first,
		// and a grant in onRequestPermissionsResult starts the scan.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			scanCard();
		} else {
			requestCameraPermission();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 5465:
			// Single-digit months are padded, so month 3 becomes "03", followed by "/" and the
			// year as scanned. The expiry is set only when both month and year are positive.
			if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
				CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
				cardNumberInput.setText(scanResult.cardNumber);
				if (scanResult.expiryMonth > 0 && scanResult.expiryYear > 0) {
					String month = scanResult.expiryMonth < 10 ? "0" + String.valueOf(scanResult.expiryMonth)
							: String.valueOf(scanResult.expiryMonth);
					expiryInput.setText(month + "/" + String.valueOf(scanResult.expiryYear));
				}
				if (cardNumberInput.getText().length() > 0) {
					securityCodeInput.requestFocus();
				}
			} else if (resultCode != Activity.RESULT_CANCELED && resultCode != CardIOActivity.RESULT_ENTRY_CANCELED) {

				Snackbar.make(findViewById(IdRes.contentRoot), StringIds.cardScanFailed,
						Snackbar.LENGTH_SHORT).show();
			}
			break;
		case 107:
			// Accepting the terms stores the flag. Cancelling unticks the save box. Any other
			// result code leaves both unchanged.
			if (resultCode == Activity.RESULT_OK) {
				saveTermsAcceptance();
			}
			if (resultCode == Activity.RESULT_CANCELED) {
				saveCardCheckBox.setChecked(false);
			}
			break;
		}
	}
}
