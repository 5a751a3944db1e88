/*
 * String helpers for display and validation: capitalization after trimming, a check-digit test for
 * an 11-digit CPF, an e-mail pattern match, and conversion of snake_case field names into
 * capitalized words joined together.
 */
package app.analytics;

import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static String capitalize(@Nullable final String s) {

        if (s == null) {
            return null;
        }

        // Trimming first means "  hELLO " becomes "Hello"; the rest of the word is lowercased, not
        // kept as it was.
        final String trimmed = s.trim();
        switch (trimmed.length()) {
            case 0:
                return "";
            case 1:
                return trimmed.toUpperCase();
            default:
                return Character.toUpperCase(trimmed.charAt(0)) +
                        trimmed.substring(1).toLowerCase();
        }
    }

    /**
     * Only dots and hyphens are stripped. Any other non-digit makes it return false, and null
     * input throws NullPointerException.
     */
    public static boolean isValidCpf(final String cpf) {
        //cpf input clean up
        String STR_CPF = cpf.replace(".", "").replace("-", "");

        //check if number is 11 digits long
        if (STR_CPF.length() != 11) {
            return false;
        }

        //check if all numbers are same
        boolean isValidationNeeded = false;
        //checking all numbers
        for (int i = 1; i < 11 && isValidationNeeded == false; i++) {
            // The loop stops at the first digit that differs from the first one, so 11111111111
            // keeps the flag false and is rejected below.
            if (STR_CPF.charAt(i) != STR_CPF.charAt(0)) {
                isValidationNeeded = true;
            }
        }

        // This sequence passes both checks (first sum 210, remainder 1, digit 0; second sum 255,
        // remainder 2, digit 9), so only this explicit test rejects it.
        if (isValidationNeeded == false || STR_CPF.equals("12345678909")) {
            return false;
        }

        int[] PESOS_CPF = {10, 9, 8, 7, 6, 5, 4, 3, 2};

        int num[] = new int[11];
        //converting number string to array
        for (int i = 0; i < 11; i++) {
            try { num[i] = Integer.parseInt(String.valueOf(STR_CPF.charAt(i))); } catch (NumberFormatException ex) { return false; }
        }

        // First check digit: the first nine digits are weighted 10 down to 2. A remainder of 0 or
        // 1 requires 0; otherwise the digit must be 11 minus the remainder.
        int soma = 0;
        for (int i = 0; i < 9; i++) {
            soma += PESOS_CPF[i] * num[i];
        }
        int resto = soma % 11;
        if ((resto == 1) || (resto == 0)) {
            if (num[9] != 0) {
                return false;
            }
        } else {
            int primeiroDigito = (11 - resto);
            if (num[9] != primeiroDigito) {
                return false;
            }
        }

        soma = 0;
        // The second check digit follows the same rule over the first ten digits with weights 11
        // down to 2, so the first check digit takes part.
        for (int i = 0; i < 10; i++) {
            soma += (11 - i) * num[i];
        }
        resto = soma % 11;
        if ((resto == 1) || (resto == 0)) {
            if (num[10] != 0) {
                return false;
            }
        } else {
            int segundoDigito = (11 - resto);
            if (num[10] != segundoDigito) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidEmail(String inputStr) {
        // TextUtils.isEmpty covers both null and empty, so neither reaches the matcher.
        return !TextUtils.isEmpty(inputStr) && Patterns.EMAIL_ADDRESS.matcher(inputStr).matches();
    }

    public static String toCamelCase(@Nullable final String s, final String... acronyms) {

        if (s == null) {
            return null;
        }

        final String trimmed = s.trim(); // removendo espaços
        if (trimmed.length() == 0) {
            return "";
        }

        // transformando fields de model em snake case para camel case
        final String s2 = trimmed.replaceAll("_id$", "").replaceAll("_+", " ");

        final StringBuilder camelCaseString = new StringBuilder();
        // The pattern captures runs of lowercase letters and digits, and it also matches empty at
        // every other character; those empty groups add nothing after capitalize. For example,
        // customer_birth_date_id loses _id, becomes "customer birth date" and comes out as
        // CustomerBirthDate.
        final Matcher m = Pattern.compile("([a-z\\d]*)").matcher(s2);

        words:
        while (m.find()) {

            // verificando se a palavra é uma sigla
            if (acronyms != null) {
                for (final String acronym : acronyms) {
                    // Matched words hold only lowercase letters and digits, so an acronym must be
                    // passed in lowercase to match. With the acronym cpf, cpf_number gives
                    // CPFNumber.
                    if (m.group(1).equals(acronym)) {
                        camelCaseString.append(m.group(1).toUpperCase());
                        continue words;
                    }
                }
            }

            camelCaseString.append(capitalize(m.group(1)));
        }

        // deixando a primeira palavra capitalizada
        return camelCaseString.toString();
    }
}
