/*
 * Loyalty variant of the registration integrator: app id and secret come from its own string
 * resources, no campaign id is sent, the registration screen index is 102, and requests go to the
 * loyalty register endpoint.
 */
package br.com.ralratro.mobitsplaza.antecipado;

import app.account.StringIds;

import br.com.ralratro.mobitsplaza.BaseActivity;

public class IntegradorCadastroAntecipadoFidelidade extends IntegradorCadastroAntecipado {

    protected IntegradorCadastroAntecipadoFidelidade(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected String getAppId() {
        return activity.getString(StringIds.antecipadoFidelidadeAppId);
    }

    @Override
    protected String getAppSecret() {
        return activity.getString(StringIds.antecipadoFidelidadeAppSecret);
    }

    @Override
    protected int escolherFonte() {
        return 102;
    }

    @Override
    protected String getCampaignID() {
        return null;
    }

    @Override
    protected String getUrl() {
        return "/api/v1/prizor/fidelidade/registrar.json";
    }

}
