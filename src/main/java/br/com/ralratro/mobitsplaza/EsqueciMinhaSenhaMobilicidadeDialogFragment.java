/*
 * Asks for an email and sends a password recovery request to the hosting LoginActivity. The
 * positive button's real handler is attached in onResume, so an empty field shows a toast and
 * keeps the dialog open instead of closing it. If setEmail is called before the dialog resumes,
 * the field is filled with that email and locked.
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

import app.account.LoginActivity;
import lib.R;

public class EsqueciMinhaSenhaMobilicidadeDialogFragment extends RalratroPlazaDialogFragment {

    private String email;
    private EditText editTextEmail;

    private String erro;
    
    /**
     * Only an empty field counts as an error; any other text, even spaces, passes. erro is cleared
     * on each call and then holds the message that the caller shows.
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
    
    public static EsqueciMinhaSenhaMobilicidadeDialogFragment newInstance() {
        EsqueciMinhaSenhaMobilicidadeDialogFragment frag = new EsqueciMinhaSenhaMobilicidadeDialogFragment();
        
        return frag;
    }
    
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getString(R.string.title_recover_senha));
        builder.setMessage(R.string.msg_recover_senha_mobilicidade);
        
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        final View view = inflater.inflate(R.layout.include_edittext, null);
        editTextEmail = (EditText) view.findViewById(R.id.email);
        
        builder.setView(view)
	        .setPositiveButton(R.string.btn_recuperar, new DialogInterface.OnClickListener() {
		            // Left empty: AlertDialog closes after any click delivered through this
		            // listener, so onResume replaces the button's click handling with a validating
		            // one.
		            @Override
		            public void onClick(DialogInterface dialog, int id) {
		                // clique tratado em onResume
		            }
		        }
	        )
        .setNegativeButton(R.string.btn_cancelar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	EsqueciMinhaSenhaMobilicidadeDialogFragment.this.getDialog().cancel();
            }
        });
        
        return builder.create();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();

        // A preset email fills the field and disables editing so the user cannot change it. This
        // repeats on every resume.
        if (email != null && email.length() > 0) {
            editTextEmail.setText(email);
            editTextEmail.setEnabled(false);
        }

        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is already shown here, so getButton returns a real button, and a View
				// listener on it skips the dialog's automatic dismiss. The host must be a
				// LoginActivity, or the cast below throws.
				if(!emailComErro()){
					
		            email = editTextEmail.getText().toString();

                    ((LoginActivity) getActivity()).recoverPassword(email);

		            getDialog().dismiss();
				}else{
					Toast toast = Toast.makeText(getActivity(), erro, Toast.LENGTH_SHORT);
				    toast.setGravity(Gravity.TOP, 0, 0);
				    toast.show();
				}
			}
		});
    }

    /**
     * Takes effect only if called before onResume, which copies the value into the field.
     */
    public void setEmail(String email) {
        this.email = email;
    }
}
