/*
 * Validates and normalizes phone numbers into WhatsApp links. Both methods first keep only digits
 * and drop leading zeros. A 12 to 14 digit number starting with 55 is kept as is, and a 10 or 11
 * digit number gets the 55 prefix.
 */
package app.util;

/**
 * Provides helper methods to be used with WhatsApp
 */
public class WhatsAppHelper
{
    public static String toWhatsAppLink(String inputPhone)
    {
        return "https://wa.me/" + normalizePhone(inputPhone);
    }

    public static boolean isValidPhone(String inputPhone)
    {
        inputPhone = StringUtils.stripLeadingZeros(StringUtils.digitsOnly(inputPhone));

        // A number of 10 or 11 digits that already starts with 55 is still accepted by the next
        // check.
        if (inputPhone.length() == 12 || inputPhone.length() == 13 || inputPhone.length() == 14)
        {
            if (inputPhone.substring(0, 2).equals("55")) { return true; }
        }

        if (inputPhone.length() == 10 || inputPhone.length() == 11) { return true; }

        return false;
    }

    private static String normalizePhone(String inputPhone)
    {
        inputPhone = StringUtils.stripLeadingZeros(StringUtils.digitsOnly(inputPhone));

        if (inputPhone.length() == 12 || inputPhone.length() == 13 || inputPhone.length() == 14)
        {
            if (inputPhone.substring(0, 2).equals("55")) { return inputPhone; }
        }

        // Numbers without country code get Brazil's prefix
        if (inputPhone.length() == 10 || inputPhone.length() == 11)
        {
            // For example, "(11) 91234-5678" becomes 11912345678 and then 5511912345678.
            inputPhone = "55" + inputPhone;
            return inputPhone;
        }

        // Any other length yields an empty string, so the link ends right after the base address.
        return "";
    }
}
