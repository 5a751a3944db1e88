/*
 * Converts integer cent amounts to reais and formats values as Brazilian real currency.
 */
package app.parking.payment;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Monetary formatting and unit-conversion helpers.
 */
public class CurrencyFormat {

    public static String centsToDecimalString(int amountCents) {
        // Uses double division and Double.toString, so 1050 gives "10.5", not "10.50".
        return String.valueOf(amountCents / 100.0);
    }

    public static String formatCurrency(double value) {
        return NumberFormat.getCurrencyInstance(new Locale("pt", "br")).format(value);
    }

    public static String formatBigDecimalCurrency(BigDecimal value) {
        return NumberFormat.getCurrencyInstance(new Locale("pt", "br")).format(value);
    }

    public static double centsToReais(int cents) {
        return cents / 100.0;
    }
}
