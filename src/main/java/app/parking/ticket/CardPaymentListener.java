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
}
