/*
 * Callback through which AltLauncherListAdapter reports a tapped row's bound position.
 */
package free.pastel.icons.ddt.fragment.adapters;

public interface OnAltLauncherClickListener {
    void onItemClick(int position);
}
