/*
 * Application base class that measures the default display at startup, builds shared sound-pool
 * and preference helpers, and tracks live activities in a stack plus a map keyed by class name. It
 * also records the current fragment class and, per tag, the current child fragment class. onCreate
 * must run before any tracking method, since it creates the collections. Subclasses supply exit(),
 * which getCurrentActivity calls when no activity is left.
 */
package info.brilezo.baseframework.control;

import android.app.ActivityManager;
import android.app.Application;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.model.FrameSerializableManager;
import info.brilezo.baseframework.utils.FrameUtilSharePreferences;
import info.brilezo.baseframework.utils.FrameUtilSoundPool;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public abstract class FrameApplication extends Application {

    /**
     * Top of the stack is the current activity; the order follows setCurrentActivity calls.
     */
    private Stack<FrameActivity> activityStack = null;
    /**
     * Holds at most one activity per class name, the one registered last.
     */
    private HashMap<String, FrameActivity> activityMap = null;
    private HashMap<String, Class<? extends FrameFragment>> curChildClassHashMap;
    private FrameUtilSharePreferences frameUtilSharePreferences = null;
    private FrameUtilSoundPool frameUtilSoundPool = null;
    /**
     * Display size in pixels, 0 until onCreate runs.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Only read by createSerializableObject.
     */
    private Class<? extends FrameSerializableManager> serializableManagerClass = null;
    private Class<? extends FrameFragment> currentFragmentClass = null;

    @Override
    public void onCreate() {
        super.onCreate();
        WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        this.width = size.x;
        this.height = size.y;
        // The sound pool is built before the collections below exist.
        setSoundPoolUtil();
        frameUtilSharePreferences = new FrameUtilSharePreferences(this);
        // These collections are created only here, so tracking calls made before onCreate find
        // them null.
        activityMap = new HashMap<>();
        activityStack = new Stack<>();
        curChildClassHashMap = new HashMap<>();
    }

    public void setSerializableManagerClass(Class<? extends FrameSerializableManager> clazz){
        serializableManagerClass = clazz;
    }

    public void createSerializableObject(){
        // Instantiates only when no manager instance exists and a class was set. newInstance needs
        // an accessible no-arg constructor, its result is not stored here, and failures are only
        // printed.
        if (FrameSerializableManager.getInstance() == null && serializableManagerClass != null){
            try {
                serializableManagerClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public void reset(){
    }

    public FrameUtilSharePreferences getFrameUtilSharePreferences() {
        return frameUtilSharePreferences;
    }

    public void setFrameUtilSharePreferences(FrameUtilSharePreferences frameUtilSharePreferences) {
        this.frameUtilSharePreferences = frameUtilSharePreferences;
    }

    public abstract void exit();
    public FrameUtilSoundPool getFrameUtilSoundPool() {
        return frameUtilSoundPool;
    }

    public void setSoundPoolUtil() {
        this.frameUtilSoundPool = new FrameUtilSoundPool(this.getBaseContext());
    }

    public FrameActivity setCurrentActivity(FrameActivity activity){
        // A second activity of the same class replaces the first in the map, but both stay on the
        // stack.
        activityMap.put(activity.getClass().getName(), activity);
        return activityStack.push(activity);
    }

    public FrameActivity getCurrentActivity(){
        // An empty stack calls exit() and then returns null.
        if (!activityStack.isEmpty()) {
            return activityStack.peek();
        }else{
            exit();
            return null;
        }
    }

    public FrameActivity removeCurrentActivity(){
        // Stack.pop throws EmptyStackException on an empty stack.
        FrameActivity activity = activityStack.pop();
        // Removes the map entry only if it points at this instance. Example: A1 then A2 of the
        // same class are pushed, so the map holds A2; removing A1 leaves A2 mapped.
        if (activity != null && activityMap.get(activity.getClass().getName()) == activity) {
            activityMap.remove(activity.getClass().getName());
        }
        return activity;
    }

    public void removeActivity(FrameActivity activity){
        // Removes the first equal element and does nothing if the activity is absent.
        activityStack.remove(activity);
        if (activity != null && activityMap.get(activity.getClass().getName()) == activity) {
            activityMap.remove(activity.getClass().getName());
        }
    }

    public FrameActivity getTargetActivity(Class<? extends FrameActivity> clazz){
        // Matches the exact class name, so a subclass instance is not found. Returns null once
        // that activity has been removed.
        return activityMap.get(clazz.getName());
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setFrameUtilSoundPool(FrameUtilSoundPool frameUtilSoundPool) {
        this.frameUtilSoundPool = frameUtilSoundPool;
    }

    /****************************************************
     * 判断当前的应用是否处于托盘
     *************************************************/
    public boolean isBackground() {
        ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // A matching process counts as background only at IMPORTANCE_BACKGROUND. Any other
            // importance, or no matching process, returns false.
            if (appProcess.processName.equals(getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    public Class<? extends FrameFragment> getCurrentFragmentClass() {
        return currentFragmentClass;
    }

    public void setCurrentFragmentClass(Class<? extends FrameFragment> currentFragmentClass) {
        this.currentFragmentClass = currentFragmentClass;
    }

    public Class<? extends FrameFragment> getCurrentChildFragmentClass(String tag) {
        return curChildClassHashMap.get(tag);
    }

    public void setCurrentChildFragmentClass(String tag,Class<? extends FrameFragment> currentFragmentClass) {
        // Each tag keeps one class, and a later call replaces it.
        this.curChildClassHashMap.put(tag, currentFragmentClass);
    }
}
