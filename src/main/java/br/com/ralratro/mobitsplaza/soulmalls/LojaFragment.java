/*
 * Customises the mall's store page on top of the shared base fragment. It chooses the fallback
 * image, adds the store's special contact buttons, and hides the contact block when the store has
 * no phone, site, email or mobile number. These methods override base-class hooks, and loja and
 * contatosEspeciais are inherited.
 */
package br.com.ralratro.mobitsplaza.soulmalls;

import mallres.Ids;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;

import app.account.IdRes;
import app.account.LayoutIds;
import app.account.ResourceIds;
import app.account.StringIds;
import app.model.ContatoEspecial;

public class LojaFragment extends br.com.ralratro.mobitsplaza.LojaFragment {

  CardView contatosCard;
  LinearLayout contatosLayout;

  @Override
  protected void exibirImagemPadrao(ImageView imageView, ProgressBar progressBar) {
    if (loja.usaImagemPadraoAlternativa()) {
      imageView.setImageResource(ResourceIds.imagemPadraoAlternativa);
    } else {
      imageView.setImageResource(ResourceIds.imagemPadraoLoja);
    }
    imageView.setScaleType(ImageView.ScaleType.CENTER);
    progressBar.setVisibility(View.GONE);
  }

  @Override
  protected void preencherContatosEspeciais(View mainView) {
    // Each contact becomes an inflated button row appended to contatosEspeciais. That group is
    // then inserted at index 0, so it sits above the container's other children. Only the first
    // row gets a visible divider, and only when hasDivisoriaPrimeiraView allows it. With no
    // contacts, the lojaInformations card is hidden instead.
    if (loja.getContatosEspeciais() != null && !loja.getContatosEspeciais().isEmpty()) {
      LinearLayout linearLayout = mainView.findViewById(IdRes.contatosEspeciaisContainer);
      LayoutInflater inflater = LayoutInflater.from(getActivity());
      setContatosEspeciaisView();
      boolean divisoriaPrimeiraView = hasDivisoriaPrimeiraView();

      for (final ContatoEspecial contato : loja.getContatosEspeciais()) {
        View view = inflater.inflate(LayoutIds.itemContatoEspecial, null);
        if (divisoriaPrimeiraView) {
          view.findViewById(IdRes.divisoria).setVisibility(View.VISIBLE);
          divisoriaPrimeiraView = false;
        }
        Button btnContato = view.findViewById(IdRes.botaoContato);
        btnContato.setText(contato.getNome());
        btnContato.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putString("categoria", truncarFirebase(getString(StringIds.categoriaAnalytics)));
            bundle.putString("item_nome", truncarFirebase(getString(StringIds.itemContatoEspecialAnalytics)));
            bundle.putString("url", truncarFirebase(contato.getUrl()));

            // Both handled types log an abrir_navegador event with the category, item name, URL
            // and browser kind. The browser type calls abrirUrlNavegador with the URL, the webview
            // type calls abrirUrl with the URL and the contact's name, and any other type does
            // nothing.
            switch (contato.getTipo()) {
              case "browser":
                bundle.putString("mini_browser", truncarFirebase(getString(StringIds.valorNavegadorExterno)));
                getmFirebaseAnalytics().logEvent("abrir_navegador", bundle);
                abrirUrlNavegador(contato.getUrl());
                break;
              case "webview":
                bundle.putString("mini_browser", truncarFirebase(getString(StringIds.valorMiniBrowser)));
                getmFirebaseAnalytics().logEvent("abrir_navegador", bundle);
                abrirUrl(contato.getUrl(), contato.getNome());
                break;
            }

          }
        });
        contatosEspeciais.addView(view);
      }
      linearLayout.addView(contatosEspeciais, 0);
    } else {
      contatosCard = mainView.findViewById(Ids.lojaInformations);
      contatosCard.setVisibility(View.GONE);
    }
  }

  @Override
  protected View preencherTelaComLoja(final View mainView) {

    contatosLayout = mainView.findViewById(Ids.lojaContatos);

    // TextUtils.isEmpty treats null and "" alike, so the block hides only when all four contact
    // fields are null or empty; the base implementation then fills the rest of the screen.
    if(TextUtils.isEmpty(loja.getTelefone()) && TextUtils.isEmpty(loja.getSite()) && TextUtils.isEmpty(loja.getEmail()) && TextUtils.isEmpty(loja.getCelular()))
            contatosLayout.setVisibility(View.GONE);
    else
          contatosLayout.setVisibility(View.VISIBLE);

    return super.preencherTelaComLoja(mainView);
  }


}
