// Stands in for the support library's ActionBar, under the names the app calls.
package android.support.v7.app;

public class a {
    private final ActionBar actionBar;

    a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public CharSequence a() {
        return actionBar.getTitle();
    }

    public void a(CharSequence title) {
        actionBar.setTitle(title);
    }

    public void setTitle(CharSequence title) {
        actionBar.setTitle(title);
    }

    /**
     * Shows or hides the Up arrow on the home button.
     */
    public void a(boolean showUp) {
        actionBar.setDisplayHomeAsUpEnabled(showUp);
    }

    /**
     * Makes the home button clickable.
     */
    public void e() {
        actionBar.setHomeButtonEnabled(true);
    }
}
