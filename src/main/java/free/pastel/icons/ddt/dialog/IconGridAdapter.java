/*
 * Adapts a list of Icon objects to a grid of ImageViews, one per icon, using each icon's resource
 * id as its image and its position as its item id.
 */
package free.pastel.icons.ddt.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import free.pastel.icons.ddt.core.icon.Icon;

import java.util.ArrayList;

public final class IconGridAdapter extends BaseAdapter {
	private Context context;

	private ArrayList<Icon> icons;

	public IconGridAdapter(Context context, ArrayList<Icon> icons) {
		this.context = context;
		this.icons = icons;
	}

	@Override
	public final int getCount() {
		return icons.size();
	}

	@Override
	public final Object getItem(int position) {
		return icons.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// Recycled views are reused as they are; only newly created ones get the 10-pixel padding,
		// which recycled ones already carry.
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setPadding(10, 10, 10, 10);
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setImageResource(Integer.valueOf(icons.get(position).resourceId));
		return imageView;
	}
}
