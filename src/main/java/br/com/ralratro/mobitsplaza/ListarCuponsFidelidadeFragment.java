/*
 * Lists the client's loyalty coupons by reusing the list and click forwarding of
 * ListarCuponsFragment, with its own layout and a progress overlay. onActivityCreated starts a
 * LoyaltyCouponsRequest with the session cookie. On success the returned list is wrapped by
 * getCuponsAdapter and bound with listar. On error either the session is ended or a short Snackbar
 * is shown. onDestroyView detaches the pending request.
 */
package br.com.ralratro.mobitsplaza;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;

import app.model.Coupon;

import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.LoyaltyCouponsRequest;

import app.util.AnalyticsHelper;
import app.util.ShoppingSession;

public class ListarCuponsFidelidadeFragment extends ListarCuponsFragment implements ConnectionListener {

	/**
	 * Pending request, kept so onDestroyView can detach it.
	 */
	private LoyaltyCouponsRequest conexao;
	private RelativeLayout progressBarLayout;
	private ArrayList<Coupon> listaDeCupons;

	private void baixarCuponsFidelidade() {

		mostrarCarregando();

		conexao = new LoyaltyCouponsRequest(this, ShoppingSession.getCookie(getActivity()));
		conexao.startRequest();
	}

	/**
	 * Switches the overlay and the list together, so a caller that wants the list hidden must do
	 * so after this call, as both result handlers do.
	 */
	private void esconderCarregando() {
		progressBarLayout.setVisibility( View.GONE );
		lista.setVisibility( View.VISIBLE );
	}

	public void mostrarCarregando() {
		progressBarLayout.setVisibility( View.VISIBLE );
		lista.setVisibility( View.GONE );
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Replaces the parent's view creation entirely, so the parent's early listar call does not
		// happen here; the adapter is bound only after the request returns.
		final View view = inflater.inflate( LayoutIds.fragmentListarCuponsFidelidade, container, false);
		lista = (ListView) view.findViewById( android.R.id.list );
		lista.setScrollingCacheEnabled( false );
		progressBarLayout = (RelativeLayout) view.findViewById( IdRes.progressCuponsFidelidade );
		AnalyticsHelper.logScreen(getActivity(), (getActivity().getApplication().getString(StringIds.telaCuponsFidelidade)));

		return view;
	}



	@Override
	public void conexaoRetornouComErro(BaseRequestTask task) {
		if (!getActivity().isFinishing()) {
			esconderCarregando();
			// Hides the list again after esconderCarregando made it visible.
			lista.setVisibility(View.GONE);
			// -401: sessão expirada
			if (task.getError().getCode() == -401) {
				new AlertDialog.Builder(getContext())
						.setTitle(StringIds.tituloSessaoExpirada)
						.setMessage(StringIds.mensagemSessaoExpirada)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								irParaInicio(getContext());
							}
						})
						.setCancelable(false)
						.show();
				ShoppingSession.logout(requireContext());
			} else {
				Snackbar.make(requireView(), StringIds.erroCarregarCupons, Snackbar.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onDestroyView() {
		if (conexao != null) {
			conexao.detach();
			conexao = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.listaDeCupons = new ArrayList<Coupon>();
		baixarCuponsFidelidade();
	}

	@Override
	public void conexaoRetornouComSucesso(BaseRequestTask task) {
		if (!getActivity().isFinishing()) {
			esconderCarregando();
			// The result is expected to be an ArrayList of coupons; an empty list hides the list
			// view but still gets an adapter and is bound.
			listaDeCupons = (ArrayList<Coupon>) task.getResult();
			if (listaDeCupons.size() > 0) {
				lista.setVisibility(View.VISIBLE);
			} else {
				lista.setVisibility(View.GONE);

			}
			adapter = getCuponsAdapter(listaDeCupons);
			listar();
		}
	}

}
