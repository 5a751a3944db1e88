/*
 * Asks an existing customer to sign in. The continue button opens the login screen for a result,
 * and a successful login returns the session cookie to this activity's caller as "tokenUsuario".
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.account.LayoutIds;
import app.account.NtkLoginActivity;
import app.account.StringIds;
import app.util.AnalyticsHelper;
import app.util.ShoppingSession;

public class AlertaClienteExistenteActivity extends BaseActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches onClickContinuar. Any result other than OK finishes without
        // setting a result, so the caller receives RESULT_CANCELED.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("tokenUsuario", ShoppingSession.getCookie(this));
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            } else {
                finish();
            }
        }
    }

    public void onClickContinuar(View view) {
        // Launches the runtime class of the object the API client resolves for NtkLoginActivity,
        // which may be a class other than NtkLoginActivity itself.
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(NtkLoginActivity.class).getClass());
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityAlertaClienteExistente);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.logScreen(this, getString(StringIds.screenAlertaClienteExistente));
    }
}
