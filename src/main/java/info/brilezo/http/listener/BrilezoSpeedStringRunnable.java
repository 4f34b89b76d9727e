/*
 * Polls a StringBuilder once a second and passes two things to a listener: the characters added
 * since the last poll, and overall progress. It calls onComplete when the trimmed length equals
 * the expected length; it has no stop flag, so it runs until that happens.
 */
package info.brilezo.http.listener;

/**
 * 获取下载速度的类;
 * 
 */
public class BrilezoSpeedStringRunnable implements Runnable {

	private BrilezoReadStringListener speedListener;
	private StringBuilder stringBuilder;
	private long allFileSize;

	private long startSize = 0;
	private long endSize = 0;

	/**
	 * 时间内的速度监听;
	 * 
	 * @param speedListener
	 *            读取文本的监听器;
	 * @param stringBuilder
	 *            写入的文本;
	 * @param allFileSize
	 *            原文本长度;
	 */
	public BrilezoSpeedStringRunnable(BrilezoReadStringListener speedListener, StringBuilder stringBuilder,
			long allFileSize) {
		this.speedListener = speedListener;
		this.stringBuilder = stringBuilder;
		this.allFileSize = allFileSize;
	}

	@Override
	public void run() {
		// Length is measured after trim(), so leading or trailing whitespace does not count toward
		// allFileSize.
		while (this.stringBuilder.toString().trim().length() - this.allFileSize != 0) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// 获取进度;
			this.doWork();
		}
		if (this.stringBuilder.toString().trim().length() - this.allFileSize == 0) {
			this.speedListener.onComplete(this.stringBuilder);
		}
	}

	/**
	 * 执行速度监听获取;
	 */
	private void doWork() {
		// 当前文本长度;
		this.endSize = this.stringBuilder.toString().trim().length();
		// 处理进度;
		speedListener.speedListen(this.endSize - startSize);
		// Keeping the previous length makes speed a per-second delta; for example, lengths 100
		// then 250 report 150.
		startSize = this.endSize;
		this.speedListener.onReading(this.allFileSize, this.endSize);
	}

}
