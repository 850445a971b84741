package at.melvotec.schacherl.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateConverter {

    /**
     * Formats a stored date time such as "2024-05-01T18:00" for display as "01.05.2024 18:00".
     * Text that is not such a date is returned unchanged.
     */
    public static String getFormattedDate(String dateTime) {
        try {
            SimpleDateFormat stored = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.GERMAN);
            return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMAN).format(stored.parse(dateTime));
        } catch (ParseException e) {
            return dateTime;
        }
    }
}
