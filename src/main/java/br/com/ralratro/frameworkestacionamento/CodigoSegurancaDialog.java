/*
 * Shows a dialog that asks for a card security code, limits and checks its length by card brand,
 * and hands an accepted code back to the hosting activity. onAttach takes the activity as the
 * listener. onCreateDialog inflates the view, reads the brand and caps the field length. onResume
 * then replaces both button handlers, so a failed check leaves the dialog open. On confirm, the
 * code is stored before the listener is called, so the listener can read it through
 * getCodigoSeguranca.
 */
package br.com.ralratro.frameworkestacionamento;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.ids.IdRes;
import app.ids.LayoutResources;
import app.ids.ResourceIds;
import app.parking.payment.CardUtils;

import com.google.android.material.textfield.TextInputLayout;

public class CodigoSegurancaDialog extends DialogFragment {

	public interface ValidadeCartaoDialogListener {
		void onCodigoSegurancaConfirmado(CodigoSegurancaDialog dialog);
	}
	
	private ValidadeCartaoDialogListener listener;
	
	private View dialogView;
	private EditText campoCodigo;
	private String codigoSeguranca;
	private String bandeira;
	private String mensagemErro;
	
	public String getCodigoSeguranca() {
		return codigoSeguranca;
	}
	
	/**
	 * Returns true and fills mensagemErro when the typed code is unusable. That means an empty
	 * field, or for brand "Amex" (any case) fewer than 4 characters, or for any other brand
	 * anything but exactly 3. A null brand takes the 3-character rule. Example: brand "visa" with
	 * "12" fails, while "AMEX" with "1234" passes.
	 */
	private boolean codigoComErro() {
		this.mensagemErro = "";

		if (campoCodigo.length() == 0) {
			this.mensagemErro = getString(ResourceIds.erroCodigoVazio);
			return true;
		}

		if ("Amex".equalsIgnoreCase(bandeira))
		{
			if (campoCodigo.length() < 4) {
				this.mensagemErro = getString(ResourceIds.erroCodigoInvalido);
				return true;
			}
		}
		else if (campoCodigo.length() != 3) {
			this.mensagemErro = getString(ResourceIds.erroCodigoInvalido);
			return true;
		}

		return false;
	}

	private void cancelar(DialogInterface dialog, int which) {
		getDialog().cancel();
	}
	
	/**
	 * Positive-button handler installed in onResume. On error it shows the message on the
	 * TextInputLayout and leaves the dialog open. On success it stores the code, notifies the
	 * listener, hides the keyboard and dismisses.
	 */
	private void confirmar(View efetuado) {
		
		if (codigoComErro()) {
			TextInputLayout edtCodigo = (TextInputLayout)dialogView.findViewById(IdRes.layoutCodigo);
			edtCodigo.setErrorEnabled(true);
			edtCodigo.setError(mensagemErro);
		} else {
			// Stored before the callback so that getCodigoSeguranca already returns the new code
			// inside onCodigoSegurancaConfirmado.
			codigoSeguranca = campoCodigo.getText().toString();
			listener.onCodigoSegurancaConfirmado(this);
			InputMethodManager i = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			i.hideSoftInputFromWindow(efetuado.getWindowToken(), 0);
			getDialog().dismiss();
		}
	}
	
	/**
	 * Negative-button handler from onResume: it closes the dialog without calling the listener, so
	 * codigoSeguranca keeps its previous value.
	 */
	private void fechar(View efetuado) {
		InputMethodManager i = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		i.hideSoftInputFromWindow(efetuado.getWindowToken(), 0);
		getDialog().dismiss();
	}
	
	/**
	 * Must run after campoCodigo is found and bandeira is known. With the 4-character cap, the
	 * Amex check in codigoComErro accepts only exactly 4.
	 */
	private void configurarTamanhoCodigo() {
		if ("Amex".equalsIgnoreCase(bandeira)) {
			CardUtils.setMaxLength(campoCodigo, 4);
		} else {
			CardUtils.setMaxLength(campoCodigo, 3);
		}
	}
	
	/**
	 * If the fragment has arguments, onCreateDialog overwrites this value with the "bandeira"
	 * argument, which is null when that key is absent.
	 */
	public void setBandeira(String bandeira) {
		this.bandeira = bandeira;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			listener = (ValidadeCartaoDialogListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement ValidadeCartaoDialogListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setTitle(getString(ResourceIds.tituloCodigoSeguranca));
		
		LayoutInflater inflater = getActivity().getLayoutInflater();
		dialogView = inflater.inflate(LayoutResources.dialogCodigoSeguranca, null);
		campoCodigo = (EditText) dialogView.findViewById(IdRes.campoCodigo);
		
		if (getArguments() != null) {
			bandeira = getArguments().getString("bandeira");
		}
		configurarTamanhoCodigo();
		
		// The builder's positive listener does nothing. AlertDialog closes itself after a builder
		// listener runs, so the real handlers are attached to the buttons in onResume, once the
		// dialog exists.
		builder.setView(dialogView)
			
			.setPositiveButton(ResourceIds.botaoConfirmar, CodigoSegurancaDialog::ignorarClique)
			.setNegativeButton(ResourceIds.botaoCancelar, this::cancelar);
		return builder.create();
	}

	private static void ignorarClique(DialogInterface dialog, int which) {
		// nao fazer nada
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AlertDialog d = (AlertDialog) getDialog();
		d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		// Back and outside taps no longer close the dialog, leaving the two buttons as the ways
		// out.
		d.setCancelable(false);
		// os botoes validam o codigo antes de fechar o dialogo
		d.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this::confirmar);
		d.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(this::fechar);
	}
}
