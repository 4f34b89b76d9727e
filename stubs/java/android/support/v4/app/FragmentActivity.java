// Stand-in for the Android support library's FragmentActivity (not served by any registry): an Activity whose support FragmentManager hands on to the framework's.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private FragmentManager supportFragmentManager;

    /**
     * Lazily wraps getFragmentManager(); the library's FragmentActivity keeps a separate support
     * manager.
     */
    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }
}
