/*
 * Observer implementation whose update accepts any arguments and does nothing.
 */
package info.brilezo.frame.observer;

public class BrilezoObserver4Pane implements BrilezoObserver {

	@Override
	public void update(Object... objs) {

	}

}
