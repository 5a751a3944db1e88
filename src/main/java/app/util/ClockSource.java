package app.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Source of the calendar, start date and current date-time, plus the date text that setDateText
 * updates and isValidDate checks.
 */
public interface ClockSource {
    /**
     * Retorna o calendário
     *
     * @return o calendário
     */
    Calendar getCalendar();

    /**
     * Retornar a data inicial
     *
     * @return data inicial
     */
    Date getStartDate();

    /**
     * Retorna a data e hora atual
     *
     * @return date a data e hora atual
     */
    Date getDateTime();

    /**
     * Modifica um campo de texto com a data informada
     *
     * @param text texto da data
     */
    void setDateText(String text);

    /**
     * Retorna true se o dateText corresponder a uma data válida
     *
     * @param dateText texto da data
     * @return true se a string for válida
     */

    boolean isValidDate(String dateText);
}
