/*
 * Shows a list of coupons and reports each tap to the host activity, which must implement
 * OnCupomSelecionadoListener or onAttach throws a ClassCastException. onCreate reads the coupons
 * and an optional preselected position from the fragment arguments and builds the adapter there.
 * listar does nothing until both the list view and the adapter exist, so it is called from
 * onCreate and again from onCreateView. The first onResume after an argument-driven onCreate
 * scrolls to the initial position once. Subclasses can supply their own data by setting adapter
 * and calling listar.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import app.account.LayoutIds;

import app.adapters.CouponAdapter;

import app.model.Coupon;

public class ListarCuponsFragment extends RalratroPlazaListFragment {



    /**
     * Read from the arguments and passed to every adapter that getCuponsAdapter builds.
     */
    protected boolean veioDaLoja;
    protected boolean escondeLoja = false;
    private OnCupomSelecionadoListener listener;
    protected ListView lista;
    /**
     * -1 when the arguments give no position.
     */
    private int posicaoInicial;
    /**
     * True only between an onCreate with arguments and the first onResume after it.
     */
    private boolean primeiraVezResume;
    protected CouponAdapter adapter;

    protected CouponAdapter getCuponsAdapter(ArrayList<Coupon> cupons) {
        CouponAdapter couponAdapter = new CouponAdapter(getActivity(), cupons, veioDaLoja, escondeLoja);
        return couponAdapter;
    }

    /**
     * Binds the adapter and a click handler that forwards the tapped coupon, its position and the
     * adapter to the host listener.
     */
    public void listar() {
        if (lista != null && adapter != null) {

            lista.setAdapter(adapter);
            lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int posicao,
                                        long argId) {
                    Coupon item = ((Coupon) adapter.getItem(posicao));
                    listener.onCupomSelecionado(item, posicao, adapter);
                }
            });
        }
    }

    public interface OnCupomSelecionadoListener {
        public void onCupomSelecionado(Coupon cupom, int posicao, CouponAdapter adapter);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutIds.fragmentListarCupons, container, false);
        // The list is stored in the field lista and bound to the adapter if one already
        // exists.
        lista = (ListView) view.findViewById(android.R.id.list);
        lista.setNestedScrollingEnabled( true );
        lista.setScrollingCacheEnabled( false );
        listar();
        return view;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            listener = (OnCupomSelecionadoListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCupomSelecionadoListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            ArrayList<Coupon> cupons = args.getParcelableArrayList("cupons");
            veioDaLoja = args.getBoolean("veioDaLoja");
            posicaoInicial = args.getInt("posicaoInicial", -1);
            adapter = getCuponsAdapter(cupons);
            // Example: posicaoInicial 3 marks item 3 in the adapter here, and onResume scrolls to
            // it.
            if (posicaoInicial != -1) {
                adapter.setSelectedPosition(posicaoInicial);
            }
            primeiraVezResume = true;
            listar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scrolls only on the first resume, so coming back from another screen keeps the user's
        // scroll position.
        if (primeiraVezResume) {
            setSelection(posicaoInicial);
            primeiraVezResume = false;
        }
    }

}
