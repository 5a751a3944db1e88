/*
 * Base screen for entering a payment card: subclasses supply the layout, ticket ID, required-field
 * flags, brand list and delete action, and this class wires the fields together. As the number is
 * typed, the brand is detected and written into the brand selector, whose watcher empties the
 * security code, so a brand change always forces the code to be re-entered. A camera scan button
 * asks for the camera permission (request code 1), then launches the card.io scanner (request code
 * 5465), whose result fills the number and expiry fields. validateForm checks every field before a
 * subclass submits, and sendPaymentTicket reports request metrics tagged with the ticket ID.
 */
package app.parking.ticket;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;

import api.request.BaseRequest;
import api.request.MetricsRequest;

import app.parking.payment.CardUtils;
import app.parking.payment.DocumentUtils;
import app.parking.payment.EventBuilder;
import app.parking.payment.ParkingAnalytics;
import app.parking.payment.ParkingEvents;

import app.ids.IdRes;
import app.ids.LayoutResources;
import app.ids.ResourceIds;

import androidx.core.app.ActivityCompat;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class CardFormActivity extends BaseActivity
        implements ValidadeDialogFragment.ValidadeDialogListener{
   /**
    * Pattern used both for the text the scanner writes into the expiry field and for parsing that
    * field in validateForm, so both must stay in the same MM/yyyy shape.
    */
   public static String DATE_FORMAT = "MM/yyyy";

   // Fields

   public EditText cardNumberField;
   public EditText expiryField;
   private AutoCompleteTextView cardSelector;
   public EditText securityCodeField;

   public EditText holderNameField;
   public EditText documentField;
   public EditText extraField;

   public CheckBox saveCardCheckBox;

   private Button scanButton;
   public LinearLayout expiryLayout;
   public LinearLayout scanLayout;
   public LinearLayout manualLayout;
   public LinearLayout cardScanLayout;

   public TextView cardNameLabel;
   public TextView holderLabel;
   public TextView scanLabel;
   public TextView cardBrandLabel;

   public ProgressDialog progressDialog;

   /**
    * Newline-separated list of messages built by validateForm and validateDocument; it holds one
    * line for each failed check, or is empty when all checks pass.
    */
   public String errorMessage;

   /**
    * To be defined by the extending class.
    * @return layout ID of the activity.
    */
   public abstract int getLayoutId();

   /**
    * @return ticket ID used in analytics and metrics requests.
    */
   public abstract String getTicketId();

   public abstract boolean isSecurityCodeRequired();

   public abstract boolean isHolderNameRequired();

   /**
    * Entries for the brand dropdown; picking position 0 clears the selector (see onCardSelected),
    * so the first entry acts as the "no brand" choice.
    */
   public abstract String[] getCardBrands();

   /**
    * Runs only when the user taps Yes in the delete-card dialog.
    */
   public abstract void onDeleteConfirmed();


   /**
    * Looks up every view and attaches the watchers; the scan button is shown first and then hidden
    * again if card.io reports that this device can't read cards with the camera.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Content view and toolbar title
      setContentView(getLayoutId());
      setToolbarTitleRes(ResourceIds.cardFormTitle);

      // Card fields
      expiryField = findViewById(IdRes.cardExpiry);
      expiryLayout = findViewById(IdRes.expiryLayout);

      cardScanLayout = findViewById(IdRes.cardScanLayout);
      manualLayout = findViewById(IdRes.manualLayout);
      scanLayout = findViewById(IdRes.scanLayout);
      saveCardCheckBox = findViewById(IdRes.saveCardCheckBox);
      scanLabel = findViewById(IdRes.scanLabel);
      holderNameField = findViewById(IdRes.holderName);
      documentField = findViewById(IdRes.document);
      extraField = findViewById(IdRes.extraField);
      cardBrandLabel = findViewById(IdRes.cardBrandLabel);
      cardNameLabel = findViewById(IdRes.cardNameLabel);
      holderLabel = findViewById(IdRes.holderLabel);

      cardSelector = findViewById(IdRes.cardBrand);
      // Clears the security code whenever the card brand changes
      cardSelector.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         // Fires for user edits and for every setSelectedCard call made by the number watcher, so
         // typing another digit within the 13–16 range also rewrites the brand and empties the
         // security code.
         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reset security code
            securityCodeField.setText("");
         }

         @Override
         public void afterTextChanged(Editable s) {

         }
      });

      // Number Field
      cardNumberField = findViewById(IdRes.cardNumber);
      cardNumberField.clearFocus();

      cardNumberField.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each keystroke re-runs brand detection on the whole current number.
            onCardNumberTextChanged(CardFormActivity.this, s.toString());
         }

         @Override
         public void afterTextChanged(Editable s) {

         }
      });

      securityCodeField = findViewById(IdRes.securityCode);
      securityCodeField.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Re-checks the code against whichever brand is currently in the selector, so the rule
            // depends on detection having already set the brand.
            CardUtils.validateCvv(securityCodeField, getSelectedCard());
         }

         @Override
         public void afterTextChanged(Editable s) {

         }
      });

      scanButton = findViewById(IdRes.scanButton);
      scanButton.setVisibility(View.VISIBLE);

      // The click handler is attached only when scanning is possible; otherwise the button is
      // removed with GONE.
      if (CardIOActivity.canReadCardWithCamera()) {
         scanButton.setOnClickListener(this::onScanButtonClick);
      } else {
         hideScanButton();
      }

   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      switch (requestCode) {
         // Matches the request code passed in requestCameraPermission; an empty grantResults
         // array, as when the request is interrupted, is handled like a denial.
         case 1: {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               startCardScan();
            } else {
               AlertDialog.Builder dialog = new AlertDialog.Builder(this);
               dialog.setMessage(ResourceIds.cameraPermissionDenied)
                       .setCancelable(false)
                       .setPositiveButton(ResourceIds.buttonOk, null)
                       .show();
            }
            break;
         }
         default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
   }

   private void onScanButtonClick(View view) {
      startScanIfPermitted();
   }

   /**
    * Sends a screen view on every resume. The "" + prefix turns a null ticket ID into the text
    * "null" instead of failing. The expiry click listener is set again on each resume.
    */
   @Override
   public void onResume() {
      super.onResume();
      ParkingAnalytics.sendScreenTracked(this, getString(ResourceIds.analyticsCategory), getString(ResourceIds.analyticsScreenCardForm), "" + getTicketId(), MBFrameworkEstacionamento.getInstance(this).getPlaca());

      expiryField.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            onExpiryFieldClicked(CardFormActivity.this);
         }
      });
   }

   /**
    * onCreate never sets the adapter, so the dropdown has no entries until an extending class
    * calls this.
    */
   public void setupCardSelector() {
      ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, LayoutResources.dropdownItem, getCardBrands());
      cardSelector.setAdapter(dataAdapter);

      CardFormActivity activity = this;
      cardSelector.setOnItemClickListener((adapterView, view, i, l) -> activity.onCardSelected(adapterView, view, i, l));
   }

   private void onCardSelected(AdapterView adapterView, View view, int i, long l) {
      // Only the first entry is handled; choosing any other brand keeps the text the dropdown
      // itself writes into the selector.
      if (i == 0) {
         setSelectedCard(null);
      }
   }

   public static void onCardNumberTextChanged(CardFormActivity activity, String numero) {
      activity.onCardNumberChanged(numero);
   }

   // Detects the card brand and limits the number length (15 digits for Amex, 16 otherwise)
   private void onCardNumberChanged(String cartao) {
      // Numbers shorter than 13 or longer than 16 digits clear the brand and leave the length
      // limit as it was. For example, 12 digits return here without any detection.
      if (cartao.length() < 13 || cartao.length() > 16) {
         setSelectedCard(null);
         return;
      }

      String bandeira = CardUtils.detectCardBrand(cartao);
      // Any detected brand other than "Amex" and any undetected number keep the 16-digit limit;
      // "Amex" lowers it to 15.
      int maxLength = 16;
      if (!bandeira.equalsIgnoreCase("Indeterminada")) {
         if ("Amex".equals(bandeira))
            maxLength = 15;
         setSelectedCard(bandeira);
      } else {
         setSelectedCard(null);
      }

      // The limit is applied after each accepted length, so a 15-digit Amex number blocks a 16th
      // digit.
      CardUtils.setMaxLength(cardNumberField, maxLength);
   }

   public static void onExpiryFieldClicked(CardFormActivity activity) {
      activity.showExpiryDialog();
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Matches the code passed to startActivityForResult in startCardScan; other codes are left
      // to the superclass call above.
      if (requestCode == 5465) {
         if (data != null && data.hasExtra("io.card.payment.scanResult")) {
            CreditCard scan = data.getParcelableExtra("io.card.payment.scanResult");

            cardNumberField.setText(scan.cardNumber);

            if (scan.expiryMonth > 0 && scan.expiryMonth > 0) {
               // Pads single-digit months, so month 3 becomes "03" and the text fits the MM/yyyy
               // pattern that validateForm parses.
               String expiryMonth = scan.expiryMonth < 10 ? "0" + String.valueOf(scan.expiryMonth) : String.valueOf(scan.expiryMonth);

               expiryField.setText(expiryMonth + "/" + String.valueOf(scan.expiryYear));
            }
         } else if (resultCode != RESULT_CANCELED && resultCode != CardIOActivity.RESULT_ENTRY_CANCELED) {
            // Reached when no scan result came back and the user didn't cancel; a cancel by the
            // user closes the scanner silently.
            showErrorDialog(this, getString(ResourceIds.errorCardScan));
         }
      }
   }

   /**
    * The current expiry text goes to the dialog under VALIDADE_KEY, and the confirmed value comes
    * back through onValidadeConfirmed.
    */
   private void showExpiryDialog() {
      ValidadeDialogFragment dialogFragment = new ValidadeDialogFragment();
      Bundle b = new Bundle();
      b.putString(ValidadeDialogFragment.VALIDADE_KEY, expiryField.getText().toString());
      dialogFragment.setArguments(b);
      dialogFragment.show(getSupportFragmentManager(), "ValidadeCartaoDialogFragment");
   }

   private void hideScanButton() {
      scanButton.setVisibility(View.GONE);
   }

   @Override
   public void onValidadeConfirmed(ValidadeDialogFragment validadeDialogFragment) {
      expiryField.setText(validadeDialogFragment.getValidadeString());
   }

   /**
    * Activates manual card entry form.
    */
   public void showManualEntry() {
      manualLayout.setVisibility(View.VISIBLE);
      scanLayout.setVisibility(View.GONE);
      saveCardCheckBox.setVisibility(View.GONE);
   }

   /**
    * Hides the manual entry form and shows the scan layout and save-card option.
    */
   public void showScanEntry() {
      manualLayout.setVisibility(View.GONE);
      scanLayout.setVisibility(View.VISIBLE);
      // The save-card option is visible only in scan mode and hidden by showManualEntry.
      saveCardCheckBox.setVisibility(View.VISIBLE);
   }

   private void startScanIfPermitted() {
      // Already granted: scans at once. Otherwise the scan starts later from
      // onRequestPermissionsResult if the user grants the permission.
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
         startCardScan();
      } else {
         requestCameraPermission();
      }
   }

   private void requestCameraPermission() {
      ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1);
   }

   private void startCardScan() {
      EventBuilder eventBuilder = ParkingEvents.scanItem(this, ResourceIds.scanItemId, ResourceIds.scanItemName);
      ParkingAnalytics.sendEventWithExtras(this, getString(ResourceIds.analyticsCategory), getString(ResourceIds.analyticsActionScanCard), null, "" + getTicketId(), eventBuilder);

      Intent scanIntent = new Intent(this, CardIOActivity.class);
      // These card.io extras make it return right after capture, with the expiry included, and
      // without its own manual-entry screen or logo.
      scanIntent.putExtra("io.card.payment.requireExpiry", true);
      scanIntent.putExtra("io.card.payment.suppressConfirmation", true);
      scanIntent.putExtra("io.card.payment.suppressManual", true);
      scanIntent.putExtra("io.card.payment.hideLogo", true);

      startActivityForResult(scanIntent, 5465);
   }

   private void showDeleteCardDialog() {
      // Not cancelable, so the dialog closes only through Yes, which deletes, or No, which does
      // nothing.
      new AlertDialog.Builder(this)
         .setTitle(ResourceIds.deleteCardTitle)
         .setMessage(ResourceIds.deleteCardMessage)
         .setCancelable(false)
         .setPositiveButton(ResourceIds.buttonYes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
               onDeleteConfirmed();
            }
         })
         .setNegativeButton(ResourceIds.buttonNo, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
               //  Action for 'NO' Button
            }
         })
         .show();
   }

   /**
    * Its (View) signature is the form a layout's onClick attribute calls; it only opens the
    * confirmation dialog.
    */
   public void apagarCartao(View view) {
      showDeleteCardDialog();
   }

   public void setSelectedCard(String bandeira) {
      // A null brand clears the text; passing false keeps the dropdown from filtering or popping
      // up on this change.
      cardSelector.setText(bandeira, false);
   }

   public String getSelectedCard() {
      return cardSelector.getText().toString();
   }

   /**
    * Validates all form fields, collecting messages in errorMessage.
    * @return true if any field is invalid.
    */
   public boolean validateForm() {
      // Returns true when anything is invalid; errorMessage is reset first so messages from an
      // earlier run don't carry over.
      boolean error = false;
      this.errorMessage = "";

      // Only an empty or short number is checked here; the upper limit comes from the max length
      // set while typing.
      if (cardNumberField.length() == 0) {
         error = true;
         this.errorMessage = getString(ResourceIds.errorCardNumberEmpty);
      } else if (cardNumberField.length() < 13) {
         error = true;
         this.errorMessage = getString(ResourceIds.errorCardNumberInvalid);
      }

      if (getSelectedCard().isEmpty()) {
         // Same joining rule in every check: add a newline only when a message is already present,
         // so an error list of two entries reads as two lines.
         if (!this.errorMessage.equalsIgnoreCase("")) this.errorMessage += "\n";
         this.errorMessage += getString(ResourceIds.errorCardBrandEmpty);
         error = true;
      }

      if (expiryField.length() == 0) {
         if (!this.errorMessage.equalsIgnoreCase("")) this.errorMessage += "\n";
         this.errorMessage += getString(ResourceIds.errorExpiryEmpty);
         error = true;
      } else {
         DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
         // Strict parsing rejects out-of-range fields, so "13/2025" throws ParseException and is
         // reported as an invalid expiry instead of rolling over into the next year.
         dateFormat.setLenient(false);

         try {
            Date date = dateFormat.parse(expiryField.getText().toString());
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int month = cal.get(Calendar.MONTH);
            // The parsed date is midnight on the first day of the month, so a card expiring this
            // month already counts as before now; the year and month comparison below decides
            // whether it is really flagged.
            boolean expired = date.before(new Date());
            if (expired) {
               Calendar now = Calendar.getInstance();
               // The card stays valid through its expiry month
               if (cal.get(Calendar.YEAR) < now.get(Calendar.YEAR) || month < now.get(Calendar.MONTH)) {
                  if (!this.errorMessage.equalsIgnoreCase("")) this.errorMessage += "\n";
                  this.errorMessage += getString(ResourceIds.errorCardExpired);
                  error = true;
               }
            }
         } catch (ParseException p) {
            if (!this.errorMessage.equalsIgnoreCase("")) this.errorMessage += "\n";
            this.errorMessage += getString(ResourceIds.errorExpiryInvalid);
            error = true;
         }
      }

      if (isSecurityCodeRequired()) {
         if (securityCodeField.length() == 0) {
            if (!this.errorMessage.equalsIgnoreCase("")) this.errorMessage += "\n";
            this.errorMessage += getString(ResourceIds.errorSecurityCodeEmpty);
            error = true;
         } else {
            // Amex codes need at least 4 characters, and every other brand needs exactly 3.
            if("Amex".equalsIgnoreCase(getSelectedCard())){
               if(securityCodeField.length() < 4){
                  if (!this.errorMessage.equalsIgnoreCase("")) this.errorMessage += "\n";
                  this.errorMessage += getString(ResourceIds.errorSecurityCodeInvalid);
                  error = true;
               }
            } else if (securityCodeField.length() != 3) {
               if (!this.errorMessage.equalsIgnoreCase("")) this.errorMessage += "\n";
               this.errorMessage += getString(ResourceIds.errorSecurityCodeInvalid);
               error = true;
            }
         }
      }

      if (isHolderNameRequired()) {
         if (holderNameField.getText().length() == 0) {
            if (!this.errorMessage.equalsIgnoreCase("")) this.errorMessage += "\n";
            this.errorMessage += getString(ResourceIds.errorHolderNameEmpty);
            error = true;
         } else if (!holderNameField.getText().toString().matches("[a-zA-Z ]*")) {
            if (!this.errorMessage.equalsIgnoreCase("")) this.errorMessage += "\n";
            this.errorMessage += getString(ResourceIds.errorHolderNameInvalid);
            error = true;
         }
      }


      // Called last so that its message is appended after all the card checks.
      if(validateDocument(documentField)) error = true;

      return error;
   }

   public boolean validateDocument(EditText documentField) {
      boolean error = false;
      // Guards the append below when this is called on its own, before validateForm has
      // initialised errorMessage.
      if (this.errorMessage == null)
         this.errorMessage = "";


      if (documentField.length() != 0) {
         // An empty document is optional; a filled one must pass either the CPF or the CNPJ check.
         if (!DocumentUtils.isValidCpf(documentField.getText().toString()) && !DocumentUtils.isValidCnpj(documentField.getText().toString())) {
            if (!this.errorMessage.equalsIgnoreCase("")) this.errorMessage += "\n";
            this.errorMessage += getString(ResourceIds.errorDocumentInvalid);
            error = true;
         }
      }

      return error;
   }

   public void sendPaymentTicket(final BaseRequest request, final boolean hasError, String errorMetric, final String paymentType) {
      // A null request sends nothing; otherwise metrics are labelled "pagamento_ticket" with the
      // payment type and ticket ID.
      if (request != null) {
         MetricsRequest metrics = new MetricsRequest(this, request, "pagamento_ticket",
                 paymentType, getTicketId());

         // The error flag, label and server response are attached only for failed requests.
         if (hasError) {
            metrics.setHasError(hasError);
            metrics.setErrorLabel(errorMetric);
            metrics.setResponse(request.getResponse());
         }

         metrics.send();
      }
   }
}
