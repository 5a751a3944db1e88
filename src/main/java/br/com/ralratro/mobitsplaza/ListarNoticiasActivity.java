package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.material.snackbar.Snackbar;

import app.adapters.NewsListAdapter;
import app.model.NewsItem;
import app.request.NewsLoader;
import app.util.AnalyticsHelper;

import java.util.List;

/**
 * Lists the news of the RSS feed (NewsLoader) and opens the chosen one in NoticiaActivity.
 */
public class ListarNoticiasActivity extends BaseActivity {

    private NewsLoader loader;
    private NewsListAdapter adapter;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (loader == null) {
                return;
            }
            hideContentView();
            List<NewsItem> noticias = (List<NewsItem>) msg.obj;
            int codigoErro = loader.getErrorCode();
            loader = null;
            if (noticias == null) {
                // -1000 and -1002 show the offline view; any other error a message.
                if (codigoErro == -1000 || codigoErro == -1002 || !RalratroPlazaApplication.isNetworkConnected()) {
                    hideSecondaryView(R.id.lista_noticias);
                } else {
                    Snackbar.make(findViewById(R.id.root_layout), R.string.connectionErrorMessage, Snackbar.LENGTH_LONG).show();
                }
            } else if (noticias.isEmpty()) {
                showSecondaryView(R.id.lista_noticias, null);
            } else {
                mostrarLista(noticias);
            }
        }
    };

    protected void carregarNoticias() {
        showPrimaryView(R.id.lista_noticias);
        View progresso = findViewById(R.id.progress_view);
        progresso.setVisibility(View.VISIBLE);
        loader = new NewsLoader(handler);
        loader.fetch();
    }

    protected void mostrarLista(List<NewsItem> noticias) {
        adapter = new NewsListAdapter(this, noticias);
        ListView lista = findViewById(R.id.lista_noticias);
        lista.setAdapter(adapter);
    }

    protected void abrirNoticia(NewsItem noticia) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(R.string.analyticsCategoryNoticia)));
        bundle.putString("item_nome", prepareAnalyticsValue(noticia.getTitle()));
        getAnalytics().logEvent("selecionar_item_na_lista", bundle);

        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().createActivity(NoticiaActivity.class).getClass());
        intent.putExtra("noticia", noticia);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_noticias);

        ListView lista = findViewById(R.id.lista_noticias);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                abrirNoticia(adapter.getItem(position));
            }
        });
        carregarNoticias();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.logScreen(this, getString(R.string.analyticsCategoryNoticia));
    }

    @Override
    protected void onDestroy() {
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuReload) {
            // A load still running delivers its own result.
            if (loader == null) {
                carregarNoticias();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
