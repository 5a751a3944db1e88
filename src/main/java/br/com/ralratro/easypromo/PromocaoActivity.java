/*
 * Shows one promotion's details and takes the user through joining it. The Promocao from the
 * launching intent is shown at once when complete; otherwise a detail request fetches it, and a
 * logged-in user also gets a refresh request that fills the status item list. Joining is a chain
 * of child screens started for result (login or account signup, rules, question, account edit).
 * onActivityResult routes their request codes and the chain ends in a participate request. All
 * three HTTP tasks report to onRequestSucceeded and onRequestFailed, which share the progress
 * dialog and replace the promocao field with the server's copy.
 */
package br.com.ralratro.easypromo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import br.com.ralratro.easypromo.componente.ButtonCustomFont;
import br.com.ralratro.easypromo.componente.ButtonWithIconCustomFont;
import br.com.ralratro.easypromo.componente.TextViewCustomFont;
import br.com.ralratro.easypromo.conexao.ErroConexaoException;
import br.com.ralratro.mobitsplaza.CadastrarContaActivity;
import br.com.ralratro.mobitsplaza.EditarContaActivity;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import app.common.AnalyticsActivity;
import app.common.Config;
import app.common.InstructionManager;
import common.R;

import api.request2.BaseHttpTask;
import api.request2.ParticipateRequest;
import api.request2.PromoDetailRequest;
import api.request2.PromoTask;

import model.DetalheItem;
import model.Promocao;
import model.ClientSession;

import app.analytics.BundleBuilder;
import app.analytics.ScreenTracker;

public class PromocaoActivity extends AnalyticsActivity implements BaseHttpTask.Listener {

    /**
     * Promotion being shown and passed as the "promocao" extra to every child screen. It is
     * replaced by detail and refresh results and by a "promocao" extra returned with RESULT_OK.
     * Most methods dereference it without a null check, so onCreate must set it before anything
     * else runs.
     */
    protected Promocao promocao;
    /**
     * One dialog reused by mostrarProgresso. Both request callbacks dismiss it, and so does
     * onDestroy.
     */
    private ProgressDialog progressDialog;
    /**
     * The three task fields are kept so onDestroy can cancel any request still referenced. Each
     * one is overwritten when the same kind of request is started again.
     */
    private ParticipateRequest participacaoTask;
    private PromoDetailRequest carregamentoTask;
    private PromoTask atualizacaoTask;
    /**
     * Looked up once in onCreate. The period text is hidden whenever a promotion has no validity,
     * and the two buttons are handed to ocultarBotoes.
     */
    TextViewCustomFont textoPeriodo;
    ButtonCustomFont botaoPrincipal;
    ButtonWithIconCustomFont botaoIcone;

    /**
     * Guarda o código de requisição do login para que, ao recarregar a promoção,
     * a participação do usuário seja continuada.
     */
    private int requestPendente = -1;

    /**
     * The highlight button is shown only for a NORMAL promotion with a non-null, non-empty site
     * URL. Otherwise it is GONE. When shown, its label becomes getTituloUrl only if that is
     * non-empty; a null or empty title keeps the label from the layout.
     */
    private void mostrarBotaoDestaque(Promocao promo) {
        ButtonCustomFont botao = (ButtonCustomFont) findViewById(R.id.btDestaque);
        if ((promo.getUrlSite() == null || promo.getUrlSite().isEmpty()) ||
            !promo.getTipo().equals(Promocao.PromoType.NORMAL)) {
            botao.setVisibility(View.GONE);
        } else {
            if ((promo.getTituloUrl() != null) && (!promo.getTituloUrl().isEmpty())) {
                botao.setText(promo.getTituloUrl());
            }
            botao.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only hides. It never restores visibility, so a later call with a promotion still open leaves
     * both buttons as they already were.
     */
    private void ocultarBotoes(Promocao promo) {
        if (promo.isParticipacaoEncerrada()) {
            botaoPrincipal.setVisibility(View.GONE);
            botaoIcone.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the screen after a 401 logout. Unlike onCreate, it calls configurarAcoes without
     * checking isParticipando, and it starts the refresh for any promotion type whenever the
     * session is logged in.
     */
    private void carregarPromocao() {
        if (promocao.getValidade() == null) {
            textoPeriodo.setVisibility(View.GONE);
        }
        ocultarBotoes(promocao);
        salvarSessao(getIntent());
        if (promocao.isCompleta()) {
            preencherDados();
            configurarAcoes();
            if (ClientSession.getInstance(this).isLogado()) {
                executarAtualizacao();
            }
        } else {
            executarCarregamento();
        }
    }

    /**
     * Full reload behind the modal progress dialog. The result is handled in onRequestSucceeded,
     * where requestPendente decides whether participation resumes.
     */
    private void executarCarregamento() {
        mostrarProgresso();
        carregamentoTask = new PromoDetailRequest(this, this, promocao);
        carregamentoTask.execute();
    }

    /**
     * Lighter refresh. No modal dialog is used, only the inline spinner in the items section, and
     * the list and empty message stay hidden until a callback rebuilds them.
     */
    private void executarAtualizacao() {
        mostrarCarregando(View.VISIBLE);
        atualizacaoTask = new PromoTask(this, this, promocao);
        atualizacaoTask.execute();
    }

    private void executarParticipacao() {
        mostrarProgresso();
        participacaoTask = new ParticipateRequest(this, this, promocao);
        participacaoTask.execute();
    }

    /**
     * Only the spinner follows the argument. Whatever is passed, the section is shown and both the
     * list and the empty message are hidden, so after mostrarCarregando(View.GONE) the section
     * stays blank until a caller shows one of them.
     */
    private void mostrarCarregando(int visualizacao) {
        findViewById(R.id.pbCarregando).setVisibility(visualizacao);
        findViewById(R.id.llSecaoItens).setVisibility(View.VISIBLE);
        findViewById(R.id.llItens).setVisibility(View.GONE);
        findViewById(R.id.tvItensVazio).setVisibility(View.GONE);
    }

    private void abrirTipoEnvioNotas() {
        Intent tipoEnvioNotas = new Intent(this, TipoEnvioNotasActivity.class);
        tipoEnvioNotas.putExtra("promocao", promocao);
        // Request code 11 has no dedicated branch in onActivityResult. Only the generic handling
        // applies: an OK result with a promotion replaces it, and a cancel refreshes a NORMAL
        // promotion.
        startActivityForResult(tipoEnvioNotas, 11);
    }

    private void abrirPergunta() {
        Intent perguntaActivity = new Intent(this, PerguntaActivity.class);
        perguntaActivity.putExtra("promocao", promocao);
        // Request code 3: an OK result goes straight to the participate request.
        startActivityForResult(perguntaActivity, 3);
    }

    /**
     * Fills the header from the current promocao. The period uses the format resource with
     * getValidade. The rules button follows only a null check on the rules URL, so an empty URL
     * still shows it.
     */
    private void preencherDados() {
        findViewById(R.id.scrCorpo).setVisibility(View.VISIBLE);
        ImageView imgBanner = (ImageView) findViewById(R.id.imgBanner);

        Picasso.get().load(promocao.getImagem())
               .placeholder(android.R.color.background_light)
               .into(imgBanner);

        ((TextView) findViewById(R.id.tvNomePromocao)).setText(promocao.getNome());
        ((TextView) findViewById(R.id.tvPeriodo)).setText(getString(Config.formato_periodo, promocao.getValidade()));
        ((TextView) findViewById(R.id.tvDescricao)).setText(promocao.getDescricao());

        if (promocao.getUrlRegulamento() != null) {
            findViewById(R.id.btRegulamento).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btRegulamento).setVisibility(View.GONE);
        }
        mostrarBotaoDestaque(promocao);
    }

    /**
     * Started without a result, so closing the questionnaire never reaches onActivityResult.
     * Called after a successful participation when a questionnaire URL exists.
     */
    private void abrirQuestionario() {
        BundleBuilder builder = BundleBuilder.create(this)
                .putStringResource("categoria", Config.categoria_questionario)
                .putString("item_nome", promocao.getNome());
        getAnalytics().logEvent("ver_item", builder.build());
        Intent intent = new Intent(this, QuestionarioWebViewActivity.class);
        intent.putExtra("promocao", promocao);
        startActivity(intent);
    }

    /**
     * Read-only opens from verRegulamento and participation opens both use request code 2. An OK
     * result from either continues the chain to the question or the participate request.
     */
    private void abrirRegulamento(boolean somenteLeitura) {
        Intent regulamentoActivity = new Intent(this, RegulamentoActivity.class);
        regulamentoActivity.putExtra("promocao", promocao);
        regulamentoActivity.putExtra("somenteLeitura", somenteLeitura);
        startActivityForResult(regulamentoActivity, 2);
    }

    /**
     * Rebuilds the status list from getStatusItens. After the item rows it appends optional
     * buttons in a fixed order: guess, print instructions, QR code. A null or empty list shows the
     * empty message instead, and old rows stay hidden because mostrarCarregando hid llItens first.
     */
    private void montarListaItens() {
        mostrarCarregando(View.GONE);
        findViewById(R.id.llSecaoItens).setVisibility(View.VISIBLE);
        final LinearLayout llItens = (LinearLayout) findViewById(R.id.llItens);

        if ((promocao.getStatusItens() != null) && (!promocao.getStatusItens().isEmpty())) {
            llItens.removeAllViews();
            for (DetalheItem item : promocao.getStatusItens()) {
                // One row per item, with the label from getNome and the value from getValor.
                View itemView = LayoutInflater.from(this).inflate(R.layout.item_itens, null);
                        ((TextView) itemView.findViewById(R.id.tvEtiqueta)).setText(item.getNome());
                ((TextView) itemView.findViewById(R.id.tvValor)).setText(item.getValor());
                llItens.addView(itemView);
            }

            // The three optional buttons are only added inside the non-empty branch. With no
            // status items, none appears even if its flag is set.
            if (promocao.isStatusPerguntaAtiva()) {
                View botaoPalpiteView = LayoutInflater.from(this).inflate(R.layout.botao_palpite_itens, null);
                Button btPalpite = (Button) botaoPalpiteView.findViewById(R.id.btPalpite);
                btPalpite.setText(promocao.getStatusPerguntaTitulo());
                btPalpite.setOnClickListener(this::abrirPalpite);
                llItens.addView(botaoPalpiteView);
            }

            if (promocao.isImpressaoViaApp()) {
                View botaoInstrucaoView = LayoutInflater.from(this).inflate(R.layout.botao_intrucoes_itens, null);
                Button btIntrucao = (Button) botaoInstrucaoView.findViewById(R.id.btIntrucao);
                btIntrucao.setOnClickListener(this::abrirInstrucaoClick);
                llItens.addView(botaoInstrucaoView);
            }

            if (promocao.isQrcodeAtivo()) {
                View botaoQrcodeView = LayoutInflater.from(this).inflate(R.layout.botao_qrcode_itens, null);
                Button btQrcode = (Button) botaoQrcodeView.findViewById(R.id.btQrcode);
                btQrcode.setText(promocao.getQrcodeTitulo());
                btQrcode.setOnClickListener(this::abrirQrcodeClick);
                llItens.addView(botaoQrcodeView);
            }

            llItens.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tvItensVazio).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Request code 6 has no dedicated branch in onActivityResult.
     */
    private void abrirInstrucaoImpressao() {
        Intent instrucaoActivity = new Intent(this, InstrucaoImpressaoActivity.class);
        instrucaoActivity.putExtra("promocao", promocao);
        startActivityForResult(instrucaoActivity, 6);
    }

    /**
     * Request code 1 is shared with the account signup screen. An OK result from either sets
     * requestPendente and reloads the promotion.
     */
    private void abrirLogin() {
        Intent loginActivity = new Intent(this, LoginActivity.class);
        startActivityForResult(loginActivity, 1);
    }

    /**
     * Request code 12 has no dedicated branch in onActivityResult.
     */
    private void abrirQrcode() {
        Intent qrcodeActivity = new Intent(this, QrcodeActivity.class);
        qrcodeActivity.putExtra("promocao", promocao);
        startActivityForResult(qrcodeActivity, 12);
    }

    /**
     * Positive button of the -401 dialog. It clears the session, reopens login or signup, and
     * notifies the instruction provider only if one is registered. These are the same steps taken
     * for result 401 and for result 1 from the account edit screen.
     */
    private void confirmarLogout(DialogInterface dialog, int which) {
        realizarLogout();
        abrirCadastroConta();
        if (InstructionManager.getInstance(this).getProvider() != null) {
            InstructionManager.getInstance(this).getProvider().onLogout();
        }
    }

    /**
     * Request code 8: an OK result triggers a refresh so the list shows the new guess state.
     */
    private void abrirPalpite(View v) {
        Intent palpiteActivity = new Intent(this, PalpiteActivity.class);
        palpiteActivity.putExtra("promocao", promocao);
        startActivityForResult(palpiteActivity, 8);
    }

    /**
     * These two adapters give the no-argument openers the View parameter that setOnClickListener
     * method references require.
     */
    private void abrirInstrucaoClick(View v) {
        abrirInstrucaoImpressao();
    }

    private void abrirQrcodeClick(View v) {
        abrirQrcode();
    }

    /**
     * Logs the start event before clearing the session. Callers log the completion event
     * themselves where they do.
     */
    private void realizarLogout() {
        BundleBuilder builder = BundleBuilder.create(this)
                .putStringResource("categoria", Config.categoria_promocao);
        getAnalytics().logEvent("logout_iniciado", builder.build());
        ClientSession.getInstance(this).logout();
    }

    /**
     * Acts only when a tokenUsuario extra exists. The CPF is stored even if its extra is missing.
     * Used for the launching intent and for results from login and account edit.
     */
    private void salvarSessao(Intent intent) {
        if (intent.hasExtra("tokenUsuario")) {
            String token = intent.getStringExtra("tokenUsuario");
            String cpfUsuario = intent.getStringExtra("cpfUsuario");
            ClientSession.getInstance(this).setToken(token);
            ClientSession.getInstance(this).setCpf(cpfUsuario);

            ClientSession.getInstance(this).save();
        }
    }

    /**
     * Passes the -422 message as "erros". The mobile flag picks the screen; only the mobile screen
     * gets promo=true. Both screens return under request code 4, where OK resumes participation
     * and result 1 logs out.
     */
    private void abrirEdicaoConta(String erros) {
        if (getResources().getBoolean(R.bool.mobile)) {
            Intent edicaoActivity = new Intent(this, EdicaoActivity.class);
            edicaoActivity.putExtra("erros", erros);
            edicaoActivity.putExtra("promo", true);
            startActivityForResult(edicaoActivity, 4);
        } else {
            try {
                // Garante que a tela de conta está disponível
                Class.forName(EditarContaActivity.class.getName());
                Intent edicaoContaActivity = new Intent(this, EditarContaActivity.class);
                edicaoContaActivity.putExtra("erros", erros);
                startActivityForResult(edicaoContaActivity, 4);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Click handler that opens the note submission choice under request code 11.
     */
    public void adicionarNota(View v) {
        abrirTipoEnvioNotas();
    }

    /**
     * Starts from the joined layout: join button hidden, participating actions and edit icon
     * shown. It switches back to the join button only when the session is not logged in, so
     * callers check isParticipando themselves. The status list is built only for NORMAL
     * promotions.
     */
    protected void configurarAcoes() {
        final ImageView botaoEdicao = (ImageView) findViewById(R.id.imgEditar);
        final Button botaoParticipar = (Button) findViewById(R.id.btAcao);
        final LinearLayout llAcoesParticipando = (LinearLayout) findViewById(R.id.llAcoesParticipando);

        botaoParticipar.setVisibility(View.GONE);
        llAcoesParticipando.setVisibility(View.VISIBLE);
        botaoEdicao.setVisibility(View.VISIBLE);

        if (!ClientSession.getInstance(this).isLogado()) {
            botaoParticipar.setVisibility(View.VISIBLE);
            llAcoesParticipando.setVisibility(View.GONE);
            botaoEdicao.setVisibility(View.GONE);
        }
        if (promocao.getTipo() == Promocao.PromoType.NORMAL) {
            montarListaItens();
        }
    }

    public void exibirLista(View v) {
        BundleBuilder builder = BundleBuilder.create(this)
                .putStringResource("categoria", Config.categoria_lista_itens)
                .putString("item_nome", promocao.getNome());
        getAnalytics().logEvent("ver_lista_de_itens", builder.build());
        Intent notasActivity = new Intent(this, NotasActivity.class);
        notasActivity.putExtra("promocao", promocao);
        startActivityForResult(notasActivity, 5);
    }

    /**
     * A new dialog is created only when none is showing, so overlapping requests share one. It
     * cannot be cancelled, so the user waits for a callback to dismiss it.
     */
    protected void mostrarProgresso() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(this, null, getString(Config.carregando), true);
            progressDialog.setCancelable(false);
        }
    }

    public void irParaSite(View v) {
        if (promocao != null) {
            if (promocao.getUrlSite() != null) {
                if (!promocao.getUrlSite().contains("http://") && !promocao.getUrlSite().contains("https://")) {
                    promocao.setUrlSite("http://" + promocao.getUrlSite());
                }
                BundleBuilder builder = BundleBuilder.create(this)
                        .putString("categoria", getString(Config.categoria_promocao))
                        .putString("item_nome", promocao.getNome())
                        .putStringResource("mini_browser", Config.valor_mini_browser);
                getAnalytics().logEvent("abrir_navegador", builder.build());
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(promocao.getUrlSite()));
                startActivity(browserIntent);
            } else {
                Snackbar.make(findViewById(android.R.id.content), Config.erro_site_indisponivel,
                        Snackbar.LENGTH_LONG).show();
            }
        } else {
            Snackbar.make(findViewById(android.R.id.content), Config.erro_site_indisponivel,
                    Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Works in two stages: first by result code, then by request code. A 401 result returns early
     * after logging out and reloading. A cancel refreshes a NORMAL promotion whatever screen
     * returned, then falls through to request-specific handling, which only reacts to OK or, for
     * code 4, result 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (data != null && data.getParcelableExtra("promocao") != null) {
                // The returned copy replaces the field before the request-specific branches run,
                // so code 2 and code 3 continue with the promotion the child screen sent back.
                promocao = data.getParcelableExtra("promocao");
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (promocao.getTipo() == Promocao.PromoType.NORMAL) {
                // Atualiza a promoção quando o usuário volta sem resultado.
                executarAtualizacao();
            }
        } else if (resultCode == 401) {
            /*
                Sessão do usuário não autorizada: realiza o logout e pede um novo login.
             */
            realizarLogout();
            BundleBuilder builder = BundleBuilder.create(this)
                    .putStringResource("categoria", Config.categoria_promocao)
                    .putStringResource("sucesso", Config.valor_sucesso);
            getAnalytics().logEvent("logout_concluido", builder.build());
            abrirCadastroConta();
            if (InstructionManager.getInstance(this).getProvider() != null) {
                InstructionManager.getInstance(this).getProvider().onLogout();
            }
            carregarPromocao();
            return;
        }

        // Tratamento de acordo com a Activity que retornou e o resultado
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Marks the login so the next detail result resumes participation. A full reload
                // is used instead of the lighter refresh.
                requestPendente = requestCode;
                if (data != null) {
                    salvarSessao(data);
                }
                // Reports the login to whoever started this screen, even if the user later leaves
                // without joining.
                setResult(RESULT_OK);
                executarCarregamento();
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // Same order as participar: the question comes after the rules if there is one;
                // otherwise participation starts directly.
                if (promocao.getPergunta() != null) {
                    abrirPergunta();
                } else {
                    executarParticipacao();
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                executarParticipacao();
            }
        } else if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    salvarSessao(data);
                }
                executarParticipacao();
            } else if (resultCode == 1) {
                realizarLogout();
                BundleBuilder builder = BundleBuilder.create(this)
                        .putStringResource("categoria", Config.categoria_promocao)
                        .putStringResource("sucesso", Config.valor_sucesso);
                getAnalytics().logEvent("logout_concluido", builder.build());
                abrirCadastroConta();
                if (InstructionManager.getInstance(this).getProvider() != null) {
                    InstructionManager.getInstance(this).getProvider().onLogout();
                }
            }
        } else if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                executarAtualizacao();
            }
        }
    }

    /**
     * Any exception while setting up, including a missing "promocao" extra that leaves the field
     * null, is caught. A snackbar then closes the screen once it times out.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promocao);

        textoPeriodo = findViewById(R.id.tvPeriodo);
        botaoPrincipal = findViewById(R.id.btAcao);
        botaoIcone = findViewById(R.id.btAcaoIcone);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Seta o novo título.
        toolbar.setTitle(Config.titulo_promocao);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if(getIntent() != null) {
        	promocao = getIntent().getParcelableExtra("promocao");
            try {
                if (promocao.getValidade() == null) {
                    textoPeriodo.setVisibility(View.GONE);
                }
                ocultarBotoes(promocao);
                // On recreation the launching intent's token is not applied again. Only the
                // participation flag and the saved session are restored.
                if (savedInstanceState != null) {
                    promocao.setParticipando(savedInstanceState.getBoolean("isParticipando"));
                    // Restaura a sessão do usuário a partir do estado salvo, se ainda for a sessão ativa.
                    ClientSession session = ClientSession.getInstance(this);
                    String tokenSalvo = savedInstanceState.getString("tokenUsuario");
                    // The name is restored only if the saved token still equals the session's
                    // token. A null saved token, or a session that logged out or changed
                    // meanwhile, leaves the session untouched.
                    if (tokenSalvo != null && tokenSalvo.equals(session.getToken())) {
                        session.setName(savedInstanceState.getString("nomeUsuario"));
                        session.setToken(tokenSalvo);
                        session.save();
                    }
                } else {
                    salvarSessao(getIntent());
                }
                if (promocao.isCompleta()) {
                    preencherDados();
                    // When not participating, the join button keeps its layout state and
                    // configurarAcoes is not called here.
                    if (promocao.isParticipando()) {
                        configurarAcoes();
                    }
                    // Unlike carregarPromocao, the refresh here is limited to NORMAL promotions.
                    if (ClientSession.getInstance(this).isLogado() && promocao.getTipo() == Promocao.PromoType.NORMAL) {
                        // Atualiza a promoção para verificar se os dados estão atualizados com o servidor.
                        executarAtualizacao();
                    }
                } else {
                    // Carrega todos os dados do servidor.
                    executarCarregamento();
                }
            } catch (Exception e) {
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), Config.erro_carregar_promocao, Snackbar.LENGTH_SHORT);
                snackbar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        // Only a timeout closes the screen. A swipe or another dismissal leaves
                        // the activity open with whatever was already shown.
                        if (event == Snackbar.Callback.DISMISS_EVENT_TIMEOUT) {
                            PromocaoActivity.this.finish();
                        }
                    }

                    @Override
                    public void onShown(Snackbar snackbar) { }
                });
                snackbar.show();
            }
        }
    }
    
    /**
     * Dismisses the dialog so its window does not outlive the activity, then cancels and clears
     * each task still referenced.
     */
    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (participacaoTask != null) {
            participacaoTask.cancelRequest();
            participacaoTask = null;
        }
        if (carregamentoTask != null) {
            carregamentoTask.cancelRequest();
            carregamentoTask = null;
        }
        if (atualizacaoTask != null) {
            atualizacaoTask.cancelRequest();
            atualizacaoTask = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow just finishes this screen instead of navigating to a declared
        // parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
    	return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so returning from a child screen counts as another view.
        ScreenTracker.logScreenView(this, getString(Config.tela_promocao));
    }

    /**
     * The token is saved with the name so onCreate can check that the session is still the same
     * before restoring the name.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isParticipando", promocao.isParticipando());
        ClientSession session = ClientSession.getInstance(this);
        outState.putString("nomeUsuario", session.getName());
        outState.putString("tokenUsuario", session.getToken());
        super.onSaveInstanceState(outState);
    }
    
    /**
     * The dialog is dismissed for every task type, even the refresh, which never opens it. Each
     * task type then has its own error display.
     */
    @Override
    public void onRequestFailed(BaseHttpTask task) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (task instanceof ParticipateRequest) {
            if (task.getError() instanceof ErroConexaoException) {
                ErroConexaoException e = (ErroConexaoException) task.getError();
                // -400 shows the server's message. The -401 dialog cannot be cancelled, so its
                // button is the only way out. -422 logs an event and opens account editing with
                // the server's message. Any other code, or a non-connection error, shows the
                // generic failure toast.
                if (e.getCodigo() == -400) {
                    Toast.makeText(this, e.getMensagem(), Toast.LENGTH_SHORT).show();
                } else if (e.getCodigo() == -401) {
                    new AlertDialog.Builder(this)
                            .setTitle(Config.titulo_sessao_invalida)
                            .setMessage(Config.mensagem_sessao_invalida)
                            .setPositiveButton(Config.botao_sessao_invalida, this::confirmarLogout)
                            .setCancelable(false)
                            .create()
                            .show();
                } else if (e.getCodigo() == -422) {
                    BundleBuilder builder = BundleBuilder.create(this)
                            .putStringResource("categoria", Config.categoria_promocao)
                            .putString("item_nome", promocao.getNome());
                    getAnalytics().logEvent("solicitar_cadastro", builder.build());
                    abrirEdicaoConta(e.getMensagem());
                } else {
                    Toast.makeText(this, Config.erro_participar, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, Config.erro_participar, Toast.LENGTH_SHORT).show();
            }
        } else if (task instanceof PromoDetailRequest) {
            // A complete promotion keeps its details and shows only the empty message. Otherwise
            // the error panel replaces the body, and tentarNovamente can retry from there.
            if (promocao.isCompleta()) {
                mostrarCarregando(View.GONE);
                findViewById(R.id.llSecaoItens).setVisibility(View.VISIBLE);
                findViewById(R.id.tvItensVazio).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.flErro).setVisibility(View.VISIBLE);
                findViewById(R.id.scrCorpo).setVisibility(View.GONE);
            }
        } else if (task instanceof PromoTask) {
            // A refresh failure is shown after a 400 ms delay on the main looper, using the same
            // completeness check as a detail failure.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (promocao.isCompleta()) {
                        mostrarCarregando(View.GONE);
                        findViewById(R.id.llSecaoItens).setVisibility(View.VISIBLE);
                        findViewById(R.id.tvItensVazio).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.flErro).setVisibility(View.VISIBLE);
                        findViewById(R.id.scrCorpo).setVisibility(View.GONE);
                    }
                }
            }, 400L);
        }
    }

    /**
     * Logged in: rules first if a rules URL exists, then the question if any, else the participate
     * request right away. Logged out: login or signup opens, and an OK from it resumes this chain
     * through requestPendente.
     */
    public void participar(View v) {
        BundleBuilder builder = BundleBuilder.create(this)
                .putStringResource("categoria", Config.categoria_promocao)
                .putString("item_nome", promocao.getNome());
        getAnalytics().logEvent("participar_iniciado", builder.build());
        if (ClientSession.getInstance(this).isLogado()) {
            if (promocao.getUrlRegulamento() != null) {
                abrirRegulamento(false);
            } else if (promocao.getPergunta() != null) {
                abrirPergunta();
            } else {
                executarParticipacao();
            }
        } else {
            abrirCadastroConta();
        }
    }

    /**
     * Dismisses the shared dialog, then branches on which task finished.
     */
    @Override
    public void onRequestSucceeded(BaseHttpTask task) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (task instanceof ParticipateRequest) {
            BundleBuilder builder = BundleBuilder.create(this)
                    .putStringResource("categoria", Config.categoria_promocao)
                    .putString("item_nome", promocao.getNome());
            getAnalytics().logEvent("participar_concluido", builder.build());
            promocao.setParticipando(true);
            // The questionnaire opens over this screen while the actions and refresh below still
            // run.
            if (promocao.getUrlQuestionario() != null) {
                abrirQuestionario();
            }
            if (promocao.isParticipando()) {
                configurarAcoes();
                if (promocao.getTipo() == Promocao.PromoType.NORMAL) {
                    executarAtualizacao();
                }
            }
            // Tells whoever started this screen that the user joined.
            setResult(RESULT_OK);
        } else if (task instanceof PromoDetailRequest) {
            // Unlike onCreate, the period text is shown again when the new copy has a validity.
            Promocao promo = (Promocao) task.getResult();
            if (promo.getValidade() == null) {
                textoPeriodo.setVisibility(View.GONE);
            } else {
                textoPeriodo.setVisibility(View.VISIBLE);
            }
            ocultarBotoes(promo);
            // Pending login: the flag is reset first so later reloads do not repeat this. The new
            // copy is then filled in, and the screen either shows the joined actions or resumes
            // the rules, question or participate chain.
            if (requestPendente == 1) {
                requestPendente = -1;
                promocao = promo;
                preencherDados();
                if (promo.isParticipando()) {
                    configurarAcoes();
                } else {
                    if (promo.getUrlRegulamento() != null) {
                        abrirRegulamento(false);
                    } else if (promo.getPergunta() != null) {
                        abrirPergunta();
                    } else {
                        executarParticipacao();
                    }
                }
            } else {
                // The branch is chosen by whether the old copy was complete. A complete one only
                // has its list rebuilt; an incomplete one gets the whole header filled and, if
                // participating, the actions.
                if (promocao.isCompleta()) {
                    promocao = promo;
                    mostrarCarregando(View.GONE);
                    montarListaItens();
                } else {
                    promocao = promo;
                    preencherDados();
                    if (promocao.isParticipando()) {
                        configurarAcoes();
                    }
                }
            }
        } else if (task instanceof PromoTask) {
            // The refresh result replaces the whole promotion, but only the status list is
            // rebuilt; the header keeps the values already shown.
            promocao = (Promocao) task.getResult();
            mostrarCarregando(View.GONE);
            montarListaItens();
        }
    }

    /**
     * The retry is chosen by completeness: a complete promotion hides the empty message and
     * refreshes, otherwise the error panel is hidden and the full load runs again.
     */
    public void tentarNovamente(View v) {
        if (promocao.isCompleta()) {
            findViewById(R.id.tvItensVazio).setVisibility(View.GONE);
            executarAtualizacao();
        } else {
            findViewById(R.id.flErro).setVisibility(View.GONE);
            executarCarregamento();
        }
    }

    /**
     * Opens the rules read-only. Request code 2 is still used, so an OK result continues the
     * participation chain.
     */
    public void verRegulamento(View v) {
        BundleBuilder builder = BundleBuilder.create(this)
                .putStringResource("categoria", Config.categoria_promocao)
                .putString("item_nome", promocao.getNome());
        getAnalytics().logEvent("exibir_termos", builder.build());
        abrirRegulamento(true);
    }

    /**
     * The mobile flag picks login or signup. Both use request code 1, so an OK from either sets
     * requestPendente and reloads. The "index_tela" value is passed through unchanged.
     */
    void abrirCadastroConta() {
        if (getResources().getBoolean(R.bool.mobile)) {
            abrirLogin();
        } else {
            try {
                // Garante que a tela de cadastro está disponível
                Class.forName(CadastrarContaActivity.class.getName());
                Intent cadastrarContaActivity = new Intent(this, CadastrarContaActivity.class);
                cadastrarContaActivity.putExtra("index_tela", 103);
                startActivityForResult(cadastrarContaActivity, 1);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
