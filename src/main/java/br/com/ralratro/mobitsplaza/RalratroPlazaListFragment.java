package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.ListFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.util.IntentHelper;

/**
 * Same helper setup as RalratroPlazaFragment. The analytics and helper methods below rely on
 * onCreate having created both from the hosting activity.
 */
public class RalratroPlazaListFragment extends ListFragment {

    private IntentHelper metodosCompartilhados;
    FirebaseAnalytics mFirebaseAnalytics;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        metodosCompartilhados = new IntentHelper(getActivity());
    }

    public String truncarFirebase(String string) {
        return metodosCompartilhados.truncateText(string);
    }

    public FirebaseAnalytics getmFirebaseAnalytics() {
        return mFirebaseAnalytics;
    }

    public void irParaInicio(Context context) {
        metodosCompartilhados.openHighlightsScreen(context);
    }
}
