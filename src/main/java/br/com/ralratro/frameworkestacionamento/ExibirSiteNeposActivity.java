/*
 * Reuses the site viewer for the Nepos widget. It hides the root layout, replaces the WebView
 * client and runs two CountDownTimers. A 50 ms timer repeatedly injects a script that hides
 * elements with class "MuiSnackbar-root" and then restarts itself. A 5 s timer sets
 * exitDialogReady, after which back or up opens a confirmation dialog instead of leaving. Both
 * timers start in onResume and on each page start while resumed, and both are cancelled in onPause
 * and onDestroy. Navigating to the return address ends the activity with RESULT_OK.
 */
package br.com.ralratro.frameworkestacionamento;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.ids.IdRes;
import app.ids.ResourceIds;
import app.parking.payment.ParkingAnalytics;

/**
 * Exibe widget nepos.
 */

public class ExibirSiteNeposActivity extends ExibirSiteActivity {

    /**
     * Created lazily by startTimeoutTimer and null before the first onResume. Each restart cancels
     * the pending countdown and starts a fresh 5 s one.
     */
    private CountDownTimer timeoutTimer;

    private CountDownTimer snackbarHideTimer;

    /**
     * Set to true when timeoutTimer finishes and cleared in the dialog's cancel listener.
     * Restarting the timer does not clear it.
     */
    private boolean exitDialogReady;

    private AlertDialog exitDialog;

    private RelativeLayout rootLayout;

    /**
     * Builds a new dialog on every call and stores it so onDestroy can dismiss it. Confirming
     * finishes the activity. The negative button only closes the dialog and leaves exitDialogReady
     * true, so the next back or up shows the dialog again.
     */
    private void showExitDialog() {
        exitDialog =
                new MaterialAlertDialogBuilder(this)
                        .setTitle(ResourceIds.tituloDialogoSair)
                        .setMessage(ResourceIds.mensagemDialogoSair)
                        .setCancelable(false)
                        .setPositiveButton(ResourceIds.botaoConfirmarSair, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setNegativeButton(ResourceIds.botaoCancelarSair, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int id) {
                                // apenas fecha o diálogo
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                exitDialogReady = false;
                                // The dialog is only reachable after the timer has fired, so
                                // timeoutTimer is already non-null here.
                                timeoutTimer.start();
                            }
                        })
                        .create();
        exitDialog.show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning false after opening the dialog means the up navigation itself is not
        // performed.
        if (exitDialogReady) {
            showExitDialog();
            return false;
        }
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        if (exitDialogReady) {
            showExitDialog();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The root layout is hidden right after the base class has inflated the layout and started
        // the load.
        rootLayout = (RelativeLayout) findViewById(IdRes.idRootLayout);
        rootLayout.setVisibility(View.GONE);

        // Replaces the client installed by the base class after it has already called loadUrl.
        // Progress and button handling are repeated here, with timers and return-URL interception
        // added.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);

                updateNavButtons();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);

                // While resumed, every navigation restarts both timers, so confirmation arms only
                // after 5 s with no new page start.
                if (ExibirSiteNeposActivity.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    // A page start that arrives before resume, such as the initial load, skips the
                    // restart because onResume starts both timers anyway.
                    scheduleTimeoutTimer(ExibirSiteNeposActivity.this);
                    scheduleSnackbarHide(ExibirSiteNeposActivity.this);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // contains matches the return address anywhere in the URL, including inside query
                // parameters. The activity then returns RESULT_OK with an empty Intent and the
                // page is not loaded.
                if (url.contains("https://www.site-retorno.example/")) {
                    Intent data = new Intent();
                    setResult(Activity.RESULT_OK, data);

                    finish();
                    return true;
                }

                view.loadUrl(url);

                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        // A dialog still on screen is dismissed before destruction so its window does not outlive
        // the activity.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        if (snackbarHideTimer != null) {
            snackbarHideTimer.cancel();
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Cancelling here stops script injection and arming while in the background.
        // exitDialogReady keeps whatever value it had.
        if (snackbarHideTimer != null) {
            snackbarHideTimer.cancel();
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        ParkingAnalytics.sendScreenNamed(this, getString(ResourceIds.analyticsCategoriaSiteNepos), getString(ResourceIds.analyticsTelaSiteNepos));

        // Resuming restarts both timers, so after returning to the screen the 5 s countdown begins
        // again.
        startSnackbarHideTimer();
        startTimeoutTimer();
    }

    private void startSnackbarHideTimer() {
        if (snackbarHideTimer == null) {
            // esconde periodicamente os avisos (snackbars) exibidos pela página
            snackbarHideTimer = new CountDownTimer(50, 50) {
                @Override
                public void onFinish() {
                    String script = 
                            "javascript:for (let element of document.getElementsByClassName('MuiSnackbar-root')){ element.setAttribute('style', 'display:none'); }";

                    // The script's result is ignored (null callback). It just sets display:none on
                    // each matching element present at that moment.
                    webView.evaluateJavascript(script, null);

                    scheduleSnackbarHide(ExibirSiteNeposActivity.this);
                }

                @Override
                public void onTick(long l) {
                }
            };
        } else {
            snackbarHideTimer.cancel();
        }
        snackbarHideTimer.start();
    }

    private void startTimeoutTimer() {
        if (timeoutTimer == null) {
            // após o tempo sem nova navegação, voltar passa a pedir confirmação
            timeoutTimer = new CountDownTimer(5000, 5000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    exitDialogReady = true;
                }
            };
        } else {
            timeoutTimer.cancel();
        }
        timeoutTimer.start();
    }

    /**
     * Thin static wrappers that forward to the private restart methods, for callers holding the
     * activity reference.
     */
    public static void scheduleTimeoutTimer(ExibirSiteNeposActivity activity) {
        activity.startTimeoutTimer();
    }

    public static void scheduleSnackbarHide(ExibirSiteNeposActivity activity) {
        activity.startSnackbarHideTimer();
    }

}
