/*
 * Collects analytics parameters for one named event into a Bundle under fixed keys, starting with
 * a category string resolved from a resource id. Most setters return the builder for chaining;
 * boolean setters store localized yes or no strings, and the IfPresent, IfNotEmpty and IfPositive
 * variants leave a key out on null, empty or non-positive input.
 */
package app.parking.payment;

import android.content.Context;
import android.os.Bundle;

import app.ids.ResourceIds;

public class EventBuilder {
    private final Context context;
    private final String eventName;
    private final Bundle params;

    public EventBuilder(Context context, String eventName, int categoryId) {
        this.context = context;
        this.eventName = eventName;
        this.params = new Bundle();
        // categoryId must be a string resource id, since getString throws when the id is not
        // found.
        this.params.putString("categoria", context.getString(categoryId));
    }

    /**
     * Returns void, so it cannot sit in a chain; ParkingAnalytics calls it right before handing
     * the bundle to the Firebase listener.
     */
    public void setCardSaved(boolean saved) {
        params.putString("cartao_credito_gravado", saved ?
                context.getString(ResourceIds.answerYes) : context.getString(ResourceIds.answerNo));
    }

    public EventBuilder setCouponId(String couponId) {
        // String.valueOf turns a null id into the text "null" instead of skipping the key.
        params.putString("cupom_id", String.valueOf(couponId));
        return this;
    }

    public EventBuilder setItemType(int typeId) {
        params.putString("item_tipo", context.getString(typeId));
        return this;
    }

    public EventBuilder setMessage(String message) {
        params.putString("mensagem", message);
        return this;
    }

    public EventBuilder setOption(boolean option) {
        params.putString("opcao", option ?
                context.getString(ResourceIds.answerYes) : context.getString(ResourceIds.answerNo));
        return this;
    }

    public EventBuilder setPlate(String plate) {
        params.putString("placa", plate);
        return this;
    }

    public EventBuilder setPromotionId(String promotionId) {
        params.putString("promocao_id", promotionId);
        return this;
    }

    public EventBuilder setSuccess(boolean success) {
        params.putString("sucesso", success ?
                context.getString(ResourceIds.answerYes) : context.getString(ResourceIds.answerNo));
        return this;
    }

    public EventBuilder setTicket(String ticket) {
        if (ticket != null) {
            params.putString("ticket", ticket);
        }
        return this;
    }

    public EventBuilder setMinimumValue(int value) {
        params.putInt("valor_minimo", value);
        return this;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * Hands out the live bundle, so later setter calls still change what a caller already holds.
     */
    public Bundle getParams() {
        return params;
    }

    /**
     * Empty strings are skipped here but not in setCouponId: "" leaves no cupom_id key, while "42"
     * stores "42".
     */
    public EventBuilder setCouponIdIfNotEmpty(String couponId) {
        return couponId != null && !couponId.isEmpty()
                ? setCouponId(couponId)
                : this;
    }

    public EventBuilder setPlateIfPresent(String plateNumber) {
        if (plateNumber != null) {
            setPlate(plateNumber);
        }
        return this;
    }

    public EventBuilder setPromotionIdIfPresent(String promotionId) {
        if (promotionId != null) {
            setPromotionId(promotionId);
        }
        return this;
    }

    /**
     * Repeats the null check setTicket already makes, so both calls give the same bundle.
     */
    public EventBuilder setTicketIfPresent(String ticket) {
        if (ticket != null) {
            setTicket(ticket);
        }
        return this;
    }

    /**
     * 0 or -5 adds nothing; 15 adds valor_minimo as the int 15, the only non-string value in the
     * bundle.
     */
    public EventBuilder setMinimumValueIfPositive(int minimumValue) {
        if (minimumValue > 0) {
            setMinimumValue(minimumValue);
        }
        return this;
    }
}
