/*
 * Runs the startup checks of a home screen and, only when usaMenuBusca returns true (this class's
 * own version always returns false), a search bar that sends remote searches and lists their
 * results. onCreate reads intent extras and preferences to open first-access, password-change or
 * FullLabUtil screens. onResume and onActivityResult share the pendenteFechamentoBusca flag to
 * decide whether the search view collapses when the screen comes back. Typing three or more
 * characters arms a 500 ms timer that stores termoBusca and starts a SearchRequest, whose
 * ConnectionListener callbacks fill the list and route taps by payload type. Location permission,
 * Bluetooth state and distance to a configured point gate the FullLabUtil flow, and request codes
 * 1 and 3002 loop back into verificarBluetoothELocalizacao.
 */
package br.com.ralratro.mobitsplaza;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import app.account.LoginActivity2;
import app.account.R;

import app.adapters.ExpandableOffersAdapter;

import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.SearchRequest;

import app.model.Coupon;
import app.model.Customer;
import app.model.Event;
import app.model.Movie;
import app.model.Movie2;
import app.model.Offer2;
import app.model.OptionGroup;
import app.model.Option;
import app.model.Promo;
import app.model.Stats;
import app.model.Store;

import app.util.AnalyticsHelper;
import app.util.LoyaltySession;
import app.util.AlertDialogs;
import app.util.ShoppingSession;

import app.fulllab.FullLabUtil;
import app.helper.AppStateHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DestaquesActivity extends BaseActivity implements ConnectionListener {

    /**
     * Set only in onCreateOptionsMenu; stays null when usaMenuBusca returns false, and onResume
     * checks it for null before use.
     */
    private MenuItem menuPesquisa;
    /**
     * Replaced by the SearchRequest result on success, so the adapter built there holds that new
     * list, not the one created in onCreate.
     */
    private ArrayList<OptionGroup> resultados;
    /**
     * Latest text in the search view, updated on every keystroke; termoBusca is the last term
     * actually sent, and comparing the two ignoring case suppresses repeat searches.
     */
    private String termoDigitado;
    private SearchView searchView;
    private ListView listView;
    private TextView textoVazio;
    private ProgressBar progresso;
    private LinearLayout layoutResultados;
    private Customer customer;
    private RelativeLayout layoutBusca;
    /**
     * Starts false, so the first onResume that sees the menu only arms it; later resumes collapse
     * the search unless onActivityResult cleared it for a request-code-1 RESULT_OK return.
     */
    private boolean pendenteFechamentoBusca;
    private boolean fullLabAtivo;
    private SharedPreferences preferencias;
    private Activity activity;
    private Context context;
    private String termoBusca;
    /**
     * Cancelled on every keystroke and replaced before each schedule, because a cancelled
     * java.util.Timer throws IllegalStateException if anything more is scheduled on it.
     */
    private Timer timer = new Timer();

    // Busca do conteúdo
    private SearchRequest buscaConteudo;
    private ExpandableOffersAdapter adapterResultados;

    protected boolean veioDePush;

    /**
     * Runs the entry routing in a fixed order: intent extras, first-access screens, customer
     * checks, FullLabUtil checks, then the push-notification analytics event. Several branches can
     * each start an activity, so more than one screen may be launched from a single onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resultados = new ArrayList<>();
        termoBusca = "";
        termoDigitado = "";

        activity = this;
        context = this;

        String textoNotificacao = "";
        String urlExternoNotificacao;
        boolean abreUrlExterno;

        Intent i = getIntent();
        if(i != null){
            textoNotificacao = i.getStringExtra("textoNotificacao");
            urlExternoNotificacao = i.getStringExtra("urlExternoNotificacao");
            abreUrlExterno = i.getBooleanExtra("abreUrlExterno", false);

            // Caso abreUrlExterno = true
            if(abreUrlExterno){
                openUrl(urlExternoNotificacao);
            }

            // Read here and reused at the end of onCreate, where true logs the abrir_notificacao
            // event with the notification text as its message.
            veioDePush = i.getBooleanExtra("veioDePush", false);
        }

        // The field uses isAvailable and gates both this block and onResume, while
        // verificarBluetoothELocalizacao separately checks isEnabled.
        fullLabAtivo = FullLabUtil.isAvailable(this);
        boolean notificacaoBluetoothFullLab = i.getBooleanExtra("notificacaoBluetoothFullLab", false);

        preferencias = getSharedPreferences(getString(R.string.preferencias), 0);
        // Defaults to true, so a fresh install takes the first-access branch. In this class it is
        // only written back as false when the account instructions (request 3000) return
        // RESULT_CANCELED.
        boolean primeiroAcesso = preferencias.getBoolean("primeiroAcesso", true);

        // The first match wins: a non-empty loyalty cookie opens the migration instructions, else
        // a non-empty customer ntk opens login (both request 3001), else the account instructions
        // open with request 3000.
        if(primeiroAcesso) {
            if(!LoyaltySession.getCookie(this).equalsIgnoreCase(""))
                abrirInstrucoesMigracao();

            else if(!ShoppingSession.getCustomerNtk(this).equalsIgnoreCase(""))
                abrirLoginConta();

            else
                abrirInstrucoesConta();
        }

        customer = new Customer(this);
        // A non-zero id is the only condition for tagging analytics with the customer uuid and for
        // checking whether a password change is required.
        if(customer.getId() != 0) {
            // Seta o uuid do usuário para o recurso de Analytics
            getAnalytics().setUserId(customer.getUuid());

            if(customer.isPasswordChangeRequired())
                abrirTrocarSenha();
        }

        // Aba modo Full
        if(fullLabAtivo) {

            // Caso seja chamado como uma notificação da Full Lab
            if(notificacaoBluetoothFullLab) {
                // A FullLabUtil Bluetooth notification skips the alert dialog and goes straight to
                // the permission, Bluetooth and distance checks.
                verificarBluetoothELocalizacao();

            } else if(preferencias.getBoolean("MOSTRAR_ALERTA_FULLLAB", true) && !preferencias.getString("MAIS_TARDE_ALERTA", "").equals(FullLabUtil.getTimestamp())) {
                // The alert fragment is shown while MOSTRAR_ALERTA_FULLLAB is true (the default)
                // and the stored MAIS_TARDE_ALERTA value differs from the current
                // FullLabUtil.getTimestamp(); when the two strings match, the checks run directly
                // instead.
                new AlertaFullLabDialogFragment().show(getSupportFragmentManager(), "ALERTA_FULLLAB_TAG");

            } else {
                verificarBluetoothELocalizacao();
            }
        }

        if(veioDePush) {
            Bundle bundle = new Bundle();
            bundle.putString("categoria", prepareAnalyticsValue(getString(R.string.notificacao)));
            bundle.putString("mensagem", prepareAnalyticsValue(textoNotificacao));
            getAnalytics().logEvent("abrir_notificacao", bundle);
        }
    }

    /**
     * Resets the list to the loading state: the adapter is removed, the empty text and results
     * layout are hidden and the progress bar is shown until a callback calls ocultarProgresso.
     */
    private void limparResultados() {
        resultados.clear();
        listView.setAdapter(null);
        textoVazio.setVisibility(View.GONE);
        progresso.setVisibility(View.VISIBLE);
        layoutResultados.setVisibility(View.GONE);
    }

    private void ocultarProgresso() {
        progresso.setVisibility(View.GONE);
    }

    /**
     * Binds the search views and listeners only when usaMenuBusca is true; otherwise listView,
     * progresso and the other search fields stay null and no menu is inflated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if(usaMenuBusca()) {

            layoutBusca = findViewById(R.id.rl_busca);
            listView = findViewById(R.id.lv_busca);
            textoVazio = findViewById(R.id.tv_texto_vazio);
            progresso = findViewById(R.id.pb_busca);
            layoutResultados = findViewById(R.id.ll_layout_resultado);

            getMenuInflater().inflate(R.menu.menu_pesquisa, menu);
            menuPesquisa = menu.findItem(R.id.menu_opcao_pesquisa);
            searchView = (SearchView) menuPesquisa.getActionView();
            searchView.setQueryHint(getString(R.string.pesquisar));
            searchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            searchView.setIconifiedByDefault(true);
            // Debounces typing: each change cancels any pending search, and only a term of at
            // least three characters that stays unchanged for 500 ms is sent.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextChange(String query) {
                    timer.cancel();
                    termoDigitado = query.toString();

                    // With fewer than three characters, termoBusca is reset to "" so that typing
                    // the same term again starts a new search. For example, "loj", then backspace
                    // to "lo", then "loj" searches twice.
                    if(termoDigitado.length() < 3){
                        termoBusca = "";
                        resultados.clear();
                        listView.setAdapter(null);
                        layoutResultados.setVisibility(View.VISIBLE);

                    } else {
                        // A fresh Timer is needed because the old one was cancelled above. Typing
                        // "loja" quickly cancels the task armed for "loj", so only "loja" reaches
                        // the request.
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {

                                // The work is moved to the UI thread. A term equal to the last
                                // searched one, ignoring case, is dropped, so "Loja" after "loja"
                                // sends nothing.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (termoDigitado.equalsIgnoreCase(termoBusca))
                                            return;

                                        // termoBusca must be set before buscarConteudo, since the
                                        // request is built from it and the success callback logs
                                        // it as the search term.
                                        termoBusca = termoDigitado;

                                        buscarConteudo();

                                        // The null check covers views that were never bound.
                                        if(progresso != null)
                                            limparResultados();
                                    }
                                });
                            }
                        }, 500);
                    }
                    return true;
                }

                // Returning true consumes the submit, so nothing further happens here; searches
                // are sent only by the timer or the Enter key listener.
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return true;
                }
            });

            // Enter searches at once, with no 500 ms wait, and applies the same case-insensitive
            // repeat check as the timer. Unlike the timer path, the list is cleared before the
            // request starts.
            searchView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                    if(keyCode == KeyEvent.KEYCODE_ENTER) {

                        // Work happens only on key-up, but both key-down and key-up of Enter
                        // return true, so the key is consumed either way.
                        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

                            if (termoDigitado.equalsIgnoreCase(termoBusca))
                                return true;

                            termoBusca = termoDigitado;
                            limparResultados();
                            buscarConteudo();
                        }

                        return true;
                    } else {
                        return false;
                    }
                }
            });
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

            // Expanding the action view shows the search layouts and collapsing hides them;
            // returning true lets the expand or collapse itself go ahead.
            menuPesquisa.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    esconderBusca();
                    return true;
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    mostrarBusca();
                    return true;
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows the search and results layouts at once, while focus and the soft keyboard are
     * requested 500 ms later on the SearchView's queue.
     */
    protected void mostrarBusca() {

        searchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchView.requestFocus();
                InputMethodManager imm  = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchView, 0);
            }
        }, 500);

        layoutBusca.setVisibility(View.VISIBLE);
        layoutResultados.setVisibility(View.VISIBLE);
    }

    protected void esconderBusca() {
        // Clearing the query without submitting still fires onQueryTextChange with "", which takes
        // the short-term branch: it cancels the timer, empties the list and resets termoBusca.
        searchView.setQuery("", false);
        // Both terms are reset here as well, so the next search after the search bar reopens is
        // never dropped as a repeat.
        termoBusca = "";
        termoDigitado = "";

        layoutBusca.setVisibility(View.GONE);

        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    /**
     * The timer is cancelled so that no pending debounce task starts a request after destruction,
     * and any running request is detached and released before the superclass finishes.
     */
    @Override
    protected void onDestroy() {
        timer.cancel();
        if(buscaConteudo != null) {
            buscaConteudo.detach();
            buscaConteudo = null;
        }
        super.onDestroy();
    }

    /**
     * Only request code 1, sent by verificarBluetoothELocalizacao, is handled. For example, on
     * Android 10 with [GRANTED, DENIED] the second check fails and the settings dialog appears;
     * with a single [GRANTED] the checks run again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1: {
                // Abaixo do Android 10 só a permissão de localização precisa é pedida
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && (grantResults.length < 2 || grantResults[1] == PackageManager.PERMISSION_GRANTED))
                    verificarBluetoothELocalizacao();
                else
                    mostrarDialogoPermissao();
            }
        }
    }

    /**
     * Search collapse is decided before the FullLabUtil sync, and the screen view is always logged
     * last.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(usaMenuBusca()) {
            // Fecha o teclado virtual quando a tela voltar a ficar visível
            if (menuPesquisa != null) {
                if (pendenteFechamentoBusca)
                    menuPesquisa.collapseActionView();

                pendenteFechamentoBusca = true;
            }
        }

        if(fullLabAtivo) {
            // Same gate as the in-range branch of verificarBluetoothELocalizacao, but no dialog or
            // intervention screen is opened, so returning to the screen only re-runs
            // setupSyncClient.
            if(FullLabUtil.isEnabled(this) && this.temPermissaoLocalizacao() && estaPertoDoShopping() && BluetoothAdapter.getDefaultAdapter().isEnabled())
                ((RalratroPlazaApplication) getApplication()).setupSyncClient();
        }

        AnalyticsHelper.logScreen(this, getApplication().getString(R.string.title_activity_destaques));
    }

    /**
     * Fine location is always required. Background location is required only from API 29 (Q), so
     * on older versions the second flag is true without any check.
     */
    private boolean temPermissaoLocalizacao(){
        boolean foregroundPermission = ContextCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ;
        boolean backgroundPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(this, permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED ;

        return foregroundPermission && backgroundPermission;

    }

    /**
     * Not cancelable by an outside touch, so the user must pick either the app details settings
     * screen or dismissal.
     */
    private void mostrarDialogoPermissao() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.conteudo_mensagem_alerta_permissao));

        builder.setNegativeButton(R.string.mensagem_alerta_ajustes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
            }
        });

        builder.setPositiveButton(getString(R.string.nao_agora), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The local fullLabAtivo shadows the field and uses isEnabled. Without permission it requests
     * them with code 1; with permission and Bluetooth off it asks to enable Bluetooth (3002); with
     * Bluetooth on and in range it starts sync and may open the intervention screen.
     */
    protected void verificarBluetoothELocalizacao() {
        boolean fullLabAtivo = FullLabUtil.isEnabled(this);

        if (fullLabAtivo) {
            // Verifica se tem as permissões necessárias de localização
            if (temPermissaoLocalizacao()) {

                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled()) { // o bluetooth está desligado
                    mostrarDialogoBluetooth();

                } else if (estaPertoDoShopping()) { // o bluetooth esta ligado e o usuario está no Shopping
                    ((RalratroPlazaApplication) getApplication()).setupSyncClient();

                    abrirIntervencaoFullLab();
                }

            } else {

                // The background permission exists only from API 29, so older versions ask for
                // fine location alone, which gives onRequestPermissionsResult a one-element array.
                String[] permissionsToRequest;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    permissionsToRequest = new String[]{
                            permission.ACCESS_FINE_LOCATION,
                            permission.ACCESS_BACKGROUND_LOCATION
                    };
                } else {
                    permissionsToRequest = new String[]{
                            permission.ACCESS_FINE_LOCATION
                    };
                }

                requestPermissions(permissionsToRequest, 1);

            }
        }
    }

    /**
     * Uses only the GPS provider's last known fix, with no new request; a null fix counts as not
     * near.
     */
    private boolean estaPertoDoShopping() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean estaPertoDoShopping = false;

        Location ultimaLocalizacaoConhecida = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (ultimaLocalizacaoConhecida != null) {
            Location shoppingLocalizacao = new Location("");
            // The coordinates and radius are parsed from string resources, so a value that is not
            // a number throws NumberFormatException here.
            shoppingLocalizacao.setLatitude(Double.valueOf(getString(R.string.local_latitude)));
            shoppingLocalizacao.setLongitude(Double.valueOf(getString(R.string.local_longitude)));

            float distanciaEmMetros = ultimaLocalizacaoConhecida.distanceTo(shoppingLocalizacao);
            // The comparison is strict: with a radius of "500", a distance of 499.9 m is near and
            // exactly 500 m is not.
            estaPertoDoShopping = distanciaEmMetros < Float.valueOf(getString(R.string.perimetro_distancia_em_metros));
        }
        return estaPertoDoShopping;
    }

    /**
     * Choosing to enable starts the system Bluetooth request with code 3002, and onActivityResult
     * re-runs the checks only on RESULT_OK.
     */
    private void mostrarDialogoBluetooth() {

        Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.dialogo_bluetoothNaoAtivado_titulo)
                .setMessage(R.string.dialogo_bluetoothNaoAtivado_mensagem)
                .setPositiveButton(R.string.ativar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        activity.startActivityForResult(enableBtIntent, 3002);
                    }
                }).setNegativeButton(getString(R.string.dialogo_nao_agora), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Builds one Stats entry per index of the four instruction resource arrays and passes the list
     * to the instructions screen, whose result comes back as request 3000.
     */
    private void abrirInstrucoesConta() {

        ArrayList<Stats> options = new ArrayList<>();

        TypedArray arrayTextos = getResources().obtainTypedArray(R.array.array_instrucoes_textos);
        TypedArray arrayDescricoes = getResources().obtainTypedArray(R.array.array_instrucoes_descricoes);
        TypedArray arrayImagens = getResources().obtainTypedArray(R.array.array_instrucoes_imagens);
        TypedArray arrayIconId = getResources().obtainTypedArray(R.array.array_instrucoes_icones);

        // The loop length comes from the icon array alone, so the other three arrays need at least
        // as many entries; a missing or non-reference entry yields resource id 0 from
        // getResourceId.
        for(int i = 0; i < arrayIconId.length(); i++) {

            // Mapping per index i: total gets i, available gets the text id, reserved the
            // description id, disabled the image id and priority the icon id, and enabled is
            // always true.
            Stats stats = new Stats();
            stats.setTotal(i);
            stats.setAvailable(arrayTextos.getResourceId(i, 0));
            stats.setReserved(arrayDescricoes.getResourceId(i, 0));
            stats.setDisabled(arrayImagens.getResourceId(i, 0));
            stats.setPriority(arrayIconId.getResourceId(i, 0));
            stats.setEnabled(true);

            options.add(stats);
        }

        // TypedArrays are recycled only after every entry has been read; reading one after recycle
        // throws.
        arrayTextos.recycle();
        arrayDescricoes.recycle();
        arrayImagens.recycle();
        arrayIconId.recycle();

        // The launched class is the runtime class of whatever the API client's resolve returns for
        // the given class, the same pattern every abrir helper follows.
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(InstrucoesContaActivity.class).getClass());
        intent.putExtra(InstrucoesActivity.EXTRA_INSTRUCOES, options);

        startActivityForResult(intent, 3000);
    }

    private void abrirInstrucoesMigracao() {

        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(InstrucoesMigracaoActivity.class).getClass());
        // Shares request code 3001 with abrirLoginConta, so both returns take the same
        // login-and-clear-cookie branch in onActivityResult.
        startActivityForResult(intent, 3001);
    }

    private void abrirLoginConta() {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(LoginActivity2.class).getClass());
        startActivityForResult(intent, 3001);
    }

    private void abrirIntervencaoFullLab() {

        boolean modoFullAtivo = FullLabUtil.isFullModeActive(this);
        boolean saidaModoFull = FullLabUtil.hasLeftFullMode(this);

        // The intervention screen opens only while full mode is neither active nor marked as left.
        if(!modoFullAtivo && !saidaModoFull) {
            Intent intent = new Intent(DestaquesActivity.this, RalratroPlazaApplication.getApiClient().resolve(IntervencaoFullLabActivity.class).getClass());
            startActivity(intent);
        }
    }

    /**
     * Base value false keeps the search menu and every search view unbound; returning true also
     * requires the layout to contain the rl_busca, lv_busca, tv_texto_vazio, pb_busca and
     * ll_layout_resultado views.
     */
    protected boolean usaMenuBusca() {
        return false;
    }

    private void buscarConteudo() {

        // The previous request is detached before its reference is replaced, so at most one
        // SearchRequest is held at a time.
        if(buscaConteudo != null)
            buscaConteudo.detach();

        // Uses the current termoBusca and the shopping session cookie; the result arrives in
        // conexaoRetornouComSucesso or conexaoRetornouComErro.
        buscaConteudo = new SearchRequest(this, termoBusca, ShoppingSession.getCookie(this));
        buscaConteudo.startRequest();
    }

    private void abrirTrocarSenha() {

        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(TrocarSenhaContaActivity.class).getClass());
        startActivity(intent);
    }

    /**
     * Reacts only to SearchRequest failures: it hides progress, shows the empty text and an alert.
     * Failures of any other task type are ignored.
     */
    @Override
    public void conexaoRetornouComErro(BaseRequestTask task) {

        // Retorno de Busca de Conteúdo
        if(task instanceof SearchRequest){
            ocultarProgresso();
            textoVazio.setVisibility(View.VISIBLE);

            AlertDialogs.showAlert(this, R.string.servico_fora_do_ar);
        }
    }

    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask task) {

        // Retorno de Busca de Conteúdo
        if(task instanceof SearchRequest){
            // The old list is cleared before the field is pointed at the new result, whose
            // unchecked cast assumes the task produced an ArrayList of OptionGroup.
            resultados.clear();

            resultados = (ArrayList<OptionGroup>) task.getResult();

            // Both branches log buscar_conteudo_concluido with the same category and term,
            // differing only in sucesso; an empty result also shows the empty text.
            if(resultados.size() > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("categoria", prepareAnalyticsValue(getString(R.string.busca_inteligente)));
                bundle.putString("sucesso", prepareAnalyticsValue(getString(R.string.sim)));
                bundle.putString("termo", prepareAnalyticsValue(termoBusca));
                getAnalytics().logEvent("buscar_conteudo_concluido", bundle);

                textoVazio.setVisibility(View.GONE);
            }
            else {
                Bundle bundle = new Bundle();
                bundle.putString("categoria", prepareAnalyticsValue(getString(R.string.busca_inteligente)));
                bundle.putString("sucesso", prepareAnalyticsValue(getString(R.string.nao)));
                bundle.putString("termo", prepareAnalyticsValue(termoBusca));
                getAnalytics().logEvent("buscar_conteudo_concluido", bundle);

                textoVazio.setVisibility(View.VISIBLE);
            }

            adapterResultados = new ExpandableOffersAdapter(this.getBaseContext(), resultados);
            listView.setAdapter(adapterResultados);

            ocultarProgresso();

            // The listener is set again on every successful search and reads adapterResultados
            // when clicked, so taps always map to the latest adapter.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Option resultado = (Option) adapterResultados.getItem(position);

                    // The same event name is logged twice from one bundle: first without termo,
                    // then again after termo has been added to it.
                    Bundle bundle = new Bundle();
                    bundle.putString("categoria", prepareAnalyticsValue(getString(R.string.busca_inteligente)));
                    bundle.putString("item_tipo", prepareAnalyticsValue(resultado.getTitle()));
                    bundle.putString("item_id", prepareAnalyticsValue(resultado.getSubtitle()));
                    getAnalytics().logEvent("selecionar_item_na_lista", bundle);

                    bundle.putString("termo", prepareAnalyticsValue(termoBusca));
                    getAnalytics().logEvent("selecionar_item_na_lista", bundle);

                    // A null payload opens the services list in smart-search mode. The type checks
                    // then run in this order and the first match wins; a payload of none of these
                    // types opens nothing.
                    if(resultado.getPayload() == null)
                        abrirServicosBuscaInteligente();

                    else if(resultado.getPayload() instanceof Event)
                        abrirEvento((Event)resultado.getPayload());

                    else if(resultado.getPayload() instanceof Movie2)
                        abrirFilme((Movie2) resultado.getPayload());

                    else if(resultado.getPayload() instanceof Store)
                        abrirLoja((Store) resultado.getPayload());

                    else if(resultado.getPayload() instanceof Offer2)
                        abrirGaleriaOferta((Offer2) resultado.getPayload());

                    else if(resultado.getPayload() instanceof Promo)
                        abrirPromocao((Promo) resultado.getPayload());

                    else if(resultado.getPayload() instanceof Movie)
                        abrirEspetaculo((Movie) resultado.getPayload());

                    else if(resultado.getPayload() instanceof Coupon)
                        abrirCupom((Coupon) resultado.getPayload());
                }
            });
        }
    }

    /* NAVEGAR ENTRE AS ACTIVITYS */

    public void irParaShopping(View v) {
        Intent shopping = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(ShoppingActivity.class).getClass());
        startActivity(shopping);
    }

    /**
     * Request code 4000 here and in other helpers has no branch in onActivityResult, so only the
     * superclass sees those results.
     */
    protected void abrirEstacionamento() {
        Intent servicosEstacionamento = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(EstacionamentoActivity.class).getClass());
        startActivityForResult(servicosEstacionamento, 4000);
    }

    protected void abrirGuardarVaga() {
        Intent guardarVaga = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(GuardarVagaActivity.class).getClass());
        startActivityForResult(guardarVaga, 4000);
    }

    /**
     * Detail screens opened with request code 1 decide on return, through onActivityResult,
     * whether the search view stays open.
     */
    protected void abrirEspetaculo(Movie espetaculo) {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(EspetaculoActivity.class).getClass());
        intent.putExtra("espetaculo", espetaculo);
        startActivityForResult(intent, 1);
    }

    protected void abrirEvento(Event evento) {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(EventoActivity.class).getClass());
        intent.putExtra("evento", evento);
        startActivityForResult(intent, 1);
    }

    protected void abrirFilme(Movie2 filme) {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(FilmeActivity.class).getClass());
        intent.putExtra("filme", filme);
        startActivityForResult(intent, 1);
    }

    protected void abrirFilmes() {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(ListarFilmesActivity.class).getClass());
        startActivity(intent);
    }

    protected void abrirCupom(Coupon cupom) {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(VerCupomActivity.class).getClass());
        intent.putExtra("cupom", cupom);
        startActivityForResult(intent, 1);
    }

    protected void abrirCupons() {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(ListarCuponsActivity.class).getClass());
        startActivity(intent);
    }

    protected void abrirLojas() {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(ListarLojasActivity.class).getClass());
        startActivity(intent);
    }

    protected void abrirLoja(Store loja) {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(LojaActivity.class).getClass());
        intent.putExtra("loja", loja);
        startActivityForResult(intent, 1);
    }

    protected void abrirAlimentacao() {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(ListarLojasAlimentacaoActivity.class).getClass());
        startActivity(intent);
    }

    protected void abrirLojasComTag(String tag) {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(ListarLojasComTagActivity.class).getClass());
        intent.putExtra("tag", tag);
        startActivity(intent);
    }

    protected void abrirPlanta() {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(PlantaActivity.class).getClass());
        startActivity(intent);
    }

    protected void abrirEventos() {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(ListarEventosActivity.class).getClass());
        startActivity(intent);
    }

    protected void abrirCadastrarConta() {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(CadastrarContaActivity.class).getClass());
        startActivityForResult(intent, 4000);
    }

    protected void abrirFavoritos() {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(ListarFavoritosActivity.class).getClass());
        startActivity(intent);
    }

    /**
     * Uses a fresh Customer instead of the field, so it reflects the stored data at click time.
     */
    protected void abrirFidelidade() {
        Customer customer = new Customer(this);

        Intent intent;
        // Either an empty shopping cookie or an empty modality code sends the user to the loyalty
        // login, and only both present opens the program screen; each uses request 4000.
        if(ShoppingSession.getCookie(this).equalsIgnoreCase("") || customer.getModalityCode().equalsIgnoreCase(""))
            intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(LoginFidelidadeActivity.class).getClass());

        else intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(ProgramaDeFidelidadeActivity.class).getClass());

        startActivityForResult(intent, 4000);
    }

    protected void abrirPromocoes() {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(ListarPromocoesActivity.class).getClass());
        startActivity(intent);
    }

    protected void abrirNoticias() {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(ListarNoticiasActivity.class).getClass());
        startActivity(intent);
    }

    protected void abrirServicos() {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(ListarServicosDoShoppingActivity.class).getClass());
        startActivity(intent);
    }

    protected void abrirServicosBuscaInteligente() {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(ListarServicosDoShoppingActivity.class).getClass());
        // The extra marks the services list as opened from search, and request code 1 makes its
        // result count for pendenteFechamentoBusca.
        intent.putExtra("veioDaBuscaInteligente", true);
        startActivityForResult(intent, 1);
    }

    /**
     * An integrated promo first tries the intent from AppStateHelper, built with the promo id, the
     * shopping cookie and the customer CPF. If the promo is not integrated, or that helper returns
     * null, PromocaoActivity opens with the promo as an extra.
     */
    protected void abrirPromocao(Promo promocao) {

        Intent intent = null;
        if(promocao.isIntegrated()) {
            Customer customer = new Customer(this);

            intent =  AppStateHelper.buildPromoIntent(this, promocao.getId(), true, ShoppingSession.getCookie(this), customer.getCpf());
        }

        if(intent == null) {
            intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(PromocaoActivity.class).getClass());
            intent.putExtra("promocao", promocao);
        }
        startActivityForResult(intent, 1);
    }

    protected void abrirGaleriaOferta(Offer2 oferta) {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(GaleriaFotosOfertaActivity.class).getClass());
        intent.putExtra("oferta", oferta);
        startActivityForResult(intent, 1);
    }

    /**
     * Handled codes: 1 sets the search-collapse flag, 3000 answers the account instructions, 3001
     * answers migration or login, and 3002 answers the Bluetooth enable request. onActivityResult
     * runs before onResume, so the flag is set before onResume reads it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The flag stays true unless the detail screen returns RESULT_OK, so by default the next
        // onResume collapses the search view.
        if(requestCode == 1) { // Volta da tela de search dentro de Destaques
            pendenteFechamentoBusca = true;

            // Houve sucesso na ação
            if(resultCode == Activity.RESULT_OK)
                pendenteFechamentoBusca = false;
        }
        else if(requestCode == 3000) { // Volta do telaInstruçõesConta

            // RESULT_OK opens registration and leaves primeiroAcesso unchanged; only
            // RESULT_CANCELED marks first access as done, and any other code does neither.
            if(resultCode == Activity.RESULT_OK)
                abrirCadastrarConta();

            else if(resultCode == Activity.RESULT_CANCELED) { // Não fez nenhuma ação

                SharedPreferences pref = getSharedPreferences(getString(R.string.preferencias), 0);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("primeiroAcesso", false);
                // commit writes synchronously, so the flag is stored before the next onCreate
                // reads it.
                editor.commit();
            }
        }
        else if (requestCode == 3001) { // Volta do telaLoginConta

            // Login must use the loyalty cookie before the next line clears it; the cookie is
            // cleared whatever the result code is.
            if(resultCode == Activity.RESULT_OK)
                ShoppingSession.login(this, LoyaltySession.getCookie(this));

            LoyaltySession.clearCookie(this);
        } else if(requestCode == 3002 && resultCode == Activity.RESULT_OK)
            verificarBluetoothELocalizacao();
    }


}
