/*
 * Lets the user submit a promotion receipt either by scanning its QR code with LeitorNf or by
 * photographing it, and then uploads it with ReceiptUrlUpload or ReceiptImageUpload. modoEnvio (0
 * for QR, 1 for photo) is set before verificarPermissaoCamera runs; if the camera permission is
 * missing, the flow resumes in onRequestPermissionsResult. The photo path shows instructions once
 * per promotion (request 5), then the camera (request 6), which writes image.jpg that
 * enviarFotoNota reads back and downscales. An optional seller question collects textoNota before
 * either upload. Upload callbacks close the progress dialog, and on success they open the receipt
 * list and finish with RESULT_OK.
 */
package br.com.ralratro.easypromo;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;
import br.com.ralratro.mbleitornf.LeitorNf;
import br.com.ralratro.mbleitornf.LeitorNfCallback;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;

import api.request2.BaseHttpTask;
import api.request2.ReceiptImageUpload;
import api.request2.ReceiptUrlUpload;

import app.analytics.BundleBuilder;
import app.common.ArrayIds;
import app.common.AnalyticsActivity;
import app.common.Config;
import app.common.LayoutIds;
import app.common.ViewIds;

import instructions.InstrucaoItem;
import model.Promocao;

/**
 * 
 * Activity responsável por selecionar o tipo de envio da nota fiscal.
 * 
 */
public class TipoEnvioNotasActivity extends AnalyticsActivity implements BaseHttpTask.Listener {

    private Promocao promocao;
    /**
     * Set from the scanned code in processarCodigoLido and used as the payload of the next QR
     * upload.
     */
    private String chaveQrCode;

    /**
     * The upload tasks are kept so onDestroy can cancel any request still running.
     */
    private ReceiptUrlUpload envioQrCode;
    private ReceiptImageUpload envioFoto;
    private ProgressDialog progressDialog;

    /**
     * The seller answer sent with the upload. It starts empty, is replaced only by the ...ComTexto
     * methods and is not reset after a send.
     */
    private String textoNota = "";

    /**
     * 0 selects the QR reader and 1 selects the photo camera; any other value makes
     * verificarPermissaoCamera do nothing once permission is granted. The field starts at 0.
     */
    private int modoEnvio;

    /**
     * Both modes need the camera. When permission is missing, request code 100 is used, and
     * onRequestPermissionsResult calls this method again once it is granted.
     */
    private void verificarPermissaoCamera() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (modoEnvio == 0) {
                lerQrCodeLeitor();
            } else if (modoEnvio == 1) {
                abrirCameraFoto();
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
        }
    }

    private void enviarFotoNota() {

        BundleBuilder params = BundleBuilder.create(this)
                .putStringResource("categoria", Config.categoriaEventos)
                .putString("item_nome", promocao.getNome())
                .putStringResource("meio", Config.meioFoto);
        getAnalytics().logEvent("enviar_item_iniciado", params.build());

        mostrarProgresso();
        // The same file abrirCameraFoto gives the camera as its output, so this reads the photo
        // just taken.
        File image = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "image.jpg");
        // The photo is bounded to about 1280 pixels on each side before upload; see
        // carregarBitmapRedimensionado for how the sample size is chosen.
        Bitmap bitmap = carregarBitmapRedimensionado(image.getAbsolutePath(), 1280, 1280);
        // Passing this as the listener sends the result to onRequestSucceeded or onRequestFailed.
        envioFoto = new ReceiptImageUpload(this, this, promocao, bitmap);
        envioFoto.setSeller(textoNota);
        envioFoto.start();
    }

    private void enviarQrCode() {

        BundleBuilder params = BundleBuilder.create(this)
                .putStringResource("categoria", Config.categoriaEventos)
                .putString("item_nome", promocao.getNome())
                .putStringResource("meio", Config.meioQrCode);
        getAnalytics().logEvent("enviar_item_iniciado", params.build());

        mostrarProgresso();
        envioQrCode = new ReceiptUrlUpload(this, this, promocao, chaveQrCode);
        envioQrCode.setSeller(textoNota);
        envioQrCode.start();
    }

    private void lerQrCodeLeitor() {

        BundleBuilder params = BundleBuilder.create(this)
                .putStringResource("categoria", Config.categoriaEventos)
                .putString("item_nome", promocao.getNome())
                .putStringResource("meio", Config.meioQrCode);
        getAnalytics().logEvent("enviar_item", params.build());

        // LeitorNf is obtained as a shared instance, and its listener is replaced on every scan so
        // callbacks reach this activity.
        LeitorNf leitor = LeitorNf.getInstance(this);
        leitor.setListener(new LeitorNfCallback() {

            @Override
            public void onMessage(String message) {
                processarCodigoLido(message);
            }

            @Override
            public void onAction(LeitorNf.LeitorAcao action) {
                // Any reader action closes this screen when the promotion allows only one send
                // mode, because there are no other options to fall back to.
                if (isNotaUnica()) {
                    finish();
                }
            }
        });
        leitor.startReading(promocao.getLeitorMobileKey());
    }

    private void mostrarProgresso() {
        // Avoids stacking a second dialog over one already showing and skips showing one while the
        // activity is finishing.
        if ((progressDialog != null && progressDialog.isShowing()) || isFinishing()) {
            return;
        }
        progressDialog = ProgressDialog.show(this, null, getString(Config.mensagemProgresso), true);
        // The dialog cannot be dismissed by the user; it closes only in the request callbacks or
        // onDestroy.
        progressDialog.setCancelable(false);
    }

    private void abrirInstrucoes() {

        ArrayList<InstrucaoItem> instrucoes = new ArrayList<>();
        TypedArray iconesIds = null;
        String[] textoInstrucao = null;
        // Promotions that require proof of payment use the alternative icon and text arrays.
        if (promocao.isRequererComprovantePagamento()) {
            iconesIds = getResources().obtainTypedArray(ArrayIds.iconesInstrucoesAlternativas);
            textoInstrucao = getResources().getStringArray(ArrayIds.textosInstrucoesAlternativas);
        } else {
            iconesIds = getResources().obtainTypedArray(ArrayIds.iconesInstrucoes);
            textoInstrucao = getResources().getStringArray(ArrayIds.textosInstrucoes);
        }
        // Exactly the first three entries are used, so both arrays must hold at least three items.
        for (int i = 0; i < 3; i++) {
            InstrucaoItem instrucao = new InstrucaoItem();
            instrucao.setIcone(iconesIds.getResourceId(i, 0));
            instrucao.setTexto(textoInstrucao[i]);
            instrucao.setSelecionada(false);
            instrucoes.add(instrucao);
        }
        // The TypedArray is recycled once the icon ids have been copied out.
        iconesIds.recycle();
        Intent intent = new Intent(this, InstrucoesActivity.class);
        intent.putExtra(InstrucoesActivity.INSTRUCOES_EXTRA, instrucoes);
        intent.putExtra("promocao", promocao);
        // Request code 5 is handled in onActivityResult, where RESULT_OK continues to the camera.
        startActivityForResult(intent, 5);

    }

    private void abrirCameraFoto() {
        SharedPreferences preferencias
                = getSharedPreferences(getString(Config.nomePreferencias), Context.MODE_PRIVATE);
        // The key is per promotion: for id 42 it is "exibirInstrucoes42". The first call finds the
        // default true, stores false and shows the instructions. When they return RESULT_OK,
        // verificarPermissaoCamera reaches this method again, now reads false and opens the
        // camera.
        if (preferencias.getBoolean("exibirInstrucoes" + promocao.getId(), true)) {
            SharedPreferences.Editor editor = preferencias.edit();
            editor.putBoolean("exibirInstrucoes" + promocao.getId(), false);
            editor.apply();
            abrirInstrucoes();
        } else {

            BundleBuilder params = BundleBuilder.create(this)
                    .putStringResource("categoria", Config.categoriaEventos)
                    .putString("item_nome", promocao.getNome())
                    .putStringResource("meio", Config.meioFoto);
            getAnalytics().logEvent("enviar_item", params.build());

            File photo = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "image.jpg");
            // A FileProvider content URI and the read/write grant flags let the camera app write
            // the photo into this app's file.
            Uri photoUri = FileProvider.getUriForFile(this, getString(Config.autoridadeFileProvider), photo);
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                // Request code 6 is handled in onActivityResult.
                startActivityForResult(takePictureIntent, 6);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, Config.erroAbrirCamera, Toast.LENGTH_SHORT).show();
            } catch (SecurityException exception) {
                // A SecurityException is only logged, so the user gets no message in that case.
                Log.w("TipoEnvioNotas", "abrirCamera: ", exception);
            }
        }
    }

    private void abrirListaNotas() {
        Intent intent = new Intent(this, NotasActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing NotasActivity in the back stack and removes
        // the activities above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("promocao", promocao);
        startActivity(intent);
    }

    private boolean isNotaUnica() {
        return promocao.getEnvioVia() != Promocao.SendMode.TODOS;
    }

    private void fecharAposErroConexao(DialogInterface dialog, int which) {
        // Result code 401 tells the caller that the request was unauthorized.
        setResult(401, new Intent());
        finish();
    }

    /**
     * tipo uses the same codes as modoEnvio: 0 sends the QR code and 1 sends the photo. The dialog
     * cannot be cancelled, so only OK continues the flow.
     */
    private void mostrarDialogoEntrada(int tipo) {
        View inputView = getLayoutInflater().inflate(LayoutIds.dialogoTextoAdicional, null);
        final EditText editText = (EditText) inputView.findViewById(ViewIds.campoTextoAdicional);
        new AlertDialog.Builder(this)
                .setTitle(promocao.getPerguntaVendedorTitulo()).setMessage(promocao.getPerguntaVendedorMensagem()).setView(inputView)
                .setCancelable(false)
                .setPositiveButton(Config.botaoOk, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden before the upload starts, so it does not stay
                        // over the progress dialog.
                        imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);

                        if (tipo == 0) {
                            enviarQrCodeComTexto(editText.getText().toString());
                        } else if (tipo == 1) {
                            enviarFotoComTexto(editText.getText().toString());
                        }
                    }
                }).show();
    }

    /**
     * Carrega um bitmap a partir do caminho, realiza a compactação com base na largura e altura.</br>
     * Em seguida retorna o mesmo com a orientação da EXIF tag.
     */
    private Bitmap carregarBitmapRedimensionado(String pathArquivo, int maxWidth, int maxHeight) {
        // The file is decoded twice: first for its bounds only, then with the chosen sample size,
        // and the result is rotated to match its EXIF orientation.
        Bitmap resultado = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(pathArquivo, options);
        int height = options.outHeight;
        int width = options.outWidth;

        // RGB_565 uses two bytes per pixel and keeps no alpha channel, which reduces the memory
        // the photo takes.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        int inSampleSize = 1;
        // For a 4000x3000 photo with 1280 limits, the height gives round(3000/1280) = 2, but
        // 4000/2 = 2000 is still above 1280, so the width check replaces it with round(3.125) = 3.
        // The second check overrides the first rather than combining with it. BitmapFactory rounds
        // 3 down to 2, so the decode is 2000x1500.
        if (height > maxHeight) {
            inSampleSize = Math.round((float) height / (float) (maxHeight));
        }
        if (width / inSampleSize > maxWidth) {
            inSampleSize = Math.round((float) width / (float) maxWidth);
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;

        resultado = BitmapFactory.decodeFile(pathArquivo, options);


        // Any exception here, including a failed decode that left resultado null, is logged and
        // the unrotated result is returned.
        try {
            //Rotaciona o bitmap com base na EXIF Tag
            ExifInterface exif = new ExifInterface(pathArquivo);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            Matrix matrix = new Matrix();

            // Orientations other than the three rotations, such as mirrored ones, leave the matrix
            // as the identity.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }

            resultado = Bitmap.createBitmap(resultado, 0, 0, resultado.getWidth(), resultado.getHeight(), matrix, true);
        } catch (Exception e) {
            Log.e("TipoEnvioNotas", "obterBitmapDoArquivo: ", e);
        }

        return resultado;
    }

    /**
     * Called only for single-mode promotions; for a send mode that is neither FOTO nor QRCODE,
     * modoEnvio keeps its current value.
     */
    private void configurarModoEnvio() {
        if (promocao.getEnvioVia() == Promocao.SendMode.FOTO) {
            modoEnvio = 1;
        } else if (promocao.getEnvioVia() == Promocao.SendMode.QRCODE) {
            modoEnvio = 0;
        }

        verificarPermissaoCamera();
    }

    /**
     * A null code shows a read error and uploads nothing. Otherwise the code is stored, and the
     * seller question runs first if it is active.
     */
    private void processarCodigoLido(String codigo) {
        if (codigo != null) {
            chaveQrCode = codigo;
            if (promocao.isPerguntaVendedorAtiva()) {
                mostrarDialogoEntrada(0);
            } else {
                enviarQrCode();
            }
        } else {
            Toast.makeText(this, Config.erroLeituraQrCode, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Abre a câmera para tirar foto da nota fiscal.
     */
    public void abrirCameraFotoNota(View view) {
        // Bound to the photo option; the mode must be set before the permission check, which
        // dispatches on it.
        modoEnvio = 1;
        verificarPermissaoCamera();
    }

    /**
     * Bound to the QR option; sets mode 0 before the permission check.
     */
    public void abrirLeitorQrCode(View view) {
        modoEnvio = 0;
        verificarPermissaoCamera();
    }

    /**
     * Envia a foto da nota fiscal com o texto adicional informado.
     */
    public void enviarFotoComTexto(String textoAdicional) {
        // textoNota must be set before the upload is created, because enviarFotoNota copies it
        // into the task.
        textoNota = textoAdicional;
        enviarFotoNota();
    }

    /**
     * Envia o QR Code lido com o texto adicional informado.
     */
    public void enviarQrCodeComTexto(String textoAdicional) {
        textoNota = textoAdicional;
        enviarQrCode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Camera result: RESULT_OK goes through the optional seller question and then uploads; a
        // cancel closes the screen only in single mode.
        if (requestCode == 6) {
            if (resultCode == Activity.RESULT_OK) {
                if (promocao.isPerguntaVendedorAtiva()) {
                    mostrarDialogoEntrada(1);
                } else {
                    enviarFotoNota();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (isNotaUnica()) {
                    finish();
                }
            }
        } else if (requestCode == 5) {
            // Instructions result: RESULT_OK re-checks the permission, which now opens the camera;
            // a cancel finishes with RESULT_CANCELED in every mode.
            if (resultCode == Activity.RESULT_OK) {
                verificarPermissaoCamera();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityTipoEnvioNotas);
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        toolbar.setTitle(Config.tituloTipoEnvioNotas);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (getIntent() != null) {
            promocao = getIntent().getParcelableExtra("promocao");
            if (isNotaUnica()) {
                findViewById(ViewIds.opcoesTipoEnvio).setVisibility(View.GONE);
                // On recreation the camera, or its instructions, already open delivers its own result.
                if (savedInstanceState == null || promocao.getEnvioVia() != Promocao.SendMode.FOTO) {
                    configurarModoEnvio();
                } else {
                    // The photo mode is restored without reopening anything, so the pending camera
                    // or instructions result is handled as mode 1.
                    modoEnvio = 1;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Running uploads are cancelled and the progress dialog dismissed, so no callback or
        // window outlives the destroyed activity.
        if (envioFoto != null) {
            envioFoto.cancelRequest();
            envioFoto = null;
        }
        if (envioQrCode != null) {
            envioQrCode.cancelRequest();
            envioQrCode = null;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(findViewById(android.R.id.content), Config.permissaoCameraNegada,
                            Snackbar.LENGTH_LONG)
                            .show();
                    // Without the camera, a single-mode promotion has no way forward, so the
                    // screen closes.
                    if (isNotaUnica()) {
                        finish();
                    }
                } else {
                    // Calling the check again now passes and continues with the mode chosen before
                    // the prompt.
                    verificarPermissaoCamera();
                }

                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onRequestFailed(BaseHttpTask request) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (request.getError() instanceof ErroConexaoException) {
            ErroConexaoException erro = (ErroConexaoException) request.getError();
            // -400 shows the server's own message, -401 shows an unauthorized dialog that closes
            // with result 401, and any other code or error type shows the generic send error.
            if (erro.getCodigo() == -400) {
                Toast.makeText(this, erro.getMensagem(), Toast.LENGTH_SHORT).show();
            } else if (erro.getCodigo() == -401) {
                new AlertDialog.Builder(this)
                        .setTitle(Config.tituloErro)
                        .setMessage(Config.mensagemNaoAutorizado)
                        .setPositiveButton(Config.botaoOk, (dialog, which) -> fecharAposErroConexao(dialog, which))
                        .setCancelable(false)
                        .create()
                        .show();
            } else {
                Toast.makeText(this, Config.erroEnvioNota, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, Config.erroEnvioNota, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestSucceeded(BaseHttpTask request) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Each upload type logs its own completion event, then the receipt list opens and the
        // screen finishes with RESULT_OK.
        if (request instanceof ReceiptImageUpload) {

            BundleBuilder params = BundleBuilder.create(this)
                    .putStringResource("categoria", Config.categoriaEventos)
                    .putString("item_nome", promocao.getNome())
                    .putStringResource("meio", Config.meioFoto);
            getAnalytics().logEvent("enviar_item_concluido", params.build());

            abrirListaNotas();
            setResult(RESULT_OK);
            finish();
        } else if (request instanceof ReceiptUrlUpload) {

            BundleBuilder params = BundleBuilder.create(this)
                    .putStringResource("categoria", Config.categoriaEventos)
                    .putString("item_nome", promocao.getNome())
                    .putStringResource("meio", Config.meioQrCode);
            getAnalytics().logEvent("enviar_item_concluido", params.build());

            abrirListaNotas();
            setResult(RESULT_OK);
            finish();
        }
    }
}
