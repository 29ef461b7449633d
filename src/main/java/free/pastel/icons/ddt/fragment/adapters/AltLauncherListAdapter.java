/*
 * Binds a list of launcher entries into alternative-style cards inside a RecyclerView, one card
 * per element of the public items list, which callers fill before the list is shown. Each bind
 * paints the card from the current theme, tints the header by matching the entry's name against
 * localized launcher strings, and wires three touch targets. The whole card goes to the optional
 * listener, an apply label goes to LauncherIntents when the entry is installed, and an overflow
 * menu either opens the store page or starts ApplyActivity. The view holder only caches view
 * lookups; all per-row data comes from items at the bound position.
 */
package free.pastel.icons.ddt.fragment.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import free.pastel.icons.ddt.ApplyActivity;
import free.pastel.icons.ddt.MainActivity;
import free.pastel.icons.ddt.R;
import free.pastel.icons.ddt.util.LauncherIntents;
import free.pastel.icons.ddt.util.ThemeColors;

import java.util.ArrayList;

public final class AltLauncherListAdapter extends RecyclerView.Adapter {
    /**
     * Read by index on every bind and every click; after changing it, callers must call one of the
     * adapter's notify methods for the list to redraw.
     */
    public final ArrayList<LauncherListItem> items;
    /**
     * Optional; when null, taps on a card do nothing.
     */
    public OnAltLauncherClickListener listener;
    Context context;
    private int selectedPosition = -1;

    public AltLauncherListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted, so every row uses the same alternative card layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_launcher_list_item_alt, null);
        return new AltLauncherViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        AltLauncherViewHolder holder = (AltLauncherViewHolder) viewHolder;
        // The listener captures the position given at bind time, so it reports where the row sat
        // when it was last bound, not a live adapter position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        holder.cardView.setCardBackgroundColor(ThemeColors.getCardBackgroundColor(context));

        // On API 19 and older the card corners are squared off by setting the radius to zero;
        // newer versions keep the radius from the layout.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            holder.cardView.setRadius(0);
        }

        holder.title.setText(items.get(position).name);

        final Resources resources = context.getResources();

        // The header colour is chosen by comparing the display name with each localized launcher
        // string in turn, and the Pro variants of Lucid, Nine and Smart reuse their base colour. A
        // name that matches none of them leaves the header background unchanged, which for a
        // recycled holder is the colour of the row it showed before.
        if (items.get(position).name.equals(context.getString(R.string.launcher_action))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Action));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_adw))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.ADW));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_adwex))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.ADWEX));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_apex))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Apex));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_atom))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Atom));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_aviate))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Aviate));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_cm12))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.CM12));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_go))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.GO));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_inspire))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Inspire));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_kk))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.KK));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_lucid))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Lucid));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_lucidpro))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Lucid));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_next))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Next));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_nine))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Nine));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_ninepro))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Nine));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_nova))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Nova));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_solo))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Solo));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_smart))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Smart));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_smartpro))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Smart));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_themer))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Themer));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_tsf))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.TSF));
        } else if (items.get(position).name.equals(context.getString(R.string.launcher_unicon))) {
            holder.header.setBackgroundColor(resources.getColor(R.color.Unicon));
        }

        // Installed entries show the apply label, wired to apply this icon pack in the named
        // launcher. Otherwise the label is made INVISIBLE, which keeps its space in the layout and
        // stops it from taking taps, so a click listener left from an earlier bind cannot fire.
        if (items.get(position).installed) {
            holder.installedText.setText("Installed");
            holder.applyText.setVisibility(View.VISIBLE);
            holder.applyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LauncherIntents.applyIconPack(context, items.get(position).name);
                }
            });
        } else {
            holder.installedText.setText("Not Installed");
            holder.applyText.setVisibility(View.INVISIBLE);
        }

        final ImageView menuButton = holder.menuButton;

        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The popup is anchored to the overflow icon and built fresh on each tap, with the
                // menu resource chosen by the installed flag at that moment.
                PopupMenu popupMenu = new PopupMenu(context, menuButton);

                if (items.get(position).installed) {

                    popupMenu.getMenuInflater().inflate(R.menu.apply_menu_installed, popupMenu.getMenu());

                } else {
                    popupMenu.getMenuInflater().inflate(R.menu.apply_menu, popupMenu.getMenu());
                }

                popupMenu.show();
                // Setting the listener after show still works, because menu clicks arrive later as
                // separate events on the main thread.
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.download) {
                            Intent i = new Intent(Intent.ACTION_VIEW)
                                    .setData(Uri.parse("market://details?id=" + items.get(position).packageName));
                            try {
                                context.startActivity(i);
                            } catch (ActivityNotFoundException anfe) {
                                Snackbar.make(MainActivity.currentActivity.getWindow().getDecorView().findViewById(android.R.id.content), context.getString(R.string.playstore), Snackbar.LENGTH_SHORT).show();
                            }
                        } else {
                            // Any item other than download falls through to here, so a new menu
                            // entry also starts ApplyActivity unless it is handled above.
                            Intent intent = new Intent(context, ApplyActivity.class);
                            intent.putExtra("extra_name", items.get(position).name);
                            intent.putExtra("extra_installed", items.get(position).installed);
                            context.startActivity(intent);
                        }

                        // Returning true marks every item click as consumed.
                        return true;
                    }
                });
            }
        });
    }

    @Override
    public final int getItemCount() {

        return items.size();
    }

    /**
     * Static holder that looks up the card's views once; card_header is cast to RelativeLayout, so
     * in the layout it must be one, even though it is stored as a plain View.
     */
    public final static class AltLauncherViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView title, installedText, applyText;
        ImageView menuButton;
        View header;

        public AltLauncherViewHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.launcher_title);
            installedText = (TextView) view.findViewById(R.id.launcher_installed);
            applyText = (TextView) view.findViewById(R.id.launcher_apply);

            cardView = (CardView) view.findViewById(R.id.cardview1);
            menuButton = (ImageView) view.findViewById(R.id.launcher_menu);
            header = (RelativeLayout) view.findViewById(R.id.card_header);
        }
    }
}
