/*
 * Base activity that keeps a list of ProgressListener objects and calls them from its start, stop
 * and destroy callbacks.
 */
package free.pastel.icons.ddt.core.wallpaper.crop;

import android.app.Activity;

import java.util.ArrayList;

/**
 * An activity that keeps the progress dialogs of its running tasks in step with its own life:
 * hidden while stopped, shown again on start, finished when it is destroyed.
 */
public abstract class ProgressHost extends Activity {
    /**
     * Listeners are called in registration order; a listener added twice is called twice, and
     * remove drops only one copy.
     */
    private final ArrayList<ProgressListener> listeners = new ArrayList<>();

    public void addListener(ProgressListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ProgressListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Shows the dialogs again when the activity becomes visible after onStop has hidden them.
        for (ProgressListener listener : listeners) {
            listener.showDialog();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dialogs are hidden while the activity is not visible.
        for (ProgressListener listener : listeners) {
            listener.hideDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A copy, because finishing removes the listener from the list.
        for (ProgressListener listener : new ArrayList<>(listeners)) {
            // Iterating the list itself while finish removes entries would throw
            // ConcurrentModificationException.
            listener.finish();
        }
    }

    /**
     * The three callbacks a task implements so that the host can drive its dialog from the
     * lifecycle.
     */
    public static abstract class ProgressListener {
        public abstract void finish();

        public abstract void hideDialog();

        public abstract void showDialog();
    }
}
