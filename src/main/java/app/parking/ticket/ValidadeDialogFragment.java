/*
 * Collects a card expiry month and year through two dropdowns and hands the result to the host
 * activity, which must implement ValidadeDialogListener. onCreateDialog fills the month list with
 * 01 to 12 and the year list with the current year plus the next ten, each headed by a hint row,
 * and may prefill both from the "validade" argument. onResume replaces the positive button's
 * handler so that the dialog stays open while either field is empty. On valid input the listener
 * is called and can read getValidadeString, which maps the two-digit year label back to the full
 * year.
 */
package app.parking.ticket;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;

import app.ids.IdRes;
import app.ids.LayoutResources;
import app.ids.ResourceIds;

import app.parking.payment.DateUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ValidadeDialogFragment extends DialogFragment {

    private AutoCompleteTextView monthInput;
    private AutoCompleteTextView yearInput;
    private View dialogView;
    /**
     * When arguments are present, this key must hold a non-null string, since equalsIgnoreCase is
     * called on it directly.
     */
    public static String VALIDADE_KEY = "validade";
    /**
     * Position 0 is the hint row, so year label position k corresponds to yearValues position k-1.
     */
    private ArrayList<String> yearLabels;
    private ArrayList<String> yearValues;
    private String errorMessage;

    /**
     * Interface de resposta do dialog ao acionar o botão Confirmar
     */
    public interface ValidadeDialogListener {

        /**
         * Método chamado quando o usuário confirmar a data de validade.
         *
         * @param dialog - Instancia do dialogo.
         */
        void onValidadeConfirmed(ValidadeDialogFragment dialog);
    }

    private ValidadeDialogListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement the listener; otherwise attaching fails with a
            // ClassCastException naming the context.
            listener = (ValidadeDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ValidadeCartaoDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(ResourceIds.card_expiry_title));
        dialogView = getActivity().getLayoutInflater().inflate(LayoutResources.dialog_card_expiry, null);
        monthInput = dialogView.findViewById(IdRes.expiry_month_input);
        yearInput = dialogView.findViewById(IdRes.expiry_year_input);
        setupMonthDropdown();
        setupYearDropdown();

        if (getArguments() != null) {
            String validade = getArguments().getString(VALIDADE_KEY);
            if (!validade.equalsIgnoreCase("")) {
                // A value that DateUtils cannot split is only logged, and both fields stay empty.
                try {
                    String month = DateUtils.getExpiryMonth(validade);
                    String year = DateUtils.getExpiryYear(validade);
                    setMonthText(month);
                    setYearText(year);
                } catch (Exception e) {
                    Log.e("", "Erro ao recuperar mês e ano da validade passada como parametro");
                }
            }
        }

        // The positive handler here is a no-op; the real handler is set in onResume, when
        // getButton can return the dialog's button.
        builder.setView(dialogView)
                .setPositiveButton(ResourceIds.ok, (dialog, id) -> doNothing(dialog, id))
                .setNegativeButton(ResourceIds.cancel, (dialog, id) -> onCancelClicked(dialog, id));
        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The click listener is replaced so the dialog stays open while the input is invalid
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> onConfirmClicked(view));
    }

    private static void doNothing(DialogInterface dialog, int id) {
    }

    private void onConfirmClicked(View v) {
        // When validation fails, validadeComErro has already set the field errors, so nothing else
        // happens and the dialog stays open.
        if (validadeComErro()) {

        } else {
            // The listener runs before dismissal, so it can still read getValidadeString from the
            // inputs.
            listener.onValidadeConfirmed(this);
            getDialog().dismiss();
        }
    }

    private void onCancelClicked(DialogInterface dialog, int id) {
        getDialog().cancel();
    }

    private void onYearSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the hint row; picking it clears the field so validation treats the year as
        // missing.
        if (position == 0) {
            setYearText(null);
        }
    }

    private void onMonthSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the hint row; picking it clears the field so validation treats the month
        // as missing.
        if (position == 0) {
            setMonthText(null);
        }
    }

    private void setupYearDropdown() {
        yearLabels = new ArrayList<>();
        yearValues = new ArrayList<>();
        yearLabels.add(getString(ResourceIds.expiry_year_hint));

        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Builds eleven entries with labels showing the last two digits and values keeping all
        // four.
        for (int year = currentYear; year <= currentYear + 10; year++) {
            String fullYear = Integer.toString(year);
            yearLabels.add(fullYear.substring(fullYear.length() - 2));
            yearValues.add(Integer.toString(year));
        }

        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(getContext(), LayoutResources.dropdown_item, yearLabels);
        yearInput.setAdapter(adapter);
        yearInput.setOnItemClickListener((parent, view, position, id) -> onYearSelected(parent, view, position, id));
    }

    private void setupMonthDropdown() {
        ArrayList<String> data = new ArrayList<>();
        data.add(getString(ResourceIds.expiry_month_hint));

        // The "00" pattern zero-pads months, giving 01 through 12.
        NumberFormat f = new DecimalFormat("00");
        for (int i = 1; i < 13; i++) {
            data.add(f.format(i));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), LayoutResources.dropdown_item, data);
        monthInput.setAdapter(adapter);
        monthInput.setOnItemClickListener((parent, view, position, id) -> onMonthSelected(parent, view, position, id));
    }

    private void setYearText(String yearString) {
        // Passing false sets the text without filtering, so the dropdown does not pop open.
        this.yearInput.setText(yearString, false);
    }

    private void setMonthText(String monthString) {
        this.monthInput.setText(monthString, false);
    }

    private boolean validadeComErro() {
        boolean status = false;
        errorMessage = "";

        // Both fields are checked even when the first is empty, so both can show errors at once;
        // errorMessage keeps the year message in that case.
        if (monthInput.getText().length() == 0) {
            status = true;
            errorMessage = getString(ResourceIds.expiry_month_error);
            TextInputLayout expiryMonthLayout = dialogView.findViewById(IdRes.expiry_month_layout);
            expiryMonthLayout.setErrorEnabled(true);
            expiryMonthLayout.setError(errorMessage);
        }
        if (yearInput.getText().length() == 0) {
            status = true;
            errorMessage = getString(ResourceIds.expiry_year_error);
            TextInputLayout expiryYearLayout = dialogView.findViewById(IdRes.expiry_year_layout);
            expiryYearLayout.setErrorEnabled(true);
            expiryYearLayout.setError(errorMessage);
        }

        return status;
    }

    /**
     * Retorna a data de validade do cartão (formato MM/AAAA), informada pelo usuário.
     */
    public String getValidadeString() {
        String month = monthInput.getText().toString();
        String yearLabel = yearInput.getText().toString();
        // indexOf finds the label, and minus one skips the hint row. Example: the label at
        // position 3 maps to yearValues[2], the current year plus two, giving the month text, "/",
        // and that four-digit year.
        int index = yearLabels.indexOf(yearLabel) - 1;
        String year = yearValues.get(index);

        return month + "/" + year;
    }
}
