/*
 * Shows one tutorial page from a Stats object passed in the fragment arguments under INSTRUCAO.
 * The page has an image, an optional title and description, and a background color, each read as a
 * resource id from that object. onCreate reads the argument, and onCreateView then inflates the
 * layout, binds the views and fills them, so preencherTela needs both steps done first.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.account.IdRes;
import app.account.LayoutIds;

import app.model.Stats;

public class InstrucoesFragment extends RalratroPlazaFragment {
    public static String INSTRUCAO = "instrucao";

    protected View view;
    protected Stats instrucao;
    private LinearLayout tela;
    protected ImageView imagem;
    private TextView titulo;
    private TextView descricao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // instrucao is set only when arguments exist, yet preencherTela reads it
            // unconditionally, so the fragment must be created with them, as the adapter in
            // InstrucoesActivity does.
            instrucao = getArguments().getParcelable(INSTRUCAO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(LayoutIds.fragment_instrucoes, container, false);

        tela = view.findViewById(IdRes.instrucao_tela);
        imagem = view.findViewById(IdRes.instrucao_imagem);
        titulo = view.findViewById(IdRes.instrucao_titulo);
        descricao = view.findViewById(IdRes.instrucao_descricao);

        preencherTela();

        return view;
    }

    protected void preencherTela() {
        imagem.setImageResource(instrucao.getAvailable());

        // A title id of 0, or one whose string is empty, hides the title; testing 0 first keeps
        // getString from being called with id 0.
        if (instrucao.getReserved() == 0 || getString(instrucao.getReserved()).isEmpty()) {
            titulo.setVisibility(View.GONE);
        } else {
            titulo.setText(instrucao.getReserved());
        }

        // The description follows the same rule as the title, using getDisabled as its string id.
        if (instrucao.getDisabled() == 0 || getString(instrucao.getDisabled()).isEmpty()) {
            descricao.setVisibility(View.GONE);
        } else {
            descricao.setText(instrucao.getDisabled());
        }

        // getPriority is used as a color resource id, resolved against the current theme.
        tela.setBackgroundColor(getResources().getColor(instrucao.getPriority(), getContext().getTheme()));
    }
}
