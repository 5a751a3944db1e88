/*
 * Hosts a single news item. The NewsItem from the "noticia" extra is passed to a NoticiaFragment
 * obtained from the application's ScreenNavigator, which is placed in the container. The share
 * menu item logs an analytics event and asks that fragment to share the item. The NoticiaListener
 * callbacks are implemented with empty bodies.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import app.account.IdRes;
import resources.LayoutIds;
import app.account.LayoutRes;
import app.account.StringIds;
import app.model.NewsItem;

public class NoticiaActivity extends BaseActivity
    implements NoticiaFragment.NoticiaListener {

    protected NewsItem noticia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activityNoticia);

        Intent intent = getIntent();
        if (intent != null) {
            noticia = intent
                .getParcelableExtra("noticia");

            // The fragment class is resolved through the screen factory rather than constructed
            // directly. The news item is passed on under the same "noticia" key it arrived with.
            NoticiaFragment fragment =
                (NoticiaFragment) RalratroPlazaApplication.getApiClient()
                    .createFragment(NoticiaFragment.class);

            Bundle bundle = new Bundle();
            bundle.putParcelable("noticia", this.noticia);
            fragment.setArguments(bundle);

            // After a recreation the fragment manager restores the fragment already in the
            // container, so adding only on the first creation avoids a second copy.
            if (savedInstanceState == null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(IdRes.noticiaContainer, fragment);
                fragmentTransaction.commit();
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(LayoutRes.menuNoticia, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == IdRes.menuCompartilhar) {
            Bundle bundle = new Bundle();
            // Each analytics value, including the news title, goes through prepareAnalyticsValue
            // before it is logged.
            bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.analyticsCategoryNoticia)));
            bundle.putString("item_nome", prepareAnalyticsValue(noticia.getTitle()));
            bundle.putString("meio", prepareAnalyticsValue(getString(StringIds.analyticsShareMedium)));

            getAnalytics().logEvent("compartilhar", bundle);

            NoticiaFragment fragment = (NoticiaFragment)
                getSupportFragmentManager().findFragmentById(IdRes.noticiaContainer);

            // The fragment is looked up by container id at click time. If none is attached, the
            // share is skipped, but the event is still logged and the item still counts as
            // handled.
            if (fragment != null) {
                fragment.compartilharNoticia();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onItemChanged(int currentPosition) {
    }

    @Override
    public void onDataEmpty() {
    }

    @Override
    public void onRefresh() {
    }
}
