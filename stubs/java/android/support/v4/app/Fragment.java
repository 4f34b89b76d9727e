// Stand-in for the Android support library's v4 Fragment (not served by any registry): the framework's android.app.Fragment, managed by the framework FragmentManager behind the support one.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

/**
 * Extends the framework Fragment; the library's Fragment is its own class, not a subclass of it.
 */
public class Fragment extends android.app.Fragment {

    /**
     * 支持库的 Fragment 以 onAttach(Context) 为准，不再转发旧的 onAttach(Activity)：
     * Glide 3 的 SupportRequestManagerFragment 在 onAttach(Activity) 里调用支持库签名的 getActivity()（返回 FragmentActivity），
     * 框架 Fragment 上没有这个签名。这里只完成框架要求的 super 调用。
     */
    @Override
    public void onAttach(Context context) {
        Activity activity = getActivity();
        super.onAttach(activity);
    }
}
