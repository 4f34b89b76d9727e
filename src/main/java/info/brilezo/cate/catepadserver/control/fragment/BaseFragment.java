/*
 * Common base for the app's fragments on top of FrameFragment: onCreate caches the hosting
 * activity and application, cast to MainActivity and MainApplication, and subclasses read them
 * through the two getters instead of casting themselves. Subclasses must implement view creation,
 * reset and back handling.
 */
package info.brilezo.cate.catepadserver.control.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;

public abstract class BaseFragment extends FrameFragment {
    public static final int SYNC_DATA = 0x01;

    private MainActivity mainActivity = null;
    private MainApplication mainApplication = null;

    /**
     * 初始化相关的方法
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These casts throw ClassCastException under any other host activity or application, and
        // before onCreate runs both getters return null.
        mainActivity = (MainActivity) getFrameActivity();
        mainApplication = (MainApplication) getFrameApplication();
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public MainApplication getMainApplication() {
        return mainApplication;
    }

    @Override
    public abstract void reset();

    @Override
    public abstract boolean onBackPressed();

    @Override
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

}
