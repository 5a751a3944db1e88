/*
 * Sends events and screen views to listeners held by the parking framework singleton. Event
 * overloads fill missing arguments with null and pass through sendEventWithCoupon, which looks up
 * the applied coupon id. sendEventTracked then works out the client code and whether a card is
 * saved for the active parking type, and calls the analytics listener and, when a builder is
 * given, the Firebase listener. Screen calls resolve resource ids to strings and repeat the same
 * card lookup in sendScreenTracked.
 */
package app.parking.payment;

import android.content.Context;

import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;

public class ParkingAnalytics {
    public static void sendEvent(Context context, String category, String action, EventBuilder eventBuilder) {
        sendEventWithExtras(context, category, action, null, null, eventBuilder);
    }

    public static void sendEventWithLabel(Context context, String category, String action, String label, EventBuilder eventBuilder) {
        sendEventWithExtras(context, category, action, label, null, eventBuilder);
    }

    /**
     * On this path extraData2 and extraData3 are always null.
     */
    public static void sendEventWithExtras(Context context, String category, String action, String label, String extraData1, EventBuilder eventBuilder) {
        sendEventWithCoupon(context, category, action, label, extraData1, null, null, eventBuilder);
    }

    /**
     * The coupon id is the text of getIdCupom from the applied coupon, or null when none is
     * applied; it goes only to the analytics listener and leaves the builder's cupom_id key
     * untouched.
     */
    public static void sendEventWithCoupon(Context context, String category, String action, String label, String extraData1, String extraData2, String extraData3, EventBuilder eventBuilder) {
        String couponId = null;
        if (MBFrameworkEstacionamento.getInstance(context).getCupomEstacionamentoWPSAplicado() != null) {
            couponId = String.valueOf(MBFrameworkEstacionamento.getInstance(context).getCupomEstacionamentoWPSAplicado().getIdCupom());
        }

        sendEventTracked(context, category, action, label, extraData1, extraData2, extraData3, couponId, eventBuilder);
    }

    public static void sendEventTracked(Context context, String category, String action, String label, String extraData1, String extraData2, String extraData3, String couponId, EventBuilder eventBuilder) {
        // This outer check gates both listeners: with no analytics listener set, nothing reaches
        // the Firebase listener either, and the inner repeat of the check always passes.
        if (MBFrameworkEstacionamento.getInstance(context).getAnalyticsListener() != null) {
            String clientCode = null;
            boolean hasCard = false;

            MBFrameworkEstacionamento instance = MBFrameworkEstacionamento.getInstance(context);

            // Three separate ifs compare one value, so at most one branch runs; any other parking
            // type leaves clientCode null and hasCard false.
            if (instance.getEstacionamentoAtivado() == MBFrameworkEstacionamento.WPS) {
                clientCode = instance.getCodigoCliente();
                hasCard = !CardUtils.getWpsCardMasked(context, instance.getCodigoCliente()).isEmpty();
            }
            if (instance.getEstacionamentoAtivado() == MBFrameworkEstacionamento.LINKC) {
                clientCode = instance.getCodigoCliente();
                hasCard = !CardUtils.getLinkCardMasked(context, instance.getCodigoCliente()).isEmpty();
            }

            if (instance.getEstacionamentoAtivado() == MBFrameworkEstacionamento.NEPOS) {
                clientCode = instance.getCodigoCliente();
                // The NEPOS lookup also needs the garage's parking id, so getMBGaragemNepos must
                // be non-null whenever NEPOS is active or this line throws.
                hasCard = !CardUtils.getNeposCardMasked(context, instance.getCodigoCliente(), instance.getMBGaragemNepos().getIdEstacionamento()).isEmpty();
            }

            if (MBFrameworkEstacionamento.getInstance(context).getAnalyticsListener() != null) {
                MBFrameworkEstacionamento.getInstance(context).getAnalyticsListener().realizouEvento(category, action, label, hasCard, clientCode, extraData1, extraData2, extraData3, couponId);
            }

            if (MBFrameworkEstacionamento.getInstance(context).getFirebaseListener() != null && eventBuilder != null) {
                // Writes the card flag into the builder's bundle as yes or no text just before its
                // name and params go to Firebase; sending the same builder again overwrites that
                // key.
                eventBuilder.setCardSaved(hasCard);
                MBFrameworkEstacionamento.getInstance(context).getFirebaseListener().realizouEvento(eventBuilder.getEventName(), eventBuilder.getParams());
            }
        }
    }

    /**
     * The first int becomes the screen name for the analytics listener and the second the tag for
     * Firebase.
     */
    public static void sendScreen(Context context, int screenId, int resId) {
        sendScreenTracked(context, context.getString(screenId), context.getString(resId), null, null);
    }

    /**
     * The int parameters are named in the opposite order to sendScreen, but the mapping is the
     * same: first int to screen name, second to tag, and cod travels as extraData1.
     */
    public static void sendScreenWithCode(Context context, int resId, int screenId, String cod) {
        sendScreenTracked(context, context.getString(resId), context.getString(screenId), cod, null);
    }

    public static void sendScreenNamed(Context context, String screenName, String screenTag) {
        sendScreenTracked(context, screenName, screenTag, null, null);
    }

    /**
     * Unlike sendEventTracked, the card lookup runs whether or not a listener is set, and each
     * listener is checked on its own, so Firebase still gets screenTag when the analytics listener
     * is null. The analytics listener gets screenName, while Firebase gets only the tag.
     */
    public static void sendScreenTracked(Context context, String screenName, String screenTag, String extraData1, String extraData2) {
        String clientCode = null;
        boolean hasCard = false;
        if (MBFrameworkEstacionamento.getInstance(context).getEstacionamentoAtivado() == MBFrameworkEstacionamento.WPS) {
            clientCode = MBFrameworkEstacionamento.getInstance(context).getCodigoCliente();
            hasCard = !CardUtils.getWpsCardMasked(context, MBFrameworkEstacionamento.getInstance(context).getCodigoCliente()).isEmpty();
        }
        if (MBFrameworkEstacionamento.getInstance(context).getEstacionamentoAtivado() == MBFrameworkEstacionamento.LINKC) {
            clientCode = MBFrameworkEstacionamento.getInstance(context).getCodigoCliente();
            hasCard = !CardUtils.getLinkCardMasked(context, MBFrameworkEstacionamento.getInstance(context).getCodigoCliente()).isEmpty();
        }
        if (MBFrameworkEstacionamento.getInstance(context).getEstacionamentoAtivado() == MBFrameworkEstacionamento.NEPOS) {
            clientCode = MBFrameworkEstacionamento.getInstance(context).getCodigoCliente();
            hasCard = !CardUtils.getNeposCardMasked(context, MBFrameworkEstacionamento.getInstance(context).getCodigoCliente(), MBFrameworkEstacionamento.getInstance(context).getMBGaragemNepos().getIdEstacionamento()).isEmpty();
        }

        if (MBFrameworkEstacionamento.getInstance(context).getAnalyticsListener() != null) {
            MBFrameworkEstacionamento.getInstance(context).getAnalyticsListener().exibiuTela(screenName, hasCard, clientCode, extraData1, extraData2);
        }

        if (MBFrameworkEstacionamento.getInstance(context).getFirebaseListener() != null) {
            MBFrameworkEstacionamento.getInstance(context).getFirebaseListener().exibiuTela(screenTag);
        }
    }
}
