/*
 * Binds parking promotions to the two-line rows of the platform layout.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.ralratro.frameworkestacionamento.modelo.PromocaoEstacionamentoWPS;

import java.util.List;

/**
 * Rows of the parking promotions list: title and description.
 */
public class PromocaoAdapter extends ArrayAdapter<PromocaoEstacionamentoWPS> {

	public PromocaoAdapter(Context context, List<PromocaoEstacionamentoWPS> promocoes) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, promocoes);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ArrayAdapter reuses or inflates the row and fills text1 with toString. Both lines are
		// then overwritten with the title and the description.
		View view = super.getView(position, convertView, parent);
		PromocaoEstacionamentoWPS promocao = getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(promocao.getTitulo());
		((TextView) view.findViewById(android.R.id.text2)).setText(promocao.getDescricao());
		return view;
	}
}
