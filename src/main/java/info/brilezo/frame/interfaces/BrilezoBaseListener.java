/*
 * Single no-argument callback for code that only needs a signal.
 */
package info.brilezo.frame.interfaces;

public interface BrilezoBaseListener {
	void onListener();
}
