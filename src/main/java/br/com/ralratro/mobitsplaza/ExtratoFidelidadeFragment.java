/*
 * Builds the loyalty statement screen from a Customer created from the activity context, since the
 * fragment takes no arguments. onCreateView inflates the layout and passes it to preencherTela.
 * preencherTela adds one inflated row per loyalty entry, fills the balance, and then calls
 * preencherRodape for the plan, validity, expiration date and point totals. Every number is
 * formatted by the same DecimalFormat, which groups thousands and keeps at most two fraction
 * digits. The TextView fields only keep references to the views filled here.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import app.account.IdRes;
import account.LayoutIds;
import app.account.StringIds;
import app.model.Customer;
import app.model.Venue;

public class ExtratoFidelidadeFragment extends RalratroPlazaFragment {

    protected TextView saldo;
    protected TextView plano;
    protected TextView validade;
    protected TextView dataExpiracao;
    protected TextView saldoExpirar;

    protected TextView totalAcumulado;
    protected TextView totalExpirado;
    protected TextView totalUtilizado;

    private View preencherTela(View view) {
        
        // Placeholder used for the balance when the customer has none.
        String naoDisponivel = "-";
        Customer customer = new Customer(getActivity());
        // Grouping and decimal symbols come from the default locale. With US symbols, 1234.567
        // becomes "1,234.57", 1500 becomes "1,500" and 0 becomes "0".
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.##");
        LinearLayout linearLayoutItens = (LinearLayout) view.findViewById(IdRes.fidelityItemsLayout);
        ArrayList<Venue> loyaltyEntries = customer.getLoyaltyEntries();
        // A null list skips the rows entirely, and an empty list adds none. The balance and footer
        // are filled in both cases.
        if (loyaltyEntries != null) {
            Iterator<Venue> it = customer.getLoyaltyEntries().iterator();
            while (it.hasNext()) {
                Venue entry = it.next();
                // Each row is inflated without a parent and then appended to the items layout, so
                // rows appear in list order.
                View itemView = LayoutInflater.from(getActivity()).inflate(LayoutIds.itemFidelityStatement, (ViewGroup) null);
                TextView titleView = (TextView) itemView.findViewById(IdRes.fidelityItemTitle);
                // The title falls back to a string resource when the address is null or empty.
                if (entry.getAddress() != null && !entry.getAddress().isEmpty()) {
                    titleView.setText(entry.getAddress());
                } else {
                    titleView.setText(StringIds.noItemTitle);
                }
                // The detail line starts with the name. The separator, label and city are appended
                // only when the city is non-null, so name "A" with city "B" gives "A | <label> B".
                StringBuilder sb = new StringBuilder(entry.getName());
                if (entry.getCity() != null) {
                    sb.append(" | ");
                    sb.append(getString(StringIds.itemDetailLabel));
                    sb.append(" ");
                    sb.append(entry.getCity());
                }
                ((TextView) itemView.findViewById(IdRes.fidelityItemDetail)).setText(sb.toString());
                String pointsText = "-";
                TextView pointsView = (TextView) itemView.findViewById(IdRes.fidelityItemPoints);
                // The points column shows getLatitude() formatted, or "-" when it is null.
                if (entry.getLatitude() != null) {
                    pointsText = decimalFormat.format(entry.getLatitude());
                }
                pointsView.setText(pointsText);
                linearLayoutItens.addView(itemView);
            }
        }
        String balanceText = naoDisponivel;
        TextView balanceView = (TextView) view.findViewById(IdRes.fidelityBalance);
        this.saldo = balanceView;
        // With no current balance the view keeps "-".
        if (customer.getCurrentBalance() != null) {
            balanceText = decimalFormat.format(customer.getCurrentBalance());
        }
        balanceView.setText(balanceText);
        // The footer is filled after the rows and balance, using the same formatter and customer.
        preencherRodape(view, decimalFormat, customer);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here (false), because the fragment manager adds the returned
        // view to the container.
        return preencherTela(inflater.inflate(LayoutIds.fragmentFidelityStatement, container, false));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Protected, so a subclass can replace how the footer is filled. Unlike the balance, these
     * values are passed to the formatter directly, with no "-" fallback.
     */
    protected void preencherRodape(View view, DecimalFormat formatter, Customer customer) {
        this.plano = (TextView) view.findViewById(IdRes.fidelityPlan);
        this.plano.setText(customer.getModality());
        this.validade = (TextView) view.findViewById(IdRes.fidelityValidity);
        View linearLayoutValidade = view.findViewById(IdRes.fidelityValidityLayout);
        // A null or empty validity hides the whole validity row, not just its text.
        if (customer.getValidity() == null || customer.getValidity().isEmpty()) {
            linearLayoutValidade.setVisibility(View.GONE);
        } else {
            linearLayoutValidade.setVisibility(View.VISIBLE);
            this.validade.setText(customer.getValidity());
        }

        this.dataExpiracao = (TextView) view.findViewById(IdRes.fidelityExpirationDate);
        this.dataExpiracao.setText(customer.getExpirationDate());
        this.saldoExpirar = (TextView) view.findViewById(IdRes.fidelityExpiringBalance);
        // The expiring balance and the three totals below all use the formatter shared with the
        // rows.
        this.saldoExpirar.setText(formatter.format(customer.getExpiringBalance()));
        this.totalAcumulado = (TextView) view.findViewById(IdRes.fidelityTotalAccumulated);
        this.totalAcumulado.setText(formatter.format(customer.getAccumulatedPoints()));
        this.totalExpirado = (TextView) view.findViewById(IdRes.fidelityTotalExpired);
        this.totalExpirado.setText(formatter.format(customer.getExpiredPoints()));
        this.totalUtilizado = (TextView) view.findViewById(IdRes.fidelityTotalUsed);
        this.totalUtilizado.setText(formatter.format(customer.getUsedPoints()));
    }
}
