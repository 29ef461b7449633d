/*
 * Displays icon drawables from the public icons list in a RecyclerView, sizes each image by the
 * device's density bucket, and reports taps as positions to an OnAltLauncherClickListener.
 */
package free.pastel.icons.ddt.fragment.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import free.pastel.icons.ddt.R;
import free.pastel.icons.ddt.core.icon.Icon;
import free.pastel.icons.ddt.util.DeviceQualifiers;
import free.pastel.icons.ddt.util.DimensionUtil;

import java.util.ArrayList;

public final class IconListAdapter extends RecyclerView.Adapter<IconListAdapter.IconViewHolder> {

    public final ArrayList<Icon> icons;

    public OnAltLauncherClickListener listener;
    Context context;
    private int selectedPosition = -1;

    public IconListAdapter(final Context context) {
        this.context = context;
        this.icons = new ArrayList<>();
    }

    @Override
    public final IconViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_icons_list_item, null);
        return new IconViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(final IconViewHolder holder, final int position) {

        // Forwards the position captured at bind time; nothing is called when no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });


        // resourceId must name a drawable, and it is set again on every bind because holders are
        // recycled.
        holder.icon.setImageResource(icons.get(position).resourceId);

        int iconwidthFactor;
        int iconheightFactor;

        // xhdpi and hdpi get 72 dp icons, while xxhdpi and every other bucket, lower densities
        // included, get 96 dp. For example, an xhdpi device gets a 72 by 72 dp square, which
        // DimensionUtil.dpToPx converts to pixels.
        switch (DeviceQualifiers.getDensityBucket(context)) {
            case "xxhdpi":
                iconwidthFactor = 96;
                iconheightFactor = 96;
                break;
            case "xhdpi":
                iconwidthFactor = 72;
                iconheightFactor = 72;
                break;
            case "hdpi":
                iconwidthFactor = 72;
                iconheightFactor = 72;
                break;
            default:
                iconwidthFactor = 96;
                iconheightFactor = 96;
                break;
        }


        // These new LinearLayout params replace the image's own, so any size or margins set in the
        // layout file for the icon no longer apply.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimensionUtil.dpToPx(context, iconwidthFactor), DimensionUtil.dpToPx(context, iconheightFactor));
        holder.icon.setLayoutParams(layoutParams);

    }

    @Override
    public final int getItemCount() {
        return icons.size();
    }

    public static final class IconViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;

        public IconViewHolder(final View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.launcher_icon);
        }
    }
}
