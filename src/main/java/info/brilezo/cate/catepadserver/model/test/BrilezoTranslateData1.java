/*
 * Holds nested string data: valueHash maps keys to values, and valueListHash maps keys to lists of
 * child nodes of this same type, which forms a tree.
 */
package info.brilezo.cate.catepadserver.model.test;

import java.util.ArrayList;
import java.util.HashMap;

public class BrilezoTranslateData1 {

	private HashMap<String, String> valueHash;
	private HashMap<String, ArrayList<BrilezoTranslateData1>> valueListHash;

	/**
	 * Keeps the given maps as passed, with no copy or null check.
	 */
	public BrilezoTranslateData1(HashMap<String, String> valueHash,
			HashMap<String, ArrayList<BrilezoTranslateData1>> valueListHash) {
		super();
		this.valueHash = valueHash;
		this.valueListHash = valueListHash;
	}

	public HashMap<String, String> getValueHash() {
		return valueHash;
	}

	public HashMap<String, ArrayList<BrilezoTranslateData1>> getValueListHash() {
		return valueListHash;
	}

}
