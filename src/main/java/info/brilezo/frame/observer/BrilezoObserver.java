/*
 * Single callback that the observables here call with no arguments.
 */
package info.brilezo.frame.observer;

/**
 * 观察者类，不带类参数
 * 
 */
public interface BrilezoObserver {
	public void update(Object... objs);
}
