/*
 * Shows one icon and its name in a themed MaterialDialog with a close button. newInstance packs
 * the dark flag, the name and the drawable resource id into the arguments. onCreateDialog unpacks
 * them into the public fields and binds them to the layout's text and image views.
 */
package free.pastel.icons.ddt.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import free.pastel.icons.ddt.R;

public final class IconDialog extends DialogFragment {

	public int iconRes;
	public String iconName;

	public static IconDialog newInstance(boolean darkTheme, String iconName, int icon) {
		IconDialog dialog = new IconDialog();
		Bundle args = new Bundle();
		args.putBoolean("dark_theme", darkTheme);
		args.putString("icon_name", iconName);
		args.putInt("icon", icon);
		dialog.setArguments(args);
		return dialog;
	}

	@SuppressLint("InflateParams")
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		View dialogView;
		try {
			dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_icon, null);
		} catch (InflateException e) {
			throw new IllegalStateException("This device does not support Web Views.");
		}

		iconName = getArguments().getString("icon_name");
		// These are read from the arguments on every creation, so they survive the fragment being
		// recreated; a missing key gives a null name and resource 0.
		iconRes = getArguments().getInt("icon");

		// Passing false to customView keeps the content out of a scroll view; the positive button
		// only dismisses.
		MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).customView(dialogView, false).theme(getArguments().getBoolean("dark_theme") ? Theme.DARK : Theme.LIGHT).positiveText(R.string.close).onPositive(new MaterialDialog.SingleButtonCallback() {
			@Override
			public final void onClick(MaterialDialog dialog, DialogAction which) {
				dialog.dismiss();
			}
		}).build();

		View v = dialog.getCustomView();
		TextView name = (TextView) v.findViewById(R.id.icon_name);
		ImageView icon = (ImageView) v.findViewById(R.id.icon);
		name.setText(iconName);
		icon.setImageResource(iconRes);
		return dialog;
	}
}
