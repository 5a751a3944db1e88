/*
 * Stores and reads back saved payment cards in private SharedPreferences files, keyed by fixed
 * names. The LINKC and WPS flows use one file per plate, and the NEPOS flow uses one file per
 * city-plus-address pair. The save, clear and get methods of a flow only meet if they build the
 * same file name from the same arguments. Alongside these sit stateless helpers: SHA-1 hashes that
 * append the gateway password from the parking framework singleton, card brand detection by prefix
 * and length, a CVV length check on an EditText, and a local IPv4 lookup.
 */
package app.parking.payment;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.util.Log;
import android.widget.EditText;

import br.com.ralratro.frameworkestacionamento.MBFrameworkEstacionamento;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardUtils {

    public static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();
    private static final Pattern CARD_NUMBER_PATTERN = Pattern.compile("^\\d{13,19}$");

    public static void saveLinkCard(Context context, String placa, String encrypted, String num,
                                    String brand, String cardholder) {
        // A null plate still concatenates, so it opens a file whose name ends in "null" rather
        // than failing.
        SharedPreferences.Editor cardEditor = context.getSharedPreferences("CARTAOLINKC" + placa, Context.MODE_PRIVATE).edit();
        cardEditor.putString("CARTAOCRIPTOGRAFADO", encrypted);
        // Only the last four characters of num are kept, so "4111111111111111" is stored as
        // "XXXX-XXXX-XXXX-1111".
        cardEditor.putString("CARTAOMASCARADO", "XXXX-XXXX-XXXX-" + lastFourDigits(num));
        cardEditor.putString("BANDEIRACARTAO", brand);
        cardEditor.putString("PORTADORCARTAO", cardholder);
        // commit writes to disk synchronously and blocks the calling thread until the write
        // finishes.
        cardEditor.commit();
    }

    public static void saveNeposCard(Context context, String cidade, String endereco,
                                     String cardId, String token, String mascarado, String brand) {
        // The file name joins city and address with no separator, so ("ab", "c") and ("a", "bc")
        // open the same file.
        SharedPreferences cardSp =
                context.getSharedPreferences("CARTAONEPOS" + cidade + endereco, Context.MODE_PRIVATE);
        SharedPreferences.Editor cardEditor = cardSp.edit();

        cardEditor.putString("CARTAOTOKENIZATIONID", cardId);
        cardEditor.putString("CARTAOTOKEN", token);
        // The masked value is stored as passed, whereas the LINKC and WPS save methods rebuild it
        // from the last four characters.
        cardEditor.putString("CARTAOMASCARADO", mascarado);
        cardEditor.putString("BANDEIRACARTAO", brand);
        cardEditor.commit();
    }

    public static void saveWpsCard(Context context, String plate, String criptografado,
                                   String mascarado, String brand) {
        SharedPreferences cardSp =
                context.getSharedPreferences("CARTAOWPS" + plate, Context.MODE_PRIVATE);
        SharedPreferences.Editor cardEditor = cardSp.edit();
        cardEditor.putString("CARTAOCRIPTOGRAFADO", criptografado);
        // Only the last four characters of mascarado survive, so an already masked
        // "XXXX-XXXX-XXXX-1234" is rebuilt into the same string.
        cardEditor.putString("CARTAOMASCARADO", "XXXX-XXXX-XXXX-" + lastFourDigits(mascarado));
        cardEditor.putString("BANDEIRACARTAO", brand);
        cardEditor.commit();
    }

    public static void clearLinkCard(Context context, String placa) {
        SharedPreferences.Editor prefs =
                context.getSharedPreferences("CARTAOLINKC" + placa, Context.MODE_PRIVATE).edit();
        // clear removes every key in the file, and apply writes asynchronously; reads through the
        // same SharedPreferences see the cleared state at once.
        prefs.clear();
        prefs.apply();
    }

    public static void clearNeposCard(Context context, String cidade, String endereco) {
        SharedPreferences.Editor prefs =
                context.getSharedPreferences("CARTAONEPOS" + cidade + endereco, Context.MODE_PRIVATE).edit();
        prefs.clear();
        prefs.apply();
    }

    public static void clearWpsCard(Context context, String plate) {
        SharedPreferences.Editor prefs =
                context.getSharedPreferences("CARTAOWPS" + plate, Context.MODE_PRIVATE).edit();
        prefs.clear();
        // Unlike the other two clear methods, this one uses commit and so blocks until the file is
        // written.
        prefs.commit();
    }

    // ─── Field helpers ───────────────────────────────────────────────────────

    public static void setMaxLength(EditText editText, int max) {
        // Replaces every filter already on the field with a single length cap, so any other input
        // filter set elsewhere is dropped.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(max);
        editText.setFilters(filters);
    }

    // ─── Hash builders ───────────────────────────────────────────────────────

    public static String hashWithGatewayKey(Context context, String first, String second, String third, String fourth) {
        // The four strings are joined with no separator, then the gateway password is appended, or
        // "" when the framework has no WPS garage configured. A null argument becomes the text
        // "null", and the hex digest is lowercased with the pt-BR locale.
        return DocumentUtils.sha1Hex(first + second + third + fourth +
                        (MBFrameworkEstacionamento.getInstance(context).getMBGaragemWPS() != null
                                ? MBFrameworkEstacionamento.getInstance(context).getMBGaragemWPS().getSenhaGateway()
                                : ""))
                .toLowerCase(new Locale("pt", "BR"));
    }

    public static String hashWithGatewayKeyAlt(Context context, String first, String second, String third, String fourth) {
        // Builds exactly the same input and digest as hashWithGatewayKey.
        return DocumentUtils.sha1Hex(first + second + third + fourth +
                        (MBFrameworkEstacionamento.getInstance(context).getMBGaragemWPS() != null
                                ? MBFrameworkEstacionamento.getInstance(context).getMBGaragemWPS().getSenhaGateway()
                                : ""))
                .toLowerCase(new Locale("pt", "BR"));
    }

    public static String hashWithGatewayKeyLong(Context context, String first, String second, String third,
                                                String fourth, String fifth, String sixth) {
        // Same scheme as hashWithGatewayKey, but with six parts before the password.
        return DocumentUtils.sha1Hex(first + second + third + fourth + fifth + sixth +
                        (MBFrameworkEstacionamento.getInstance(context).getMBGaragemWPS() != null
                                ? MBFrameworkEstacionamento.getInstance(context).getMBGaragemWPS().getSenhaGateway()
                                : ""))
                .toLowerCase(new Locale("pt", "BR"));
    }

    public static String gatewayPasswordHash(Context context) {
        // Hashes the gateway password alone; with no WPS garage the input is the empty string.
        return DocumentUtils.sha1Hex(
                MBFrameworkEstacionamento.getInstance(context).getMBGaragemWPS() != null
                        ? MBFrameworkEstacionamento.getInstance(context).getMBGaragemWPS().getSenhaGateway()
                        : "")
                .toLowerCase(new Locale("pt", "BR"));
    }

    public static String prefixedGatewayHash(Context context, String prefix) {
        // The prefix goes first and the password is appended directly after it, with no separator.
        return DocumentUtils.sha1Hex(prefix +
                (MBFrameworkEstacionamento.getInstance(context).getMBGaragemWPS() != null
                        ? MBFrameworkEstacionamento.getInstance(context).getMBGaragemWPS().getSenhaGateway()
                        : ""))
                .toLowerCase(new Locale("pt", "BR"));
    }

    /**
     * Produces {@code timestampMs + input + "42"}.
     */
    public static String timestampedToken(String input) {
        // Two calls with the same input in the same millisecond return equal strings.
        return String.valueOf(new Date().getTime()) + input + "42";
    }

    // ─── Card brand detection ────────────────────────────────────────────────

    public static String detectCardBrand(String number) {
        Matcher m;

        // Elo is tested first because some of its prefixes, such as 4011, 4576 and 438935, start
        // with 4 and would otherwise be reported as Visa. The pattern allows up to 16 digits, and
        // the length test below accepts exactly 16.
        Pattern ELO_PATTERN = Pattern.compile(
                "^((((636368)|(438935)|(504175)|(451416)|(636297)|(509040)|(509042)|(509043)|(509045)" +
                "|(509046)|(509047)|(509048)|(509049)|(509050)|(509051)|(509052)|(509064)|(509066)" +
                "|(509067)|(509068)|(509069)|(509074))\\d{0,10})|((5067)|(4576)|(4011))\\d{0,12})$");
        m = ELO_PATTERN.matcher(number);
        if (m.find() && number.length() == 16) return "Elo";

        // Covers the prefixes 606282 and 3841; the length check then keeps only 16- or 19-digit
        // numbers.
        Pattern HIPERCARD_PATTERN = Pattern.compile("^(606282\\d{10}(\\d{3})?)|(3841\\d{15})$");
        m = HIPERCARD_PATTERN.matcher(number);
        if (m.find() && (number.length() == 16 || number.length() == 19)) return "Hipercard";

        // Prefixes 6011, 644 to 649 and 65, each followed by enough digits for 16 in total.
        Pattern DISCOVER = Pattern.compile("^((6011\\d{12})|(64[4-9]\\d{13})|(65\\d{14}))$");
        m = DISCOVER.matcher(number);
        if (m.find() && number.length() == 16) return "Discover";

        // From here on, the first matching prefix wins, so the order of these checks decides the
        // brand.
        if (number.startsWith("4") && (number.length() == 13 || number.length() == 16)) return "Visa";
        // Aura must come before Mastercard because every "50" number also starts with "5". A
        // 16-digit "5067…" number is already Elo above, "5012…" gives Aura and "5412…" gives
        // Mastercard.
        if (number.startsWith("50") && number.length() == 16)                              return "Aura";
        if (number.startsWith("5") && number.length() == 16)                               return "Mastercard";
        if ((number.startsWith("34") || number.startsWith("37")) && number.length() == 15) return "Amex";
        if (number.startsWith("35") && number.length() == 16)                              return "Jcb";

        // The Diners prefixes 301, 305, 36 and 38 accept 14 or 16 digits. Anything else, including
        // an empty string, falls through to "Indeterminada", and a null number throws at the first
        // matcher call.
        boolean diners =
                ((number.startsWith("301") || number.startsWith("305") ||
                        number.startsWith("36")  || number.startsWith("38"))
                        && (number.length() == 14 || number.length() == 16));
        return diners ? "Diners" : "Indeterminada";
    }

    // ─── Device / network ────────────────────────────────────────────────────

    public static String localIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                     enumIpAddr.hasMoreElements();) {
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

    // ─── CVV validation ──────────────────────────────────────────────────────

    /**
     * Validates the CVV field based on the brand.
     * Amex → 4 digits, all others → 3 digits.
     *
     * @return true when the CVV field is valid.
     */
    public static boolean validateCvv(EditText cvvEt, String bandeira) {
        // The cap is reset to 3 first, so a field raised to 4 for an earlier Amex card shrinks
        // back. Only the text length is checked, not whether it is digits, and a null brand takes
        // the 3-digit path.
        setMaxLength(cvvEt, 3);
        if ("Amex".equalsIgnoreCase(bandeira)) {
            setMaxLength(cvvEt, 4);
            return cvvEt.getText().length() == 4;
        }
        return cvvEt.getText().length() == 3;
    }

    // ─── Stored card lookups ─────────────────────────────────────────────────

    public static String getLinkCardBrand(Context ctx, String placa) {
        // Each getter returns "" when the file or key is absent, so a missing card looks the same
        // as an empty stored value.
        return ctx.getSharedPreferences("CARTAOLINKC" + placa, Context.MODE_PRIVATE)
                .getString("BANDEIRACARTAO", "");
    }

    public static String getNeposCardBrand(Context ctx, String cidade, String endereco) {
        return ctx.getSharedPreferences("CARTAONEPOS" + cidade + endereco, Context.MODE_PRIVATE)
                .getString("BANDEIRACARTAO", "");
    }

    public static String getWpsCardBrand(Context ctx, String tranId) {
        // This reads the file saveWpsCard writes only when tranId equals the plate passed there.
        return ctx.getSharedPreferences("CARTAOWPS" + tranId, Context.MODE_PRIVATE)
                .getString("BANDEIRACARTAO", "");
    }

    public static String getLinkCardEncrypted(Context ctx, String placa) {
        return ctx.getSharedPreferences("CARTAOLINKC" + placa, Context.MODE_PRIVATE)
                .getString("CARTAOCRIPTOGRAFADO", "");
    }

    public static String getWpsCardEncrypted(Context ctx, String tranId) {
        return ctx.getSharedPreferences("CARTAOWPS" + tranId, Context.MODE_PRIVATE)
                .getString("CARTAOCRIPTOGRAFADO", "");
    }

    public static String getLinkCardMasked(Context ctx, String placa) {
        return ctx.getSharedPreferences("CARTAOLINKC" + placa, Context.MODE_PRIVATE)
                .getString("CARTAOMASCARADO", "");
    }

    public static String getNeposCardMasked(Context ctx, String cidade, String endereco) {
        return ctx.getSharedPreferences("CARTAONEPOS" + cidade + endereco, Context.MODE_PRIVATE)
                .getString("CARTAOMASCARADO", "");
    }

    public static String getWpsCardMasked(Context ctx, String tranId) {
        return ctx.getSharedPreferences("CARTAOWPS" + tranId, Context.MODE_PRIVATE)
                .getString("CARTAOMASCARADO", "");
    }

    public static String getNeposCardToken(Context ctx, String cidade, String endereco) {
        return ctx.getSharedPreferences("CARTAONEPOS" + cidade + endereco, Context.MODE_PRIVATE)
                .getString("CARTAOTOKEN", "");
    }

    public static String getNeposTokenizationId(Context ctx, String cidade, String endereco) {
        return ctx.getSharedPreferences("CARTAONEPOS" + cidade + endereco, Context.MODE_PRIVATE)
                .getString("CARTAOTOKENIZATIONID", "");
    }

    public static String getNeposCardDescription(Context ctx, String cidade, String endereco) {
        SharedPreferences sp = ctx.getSharedPreferences("CARTAONEPOS" + cidade + endereco, Context.MODE_PRIVATE);
        // With nothing stored this yields " ()"; a stored "XXXX-1234" and "Visa" give "XXXX-1234
        // (Visa)".
        return sp.getString("CARTAOMASCARADO", "") + " (" + sp.getString("BANDEIRACARTAO", "") + ")";
    }

    public static String getLinkCardHolder(Context ctx, String placa) {
        return ctx.getSharedPreferences("CARTAOLINKC" + placa, Context.MODE_PRIVATE)
                .getString("PORTADORCARTAO", "");
    }

    public static String lastFourDigits(String source) {
        // Shorter strings are returned whole, and a null source throws NullPointerException;
        // "1234567890" gives "7890".
        if (source.length() < 4) return source;
        return source.substring(source.length() - 4, source.length());
    }
}
