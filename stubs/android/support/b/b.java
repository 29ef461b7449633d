// Stands in for the support library's application base class; the app needs nothing more from it.
package android.support.b;

import android.app.Application;

public class b extends Application {
}
