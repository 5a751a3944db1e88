/*
 * Gathers static string helpers: capitalizing, truncating, stripping accents or carriage returns,
 * splitting into characters, hashing, hex decoding, AES decryption and checks on Brazilian CPF and
 * CNPJ numbers. Decryption chains hexToBytes, buildAesKey (which hashes a seed string resource
 * with sha256) and an AES/CBC cipher. The CNPJ check relies on splitChars to get one string per
 * digit. No state is kept between calls. Failures in hashing, key building and decryption are
 * printed and turned into a null result rather than thrown.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.account.StringIds;

/**
 * Provide helper methods for working with strings.
 */
public class StringHelper
{
    /**
     * Capitalizes the first character of a {@link String}
     * @param s the string to be modified
     * @return the string with its first character in uppercase
     */
    public static String capitalize(String s)
    {
        // An empty string throws StringIndexOutOfBoundsException here, and a null one throws
        // NullPointerException.
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    /**
     * Expects hex text whose last 16 bytes are the IV and whose remaining bytes are the
     * ciphertext. Returns the trimmed plaintext, or null on any failure.
     */
    public static String decrypt(Context ctx, String encryptedMessage)
    {
        try
        {
            // With NoPadding the ciphertext length must be a multiple of 16 bytes, otherwise
            // doFinal throws and the method returns null.
            String mode = "AES/CBC/NoPadding";
            Cipher cipher = Cipher.getInstance(mode);

            byte[] encryptedMsg = StringHelper.hexToBytes(encryptedMessage);

            // The last 16 bytes of the message hold the IV
            byte[] iv = Arrays.copyOfRange(encryptedMsg, encryptedMsg.length - 16, encryptedMsg.length);
            byte[] cipheredMsg = Arrays.copyOfRange(encryptedMsg, 0, encryptedMsg.length - 16);

            // If buildAesKey returned null, cipher.init throws and the catch below returns null.
            Key k = StringHelper.buildAesKey(ctx);
            AlgorithmParameterSpec algorithmParameterSpec = new IvParameterSpec(iv);

            cipher.init(Cipher.DECRYPT_MODE, k, algorithmParameterSpec);

            byte[] decryptedMsg = cipher.doFinal(cipheredMsg);

            // The bytes are decoded with the platform default charset. trim strips every leading
            // and trailing char up to U+0020, which also removes NUL bytes used as filler.
            return new String(decryptedMsg).trim();
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The SHA-256 digest of the seed string is always 32 bytes, which is used as the raw key
     * material. Returns null if hashing fails.
     */
    private static Key buildAesKey(Context ctx)
    {
        try
        {
            byte[] hash = StringHelper.sha256(ctx.getString(StringIds.encryptionKeySeed));
            Key k = new SecretKeySpec(hash, "RAW");

            return k;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();

            return null;
        }
    }

    /**
     * Reads two hex characters per output byte, so "4a" gives (4 << 4) + 10 = 74. An odd-length
     * string throws on its last character because charAt(i + 1) is out of range.
     */
    public static byte[] hexToBytes(String s)
    {
        int len = s.length();
        byte[] data = new byte[len / 2];

        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                                    + Character.digit(s.charAt(i + 1), 16));
        }

        return data;
    }

    /**
     * Generates a SHA-1 hex hash of a string
     * @param input the string to be hashed
     * @return the SHA-1 hash
     */
    public static String sha1Hex(String input)
    {
        String result = null;

        try
        {
            MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
            mDigest.update(input.getBytes());

            byte[] digest = mDigest.digest();
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < digest.length; i++)
            {
                // Adding 0x100 forces three hex digits, and substring(1) keeps the last two, so
                // byte 0x0a gives 266, then "10a", then "0a", keeping the leading zero.
                sb.append(
                    Integer.toString((digest[i] & 0xff) + 0x100, 16)
                    .substring(1)
                );
            }

            // Uses the default locale for uppercasing.
            result = sb.toString().toUpperCase(Locale.getDefault());
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the 32-byte digest, or null if SHA-256 is unavailable. The input is encoded with the
     * platform default charset.
     */
    public static byte[] sha256(String input)
    {
        byte[] result = null;

        try
        {
            MessageDigest mDigest = MessageDigest.getInstance("SHA-256");

            mDigest.update(input.getBytes());
            result = mDigest.digest();
        }

        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    public static String[] splitChars(String inputStr)
    {
        // Depending on the Java version, split("") can yield a leading empty string. The loop
        // drops empty entries, so "abc" always becomes ["a", "b", "c"] and "" becomes an empty
        // array.
        String[] charArray = inputStr.split("");
        List<String> list = new ArrayList<String>();

        for (int i = 0; i < charArray.length; i++)
        {
            if (charArray[i] != null && !charArray[i].isEmpty())
            {
                list.add(charArray[i]);
            }
        }

        String[] newCharArray = new String[list.size()];
        newCharArray = list.toArray(newCharArray);

        return newCharArray;
    }

    /**
     * Replaces characters with accents for equivalent characters without
     * accents.
     * @param text the text to be modified
     * @return the text without accents
     */
    public static String removeAccents(String text)
    {
        // Null and empty input are returned unchanged.
        if (TextUtils.isEmpty(text)) {  return text; }

        // The two arrays are parallel, with 23 entries each, so the index pairs each accented char
        // with its plain form.
        char[] accentedChars = {'ç', 'á', 'à', 'ã', 'â', 'ä', 'é', 'è',
                                'ê', 'ë', 'í', 'ì', 'î', 'ï', 'ó', 'ò',
                                'õ', 'ô', 'ö', 'ú', 'ù', 'û', 'ü'};

        char[] unaccentedChars = {'c', 'a', 'a', 'a', 'a', 'a', 'e', 'e',
                                  'e', 'e', 'i', 'i', 'i', 'i', 'o', 'o',
                                  'o', 'o', 'o', 'u', 'u', 'u', 'u'};

        for (int i = 0; i < accentedChars.length; i++)
        {
            text = text.replace(accentedChars[i], unaccentedChars[i]);

            // Uppercase forms are derived from the same pair, so "Ação" becomes "Acao".
            text = text.replace(
                Character.toUpperCase(accentedChars[i]),
                Character.toUpperCase(unaccentedChars[i])
            );
        }

        return text;
    }

    /**
     * Returns the first length chars, or the whole string if it is shorter. For example,
     * truncate("abcdef", 3) gives "abc". A negative length throws.
     */
    public static String truncate(String str, int length)
    {
        if (str == null) { return null; }
        return str.substring(0, str.length() < length ? str.length() : length);
    }

    public static String removeCarriageReturns(String input)
    {
        // Only '\r' is removed, and '\n' line breaks stay.
        return input.replace("\r", "");
    }

    /**
     * Strips '.', '/' and '-' and then checks both CNPJ check digits. A null argument throws
     * NullPointerException before the try block is reached.
     */
    public static boolean isValidCnpj(String cnpj)
    {
        cnpj = cnpj.replaceAll("[./-]", "");

        if (cnpj.length() != 14) { return false; }

        String[] cnpjChars = StringHelper.splitChars(cnpj);
        int[] cnpjValues = new int[14];

        int[] soma = new int[2];
        int[] result = new int[2];

        boolean[] checkResult = {false, false};
        boolean isCNPJ = false;

        // Any length other than 14 has already returned false. A non-digit makes parseInt
        // throw, which lands in the catch and returns false.
        try
        {
            // Multiply every digit of the CNPJ by the appointed value, x, then sum the results.
            // x is a value that varies between 2 and 9, repeating every time it gets to 9.
            // The digits are multiplied in reverse order
            // The result is done twice, first with the first 12 digits, and then with the first 13.
            for (int i = 0; i < 2; i++)
            {
                // For the first digit the weights run 2,3,4,5,6,7,8,9,2,3,4,5 over digits 11 down
                // to 0. For the second they run 2 to 9 and then 2 to 6 over digits 12 down to 0.
                for (int k = 2, j = i + 11; j >= 0; j--)
                {
                    cnpjValues[j] = Integer.parseInt(cnpjChars[j]);
                    soma[i] += cnpjValues[j] * k;
                    k = k < 9 ? ++k : 2;
                }
            }

            for (int i = 0; i < 2; i++)
            {
                // Worked example: 11222333000181 gives a first sum of 102, and 102 % 11 = 3, so
                // the digit must be 8. The second sum is 120, and 120 % 11 = 10, so the digit must
                // be 1. Both match, so it is valid.
                result[i] = soma[i] % 11;

                if (result[i] == 0 || result[i] == 1)
                {
                    checkResult[i] = Integer.parseInt(cnpjChars[i + 12]) == 0;
                }

                else
                {
                    checkResult[i] = Integer.parseInt(cnpjChars[i + 12]) == (11 - result[i]);
                }
            }

            isCNPJ = checkResult[0] && checkResult[1];

            return isCNPJ;
        }

        catch(Exception ex) { return isCNPJ; }
    }

    /**
     * Strips '.' and '-' and requires exactly 11 ASCII digits. It rejects runs of one repeated
     * digit and 12345678909, then verifies both check digits.
     */
    public static boolean isValidCpf(String cpf)
    {
        boolean result;
        cpf = cpf.replace(".", "").replace("-", "");

        if(cpf.length() != 11) { result = false; }

        else
        {
            Pattern p = Pattern.compile("\\D");
            Matcher m = p.matcher(cpf);

            if(m.find()) { result = false; }

            else
            {
                boolean igual = true;

                for(int i = 1; i < 11 && igual; i++)
                {
                    if(cpf.charAt(i) != cpf.charAt(0))
                    {
                        igual = false;
                    }
                }

                if(igual || cpf.equals("12345678909"))
                {
                    result = false;
                }

                else
                {
                    int[] numCpf = new int[11];

                    for(int i = 0; i < 11; i++)
                    {
                        try
                        {
                            numCpf[i] = Integer.parseInt(String.valueOf(cpf.charAt(i)));
                        }

                        catch(NumberFormatException ex)
                        {
                            return false;
                        }
                    }

                    int soma = 0;
                    // The first 9 digits are weighted 10 down to 2. For 52998224725 the sum is
                    // 295, and 295 % 11 = 9, so the tenth digit must be 11 - 9 = 2.
                    for(int i = 0; i < 9; i++)
                    {
                        soma += (10 - i) * numCpf[i];
                    }

                    int resto = soma % 11;

                    if(resto == 1 || resto == 0)
                    {
                        if(numCpf[9] != 0)
                        {
                            return false;
                        }
                    }
                    else if(numCpf[9] != (11 - resto))
                    {
                        return false;
                    }

                    soma = 0;
                    // The first 10 digits are weighted 11 down to 2. For the same CPF the sum is
                    // 347, and 347 % 11 = 6, so the last digit must be 5.
                    for(int i = 0; i < 10; i++)
                    {
                        soma += (11 - i) * numCpf[i];
                    }

                    resto = soma % 11;

                    if(resto == 1 || resto == 0)
                    {
                        if (numCpf[10] != 0)
                        {
                            return false;
                        }
                    }
                    else if (numCpf[10] != (11 - resto))
                    {
                        return false;
                    }

                    result = true;
                }
            }
        }

        return result;
    }
}
