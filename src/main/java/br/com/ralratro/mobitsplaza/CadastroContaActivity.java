/*
 * Registration screen that collects a CPF, name, email, birth date, gender and optional phone and
 * address fields, checks them locally, then sends a ClientRegistrationRequest. onCreate reads
 * intent extras that choose between plain password sign-up and completing a Facebook, NTK,
 * Mobilicidade or Nepos account. initViews then builds the form, taking which fields are visible
 * and required from resource arrays. cadastrar runs validateForm, which fills the shared
 * errorMessage field, and either shows that message inline or opens a loading dialog and starts
 * the request. The outcome arrives in conexaoRetornouComSucesso or conexaoRetornouComErro, which
 * both close that dialog.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

import app.account.ArrayIds;
import app.account.IdRes;
import app.account.LayoutIds;
import app.account.MiscIds;
import app.account.StringIds;
import androidx.core.content.res.ResourcesCompat;
import app.model.Customer;
import app.request.BaseRequestTask;
import app.request.ClientRegistrationRequest;
import app.request.ConnectionListener;
import app.util.AnalyticsHelper;
import app.util.ClockSource;
import app.util.DateFormatter;
import app.util.IntentHelper;
import app.util.ShoppingSession;
import app.util.StringHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CadastroContaActivity extends BaseActivity implements ConnectionListener, ClockSource {
	
	private static String logTag = "CadastroContaActivity";

	protected ProgressDialog loadingDialog;
	private Spinner genderSpinner;

	private EditText emailField;
	private EditText nameField;
	private EditText passwordField;
	private EditText confirmPasswordField;
	private EditText birthDateField;
	private EditText phoneField;
	
	protected EditText phoneNumberField;
	protected EditText numberField;
	protected EditText complementField;

	private CheckBox termsCheckBox;
	private Button submitButton;

	protected Calendar birthCalendar;

	private Customer profile;

	protected ClientRegistrationRequest cadastroRequest;
	/**
	 * Intent extra keys read in onCreate: the Facebook key carries an id string, and the other
	 * three are booleans that select the sign-up origin.
	 */
	public static String extraFacebook = "cadastro_facebook";
	public static String extraNtk = "cadastro_ntk";
	public static String extraMobilcidade = "cadastro_mobilcidade";
	public static String extraNepos = "cadastro_nepos";
	
	private LinearLayout errorContainer;
    protected TextView errorText;
    protected TextView headerText;
    protected TextView termsLink;
	protected TextView infoText;
	
	/**
	 * An empty string means no Facebook sign-up; onCreate turns a null or failed read into "" so
	 * the equalsIgnoreCase checks never see null.
	 */
	private String facebookId = "";
	private boolean isNtk;
	private boolean isMobilicidade;
	private boolean isNepos;
	/**
	 * Rebuilt from "" on each validateForm call, with messages joined by newlines.
	 */
	private String errorMessage;

	/**
	 * True only when the view's tag is a Boolean true, which markRequiredFields sets on required
	 * fields; untagged views and non-Boolean tags give false.
	 */
	private boolean isMarkedInvalid(View view) {
		if (view.getTag() != null && view.getTag() instanceof Boolean) {
			return (Boolean) view.getTag();
		}

		return false;
	}

	/**
	 * Makes each view listed in visibleFields visible and tags it true if its id also appears in
	 * requiredFields. Entries that are not resources resolve to id 0 and are skipped, as are ids
	 * with no view in the current layout, so this must run after setContentView.
	 */
	private void markRequiredFields() {
		TypedArray array = getResources().obtainTypedArray(ArrayIds.visibleFields);
		TypedArray required = getResources().obtainTypedArray(ArrayIds.requiredFields);

		for (int i = 0; i < array.length(); i++) {
			int fieldId = array.getResourceId(i, 0);
			View field = findViewById(fieldId);

			if (field != null && fieldId > 0) {
				field.setVisibility(View.VISIBLE);

				for (int j = 0; j < required.length(); j++) {
					int requiredId = required.getResourceId(j, 0);

					if (requiredId > 0 && requiredId == fieldId) {
						field.setTag(true);
						break;
					}
				}
			}
		}

		// TypedArrays from obtainTypedArray must be recycled once read.
		array.recycle();
		required.recycle();
	}

	/**
	 * Returns true when at least one check failed, and leaves the joined messages in errorMessage.
	 * For example, with name and phone both required and empty, errorMessage becomes the
	 * nameRequired text, a newline, then the phoneRequired text.
	 */
	private boolean validateForm() {

		boolean hasError = false;
		errorMessage = "";

		// An empty required field gets only the empty-field message. Any other text, including an
		// empty value in a field that is not required, goes through StringHelper.isValidCpf, so at
		// most one CPF message is added.
		if (emailField.length() == 0 && isMarkedInvalid(emailField)) {
			hasError = true;
			errorMessage = getString(StringIds.erro_cpf_vazio);
		} else if (! StringHelper.isValidCpf(emailField.getText().toString())) {
			hasError = true;
			errorMessage = getString(StringIds.erro_cpf_invalido);
		}

		if (nameField.length() == 0 && isMarkedInvalid(nameField)) {
			hasError = true;
			// A newline is added only when an earlier message exists, so the first message has no
			// leading separator.
			if (! errorMessage.equalsIgnoreCase("")) errorMessage = errorMessage + "\n";
			errorMessage = errorMessage + getString(StringIds.nameRequired);
		}

		if (phoneField.length() == 0 && isMarkedInvalid(phoneField)) {
			hasError = true;
			if (! errorMessage.equalsIgnoreCase("")) errorMessage = errorMessage + "\n";
			errorMessage = errorMessage + getString(StringIds.phoneRequired);
		}

		if (birthDateField.length() == 0 && isMarkedInvalid(birthDateField)) {
			hasError = true;
			if (! errorMessage.equalsIgnoreCase("")) errorMessage = errorMessage + "\n";
			errorMessage = errorMessage + getString(StringIds.birthDateRequired);
		}

		// The birth date check runs on every submit, whether or not the field is tagged required.
		String birthDateError = validateBirthDate();

		if (birthDateError != null) {
			hasError = true;
			if (! errorMessage.equalsIgnoreCase("")) errorMessage = errorMessage + "\n";
			errorMessage = errorMessage + birthDateError;
		}

		if (numberField.length() == 0 && isMarkedInvalid(numberField)) {
			hasError = true;
			if (! errorMessage.equalsIgnoreCase("")) errorMessage = errorMessage + "\n";
			errorMessage = errorMessage + getString(StringIds.numberRequired);
		} if (phoneNumberField.length() == 0 && isMarkedInvalid(phoneNumberField)) {
			hasError = true;
			if (! errorMessage.equalsIgnoreCase("")) errorMessage = errorMessage + "\n";
			errorMessage = errorMessage + getString(StringIds.phoneNumberRequired);
		} if (complementField.length() == 0 && isMarkedInvalid(complementField)) {
			hasError = true;
			if (! errorMessage.equalsIgnoreCase("")) errorMessage = errorMessage + "\n";
			errorMessage = errorMessage + getString(StringIds.complementRequired);
		}

		boolean isValidPassword = true;

		// Password checks apply only to plain sign-up; the other origins hide both password fields
		// in initViews.
		if (facebookId.equalsIgnoreCase("") && (! isNtk) && (! isMobilicidade) && (! isNepos)) {

			if (passwordField.length() == 0 && isMarkedInvalid(passwordField)) {
				hasError = true;
				isValidPassword = false;
				if (! errorMessage.equalsIgnoreCase("")) errorMessage = errorMessage + "\n";
				errorMessage = errorMessage + getString(StringIds.passwordRequired);
			}

			if (confirmPasswordField.length() == 0 && isMarkedInvalid(confirmPasswordField)) {
				hasError = true;
				isValidPassword = false;
				if (! errorMessage.equalsIgnoreCase("")) errorMessage = errorMessage + "\n";
				errorMessage = errorMessage + getString(StringIds.confirmPasswordRequired);	
			}
			
			// A mismatch is reported only when neither required password field was empty, so an
			// empty required pair shows the required messages without a mismatch message too.
			if ((! passwordField.getText().toString().equals(confirmPasswordField.getText().toString())) && (isValidPassword)) {
				hasError = true;
				if (! errorMessage.equalsIgnoreCase("")) errorMessage = errorMessage + "\n";
				errorMessage = errorMessage + getString(StringIds.passwordsDontMatch);
			}
		}
		
		return hasError;
	}

	private void showErrorDialog(String message) {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(message)
				.setNeutralButton(StringIds.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.create()
				.show();
	}

	/**
	 * cadastrar assigns loadingDialog before starting the request, so the request callbacks find
	 * it non-null.
	 */
	private void hideLoading2() {
		if (loadingDialog.isShowing()) loadingDialog.dismiss();
	}

	private void hideErrorBox() {
		errorContainer.setVisibility(View.GONE);
	}

	/**
	 * Scrolls to the top so the error box is in view. A Snackbar duration of -1 is
	 * Snackbar.LENGTH_SHORT.
	 */
	private void showError(String error) {
		ScrollView scrollView = (ScrollView) findViewById(IdRes.scrollView);
		scrollView.smoothScrollTo(0, 0);

		errorContainer.setVisibility(View.VISIBLE);
		errorText.setText(error);

		View view = findViewById(IdRes.rootLayout);
		Snackbar.make(view, StringIds.formHasErrors, -1).show();
	}

	/**
	 * Compares the selected label with the localized female and male labels, case-insensitively;
	 * any other selection, including the unset option, yields "".
	 */
	private String getGenderCode() {
		String code = "";
		String selectedOption = genderSpinner.getSelectedItem().toString();

		getString(StringIds.genderUnset);

		if (selectedOption.equalsIgnoreCase(getString(StringIds.genderFemale))) {
			code = "F";
		} else if (selectedOption.equalsIgnoreCase(getString(StringIds.genderMale))) {
			code = "M";
		}

		return code;
	}
	
	/**
	 * Uses the same priority as the credential branch in cadastrar (Facebook, then NTK,
	 * Mobilicidade, Nepos, else email); the result is sent as the analytics category.
	 */
	private String getOriginName() {
		String originName = "email";
		
		if (! facebookId.equalsIgnoreCase("")) {
			originName = "facebook";
		} else if (isNtk) {
			originName = "ntk";
		} else if (isMobilicidade) {
			originName = "mobilicidade";
		} else if (isNepos) {
			originName = "nepos";
		}
		
		return originName;
	}

	
	private void openTermsOfUse() {
		
		Bundle bundle = new Bundle();
		bundle.putString("categoria",
				prepareAnalyticsValue(getString(StringIds.termsOfUse)));
		getAnalytics().logEvent("exibir_termos", bundle);
		
		// The activity class is resolved through the application instance, and VERTERMO asks the
		// terms screen to open in viewing mode.
		Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getInstance().resolve(TermoDeUsoRalratroPlazaActivity.class).getClass());
		intent.putExtra("VERTERMO", true);
		startActivity(intent);
	}

	/**
	 * Called when a server error body mentions "senha", so the user re-types both fields.
	 */
	private void clearPasswords() {
		passwordField.setText("");
		confirmPasswordField.setText("");
	}

	/**
	 * Returns null when the date is acceptable, otherwise the message to show. It rejects an
	 * unparseable value, a date before getDateTime (1 January 1900) and a date after getStartDate.
	 * Because getStartDate keeps the current time of day while the parsed date is at midnight, a
	 * birth date on exactly the same calendar day eighteen years ago passes, while one day later
	 * counts as underage.
	 */
	private String validateBirthDate() {
		String dateString = birthDateField.getText().toString(); // "20/12/2001"
		Date birthDate = DateFormatter.parse(dateString, "dd/MM/yyyy");

		if (birthDate == null) return getString(StringIds.birthDateInvalid);

		boolean tooOld = getDateTime().after(birthDate);

		if (tooOld) return getString(StringIds.birthDateInvalid);

		boolean underaged = getStartDate().before(birthDate);

		if (underaged) return getString(StringIds.birthDateUnderage);

		return null;
	}

	@Override
	public Calendar getCalendar() {
		// Each call replaces birthCalendar; an empty field leaves it at the current moment,
		// otherwise it holds the parsed field date.
		birthCalendar = Calendar.getInstance();

		if (! birthDateField.getText().toString().equalsIgnoreCase("")) {
			DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

			try {
				birthCalendar.setTime(dateFormat.parse(birthDateField.getText().toString()));
			} catch (ParseException e) {
				// Propagated unchecked, without being declared
				throw sneakyThrow(e);
			}
		}

		return birthCalendar;
	}
	
	/**
	 * The layout must be set first, because markRequiredFields and every findViewById below look
	 * views up in it.
	 */
	protected void initViews() {
		setContentView(LayoutIds.registrationForm);

		markRequiredFields();
		
		errorContainer = (LinearLayout) findViewById(IdRes.errorContainer);
        errorText = (TextView) findViewById(IdRes.errorText);
        headerText = (TextView) findViewById(IdRes.headerText);

		emailField = (EditText) findViewById(IdRes.emailField);
		nameField = (EditText) findViewById(IdRes.nameField);
		passwordField = (EditText) findViewById(IdRes.passwordField);
		confirmPasswordField = (EditText) findViewById(IdRes.confirmPasswordField);
		birthDateField = (EditText) findViewById(IdRes.birthDateField);
		infoText = (TextView) findViewById(IdRes.infoText);
		phoneField = (EditText) findViewById(IdRes.phoneField);
		termsLink = (TextView) findViewById(IdRes.termsLink);

		phoneNumberField = (EditText) findViewById(IdRes.phoneNumberField);
		numberField = (EditText) findViewById(IdRes.numberField);
		complementField = (EditText) findViewById(IdRes.complementField);

		// If the font resource is missing, both password fields keep their default typeface.
		try {
			int fontResId = MiscIds.passwordFont;

			passwordField.setTypeface(ResourcesCompat.getFont(this, fontResId));
			confirmPasswordField.setTypeface(ResourcesCompat.getFont(this, fontResId));
		} catch (Resources.NotFoundException e) {
		}

		passwordField.setTransformationMethod(new PasswordTransformationMethod());
		confirmPasswordField.setTransformationMethod(new PasswordTransformationMethod());

		termsCheckBox = (CheckBox) findViewById(IdRes.termsCheckBox);
		submitButton = (Button) findViewById(IdRes.submitButton);
		
		// The hint text is shown only when IntentHelper returns a non-empty string.
		if (! IntentHelper.getPasswordHint(this).equals("")) {
			infoText.setVisibility(View.VISIBLE);
			infoText.setText(IntentHelper.getPasswordHint(this));
		}

		genderSpinner = (Spinner) findViewById(IdRes.genderSpinner);		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(ArrayIds.genderOptions));		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		genderSpinner.setAdapter(adapter);
		
		termsLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openTermsOfUse();
			}
		});

		// Submit is enabled only while the terms box is checked; its state before the first click
		// comes from the layout.
		termsCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitButton.setEnabled(termsCheckBox.isChecked());
			}
		});
		
		// region date picker

        birthDateField.setCursorVisible(false);
        // A non-focusable field never takes typed input, so the birth date can change only through
        // the date picker and setDateText.
        birthDateField.setFocusable(false);
        birthDateField.setClickable(true);
		
		birthDateField.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		        
				DatePickerFragment newFragment = new DatePickerFragment();
			    newFragment.show(getSupportFragmentManager(), "datePicker");

			}
		});
		
		// endregion

		if ((! facebookId.equalsIgnoreCase("")) || (isNtk) || (isMobilicidade) || (isNepos)) {
			// For Facebook, NTK, Mobilicidade and Nepos sign-ups, the password fields are hidden
			// and the form is pre-filled from the Customer loaded in onCreate.
			headerText.setText(getResources().getString(StringIds.completeRegistrationHeader));

			passwordField.setVisibility(View.GONE);
			confirmPasswordField.setVisibility(View.GONE);

			emailField.setText(profile.getCpf());
			nameField.setText(profile.getName());
			phoneField.setText(profile.getEmail());
			birthDateField.setText(profile.getBirthDate());
			
			if (profile.getGender().equals(StringIds.genderMale)) {
				// Spinner positions follow the genderOptions array order: 0 unset, 1 female, 2
				// male, 3 other.
				genderSpinner.setSelection(2);
			} else if (profile.getGender().equals(StringIds.genderFemale)) {
				genderSpinner.setSelection(1);
			} else if (profile.getGender().equals(StringIds.genderOther)) {
				genderSpinner.setSelection(3);
			} else {
				genderSpinner.setSelection(0);
			}
		}
	}

	@Override
	public Date getDateTime()
	{
		// Fixed lower bound of 1 January 1900 (Calendar months start at 0); the time of day stays
		// at the current time.
		Calendar c = Calendar.getInstance();

		// Year, month, day of month
		c.set(1900, 0, 1);

		return c.getTime();
	}

	@Override
	public Date getStartDate() {
		// The moment exactly eighteen years before now; birth dates after it are treated as
		// underage.
		Calendar maxBirthDate = Calendar.getInstance();

		// Year, month, day of month
		maxBirthDate.set(maxBirthDate.get(Calendar.YEAR) - 18, maxBirthDate.get(Calendar.MONTH), maxBirthDate.get(Calendar.DAY_OF_MONTH));

		return maxBirthDate.getTime();
	}

	@Override
	public void setDateText(String selectedDate) {
	    birthDateField.setText(selectedDate);
	}

	/**
	 * Returns false and shows a snackbar only for an underage date. A parse failure is logged and
	 * the date stays null.
	 */
	@Override
	public boolean isValidDate(String selectedDate) {
		DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		Date date = null;
		try {
			date = formatter.parse(selectedDate);
		} catch (ParseException e) {
			Log.e(logTag, "Erro na conversão de data.", e);
		}

		boolean minorBirthDate = getStartDate().before(date);

		if (minorBirthDate) {
			View view = findViewById(IdRes.rootLayout);
			Snackbar.make(view, StringIds.birthDateUnderage, -1).show();
			return false;
		}

		return true;
	}
	
	/**
	 * Logs the start event before validating, so failed attempts are counted too.
	 */
	public void cadastrar(View v) {
		
		Bundle bundle = new Bundle();
		bundle.putString("categoria", prepareAnalyticsValue(getOriginName()));
		getAnalytics().logEvent("cadastrar_conta_iniciado", bundle);

		if (validateForm()) {
			showError(errorMessage);
		} else {
			hideErrorBox();

			// A non-cancelable dialog blocks further input until a request callback dismisses it.
			loadingDialog = ProgressDialog.show(this, null, getString(StringIds.registering), true);
	    	loadingDialog.setCancelable(false);
	
			cadastroRequest = new ClientRegistrationRequest(this, this, ShoppingSession.getCookie(this)); 
			
			cadastroRequest.setCpf(emailField.getText().toString());
			cadastroRequest.setNome(nameField.getText().toString());
			cadastroRequest.setEmail(phoneField.getText().toString());
			cadastroRequest.setSexo(getGenderCode());
			cadastroRequest.setDataNascimento(birthDateField.getText().toString());
			cadastroRequest.setToken(RalratroPlazaApplication.getDeviceToken(this));
			
			// Phone and address values are sent only when their fields are visible, that is,
			// listed in visibleFields.
			if (numberField.getVisibility() == View.VISIBLE) cadastroRequest.setDdd(numberField.getText().toString());
			if (phoneNumberField.getVisibility() == View.VISIBLE) cadastroRequest.setTelefone(phoneNumberField.getText().toString());
			if (complementField.getVisibility() == View.VISIBLE) cadastroRequest.setCep(complementField.getText().toString());
			
			// Exactly one credential set is attached, chosen in the same priority order as
			// getOriginName.
			if (! facebookId.equalsIgnoreCase("")) {
				cadastroRequest.setFbId(facebookId);
			} else if (isNtk) {
				cadastroRequest.setNtkCodigo(profile.getNtkCode());
				cadastroRequest.setNtkToken(profile.getNtkToken());
				cadastroRequest.setNtkChave(profile.getNtkKey());
			} else if (isMobilicidade) {
				cadastroRequest.setMobilicidadeCodigo(profile.getMobilicidadeCode());
				cadastroRequest.setMobilicidadeToken(profile.getMobilicidadeToken());
				cadastroRequest.setMobilicidadeRefreshToken(profile.getRefreshToken());
			} else if (isNepos) {
				cadastroRequest.setNeposCodigo(profile.getNeposCode());
				cadastroRequest.setNeposToken(profile.getNeposToken());
				cadastroRequest.setNeposChave(profile.getNeposKey());
			} else {
				cadastroRequest.setSenha(passwordField.getText().toString());
			}
			
			cadastroRequest.setEmail(phoneField.getText().toString());
									
			cadastroRequest.startRequest();
		}
	}

	@Override
	public void conexaoRetornouComErro(BaseRequestTask response) {
		hideLoading2();
		
		Bundle bundle = new Bundle();
		bundle.putString("sucesso",
				prepareAnalyticsValue(getString(StringIds.answerNo)));
		getAnalytics().logEvent("cadastrar_conta_concluido", bundle);

		if (response.getErrorBody().contains("senha")) {
			clearPasswords();
		}

		if (response.getError().getCode() == -409) {
			showErrorDialog(getString(StringIds.accountAlreadyExists));
		} else if (response.getError().getCode() == -423) {
			showErrorDialog(getString(StringIds.accountLocked));
		} else {
			if (response.getError().getMessage().equalsIgnoreCase("")) {
				View view = findViewById(IdRes.rootLayout);
				Snackbar.make(view, StringIds.connectionError, -1).show();
			} else {
				showError(response.getError().getMessage());		
			}
		}
	}
	
	@Override
	public void conexaoRetornouComSucesso(BaseRequestTask response) {
		hideLoading2();
		
		Bundle bundle = new Bundle();
		bundle.putString("sucesso",
				prepareAnalyticsValue(getString(StringIds.answerYes)));
		getAnalytics().logEvent("cadastrar_conta_concluido", bundle);
		
		Customer result = (Customer)response.getResult();

		ShoppingSession.login(this, response.getCookie());
		result.save(this);

		Toast.makeText(this, StringIds.accountCreated, Toast.LENGTH_SHORT).show();
		IntentHelper.hideKeyboard(this);

		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
	    	// The extras are read before initViews, which uses them to choose the form mode.
	    	if ((getIntent() != null)) {
	    		facebookId = getIntent().getStringExtra(extraFacebook);	    		
	    		isNtk = getIntent().getBooleanExtra(extraNtk, false);
	    		isMobilicidade = getIntent().getBooleanExtra(extraMobilcidade, false);
	    		isNepos = getIntent().getBooleanExtra(extraNepos, false);
	    	}

	    	if (facebookId == null) facebookId = "";
    	} catch (Exception e) {
    		facebookId = "";
    	}
	    
        // The profile must exist before initViews, which reads it for the non-password sign-ups.
        profile = new Customer(this);

		initViews();
	}

	@Override
	protected void onDestroy() {
		// Detaches the pending request and drops the reference, then dismisses any open dialog so
		// it does not outlive the activity window.
		if (cadastroRequest != null) {
			cadastroRequest.detach();
			cadastroRequest = null;
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.logScreen(this, getString(StringIds.registrationScreen));
	}

	/**
	 * T is inferred as RuntimeException at the call site, so a checked exception passes without a
	 * throws clause. The RuntimeException return type lets callers write throw, which tells the
	 * compiler that the path ends there.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
		
}
