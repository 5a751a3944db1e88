package app.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts between the server's dates (yyyy-MM-dd, timestamps yyyy-MM-dd'T'HH:mm:ss with zone),
 * the screen's dates (dd/MM/yyyy) and card expiries (MM/yyyy on screen).
 */
public class DateFormatter
{
    private static final String SERVER_DATE = "yyyy-MM-dd";
    private static final String SERVER_TIMESTAMP = "yyyy-MM-dd'T'HH:mm:ssXXX";
    private static final String DISPLAY_DATE = "dd/MM/yyyy";
    private static final String DISPLAY_DATE_TIME = "dd/MM/yyyy HH:mm";
    private static final String CARD_EXPIRY = "MM/yyyy";

    private static SimpleDateFormat formatter(String pattern)
    {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
        formatter.setLenient(false);
        return formatter;
    }

    // Datas do servidor

    /** Server timestamp of the given instant. */
    public static String format(long millis)
    {
        return formatter(SERVER_TIMESTAMP).format(new Date(millis));
    }

    public static String formatTimestamp(long millis)
    {
        return format(millis);
    }

    /** Server timestamp, read with its zone offset. */
    public static Date parseDate(String timestamp) throws ParseException
    {
        return formatter(SERVER_TIMESTAMP).parse(timestamp);
    }

    /** Screen date (dd/MM/yyyy) to server date (yyyy-MM-dd); text that is not a date is kept. */
    public static String format(String displayDate)
    {
        Date date = parse(displayDate, DISPLAY_DATE);
        return date == null ? displayDate : formatter(SERVER_DATE).format(date);
    }

    // Datas da tela

    public static String format(Date date)
    {
        return formatter(DISPLAY_DATE).format(date);
    }

    public static String format(Date date, String pattern)
    {
        return formatter(pattern).format(date);
    }

    public static String formatDate(Date date)
    {
        return format(date);
    }

    public static String formatDate(Date date, String pattern)
    {
        return format(date, pattern);
    }

    /** Date in the device's short date format. */
    public static String formatDate(Context context, Date date)
    {
        return android.text.format.DateFormat.getDateFormat(context).format(date);
    }

    /** Server date (yyyy-MM-dd) to screen date. */
    public static String formatDate(String serverDate) throws ParseException
    {
        return format(formatter(SERVER_DATE).parse(serverDate));
    }

    public static String toDisplayDate(String serverDate) throws ParseException
    {
        return formatDate(serverDate);
    }

    /** Server timestamp to screen date and time. */
    public static String formatDateTime(String timestamp) throws ParseException
    {
        return formatter(DISPLAY_DATE_TIME).format(parseDate(timestamp));
    }

    /** Server date (yyyy-MM-dd) in the given pattern; text that is not a date is kept. */
    public static String format(String serverDate, String pattern)
    {
        Date date = parse(serverDate, SERVER_DATE);
        return date == null ? serverDate : format(date, pattern);
    }

    public static String formatLabel(String serverDate, String pattern) throws ParseException
    {
        return format(formatter(SERVER_DATE).parse(serverDate), pattern);
    }

    /** Null when the text is not a date in the pattern. */
    public static Date parse(String text, String pattern)
    {
        try {
            return formatter(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date parseDate(String text, String pattern)
    {
        return parse(text, pattern);
    }

    // Validade do cartão (MM/yyyy)

    public static String getMes(String validade) throws ParseException
    {
        return formatter("MM").format(formatter(CARD_EXPIRY).parse(validade));
    }

    public static String getAno(String validade) throws ParseException
    {
        return formatter("yyyy").format(formatter(CARD_EXPIRY).parse(validade));
    }

    /** Expiry as the payment services take it, MM/yy. */
    public static String formatExpiry(String validade) throws ParseException
    {
        return formatter("MM/yy").format(formatter(CARD_EXPIRY).parse(validade));
    }

    public static String formatCardExpiry(String validade) throws ParseException
    {
        return formatExpiry(validade);
    }
}
