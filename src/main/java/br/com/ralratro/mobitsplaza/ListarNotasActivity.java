package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import app.account.IdRes;
import app.account.StringIds;
import app.model.Offer;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.ReceiptsRequest;
import app.util.AnalyticsHelper;
import app.util.ShoppingSession;
import resources.LayoutIds;

/**
 * Notas fiscais enviadas ao programa de fidelidade (/fidelidade/recibos.json). Um toque abre a
 * nota no paginador de notas; o botão de envio abre o envio de nota com a chave do leitor
 * ("chave_leitor_mobile") e recarrega a lista quando ela volta com RESULT_OK.
 */
public class ListarNotasActivity extends BaseActivity implements ConnectionListener {

    private static final int REQUEST_ENVIO = 1;

    private Activity activity = this;

    private ReceiptsRequest requisicao;
    private ArrayList<Offer> notas;
    private ListView lista;

    private void carregarNotas() {
        findViewById(IdRes.progress_view).setVisibility(View.VISIBLE);
        requisicao = new ReceiptsRequest(this, ShoppingSession.getCookie(this));
        requisicao.startRequest();
    }

    public void enviarNota(View view) {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(TipoEnvioNotasActivity.class).getClass());
        intent.putExtra("chave_leitor_mobile", getIntent().getStringExtra("chave_leitor_mobile"));
        startActivityForResult(intent, REQUEST_ENVIO);
    }

    private void abrirNota(int posicao) {
        Bundle params = new Bundle();
        params.putString("categoria", prepareAnalyticsValue(getString(StringIds.categoriaNotas)));
        params.putString("item_nome", prepareAnalyticsValue(notas.get(posicao).getDisplayDate()));
        getAnalytics().logEvent("selecionar_item_na_lista", params);

        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolve(NotaActivity.class).getClass());
        intent.putParcelableArrayListExtra("notas", notas);
        intent.putExtra("posicao", posicao);
        startActivity(intent);
    }

    @Override
    public void conexaoRetornouComErro(BaseRequestTask task) {
        requisicao = null;
        hideContentView();

        if (task.getError().getCode() == -401) {
            new AlertDialog.Builder(this).setTitle(StringIds.sessionExpiredTitle).setMessage(StringIds.sessionExpiredMessage).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    initPresenter(activity);
                }
            }).setCancelable(false).show();
            ShoppingSession.logout(this);
        } else if (task.getError().getCode() == -1000 || task.getError().getCode() == -1002) {
            hideSecondaryView(android.R.id.list);
        } else if (task.getError().getCode() == -400 && !task.getError().getMessage().isEmpty()) {
            Snackbar.make(findViewById(IdRes.listarNotasLayout), task.getError().getMessage(), Snackbar.LENGTH_SHORT).show();
        } else {
            Snackbar.make(findViewById(IdRes.listarNotasLayout), StringIds.connectionErrorMessage, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void conexaoRetornouComSucesso(BaseRequestTask task) {
        requisicao = null;
        hideContentView();

        notas = (ArrayList<Offer>) task.getResult();
        lista.setAdapter(new NotaAdapter(this, notas));
        if (notas.isEmpty()) {
            showSecondaryView(android.R.id.list, null);
        } else {
            showPrimaryView(android.R.id.list);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENVIO && resultCode == RESULT_OK) {
            carregarNotas();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityListarNotas);

        lista = findViewById(android.R.id.list);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int posicao, long id) {
                abrirNota(posicao);
            }
        });

        carregarNotas();
    }

    @Override
    protected void onDestroy() {
        if (requisicao != null) {
            requisicao.detach();
            requisicao = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.logScreen(this, getString(StringIds.telaListarNotas));
    }

    /**
     * Linha da nota: a loja (ou o envio, enquanto a nota não foi avaliada) e, abaixo, a situação e
     * a data de envio.
     */
    private static class NotaAdapter extends ArrayAdapter<Offer> {

        NotaAdapter(Context context, List<Offer> notas) {
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1, notas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            Offer nota = getItem(position);
            String titulo = nota.getStoreName().isEmpty() ? getContext().getString(StringIds.notaEnviada) : nota.getStoreName();
            ((TextView) view.findViewById(android.R.id.text1)).setText(titulo);
            String situacao = nota.isApproved() ? getContext().getString(StringIds.notaApproved) : nota.getStatusText();
            ((TextView) view.findViewById(android.R.id.text2)).setText(getContext().getString(StringIds.notaDate, nota.getDisplayDate()) + "  " + situacao);
            return view;
        }
    }
}
