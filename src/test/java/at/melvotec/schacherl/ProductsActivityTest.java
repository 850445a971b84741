/*
 * Checks the product gallery row by row: 64 rows, the first nine labelled from string resources in
 * order, the rest without a label, row 8 without a picture and every other row with a loaded
 * picture. Row 0 is bound a second time first, so the loop also confirms that this extra bind
 * leaves the other rows correct.
 */
package at.melvotec.schacherl;

import static at.melvotec.schacherl.TestSupport.launch;
import static at.melvotec.schacherl.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import at.melvotec.schacherl.databinding.ListRowGalleryBinding;
import at.melvotec.schacherl.ui.activities.ProductsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductsActivityTest {

    /**
     * Eight product names followed by the order info, which is row 8.
     */
    private static final int[] LABELS = {R.string.product_01, R.string.product_02, R.string.product_03,
            R.string.product_04, R.string.product_05, R.string.product_06, R.string.product_07,
            R.string.product_08, R.string.products_order_info};

    @Test
    public void galleryShowsProductsInOrder() throws Exception {
        ProductsActivity products = TestSupport.<ProductsActivity>open(launch().get(), "products").get();
        RecyclerView gallery = products.findViewById(R.id.recyclerView);
        // The count is checked before any row is bound.
        assertEquals(64, gallery.getAdapter().getItemCount());
        waitFor("first rows", () -> gallery.findViewHolderForAdapterPosition(1) != null);
        // Binding the first row again, as a data change does, touches that row alone.
        TestSupport.rebind(gallery, 0, 0);
        for (int i = 0; i < 64; i++) {
            final int position = i;
            // Rows outside the screen are laid out only on a later frame, so each scroll is
            // followed by a wait.
            gallery.scrollToPosition(position);
            waitFor("row " + position, () -> gallery.findViewHolderForAdapterPosition(position) != null);
            ListRowGalleryBinding row = DataBindingUtil.getBinding(gallery.findViewHolderForAdapterPosition(position).itemView);
            if (position < LABELS.length) {
                // Labels may be set after the bind, so this waits instead of asserting.
                waitFor("label " + position, () -> products.getString(LABELS[position]).contentEquals(row.galleryText.getText()));
            } else {
                // Rows past the labelled ones hide their text view entirely.
                assertEquals("row " + position, View.GONE, row.galleryText.getVisibility());
            }
            if (position == 8) {
                // The order info row shows text only and hides its picture.
                assertEquals(View.GONE, row.galleryImg.getVisibility());
            } else {
                // Pictures load asynchronously, so the drawable is awaited.
                waitFor("picture " + position, () -> row.galleryImg.getDrawable() != null);
            }
        }
    }
}
