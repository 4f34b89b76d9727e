/*
 * Buffers update, add and delete events by kind and hands each buffer to its abstract callback on
 * flush. Each kind has its own list and flag and is locked on that list, so one kind can be queued
 * or flushed while another is busy.
 */
package info.brilezo.frame.observer;

import java.util.ArrayList;

/**
 * 观察者类，带类参数，参数为数据源
 * 
 */
public abstract class BrilezoDataObserver<E> implements BrilezoObserver {

	private boolean dataUpdate = false;
	private boolean dataAdd = false;
	private boolean dataDelete = false;

	private ArrayList<E> updateDatas = new ArrayList<>();
	private ArrayList<E> addDatas = new ArrayList<>();
	private ArrayList<E> deleteDatas = new ArrayList<>();

	@Override
	public final void update(Object... objects) {
		synchronized (updateDatas) {
			if (dataUpdate) {
				// The callback receives the internal list, which is cleared right after it
				// returns, so it must copy any items it wants to keep.
				dataUpdate(updateDatas);
				updateDatas.clear();
				dataUpdate = false;
			}
		}
	}

	final void add() {
		synchronized (addDatas) {
			if (dataAdd) {
				dataAdd(addDatas);
				addDatas.clear();
				dataAdd = false;
			}
		}
	}

	final void delete() {
		synchronized (deleteDatas) {
			if (dataDelete) {
				dataDelete(deleteDatas);
				deleteDatas.clear();
				dataDelete = false;
			}
		}
	}

	final void dataUpdated(E tableData) {
		synchronized (updateDatas) {
			updateDatas.add(tableData);
			dataUpdate = true;
		}
	}

	final void dataAdded(E tableData) {
		synchronized (addDatas) {
			addDatas.add(tableData);
			dataAdd = true;
		}
	}

	final void dataDeleted(E tableData) {
		synchronized (deleteDatas) {
			deleteDatas.add(tableData);
			dataDelete = true;
		}
	}

	protected abstract void dataUpdate(ArrayList<E> datas);

	protected abstract void dataAdd(ArrayList<E> datas);

	protected abstract void dataDelete(ArrayList<E> datas);
}
