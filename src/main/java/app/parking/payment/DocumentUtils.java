/*
 * Computes SHA-1 hex digests and checks Brazilian CNPJ and CPF numbers by their two check digits.
 * Both validators first strip punctuation, check the length, then parse each character as a digit.
 * Any non-digit makes the validator return false instead of throwing. splitChars feeds the CNPJ
 * check, and isValidCpf guards the shared CPF arithmetic.
 */
package app.parking.payment;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * Document validation and SHA-1 hashing helpers.
 */
public class DocumentUtils {

    public static String sha1Hex(String input){
        try{
            MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // across devices.
            mDigest.update(input.getBytes());
            byte[] result = mDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < result.length; i++) {
                // Masking to 0..255 and adding 0x100 always gives three hex digits, and dropping
                // the leading "1" leaves two. For example, byte 0x0A gives 266, which is "10a" and
                // becomes "0a".
                sb.append(Integer.toString((result[i] & 0xff) + 0x100, 16).substring(1));
            }
            return sb.toString();
        }catch (NoSuchAlgorithmException ex){
            ex.printStackTrace();
        }
        return null;
    }

    public static String[] splitChars(String str) {
        // Empty entries that split("") can yield are filtered out, so "12" always gives ["1",
        // "2"].
        String[] strChar = str.split("");
        ArrayList<String> strList = new ArrayList<>();
        for (int i = 0; i < strChar.length; i++) {
            if (!(strChar[i] == null || strChar[i].isEmpty()))
                strList.add(strChar[i]);
        }
        String[] strReturn = new String[strList.size()];
        return strList.toArray(strReturn);
    }

    public static boolean isValidCnpj(String cnpj) {
        // Only '.', '/' and '-' are removed; any other separator leaves the length at something
        // other than 14.
        String cnpjLimpo = cnpj.replaceAll("[./-]", "");
        String[] CnpjStr = splitChars(cnpjLimpo);
        if (CnpjStr.length != 14)
            return false;
        boolean isCnpjValid = false;
        int[] Cnpj = new int[14], Sum = {0, 0}, Val = new int[2];
        boolean[] Test = {false, false};
        try {
            for (int i = 0; i < 2; i++) {
                // weights run 2..9 from the rightmost digit, then wrap back to 2
                int peso = 2;
                // The first pass weighs digits 0..11, and the second weighs digits 0..12, so it
                // includes the first check digit. For 11.222.333/0001-81 the first sum is 102,
                // remainder 3, so the first check digit must be 8.
                for (int j = 11 + i; j >= 0; j--) {
                    Cnpj[j] = Integer.parseInt(CnpjStr[j]);
                    Sum[i] += Cnpj[j] * peso;
                    if (peso < 9)
                        peso++;
                    else
                        peso = 2;
                }
            }
            for (int i = 0; i < 2; i++) {
                Val[i] = Sum[i] % 11;
                int DvDigit = Integer.parseInt(CnpjStr[12 + i]);
                // A remainder of 0 or 1 requires check digit 0; otherwise the digit must equal 11
                // minus the remainder.
                if (Val[i] == 0 || Val[i] == 1) {
                    if(DvDigit == 0)
                        Test[i] = true;
                    else
                        Test[i] = false;
                } else if(DvDigit == (11 - Val[i]))
                    Test[i] = true;
                else
                    Test[i] = false;
            }
            if (Test[0] && Test[1]) {
                isCnpjValid = true;
            } else {
                isCnpjValid = false;
            }
        } catch (Exception ex) {
            // A non-digit character makes parseInt throw, and the exception is turned into false
            // here.
            isCnpjValid = false;
        }
        return isCnpjValid;
    }

    private static boolean isValidCpfAux(String cpf) {
        if ((cpf == null) || (cpf.length() != 11)) {
            return false;
        }
        Integer digitoUm = Integer.parseInt(String.valueOf(cpf.charAt(9)));
        Integer digitoDois = Integer.parseInt(String.valueOf(cpf.charAt(10)));
        int[] cpfArray = new int[11];
        int digitoValidador = 0;
        int i;
        for (i = 0; i < 11; i++) {
            cpfArray[i] = Integer.parseInt(String.valueOf(cpf.charAt(i)));
        }
        // Weights 10 down to 2 over the first nine digits produce the first check digit.
        for (i = 0; i < 9; i++) {
            digitoValidador += ((10 - i) * cpfArray[i]);
        }
        digitoValidador = digitoValidador % 11;
        if ((digitoValidador == 1) || (digitoValidador == 0)) {
            if (digitoUm != 0) {
                return false;
            }
        } else if (digitoUm != 11 - digitoValidador) {
            return false;
        }
        digitoValidador = 0;
        // Weights 11 down to 2 over the first ten digits, including the first check digit, produce
        // the second.
        for (i = 0; i < 10; i++) {
            digitoValidador += ((11 - i) * cpfArray[i]);
        }
        digitoValidador = digitoValidador % 11;
        if ((digitoValidador == 1) || (digitoValidador == 0)) {
            if (digitoDois != 0) {
                return false;
            }
        } else if (digitoDois != 11 - digitoValidador) {
            return false;
        }
        return true;
    }

    public static boolean isValidCpf(String cpf) {
        // Only '.' and '-' are stripped, and a null cpf throws NullPointerException.
        cpf = cpf.replace(".", "");
        cpf = cpf.replace("-", "");
        if (cpf.length() != 11) {
            return false;
        }
        boolean notValid = true;
        // The loop stops at the first character that differs from the first, so strings like
        // "11111111111" stay flagged as invalid.
        for (int i = 1; i < 11 && notValid; i++) {
            if (cpf.charAt(i) != cpf.charAt(0)) {
                notValid = false;
            }
        }
        if (notValid || "12345678909".equals(cpf)) {
            return false;
        }
        // Non-digit characters make the helper throw NumberFormatException, which becomes false.
        try { return isValidCpfAux(cpf); } catch (NumberFormatException ex) { return false; }
    }
}
