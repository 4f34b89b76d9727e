/*
 * Callback interface with one method, which receives the result of a decode as a String.
 */
package com.raldevo;

public interface IDecodeCallBack {
	public void decodeCallBack(String result);
}
