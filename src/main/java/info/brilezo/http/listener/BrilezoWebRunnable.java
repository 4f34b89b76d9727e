/*
 * Carries a web read result to a BrilezoWebReadListener when run, with its values set beforehand
 * through the chained setters. A non-null line sends a per-line readListen call; otherwise the
 * final readResult is sent and the optional pool is shut down.
 */
package info.brilezo.http.listener;

import java.util.concurrent.ExecutorService;

/**
 * 网页的回调线程;
 * 
 */
public class BrilezoWebRunnable implements Runnable {

	private String readLine;
	private String result;
	private BrilezoWebReadListener readListener = null;
	/**
	 * Shut down only after the final result, so per-line callbacks never close it.
	 */
	private ExecutorService freePool = null;

	@Override
	public void run() {
		if (this.readListener != null) {
			if (this.readLine != null) {
				this.readListener.readListen(this.result, this.readLine);
			} else {
				this.readListener.readResult(this.result);
				if (this.freePool != null) {
					this.freePool.shutdown();
				}
			}
		}
	}

	/**
	 * 设置返回值和一行文本数据;
	 * 
	 * @param result
	 *            返回值;
	 * @param readLine
	 *            一行文本数据;
	 * @return 链式返回类;
	 */
	public BrilezoWebRunnable setResultAndReadLine(String result, String readLine) {
		this.result = result;
		this.readLine = readLine;
		return this;
	}

	/**
	 * 设置返回值和线程池;
	 * 
	 * @param result
	 *            返回值;
	 * @param freePool
	 *            回调完成后关闭的线程池;
	 * @return 链式返回类;
	 */
	public BrilezoWebRunnable setResultAndPool(String result, ExecutorService freePool) {
		// readLine is left untouched here, so an instance that already has a line still calls
		// readListen.
		this.result = result;
		this.freePool = freePool;
		return this;
	}

	/**
	 * 绑定监听对象;
	 * 
	 * @param readListener
	 *            监听对象;
	 * @return 链式返回类;
	 */
	public BrilezoWebRunnable setReadListener(BrilezoWebReadListener readListener) {
		this.readListener = readListener;
		return this;
	}
}
