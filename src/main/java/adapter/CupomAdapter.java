package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.ids.IdRes;
import app.ids.LayoutResources;
import br.com.ralratro.frameworkestacionamento.modelo.MBCupomEstacionamentoWPS;

import java.util.List;

/**
 * Rows of the parking coupons list: title, description and a "view" button. The button carries
 * its row's coupon as its tag and calls the listener given to setOnCupomClickListener; a tap on
 * the rest of the row is left to the list.
 */
public class CupomAdapter extends ArrayAdapter<MBCupomEstacionamentoWPS> {

	private View.OnClickListener onCupomClickListener;

	public CupomAdapter(Context context, List<MBCupomEstacionamentoWPS> cupons) {
		super(context, LayoutResources.itemCupomEstacionamento, android.R.id.text1, cupons);
	}

	public void setOnCupomClickListener(View.OnClickListener onCupomClickListener) {
		this.onCupomClickListener = onCupomClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		MBCupomEstacionamentoWPS cupom = getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(cupom.getTitulo());
		((TextView) view.findViewById(android.R.id.text2)).setText(cupom.getDescricao());
		View botaoVer = view.findViewById(IdRes.botaoVerCupom);
		botaoVer.setTag(cupom);
		botaoVer.setOnClickListener(onCupomClickListener);
		return view;
	}
}
