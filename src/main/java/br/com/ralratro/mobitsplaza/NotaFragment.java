/*
 * Shows one purchase receipt (an Offer) as a page of the receipt pager. newInstance stores the
 * receipt in the arguments. onCreateView inflates the layout and binds every view.
 * onActivityCreated reads the receipt back, sets the status icon, text and color for the approved,
 * rejected or pending case, and calls preencheNota to reveal only the detail rows that have data.
 * decideFotoOuNavegador chooses between a button that opens the receipt's URL and an image of the
 * receipt loaded with Picasso. onActivityCreated relies on the view fields that onCreateView
 * assigns, so it must run after it.
 */
package br.com.ralratro.mobitsplaza;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import app.account.ColorIds;
import app.account.IdRes;
import resources.LayoutIds;
import app.account.ResourceIds;
import app.account.StringIds;
import app.model.Offer;
import app.request.BaseRequestTask;

public class NotaFragment extends RalratroPlazaFragment {

    private TextView data, status, loja, numeroNota, valor, dataCompra, chaveDeAcesso;
    private Button verNota;
    private ImageView imagemNota, imagemStatus;
    private LinearLayout layoutLoja, layoutDataCompra, layoutValor, layoutChaveAcesso, layoutNumeroNota,
            layoutDataValor, imagemErro;
    private Offer nota;

    /**
     * The image address is the request base URL with the receipt's image path appended directly,
     * with no separator added between them.
     */
    private void decideFotoOuNavegador(Offer notaFiscal) {
        // se a URL não estiver vazia, exibe o botão ver a nota
        if (!notaFiscal.getUrl().isEmpty()) {
            verNota.setVisibility(View.VISIBLE);
        } else { // caso contrário carrega a imagem da nota a partir do servidor

            imagemNota.setVisibility(View.VISIBLE);

            Picasso.get()
               .load(Uri.parse(
                       BaseRequestTask.getBaseUrl() + notaFiscal.getImagePath()))
               .into(imagemNota,
                       new Callback() {
                           @Override
                           public void onSuccess() {
                           }

                           @Override
                           public void onError(Exception e) {
                               // On a load failure the image view is hidden and the error layout
                               // is shown in its place. Success needs no change, because the image
                               // view was already made visible.
                               imagemNota.setVisibility(View.GONE);
                               imagemErro.setVisibility(View.VISIBLE);

                           }
                       });

        }
    }

    /**
     * The key "EXTRA" must match the one read in onActivityCreated. A one-entry Bundle is enough
     * because only the receipt is stored.
     */
    public static final NotaFragment newInstance(final Offer nota) {
        NotaFragment notaFragment = new NotaFragment();
        Bundle arguments = new Bundle(1);
        arguments.putParcelable("EXTRA", nota);
        notaFragment.setArguments(arguments);
        return notaFragment;
    }

    /**
     * This method only ever makes rows visible and never hides them. Each row keeps the visibility
     * the layout gives it whenever its field is empty.
     */
    private void preencheNota(Offer encontrarNota) {
        if (!encontrarNota.getStoreName().isEmpty()) {
            layoutLoja.setVisibility(View.VISIBLE);
            loja.setText(encontrarNota.getStoreName());
        }

        // Price and purchase date share the layoutDataValor row. With both present, both halves
        // are shown; with only one, just its half is shown; with neither, the row is left as the
        // layout has it. A price of "10,00" is displayed as "R$ 10,00".
        if (!encontrarNota.getPrice().isEmpty() && !encontrarNota.getPurchaseDate().isEmpty()) {
            layoutDataValor.setVisibility(View.VISIBLE);
            layoutValor.setVisibility(View.VISIBLE);
            layoutDataCompra.setVisibility(View.VISIBLE);

            valor.setText("R$ " + encontrarNota.getPrice());
            // The purchase time is appended after a space only when it is present; otherwise only
            // the date is shown.
            if (!encontrarNota.getPurchaseTime().isEmpty()) {
                dataCompra.setText(encontrarNota.getPurchaseDate() + " " + encontrarNota.getPurchaseTime());
            } else {
                dataCompra.setText(encontrarNota.getPurchaseDate());
            }

        } else if (!encontrarNota.getPrice().isEmpty() && encontrarNota.getPurchaseDate().isEmpty()) {
            layoutDataValor.setVisibility(View.VISIBLE);
            layoutValor.setVisibility(View.VISIBLE);

            valor.setText("R$ " + encontrarNota.getPrice());

        } else if (encontrarNota.getPrice().isEmpty() && !encontrarNota.getPurchaseDate().isEmpty()) {
            layoutDataValor.setVisibility(View.VISIBLE);
            layoutDataCompra.setVisibility(View.VISIBLE);

            if (!encontrarNota.getPurchaseTime().isEmpty()) {
                dataCompra.setText(encontrarNota.getPurchaseDate() + " " + encontrarNota.getPurchaseTime());
            } else {
                dataCompra.setText(encontrarNota.getPurchaseDate());
            }
        }

        if (!encontrarNota.getAccessKey().isEmpty()) {
            layoutChaveAcesso.setVisibility(View.VISIBLE);
            String s = encontrarNota.getAccessKey();

            // Inserts a space before every fourth character and then trims the leading one.
            // "ABCDEFGHIJ" becomes " ABCD EFGH IJ" and then "ABCD EFGH IJ".
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                if ((i % 4) == 0) {
                    builder.append(" ");
                }
                builder.append(s.charAt(i));
            }
            chaveDeAcesso.setText(builder.toString().trim());
        }

        if (!encontrarNota.getInvoiceNumber().isEmpty()) {
            layoutNumeroNota.setVisibility(View.VISIBLE);
            numeroNota.setText(encontrarNota.getInvoiceNumber());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments nothing is filled in, and the views keep their inflated state.
        if (getArguments() != null) {
            nota = (Offer) getArguments().getParcelable("EXTRA");

            decideFotoOuNavegador(nota);

            // An approved receipt gets the approval icon, text and color, plus a date line that
            // adds the status reason through the approval detail string.
            if (nota.isApproved()) {
                imagemStatus.setImageResource(
                        ResourceIds.notaApprovedIcon);
                status.setText(getString(StringIds.notaApproved));
                status.setTextColor(getResources().getColor(ColorIds.notaApprovedStatus));
                data.setText(getString(StringIds.notaDate, nota.getDisplayDate() + " - "
                        + getString(StringIds.notaApprovedDetail, nota.getStatusReason())));
                preencheNota(nota);
            } else if (nota.getStatusReason() != null) {
                imagemStatus.setImageResource(
                        ResourceIds.notaRejectedIcon);
                status.setText(nota.getStatusText().toLowerCase(Locale.getDefault()));
                status.setTextColor(getResources().getColor(ColorIds.notaRejectedStatus));
                data.setText(getString(StringIds.notaDate, nota.getDisplayDate() + " - "
                        + getString(StringIds.notaRejectedDetail, nota.getStatusReason())));
                preencheNota(nota);
            } else {
                // When the receipt is neither approved nor given a reason, only the date line is
                // set, and the status views keep their layout values.
                data.setText(getString(StringIds.notaDate, nota.getDisplayDate()));
                preencheNota(nota);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves it to the fragment manager to add the view to the
        // container.
        View view = inflater.inflate(LayoutIds.fragmentNota, container, false);

        imagemNota = (ImageView) view.findViewById(IdRes.notaImagem);
        imagemStatus = (ImageView) view.findViewById(IdRes.notaImagemStatus);
        status = (TextView) view.findViewById(IdRes.notaStatus);
        data = (TextView) view.findViewById(IdRes.notaData);
        loja = (TextView) view.findViewById(IdRes.notaLoja);
        dataCompra = (TextView) view.findViewById(IdRes.notaDataCompra);
        valor = (TextView) view.findViewById(IdRes.notaValor);
        chaveDeAcesso = (TextView) view.findViewById(IdRes.notaChaveAcesso);
        numeroNota = (TextView) view.findViewById(IdRes.notaNumero);
        layoutLoja = (LinearLayout) view.findViewById(IdRes.notaLayoutLoja);
        layoutDataCompra = (LinearLayout) view.findViewById(IdRes.notaLayoutDataCompra);
        layoutValor = (LinearLayout) view.findViewById(IdRes.notaLayoutValor);
        layoutChaveAcesso = (LinearLayout) view.findViewById(IdRes.notaLayoutChaveAcesso);
        layoutDataValor = (LinearLayout) view.findViewById(IdRes.notaLayoutDataValor);
        layoutNumeroNota = (LinearLayout) view.findViewById(IdRes.notaLayoutNumero);
        imagemErro = (LinearLayout) view.findViewById(IdRes.notaImagemErro);
        verNota = (Button) view.findViewById(IdRes.botaoVerNota);

        // A click logs an "abrir_navegador" event with three resource strings, each passed through
        // truncarFirebase, and then opens the receipt URL with abrirUrlNavegador. nota is assigned
        // in onActivityCreated, which runs before the view can be clicked.
        verNota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Bundle bundle = new Bundle();
                bundle.putString("categoria", truncarFirebase(getString(StringIds.analyticsCategoryNota)));
                bundle.putString("mini_browser", truncarFirebase(getString(StringIds.analyticsMiniBrowser)));
                bundle.putString("item_nome", truncarFirebase(getString(StringIds.analyticsVerNota)));

                getmFirebaseAnalytics().logEvent("abrir_navegador", bundle);

                abrirUrlNavegador(nota.getUrl());
            }
        });

        return view;
    }
}
