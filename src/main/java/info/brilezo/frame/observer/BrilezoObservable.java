/*
 * Contract for registering, removing and notifying observers, either one by reference or index, or
 * all of them.
 */
package info.brilezo.frame.observer;

/**
 * 可被观察的对象
 * 
 */
public interface BrilezoObservable<T extends BrilezoObserver> {
	public void addObserver(T observer);

	public void deleteObserver(T observer);

	public void notifyObserver(T observer);

	public void notifyObserver(int index);

	public void notifyObservers();
}
