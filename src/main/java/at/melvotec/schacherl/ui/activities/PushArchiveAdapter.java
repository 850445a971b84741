/*
 * Binds each archived push message to a row of list_row_push, showing its title, its date-time
 * reformatted for display, and its text. Rows are read from a static list that each new adapter
 * replaces, so every instance reads the list given to the most recently built adapter.
 */
package at.melvotec.schacherl.ui.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.melvotec.schacherl.R;

import com.amazonaws.models.nosql.PaushArchiveDO;

import java.util.List;

// adapter
class PushArchiveAdapter extends RecyclerView.Adapter {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Static and overwritten by each constructor, so all instances share the list that was passed
     * last.
     */
    private static List<PaushArchiveDO> pushMessages;
    private Context context;

    public PushArchiveAdapter(PushArchiveActivity activity, List<PaushArchiveDO> pushMessages) {
        this.context = activity;
        this.pushMessages = pushMessages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_push, parent, false);
        return new PushArchiveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PushArchiveViewHolder) holder).bindData(position);
    }

    @Override
    public int getItemCount() {
        return pushMessages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type. RecyclerView only reuses a
        // holder for a row of the same type, that is, the same position.
        return position;
    }

    private class PushArchiveViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView dateView;
        TextView contentView;

        int position;

        public PushArchiveViewHolder(View parentView) {
            super(parentView);
            titleView = parentView.findViewById(R.id.title_tv);
            dateView = parentView.findViewById(R.id.date_tv);
            contentView = parentView.findViewById(R.id.content_tv);
        }

        public void bindData(int position) {
            this.position = position;

            titleView.setText(pushMessages.get(position).getTitle());
            // Expects a value shaped like YYYY-MM-DDThh:mm. It splits once on T, giving the date
            // part and the time part.
            String[] splitted = pushMessages.get(position).getDatetime().split("T");
            // Reverses the three dash-separated date fields, so YYYY-MM-DD becomes DD.MM.YYYY,
            // followed by a line break and the time part. A value with no T, or with fewer than
            // two dashes in its date part, throws ArrayIndexOutOfBoundsException.
            String date = splitted[0].split("-")[2]+"."+ splitted[0].split("-")[1]+"."+ splitted[0].split("-")[0]+"\n" + splitted[1];
            dateView.setText(date);
            contentView.setText(pushMessages.get(position).getText());
        }
    }

}
