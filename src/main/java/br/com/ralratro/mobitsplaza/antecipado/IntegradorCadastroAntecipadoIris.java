/*
 * Variant of the registration integrator that shares the loyalty endpoint and screen index 102
 * with the loyalty variant, but sends its own app id, secret and a campaign id from string
 * resources. It overrides the success callback with the same steps as the base class.
 */
package br.com.ralratro.mobitsplaza.antecipado;

import android.util.Log;

import app.account.StringIds;
import app.model.Customer;
import app.request.BaseRequestTask;

import br.com.ralratro.mobitsplaza.BaseActivity;

import com.google.android.material.snackbar.Snackbar;

import java.lang.reflect.InvocationTargetException;

public class IntegradorCadastroAntecipadoIris extends IntegradorCadastroAntecipado {

    protected IntegradorCadastroAntecipadoIris(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected String getAppId() {
        return activity.getString(StringIds.antecipadoIrisAppId);
    }

    @Override
    protected String getAppSecret() {
        return activity.getString(StringIds.antecipadoIrisAppSecret);
    }

    @Override
    protected String getCampaignID() {
        // Only this variant supplies a campaign id; the other two return null.
        return activity.getString(StringIds.antecipadoIrisCampanhaId);
    }

    @Override
    protected int escolherFonte() {
        return 102;
    }

    @Override
    protected String getUrl() {
        return "/api/v1/prizor/fidelidade/registrar.json";
    }

    /**
     * Same order as the base callback: hide the dialog, save the returned Customer through the
     * host activity, then build the parameters. Any caught exception is logged under the inherited
     * tag and shown as a short Snackbar.
     */
    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask tarefa) {
        esconderCarregando();
        Customer customer = (Customer) tarefa.getResult();
        customer.save(this.activity);

        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            if (false) {
                throw (NoSuchMethodException) null;
            }
            if (false) {
                throw (InvocationTargetException) null;
            }
            if (false) {
                throw (IllegalAccessException) null;
            }
            mapaParams();
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            Log.e(TAG, "iniciarAntecipado: ", e);
            Snackbar.make(this.activity.findViewById(android.R.id.content), StringIds.antecipadoErroAbrir, Snackbar.LENGTH_SHORT).show();
        }
    }

}
