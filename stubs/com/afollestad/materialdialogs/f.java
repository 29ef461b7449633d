// Stands in for the dialog library's dialog and builder: a platform AlertDialog made from the builder's parts.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * Shows a title, a text, a custom view or a single-choice list, and up to two buttons. A button
 * runs its callbacks and then dismisses the dialog, unless the builder said otherwise.
 */
public class f extends AlertDialog {
    private final a builder;
    private ListView list;

    f(a builder) {
        super(builder.context, builder.theme);
        this.builder = builder;
        setTitle(builder.title);
        if (builder.content != null) {
            setMessage(builder.content);
        }
        if (builder.items != null) {
            list = new ListView(getContext());
            list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, builder.items));
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            if (builder.selected >= 0) {
                list.setItemChecked(builder.selected, true);
            }
            setView(list);
        } else if (builder.customView != null) {
            if (builder.wrapInScroll) {
                ScrollView scroll = new ScrollView(getContext());
                scroll.addView(builder.customView);
                setView(scroll);
            } else {
                setView(builder.customView);
            }
        }
        if (builder.positive != null) {
            setButton(BUTTON_POSITIVE, builder.positive, (OnClickListener) null);
        }
        if (builder.negative != null) {
            setButton(BUTTON_NEGATIVE, builder.negative, (OnClickListener) null);
        }
        setCancelable(builder.cancelable);
    }

    /**
     * The custom view, or null.
     */
    public final View f() {
        return builder.customView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listen(BUTTON_POSITIVE);
        listen(BUTTON_NEGATIVE);
    }

    private void listen(final int which) {
        Button button = getButton(which);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    press(which);
                }
            });
        }
    }

    /**
     * Positive: the choice callback gets the checked position and may keep the dialog open by
     * returning false; then the button callbacks run. Negative: the button callback runs.
     */
    private void press(int which) {
        if (which == BUTTON_POSITIVE) {
            if (builder.choiceCallback != null && !builder.choiceCallback.a(list.getCheckedItemPosition())) {
                return;
            }
            if (builder.buttonCallback != null) {
                builder.buttonCallback.a(this);
            }
            if (builder.positiveCallback != null) {
                builder.positiveCallback.a(this);
            }
        } else if (builder.buttonCallback != null) {
            builder.buttonCallback.b(this);
        }
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    /**
     * Callbacks for the positive (a) and negative (b) button; override the ones needed.
     */
    public abstract static class b {
        public void a(f dialog) {
        }

        public void b(f dialog) {
        }
    }

    /**
     * Callback for the positive button.
     */
    public interface j {
        void a(f dialog);
    }

    /**
     * Gets the chosen position when the positive button is pressed; false keeps the dialog open.
     */
    public interface g {
        boolean a(int which);
    }

    public static class a {
        final Context context;
        CharSequence title;
        CharSequence content;
        CharSequence positive;
        CharSequence negative;
        View customView;
        boolean wrapInScroll;
        CharSequence[] items;
        int selected = -1;
        g choiceCallback;
        b buttonCallback;
        j positiveCallback;
        int theme = i.a;
        boolean autoDismiss = true;
        boolean cancelable = true;

        public a(Context context) {
            this.context = context;
        }

        /**
         * Title.
         */
        public a a(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * Title from a string resource.
         */
        public a a(int titleRes) {
            return a(context.getText(titleRes));
        }

        /**
         * Text below the title.
         */
        public a b(CharSequence content) {
            this.content = content;
            return this;
        }

        /**
         * Positive button text from a string resource.
         */
        public a b(int positiveRes) {
            return c(context.getText(positiveRes));
        }

        /**
         * The buttons leave dismissing to their callbacks.
         */
        public a b() {
            autoDismiss = false;
            return this;
        }

        /**
         * Positive button text.
         */
        public a c(CharSequence positive) {
            this.positive = positive;
            return this;
        }

        /**
         * Negative button text from a string resource.
         */
        public a c(int negativeRes) {
            return d(context.getText(negativeRes));
        }

        /**
         * Back and touches outside do not close the dialog.
         */
        public a c() {
            cancelable = false;
            return this;
        }

        /**
         * Negative button text.
         */
        public a d(CharSequence negative) {
            this.negative = negative;
            return this;
        }

        /**
         * Custom view inflated from a layout resource.
         */
        public a d(int layoutRes) {
            return a(LayoutInflater.from(context).inflate(layoutRes, null), false);
        }

        /**
         * Builds the dialog.
         */
        public f d() {
            return new f(this);
        }

        /**
         * Theme: i.a light or i.b dark.
         */
        public a e(int theme) {
            this.theme = theme;
            return this;
        }

        /**
         * Custom view, inside a scroll view when wrapInScroll is true.
         */
        public a a(View view, boolean wrapInScroll) {
            this.customView = view;
            this.wrapInScroll = wrapInScroll;
            return this;
        }

        /**
         * Single-choice list items.
         */
        public a a(CharSequence[] items) {
            this.items = items;
            return this;
        }

        /**
         * The preselected position and the callback that gets the choice.
         */
        public a a(int selected, g callback) {
            this.selected = selected;
            this.choiceCallback = callback;
            return this;
        }

        public a a(b callback) {
            this.buttonCallback = callback;
            return this;
        }

        public a a(j callback) {
            this.positiveCallback = callback;
            return this;
        }
    }
}
