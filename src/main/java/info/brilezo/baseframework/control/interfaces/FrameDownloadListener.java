/*
 * Callback contract for reporting download progress, a cancellation, or completion with the
 * resulting file.
 */
package info.brilezo.baseframework.control.interfaces;

import java.io.File;

// 下载的监听接口
public interface FrameDownloadListener {
    public void onDownload(long total, long current); // 下载中
    public void onCancel(); // 取消了
    public void onComplete(File file); // 完成
}
