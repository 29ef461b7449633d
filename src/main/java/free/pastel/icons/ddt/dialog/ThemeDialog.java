/*
 * Offers the app theme options as a single-choice list, preselected with the saved theme index.
 * Choosing one stores it through ThemePrefs, sets the matching night mode and closes the dialog.
 * It then recreates both MainActivity.currentActivity and the host activity.
 */
package free.pastel.icons.ddt.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import free.pastel.icons.ddt.MainActivity;
import free.pastel.icons.ddt.R;
import free.pastel.icons.ddt.ThemeApp;
import free.pastel.icons.ddt.util.ThemePrefs;

public final class ThemeDialog extends DialogFragment {

	public static ThemeDialog newInstance(boolean darkTheme) {
		ThemeDialog dialog = new ThemeDialog();
		Bundle args = new Bundle();
		args.putBoolean("dark_theme", darkTheme);
		dialog.setArguments(args);
		return dialog;
	}

	@SuppressLint("InflateParams")
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// The option labels come from the app_theme_options array, so their order must match the
		// indices 0 and 1 tested below.
		return new MaterialDialog.Builder(getActivity()).title("App Theme").items(getResources().getStringArray(R.array.app_theme_options)).itemsCallbackSingleChoice(ThemePrefs.getAppTheme(getActivity()), new MaterialDialog.ListCallbackSingleChoice() {
			@Override
			public final boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
				ThemePrefs.setAppTheme(MainActivity.currentActivity, which);
				// Maps the option index to a night mode: 0 gives MODE_NIGHT_NO, 1 MODE_NIGHT_YES, and
				// any other index MODE_NIGHT_AUTO.
				if (which == 0) {
					ThemeApp.setNightMode(AppCompatDelegate.MODE_NIGHT_NO);
				} else if (which == 1) {
					ThemeApp.setNightMode(AppCompatDelegate.MODE_NIGHT_YES);
				} else {
					ThemeApp.setNightMode(AppCompatDelegate.MODE_NIGHT_AUTO);
				}
				dismiss();
				// Both are recreated because the static MainActivity.currentActivity may be a
				// different instance from the activity hosting this dialog.
				MainActivity.currentActivity.recreate();
				getActivity().recreate();
				// Returning true accepts the selection in MaterialDialog's single-choice callback.
				return true;
			}
		}).positiveText("Choose").theme(getArguments().getBoolean("dark_theme") ? Theme.DARK : Theme.LIGHT).build();
	}
}
