/*
 * Starts a barcode reader and offers an action for what it reads. capturar and abrirLeitorCodigo
 * log an analytics event and start BarcodeActivity with request code 1001. onActivityResult hands
 * the returned BarcodeResult to exibirResultado, which picks a branch from the result's tipo and
 * the text's prefix. Each branch first calls ocultarResultados so only one result view is visible,
 * then shows the container with one button whose listener logs analytics and launches the matching
 * intent. inicializarViews binds every view in onCreate, and all later methods depend on that
 * having run.
 */
package br.com.ralratro.mobitsplaza;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import recursos.R;

import app.util.AnalyticsHelper;

import barcode.BarcodeResult;

/**
 * Tela de leitura de QR code: conforme o tipo do conteúdo lido, oferece a ação correspondente
 * (navegador, SMS, telefone, e-mail) ou apenas exibe o texto.
 */
public class QRCodeActivity extends BaseActivity {
    /**
     * Parent of the result buttons; it is hidden whenever ocultarResultados runs and shown again
     * by each branch that offers a button.
     */
    protected LinearLayout containerResultado;
    protected TextView textoResultado;
    private Button botaoNavegador;
    private Button botaoSms;
    private Button botaoContato;
    private Button botaoEmail;
    /**
     * Set by exibirResultado and read later by the click handlers, so each holds the value from
     * the latest scan.
     */
    protected String valorContato;
    protected String valorEmail;
    protected ImageView imagemResultado;

    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsHelper.logScreen(this, getString(R.string.tela_qrcode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qrcode);

        inicializarViews();
    }

    /**
     * The initial state: buttons and container hidden, text and image shown. It runs once, from
     * inicializarViews.
     */
    private void mostrarResultadoPadrao() {
        ocultarResultados();
        textoResultado.setVisibility(View.VISIBLE);
        imagemResultado.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the text after the last dot and compares it case-sensitively, which is why the caller
     * lowercases first. For example, "x.com/a.pdf" gives "pdf" and true, and "a.pdf?v=1" gives
     * "pdf?v=1" and false; with no dot, or only a leading one, the extension is empty and the
     * result is false.
     */
    public static boolean isPdf(String contentTypeEncripted){
        String extensao = "";
        int i = contentTypeEncripted.lastIndexOf('.');
        if (i > 0) {
            extensao = contentTypeEncripted.substring(i+1);
        }
        boolean isPdf = extensao.equals("pdf");
        return isPdf;
    }

    protected void abrirLeitorCodigo() {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(R.string.tela_qrcode)));
        getAnalytics().logEvent("capturar_qrcode", bundle);

        // Request code 1001 is the only one onActivityResult handles; the extras set autofocus on,
        // flash off and format 256 for the reader.
        Intent intent = new Intent(this, BarcodeActivity.class);
        intent.putExtra("AutoFocus", true);
        intent.putExtra("UseFlash", false);
        intent.putExtra("BarcodeFormat", 256);
        startActivityForResult(intent, 1001);
    }

    /**
     * The public method with a single View parameter matches the signature Android requires for a
     * layout onClick handler.
     */
    public void capturar(View v) {
        abrirLeitorCodigo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is handled only for request 1001 with result code 0 and non-null data; a null
        // BarcodeResult leaves the current display unchanged.
        if (requestCode == 1001 && resultCode == 0 && data != null) {
            BarcodeResult resultado = data.getParcelableExtra("Barcode");
            if (resultado != null) {
                exibirResultado(resultado);
            }
        }
    }

    /**
     * The chooser is titled with the address itself; any exception while building or launching it
     * shows a snackbar instead of crashing.
     */
    protected void enviarEmail(String email) {
        Intent intent = null;
        try {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("plain/text");

            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
            startActivity(Intent.createChooser(intent, email));

        } catch (Exception e) {
            Snackbar.make(findViewById(R.id.qrcode_layout), R.string.erro_enviar_email, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Hides every result view, the plain text and the image included; each branch of
     * exibirResultado then shows only what it needs.
     */
    protected void ocultarResultados() {
        containerResultado.setVisibility(View.GONE);
        botaoNavegador.setVisibility(View.GONE);
        botaoSms.setVisibility(View.GONE);
        botaoContato.setVisibility(View.GONE);
        botaoEmail.setVisibility(View.GONE);
        textoResultado.setVisibility(View.GONE);
        imagemResultado.setVisibility(View.GONE);
    }

    protected void inicializarViews() {
        containerResultado = (LinearLayout) findViewById(R.id.qrcode_container_resultado);
        textoResultado = (TextView) findViewById(R.id.text_resultado);
        botaoNavegador = (Button) findViewById(R.id.botao_navegador);
        botaoSms = (Button) findViewById(R.id.botao_sms);
        botaoEmail = (Button) findViewById(R.id.botao_email);
        botaoContato = (Button) findViewById(R.id.botao_contato);
        imagemResultado = (ImageView) findViewById(R.id.qrcode_imagem_resultado);
        mostrarResultadoPadrao();
    }

    protected void exibirResultado(final BarcodeResult resultado) {

        // The scanned value is logged before any branch runs, whatever its type.
        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(R.string.tela_qrcode)));
        bundle.putString("sucesso", prepareAnalyticsValue(getString(R.string.analytics_valor_positivo)));
        bundle.putString("url", prepareAnalyticsValue(resultado.valor));
        getAnalytics().logEvent("capturar_qrcode_concluido", bundle);

        ImageView previewImage = (ImageView) findViewById(R.id.qrcode_preview_image);
        previewImage.setImageResource(R.drawable.qrcode_lido);
        // The first element is the URI scheme, compared with the package name below; a value
        // without "://" leaves the whole text as that element.
        String[] protocoloPackage = resultado.valor.split("://");
        String packageNameKey = getPackageName();
        // For an "sms:" or "smsto:" prefix this takes the piece between the first and second
        // colon, so "smsto:123:oi" gives "123"; for any other text it is null.
        String numeroSms = resultado.valor.startsWith("sms:")
                || resultado.valor.startsWith("smsto:")
                ? resultado.valor.split(":", -1)[1] : null;

        // This branch comes before the package-scheme branch, so a tipo 7 value with an SMS prefix
        // always opens the SMS flow.
        if (resultado.tipo == 7 && numeroSms != null) {

            this.ocultarResultados();
            this.containerResultado.setVisibility(View.VISIBLE);
            this.botaoSms.setVisibility(View.VISIBLE);
            this.botaoSms.setText(numeroSms);
            this.botaoSms.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("categoria", prepareAnalyticsValue(getString(R.string.tela_qrcode)));
                    bundle.putString("aplicativo", prepareAnalyticsValue(getString(R.string.analytics_aplicativo_sms)));
                    getAnalytics().logEvent("abrir_aplicativo",bundle);

                    try {
                        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                        // Só envia com o chip pronto ou em estado desconhecido
                        boolean simNaoPronto = tm.getSimState() != TelephonyManager.SIM_STATE_READY && tm.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN;
                        if (simNaoPronto) {
                            Snackbar.make(findViewById(R.id.qrcode_layout), R.string.erro_sim_indisponivel, Snackbar.LENGTH_LONG).show();
                        } else {
                            // The same split is repeated, so any message text after a second colon
                            // is dropped and only the number reaches the SMS app.
                            String[] arrayMsgTo = resultado.valor.split(":", -1);
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse("sms:"+arrayMsgTo[1]));
                            startActivity(intent);
                        }

                    } catch (ActivityNotFoundException e) {
                        Snackbar.make(findViewById(R.id.qrcode_layout), R.string.erro_aplicativo_nao_encontrado, Snackbar.LENGTH_LONG).show();
                    }
                }
            });


        } else if (resultado.tipo == 7 && packageNameKey.equals(protocoloPackage[0])) {

            this.ocultarResultados();
            this.containerResultado.setVisibility(View.VISIBLE);
            this.botaoNavegador.setVisibility(View.VISIBLE);
            this.botaoNavegador.setText(resultado.valor);
            this.botaoNavegador.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putString("categoria", prepareAnalyticsValue(getString(R.string.tela_qrcode)));
                    bundle.putString("mini_browser", prepareAnalyticsValue(getString(R.string.analytics_valor_positivo)));
                    getAnalytics().logEvent("abrir_navegador", bundle);

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resultado.valor));
                    startActivity(intent);
                }
            });

        } else if (resultado.tipo == 4) {

            this.ocultarResultados();
            this.containerResultado.setVisibility(View.VISIBLE);
            this.botaoContato.setVisibility(View.VISIBLE);
            // The shown value is the piece after the first colon, so "tel:123" gives "123"; text
            // with no colon is kept whole, and with more colons only the second piece is kept.
            String[] partes = resultado.valor.split(":");
            this.valorContato = resultado.valor;
            if (partes.length > 1) this.valorContato = partes[1];
            this.botaoContato.setText(this.valorContato);
            this.botaoContato.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("categoria", prepareAnalyticsValue(getString(R.string.tela_qrcode)));
                    bundle.putString("aplicativo", prepareAnalyticsValue(getString(R.string.analytics_aplicativo_contato)));
                    getAnalytics().logEvent("abrir_aplicativo",bundle);

                    logEvent(valorContato);
                }
            });

        } else if (resultado.tipo == 2) {

            this.ocultarResultados();
            this.containerResultado.setVisibility(View.VISIBLE);
            this.botaoEmail.setVisibility(View.VISIBLE);
            String[] partes = resultado.valor.split(":");
            this.valorEmail = resultado.valor;
            if (partes.length > 1) this.valorEmail = partes[1];
            this.botaoEmail.setText(this.valorEmail);
            this.botaoEmail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("categoria", prepareAnalyticsValue(getString(R.string.tela_qrcode)));
                    bundle.putString("aplicativo", prepareAnalyticsValue(getString(R.string.analytics_aplicativo_email)));
                    getAnalytics().logEvent("abrir_aplicativo",bundle);

                    enviarEmail(valorEmail);
                }
            });

        } else if (resultado.tipo == 6) {

            this.ocultarResultados();
            this.containerResultado.setVisibility(View.VISIBLE);
            this.botaoSms.setVisibility(View.VISIBLE);
            this.botaoSms.setText(resultado.valor);
            this.botaoSms.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("categoria", prepareAnalyticsValue(getString(R.string.tela_qrcode)));
                    bundle.putString("aplicativo", prepareAnalyticsValue(getString(R.string.analytics_aplicativo_sms)));
                    getAnalytics().logEvent("abrir_aplicativo",bundle);

                    try {
                        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                        boolean simNaoPronto = tm.getSimState() != TelephonyManager.SIM_STATE_READY && tm.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN;
                        if (simNaoPronto) {
                            Snackbar.make(findViewById(R.id.qrcode_layout), R.string.erro_sim_indisponivel, Snackbar.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse("sms:" + resultado.valor));
                            startActivity(intent);
                        }
                    } catch (ActivityNotFoundException e) {
                        Snackbar.make(findViewById(R.id.qrcode_layout), R.string.erro_aplicativo_nao_encontrado, Snackbar.LENGTH_LONG).show();
                    }
                }
            });

        } else if (resultado.tipo == 8) {
            this.ocultarResultados();
            this.containerResultado.setVisibility(View.VISIBLE);
            this.botaoNavegador.setVisibility(View.VISIBLE);
            this.botaoNavegador.setText(resultado.valor);
            this.botaoNavegador.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("categoria", prepareAnalyticsValue(getString(R.string.tela_qrcode)));
                    bundle.putString("mini_browser", prepareAnalyticsValue(getString(R.string.analytics_valor_positivo)));
                    getAnalytics().logEvent("abrir_navegador",bundle);

                    String url = resultado.valor;
                    //pdf é aberto pelo visualizador do Google Docs
                    if (!url.toLowerCase().startsWith("http://docs.google.com/gview?embedded=true&url=") &&
                            !url.toLowerCase().startsWith("https://docs.google.com/gview?embedded=true&url=") &&
                            isPdf(url.toLowerCase())) {
                        url = "https://docs.google.com/gview?embedded=true&url=" + url;
                    }

                    if (url.toLowerCase().startsWith("www")) {
                        url = "http://"+url;
                    }

                    //Check url
                    if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                        url = "http://"+url;
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            });
        } else {
            this.ocultarResultados();
            this.textoResultado.setVisibility(View.VISIBLE);
            this.textoResultado.setText(resultado.valor);
        }
    }
}
