/*
 * Contract through which an adapter reaches its host: string and resource lookup, the owning
 * FrameActivity, and the list of items it shows.
 */
package info.brilezo.baseframework.interfaces;

import android.content.res.Resources;

import info.brilezo.baseframework.control.activity.FrameActivity;

import java.util.ArrayList;

// 框架适配器同步接口
public interface FrameAdapterSyncInterface<E> {
    public String getString(int id); // 根据ID获取字符串
    public Resources getResources(); // 返回资源接口
    public FrameActivity getFrameActivity(); // 返回FrameActivity
    public ArrayList<E> getDataList(); // 获取数据表
}
