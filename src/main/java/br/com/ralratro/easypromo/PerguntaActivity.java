package br.com.ralratro.easypromo;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.common.AnalyticsActivity;
import app.model.Alternative;
import br.com.ralratro.mobitsplaza.R;
import model.Promocao;

/**
 * Pergunta da promoção: a participação segue (RESULT_OK) quando o cliente escolhe a alternativa
 * correta.
 */
public class PerguntaActivity extends AnalyticsActivity {

    private Promocao promocao;
    private RadioGroup alternativas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easypromo_pergunta);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        promocao = getIntent().getParcelableExtra("promocao");
        ((TextView) findViewById(R.id.perguntaTexto)).setText(promocao.getPergunta());
        alternativas = findViewById(R.id.perguntaAlternativas);
        if (promocao.getAlternativas() != null) {
            for (int i = 0; i < promocao.getAlternativas().size(); i++) {
                RadioButton opcao = new RadioButton(this);
                opcao.setId(View.generateViewId());
                opcao.setTag(i);
                opcao.setText(promocao.getAlternativas().get(i).getTexto());
                alternativas.addView(opcao);
            }
        }
    }

    public void responder(View view) {
        View escolhida = alternativas.findViewById(alternativas.getCheckedRadioButtonId());
        if (escolhida == null) {
            Toast.makeText(this, R.string.easypromoEscolhaAlternativa, Toast.LENGTH_SHORT).show();
            return;
        }
        Alternative alternativa = promocao.getAlternativas().get((Integer) escolhida.getTag());
        if (alternativa.isCorreta()) {
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, R.string.easypromoRespostaIncorreta, Toast.LENGTH_SHORT).show();
        }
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
