/*
 * Builds a changelog dialog whose custom view holds a WebView with a bundled changelog page and a
 * grid of icons from the category titled "New". The dark flag travels through the arguments and
 * sets the dialog theme, while the HTML asset follows ThemePrefs. The grid's icons are read from
 * the shared IconHolder.categories list.
 */
package free.pastel.icons.ddt.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import free.pastel.icons.ddt.R;
import free.pastel.icons.ddt.core.icon.IconCategory;
import free.pastel.icons.ddt.core.icon.IconHolder;
import free.pastel.icons.ddt.util.ThemePrefs;

import java.util.ArrayList;

public final class ChangelogDialog extends DialogFragment {

	public static ChangelogDialog newInstance(boolean darkTheme) {
		ChangelogDialog dialog = new ChangelogDialog();
		Bundle args = new Bundle();
		args.putBoolean("dark_theme", darkTheme);
		dialog.setArguments(args);
		return dialog;
	}

	@SuppressLint("InflateParams")
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		View dialogView;
		try {
			dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_changelog, null);
		} catch (InflateException e) {
			throw new IllegalStateException("This device does not support Web Views.");
		}

		WebView webview;
		MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).title(R.string.changelog).customView(dialogView, true).positiveText(getResources().getString(R.string.close)).theme(getArguments().getBoolean("dark_theme") ? Theme.DARK : Theme.LIGHT).build();
		webview = (WebView) dialog.getCustomView().findViewById(R.id.webview);

		webview.getSettings();
		webview.setBackgroundColor(getResources().getColor(R.color.transparent));

		// Mode 0 selects the light changelog asset; every other mode selects the dark one.
		if (ThemePrefs.resolveThemeMode(getActivity()) == 0) {
			webview.loadUrl("file:///android_asset/changelog_light.html");
		} else {
			webview.loadUrl("file:///android_asset/changelog_dark.html");
		}

		GridView grid = (GridView) dialog.getCustomView().findViewById(R.id.icon_grid);
		// The column count comes from an integer resource, and the columns stretch to share the
		// width evenly.
		grid.setNumColumns(getResources().getInteger(R.integer.column_count_icon_dialog));
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

		CircularProgressBar progressBar = (CircularProgressBar) dialog.getCustomView().findViewById(R.id.dialog_progress);
		// The progress bar is hidden at once because the icon list below is read synchronously.
		progressBar.setVisibility(View.GONE);

		ArrayList<IconCategory> categories = IconHolder.categories;
		int categoriesSize = categories.size();
		// The title match ignores case. If several categories are titled New, the last one's
		// adapter wins; if none is, the grid is left without an adapter.
		for (int i = 0; i < categoriesSize; i++) {
			if (categories.get(i).title.equalsIgnoreCase("New")) {
				IconGridAdapter adapter = new IconGridAdapter(getActivity(), categories.get(i).icons);
				grid.setAdapter(adapter);
			}
		}
		return dialog;
	}
}
