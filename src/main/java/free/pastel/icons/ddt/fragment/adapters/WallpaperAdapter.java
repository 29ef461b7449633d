/*
 * RecyclerView adapter over a list of WallpaperData. onCreateViewHolder inflates a card, and
 * onBindViewHolder sets its colour, name and thumbnail and wires a click that passes the bound
 * position to listener. The list is used as given, so changes to it appear only after the adapter
 * is notified.
 */
package free.pastel.icons.ddt.fragment.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.b.d_2;

import free.pastel.icons.ddt.R;
import free.pastel.icons.ddt.core.wallpaper.WallpaperData;
import free.pastel.icons.ddt.util.ThemeColors;

import java.util.ArrayList;

/**
 * Wallpaper grid cards: the thumbnail, loaded through the image loader, and the wallpaper's name.
 * A tap reports the position bound to the card.
 */
public final class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder> {
    public final ArrayList<WallpaperData> wallpapers;
    /**
     * Read at click time, so it can be set after binding; while it is null, clicks are ignored.
     */
    public OnAltLauncherClickListener listener;
    /**
     * Used to look up the theme's card colour on every bind.
     */
    Context context;

    public WallpaperAdapter(Context context, ArrayList<WallpaperData> wallpapers) {
        this.context = context;
        this.wallpapers = wallpapers;
    }

    @Override
    public final WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaper_grid_item, parent, false);
        return new WallpaperViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(WallpaperViewHolder holder, final int position) {
        // Each bind sets a new listener that replaces the one from the card's previous position;
        // the captured position is the one at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        holder.card.setCardBackgroundColor(ThemeColors.getCardBackgroundColor(context));
        holder.name.setText(wallpapers.get(position).name);
        d_2.a().a(wallpapers.get(position).thumbUrl, holder.thumbnail);
    }

    @Override
    public final int getItemCount() {
        return wallpapers.size();
    }

    public static final class WallpaperViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        ImageView thumbnail;
        TextView name;

        /**
         * The three views are looked up once for each inflated card, so binds don't search the
         * view tree.
         */
        public WallpaperViewHolder(View view) {
            super(view);
            card = (CardView) view.findViewById(R.id.wallpaper_card);
            thumbnail = (ImageView) view.findViewById(R.id.wallpaper_thumb);
            name = (TextView) view.findViewById(R.id.wallpaper_name);
        }
    }
}
