/*
 * Shows a list of purchase receipts (Offer items from the "notas" extra) in a swipeable ViewPager,
 * opening at the index given by "posicao". A TabLayout bound to the pager serves only as a dot
 * indicator. Touches on it are swallowed and its tabs are made non-clickable, so pages change only
 * by swiping. A text counter shows the current page and the total: onCreate sets it once,
 * updatePageIndicator restyles it, and a page-change listener refreshes it on every selection. The
 * helpers read fields assigned in onCreate, so they must run after it.
 */
package br.com.ralratro.mobitsplaza;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import app.account.BoolRes;
import app.account.ColorIds;
import app.account.IdRes;
import resources.LayoutIds;
import app.account.StringIds;
import app.adapters.NotaPagerAdapter;
import app.model.Offer;
import app.util.AnalyticsHelper;

public class NotaActivity extends BaseActivity {
    private ArrayList<Offer> notas;
    private NotaPagerAdapter pagerAdapter;
    private TextView pageCounter;
    private int posicao;
    private TabLayout tabLayout;
    private Activity activity;

    /**
     * Builds the counter from the same format resource as onCreate, turning position into a
     * 1-based number. When the highlight flag is on, the spans assume the formatted text begins
     * with the page number and ends with the total. For a text of the form "3/10", "3" (0..1) is
     * bold, "/" (1..2) gets the highlight color, and "10" (2..4) is bold.
     */
    private void updatePageIndicator(final int position) {
        final String counterText =
            getApplicationContext().getString(StringIds.notaPageCounter,
                String.valueOf(position + 1),
                String.valueOf(notas.size()));

        SpannableString spannableStringDepartamentosHorario =
            new SpannableString(counterText);

        // With the flag off, the counter is set as plain text with no spans.
        if (activity.getResources().getBoolean(BoolRes.highlightPageCounter)) {
            spannableStringDepartamentosHorario
                .setSpan(new StyleSpan(Typeface.BOLD),
                    0, String.valueOf(position + 1).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int colorHorario = getResources().getColor(ColorIds.pageCounterHighlight);

            spannableStringDepartamentosHorario
                .setSpan(new ForegroundColorSpan(colorHorario),
                    String.valueOf(position + 1).length(),
                    spannableStringDepartamentosHorario.length()
                       - String.valueOf(notas.size()).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringDepartamentosHorario
                .setSpan(new StyleSpan(Typeface.BOLD),
                    spannableStringDepartamentosHorario.length()
                       - String.valueOf(notas.size()).length(),
                    spannableStringDepartamentosHorario.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        pageCounter
           .setText(spannableStringDepartamentosHorario);

    }

    private void selectCurrentTab() {
        // Posting on the next animation frame lets setupWithViewPager finish building the tabs
        // before the tab at posicao is selected.
        tabLayout.postOnAnimation(new Runnable() {
            @Override
            public void run() {
                tabLayout.getTabAt(posicao).select();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activityNota);
        activity = this;

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();

            // getInt returns 0 when "posicao" is absent, which opens the first page.
            notas = bundle.getParcelableArrayList("notas");

            posicao = bundle.getInt("posicao");

            pageCounter = (TextView) findViewById(IdRes.notaPageCounter);

            pagerAdapter = new NotaPagerAdapter(getSupportFragmentManager(), notas);

            final String counterText =
                getApplicationContext().getString(StringIds.notaPageCounter, String.valueOf(posicao + 1), String
                    .valueOf(notas.size()));
            // This is an unstyled first value; updatePageIndicator below replaces it with the
            // styled text once the tabs are set up.
            pageCounter.setText(counterText);

            final ViewPager viewPager = (ViewPager) findViewById(IdRes.notaViewPager);
            viewPager.setAdapter(pagerAdapter);

            tabLayout =
                (TabLayout) findViewById(IdRes.notaTabLayout);
            // The second argument makes the tabs rebuild whenever the adapter's data changes.
            tabLayout.setupWithViewPager(viewPager, true);
            tabLayout.setSmoothScrollingEnabled(false);
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
            // Passing false jumps straight to the starting page with no scroll animation.
            viewPager.setCurrentItem(posicao, false);
            selectCurrentTab();

            // Returning true consumes every touch event, so taps and drags on the indicator never
            // reach the tabs.
            tabLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            ViewGroup tabs;
            // deixa as abas do indicador habilitadas, mas sem receber cliques
            tabs = (ViewGroup) tabLayout.getChildAt(0);
            // The tab strip is the TabLayout's first child, and each tab view in it is changed one
            // by one.
            for (int i = 0, count = tabs.getChildCount(); i < count; i++) {
                View tab = (ViewGroup) tabs.getChildAt(i);
                tab.setEnabled(true);
                tab.setClickable(false);
            }

            updatePageIndicator(posicao);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    updatePageIndicator(viewPager.getCurrentItem());
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the screen view on every resume, so coming back to this activity from another
        // screen is counted again.
        AnalyticsHelper.logScreen(this, getString(StringIds.notaScreenName));
    }

}
