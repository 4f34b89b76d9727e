// Stand-in for the Android support library's DialogFragment (not served by any registry): the framework's android.app.DialogFragment, shown through the support FragmentManager.
package android.support.v4.app;

/**
 * Extends the framework DialogFragment, not the support Fragment as the library does.
 */
public class DialogFragment extends android.app.DialogFragment {

    public void show(FragmentManager manager, String tag) {
        super.show(manager.manager, tag);
    }
}
