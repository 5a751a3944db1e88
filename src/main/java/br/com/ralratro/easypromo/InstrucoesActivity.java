package br.com.ralratro.easypromo;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;

import app.common.AnalyticsActivity;
import app.common.InstructionFragment;
import br.com.ralratro.mobitsplaza.R;
import instructions.InstrucaoItem;

/**
 * Instruções para fotografar a nota fiscal. "Entendi" volta com RESULT_OK, e a tela anterior abre
 * a câmera.
 */
public class InstrucoesActivity extends AnalyticsActivity {

    public static final String INSTRUCOES_EXTRA = "instrucoes";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easypromo_instrucoes);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            ArrayList<InstrucaoItem> instrucoes = getIntent().getParcelableArrayListExtra(INSTRUCOES_EXTRA);
            if (instrucoes != null) {
                for (InstrucaoItem instrucao : instrucoes) {
                    Bundle args = new Bundle();
                    args.putParcelable(InstructionFragment.ARG_INSTRUCTION, instrucao);
                    InstructionFragment fragment = new InstructionFragment();
                    fragment.setArguments(args);
                    getSupportFragmentManager().beginTransaction().add(R.id.instrucoesLista, fragment).commit();
                }
            }
        }
    }

    public void entendi(View view) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
