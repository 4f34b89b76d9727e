package info.brilezo.http.listener;

/**
 * 
 * 网页读取的监听;
 *
 */
public interface BrilezoWebReadListener {

	/**
	 * 即时读取;
	 * 
	 * @param readString
	 *            已读取的文本;
	 * @param readLine
	 *            正在读取的一行文本;
	 */
	public void readListen(String readString, String readLine);

	/**
	 * 读取完毕;
	 * 
	 * @param readString
	 *            读取完毕的文本;
	 */
	public void readResult(String readString);

}
