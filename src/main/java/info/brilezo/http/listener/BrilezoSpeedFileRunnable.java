/*
 * Polls a file's length at a fixed interval and passes two things to a listener: the bytes added
 * since the last poll, and overall progress. When polling ends it signals cancellation or
 * completion. The loop stops when stopRunning clears the flag or when the file length equals the
 * expected size.
 */
package info.brilezo.http.listener;

import java.io.File;

/**
 * 获取下载速度的类;
 * 
 */
public class BrilezoSpeedFileRunnable implements Runnable {

	private BrilezoReadFileListener downListener;
	private File file;
	private long allFileSize;
	private int timeInterval;

	private long startSize;
	private long endSize;
	private boolean running = true;

	/**
	 * 时间内的速度监听;
	 * 
	 * @param downListener
	 *            写入文件的监听器;
	 * @param downFile
	 *            写入的文件;
	 * @param downSize
	 *            原文件长度,单位:byte;
	 * @param timeInterval
	 *            获取下载速度的时间间隔;<br>
	 *            时间单位:毫秒;
	 */
	public BrilezoSpeedFileRunnable(BrilezoReadFileListener downListener, File downFile, long downSize, int timeInterval) {
		this.downListener = downListener;
		this.file = downFile;
		this.allFileSize = downSize;
		this.timeInterval = timeInterval;
		// 开始字节;
		this.startSize = file.length();
		this.endSize = 0;
	}

	@Override
	public void run() {
		// Each pass sleeps before it measures, so the first report comes one interval after start.
		while (this.running && this.file.length() - this.allFileSize != 0) {
			try {
				Thread.sleep(this.timeInterval);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// 获取进度;
			this.doWork();
		}
		// 如果是停止;
		if (!this.running) {
			this.downListener.onCancel();
		}
		// 是否到底;
		if (this.file.length() - this.allFileSize == 0) {
			this.downListener.onComplete(this.file);
		}
	}

	/**
	 * 执行速度监听获取;
	 */
	private void doWork() {
		// 当前文件大小;
		this.endSize = this.file.length();
		// 处理进度;
		downListener.speedListen(this.endSize - startSize);
		// Carrying the length forward makes each speed value a per-interval delta; for example,
		// 4096 then 10240 bytes reports 6144.
		startSize = this.endSize;
		this.downListener.onReading(this.allFileSize, this.endSize);
	}

	/**
	 * 停止读取速度;
	 */
	public void stopRunning() {
		this.running = false;
	}

}
