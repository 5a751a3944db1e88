package app.parking.ticket;

import android.app.Activity;

/**
 * Interface for payment form in order to handle
 * events necessary in the application logic.
 */
public interface CardPaymentListener {
   /**
    * Card fields arrive as plain strings. The brand is passed both as an int and by name.
    */
   void registerCard(String cardNumber, String owner, String expireDate, String cvv,
                     int brand, String brandName, String document);

   void startPayment(Activity activity);
   String getPaymentValue(String key);

   void savePaymentData(String key, String value);

   void onPaymentError(String errorType, String errorMessage);

   void updateCard(String card, String autoRecharge);

   /**
    * The Linkc screens report through these: a failed ticket query, a card saved by the gateway
    * (brand and last four digits), a completed payment (amount in cents), the host's permission to
    * pay (null lets the payment go on, any other text is shown and stops it) and a shown receipt.
    */
   void erroAoRealizarConsultaLinkc(String ticket, String mensagem);

   void onCardSaved(String brand, String lastDigits);

   void onPaymentCompleted(String transactionId, String authorizationCode, String paymentDate, String brand,
                           int value, String cardNumber, String permanenceId);

   String validatePayment(String ticket);

   void onReceiptDisplayed(Activity activity);
}
