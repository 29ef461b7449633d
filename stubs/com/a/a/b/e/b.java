// Stand-in for the image loader's ImageView wrapper: holds the view weakly and gives its target size.
package com.a.a.b.e;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class b {
    private final WeakReference<ImageView> viewRef;
    private final int id;

    public b(ImageView view) {
        viewRef = new WeakReference<>(view);
        id = view.hashCode();
    }

    public ImageView getView() {
        return viewRef.get();
    }

    public int getId() {
        return id;
    }

    /** The view's width, else its layout width, else the screen width. */
    public int getWidth() {
        ImageView view = viewRef.get();
        if (view == null) return 0;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = view.getWidth() > 0 ? view.getWidth() : params != null ? params.width : 0;
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        return width > 0 ? width : metrics.widthPixels;
    }

    /** The view's height, else its layout height, else the screen height. */
    public int getHeight() {
        ImageView view = viewRef.get();
        if (view == null) return 0;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int height = view.getHeight() > 0 ? view.getHeight() : params != null ? params.height : 0;
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        return height > 0 ? height : metrics.heightPixels;
    }

    /**
     * Sets the bitmap from any thread in this stub; the library's wrapper does so only on the main
     * thread and otherwise only logs a warning.
     */
    public void setBitmap(Bitmap bitmap) {
        ImageView view = viewRef.get();
        if (view != null) view.setImageBitmap(bitmap);
    }

    public void setImageResource(int resId) {
        ImageView view = viewRef.get();
        if (view != null) view.setImageResource(resId);
    }
}
