/*
 * Concatenates two arrays into a new one, with overloads for String, int and byte that each use
 * the same two-copy approach.
 */
package info.brilezo.frame.utils;

public class BrilezoUtilsArray {

	/**
	 * Copies arrayOne to the front and arrayTwo right after it, e.g. {"a","b"} and {"c"} give
	 * {"a","b","c"}; a null argument throws NullPointerException when its length is read.
	 */
	public static String[] combineArray(String[] arrayOne, String[] arrayTwo) {
		String[] mString = new String[arrayOne.length + arrayTwo.length];
		System.arraycopy(arrayOne, 0, mString, 0, arrayOne.length);
		System.arraycopy(arrayTwo, 0, mString, arrayOne.length, arrayTwo.length);
		return mString;
	}

	public static int[] combineArray(int[] arrayOne, int[] arrayTwo) {
		int[] mInt = new int[arrayOne.length + arrayTwo.length];
		System.arraycopy(arrayOne, 0, mInt, 0, arrayOne.length);
		System.arraycopy(arrayTwo, 0, mInt, arrayOne.length, arrayTwo.length);
		return mInt;
	}

	public static byte[] combineArray(byte[] arrayOne, byte[] arrayTwo) {
		byte[] mByte = new byte[arrayOne.length + arrayTwo.length];
		System.arraycopy(arrayOne, 0, mByte, 0, arrayOne.length);
		System.arraycopy(arrayTwo, 0, mByte, arrayOne.length, arrayTwo.length);
		return mByte;
	}
}
