/*
 * Runs a subclass's doWork() repeatedly on its own thread until a volatile flag is cleared, with
 * optional pre and post listeners around the loop. Every constructed task joins a static list so
 * the static methods can end all live tasks. shutDown() clears the flag and leaves the list, and
 * stop() also interrupts the thread.
 */
package info.brilezo.frame.threads;

import info.brilezo.frame.interfaces.BrilezoBaseListener;

import java.util.ArrayList;

public abstract class BrilezoRunnableTask implements Runnable {
	private static ArrayList<BrilezoRunnableTask> fastTaskRunnables = new ArrayList<BrilezoRunnableTask>();

	private Thread thread = null;
	/**
	 * Volatile so that a flag cleared from another thread is seen by the worker loop. It starts
	 * true, so run() loops even without start().
	 */
	private volatile boolean running = true;
	private BrilezoBaseListener preListener = null;
	private BrilezoBaseListener postListener = null;

	/**
	 * 构造方法，将新构造的任务插入快速任务列表
	 */
	public BrilezoRunnableTask() {
		fastTaskRunnables.add(this);
	}

	/**
	 * 重写Runnable的run方法，开启后运行onPreExecute方法，while(running)死循环
	 * doWork()方法，做具体的工作，然后执行 onPostExecute()方法
	 */
	@Override
	public void run() {
		onPreExecute();
		while (running) {
			// The flag is checked only between calls, so doWork() must return before a shutdown
			// can take effect.
			doWork();
		}
		onPostExecute();
	}

	/**
	 * 做完具体工作后执行的方法体。此处也可以由用户自定义，将postListener覆盖。
	 */
	public void onPostExecute() {
		if (postListener != null) {
			postListener.onListener();
		}
	}

	/**
	 * 在开始工作前执行的方法体。此处也可以由用户自定义，将preListener覆盖。
	 */
	public void onPreExecute() {
		if (preListener != null) {
			preListener.onListener();
		}
	}

	/**
	 * 做关闭时需要执行的工作，本方法本身是一段空方法，由用户进行重写。
	 */
	public void onShutDown() {
	}

	/**
	 * 做具体工作，运行在一个死循环中，由用户决定是否跳出循环。
	 */
	protected abstract void doWork();

	/**
	 * 得到开始前执行的方法体。
	 *
	 * @return 返回成员变量preListener
	 */
	public BrilezoBaseListener getPreListener() {
		return preListener;
	}

	/**
	 * 设置开始前执行的方法体。
	 */
	public void setPreListener(BrilezoBaseListener preListener) {
		this.preListener = preListener;
	}

	/**
	 * 得到结束后执行的方法体。
	 *
	 * @return 返回成员变量postListener
	 */
	public BrilezoBaseListener getPostListener() {
		return postListener;
	}

	/**
	 * 设置结束后执行的方法体。
	 */
	public void setPostListener(BrilezoBaseListener postListener) {
		this.postListener = postListener;
	}

	/**
	 * 方法加了synchronized关键字，以防多线程抢占时的异常问题。方法的作用是将running结束状态设为true，并开启线程。
	 * 因为线程中已经重写了Runnable的run方法，所以构造并开启线程后会执行run()方法。
	 */
	public synchronized void start() {
		running = true;
		// Each call makes a new Thread and replaces the field, so stop() interrupts only the most
		// recent one.
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * 方法的作用是将该任务运行结束，并将任务从快速任务列表中取出。
	 */
	public void shutDown() {
		this.running = false;
		fastTaskRunnables.remove(this);
	}

	/**
	 * 方法的作用是将该任务运行结束，并关闭该线程。
	 */
	public void stop() {
		shutDown();
		try {
			// Interrupting only wakes blocking calls inside doWork(). The catch also absorbs the
			// NullPointerException thrown when start() was never called.
			thread.interrupt();
		} catch (Exception e) {
		}
	}

	/**
	 * @return 返回进程运行的状态
	 */
	public boolean isRunning() {
		return running;
	}

	/**
	 * 关闭所有快速任务，执行方法体时，取得快速任务列表中的第一个元素取出，变为结束状态。
	 */
	public static void shutDownAllTask() {
		while (fastTaskRunnables.size() > 0) {
			// shutDown() removes the head on each pass, and that removal is what ends this loop.
			fastTaskRunnables.get(0).shutDown();
		}
	}

	/**
	 * 停止所有快速任务，执行方法体时，将快速任务列表中的第一个元素取出，并将该任务运行结束，关闭该线程，并将该任务取出。
	 */
	public static void stopAllTask() {
		while (fastTaskRunnables.size() > 0) {
			// The loop also relies on stop() removing index 0 through shutDown().
			BrilezoRunnableTask task = fastTaskRunnables.get(0);
			task.running = false;
			task.stop();
			fastTaskRunnables.remove(task);
		}
	}

}
