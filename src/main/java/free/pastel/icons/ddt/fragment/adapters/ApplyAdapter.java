/*
 * Feeds a RecyclerView with title and content rows taken from a list that callers fill directly
 * through the public items field, and reports row taps as positions to an
 * OnAltLauncherClickListener.
 */
package free.pastel.icons.ddt.fragment.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import free.pastel.icons.ddt.R;
import free.pastel.icons.ddt.util.ThemeColors;

import java.util.ArrayList;

public final class ApplyAdapter extends RecyclerView.Adapter<ApplyAdapter.ApplyViewHolder> {

    /**
     * Callers add ApplyItem entries here and must call a notify method themselves, because the
     * adapter has no add or replace helper.
     */
    public final ArrayList<ApplyItem> items;
    public OnAltLauncherClickListener listener;
    Context context;
    private int selectedPosition = -1;

    public ApplyAdapter(final Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    @Override
    public final ApplyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_apply_item, null);
        return new ApplyViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(final ApplyViewHolder holder, final int position) {

        // The handler captures the position at bind time, so it stays correct only while items are
        // not inserted or removed without a rebind. Taps are ignored when no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        // The card colour is read from ThemeColors on each bind, so rows follow the current theme.
        holder.row.setBackgroundColor(ThemeColors.getCardBackgroundColor(context));
        holder.title.setText(items.get(position).title);
        holder.content.setText(items.get(position).content);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public static final class ApplyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout row;
        TextView title, content;

        public ApplyViewHolder(final View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.txtTitle);
            this.content = (TextView) view.findViewById(R.id.txtContent);
            this.row = (LinearLayout) view.findViewById(R.id.rowView);
        }
    }
}
