/*
 * Broadcasts typed data events to data observers in two phases. First, dataUpdated, dataAdded and
 * dataDeleted only queue each item in every registered observer. Later, a notifyObserver or
 * notifyObservers call makes each observer flush its queues to its callbacks. Every method locks
 * this object, so queuing and flushing through it from different threads do not overlap.
 */
package info.brilezo.frame.observer;

import java.util.ArrayList;

/**
 * 可被观察的对象，带类参数，参数为数据源<br>
 * 观察者模式扩展的一个功能，可以更细粒度约束数据相关与否
 * 
 */
public class BrilezoDataObservable<E> implements BrilezoObservable<BrilezoDataObserver<E>> {

	private ArrayList<BrilezoDataObserver<E>> observers = new ArrayList<>();

	@Override
	public synchronized void addObserver(BrilezoDataObserver<E> observer) {
		// Null and already-registered observers are ignored, so each observer is held once and
		// receives each event once.
		if (observer != null) {
			if (!observers.contains(observer)) {
				observers.add(observer);
			}
		}
	}

	@Override
	public synchronized void deleteObserver(BrilezoDataObserver<E> observer) {
		if (observer != null) {
			if (observers.contains(observer)) {
				observers.remove(observer);
			}
		}
	}

	@Override
	public synchronized void notifyObserver(BrilezoDataObserver<E> observer) {
		observer.update();
		observer.add();
		observer.delete();
	}

	@Override
	public synchronized void notifyObserver(int index) {
		notifyObserver(observers.get(index));
	}

	@Override
	public synchronized void notifyObservers() {
		for (BrilezoDataObserver<E> observer : observers) {
			notifyObserver(observer);
		}
	}

	public synchronized void dataUpdated(E tableData) {
		for (BrilezoDataObserver<E> observer : observers) {
			observer.dataUpdated(tableData);
		}
	}

	public synchronized void dataAdded(E tableData) {
		for (BrilezoDataObserver<E> observer : observers) {
			observer.dataAdded(tableData);
		}
	}

	public synchronized void dataDeleted(E tableData) {
		for (BrilezoDataObserver<E> observer : observers) {
			observer.dataDeleted(tableData);
		}
	}
}
