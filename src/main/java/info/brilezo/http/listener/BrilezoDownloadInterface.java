/*
 * Declares one callback that stops a running download task.
 */
package info.brilezo.http.listener;

public interface BrilezoDownloadInterface {

	/**
	 * 停止下载该任务;
	 */
	void stopDownload();
}
