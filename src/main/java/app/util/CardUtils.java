/*
 * Stores and reads saved card data in SharedPreferences files kept per customer, and offers card
 * helpers such as brand detection, CVV length checks, hashing, AES-to-hex encryption and spinner
 * lookups. Each card kind uses its own file, named by a fixed prefix plus a uuid. Each file holds
 * the encrypted value under CARTAOCRIPTOGRAFADO and a masked form built by last4Digits under
 * CARTAOMASCARADO. The save, clear and get methods for one kind therefore have to use the same
 * prefix. migrateCard moves a card from the shared CARTAO file into the customer's CARTAOWPS file.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.util.Log;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Spinner;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.account.ArrayIds;
import app.model.Customer;

public class CardUtils {
    /**
     * Accepts between 13 and 19 digits and nothing else.
     */
    private static final Pattern CARD_NUMBER_PATTERN = Pattern.compile("^\\d{13,19}$");
    /**
     * Uppercase hex alphabet indexed by a 4-bit value; toHex reads two entries per byte.
     */
    protected static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * The masked form keeps only the last four digits: "1234567890123456" is stored as
     * "XXXX-XXXX-XXXX-3456". flag goes under BANDEIRACARTAO, which getLinkedCardBrand reads, and
     * brand goes under PORTADORCARTAO, which getLinkedHolder reads. apply writes asynchronously.
     */
    public static void saveLinkedCard(Context context, String uuid, String encrypted, String clearCard, String flag, String brand) {
        SharedPreferences.Editor editor = context.getSharedPreferences("CARTAO_LINKC" + uuid, Context.MODE_PRIVATE).edit();
        editor.putString("CARTAOCRIPTOGRAFADO", encrypted);
        editor.putString("CARTAOMASCARADO", "XXXX-XXXX-XXXX-" + last4Digits(clearCard));
        editor.putString("BANDEIRACARTAO", flag);
        editor.putString("PORTADORCARTAO", brand);
        editor.apply();
    }
    /**
     * Uses commit, which writes synchronously before returning, unlike the apply in
     * saveLinkedCard.
     */
    public static void saveOnePosCard(Context context, String uuid, String encrypted, String clearCard) {
        SharedPreferences.Editor editor = context.getSharedPreferences("CARTAONEPOS" + uuid, Context.MODE_PRIVATE).edit();
        editor.putString("CARTAOCRIPTOGRAFADO", encrypted);
        editor.putString("CARTAOMASCARADO", "XXXX-XXXX-XXXX-" + last4Digits(clearCard));
        editor.commit();
    }

    public static void saveNtkCard(Context context, String uuid, String encrypted, String clearCard) {
        SharedPreferences.Editor editor = context.getSharedPreferences("CARTAONTK" + uuid, Context.MODE_PRIVATE).edit();
        editor.putString("CARTAOCRIPTOGRAFADO", encrypted);
        editor.putString("CARTAOMASCARADO", "XXXX-XXXX-XXXX-" + last4Digits(clearCard));
        editor.commit();
    }

    /**
     * clear removes every key in this uuid's file, so the encrypted value and the masked form are
     * deleted together.
     */
    public static void clearLinkedCard(Context context, String uuid) {
        SharedPreferences.Editor editor = context.getSharedPreferences("CARTAO_LINKC" + uuid, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    public static void clearOnePosCard(Context context, String uuid) {
        SharedPreferences.Editor editor = context.getSharedPreferences("CARTAONEPOS" + uuid, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    public static void clearNtkCard(Context context, String uuid) {
        SharedPreferences.Editor editor = context.getSharedPreferences("CARTAONTK" + uuid, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * The uuid comes from a new Customer built from the context rather than from a parameter,
     * matching getWpsMaskedCard and migrateCard.
     */
    public static void clearWpsCard(Context context) {
        final Customer customer = new Customer(context);
        SharedPreferences.Editor editor = context.getSharedPreferences("CARTAOWPS"+customer.getUuid(), Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Replaces all existing input filters on the field with this single length filter.
     */
    public static void setMaxLength(EditText edit, int length) {
        final InputFilter[] FILTER = new InputFilter[1];
        FILTER[0] = new InputFilter.LengthFilter(length);
        edit.setFilters(FILTER);
    }

    /**
     * Turns each byte into two uppercase hex characters, so the output is always twice the byte
     * count; for example, byte 0xAF gives index 10 and then index 15, which is "AF".
     */
    private static String toHex(byte[] bytes) {
        final char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // The mask turns a negative byte into 0 to 255; without it, v >>> 4 on a sign-extended
            // value would index past the 16-entry table.
            final int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Joins the parts with no separator, so ("ab", "c") and ("a", "bc") hash the same. The SHA-1
     * hex comes from StringHelper and is lowercased.
     */
    public static String joinAndEncode(String... parts) {
        final StringBuilder joined = new StringBuilder();

        for (String aPart : parts)
            joined.append(aPart);

        return StringHelper.sha1Hex(joined.toString()).toLowerCase(new Locale("pt", "BR"));
    }

    /**
     * Appends the current epoch milliseconds and then the fixed text "42" to the key.
     */
    public static String appendTimestamp(String aKey) {
        return aKey + (new Date().getTime()) + "42";
    }

    /**
     * Encrypts with the provider's default transformation for "AES" and returns the ciphertext as
     * uppercase hex through toHex.
     */
    public static String encryptAes(String aKey, String aValue) {
        try {
            // The key bytes use the platform default charset, and their length must be valid for
            // AES (16, 24 or 32 bytes) or init throws.
            SecretKeySpec secretKey = new SecretKeySpec(aKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            return toHex(cipher.doFinal(aValue.getBytes()));
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Tests brand rules in a fixed order and returns the first label that matches both a prefix
     * rule and a length rule. Moving a branch can change results for overlapping prefixes.
     */
    public static String detectBrand(String cardNumber) {
        // Accepts any listed prefix followed by more digits, but the extra length check keeps only
        // 16-digit numbers.
        if (Pattern.compile("^((((636368)|(438935)|(504175)|(451416)|(636297)|(509040)|(509042)|(509043)|(509045)|(509046)|(509047)|(509048)|(509049)|(509050)|(509051)|(509052)|(509064)|(509066)|(509067)|(509068)|(509069)|(509074))\\d{0,10})|((5067)|(4576)|(4011))\\d{0,12})$")
                .matcher(cardNumber).find() && cardNumber.length() == 16) {
            return "ELO";
        } else if (Pattern.compile("^(606282\\d{10}(\\d{3})?)|(3841\\d{15})$")
                .matcher(cardNumber).find() && (cardNumber.length() == 16 || cardNumber.length() == 19)) {
            return "Hipercard";
        } else if (Pattern.compile("^((6011\\d{12})|(64[4-9]\\d{13})|(65\\d{14}))$")
                .matcher(cardNumber).find() && cardNumber.length() == 16) {
            return "DISCOVER";
        } else if (cardNumber.startsWith("4") && (cardNumber.length() == 13 || cardNumber.length() == 16)) {
            return "VISA";
        } else if (cardNumber.startsWith("50") && cardNumber.length() == 16) {
            return "AURA";
        } else if (cardNumber.startsWith("5") && cardNumber.length() == 16) {
            return "MASTERCARD";
        } else if ((cardNumber.startsWith("34") || cardNumber.startsWith("37")) && cardNumber.length() == 15) {
            return "AMEX";
        } else if (cardNumber.startsWith("35") && cardNumber.length() == 16) {
            return "JCB";
        } else if ((cardNumber.startsWith("301") || cardNumber.startsWith("305") || cardNumber.startsWith("36") || cardNumber.startsWith("38"))
                && (cardNumber.length() == 14 || cardNumber.length() == 16)) {
            return "DINERS";
        }
        // Returned for every number that matches no rule, including an empty string.
        return "INDETERMINADA";
    }


    /**
     * The first entry of the cardBrands array is always included first, then each indexed entry in
     * the order given. With brands [x0, x1, x2] and indexes {2, 5}, the result is [x0, x2]. Only
     * the upper bound is checked.
     */
    public static ArrayList<String> getBrandNames(Context context, int[] indexes) {
        final ArrayList<String> out = new ArrayList<>();

        String[] brands = context.getResources().getStringArray(ArrayIds.cardBrands);

        out.add(brands[0]);

        for (int i = 0; i < indexes.length; i++) {
            int index = indexes[i];

            if (index < brands.length) {
                out.add(brands[index]);
            }
        }

        return out;
    }

    /**
     * Each adapter item is cast to String, so the spinner's adapter must hold strings.
     */
    public static String[] getSpinnerItems(final Spinner spinner) {
        final Adapter adapter = spinner.getAdapter();
        final int n = adapter.getCount();
        final String[] items = new String[n];
        for (int i = 0; i < n; i++) {
            final String aItem = (String) adapter.getItem(i);
            items[i] = aItem;
        }
        return items;
    }

    /**
     * Matches case-insensitively against the cardBrands array. When nothing matches it returns 0,
     * the same as a match on the first entry.
     */
    public static int indexOfBrand(Context context, String item) {
        String[] flags = context.getResources().getStringArray(ArrayIds.cardBrands);
        for (int i = 0; i < flags.length; i++) {
            if (flags[i].equalsIgnoreCase(item)) {
                return i;
            }
        }
        return 0;
    }

    public static String getLocalIpAddress() {
        try {

            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {

                NetworkInterface intf = en.nextElement();

                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {

                    InetAddress inetAddress = enumIpAddr.nextElement();

                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }

        } catch (SocketException ex) {
            Log.e("getLocalIpAddress", ex.toString());
        }
        return "0.0.0.0";
    }

    /**
     * Sets the field's max length as a side effect, then requires the exact length: 4 for the AMEX
     * label (case-insensitive) and 3 for everything else. A 3-character entry under AMEX fails.
     */
    public static boolean validateCvvLength(EditText edtCvv, String bandeiraCartao) {
        // Sets 3 first so that switching away from the four-digit brand lowers the limit again.
        CardUtils.setMaxLength(edtCvv, 3);
        if ("AMEX".equalsIgnoreCase(bandeiraCartao)) {
            CardUtils.setMaxLength(edtCvv, 4);
            if (edtCvv.getText().length() != 4) {
                return false;
            }
        } else {
            if (edtCvv.getText().length() != 3) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs only when the shared CARTAO file holds an encrypted card. It reads all three values
     * before clearing that file.
     */
    public static void migrateCard(Context context) {
        final SharedPreferences preferences2 = context.getSharedPreferences("CARTAO", Context.MODE_PRIVATE);
        final String pCARTAOCRIPTOGRAFADO = preferences2.getString("CARTAOCRIPTOGRAFADO", "");
        if(!pCARTAOCRIPTOGRAFADO.isEmpty()) {
            final String pCARTAOMASCARADO = preferences2.getString("CARTAOMASCARADO", "");
            final String pBANDEIRACARTAO = preferences2.getString("BANDEIRACARTAO", "");
            // The shared file is cleared before the copy, so once this runs the values exist only
            // in the local variables and, if copied, in the target.
            preferences2.edit().clear().apply();
            final SharedPreferences preferences3 = context.getSharedPreferences("CARTAOWPS" + new Customer(context).getUuid(), Context.MODE_PRIVATE);
            // A card already in the customer's file is kept, and the migrated values are dropped.
            if(preferences3.getString("CARTAOCRIPTOGRAFADO", "").isEmpty()) {
                SharedPreferences.Editor editor = preferences3.edit();
                editor.putString("CARTAOCRIPTOGRAFADO", pCARTAOCRIPTOGRAFADO);
                editor.putString("CARTAOMASCARADO", pCARTAOMASCARADO);
                editor.putString("BANDEIRACARTAO", pBANDEIRACARTAO);
                editor.apply();
            }
        }
    }


    /**
     * Like the other getters here, it returns "" when the key or the file is absent.
     */
    public static String getLinkedCardBrand(Context context, final String uuid){
        final SharedPreferences preferences = context.getSharedPreferences("CARTAO_LINKC" + uuid, Context.MODE_PRIVATE);
        return preferences.getString("BANDEIRACARTAO", "");
    }

    public static String getNtkCardNumber(Context context, final String uuid){
        final SharedPreferences preferences = context.getSharedPreferences("CARTAONTK" + uuid, Context.MODE_PRIVATE);
        return preferences.getString("CARTAOCRIPTOGRAFADO", "");
    }

    public static String getLinkedCardNumber(Context context, final String uuid){
        final SharedPreferences preferences = context.getSharedPreferences("CARTAO_LINKC" + uuid, Context.MODE_PRIVATE);
        return preferences.getString("CARTAOCRIPTOGRAFADO", "");
    }

    public static String getOnePosCardNumber(Context context, final String uuid){
        final SharedPreferences preferences = context.getSharedPreferences("CARTAONEPOS" + uuid, Context.MODE_PRIVATE);
        return preferences.getString("CARTAOCRIPTOGRAFADO", "");
    }

    public static String getLinkedMaskedCard(Context context, final String uuid){
        final SharedPreferences preferences = context.getSharedPreferences("CARTAO_LINKC" + uuid, Context.MODE_PRIVATE);
        return preferences.getString("CARTAOMASCARADO", "");
    }

    public static String getOnePosMaskedCard(Context context, final String uuid){
        final SharedPreferences preferences = context.getSharedPreferences("CARTAONEPOS" + uuid, Context.MODE_PRIVATE);
        return preferences.getString("CARTAOMASCARADO", "");
    }

    public static String getNtkMaskedCard(Context context, final String uuid){
        final SharedPreferences preferences = context.getSharedPreferences("CARTAONTK" + uuid, Context.MODE_PRIVATE);
        return preferences.getString("CARTAOMASCARADO", "");
    }

    public static String getWpsMaskedCard(Context context){
        final Customer customer = new Customer(context);
        final SharedPreferences preferences = context.getSharedPreferences("CARTAOWPS" + customer.getUuid(), Context.MODE_PRIVATE);
        return preferences.getString("CARTAOMASCARADO", "");
    }

    public static String getLinkedHolder(Context context, final String uuid){
        final SharedPreferences preferences = context.getSharedPreferences("CARTAO_LINKC" + uuid, Context.MODE_PRIVATE);
        return preferences.getString("PORTADORCARTAO", "");
    }

    /**
     * Returns the input unchanged when it is shorter than four characters; a null input throws.
     */
    public static String last4Digits(String ccNumber) {
        if (ccNumber.length() < 4) {
            return ccNumber;
        }
        return ccNumber.substring(ccNumber.length() - 4);
    }

}
