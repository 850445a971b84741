/*
 * Builds a fixed, hard-coded gallery of Product entries from drawable and string resources and
 * shows it in one vertical RecyclerView through GalleryAdapter. onCreate fills the list first,
 * then finds the view, sets its layout manager and only then hands the list to the adapter, so
 * every entry exists before the adapter first reads it. Nothing is loaded at run time, so changing
 * the gallery means editing the add calls.
 */
package at.melvotec.schacherl.ui.activities;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.melvotec.schacherl.R;
import at.melvotec.schacherl.model.Product;
import at.melvotec.schacherl.ui.adapter.GalleryAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProductsActivity extends AppCompatActivity {

    private static final String LOG_TAG = ProductsActivity.class.getSimpleName();
    /**
     * Filled once in onCreate and passed by reference to GalleryAdapter. The adapter is never
     * notified here, so any entry added after setAdapter would also need a notify call on the
     * adapter to appear.
     */
    private List<Product> products = new ArrayList<>();
    private RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView topRecyclerView;
    private RecyclerView.Adapter topAdapter;
    RecyclerView.LayoutManager topLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);

        // The first eight entries pair an image with a text resource. Their order here is the
        // order of the list handed to the adapter.
        products.add(new Product(R.drawable.product_01, R.string.product_01));
        products.add(new Product(R.drawable.product_02, R.string.product_02));
        products.add(new Product(R.drawable.product_03, R.string.product_03));
        products.add(new Product(R.drawable.product_04, R.string.product_04));
        products.add(new Product(R.drawable.product_05, R.string.product_05));
        products.add(new Product(R.drawable.product_06, R.string.product_06));
        products.add(new Product(R.drawable.product_07, R.string.product_07));
        products.add(new Product(R.drawable.product_08, R.string.product_08));

        // order info entry without image
        products.add(new Product(0, R.string.products_order_info));

        // From here on the text argument is 0, the same placeholder the order info entry uses for
        // its missing image, so these entries carry only a picture. This group has 16 entries.
        products.add(new Product(R.drawable.blumen_obst_002, 0));
        products.add(new Product(R.drawable.blumen_obst_003, 0));
        products.add(new Product(R.drawable.blumen_obst_004, 0));
        products.add(new Product(R.drawable.blumen_obst_005, 0));
        products.add(new Product(R.drawable.blumen_obst_007, 0));
        products.add(new Product(R.drawable.blumen_obst_008, 0));
        products.add(new Product(R.drawable.blumen_obst_009, 0));
        products.add(new Product(R.drawable.blumen_obst_010, 0));
        products.add(new Product(R.drawable.blumen_obst_011, 0));
        products.add(new Product(R.drawable.blumen_obst_012, 0));
        products.add(new Product(R.drawable.blumen_obst_014, 0));
        products.add(new Product(R.drawable.blumen_obst_015, 0));
        products.add(new Product(R.drawable.blumen_obst_016, 0));
        products.add(new Product(R.drawable.blumen_obst_017, 0));
        products.add(new Product(R.drawable.blumen_obst_018, 0));
        products.add(new Product(R.drawable.blumen_obst_019, 0));

        // The second image-only group has 27 entries.
        products.add(new Product(R.drawable.hochzeit_01, 0));
        products.add(new Product(R.drawable.hochzeit_03, 0));
        products.add(new Product(R.drawable.hochzeit_04, 0));
        products.add(new Product(R.drawable.hochzeit_05, 0));
        products.add(new Product(R.drawable.hochzeit_06, 0));
        products.add(new Product(R.drawable.hochzeit_07, 0));
        products.add(new Product(R.drawable.hochzeit_08, 0));
        products.add(new Product(R.drawable.hochzeit_09, 0));
        products.add(new Product(R.drawable.hochzeit_10, 0));
        products.add(new Product(R.drawable.hochzeit_11, 0));
        products.add(new Product(R.drawable.hochzeit_12, 0));
        products.add(new Product(R.drawable.hochzeit_13, 0));
        products.add(new Product(R.drawable.hochzeit_14, 0));
        products.add(new Product(R.drawable.hochzeit_15, 0));
        products.add(new Product(R.drawable.hochzeit_16, 0));
        products.add(new Product(R.drawable.hochzeit_17, 0));
        products.add(new Product(R.drawable.hochzeit_18, 0));
        products.add(new Product(R.drawable.hochzeit_19, 0));
        products.add(new Product(R.drawable.hochzeit_20, 0));
        products.add(new Product(R.drawable.hochzeit_21, 0));
        products.add(new Product(R.drawable.hochzeit_22, 0));
        products.add(new Product(R.drawable.hochzeit_23, 0));
        products.add(new Product(R.drawable.hochzeit_24, 0));
        products.add(new Product(R.drawable.hochzeit_25, 0));
        products.add(new Product(R.drawable.hochzeit_26, 0));
        products.add(new Product(R.drawable.hochzeit_27, 0));
        products.add(new Product(R.drawable.hochzeit_28, 0));

        // The last image-only group has 12 entries.
        products.add(new Product(R.drawable.trauer_01, 0));
        products.add(new Product(R.drawable.trauer_02, 0));
        products.add(new Product(R.drawable.trauer_03, 0));
        products.add(new Product(R.drawable.trauer_04, 0));
        products.add(new Product(R.drawable.trauer_05, 0));
        products.add(new Product(R.drawable.trauer_06, 0));
        products.add(new Product(R.drawable.trauer_07, 0));
        products.add(new Product(R.drawable.trauer_08, 0));
        products.add(new Product(R.drawable.trauer_09, 0));
        products.add(new Product(R.drawable.trauer_10, 0));
        products.add(new Product(R.drawable.trauer_11, 0));
        products.add(new Product(R.drawable.trauer_12, 0));

        // Logs the count and then each entry's toString. With the adds above, the count is 8 + 1 +
        // 16 + 27 + 12 = 64.
        Log.d("MAP", products.size() + "\n" + products.toString());

        mRecyclerView = findViewById(R.id.recyclerView);
        // Tells RecyclerView that changes in the adapter's content do not change its own size, so
        // it can skip requesting a new layout of itself for such changes.
        mRecyclerView.setHasFixedSize(true);
        // A LinearLayoutManager built from a context alone lays items out vertically, one per row.
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // GalleryAdapter receives the activity as context and the same list object that was filled
        // above.
        mAdapter = new GalleryAdapter(this, products);
        mRecyclerView.setAdapter(mAdapter);

    }
}
