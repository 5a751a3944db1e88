package app.parking.ticket;

/**
 * Callback for the payment flow. One method carries the chosen payment details, the other the
 * outcome.
 */
public interface PaymentCallback {
    void onPaymentDetails(String paymentMethod, String tokenCard, String securityCode, boolean securityFirst, String installments, String installmentsCash, String transactionSource, String origin, String device);
    void onPaymentResult(String netsUniqueId, boolean cancelable, String paymentMethod, String paymentMethodTitle, String ticketIdentification);
}
