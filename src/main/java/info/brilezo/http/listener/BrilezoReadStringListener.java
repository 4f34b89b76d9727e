package info.brilezo.http.listener;

/**
 * 文件读取进度的监听
 *
 */
public interface BrilezoReadStringListener {

	/**
	 * 取消该文件;
	 */
	void onCancel();

	/**
	 * 读取完毕;
	 * 
	 * @param result
	 *            完成读取的文件;
	 */
	void onComplete(StringBuilder result);

	/**
	 * 读取的进度;
	 * 
	 * @param allFileSize
	 *            原文件长度,单位:byte;
	 * @param readSize
	 *            已读取的文件长度,单位:byte;
	 */
	void onReading(long allFileSize, long readSize);

	/**
	 * 获取读取的速度;
	 * 
	 * @param speed
	 *            速度;
	 */
	void speedListen(long speed);

}
