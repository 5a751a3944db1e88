/*
 * Shows the loyalty benefits as a list of card groups fetched from the server. onCreateView must
 * run first because it binds the list and the loading layout. onActivityCreated then starts the
 * download, but only when loyalty is active. While the request runs, only the loading layout is
 * visible. The ConnectionListener callbacks hide it and either fill the list or report the error,
 * and onDestroyView cancels any request still pending.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

import adapter.CardGroupAdapter;
import app.request.BaseRequestTask;
import app.request.BenefitCategoriesRequest;
import app.request.ConnectionListener;
import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;
import app.util.AnalyticsHelper;
import app.util.CardGroup;
import app.util.ShoppingSession;

import java.util.ArrayList;

public class BeneficiosFidelidadeFragment extends RalratroPlazaFragment implements ConnectionListener
{
	private ListView listView;
	private ArrayList<CardGroup> listaDeBeneficios;
	private RelativeLayout progressBarLayout;

	/**
	 * Holds the running request so onDestroyView can cancel it; it is cleared to null there.
	 */
	private BenefitCategoriesRequest conexao;

	/**
	 * Shows the loader before starting, so the list stays hidden until one of the callbacks runs;
	 * the request carries the session cookie from ShoppingSession.
	 */
	private void baixarBeneficios()
	{
		mostrarCarregando();

		conexao = new BenefitCategoriesRequest(this, ShoppingSession.getCookie(getActivity()));
		conexao.start();
	}

	private void esconderCarregando()
	{
		progressBarLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	private void mostrarCarregando()
	{
		progressBarLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	@Override
	public void conexaoRetornouComErro(BaseRequestTask request)
	{
		// A callback can arrive after the activity has gone or is finishing, so every view update
		// is skipped in that case.
		if (getActivity() != null && !getActivity().isFinishing())
		{

			esconderCarregando();

			// esconderCarregando just made the list visible; hiding it again leaves neither list
			// nor loader on screen after an error.
			listView.setVisibility(View.GONE);

			// Sessão inválida: avisa o usuário, desloga e volta ao início
			if (request.getError().getCode() == -401)
			{
				final AlertDialog.Builder avisoBuilder = new AlertDialog.Builder(getActivity()).setTitle(StringIds.titulo_sessao_expirada)
						.setMessage(StringIds.mensagem_sessao_expirada).setPositiveButton(android.R.string.ok, (di, i) -> irParaInicio(getContext())).setCancelable(false);

				avisoBuilder.show();
				// Logout happens as soon as the dialog is shown, not when OK is tapped; the dialog
				// cannot be cancelled, so OK, which calls irParaInicio, is the only way out.
				ShoppingSession.logout(requireContext());
			}
			else
			{
				final Snackbar snack = Snackbar.make(requireView(), StringIds.erro_carregar_beneficios, Snackbar.LENGTH_SHORT);
				snack.show();
			}
		}
	}

	@Override
	public void conexaoRetornouComSucesso(BaseRequestTask request)
	{
		if (getActivity() != null && !getActivity().isFinishing())
		{

			esconderCarregando();

			// The cast assumes the request result is an ArrayList of CardGroup.
			listaDeBeneficios = (ArrayList<CardGroup>) request.getResult();

			// An empty result hides the list, but the adapter is still set below in both cases.
			if(listaDeBeneficios.size() > 0)
			{
				listView.setVisibility(View.VISIBLE);
			}
			else
			{
				listView.setVisibility(View.GONE);
			}

			final CardGroupAdapter adapter = new CardGroupAdapter(getActivity(), listaDeBeneficios);

			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Starts from an empty list, so the field is non-null even when no download runs.
		listaDeBeneficios = new ArrayList<>();

		if(RalratroPlazaApplication.isFidelidadeAtiva())
		{
			baixarBeneficios();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View view = inflater.inflate(LayoutIds.fragment_beneficios_fidelidade, container, false);

		listView = (ListView) view.findViewById(android.R.id.list);
		listView.setScrollingCacheEnabled(false);

		progressBarLayout = view.findViewById(IdRes.progress_bar_layout);

		return view;
	}

	@Override
	public void onDestroyView()
	{
		// Cancels a request still in flight when the views go away and drops the reference.
		if (conexao != null)
		{
			conexao.cancel();
			conexao = null;
		}

		super.onDestroyView();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// The screen name is read from a string resource through the application context before it
		// is logged.
		AnalyticsHelper.logScreen(getActivity(), getActivity().getApplication().getString(StringIds.tela_beneficios_fidelidade));
	}
}
