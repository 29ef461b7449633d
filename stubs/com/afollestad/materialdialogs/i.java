// Stands in for the dialog library's theme choice: the platform's light and dark alert themes.
package com.afollestad.materialdialogs;

public final class i {
    public static final int a = android.R.style.Theme_Material_Light_Dialog_Alert;
    public static final int b = android.R.style.Theme_Material_Dialog_Alert;
}
