/*
 * Lists apps as checkable cards for icon requests, showing each entry's name, icon and checked
 * state. Rows are bound from the public requests list, which replaceItems swaps out in full before
 * refreshing the view, and taps go to an OnAltLauncherClickListener as positions. A card gets a
 * one-time bounce-in animation the first time a position beyond all earlier ones is bound.
 */
package free.pastel.icons.ddt.fragment.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import free.pastel.icons.ddt.R;
import free.pastel.icons.ddt.util.ThemeColors;

import java.util.ArrayList;

public final class IconRequestAdapter extends RecyclerView.Adapter<IconRequestAdapter.IconRequestViewHolder> {

    public final ArrayList<IconRequestListItems> requests;

    public OnAltLauncherClickListener listener;
    Context context;
    /**
     * Highest position animated so far. Only binds beyond it animate, so scrolling back up or
     * rebinding an earlier row does not replay the bounce.
     */
    private int lastAnimatedPosition = -1;

    public IconRequestAdapter(final Context context) {
        this.context = context;
        this.requests = new ArrayList<>();
    }

    @Override
    public final IconRequestViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_icon_request_list_item, null);
        return new IconRequestViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(final IconRequestViewHolder holder, final int position) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        holder.title.setText(requests.get(position).name);
        holder.icon.setImageDrawable(requests.get(position).icon);
        // The checkbox only mirrors the item's checked flag; changing that flag is left to whoever
        // handles the click.
        holder.checkbox.setChecked(requests.get(position).checked);

        holder.card.setCardBackgroundColor(ThemeColors.getCardBackgroundColor(context));

        final CardView card = holder.card;
        // Example: binding positions 0 to 5 animates each one and leaves this field at 5; binding
        // 3 again is skipped, while binding 6 animates. replaceItems does not reset the field, so
        // after a swap, rows up to the old maximum appear without animation.
        if (position > lastAnimatedPosition) {
            final YoYo.AnimationComposer animate = YoYo.with(Techniques.BounceInUp);
            animate.duration(1000L);
            animate.playOn(card);
            lastAnimatedPosition = position;
        }
    }

    @Override
    public final int getItemCount() {
        return requests.size();
    }

    /**
     * Clears and refills the same list object instead of assigning a new one, so references held
     * through the public field keep seeing the current items; notifyDataSetChanged then rebinds
     * every row.
     */
    public final void replaceItems(final ArrayList<IconRequestListItems> newList) {
        this.requests.clear();
        this.requests.addAll(newList);
        notifyDataSetChanged();
    }

    public static final class IconRequestViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        CardView card;
        LinearLayout cardBack;
        ImageView icon;
        CheckBox checkbox;

        public IconRequestViewHolder(final View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.app_title);
            this.card = (CardView) view.findViewById(R.id.cardview);
            this.cardBack = (LinearLayout) view.findViewById(R.id.card_back);
            this.icon = (ImageView) view.findViewById(R.id.app_icon);
            this.checkbox = (CheckBox) view.findViewById(R.id.app_checked);
        }
    }
}
