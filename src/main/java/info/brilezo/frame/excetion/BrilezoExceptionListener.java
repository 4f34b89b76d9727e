/*
 * Crash callbacks: returning true from interceptException skips collection and doWithException.
 */
package info.brilezo.frame.excetion;

import java.util.HashMap;

public interface BrilezoExceptionListener {
	boolean interceptException(Thread thread, Throwable ex);
	void doWithException(HashMap<String, String> information);
}
