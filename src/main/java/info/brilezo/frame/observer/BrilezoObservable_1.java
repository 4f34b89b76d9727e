/*
 * Keeps a deduplicated observer list and a changed flag. dataChanged sets the flag, and
 * notifyObservers calls update on every observer only when the flag is set, then clears it.
 */
package info.brilezo.frame.observer;

import java.util.ArrayList;

public class BrilezoObservable_1<T extends BrilezoObserver> implements BrilezoObservable<T> {

	private boolean changed = false;
	private ArrayList<T> observers = new ArrayList<T>();

	@Override
	public synchronized void addObserver(T observer) {
		if (observer != null) {
			if (!observers.contains(observer)) {
				observers.add(observer);
			}
		}
	}

	@Override
	public synchronized void deleteObserver(T observer) {
		if (observer != null) {
			if (observers.contains(observer)) {
				observers.remove(observer);
			}
		}
	}

	@Override
	public void notifyObserver(T observer) {
		observer.update();
	}

	@Override
	public void notifyObserver(int index) {
		notifyObserver(observers.get(index));
	}

	@Override
	public synchronized void notifyObservers() {
		if (changed) {
			for (T observer : observers) {
				observer.update();
			}
			changed = false;
		}
	}

	public synchronized void dataChanged() {
		changed = true;
	}
}
