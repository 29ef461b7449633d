/*
 * Binds launcher entries into cards inside a RecyclerView, each showing the entry's name and icon
 * and, for installed entries, an apply button that passes the name to LauncherIntents. Each bind
 * paints the card from the current theme and tints both header and title with a colour picked by
 * matching the name against localized launcher strings. Row taps are handled in the inner view
 * holder, which reads the adapter's listener and one shared click timestamp. Because the timestamp
 * is shared, an accepted tap on any row suppresses taps on all rows for the next 500 ms.
 */
package free.pastel.icons.ddt.fragment.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import free.pastel.icons.ddt.R;
import free.pastel.icons.ddt.util.LauncherIntents;
import free.pastel.icons.ddt.util.ThemeColors;

import java.util.ArrayList;

public final class LauncherListAdapter extends RecyclerView.Adapter {
    /**
     * Read by index on each bind; callers fill it and then call one of the adapter's notify
     * methods.
     */
    public final ArrayList<LauncherItem> items;
    /**
     * Optional; when null, accepted taps do nothing but still reset the debounce timestamp.
     */
    public OnLauncherClickListener listener;
    Context context;
    /**
     * Starts at construction time, so taps within the first 500 ms after the adapter is created
     * are dropped as well.
     */
    private long lastClickTime = System.currentTimeMillis();
    private int selectedPosition = -1;

    public LauncherListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same card layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_launcher_list_item, null);
        return new LauncherViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        LauncherViewHolder holder = (LauncherViewHolder) viewHolder;
        holder.cardView.setCardBackgroundColor(ThemeColors.getCardBackgroundColor(context));

        // API 19 and older get square card corners through a zero radius.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            holder.cardView.setRadius(0);
        }

        holder.title.setText(items.get(position).name);

        // iconResId must name a drawable resource; the icon is set on every bind, so a recycled
        // row never keeps an old icon.
        holder.icon.setImageResource(items.get(position).iconResId);

        final Resources resources = context.getResources();

        // installed is a Boolean, so a null value throws NullPointerException when it is unboxed
        // here. Rows that are not installed hide the button with INVISIBLE, which keeps its layout
        // space and blocks taps on any listener left from an earlier bind.
        if (items.get(position).installed) {
            holder.applyButton.setVisibility(View.VISIBLE);
            holder.applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LauncherIntents.applyIconPack(context, items.get(position).name);
                }
            });
        } else {
            holder.applyButton.setVisibility(View.INVISIBLE);
        }

        // Uses the same name-to-colour chain as the alternative adapter, but tints the title text
        // as well. Pro variants share their base colour, and an unmatched name leaves both header
        // and title with the colours from the row's previous bind.
        if (items.get(position).name.equals(context.getString(R.string.launcher_action))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Action));
            holder.title.setTextColor(resources.getColor(R.color.Action));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_adw))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.ADW));
            holder.title.setTextColor(resources.getColor(R.color.ADW));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_adwex))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.ADWEX));
            holder.title.setTextColor(resources.getColor(R.color.ADWEX));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_apex))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Apex));
            holder.title.setTextColor(resources.getColor(R.color.Apex));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_atom))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Atom));
            holder.title.setTextColor(resources.getColor(R.color.Atom));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_aviate))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Aviate));
            holder.title.setTextColor(resources.getColor(R.color.Aviate));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_cm12))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.CM12));
            holder.title.setTextColor(resources.getColor(R.color.CM12));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_go))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.GO));
            holder.title.setTextColor(resources.getColor(R.color.GO));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_inspire))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Inspire));
            holder.title.setTextColor(resources.getColor(R.color.Inspire));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_kk))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.KK));
            holder.title.setTextColor(resources.getColor(R.color.KK));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_lucid))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Lucid));
            holder.title.setTextColor(resources.getColor(R.color.Lucid));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_lucidpro))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Lucid));
            holder.title.setTextColor(resources.getColor(R.color.Lucid));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_next))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Next));
            holder.title.setTextColor(resources.getColor(R.color.Next));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_nine))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Nine));
            holder.title.setTextColor(resources.getColor(R.color.Nine));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_ninepro))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Nine));
            holder.title.setTextColor(resources.getColor(R.color.Nine));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_nova))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Nova));
            holder.title.setTextColor(resources.getColor(R.color.Nova));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_solo))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Solo));
            holder.title.setTextColor(resources.getColor(R.color.Solo));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_smart))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Smart));
            holder.title.setTextColor(resources.getColor(R.color.Smart));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_smartpro))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Smart));
            holder.title.setTextColor(resources.getColor(R.color.Smart));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_themer))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Themer));
            holder.title.setTextColor(resources.getColor(R.color.Themer));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_tsf))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.TSF));
            holder.title.setTextColor(resources.getColor(R.color.TSF));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_unicon))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Unicon));
            holder.title.setTextColor(resources.getColor(R.color.Unicon));
        }
    }

    @Override
    public final int getItemCount() {

        return items.size();
    }

    /**
     * Receives the adapter position of a tapped row, read when the tap happens rather than at bind
     * time.
     */
    public interface OnLauncherClickListener {
        void onItemClick(int adapterPosition);
    }

    /**
     * Non-static so its click listener can reach the adapter's listener and lastClickTime; every
     * holder of one adapter shares that single timestamp.
     */
    public final class LauncherViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView title;
        ImageView icon, applyButton;
        View header;

        public LauncherViewHolder(View view) {
            super(view);

            // Views are found once here and reused across binds; each id must exist in
            // fragment_launcher_list_item, or the later calls on the view fail.
            title = (TextView) view.findViewById(R.id.launcher_title);
            cardView = (CardView) view.findViewById(R.id.cardview1);
            icon = (ImageView) view.findViewById(R.id.launcher_icon);

            applyButton = (ImageView) view.findViewById(R.id.apply);

            header = (RelativeLayout) view.findViewById(R.id.card_header);

            // The listener is set once per holder rather than on each bind, and getAdapterPosition
            // is read at tap time, so it follows moves. During a pending layout that call can
            // return RecyclerView.NO_POSITION, which is passed to the listener as it is.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long now = System.currentTimeMillis();

                    // Ignore clicks that come within 500 ms of the previous one
                    if (now - lastClickTime >= 500) {
                        // Only accepted taps move the timestamp: with taps at 1000, 1300 and 1600
                        // ms, the second is dropped because 300 < 500, and the third is compared
                        // with 1000, giving 600, so it is accepted.
                        lastClickTime = now;

                        if (listener != null) {
                            listener.onItemClick(getAdapterPosition());
                        }
                    }
                }
            });
        }
    }
}
