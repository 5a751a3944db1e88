/*
 * Shows one coupon received in the launching intent under "cupom". When the user adds it, the
 * screen logs an analytics event and returns the coupon to the caller with RESULT_OK. onCreate
 * sets the layout and title, reads the coupon and fills the views. onResume reports a screen view
 * every time the activity comes back to the front.
 */
package br.com.ralratro.frameworkestacionamento;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ids.IdRes;
import app.ids.LayoutResources;
import app.ids.ResourceIds;
import app.parking.payment.EventBuilder;
import app.parking.payment.ParkingAnalytics;
import app.parking.payment.ParkingEvents;
import app.parking.ticket.BaseActivity;

import br.com.ralratro.frameworkestacionamento.modelo.MBCupomEstacionamentoWPS;

import com.squareup.picasso.Picasso;

import com.squareup.picasso.Callback;

public class VerCupomActivity extends BaseActivity {

	public MBCupomEstacionamentoWPS cupom;
	
	/**
	 * Each optional field hides its view when its value is null or empty. The title instead keeps
	 * the layout's own text when missing.
	 */
	private void preencherCupom() {
		final ImageView logo = (ImageView) findViewById(IdRes.imagemCupom);
		final ProgressBar progressBar = (ProgressBar) findViewById(IdRes.progressoImagem);
		TextView txtTitulo = (TextView) findViewById(IdRes.tituloCupom);
		TextView txtDescricao = (TextView) findViewById(IdRes.descricaoCupom);
		TextView txtVencimento = (TextView) findViewById(IdRes.validadeCupom);
		
		// Picasso loads the image asynchronously over a transparent placeholder. The progress bar
		// is hidden in both the success and the error callback, so it stops either way.
		if (cupom.getUrlImagem() != null && !cupom.getUrlImagem().isEmpty()) {
			Picasso.get().load(
						Uri.parse(cupom.getUrlImagem()))
					.placeholder(android.R.color.transparent)
					.into(logo, new Callback() {
						@Override
						public void onError(Exception e) {
							progressBar.setVisibility(View.GONE);
						}
	
						@Override
						public void onSuccess() {
							progressBar.setVisibility(View.GONE);
						}
					});
		} else {
			// With no image URL, the whole image container is hidden rather than leaving an empty
			// space.
			findViewById(IdRes.containerImagem).setVisibility(View.GONE);
		}
		
		if (cupom.getTitulo() != null && !cupom.getTitulo().isEmpty()) {
			txtTitulo.setText(cupom.getTitulo());
		}
		if (cupom.getDescricao() != null && !cupom.getDescricao().isEmpty()) {
			txtDescricao.setText(cupom.getDescricao());
		} else {
			txtDescricao.setVisibility(View.GONE);
		}
		if (cupom.getDataFim() != null && !cupom.getDataFim().isEmpty()) {
			// The end date is inserted into the formatted string resource exactly as received,
			// with no date parsing.
			txtVencimento.setText(getString(ResourceIds.validadeAte, cupom.getDataFim()));
			txtVencimento.setVisibility(View.VISIBLE);
		} else {
			txtVencimento.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Takes a View so it can act as a click handler; v itself is not read.
	 */
	public void adicionarCupom(View v) {
		
		EventBuilder event = ParkingEvents.applyDiscount(VerCupomActivity.this, ResourceIds.aplicarCupom,
				cupom.getIdCupom());
		// The coupon id goes in as text through string concatenation, with the same id also
		// carried in the event.
		ParkingAnalytics.sendEventWithCoupon(VerCupomActivity.this,
				getString(ResourceIds.categoriaEvento), getString(ResourceIds.acaoEvento), null,
				null, null, "" + cupom.getIdCupom(), event);

		Intent intent = new Intent();
		// Returned under the same "cupom" key that onCreate reads, so the caller gets back the
		// coupon object it passed in.
		intent.putExtra("cupom", cupom);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activityVerCupom);
		
		setToolbarTitleRes(ResourceIds.tituloVerCupom);
		
		Intent intent = getIntent();
		if (intent != null) {
			// The coupon is read before preencherCupom because that method reads cupom's fields
			// directly.
			cupom = intent.getParcelableExtra("cupom");
			preencherCupom();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ParkingAnalytics.sendScreen(VerCupomActivity.this,
				ResourceIds.telaCupomCategoria, ResourceIds.telaCupomNome);
	}
}
