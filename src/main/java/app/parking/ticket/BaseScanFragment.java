/*
 * Provides an abstract fragment for a screen where a number is typed or scanned; it inflates a
 * shared layout and menu and leaves the data work to subclasses. The order is fixed: onCreate
 * enables the options menu, onCreateView inflates the layout, and onViewCreated calls setupViews
 * and then loadData. The delete action is shown only while getFilterText is non-empty, and it asks
 * for confirmation before calling onDeleteConfirmed. The statement action hides the keyboard and
 * calls irParaExtrato. openBarcodeScanner starts BarcodeActivity with request code 1001, and a
 * matching result is passed to onBarcodeScanned.
 */
package app.parking.ticket;

import br.com.ralratro.mobitsplaza.BarcodeActivity;

import barcode.BarcodeResult;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.parking.payment.CardUtils;

import app.ids.IdRes;
import app.ids.LayoutResources;
import app.ids.MenuResources;
import app.ids.ResourceIds;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public abstract class BaseScanFragment extends Fragment {
    /**
     * Exibe o botão de excluir da ActionBar apenas quando há texto informado.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Example: "" hides the delete item and "1234" shows it; a null filter text leaves its
        // visibility as the menu resource set it.
        super.onPrepareOptionsMenu(menu);
        MenuItem delete = menu.findItem(IdRes.action_delete);
        if (getFilterText() != null) {
            boolean hasTypedNumber = !getFilterText().isEmpty();
            delete.setVisible(hasTypedNumber);
        }
    }

    /**
     * Receives the "Barcode" parcelable extra from the scanner result, which is null if the
     * scanner did not put that extra.
     */
    public abstract void onBarcodeScanned(BarcodeResult barcode);

    /**
     * Drives the delete item's visibility and supplies the number whose last four digits appear in
     * the delete confirmation.
     */
    public abstract String getFilterText();

    /**
     * Called only from the Yes button of the confirmation dialog.
     */
    public abstract void onDeleteConfirmed();

    public abstract void irParaExtrato();

    /**
     * Dispara a configuração das views para o usuario realizar as operações basicas da tela.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews runs before loadData, so loading can rely on the views already being
        // configured.
        setupViews();
        loadData();
    }

    public abstract void setupViews();

    public abstract void loadData();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment would not receive onCreateOptionsMenu or onPrepareOptionsMenu
        // calls.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutResources.fragment_base_scan, container, false);
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuResources.menu_base_scan, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == IdRes.action_extrato) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            // The keyboard is hidden before leaving for the statement screen, and in the branch
            // below before the confirmation dialog opens.
            imm.hideSoftInputFromWindow(requireView().getWindowToken(), 0);
            irParaExtrato();
            return true;
        } else if (id == IdRes.action_delete) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(requireView().getWindowToken(), 0);
            showConfirmDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * barcodeType is passed through as "BarcodeFormat"; the request code 1001 must match the check
     * in onActivityResult.
     */
    public void openBarcodeScanner(int barcodeType) {
        Intent intent = new Intent(requireContext(), BarcodeActivity.class);
        intent.putExtra("AutoFocus", true);
        intent.putExtra("UseFlash", false);
        intent.putExtra("BarcodeFormat", barcodeType);
        intent.putExtra("BarcodeMessage", getString(ResourceIds.barcode_message));
        intent.putExtra("GAScreenView", getString(ResourceIds.ga_screen_barcode));
        intent.putExtra("FBScreenView", getString(ResourceIds.fb_screen_barcode));
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 with result code 0 and non-null data reaches onBarcodeScanned; any
        // other result is ignored.
        if (requestCode == 1001 && resultCode == 0 && data != null) {
            onBarcodeScanned(data.getParcelableExtra("Barcode"));
        }
    }

    /**
     * The message is the confirm text, a space, the last four digits of getFilterText and "?". The
     * dialog cannot be cancelled, so the user must pick Yes or No, and No only closes it.
     */
    private void showConfirmDialog() {
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(getContext())
                .setTitle(ResourceIds.delete_confirm_title)
                .setCancelable(false)
                .setMessage(getString(ResourceIds.delete_confirm_message) + " " + CardUtils.lastFourDigits(getFilterText()) + "?")
                .setPositiveButton(ResourceIds.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDeleteConfirmed();
                    }
                })
                .setNegativeButton(getString(ResourceIds.no), null);
        dialogBuilder.show();
    }

    /**
     * This dialog cannot be cancelled, so OK is the only way to close it.
     */
    public void showMessageDialog(String message) {
        new MaterialAlertDialogBuilder(getContext())
                .setTitle(ResourceIds.error_title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(ResourceIds.ok, null)
                .show();
    }

    /**
     * Unlike showMessageDialog, this dialog has no button and keeps the builder's default
     * cancelable setting, so it is closed with back or by tapping outside.
     */
    public void showErrorMessage(String message) {
        new MaterialAlertDialogBuilder(requireContext())
                .setTitle(ResourceIds.error_title)
                .setMessage(message)
                .show();
    }
}
