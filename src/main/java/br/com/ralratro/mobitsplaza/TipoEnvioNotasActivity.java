/*
 * Lets the user send a purchase receipt, either as a camera photo or as an NF-e key read by the
 * LeitorNf QR reader. Photo mode checks camera permission, has the camera app write a fixed
 * "image.jpg" in the external pictures folder, then decodes a reduced copy in onActivityResult and
 * uploads it with ReceiptImageUploadRequest. QR mode passes the key from the reader callback to
 * ReceiptNfeRequest. Both requests answer through the ConnectionListener callbacks, which log an
 * analytics event and either finish the flow or show an error. When novoFluxo is set, the screen
 * shows the instructions once, opens the camera right away, previews the photo, and closes
 * whenever a launched screen is cancelled.
 */
package br.com.ralratro.mobitsplaza;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;

import app.account.ArrayIds;
import app.account.ColorIds;
import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;
import barcode.BarcodeResult;
import app.model.Stats;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.ReceiptImageUploadRequest;
import app.request.ReceiptNfeRequest;
import app.util.AnalyticsHelper;
import app.util.BitmapLoader;
import app.util.ShoppingSession;

import br.com.ralratro.mbleitornf.LeitorNf;
import br.com.ralratro.mbleitornf.LeitorNfCallback;

import java.io.File;
import java.util.ArrayList;

/**
 * Activity que exibe as possibilidades de envio de notas (foto da nota ou leitura do QR Code da NF-e)
 */
public class TipoEnvioNotasActivity extends BaseActivity implements ConnectionListener {

    protected ReceiptNfeRequest requisicaoNfe;
    protected ReceiptImageUploadRequest requisicaoFoto;
    /**
     * Read once from the application in onCreate; it selects the layout and the automatic camera
     * behavior.
     */
    protected boolean novoFluxo;

    /**
     * Holds this activity for use inside anonymous classes, where this would mean the inner
     * object.
     */
    private Activity atividade = this;
    private String chaveLeitor;
    /**
     * Remembers the chosen mode while the permission request is pending, so
     * onRequestPermissionsResult opens the right capture.
     */
    private Boolean modoQrCode = false;
    /**
     * Replaced by a newly shown dialog on each send; the callbacks call isShowing on it.
     */
    private ProgressDialog progresso;

    /**
     * Detaches and clears both requests so a late answer is not delivered after onDestroy, then
     * closes any visible dialog.
     */
    private void cancelarRequisicoes() {
        if (requisicaoFoto != null) {
            requisicaoFoto.detach();
            requisicaoFoto = null;
        }

        if (requisicaoNfe != null) {
            requisicaoNfe.detach();
            requisicaoNfe = null;
        }

        if(progresso != null && progresso.isShowing()){
            progresso.dismiss();
        }
    }

    /**
     * Only used in novoFluxo, the only flow where onCreate makes the preview view visible.
     */
    private void mostrarPreview(Bitmap imagem) {
        AppCompatImageView previewNotaF = findViewById(IdRes.previewNota);
        previewNotaF.setImageBitmap(imagem);
    }

    /**
     * The request is started before the dialog is shown; each call replaces both requisicaoFoto
     * and progresso.
     */
    private void enviarFoto(Bitmap imagem){
        requisicaoFoto = new ReceiptImageUploadRequest(this, imagem, ShoppingSession.getCookie(this));
        requisicaoFoto.startRequest();
        progresso = ProgressDialog.show(this, null, getString(StringIds.enviandoNota), true);
    }

    private void enviarNfe(String chave){
        requisicaoNfe = new ReceiptNfeRequest(this, chave, ShoppingSession.getCookie(this));
        requisicaoNfe.startRequest();
        progresso = ProgressDialog.show(this, null, getString(StringIds.enviandoNota), true);
    }

    /**
     * Builds three Stats entries from three parallel typed arrays, using Stats fields to carry the
     * data: total holds the index, available the icon resource, reserved the message resource,
     * disabled the color resource, and priority one shared color. The arrays need at least three
     * entries; a missing resource reads as 0. The result comes back under request code 105.
     */
    private void mostrarInstrucoes() {
        ArrayList<Stats> instructions = new ArrayList<>();
        TypedArray icons = getResources().obtainTypedArray(ArrayIds.instrucoesIcones);
        TypedArray messages = getResources().obtainTypedArray(ArrayIds.instrucoesMensagens);
        TypedArray colors = getResources().obtainTypedArray(ArrayIds.instrucoesCores);

        for (int i = 0; i < 3; i++) {
            Stats stats = new Stats();
            stats.setTotal(i);
            stats.setAvailable(icons.getResourceId(i, 0));
            stats.setReserved(messages.getResourceId(i, 0));
            stats.setDisabled(colors.getResourceId(i, 0));
            stats.setPriority(ColorIds.corInstrucao);
            stats.setEnabled(false);

            instructions.add(stats);
        }

        // TypedArrays are shared resources and must be recycled once read.
        icons.recycle();
        messages.recycle();
        colors.recycle();

        Intent i = new Intent(getApplicationContext(), RalratroPlazaApplication.getInstance().getCustomizedInstance(InstrucoesActivity.class).getClass());
        i.putExtra(InstrucoesActivity.EXTRA_INSTRUCOES, instructions);
        i.putExtra(InstrucoesActivity.EXTRA_CUSTOM_CONCLUIR, getString(StringIds.concluirInstrucoes));
        startActivityForResult(i, 105);
    }

    /**
     * When the screen was not started for a result, getCallingActivity is null, so it opens the
     * receipt list and forwards the reader key; otherwise it returns RESULT_OK to the caller.
     * Either way this screen finishes.
     */
    private void concluirEnvio() {
        if (getCallingActivity() == null) {
            String chaveLeitor = getIntent().getStringExtra("chave_leitor_mobile");
            Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getInstance().getCustomizedInstance(ListarNotasActivity.class).getClass());
            intent.putExtra("chave_leitor_mobile", chaveLeitor);
            startActivity(intent);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    private void pedirPermissaoCamera() {
        String[] permissoes = {Manifest.permission.CAMERA};
        // Request code 100 is the one onRequestPermissionsResult handles.
        ActivityCompat.requestPermissions(this, permissoes, 100);
    }

    /**
     * Without the permission, the capture waits for onRequestPermissionsResult, which uses
     * modoQrCode, so callers set that field first.
     */
    private void verificarPermissao(Boolean qrCode) {
        int permissao = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permissao != PackageManager.PERMISSION_GRANTED) {
            pedirPermissaoCamera();
            return;
        }
        abrirCaptura(qrCode);
    }

    /**
     * QR mode hands the reader the "chave_leitor_mobile" extra and sends each key it reports; the
     * listener is replaced on every call. Photo mode starts the camera app.
     */
    protected void abrirCaptura(boolean qrCode) {
        if (qrCode) {
            Intent it = getIntent();
            if (it != null) {
                String chaveGuid = it.getStringExtra("chave_leitor_mobile");
                LeitorNf leitor = LeitorNf.getInstance(atividade);
                leitor.setListener(new LeitorNfCallback() {
                    @Override
                    public void onMessage(String msg) {
                        Log.e("MBLeitor", String.format("completouLeituraComQrCode:%s", msg));
                        chaveLeitor = msg;
                        enviarNfe(chaveLeitor);
                    }
                });
                leitor.startReading(chaveGuid);
            }
        } else {
            // onActivityResult rebuilds this same path to read the photo, so both places must
            // agree on the folder and the file name.
            File filesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File imagePath = new File(filesDir, "image.jpg");

            Uri imageUri = FileProvider.getUriForFile(this, getString(StringIds.fileProviderAuthority), imagePath);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // The grant flags let the camera app write to the FileProvider URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            try {
                // Result code 100 is handled in onActivityResult; without a camera app the
                // snackbar is shown instead.
                startActivityForResult(intent, 100);
            } catch (ActivityNotFoundException error) {
                // Snack Bar to show error message that camera is not available
                Snackbar.make(findViewById(IdRes.layoutTipoEnvio), StringIds.cameraIndisponivel, Snackbar.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Acts only in novoFluxo: the first time it stores the flag with commit, which writes at once,
     * and shows the instructions; later times it goes straight to the photo capture. The old flow
     * waits for a button press.
     */
    protected void verificarExplicacao() {
        SharedPreferences prefs = getSharedPreferences(getString(StringIds.preferencias), MODE_PRIVATE);
        boolean primeiraVez = prefs.getBoolean("exibirExplicacao", true);
        if (primeiraVez && novoFluxo) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("exibirExplicacao", false);
            editor.commit();

            mostrarInstrucoes();
        } else if (novoFluxo) {
            // The assignment stores photo mode in modoQrCode and passes false.
            verificarPermissao(modoQrCode = false);
        }
    }

    /**
     * Dismisses the dialog and logs the same event as success with the failure value. Code -400
     * shows the server's message, -401 shows a session-expired dialog and logs out, and any other
     * code shows a generic send error.
     */
    @Override public void conexaoRetornouComErro(BaseRequestTask requisicao) {
        if(progresso.isShowing()) {
            progresso.dismiss();
        }
        Bundle params = new Bundle();
        params.putString("categoria", getString(StringIds.categoriaNotas));
        params.putString("sucesso", getString(StringIds.analyticsFalha));
        getAnalytics().logEvent("criar_item_concluido", params);
        if (requisicao.getError().getCode() == -400) {
            Snackbar.make(findViewById(IdRes.layoutTipoEnvio), requisicao.getError().getErrorMessage(), Snackbar.LENGTH_SHORT)
                    .show();
        } else if (requisicao.getError().getCode() == -401) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);

            dialog.setTitle(StringIds.tituloErro)
                    .setMessage(StringIds.mensagemSessaoExpirada)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            initPresenter(atividade);
                        }
                    }).show();
            // Runs as soon as the dialog is shown, before OK is pressed.
            ShoppingSession.logout(this);
        } else {
            Snackbar.make(findViewById(IdRes.layoutTipoEnvio), StringIds.erroEnvioNota, Snackbar.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask requisicao) {
        if(progresso.isShowing()) {
            progresso.dismiss();
        }
        Bundle params = new Bundle();
        params.putString("categoria", getString(StringIds.categoriaNotas));
        params.putString("sucesso", getString(StringIds.analyticsSucesso));
        getAnalytics().logEvent("criar_item_concluido", params);
        concluirEnvio();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked first, so in novoFluxo a cancelled result from any launched screen, instructions
        // or camera, closes this screen.
        if (resultCode == RESULT_CANCELED && novoFluxo) {
            finish();
        }
        else if (requestCode == 105) {
            if (resultCode == RESULT_OK) {
                // Instructions confirmed: go on to the photo capture, storing photo mode as well.
                verificarPermissao(modoQrCode = false);
            }
        }
        else if (requestCode == 100 ) {
            // The camera app reports only success; the photo itself is read back from the file it
            // wrote.
            if (resultCode == Activity.RESULT_OK) {
                File filesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                File imagePath = new File(filesDir, "image.jpg");
                String mImageCaptureUri = imagePath.getAbsolutePath();

                // Decoded with bounds of 1280 by 1280 so a full-size photo is not loaded into
                // memory before upload.
                Bitmap bitmap = BitmapLoader.decodeSampledBitmap(mImageCaptureUri, 1280, 1280);

                if (novoFluxo){
                    mostrarPreview(bitmap);
                }

                enviarFoto(bitmap);
            }
        }
        else if (requestCode == 1001 && resultCode == RESULT_CANCELED && data != null ) {
            // Reads the "Barcode" parcelable from the returned data and sends its value as the
            // NF-e key.
            BarcodeResult mbConfidence = data.getParcelableExtra("Barcode");
            enviarNfe(mbConfidence.valor);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        novoFluxo = RalratroPlazaApplication.isNovoFluxo();

        setContentView(LayoutIds.activityTipoEnvioNotas);

        // Runs after setContentView, so its snackbar finds the layout, and reads novoFluxo, which
        // must already be set.
        verificarExplicacao();

        // Created but not shown, so the callbacks can call isShowing before any send has happened.
        progresso = new ProgressDialog(this);
        // The old flow shows the option buttons, the new flow shows the preview; the hidden layout
        // is hidden in both.
        if(!novoFluxo){
            findViewById(IdRes.layoutFluxoAntigo).setVisibility(View.VISIBLE);
        } else {
            findViewById(IdRes.previewNota).setVisibility(View.VISIBLE);
        }
        findViewById(IdRes.layoutOcultoEnvio).setVisibility(View.GONE);

        Button alternativa1 = findViewById(IdRes.botaoQrCode);
        Button alternativa2 = findViewById(IdRes.botaoFoto);

        // Each button stores its mode before the permission check, so a granted permission later
        // opens the same capture.
        alternativa1.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                modoQrCode = true;
                verificarPermissao(modoQrCode);
            }
        });

        alternativa2.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                modoQrCode = false;
                verificarPermissao(modoQrCode);
            }
        });
    }

    @Override
    protected void onDestroy() {
        cancelarRequisicoes();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 100 belongs to this screen; other codes go to the superclass.
        if (requestCode != 100) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty result array, from an interrupted request, counts as a denial.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

            Snackbar.make(findViewById(android.R.id.content), StringIds.permissaoCameraNegada, Snackbar.LENGTH_LONG).show();
            return;
        }
        abrirCaptura(modoQrCode);
    }

    @Override protected void onResume() {
        super.onResume();

        // Logged on every resume, so returning from the camera or reader counts as another screen
        // view.
        AnalyticsHelper.logScreen(this, getString(StringIds.telaTipoEnvioNotas));
    }
}
