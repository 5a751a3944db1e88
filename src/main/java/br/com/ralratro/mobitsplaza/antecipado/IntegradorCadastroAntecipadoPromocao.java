/*
 * Promotion variant of the registration integrator, which the factory also returns for any
 * unrecognized source code. It takes credentials from its own string resources, sends no campaign
 * id, uses registration screen index 103 and calls the promotion register endpoint.
 */
package br.com.ralratro.mobitsplaza.antecipado;

import app.account.StringIds;

import br.com.ralratro.mobitsplaza.BaseActivity;

public class IntegradorCadastroAntecipadoPromocao extends IntegradorCadastroAntecipado {

    protected IntegradorCadastroAntecipadoPromocao(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected String getAppId() {
        return activity.getString(StringIds.antecipadoPromocaoAppId);
    }

    @Override
    protected String getAppSecret() {
        return activity.getString(StringIds.antecipadoPromocaoAppSecret);
    }

    @Override
    protected int escolherFonte() {
        return 103;
    }

    @Override
    protected String getCampaignID() {
        return null;
    }

    @Override
    protected String getUrl() {
        return "/api/v1/prizor/promo/registrar.json";
    }

}
