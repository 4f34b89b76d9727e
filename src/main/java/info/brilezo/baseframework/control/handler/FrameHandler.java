package info.brilezo.baseframework.control.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 封装hander,使用弱引用,防止内存泄漏
 * @param <E> 传进的对象
 */
public abstract class FrameHandler<E> extends Handler {
    /**
     * 弱引用,防止内存泄漏
     */
    private WeakReference<E> weakReference;

    /**
     * @param looper 指定的Looper
     * @param data   传进的对象
     */
    public FrameHandler(Looper looper, E data){
        super(looper);
        weakReference=new WeakReference<E>(data);
    }

    /**
     * @param data 传进的对象
     */
    public FrameHandler(E data){
        weakReference=new WeakReference<E>(data);
    }

    /**
     * 获取传进来的对象
     * @return {@link #weakReference} 对应的值
     */
    public E getData(){
        return weakReference.get();
    }

    /**
     * 子类实现该方法
     * @param msg 有效消息
     */
    public abstract void handleMessage(Message msg);
}
