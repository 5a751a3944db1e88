/*
 * Collects an email and passes it to the hosting NtkLoginActivity for password recovery.
 * Validation runs in a button listener attached in onResume, so an empty field shows a toast at
 * the top of the screen and the dialog stays open. Unlike the dialog that uses LoginActivity, this
 * one has no way to preset the email.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.account.NtkLoginActivity;
import lib.R;

public class EsqueciMinhaSenhaNTKDialogFragment extends RalratroPlazaDialogFragment {

    private String email;
    private EditText editTextEmail;

    private String erro;
    
    /**
     * Rejects only an empty field. erro is cleared first and then set to the message the toast
     * shows.
     */
    private boolean emailComErro(){
        boolean retorno = false;

        erro = "";
        if(editTextEmail.length() == 0){
            retorno = true;
            erro = getString(R.string.erro_email_entrar_vazio);
            return retorno;
        }

        return retorno;
    }
    
    public static EsqueciMinhaSenhaNTKDialogFragment newInstance() {
        EsqueciMinhaSenhaNTKDialogFragment frag = new EsqueciMinhaSenhaNTKDialogFragment();
        
        return frag;
    }
    
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getString(R.string.title_recover_senha));
        builder.setMessage(R.string.msg_recover_senha_ntk);
        
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        final View view = inflater.inflate(R.layout.include_edittext, null);
        editTextEmail = (EditText) view.findViewById(R.id.email);
        
        builder.setView(view)
	        .setPositiveButton(R.string.btn_recuperar, new DialogInterface.OnClickListener() {
		            // This listener only makes the button exist. A click here would dismiss the
		            // dialog even on invalid input, so onResume reroutes the click.
		            @Override
		            public void onClick(DialogInterface dialog, int id) {
		                // clique tratado em onResume
		            }
		        }
	        )
        .setNegativeButton(R.string.btn_cancelar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	EsqueciMinhaSenhaNTKDialogFragment.this.getDialog().cancel();
            }
        });
        
        return builder.create();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();

        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set after the dialog is shown, when getButton no longer returns null. On valid
				// input the text is read, sent to the host (which must be an NtkLoginActivity),
				// and the dialog is dismissed.
				if(!emailComErro()){
					
		            email = editTextEmail.getText().toString();

                    ((NtkLoginActivity) getActivity()).recoverPassword(email);

		            getDialog().dismiss();
				}else{
					Toast toast = Toast.makeText(getActivity(), erro, Toast.LENGTH_SHORT);
				    toast.setGravity(Gravity.TOP, 0, 0);
				    toast.show();
				}
			}
		});
    }
}
