/*
 * Shows FAQ entries loaded from an XML preference resource as a preference screen. The list
 * background is painted with the light or dark material color chosen by the saved theme mode.
 */
package free.pastel.icons.ddt.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import free.pastel.icons.ddt.R;
import free.pastel.icons.ddt.util.ThemePrefs;

public final class FaqFragment extends PreferenceFragment
{
    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        final int resolveThemeMode = ThemePrefs.resolveThemeMode(this.getActivity());
        int bg_color;
        // Mode 0 picks the light background; any other value falls to the dark one.
        if (resolveThemeMode == 0) {
            bg_color = this.getResources().getColor(R.color.back_material_light);
        } else {
            bg_color = this.getResources().getColor(R.color.back_material_dark);
        }

        onCreateView.setBackgroundColor(bg_color);
        return onCreateView;
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.addPreferencesFromResource(R.xml.preferences_faq);
    }
}
