/*
 * Shows products as rows of an image and a label through data binding on the list_row_gallery
 * layout. onCreateViewHolder inflates a binding for each row, and bindProduct takes that row's
 * binding back from its item view with DataBindingUtil.getBinding. It then loads the product's
 * image resource with Glide and sets its label string resource. A zero resource id for the image
 * or the label hides that view.
 */
package at.melvotec.schacherl.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import at.melvotec.schacherl.R;
import at.melvotec.schacherl.databinding.ListRowGalleryBinding;
import at.melvotec.schacherl.model.Product;
import at.melvotec.schacherl.ui.activities.ProductsActivity;

import com.bumptech.glide.Glide;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter {
    private final static String LOG_TAG = GalleryAdapter.class.getSimpleName();
    private List<Product> productList;
    private Context context;
    /**
     * Holds only the binding inflated most recently; rows read their own binding from their item
     * view instead.
     */
    private ListRowGalleryBinding binding;

    public GalleryAdapter(ProductsActivity context, List<Product> productList) {
        this.context = context;
        this.productList = productList;
        Log.d(LOG_TAG, "number of pics in gallery: " + this.productList.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.list_row_gallery, parent, false);
        return new ViewHolder(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bindProduct(productList.get(position));
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so an id does not follow a product if the list is reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView reuses a holder only at the same
        // position. A view hidden with GONE therefore never has to be made visible again for
        // another product.
        return position;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View v) {
            super(v);
        }

        public void bindProduct(Product product) {
            // This holder's own binding, not the one inflated last.
            ListRowGalleryBinding binding = DataBindingUtil.getBinding(itemView);

            // Glide treats the int as a drawable resource id, and zero is never a valid Android
            // resource id, so zero here means "no image".
            if (product.getProductImage() != 0)
                Glide.with(context).load(product.getProductImage()).into(binding.galleryImg);
            else
                binding.galleryImg.setVisibility(View.GONE);

            if (product.getProductLabel()!=0)
                binding.setLabel(context.getResources().getString(product.getProductLabel()));
            else
                binding.galleryText.setVisibility(View.GONE);
        }
    }
}
