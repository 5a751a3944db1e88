package br.com.ralratro.easypromo;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import app.common.AnalyticsActivity;
import br.com.ralratro.mobitsplaza.R;
import model.Promocao;

/**
 * Mostra o QR Code do status do cliente na promoção (imagem gerada pelo servidor em /qrcode).
 */
public class QrcodeActivity extends AnalyticsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easypromo_qrcode);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Promocao promocao = getIntent().getParcelableExtra("promocao");
        ((TextView) findViewById(R.id.qrcodeTitulo)).setText(promocao.getQrcodeTitulo());
        TextView mensagem = findViewById(R.id.qrcodeMensagem);
        if (promocao.getQrcodeMensagem() != null) {
            mensagem.setText(promocao.getQrcodeMensagem());
        } else {
            mensagem.setVisibility(View.GONE);
        }
        Picasso.get().load(promocao.getQrcodeUrl()).into((ImageView) findViewById(R.id.qrcodeImagem));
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
