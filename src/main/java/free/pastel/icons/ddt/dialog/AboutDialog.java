/*
 * Shows a MaterialDialog that wraps a WebView displaying a bundled licences page. newInstance
 * stores the dark flag in the arguments, and onCreateDialog reads it to choose the dialog's theme.
 * The light or dark HTML asset is chosen separately, from ThemePrefs.
 */
package free.pastel.icons.ddt.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import free.pastel.icons.ddt.R;
import free.pastel.icons.ddt.util.ThemePrefs;

public final class AboutDialog extends DialogFragment {

	public static AboutDialog newInstance(boolean darkTheme) {
		AboutDialog dialog = new AboutDialog();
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
			dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_about, null);
		} catch (InflateException e) {
			// A layout inflation failure surfaces as an IllegalStateException instead of leaving
			// the dialog without a view.
			throw new IllegalStateException("This device does not support Web Views.");
		}

		WebView webview;
		MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).title(R.string.dialog_about).customView(dialogView, true).positiveText(getResources().getString(R.string.close)).theme(getArguments().getBoolean("dark_theme") ? Theme.DARK : Theme.LIGHT).build();
		webview = (WebView) dialog.getCustomView().findViewById(R.id.webview);

		webview.getSettings();
		webview.setBackgroundColor(getResources().getColor(R.color.transparent));

		// Theme mode 0 loads the light asset; any other mode loads the dark one.
		if (ThemePrefs.resolveThemeMode(getActivity()) == 0) {
			webview.loadUrl("file:///android_asset/licences_light.html");
		} else {
			webview.loadUrl("file:///android_asset/licences_dark.html");
		}

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any non-null link is handed to an external ACTION_VIEW activity, and returning
				// true stops the WebView from navigating itself; a null url returns false so the
				// WebView handles it.
				if (url != null) {
					view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				return false;
			}
		});
		return dialog;
	}
}
