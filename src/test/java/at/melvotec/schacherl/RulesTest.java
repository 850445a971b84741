/*
 * Unit checks of three rules. Two concern the newest-first comparator of SortableDO and how it
 * treats unreadable dates, and InputConverter, which maps between text and int with -1 meaning
 * unset. The third is how DataBinderMapperImpl reacts when it is asked for the order layout's
 * binding on a view tagged for another layout or not tagged at all.
 */
package at.melvotec.schacherl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.view.View;

import at.melvotec.schacherl.utils.InputConverter;

import com.amazonaws.models.nosql.PaushArchiveDO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules that the jobs rest on: the push archive's order, the order form's number fields and
 * the binding of the order form's layout.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Builds an archive entry with only a datetime, which is all the comparator reads in these
     * checks.
     */
    private static PaushArchiveDO message(String datetime) {
        PaushArchiveDO message = new PaushArchiveDO();
        message.setDatetime(datetime);
        return message;
    }

    @Test
    public void datesSortNewestFirstWithOrWithoutTime() {
        // Mixes a date without time with two date-times on the day before it.
        List<PaushArchiveDO> messages = new ArrayList<>(Arrays.asList(
                message("2024-05-01T10:00"), message("2024-05-02"), message("2024-05-01T23:59")));
        messages.sort(SortableDO.getNewComperator());
        // The date-only entry of the 2nd ranks above both times of the 1st, and those two follow
        // each other latest first.
        assertEquals(Arrays.asList("2024-05-02", "2024-05-01T23:59", "2024-05-01T10:00"),
                Arrays.asList(messages.get(0).getDatetime(), messages.get(1).getDatetime(), messages.get(2).getDatetime()));
        // An unreadable date compares as equal to a valid one, so List.sort, which is stable,
        // leaves such entries in their input order.
        assertEquals("unreadable date", 0, SortableDO.getNewComperator().compare(message("gestern"), message("2024-05-01")));
        // A null datetime is handled like an unreadable one instead of throwing.
        assertEquals("no date", 0, SortableDO.getNewComperator().compare(message(null), message("2024-05-01")));
    }

    @Test
    public void numberFieldsTreatBlankAndTextAsUnset() {
        assertEquals(12, InputConverter.stringToInteger("12"));
        // Blank, non-numeric and null input all come back as -1, the value that marks the field as
        // unset.
        assertEquals(-1, InputConverter.stringToInteger(""));
        assertEquals(-1, InputConverter.stringToInteger("zwölf"));
        assertEquals(-1, InputConverter.stringToInteger(null));
        assertEquals("7", InputConverter.intToString(7));
        assertEquals("", InputConverter.intToString(-1));
        // Both -1 and 0 give an empty string, so a zero amount shows as an empty field.
        assertEquals("", InputConverter.intToString(0));
    }

    @Test
    public void orderBindingRejectsAViewOfAnotherLayout() {
        View view = new View(RuntimeEnvironment.getApplication());
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        // "layout/<name>_0" is the tag that data binding writes on a layout root; a tag naming
        // another layout must be rejected.
        view.setTag("layout/list_row_gallery_0");
        assertThrows(IllegalArgumentException.class, () -> mapper.getDataBinder(null, view, R.layout.activity_order));
        view.setTag(null);
        // With no tag at all the mapper still throws, as a RuntimeException.
        assertThrows(RuntimeException.class, () -> mapper.getDataBinder(null, view, R.layout.activity_order));
        // For activity_main the mapper returns null rather than throwing.
        assertEquals(null, mapper.getDataBinder(null, view, R.layout.activity_main));
    }
}
