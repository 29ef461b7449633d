package free.pastel.icons.ddt;

import static org.junit.Assert.assertNotNull;

import android.support.v7.app.AppCompatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmokeTest {
    public static class A extends AppCompatActivity {
        @Override protected void onCreate(android.os.Bundle b) {
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(b);
            android.support.design.widget.CoordinatorLayout c = new android.support.design.widget.CoordinatorLayout(this);
            android.support.v7.widget.Toolbar t = new android.support.v7.widget.Toolbar(this);
            c.addView(t);
            setContentView(c);
            setSupportActionBar(t);
        }
    }
    @Test public void starts() {
        A a = Robolectric.buildActivity(A.class).setup().get();
        assertNotNull(a.getSupportActionBar());
        assertNotNull(a.getString(R.string.app_name));
    }
}
