/*
 * Renders the amount due on a parking ticket inside a compound LinearLayout, in one of four
 * layouts: a price breakdown, a rate-change discount, a promotion with a link, or a bare amount
 * with containerLayout hidden. The two public bind methods pick the layout from the ticket's
 * totals, its promotion and whether a coupon was passed, and bindPromocao also sets the banner,
 * footer, action button text and promo view. Each layout that writes valueView posts a line check,
 * which clamps long text to two lines and reveals expandButton; a click on that button lifts the
 * clamp. The constructor inflates the layout and looks up every child view.
 */
package br.com.ralratro.frameworkestacionamento.componente;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.ralratro.frameworkestacionamento.modelo.MBCupomEstacionamentoWPS;
import br.com.ralratro.frameworkestacionamento.modelo.PromocaoEstacionamentoWPS;

import model.ParkingTicket;

import app.parking.payment.CurrencyFormat;

import recursos.DrawableIds;
import recursos.ViewIds;
import app.ids.LayoutResources;
import app.ids.ResourceIds;

import androidx.appcompat.content.res.AppCompatResources;

public class ControleValorAPagarView extends LinearLayout {

    //region Elementos Layout
    private LinearLayout containerLayout, detailLayout;
    /**
     * amountView receives the amount in all four layouts, while valueView receives the promotion
     * or coupon title and is the only view whose line count is checked.
     */
    private TextView titleView, subtitleView, valueView, statusView, linkView, detailView, amountView;
    /**
     * Made visible only by adjustLines when valueView wraps past two lines; its tag then holds the
     * full line count.
     */
    private Button   expandButton;
    /**
     * bannerView and footerView are toggled only by bindPromocao, and isFooterVisible reports
     * footerView's state to callers.
     */
    private View bannerView, footerView;
    private View promoView;
    //endregion

    public ControleValorAPagarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    /**
     * Breakdown layout: price in titleView, the deduction text in subtitleView and the final value
     * in amountView, with link and detail rows hidden. A null price still clears titleView and
     * then hides detailLayout again, so the breakdown rows disappear while the amount and status
     * remain.
     */
    private void showPriceDetail(final String price, final String discount, final String amount, final String value, final boolean isCoupon) {
        containerLayout.setVisibility(VISIBLE);
        detailLayout.setVisibility(VISIBLE);
        titleView.setText(price);
        subtitleView.setText(amount);
        subtitleView.setVisibility(VISIBLE);
        amountView.setText(value);
        linkView.setVisibility(GONE);
        detailView.setVisibility(GONE);

        if (price == null) {
            detailLayout.setVisibility(GONE);
        }

        // A null or empty title falls back to the default promotion title resource, so valueView
        // never keeps the text of an earlier bind.
        if(discount != null && discount.isEmpty() == false) {
            valueView.setText(discount);
        }
        else {
            valueView.setText(ResourceIds.tituloPromocaoPadrao);
        }

        scheduleLineCheck();

        statusView.setVisibility(VISIBLE);
        // The status line tells whether a coupon is present; showPromotion hides statusView
        // instead of setting it.
        if (isCoupon) {
            statusView.setText(ResourceIds.statusComCupom);
        }
        else {
            statusView.setText(ResourceIds.statusSemCupom);
        }
    }

    /**
     * Rate-change layout: detailLayout and subtitleView are hidden instead of rewritten, leaving
     * only the title in valueView, the amount and the status.
     */
    private void showDiscountValue(final String title, final String amount, final boolean isCoupon) {
        containerLayout.setVisibility(VISIBLE);
        detailLayout.setVisibility(GONE);
        subtitleView.setVisibility(GONE);
        amountView.setText(amount);
        linkView.setVisibility(GONE);
        detailView.setVisibility(GONE);

        if(title != null && title.isEmpty() == false) {
            valueView.setText(title);
        }
        else {
            valueView.setText(ResourceIds.tituloPromocaoPadrao);
        }

        scheduleLineCheck();

        statusView.setVisibility(VISIBLE);
        if (isCoupon) {
            statusView.setText(ResourceIds.statusComCupom);
        }
        else {
            statusView.setText(ResourceIds.statusSemCupom);
        }
    }

    /**
     * Promotion layout: link and detail rows shown, status and subtitle hidden. Unlike the other
     * layouts it leaves detailLayout's visibility as the previous bind or reset set it.
     */
    private void showPromotion(final String price, final String discount, final String value, final boolean isCoupon) {
        containerLayout.setVisibility(VISIBLE);
        statusView.setVisibility(GONE);
        subtitleView.setVisibility(GONE);
        linkView.setVisibility(VISIBLE);
        detailView.setVisibility(VISIBLE);

        amountView.setText(value);
        titleView.setText(price);

        // The link wording depends only on coupon presence; setLinkAction decides whether the link
        // gets an icon and a click listener.
        if (isCoupon) {
            linkView.setText(ResourceIds.linkComCupom);
        }
        else {
            linkView.setText(ResourceIds.linkSemCupom);
        }

        if(discount != null && discount.isEmpty() == false) {
            valueView.setText(discount);
        }
        else {
            valueView.setText(ResourceIds.tituloPromocaoPadrao);
        }

        scheduleLineCheck();
    }

    /**
     * Writes only amountView and hides containerLayout, so valueView keeps its earlier text and no
     * line check is scheduled.
     */
    private void showMessage(final String message) {
        containerLayout.setVisibility(GONE);
        amountView.setText(message);
    }

    /**
     * Inflating with this as the root attaches the layout's views as children of this
     * LinearLayout, so every findViewById lookup below must follow the inflate call; a view of
     * another type under one of these ids fails the cast with ClassCastException.
     */
    private void initViews(final Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate(LayoutResources.controleValorAPagar, this);

        containerLayout = (LinearLayout) findViewById(ViewIds.containerLayout);
        detailLayout    = (LinearLayout) findViewById(ViewIds.detailLayout);
        titleView       = (TextView) findViewById(ViewIds.titleView);
        subtitleView    = (TextView) findViewById(ViewIds.subtitleView);
        valueView       = (TextView) findViewById(ViewIds.valueView);
        statusView      = (TextView) findViewById(ViewIds.statusView);
        linkView        = (TextView) findViewById(ViewIds.linkView);
        detailView      = (TextView) findViewById(ViewIds.detailView);
        amountView      = (TextView) findViewById(ViewIds.amountView);
        expandButton    = (Button) findViewById(ViewIds.expandButton);

        // Clicks go through onButtonClick to expandValue, which removes the two-line limit.
        expandButton.setOnClickListener(view -> {
            onButtonClick(view);
        });

        bannerView      = (View) findViewById(ViewIds.bannerView);
        footerView      = (View) findViewById(ViewIds.footerView);
        promoView = (View) findViewById(ViewIds.promoView);
    }

    private void onButtonClick(final View view) {
        expandValue();
    }

    /**
     * Example: a title that wraps to 5 lines gets maxLines 2, the button tag is set to 5 and
     * expandButton appears; a title of 2 lines only hides the button.
     */
    private void adjustLines() {
        final int lines = valueView.getLineCount();

        if (lines > 2) {
            valueView.setMaxLines(2);
            expandButton.setTag(lines);
            expandButton.setVisibility(VISIBLE);
        }
        else {
            expandButton.setVisibility(GONE);
        }
    }

    /**
     * getLineCount is only meaningful after the new text has been laid out, so the check is queued
     * on valueView's message queue instead of run at once.
     */
    private void scheduleLineCheck() {
        valueView.post(() -> {
            adjustLines();
        });
    }

    /**
     * The clamp comes back only when a later line check again finds more than two lines.
     */
    private void expandValue() {
        valueView.setMaxLines(Integer.MAX_VALUE);
        expandButton.setVisibility(GONE);
    }

    /**
     * Hides only the promo view and the breakdown rows; banner, footer, texts and the two-line
     * clamp keep their current state.
     */
    public void reset() {
        setPromoVisible(false);
        detailLayout.setVisibility(GONE);
    }



    /**
     * Chooses one layout per ticket in a fixed order: total at or below zero, coupon with
     * promotions enabled, rate-change promotion, positive remainder after discount, promotion
     * eligibility, then a plain amount. The first matching branch wins, so reordering the
     * conditions changes the layout a ticket gets. Any non-null cupom counts as a coupon, and its
     * title is read only when showPromo is true.
     */
    public void bindPromocao(final ParkingTicket ticket, final MBCupomEstacionamentoWPS cupom, final boolean showPromo) {
        final boolean isCoupon = cupom != null;

        // Clears any earlier two-line clamp so the posted line check measures the new title at
        // full length.
        valueView.setMaxLines(Integer.MAX_VALUE);

        //region Quitado
        if (ticket.getValorTotal() <= 0) {
            // With a total at or below zero only the amount to pay is shown; a positive discount
            // brings up the banner, and with no discount a rate-change promotion shows the footer
            // and promo view instead.
            showMessage(CurrencyFormat.formatCurrency(CurrencyFormat.centsToReais(ticket.getValorAPagar())));
            footerView.setVisibility(GONE);

            if(ticket.getValorDesconto() <= 0) {
                bannerView.setVisibility(GONE);

                // The button text follows coupon presence; promoView is switched on only from
                // GONE, so an INVISIBLE promoView stays invisible, and the same holds in every
                // later branch.
                if (ticket.getPromocao() != null && ticket.getPromocao().getTipoDesconto() != null && ticket.getPromocao().getTipoDesconto().equals(PromocaoEstacionamentoWPS.DESCONTO_MUDANCA_TARIFA)) {
                    if(isCoupon) {
                        footerView.setVisibility(VISIBLE);

                        ((Button)findViewById(ViewIds.actionButton)).setText(ResourceIds.botaoComCupom);
                        if(promoView.getVisibility() == GONE) {
                            promoView.setVisibility(VISIBLE);
                        }
                    }
                    else
                    {
                        footerView.setVisibility(VISIBLE);

                        ((Button)findViewById(ViewIds.actionButton)).setText(ResourceIds.botaoSemCupom);
                        if(promoView.getVisibility() == GONE) {
                            promoView.setVisibility(VISIBLE);
                        }
                    }
                }
            }
            else {
                bannerView.setVisibility(VISIBLE);
            }

            // Returning here keeps the later branches from overriding this layout.
            return;
        }
        //endregion

        if(showPromo == true && isCoupon == true) {
            // A coupon with promotions enabled takes precedence over any ticket promotion: the
            // coupon's title goes into valueView, with getValorOriginal as price and
            // getValorAPagar as value.
            showPromotion(CurrencyFormat.formatCurrency(CurrencyFormat.centsToReais(ticket.getValorOriginal())), cupom.getTitulo(), CurrencyFormat.formatCurrency(CurrencyFormat.centsToReais(ticket.getValorAPagar())), isCoupon);

            ((Button)findViewById(ViewIds.actionButton)).setText(ResourceIds.botaoComCupom);
            bannerView.setVisibility(GONE);
            footerView.setVisibility(VISIBLE);
        } else {
            // A rate-change promotion always shows the footer here, and promoView only when there
            // is no coupon.
            if (ticket.getPromocao() != null && ticket.getPromocao().getTipoDesconto() != null && ticket.getPromocao().getTipoDesconto().equals(PromocaoEstacionamentoWPS.DESCONTO_MUDANCA_TARIFA)) {

                showDiscountValue((ticket.getPromocao() != null ? ticket.getPromocao().getTitulo() : null), CurrencyFormat.formatCurrency(CurrencyFormat.centsToReais(ticket.getValorAPagar())), isCoupon);

                if(isCoupon)
                {
                    ((Button)findViewById(ViewIds.actionButton)).setText(ResourceIds.botaoComCupom);
                    bannerView.setVisibility(GONE);
                    footerView.setVisibility(VISIBLE);
                }
                else
                {
                    ((Button)findViewById(ViewIds.actionButton)).setText(ResourceIds.botaoSemCupom);
                    bannerView.setVisibility(GONE);
                    footerView.setVisibility(VISIBLE);
                    if(promoView.getVisibility() == GONE) {
                        promoView.setVisibility(VISIBLE);
                    }
                }
            }

            else if (ticket.getValorTotal()-ticket.getValorDesconto() > 0) {
                // Reached when the discount leaves something to pay: total 1000 with discount 200
                // gives 800 > 0, while total 1000 with discount 1000 gives 0 and falls through.
                // The subtitle shows getDescontoExibido with a leading minus sign.
                showPriceDetail(CurrencyFormat.formatCurrency(CurrencyFormat.centsToReais(ticket.getValorOriginal())), ticket.getPromocao() != null ? ticket.getPromocao().getTitulo() : null, "- " + CurrencyFormat.formatCurrency(CurrencyFormat.centsToReais(ticket.getDescontoExibido())), CurrencyFormat.formatCurrency(CurrencyFormat.centsToReais(ticket.getValorAPagar())), isCoupon);

                //region Cupom
                if (isCoupon) {
                    ((Button)findViewById(ViewIds.actionButton)).setText(ResourceIds.botaoComCupom);
                    bannerView.setVisibility(GONE);
                    footerView.setVisibility(VISIBLE);
                }
                //endregion

                else {
                    // Without a coupon the banner is shown and the footer hidden, but a promotion
                    // with a non-zero id overrides that just below, hiding the banner and showing
                    // the footer and promo view.
                    bannerView.setVisibility(VISIBLE);
                    footerView.setVisibility(GONE);

                    if(ticket.getPromocao() != null && ticket.getPromocao().getIdPromocao()!= 0) {
                        ((Button)findViewById(ViewIds.actionButton)).setText(ResourceIds.botaoSemCupom);
                        bannerView.setVisibility(GONE);
                        footerView.setVisibility(VISIBLE);
                        if(promoView.getVisibility() == GONE) {
                            promoView.setVisibility(VISIBLE);
                        }
                    }
                }
            }

            else if ((showPromo == true && (isCoupon || (ticket.getPromocao() != null && ticket.getPromocao().getIdPromocao() != 0 && ticket.getValorMinimo() != 0)))) {
                // Taken when promotions are enabled and either a coupon is present or the ticket's
                // promotion has a non-zero id and a non-zero minimum value.
                showPromotion(CurrencyFormat.formatCurrency(CurrencyFormat.centsToReais(ticket.getValorOriginal())), isCoupon ? cupom.getTitulo() : null, CurrencyFormat.formatCurrency(CurrencyFormat.centsToReais(ticket.getValorAPagar())), isCoupon);

                if(isCoupon)
                {
                    ((Button)findViewById(ViewIds.actionButton)).setText(ResourceIds.botaoComCupom);
                    bannerView.setVisibility(VISIBLE);
                    footerView.setVisibility(GONE);
                }
                else
                {
                    ((Button)findViewById(ViewIds.actionButton)).setText(ResourceIds.botaoSemCupom);
                    bannerView.setVisibility(GONE);
                    footerView.setVisibility(VISIBLE);
                    if(promoView.getVisibility() == GONE) {
                        promoView.setVisibility(VISIBLE);
                    }
                }
            }

            else {
                // Fallback showing only the amount: a positive discount brings up the banner;
                // otherwise the banner is hidden and, without a coupon, the footer and promo view
                // appear, so a coupon with no discount leaves both banner and footer hidden.
                showMessage(CurrencyFormat.formatCurrency(CurrencyFormat.centsToReais(ticket.getValorAPagar())));
                footerView.setVisibility(GONE);

                if(ticket.getValorDesconto() <= 0) {
                    bannerView.setVisibility(GONE);

                    if(isCoupon == false) {
                        footerView.setVisibility(VISIBLE);

                        ((Button)findViewById(ViewIds.actionButton)).setText(ResourceIds.botaoSemCupom);
                        if(promoView.getVisibility() == GONE) {
                            promoView.setVisibility(VISIBLE);
                        }
                    }
                }
                else {
                    bannerView.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Binding with no banner, footer or promo handling: a total at or below zero shows only the
     * amount, a rate-change promotion shows the discount layout, and anything else shows the
     * breakdown. Both of the last two put the fixed text "R$ 0,00" in amountView, the breakdown
     * uses getValorOriginal both as price and as the deducted amount, and valueView's clamp is not
     * reset first.
     */
    public void bindValorAPagar(final ParkingTicket ticket, final MBCupomEstacionamentoWPS cupom) {
        final boolean isCoupon = cupom != null;

        //region Quitado
        if (ticket.getValorTotal() <= 0) {
            showMessage(CurrencyFormat.formatCurrency(CurrencyFormat.centsToReais(ticket.getValorAPagar())));
            return;
        }
        //endregion

        if (ticket.getPromocao() != null && ticket.getPromocao().getTipoDesconto().equals(PromocaoEstacionamentoWPS.DESCONTO_MUDANCA_TARIFA)) {
            showDiscountValue(ticket.getPromocao().getTitulo(), "R$ 0,00", isCoupon);
        }
        else {
            showPriceDetail(CurrencyFormat.formatCurrency(CurrencyFormat.centsToReais(ticket.getValorOriginal())), ticket.getPromocao() != null ? ticket.getPromocao().getTitulo() : null, "- " + CurrencyFormat.formatCurrency(CurrencyFormat.centsToReais(ticket.getValorOriginal())), "R$ 0,00", isCoupon);
        }
    }

    /**
     * text is only tested, never displayed: non-empty text adds the link icon at the end of
     * linkView and installs the listener, while null or empty removes the icon but leaves any
     * listener set earlier in place.
     */
    public void setLinkAction(final String text, final OnClickListener onClickListener) {

        if(text != null && text.isEmpty() == false) {
            linkView.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(this.getContext(), DrawableIds.linkIcon), null);
            linkView.setOnClickListener(onClickListener);
        }
        else {
            linkView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public void setPromoVisible(final boolean isVisible) {
        if(isVisible) {
            promoView.setVisibility(VISIBLE);
        }
        else {
            promoView.setVisibility(GONE);
        }
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both give false; the answer reflects the last
     * bindPromocao call, since bindValorAPagar never touches the footer.
     */
    public boolean isFooterVisible() {
        return (footerView.getVisibility() == VISIBLE);
    }
}
