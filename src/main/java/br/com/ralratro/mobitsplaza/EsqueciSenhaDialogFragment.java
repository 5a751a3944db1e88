/*
 * Password recovery dialog whose input field adapts to the login mode: email, CPF, or either.
 * onCreateDialog picks the message, hint and keyboard type from RalratroPlazaApplication's mode
 * checks, and emailComErro picks the matching error text using the same order of checks. The real
 * positive-button handler is set in onResume. Valid input goes to the hosting EntrarContaActivity;
 * an empty field puts the error on the TextInputLayout and keeps the dialog open.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import lib.R;

public class EsqueciSenhaDialogFragment extends RalratroPlazaDialogFragment {

    private String email;
    private EditText editTextEmail;
    /**
     * Kept so that onResume can find the TextInputLayout around the field when it shows an error.
     */
    private View view;

    private String erro;
    
    /**
     * Checks only that the field is empty, not its format. Email mode is tested before CPF mode,
     * as in onCreateDialog, so the error text always matches the hint shown.
     */
    private boolean emailComErro(){
        boolean retorno = false;

        erro = "";
        if(editTextEmail.length() == 0){
            retorno = true;

            if(RalratroPlazaApplication.usaLoginPorEmail()){
                erro = getString(R.string.erro_email_entrar_vazio);
            }
            else if(RalratroPlazaApplication.usaLoginPorCpf()){
                erro = getString(R.string.erro_cpf_entrar_vazio);
            }
            else{
                erro = getString(R.string.erro_cpf_dialog_entrar_vazio);
            }


            return retorno;
        }

        return retorno;
    }
    
    public static EsqueciSenhaDialogFragment newInstance() {
        EsqueciSenhaDialogFragment frag = new EsqueciSenhaDialogFragment();
        
        return frag;
    }
    
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        int tituloResource;

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        view = inflater.inflate(R.layout.include_edittext, null);
        editTextEmail = (EditText) view.findViewById(R.id.email);

        // CPF mode gets a numeric keyboard. The email mode and the combined mode both use an
        // email-address text keyboard, since the combined field may receive an email.
        if(RalratroPlazaApplication.usaLoginPorEmail()){
            tituloResource = R.string.msg_recover_senha_email;
            editTextEmail.setHint(R.string.hint_email_senha);
            editTextEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        else if(RalratroPlazaApplication.usaLoginPorCpf()){

            tituloResource = R.string.msg_recover_senha_cpf;

            editTextEmail.setInputType(InputType.TYPE_CLASS_NUMBER);
            editTextEmail.setHint(R.string.hint_cpf_senha);

        }
        else{
            tituloResource = R.string.msg_recover_senha_padrao;
            editTextEmail.setHint(R.string.hint_cpf_email_senha);
            editTextEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        builder.setTitle(getString(R.string.title_recover_senha));
        builder.setMessage(tituloResource);
        
        builder.setView(view)
	        .setPositiveButton(R.string.btn_recuperar, new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int id) {
		                // clique tratado em onResume
		            }
		        }
	        )
        .setNegativeButton(R.string.btn_cancelar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	EsqueciSenhaDialogFragment.this.getDialog().cancel();
            }
        });
        
        // The positive button's click is rerouted in onResume, so tapping it with invalid input
        // does not close the dialog.
        return builder.create();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();

        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!emailComErro()){
		            // The host must be an EntrarContaActivity, or the cast on the next line
		            // throws.
		            email = editTextEmail.getText().toString();

					((EntrarContaActivity) getActivity()).recoverPassword(email);

		            getDialog().dismiss();
				}else{
                    // The message appears inline under the field instead of in a toast, and the
                    // dialog stays open for another try.
                    TextInputLayout layout = (TextInputLayout) view.findViewById(R.id.emailLayout);
                    layout.setErrorEnabled(true);
                    layout.setError(erro);
				}
			}
		});
    }
}
