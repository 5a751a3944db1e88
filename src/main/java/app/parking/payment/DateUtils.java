/*
 * Turns date strings into dd/MM/yyyy display text and checks timestamps against the current clock.
 * Each method builds a fresh SimpleDateFormat per call, so no formatter instance is shared between
 * calls or threads. Formatters built without a locale follow the device default. The formatting
 * helpers pass a ParseException on to the caller, while the three checks catch it and return a
 * fixed answer.
 */
package app.parking.payment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * String-based date/time helpers.
 */
public class DateUtils {

    public static String formatDateTime(Date date) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(date);
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("dd/MM/yyyy").format(date);
    }

    /**
     * Drops the slash from a month/year text, keeping the two-digit month and the four-digit year.
     */
    public static String toCompactExpiry(String expDate) throws ParseException {
        Date date = new SimpleDateFormat("MM/yyyy").parse(expDate);
        return new SimpleDateFormat("MMyyyy").format(date);
    }

    public static String formatIsoDate(String dateStr) throws ParseException {
        // A dot marks fractional seconds, and that pattern also expects a zone after the
        // milliseconds; without a dot the text is read as local time, and parse ignores any text
        // left after the seconds.
        SimpleDateFormat sdf = dateStr.contains(".")
                ? new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.US)
                : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

        Date date = sdf.parse(dateStr);
        return new SimpleDateFormat("dd/MM/yyyy").format(date);
    }

    public static String formatIsoDateTime(String dateStr) throws ParseException {
        SimpleDateFormat sdf = dateStr.contains(".")
                ? new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.US)
                : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

        Date date = sdf.parse(dateStr);
        // Unlike formatIsoDate, the output formatter uses the device locale explicitly.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(date);
    }

    public static String getExpiryYear(String expDate) throws ParseException {
        // Reads a two-digit year with "MM/yy" and prints it back as two digits.
        Date date = new SimpleDateFormat("MM/yy").parse(expDate);
        return new SimpleDateFormat("yy").format(date);
    }

    public static String getExpiryMonth(String expDate) throws ParseException {
        Date date = new SimpleDateFormat("MM/yyyy").parse(expDate);
        return new SimpleDateFormat("MM").format(date);
    }

    public static boolean isOlderThanDays(String dateStr, int days) {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        try {
            Date paymentDate = sdf.parse(dateStr);

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -days);
            // Formatting and reparsing drops the time of day, so both dates sit at midnight and
            // the test is by calendar day: with days 7, a date exactly 7 days ago is not older,
            // while 8 days ago is.
            Date sevenDaysAgo = sdf.parse(sdf.format(calendar.getTime()));

            return paymentDate == null || paymentDate.before(sevenDaysAgo);
        } catch (ParseException e) {
            e.printStackTrace();
            // A date that cannot be parsed counts as older.
            return true;
        }
    }

    public static boolean isWithinLastTenMinutes(String sessionDateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        try {
            Date sessionDate = sdf.parse(sessionDateStr);
            Date tenMinutesAgo = new Date(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(10));
            // True only when strictly after now minus ten minutes, so times in the future count as
            // well; a parse failure gives false.
            return sessionDate.after(tenMinutesAgo);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isPastDateTime(String dateTimeStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        try {
            Date parsedDate = sdf.parse(dateTimeStr);
            // A time equal to now is not past, since before() is strict; a parse failure counts as
            // past.
            return parsedDate == null || parsedDate.before(new Date(System.currentTimeMillis()));
        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }
    }
}
