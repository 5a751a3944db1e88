/*
 * Base fragment for the app's screens. It holds an IntentHelper and a FirebaseAnalytics instance,
 * both created in onCreate from the hosting activity. Most of its public methods are thin wrappers
 * that forward to the helper for email, sharing, browsing, calls, calendar entries and opening
 * other apps. Both fields are set only when getActivity is non-null at onCreate, so the wrappers
 * and getmFirebaseAnalytics rely on the fragment having been created while attached.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.model.Event;
import app.util.IntentHelper;

public class RalratroPlazaFragment extends Fragment {

    private IntentHelper metodosCompartilhados;
    FirebaseAnalytics mFirebaseAnalytics;

    public void enviarEmail(String emailPara, String assunto, String texto) {
        metodosCompartilhados.sendEmail(emailPara, assunto, texto);
    }

    public void abrirWhatsApp(String link) {
        metodosCompartilhados.openEncodedUrl(link);
    }

    public void compartilhar(String link, String enviarPara) {
        metodosCompartilhados.shareText(link, enviarPara);
    }

    public void compartilharComImagem(String link, String enviarPara, Uri imagem) {
        metodosCompartilhados.shareImage(link, enviarPara, imagem);
    }

    public void abrirUrl(String link, String enviarPara) {
        metodosCompartilhados.openInAppBrowserWithTitle(link, enviarPara);
    }

    public void abrirUrl(String link) {
        metodosCompartilhados.openInAppBrowser(link);
    }

    /**
     * Both abrirUrl overloads use the in-app browser, one with a title and one without, while this
     * one calls the helper's openUrl.
     */
    public void abrirUrlNavegador(String link) {
        metodosCompartilhados.openUrl(link);
    }

    public boolean existePackageApp(String packageName) {
        return metodosCompartilhados.isAppInstalled(packageName);
    }

    public void ligarParaNumero(String numero) {
        metodosCompartilhados.callPhone(numero);
    }

    public long inserirNoCalendario(Event evento) {
        return metodosCompartilhados.addCalendarEvent(evento);
    }

    public void abrirAppViaDeepLink(String deepLink, String urlStore, String packageName) {
        metodosCompartilhados.openWebLink(deepLink, urlStore, packageName);
    }

    public void abrirAppLoja(String packageName, String urlStore) {
        metodosCompartilhados.openUriWithFallback(packageName, urlStore);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an activity, both fields stay null.
        if (getActivity() != null) {
            metodosCompartilhados = new IntentHelper(getActivity());
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        }

    }

    /**
     * Shortens a value with the helper's truncateText before it goes into an analytics event
     * bundle, as NotaFragment does for its click event.
     */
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
