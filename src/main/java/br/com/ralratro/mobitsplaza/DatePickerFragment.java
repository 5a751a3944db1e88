/*
 * Shows a themed date picker whose start date, minimum and maximum come from the host activity's
 * ClockSource. The chosen date is formatted as dd/MM/yyyy and passed back only when the host
 * accepts it.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import account.R;
import app.util.ClockSource;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;

/**
 * Mostra um seletor de data com base na configuração da atividade pai.
 */
public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    private ClockSource mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (ClockSource) activity;
        } catch (ClassCastException e) {
            // A host that does not implement ClockSource fails here with a ClassCastException.
            throw new ClassCastException(activity.toString() + " deve implementar FuncoesEstacionamento");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar cal = Calendar.getInstance();
        try {
            // If getCalendar throws, the picker starts on the current date instead.
            cal = mListener.getCalendar();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(getContext(), R.style.datePickerStyle);
        DatePickerDialog dialog = new DatePickerDialog(themeWrapper, this, year, month, day);
        // The minimum comes from getDateTime and the maximum from getStartDate. Dates outside that
        // range cannot be picked.
        dialog.getDatePicker().setMinDate(mListener.getDateTime().getTime());
        dialog.getDatePicker().setMaxDate(mListener.getStartDate().getTime());

        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int ano, int mes, int dia) {
        NumberFormat nf = new DecimalFormat("00");
        // DatePicker months are zero-based, hence mes + 1. For example, dia 5 and mes 2 give
        // "05/03/" followed by the year.
        String newText = nf.format(dia) + "/" + nf.format(mes + 1) + "/" + String.valueOf(ano);
        if (mListener.isValidDate(newText)) {
            mListener.setDateText(newText);
        }
    }
}
