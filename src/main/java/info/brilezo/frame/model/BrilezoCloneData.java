/*
 * Base model whose clone returns a shallow field-by-field copy already typed as this class.
 */
package info.brilezo.frame.model;

import java.io.Serializable;

/**
 * 可复制的数据模型
 * 
 */
public class BrilezoCloneData implements Cloneable, Serializable {
	@Override
	public BrilezoCloneData clone() throws CloneNotSupportedException {
		return (BrilezoCloneData) super.clone();
	}
}
