/*
 * Installs BrilezoExceptionHandler as the default uncaught-exception handler, with a listener that
 * prints what it receives, then divides by zero on the main thread to trigger it.
 */
package info.brilezo.frame;

import info.brilezo.frame.excetion.BrilezoExceptionHandler;
import info.brilezo.frame.excetion.BrilezoExceptionListener;

import java.util.HashMap;

public class Test{


	public static void main(String[] args) {


		BrilezoExceptionHandler crashHandler = BrilezoExceptionHandler.getInstance();

		crashHandler.setExceptionListener(new BrilezoExceptionListener() {
			@Override
			public void doWithException(HashMap<String, String> map) {
				System.out.println(map.get("exception"));
			}

			@Override
			public boolean interceptException(Thread t, Throwable e) {

				// The class is compared exactly, so subclasses don't match, and the check relies
				// on the JVM's "/ by zero" message text.
				if (e.getClass() == ArithmeticException.class && e.getMessage().equals("/ by zero")) {
					System.out.println("拦截除零异常");
				}

				if (t.isAlive()) {
					System.out.println("aaa");
				}

				if (t.isInterrupted()) {
					System.out.println("bbbbbbbbbb");
				}
				return true;
			}
		});
		// Installing the handler before the calls below is what lets it see their uncaught
		// exception.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);

		Test t = new Test();
		t.test();
		// Never reached: test throws ArithmeticException out of main first.
		t.test1();
	}

	public void test() {
		System.out.println(100/0);
	}

	public void test1(){
		System.out.println(10);
	}

}
