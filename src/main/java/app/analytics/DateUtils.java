/*
 * Date helpers: a strict parse check with a 1900 lower bound, and two converters from yyyy-MM-dd
 * strings to day/month display text. Parse failures in the converters escape as the checked
 * ParseException through sneakyThrow, not wrapped in another exception.
 */
package app.analytics;

import androidx.annotation.Nullable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Analisa uma data com o pattern informado
     *
     * @param dateToValidate Data a ser analisada
     * @return True se a data for válida para o pattern.
     * False se a data for inválida ou anterior ao ano de 1900
     */
    public static boolean isValidDate(String dateToValidate, String pattern) {
        final DateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        // Strict mode makes a value such as a thirteenth month fail instead of rolling over into
        // the next year.
        simpleDateFormat.setLenient(false);

        final Date date;

        try {
            date = simpleDateFormat.parse(dateToValidate);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        final Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance starts from the current moment, so only year, month and day are
        // replaced here; month 0 is January.
        calendar.set(1900, 0, 1);
        final Date minDate = calendar.getTime();

        // A date equal to or after the cutoff passes, since only after() is negated.
        return !minDate.after(date);
    }

    public static String toDayMonth(@Nullable String value) {
        if (value == null) {
            return null;
        }

        if (value.isEmpty()) {
            return null;
        }

        try {
            // These formatters stay lenient and use the default locale, so out-of-range fields
            // roll over instead of failing.
            final Date date = new SimpleDateFormat("yyyy-MM-dd").parse(value);
            return new SimpleDateFormat("dd/MM").format(date);

        } catch (java.text.ParseException e) {
            throw sneakyThrow(e);
        }
    }

    public static String toDayMonthYear(@Nullable String value) throws java.text.ParseException {
        if (value == null) {
            return null;
        }

        if (value.isEmpty()) {
            return null;
        }

        try {
            final Date date = new SimpleDateFormat("yyyy-MM-dd").parse(value);
            return new SimpleDateFormat("dd/MM/yyyy").format(date);

        } catch (java.text.ParseException e) {
            throw sneakyThrow(e);
        }
    }

    // Relança a exceção verificada sem embrulhá-la
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception is thrown as is. The
        // RuntimeException return type lets callers write throw sneakyThrow(e), so the compiler
        // sees that branch end.
        throw (T) thrown;
    }
}
