/*
 * Shows product pictures in rows, each with an optional label, from a map of drawable resource ids
 * to label strings. Row order is the map's key iteration order, which for a HashMap is not
 * insertion order. The keys are copied to an array on every bind and indexed by position. The
 * int[] constructor gives every picture an empty label, so no labels show.
 */
package at.melvotec.schacherl.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import at.melvotec.schacherl.R;
import at.melvotec.schacherl.ui.activities.ProductsActivity;

import com.bumptech.glide.Glide;

import java.util.HashMap;

/**
 * The ProductsAdapter provides the product pictures and their labels for the Products Screen
 */
public class ProductsAdapter extends RecyclerView.Adapter {

    private final static String LOG_TAG = ProductsAdapter.class.getSimpleName();

    /**
     * This default map is filled only by the int[] constructor; the other constructor replaces it
     * with the caller's map.
     */
    private HashMap<Integer, String> map = new HashMap<>();
    private Context context;
    private int[] pictures;

    public ProductsAdapter(ProductsActivity context, HashMap<Integer, String> map) {
        this.context = context;
        this.map = map;
    }

    public ProductsAdapter(ProductsActivity context, int[] pictures) {
        this.context = context;
        // Duplicate ids collapse into one key, so {a, b, a} gives two rows, not three.
        for (int i : pictures)
            map.put(i, "");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_products, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;
        // The keys are copied on every bind, so each bind costs time in proportion to the map
        // size. The order stays stable only while the map is unchanged.
        Object[] keys = map.keySet().toArray();
        int pic = (int) keys[position];

        Glide.with(context).load(pic).into(viewHolder.imageView);
        Log.d("MAP", pic + " " + map.get(pic));
        // A null or empty label hides the text. Otherwise it is shown again, which undoes a GONE
        // left from a recycled row.
        if (map.get(pic)==null || map.get(pic).isEmpty())
            viewHolder.textView.setVisibility(View.GONE);
        else {
            viewHolder.textView.setText(map.get(pic));
            viewHolder.textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return map.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.gallery_img);
            textView = itemView.findViewById(R.id.gallery_label);
        }
    }
}
