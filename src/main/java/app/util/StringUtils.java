/*
 * Static helpers for digit-only strings: a numeric check, digit extraction, leading-zero removal
 * and Brazilian real currency formatting.
 */
package app.util;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils
{
    public static boolean isNumeric(String str)
    {
        if (str == null) { return false; }
        Pattern pattern = Pattern.compile("[0-9]+");
        return pattern.matcher(str).matches();
    }

    public static String formatCurrency(double realValue)
    {
        NumberFormat formater = NumberFormat.getCurrencyInstance(new Locale("pt", "br"));
        String formattedValue = formater.format(realValue);

        return formattedValue;
    }

    public static String stripLeadingZeros(String input)
    {
        // The lookahead keeps one zero when the string is all zeros, so "000" gives "0" and "0012"
        // gives "12".
        return input.replaceFirst("^0+(?!$)", "");
    }

    public static String digitsOnly(String input)
    {
        return input.replaceAll("[^0-9]", "");
    }
}
