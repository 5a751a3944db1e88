/*
 * Hosts the loyalty-program introduction and picks at creation which fragment fills the container:
 * the modality coupons screen when that feature is on, else the loyalty benefits screen when that
 * one is on, and nothing when neither is. A child result with request code 101 and RESULT_OK is
 * passed on as this activity's own RESULT_OK before it finishes.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;
import app.util.AnalyticsHelper;

public class ConhecaFidelidadeActivity extends BaseActivity
{
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes, and request 101 ending without RESULT_OK, get only the base
        // handling.
        if (requestCode == 101)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_conheca_fidelidade);

        // The modality coupons check comes first, so it wins when both flags are on.
        if (RalratroPlazaApplication.isModalityCouponsEnabled())
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(IdRes.fragment_container, new ConhecaCuponsDeModalidadeFidelidadeFragment());
            transaction.commit();
        }
        else if (RalratroPlazaApplication.isLoyaltyBenefitsEnabled())
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(IdRes.fragment_container, new BeneficiosFidelidadeFragment());
            transaction.commit();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        AnalyticsHelper.logScreen(this, getApplication().getString(StringIds.tela_conheca_fidelidade));
    }
}
