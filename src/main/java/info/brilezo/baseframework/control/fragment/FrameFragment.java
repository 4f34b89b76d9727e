/*
 * Base fragment that runs a fixed startup sequence once its activity exists and routes refresh
 * calls through an optional FrameHandler. It switches child fragments inside the container given
 * to setSonViewId. The showing child is not stored in the fragment; FrameApplication records it
 * under this fragment's class name. Changes go through FrameActivity.changeFragment, and the class
 * it returns is stored back in the application. onHiddenChanged turns hiding into hide and showing
 * again into reset.
 */
package info.brilezo.baseframework.control.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.View;

import info.brilezo.baseframework.control.FrameApplication;
import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.handler.FrameHandler;

import java.io.Serializable;

/**
 * Fragment基类：初始化流程、消息刷新，以及放在 {@link #setSonViewId(int)} 容器中的子Fragment切换。<br>
 * 子Fragment与页面一样由Activity的FragmentManager管理（tag为类名），当前子Fragment的类记录在Application中。
 */
public abstract class FrameFragment extends Fragment {

    private FrameActivity frameActivity = null;
    private FrameHandler<? extends FrameFragment> handler = null;
    private int sonViewId; // 子Fragment的容器
    private Class<? extends FrameFragment> lastFragment = null; // 进入本页面前的页面

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a FrameActivity; any other host throws
        // ClassCastException here.
        frameActivity = (FrameActivity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs initialize, initControls and initData in that order each time this callback fires,
        // so the later two can rely on what initialize set up.
        initialize(savedInstanceState);
        initControls();
        initData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            hide();
        } else {
            reset(); // 重新显示时刷新
        }
    }

    /**
     * 初始化控件
     */
    protected abstract void initialize(Bundle savedInstanceState);

    /**
     * 设置控件的监听
     */
    protected abstract void initControls();

    /**
     * 加载数据
     */
    protected void initData() {
    }

    /**
     * 页面被隐藏时的处理
     */
    protected void hide() {
    }

    /**
     * 重置页面数据
     */
    public abstract void reset();

    /**
     * 返回键处理
     *
     * @return true 继续交给上一层处理
     */
    public abstract boolean onBackPressed();

    @SuppressWarnings("unchecked")
    public <E extends View> E getViewById(@IdRes int id) {
        // getView is null before the view exists and after it is destroyed, and calling this then
        // throws; the cast to E is unchecked.
        return (E) getView().findViewById(id);
    }

    public FrameActivity getFrameActivity() {
        return frameActivity;
    }

    public FrameApplication getFrameApplication() {
        // Works only after onAttach has set frameActivity.
        return (FrameApplication) frameActivity.getApplication();
    }

    public void setSonViewId(@IdRes int sonViewId) {
        this.sonViewId = sonViewId;
    }

    /**
     * 在子容器中切换到指定的子Fragment
     */
    public void changeChildFragment(Class<? extends FrameFragment> fragmentClass) {
        // Passes the current child's class so the activity can switch away from it. The class the
        // activity returns is then recorded in the application under this fragment's class name,
        // where getCurrentChildClass reads it.
        Class<? extends FrameFragment> childClass = getFrameActivity().changeFragment(sonViewId, getCurrentChildClass(), fragmentClass, -1, -1, -1, -1);
        getFrameApplication().setCurrentChildFragmentClass(getClass().getName(), childClass);
    }

    /**
     * 切换当前页面的子Fragment（子Fragment之间跳转）
     */
    public void changeFragment(Class<? extends FrameFragment> fragmentClass) {
        // Goes through the activity's current page rather than this fragment, so a child can ask
        // its parent page to swap it for a sibling.
        getFrameActivity().getCurrentFragment().changeChildFragment(fragmentClass);
    }

    public Class<? extends FrameFragment> getCurrentChildClass() {
        // Keyed by class name, so two instances of the same fragment class share one child record.
        return getFrameApplication().getCurrentChildFragmentClass(getClass().getName());
    }

    public FrameFragment getSonFragment() {
        Class<? extends FrameFragment> childClass = getCurrentChildClass();
        // Null when no child class has been recorded for this page.
        return childClass == null ? null : getFrameActivity().findFragmentByTag(childClass.getName());
    }

    public FrameFragment getCurrentChildFragment() {
        return getSonFragment();
    }

    public Class<? extends FrameFragment> getLastFragment() {
        return lastFragment;
    }

    public void setLastFragment(Class<? extends FrameFragment> lastFragment) {
        this.lastFragment = lastFragment;
    }

    public FrameHandler<? extends FrameFragment> getHandler() {
        return handler;
    }

    public void setHandler(FrameHandler<? extends FrameFragment> handler) {
        this.handler = handler;
    }

    public void refresh(int what) {
        // Without a handler the refresh is dropped.
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    public void refresh(int what, Bundle data) {
        if (handler != null) {
            // obtainMessage ties the message to this handler before the bundle is attached.
            Message msg = handler.obtainMessage(what);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    public void refresh(int what, Serializable data) {
        Bundle bundle = new Bundle();
        // The value travels under the key "data", so the handler must read it back with that key.
        bundle.putSerializable("data", data);
        refresh(what, bundle);
    }
}
