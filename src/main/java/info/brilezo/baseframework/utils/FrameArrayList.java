/*
 * Copies the list deeply: the new list receives a clone of each element, not the shared element
 * objects.
 */
package info.brilezo.baseframework.utils;

import info.brilezo.baseframework.model.CloneData;

import java.util.ArrayList;

/**
 * 拓展arraylist的一些功能
 */
public class FrameArrayList <E extends CloneData> extends ArrayList<E> {

	@Override
	public FrameArrayList<E> clone() {
		FrameArrayList<E> newObj = new FrameArrayList<>();
		try {
			for (E obj:this){
				newObj.add((E) obj.clone());
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return newObj;
	}
}
