/*
 * Modal dialog with three choices about the offers alert. Accept and decline both turn
 * MOSTRAR_ALERTA_FULLLAB off and store aceitarOfertasGerais as true or false. Accept also asks the
 * host activity to check Bluetooth and location. Later only stores a timestamp under
 * MAIS_TARDE_ALERTA and leaves both flags unchanged.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import br.com.ralratro.mobitsplaza.componente.ButtonCustomFont;

import app.fulllab.FullLabUtil;
import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;
import app.util.AnalyticsHelper;

public class AlertaFullLabDialogFragment extends RalratroPlazaDialogFragment {

    /**
     * Lets the anonymous click listeners dismiss this fragment.
     */
    DialogFragment thisDialog = this;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View viewModal = inflater.inflate(LayoutIds.dialogAlertaFullLab, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        ButtonCustomFont buttonMaisTarde = viewModal.findViewById(IdRes.buttonMaisTarde);
        ButtonCustomFont buttonAceitar = viewModal.findViewById(IdRes.buttonAceitar);
        ButtonCustomFont buttonRecusar = viewModal.findViewById(IdRes.buttonRecusar);

        buttonRecusar.setOnClickListener(recusar());
        buttonMaisTarde.setOnClickListener(maisTarde());
        buttonAceitar.setOnClickListener(aceitar());

        builder.setView(viewModal);

        Dialog dialog = builder.create();
        // Taps outside the dialog do not close it; the three buttons close it through their
        // dismiss calls.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    private View.OnClickListener aceitar() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity is cast to DestaquesActivity, so this dialog must be shown
                // from that activity, or accepting throws ClassCastException.
                FullLabUtil.savePreference(getContext(), "MOSTRAR_ALERTA_FULLLAB", false);
                FullLabUtil.savePreference(getContext(), "aceitarOfertasGerais", true);
                ((DestaquesActivity) getActivity()).verificarBluetoothELocalizacao();
                thisDialog.dismiss();
            }
        };
    }

    private View.OnClickListener maisTarde() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes straight to the preferences file named by StringIds.preferencesName;
                // apply() saves in the background.
                SharedPreferences preferencias = getActivity().getSharedPreferences(getString(StringIds.preferencesName), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferencias.edit();

                editor.putString("MAIS_TARDE_ALERTA", FullLabUtil.getTimestamp());
                editor.apply();
                thisDialog.dismiss();
            }
        };
    }

    private View.OnClickListener recusar() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullLabUtil.savePreference(getContext(), "MOSTRAR_ALERTA_FULLLAB", false);
                FullLabUtil.savePreference(getContext(), "aceitarOfertasGerais", false);
                thisDialog.dismiss();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logScreen(getActivity(), getString(StringIds.screenAlertaFullLab));
    }

}
