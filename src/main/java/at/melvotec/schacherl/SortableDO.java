package at.melvotec.schacherl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Locale;

/**
 * Methoden um zwei Objekte nach dem Datum zu Ordenen.
 */
public abstract class SortableDO {

    /**
     * Objekte, die gesortiert werden sollen
     */
    public interface SortableInterface {
        public String getDatetime();
    }

    /**
     * returniert einen Comperator für SortableInterface Objekte.
     *
     * @return Comperator mit der compare() Methode
     */
    public static Comparator<SortableInterface> getNewComperator() {
        // Sorts newest first. For example, "2020-05-02" sorts before "2020-05-01T10:00".
        return new Comparator<SortableInterface>() {

            /**
             * Comperator Methode zum Vergleichen der SortableInterface Objekte
             *
             * @param o1 SortableInterface
             * @param o2 SortableInterface
             * @return 1 wenn o1.datetime ist früher als o2, -1 wenn später,
             * 0 wenn beide das gleiche Datum haben, eines Null ist oder
             * ein Datum nicht gelesen werden kann
             */
            @Override
            public int compare(SortableInterface o1, SortableInterface o2) {
                // Formate
                SimpleDateFormat simpleDateFormatLong, simpleDateFormatShort;
                // Formats are created per call because SimpleDateFormat keeps mutable parse state.
                simpleDateFormatLong = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.GERMAN);
                simpleDateFormatShort = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN);
                // Strings
                String strDatetime1 = o1.getDatetime();
                String strDatetime2 = o2.getDatetime();
                // Dates
                Calendar c1, c2;

                if (strDatetime1 != null && strDatetime2 != null) {
                    c1 = Calendar.getInstance();
                    c2 = Calendar.getInstance();

                    // The long form with time is tried first. A date without time is parsed by the
                    // short form as midnight.
                    try {
                        c1.setTime(simpleDateFormatLong.parse(strDatetime1));
                    } catch (ParseException e) {
                        try {
                            c1.setTime(simpleDateFormatShort.parse(strDatetime1));
                        } catch (ParseException e1) {
                            e.printStackTrace();
                            e1.printStackTrace();
                            // An unparseable date makes the pair compare as equal, whatever the
                            // other date is.
                            return 0;
                        }
                    }

                    try {
                        c2.setTime(simpleDateFormatLong.parse(strDatetime2));
                    } catch (ParseException e) {
                        try {
                            c2.setTime(simpleDateFormatShort.parse(strDatetime2));
                        } catch (ParseException e1) {
                            e.printStackTrace();
                            e1.printStackTrace();
                            return 0;
                        }
                    }

                    // Returns 1 when o1 is earlier so that later dates come first, which is the
                    // reverse of natural order.
                    if (c1.before(c2)) {
                        return 1;
                    }
                    if (c1.after(c2)) {
                        return -1;
                    }
                    // A null datetime on either side also compares as equal.
                    return 0;
                } else
                    return 0;
            }
        };
    }
}
