/*
 * Callback receiving an icon's integer id when the user selects it.
 */
package free.pastel.icons.ddt.fragment;

public interface IconSelectListener {
    void onIconSelected(int id);
}
