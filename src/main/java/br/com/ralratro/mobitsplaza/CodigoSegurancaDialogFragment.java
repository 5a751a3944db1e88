/*
 * Dialog that asks for a security code and passes it to the host activity. onAttach requires the
 * host to implement OnCodigoConfirmedListener. onCreateDialog inflates the input layout, and
 * onResume replaces the positive button's click handling. An empty code then shows an inline error
 * and keeps the dialog open, while a non-empty code is stored, reported through onCodigoConfirmed
 * and the dialog dismissed. getCodigoSeguranca returns null until that confirmation.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;

public class CodigoSegurancaDialogFragment extends RalratroPlazaDialogFragment {

	private String erro;
	private String codigoSeguranca;
	private EditText editTextCodigo;
	private View view;

    // Interfaces

    public interface OnCodigoConfirmedListener {
        public void onCodigoConfirmed(CodigoSegurancaDialogFragment dialog);
    }
    
    // Variables

    private OnCodigoConfirmedListener mListener;
    
    // Validation
    
    private boolean codigoComErro() {
    	// Returns true and fills erro only when the field is empty; any non-empty text passes.
    	boolean error = false;

    	erro = "";
    	
    	if (editTextCodigo.length() == 0) {
    		error = true;
    		erro = getString(StringIds.securityCodeRequired);
    	} 
    	
		return error;
    }
    
    public String getCodigoSeguranca() {
    	return codigoSeguranca;
    }

    // Load listener

    @Override
    public void onAttach(Context activity) {
        // The host context is cast to the listener, and a host that does not implement it fails
        // here with a ClassCastException.
        super.onAttach(activity);
        
        try {
            mListener = (OnCodigoConfirmedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ValidadeCartaoDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(getString(StringIds.securityCodeTitle));

		view = getActivity().getLayoutInflater().inflate(LayoutIds.securityCodeDialog, null);
		editTextCodigo = (EditText) view.findViewById(IdRes.codeField);
		
        builder.setView(view)
               .setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   // Replaced in onResume
                   }
               })
               .setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       getDialog().cancel();
                   }
               });
        
        // Create the AlertDialog object and return it
        return builder.create();
    }
    
    @Override
    public void onResume()
    {
        // AlertDialog buttons exist only once the dialog is shown, so the handler is attached
        // here. Setting it directly on the button stops the automatic dismiss, letting the dialog
        // stay open on error.
        super.onResume();
        
        AlertDialog dialog = (AlertDialog) getDialog();
        View ok = dialog.getButton(Dialog.BUTTON_POSITIVE);
        
        ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				if (codigoComErro()) {
					TextInputLayout error = (TextInputLayout) view.findViewById(IdRes.codeInputLayout);
					error.setErrorEnabled(true);
					error.setError(erro);
				} else {
					// The code is stored before the listener runs, so the listener can read it
					// through getCodigoSeguranca.
					codigoSeguranca = editTextCodigo.getText().toString();
					mListener.onCodigoConfirmed(CodigoSegurancaDialogFragment.this);
					getDialog().dismiss();
				}
			}
		});
    }
}
