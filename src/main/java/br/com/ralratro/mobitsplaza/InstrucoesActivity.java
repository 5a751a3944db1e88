/*
 * Runs a paged tutorial built from a list of Stats passed in the launching intent, with each item
 * shown as an InstrucoesFragment page in a ViewPager and a matching radio button as its indicator.
 * onCreate reads the extras, wires the skip and next labels and attaches the adapter, then calls
 * setupPager. setupPager fills the adapter and keeps the labels and indicator in step as pages
 * change. Skipping ends with RESULT_CANCELED through cancel(), and advancing past the last page
 * ends with RESULT_OK through complete(). Subclasses override those two methods and the label
 * getters.
 */
package br.com.ralratro.mobitsplaza;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;

import app.model.Stats;

public class InstrucoesActivity extends BaseActivity {
    public static String EXTRA_INSTRUCOES = "instrucoes";
    /**
     * Holds the same string as EXTRA_INSTRUCOES at class load; the fields are not final, so
     * reassigning one leaves the other unchanged.
     */
    public static String INSTRUCOES_EXTRA = EXTRA_INSTRUCOES;
    /**
     * Optional intent extra whose text replaces the default finish label in getFinishLabel.
     */
    public static String EXTRA_CUSTOM_CONCLUIR = "custom_string_concluir";

    private ArrayList<Stats> instrucoes;
    private ViewPager viewPager;
    private InstrucaoPagerAdapter adapter;
    private TextView skipText;
    private TextView nextText;

    private String customConcluir;

    /**
     * Keeps every page fragment in a list filled up front, so getCount is the number of pages
     * added and getItem returns the stored instance for a position.
     */
    public class InstrucaoPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

        public InstrucaoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * The argument is used as an index into instrucoes, so it must be a valid index; the page
         * receives the Stats at that index as a Parcelable argument, which the fragment reads in
         * its onCreate.
         */
        public void addInstrucao(int imagem) {
            InstrucoesFragment instrucao = (InstrucoesFragment) RalratroPlazaApplication.getApiClient().createFragment(InstrucoesFragment.class);
            Bundle arguments = new Bundle();
            arguments.putParcelable(InstrucoesFragment.INSTRUCAO, instrucoes.get(imagem));
            instrucao.setArguments(arguments);
            fragments.add(instrucao);
        }
    }

    protected void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    protected void complete() {
        setResult(RESULT_OK);
        finish();
    }

    private void addPage(int indiceImagem) {
        RadioGroup radioGroup = (RadioGroup) findViewById(IdRes.radio_group_instrucoes);
        Resources resources = getResources();

        // Indicator buttons are looked up by resource name at run time, so index 2 looks for an id
        // named radioButton2. A button that does not exist is skipped, and the page is still
        // added.
        RadioButton radioButton = radioGroup.findViewById(resources.getIdentifier(
                "radioButton" + indiceImagem, "id", getPackageName()));
        if (radioButton != null) radioButton.setVisibility(View.VISIBLE);

        adapter.addInstrucao(indiceImagem);
    }

    private void setupPager() {
        final RadioGroup radioGroup = findViewById(IdRes.radio_group_instrucoes);

        for(int i=0; i<instrucoes.size(); i++) {
            // Each page is keyed by the item's getTotal value, which picks both the radio button
            // and, through addInstrucao, the Stats shown.
            addPage(instrucoes.get(i).getTotal());
        }

        adapter.notifyDataSetChanged();

        // ViewPager does not report the initial page through onPageSelected, which is why onCreate
        // sets the first labels itself.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The first page takes skip visibility from the first item. With a single page
                // this branch wins over the last-page branch, so the finish label never shows
                // there.
                if (position == 0) {
                    if (instrucoes.get(0).isEnabled()) {
                        skipText.setVisibility(View.VISIBLE);
                    } else {
                        skipText.setVisibility(View.INVISIBLE);
                    }
                    skipText.setText(getSkipLabel());
                    nextText.setText(getNextLabel());

                } else if(position == instrucoes.size() - 1) {
                    // The last page and every middle page take skip visibility from the second
                    // item's isEnabled flag, not the current item's; only the last page swaps the
                    // next label for the finish label.
                    if (instrucoes.get(1).isEnabled()) {
                        skipText.setVisibility(View.VISIBLE);
                    } else {
                        skipText.setVisibility(View.INVISIBLE);
                    }
                    skipText.setText(getSkipLabel());
                    nextText.setText(getFinishLabel());

                } else {
                    if (instrucoes.get(1).isEnabled()) {
                        skipText.setVisibility(View.VISIBLE);
                    } else {
                        skipText.setVisibility(View.INVISIBLE);
                    }
                    skipText.setText(getSkipLabel());
                    nextText.setText(getNextLabel());
                }
                // Checks the indicator named after the selected item's total, the same name
                // addPage made visible.
                int id = getResources().getIdentifier("radioButton" + instrucoes.get(position).getTotal(), "id", getPackageName());
                radioGroup.check(id);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    protected String getSkipLabel() {
        return getString(StringIds.instrucoes_pular);
    }

    protected String getFinishLabel() {
        // Tentar usar a opção customizada primeiramente
        if (customConcluir != null) {
            return customConcluir;
        }

        return getString(StringIds.instrucoes_concluir);
    }

    protected String getNextLabel() {
        return getString(StringIds.instrucoes_proximo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_instrucoes);

        if (getIntent() != null) {
            // The list must hold at least one item, because the first item is read right below.
            instrucoes = getIntent().getParcelableArrayListExtra(EXTRA_INSTRUCOES);
            customConcluir = getIntent().getStringExtra(EXTRA_CUSTOM_CONCLUIR);

            skipText = (TextView) findViewById(IdRes.instrucoes_pular);
            skipText.setText(getSkipLabel());
            // The cancel listener is attached only here, and only when the first item is enabled.
            if(instrucoes.get(0).isEnabled()) {
                skipText.setVisibility(View.VISIBLE);
                skipText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        cancel();
                    }
                });
            }

            nextText = (TextView) findViewById(IdRes.instrucoes_proximo);
            nextText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On the last page pos equals the page count, so complete() sets RESULT_OK and
                    // finishes, and setCurrentItem still runs afterwards with that position.
                    int pos = viewPager.getCurrentItem() + 1;
                    if( pos == adapter.getCount() ) {
                        complete();
                    }
                    viewPager.setCurrentItem(pos);
                }
            });
            nextText.setText(getNextLabel());

            // The next listener above reads adapter only when clicked, by which time this
            // assignment has run.
            adapter = new InstrucaoPagerAdapter(getSupportFragmentManager());

            viewPager = (ViewPager) findViewById(IdRes.instrucoes_pager);
            viewPager.setAdapter(adapter);

            setupPager();
        }
    }
}
