/*
 * Base activity that handles fragment switching, back presses, saving and restoring state, and UI
 * actions such as toasts, dialogs and closing. UI actions are sent as numbered messages through a
 * FrameMainHandler. Fragments are tagged with their class name, and the class of the current
 * top-level fragment is stored on the FrameApplication, so changeFragment reads and updates it
 * there. When the fragment to hide is not yet found, a single background thread polls for it and
 * then posts the transaction back to the UI thread. Open dialogs are kept on a stack. Front tasks
 * that arrive while the application is in the background are kept in a list, which getFrontTasks
 * exposes.
 */
package info.brilezo.baseframework.control.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import info.brilezo.baseframework.R;
import info.brilezo.baseframework.annotations.FrameSaveRestoreHolder;
import info.brilezo.baseframework.control.FrameApplication;
import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameMainHandler;
import info.brilezo.baseframework.control.interfaces.FrameBaseTask;
import info.brilezo.baseframework.model.FrameSerializableManager;
import info.brilezo.baseframework.model.entity.data.FrameAlertData;
import info.brilezo.baseframework.model.entity.data.FrameDialogData;
import info.brilezo.baseframework.model.entity.data.FrameProgressData;
import info.brilezo.baseframework.model.entity.data.FrameToastData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FrameActivity extends FragmentActivity {
    private FrameApplication frameApplication = null;
    private FrameToastData frameToastData = null;
    private FrameAlertData frameAlertData = null;
    private FrameProgressData frameProgressData = null;
    private FrameDialogData frameDialogData = null;
    /**
     * Dialogs in last-in, first-out order; setDialog pushes, and peekDialog and popDialog return
     * the newest one.
     */
    private Stack<Dialog> dialogStack = null;
    private FrameMainHandler frameMainHandler = null;
    /**
     * Stays 0 until setContainerViewId is called; the short changeFragment overloads add fragments
     * into this container.
     */
    private int containerViewId;
    /**
     * Guarded by its own monitor in addFrameFrontTask.
     */
    private ArrayList<FrameBaseTask> frontTasks;
    /**
     * One worker thread, so the polling jobs started by the whileHideFragmentHasFound methods run
     * one after another, never in parallel.
     */
    private ExecutorService singleThreadExecutor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on a fresh start; after recreation, onRestoreInstanceState puts back the
        // FrameSerializableManager from the bundle instead.
        if (savedInstanceState == null) {
            ((FrameApplication) getApplication()).createSerializableObject();
        }
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        frameApplication = (FrameApplication) getApplication();
        frameApplication.setCurrentActivity(this);
        frameToastData = new FrameToastData();
        frameAlertData = new FrameAlertData();
        frameProgressData = new FrameProgressData();
        frameDialogData = new FrameDialogData();
        dialogStack = new Stack<>();
        // The handler gets this activity, so it is created after the data objects and the dialog
        // stack it may use.
        frameMainHandler = new FrameMainHandler(this);
        frontTasks = new ArrayList<>();
        singleThreadExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Runs the task at once on the calling thread when the application is in the foreground;
     * otherwise it stores the task without running it.
     */
    public void addFrameFrontTask(FrameBaseTask frontTask) {
        synchronized (frontTasks) {
            if (!frameApplication.isBackground()) {
                frontTask.doTask();
            } else {
                frontTasks.add(frontTask);
            }
        }
    }

    public ArrayList<FrameBaseTask> getFrontTasks() {
        return frontTasks;
    }

    /**
     * Unchecked cast: asking for the wrong view type fails with ClassCastException where the
     * result is assigned.
     */
    public <E extends View> E getViewById(@IdRes int id) {
        return (E) findViewById(id);
    }

    @Override
    public void onBackPressed() {
        boolean ifShow = true;
        Class<? extends FrameFragment> currentFragmentClass = getFrameApplication().getCurrentFragmentClass();
        // The current fragment's current child gets the first chance to handle the back press. Its
        // return value decides whether handling goes on, so returning false stops everything that
        // follows.
        if (currentFragmentClass != null && getSupportFragmentManager().findFragmentByTag(currentFragmentClass.getName()) != null && ((FrameFragment) getSupportFragmentManager().findFragmentByTag(currentFragmentClass.getName())).getCurrentChildClass() != null && getSupportFragmentManager().findFragmentByTag(((FrameFragment) getSupportFragmentManager().findFragmentByTag(currentFragmentClass.getName())).getCurrentChildClass().getName()) != null) {
            ifShow = ((FrameFragment) getSupportFragmentManager().findFragmentByTag(((FrameFragment) getSupportFragmentManager().findFragmentByTag(currentFragmentClass.getName())).getCurrentChildClass().getName())).onBackPressed();
        }
        // The top-level fragment is asked second. The exit dialog appears only if both fragments
        // return true, or if neither is found.
        if (ifShow && currentFragmentClass != null && getSupportFragmentManager().findFragmentByTag(currentFragmentClass.getName()) != null) {
            ifShow = ((FrameFragment) getSupportFragmentManager().findFragmentByTag(currentFragmentClass.getName())).onBackPressed();
        }
        if (ifShow) {
            // The shared alert data is reset and then filled in before each show. Exit calls
            // frameApplication.exit(), and the null negative listener makes Cancel do nothing
            // more.
            frameAlertData.reset().setTitle(getString(R.string.prompt)).setMessage(getString(R.string.please_choose))
                    .setPositiveString(getString(R.string.exit)).setPositiveListener((dialog, which) -> frameApplication.exit())
                    .setNegativeString(getString(R.string.cancel)).setNegativeListener(null);
            // Empty hook that subclasses can override to adjust frameAlertData before the dialog
            // is sent.
            addLogout();
            showAlertDialog();
        }
    }

    @Override
    public void finish() {
        // Removes this activity from the application's list before the platform finishes it.
        frameApplication.removeActivity(this);
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends message code 8 to the handler every time the activity comes to the foreground.
        refresh(8);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The singleton is saved under a fixed key only when it exists; onRestoreInstanceState
        // reads the same key.
        if (FrameSerializableManager.getInstance() != null) {
            outState.putSerializable("frameSerializableManager", FrameSerializableManager.getInstance());
        }
        // Saves this activity's state first and then the application's, both into the same bundle;
        // restore reads them back in the same order.
        FrameSaveRestoreHolder.saveInstance(outState, this);
        FrameSaveRestoreHolder.saveInstance(outState, getFrameApplication());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the singleton only if it was lost, for example after the process was recreated;
        // an existing instance is kept.
        if (FrameSerializableManager.getInstance() == null && savedInstanceState.containsKey("frameSerializableManager")) {
            FrameSerializableManager.setInstance((FrameSerializableManager) savedInstanceState.getSerializable("frameSerializableManager"));
        }
        FrameSaveRestoreHolder.restoreInstance(savedInstanceState, this);
        FrameSaveRestoreHolder.restoreInstance(savedInstanceState, getFrameApplication());
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void addLogout() {

    }

    /**
     * Looks the fragment up by tag and forwards the refresh code; nothing happens if no fragment
     * has that tag.
     */
    public void refresh(String fragmentName, int what) {
        FrameFragment frameFragment = (FrameFragment) getSupportFragmentManager().findFragmentByTag(fragmentName);
        if (frameFragment != null) {
            frameFragment.refresh(what);
        }
    }

    public void refresh(String fragmentName, int what, Serializable data) {
        FrameFragment frameFragment = (FrameFragment) getSupportFragmentManager().findFragmentByTag(fragmentName);
        if (frameFragment != null) {
            frameFragment.refresh(what, data);
        }
    }

    public void refresh(String fragmentName, int what, Bundle bundle) {
        FrameFragment frameFragment = (FrameFragment) getSupportFragmentManager().findFragmentByTag(fragmentName);
        if (frameFragment != null) {
            frameFragment.refresh(what, bundle);
        }
    }

    public FrameFragment findFragmentByTag(String fragmentName) {
        return (FrameFragment) getSupportFragmentManager().findFragmentByTag(fragmentName);
    }

    public void addAndShowFragment(int container, FrameFragment addFragment, int enter, int exit, int popEnter, int popExit) {
        // An enter value of -1 means no custom animations, and the other three animation values
        // are then ignored.
        if (enter != -1) {
            // The tag is the class name, which is how findFragmentByTag and changeFragment find
            // the fragment again. commitAllowingStateLoss does not throw after the state has been
            // saved.
            getSupportFragmentManager().beginTransaction().setCustomAnimations(enter, exit, popEnter, popExit).add(container, addFragment, addFragment.getClass().getName()).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().add(container, addFragment, addFragment.getClass().getName()).commitAllowingStateLoss();
        }
    }

    /**
     * Hides the fragment tagged hideFragment and adds the new one in a single transaction.
     */
    public void hideAndAdd(int container, String hideFragment, FrameFragment addFragment, int enter, int exit, int popEnter, int popExit) {
        if (enter != -1) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(enter, exit, popEnter, popExit)
                    .hide(findFragmentByTag(hideFragment)).add(container, addFragment, addFragment.getClass().getName()).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().hide(findFragmentByTag(hideFragment))
                    .add(container, addFragment, addFragment.getClass().getName()).commitAllowingStateLoss();
        }
    }

    public void hideAndShowFragment(String hideFragment, String showFragment, int enter, int exit, int popEnter, int popExit) {
        if (enter != -1) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(enter, exit, popEnter, popExit)
                    .hide(findFragmentByTag(hideFragment)).show(findFragmentByTag(showFragment)).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().hide(findFragmentByTag(hideFragment))
                    .show(findFragmentByTag(showFragment)).commitAllowingStateLoss();
        }
    }

    public void changeFragment(Class<? extends FrameFragment> fragmentClass) {
        changeFragment(fragmentClass, -1, -1, -1, -1);
    }

    /**
     * Same as changeFragment(Class) with no animations.
     */
    public void changeFrameNoAnim(Class<? extends FrameFragment> fragmentClass) {
        changeFragment(fragmentClass, -1, -1, -1, -1);
    }

    public void changeFragment(Class<? extends FrameFragment> fragmentClass, int enter, int exit, int popEnter, int popExit) {
        // Uses containerViewId. The stored current class is updated only when the result is
        // non-null.
        Class<? extends FrameFragment> fragment = changeFragment(containerViewId, getCurrentFragmentClass(), fragmentClass, enter, exit, popEnter, popExit);
        if (fragment != null) {
            getFrameApplication().setCurrentFragmentClass(fragment);
        }
    }

    /**
     * Returns the class that is current afterwards. Example: current A, new B not yet created. B
     * is instantiated, A is hidden, B is added with tag B's class name, B's last fragment becomes
     * A, and B is returned. If both classes are the same, nothing changes and the current class is
     * returned.
     */
    public Class<? extends FrameFragment> changeFragment(int container, Class<? extends FrameFragment> currentFragmentClass, Class<? extends FrameFragment> newFragmentClass, int enter, int exit, int popEnter, int popExit) {
        if (currentFragmentClass != newFragmentClass) {
            FrameFragment frameFragment = findFragmentByTag(newFragmentClass.getName());
            if (frameFragment == null) {
                try {
                    // Needs an accessible no-argument constructor; on either exception the stack
                    // trace is printed and frameFragment stays null.
                    frameFragment = newFragmentClass.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (currentFragmentClass == null) {
                    addAndShowFragment(container, frameFragment, enter, exit, popEnter, popExit);
                } else {
                    // The current fragment's tag may not be found yet, for example if an earlier
                    // commit has not run, so the hide is deferred to a polling job.
                    if (findFragmentByTag(currentFragmentClass.getName()) == null) {
                        whileHideFragmentHasFoundThenHideAndAdd(container, currentFragmentClass.getName(), frameFragment, enter, exit, popEnter, popExit);
                    } else {
                        hideAndAdd(container, currentFragmentClass.getName(), frameFragment, enter, exit, popEnter, popExit);
                    }
                }
            } else {
                // An existing fragment is shown only if it is hidden and there is a current
                // fragment to hide; a visible existing fragment needs no transaction.
                if (frameFragment.isHidden() && currentFragmentClass != null) {
                    if (findFragmentByTag(currentFragmentClass.getName()) == null) {
                        whileHideFragmentHasFoundThenHideAndShow(currentFragmentClass.getName(), newFragmentClass.getName(), enter, exit, popEnter, popExit);
                    } else {
                        hideAndShowFragment(currentFragmentClass.getName(), newFragmentClass.getName(), enter, exit, popEnter, popExit);
                    }
                }
            }
            // Set only once, so coming back to a fragment later keeps its first predecessor.
            if (frameFragment != null && frameFragment.getLastFragment() == null) {
                frameFragment.setLastFragment(currentFragmentClass);
            }
            return newFragmentClass;
        }
        return currentFragmentClass;
    }

    // Polls in the background (up to 10 s) until the current fragment is attached, then runs the transaction on the UI thread.
    private void whileHideFragmentHasFoundThenHideAndAdd(int container, String currentFragmentClassName, FrameFragment frameFragment, int enter, int exit, int popEnter, int popExit) {
        long startTime = System.currentTimeMillis();
        singleThreadExecutor.execute(() -> {
            // Checks every 5 ms.
            while (this.findFragmentByTag(currentFragmentClassName) == null) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // After 10,000 ms the job returns without any transaction, so the switch is
                // dropped silently.
                if (System.currentTimeMillis() - startTime > 10 * 1000) {
                    return;
                }
            }
            // Fragment transactions must run on the UI thread, so the hide-and-add is posted there
            // once the fragment is found.
            runOnUiThread(() -> {
                hideAndAdd(container, currentFragmentClassName, frameFragment, enter, exit, popEnter, popExit);
            });
        });
    }

    /**
     * Works like whileHideFragmentHasFoundThenHideAndAdd but ends with hide-and-show: it polls
     * every 5 ms for up to 10 seconds, then posts the transaction to the UI thread.
     */
    private void whileHideFragmentHasFoundThenHideAndShow(String hideFragment, String showFragment, int enter, int exit, int popEnter, int popExit) {
        long startTime = System.currentTimeMillis();
        singleThreadExecutor.execute(() -> {
            while (this.findFragmentByTag(hideFragment) == null) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (System.currentTimeMillis() - startTime > 10 * 1000) {
                    return;
                }
            }
            runOnUiThread(() -> {
                hideAndShowFragment(hideFragment, showFragment, enter, exit, popEnter, popExit);
            });
        });
    }

    public void refresh(int what) {
        // The handler's what code picks the action; the wrappers below each send one fixed code.
        frameMainHandler.sendMessage(frameMainHandler.obtainMessage(what));
    }

    public void refresh(int what, Bundle data) {
        Message msg = frameMainHandler.obtainMessage(what);
        // The bundle is attached as the message data, for the handler to read along with the code.
        msg.setData(data);
        frameMainHandler.sendMessage(msg);
    }

    /**
     * Sends code 3. As onBackPressed does with frameAlertData, callers fill in the matching data
     * object before sending the code.
     */
    public void showProgressDialog() {
        refresh(3);
    }

    public void changeProgressDialog() {
        refresh(7);
    }

    public void closeDialog() {
        refresh(5);
    }

    public void showAlertDialog() {
        refresh(2);
    }

    public void showDefaultDialog() {
        refresh(4);
    }

    public void showToast() {
        refresh(1);
    }

    /**
     * Sends code 0; startActivityAndFinish uses this to close the activity.
     */
    public void closeActivity() {
        refresh(0);
    }

    public int getDialogStackSize() {
        return dialogStack.size();
    }

    public void startActivityAndFinish(Class<?> cls){
        // Starts the target only if it is a different class from this activity; the close code is
        // sent either way.
        if(!this.getClass().getName().equals(cls.getName())) {
            startActivity(cls);
        }
        closeActivity();
    }

    public void startActivity(Class<?> cls){
        startActivity(new Intent(this, cls));
    }

    public FrameFragment getCurrentFragment() {
        // Returns null if there is no current class or no fragment with that tag.
        return getCurrentFragmentClass() == null ? null : findFragmentByTag(getCurrentFragmentClass().getName());
    }

    public FrameFragment getCurrentChildFragment() {
        FrameFragment currentFragment = getCurrentFragment();
        // Returns null if there is no current fragment, it has no current child class, or the
        // child is not found by tag.
        return currentFragment != null && currentFragment.getCurrentChildClass() != null ? findFragmentByTag(currentFragment.getCurrentChildClass().getName()) : null;
    }

    public Class<? extends FrameFragment> getCurrentFragmentClass() {
        // The current fragment class is stored on the application, not on this activity.
        return getFrameApplication().getCurrentFragmentClass();
    }

    public FrameApplication getFrameApplication() {
        return frameApplication;
    }

    public FrameToastData getFrameToastData() {
        return frameToastData;
    }

    public FrameAlertData getFrameAlertData() {
        return frameAlertData;
    }

    public FrameProgressData getFrameProgressData() {
        return frameProgressData;
    }

    public Dialog popDialog() {
        // Returns null when the stack is empty instead of throwing.
        return dialogStack.size() > 0 ? dialogStack.pop() : null;
    }

    public Dialog peekDialog() {
        return dialogStack.size() > 0 ? dialogStack.peek() : null;
    }

    public void setDialog(Dialog dialog) {
        dialogStack.push(dialog);
    }

    public int getContainerViewId() {
        return containerViewId;
    }

    public void setContainerViewId(int containerViewId) {
        this.containerViewId = containerViewId;
    }

    public FrameDialogData getFrameDialogData() {
        return frameDialogData;
    }

    public void setFrameDialogData(FrameDialogData frameDialogData) {
        // Replaces the object returned by getFrameDialogData.
        this.frameDialogData = frameDialogData;
    }

    public void setFrameMainHandler(FrameMainHandler frameMainHandler) {
        // Replaces the handler, so every later refresh code and dialog or toast request goes to
        // the new handler.
        this.frameMainHandler = frameMainHandler;
    }
}
