/*
 * Shows a card-expiry picker dialog with a month spinner and a year spinner, each starting with a
 * placeholder entry at position 0. The host activity must implement ValidadeCartaoDialogListener,
 * and onAttach captures it. onCreateDialog builds the lists and preselects any value passed under
 * the VALIDADE argument, then onResume installs the confirm handler. Confirming checks that both
 * spinners have left their placeholder, then notifies the host, which can read the choice through
 * getValidadeString.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.util.DateFormatter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;

public class ValidadeCartaoDialogFragment extends RalratroPlazaDialogFragment {
	/**
	 * Argument key for an existing expiry string used to preselect both spinners.
	 */
	public static String VALIDADE = "validade";

	private ValidadeCartaoDialogListener mListener;

	private Spinner comboMes;
	private Spinner comboAno;

	private String erro;

	private View view;

	/**
	 * Joins the two selected items with a slash, so month "03" gives "03/" followed by the chosen
	 * year; a placeholder's text would be joined as is, so the result is a month/year pair only
	 * once validadeComErro has passed.
	 */
	public String getValidadeString() {
		return comboMes.getSelectedItem() + "/" + comboAno.getSelectedItem();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A failed cast is rethrown with a message naming the host, so a host without the listener
		// fails as soon as the fragment attaches.
		try {
			mListener = (ValidadeCartaoDialogListener) activity;
		} catch (ClassCastException e) {
			// The hosting activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString() + " must implement ValidadeCartaoDialogListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(StringIds.validade_titulo));

		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();

		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		view = inflater.inflate(LayoutIds.dialog_validade_cartao, null);

		List<String> mesList = new ArrayList<String>();
		List<String> anoList = new ArrayList<String>();

		// Cria lista do combo com os meses
		mesList.add(getString(StringIds.mes_placeholder));

		// Pads single digits, so the month list after the placeholder runs "01" through "12", 13
		// entries in all.
		NumberFormat f = new DecimalFormat("00");
		for (int i = 1; i < 13; i++) {
			mesList.add(f.format(i));
		}

		// Cria lista do combo com os anos
		anoList.add(getString(StringIds.ano_placeholder));

		Calendar cal = Calendar.getInstance();
		int anoAtual = cal.get(Calendar.YEAR);

		// Covers the current year and the ten after it, which is 11 years plus the placeholder.
		for (int i = anoAtual; i <= anoAtual + 10; i++) {
			anoList.add(Integer.toString(i));
		}

		// Cria combo mes
		comboMes = (Spinner) view.findViewById(IdRes.combo_mes);
		ArrayAdapter<String> dataAdapterCard = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mesList);
		dataAdapterCard.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		comboMes.setAdapter(dataAdapterCard);

		// Cria combo ano
		comboAno = (Spinner) view.findViewById(IdRes.combo_ano);
		ArrayAdapter<String> dataAdapterBandeiraCard = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, anoList);
		dataAdapterBandeiraCard.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		comboAno.setAdapter(dataAdapterBandeiraCard);

		String validade = "";

		// Without arguments validade stays empty, and popularCombos then leaves both spinners on
		// the placeholder.
		if (getArguments() != null) {
			validade = getArguments().getString(VALIDADE);
		}
		popularCombos(validade);

		// The empty positive listener only makes the button exist; onResume replaces its click
		// handling.
		builder.setView(view)
				.setPositiveButton(StringIds.botao_confirmar, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

					}
				})
				.setNegativeButton(StringIds.botao_cancelar, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						ValidadeCartaoDialogFragment.this.getDialog().cancel();
					}
				});


		return builder.create();
	}

	/**
	 * Splits the expiry with DateFormatter and selects the first spinner entry whose text matches,
	 * ignoring case; a part with no match, or a ParseException, leaves that spinner on its current
	 * selection.
	 */
	private void popularCombos(String validade) {
		if (validade.equalsIgnoreCase("")) {
			return;
		}

		try {
			String mes = DateFormatter.getMes(validade);
			String ano = DateFormatter.getAno(validade);

			for (int i = 0; i < comboMes.getCount(); i++) {
				if (comboMes.getItemAtPosition(i).toString().equalsIgnoreCase(mes)) {
					comboMes.setSelection(i);
					break;
				}
			}

			for (int i = 0; i < comboAno.getCount(); i++) {
				if (comboAno.getItemAtPosition(i).toString().equalsIgnoreCase(ano)) {
					comboAno.setSelection(i);
					break;
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The button exists only once the dialog is shown, which is why this runs in onResume.
		// Setting the View listener directly stops AlertDialog from dismissing on its own, so an
		// invalid choice leaves the dialog open.
		final AlertDialog dialog = (AlertDialog) getDialog();
		Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Errors are shown in the dialog's own text view; only a valid choice reaches the
				// listener and dismisses the dialog.
				if (validadeComErro()) {
					TextView messageErro = (TextView) view.findViewById(IdRes.validade_erro);
					messageErro.setText(erro);
				} else {
					// Send the positive button event back to the host activity
					mListener.onValidadeSelected(ValidadeCartaoDialogFragment.this);
					dialog.dismiss();
				}
			}
		});
	}

	/* The activity that creates an instance of this dialog fragment must
	 * implement this interface in order to receive event callbacks.
	 * Each method passes the DialogFragment in case the host needs to query it. */
	public interface ValidadeCartaoDialogListener {
		public void onValidadeSelected(ValidadeCartaoDialogFragment dialog);
	}

	/**
	 * Position 0 is the placeholder in both spinners. With only the month missing the month
	 * message is used, and with only the year missing the year message; with both missing, a
	 * single combined message replaces the month one.
	 */
	private boolean validadeComErro() {
		boolean comErro = false;
		erro = "";

		if (comboMes.getSelectedItemPosition() == 0) {
			comErro = true;
			erro = getString(StringIds.erro_mes_validade);
		}

		if (comboAno.getSelectedItemPosition() == 0) {
			comErro = true;
			if (!erro.equalsIgnoreCase("")) {
				erro = getString(StringIds.erro_mes_ano_validade) ;
			} else {
				erro = getString(StringIds.erro_ano_validade);
			}
		}
		return comErro;
	}

}
