/*
 * Callback for a card tap, receiving the tapped card's position.
 */
package free.pastel.icons.ddt.fragment;

public interface CardClickListener {
    void onCardClicked(int pos);
}
