package info.brilezo.http;

import info.brilezo.frame.utils.BrilezoUtilsFile;
import info.brilezo.http.core.BrilezoHttpDownload;
import info.brilezo.http.core.BrilezoHttpWorker;
import info.brilezo.http.listener.BrilezoDownloadInterface;
import info.brilezo.http.listener.BrilezoReadFileListener;
import info.brilezo.http.listener.BrilezoWebReadListener;

import java.io.File;
import java.util.HashMap;

/**
 * 主类;<br>
 * 各种功能: 各种方法;
 * 
 */
public class BrilezoHttpMain {

	private BrilezoHttpWorker httpCore;
	private static BrilezoHttpMain instance = null;

	/**
	 * 主类初始化;
	 */
	private BrilezoHttpMain() {
		this.httpCore = new BrilezoHttpWorker();
	}

	/**
	 * 获取网页内容文本, 使用Get方法;
	 * 
	 * @param webAddress
	 *            网页&接口地址;
	 * @param webReadListener
	 *            读取的监听;<br>
	 *            可在{@link BrilezoWebReadListener#readResult(String readString)}回调中得到所得数据;
	 */
	public void getWebContentByGet(String webAddress, BrilezoWebReadListener webReadListener) {
		this.httpCore.getWebContentByGet(webAddress, webReadListener);
	}

	/**
	 * 以POST方式获得内容;
	 * 
	 * @param webAddress
	 *            网页&接口地址;
	 * @param webReadListener
	 *            读取的监听;<br>
	 *            可在{@link BrilezoWebReadListener#readResult(String readString)}回调中得到所得数据;
	 * @param headerData
	 *            头部数据;
	 * @param postData
	 *            POST数据;
	 */
	public void getWebContentByPost(String webAddress, BrilezoWebReadListener webReadListener,
			HashMap<String, String> headerData, Object postData) {
		this.httpCore.getWebContentByPost(webAddress, webReadListener, headerData, postData);
	}

	/**
	 * 以POST方式获得内容;
	 * 
	 * @param webAddress
	 *            网页&接口地址;
	 * @param webReadListener
	 *            读取的监听;<br>
	 *            可在{@link BrilezoWebReadListener#readResult(String readString)}回调中得到所得数据;
	 * @param headerData
	 *            头部数据;
	 * @param postData
	 *            POST数据;
	 */
	public void getWebContentByPost(String webAddress, BrilezoWebReadListener webReadListener,
			HashMap<String, String> headerData, String postData) {
		this.httpCore.getWebContentByPost(webAddress, webReadListener, headerData, postData);
	}

	/**
	 * 从网络URL地址上,以GET形式下载;<br>
	 * 可以中断的,开一个线程下载;
	 * 
	 * @param webAddress
	 *            文件下载地址;
	 * @param filepath
	 *            存放文件的地址;
	 * @param filename
	 *            文件名称(包括后缀);<br>
	 *            不可包含任何文件目录指代的非法字符;
	 * @param timeInterval
	 *            获取下载速度的时间间隔;<br>
	 *            时间单位:毫秒;<br>
	 *            不进行速度检测请填写0;
	 * @param readFileListener
	 *            读取文件的监听;<br>
	 *            在{@link BrilezoReadFileListener#onCancel()}回调中,终止该下载;<br>
	 *            在{@link BrilezoReadFileListener#onComplete(File downFile)}回调中,获得下载的结果;
	 * @return 能对下载进行操作的对象;<br>
	 *         使用{@link BrilezoDownloadInterface#stopDownload()}来终止该下载;
	 */
	public BrilezoDownloadInterface downNewFileCancelable(String webAddress, String filepath, String filename,
			int timeInterval, BrilezoReadFileListener readFileListener) {
		// 处理文件;
		File f = BrilezoUtilsFile.createFile(filepath, filename, 1);
		return BrilezoHttpDownload.start(webAddress, timeInterval, f, readFileListener);
	}

	/**
	 * 从网络URL地址上,以GET形式继续下载;<br>
	 * 可以中断的,开一个线程下载;
	 * 
	 * @param webAddress
	 *            文件下载地址;
	 * @param filepath
	 *            存放文件的地址;
	 * @param filename
	 *            文件名称(包括后缀);<br>
	 *            不可包含任何文件目录指代的非法字符;
	 * @param timeInterval
	 *            获取下载速度的时间间隔;<br>
	 *            时间单位:毫秒;<br>
	 *            不进行速度检测请填写0;
	 * @param readFileListener
	 *            读取文件的监听;<br>
	 *            在{@link BrilezoReadFileListener#onCancel()}回调中,终止该下载;<br>
	 *            在{@link BrilezoReadFileListener#onComplete(File downFile)}回调中,获得下载的结果;
	 * @return 能对下载进行操作的对象;<br>
	 *         使用{@link BrilezoDownloadInterface#stopDownload()}来终止该下载;
	 */
	public BrilezoDownloadInterface downContinueFileCancelable(String webAddress, String filepath, String filename,
			int timeInterval, BrilezoReadFileListener readFileListener) {
		File f = BrilezoUtilsFile.createFile(filepath, filename, 2);
		return BrilezoHttpDownload.start(webAddress, timeInterval, f, readFileListener);
	}

	/**
	 * 从网络URL地址上,以GET形式下载;
	 * 
	 * @param webAddress
	 *            文件下载地址;
	 * @param filepath
	 *            存放文件的地址;
	 * @param filename
	 *            文件名称(包括后缀);<br>
	 *            不可包含任何文件目录指代的非法字符;
	 * @param timeInterval
	 *            获取下载速度的时间间隔;<br>
	 *            时间单位:毫秒;<br>
	 *            不进行速度检测请填写0;
	 * @param readFileListener
	 *            读取文件的监听;<br>
	 *            在{@link BrilezoReadFileListener#onComplete(File downFile)}回调中,获得下载的结果;
	 */
	@Deprecated
	public void downNewFile(String webAddress, String filepath, String filename, int timeInterval,
			BrilezoReadFileListener readFileListener) {
		File f = BrilezoUtilsFile.createFile(filepath, filename, 1);
		// 下载;
		this.httpCore.downFileByGet(webAddress, timeInterval, f, readFileListener);
	}

	/**
	 * 从网络URL地址上,以GET形式继续下载;
	 * 
	 * @param webAddress
	 *            文件下载地址;
	 * @param filepath
	 *            存放文件的地址;
	 * @param filename
	 *            文件名称(包括后缀);<br>
	 *            不可包含任何文件目录指代的非法字符;
	 * @param timeInterval
	 *            获取下载速度的时间间隔;<br>
	 *            时间单位:毫秒;<br>
	 *            不进行速度检测请填写0;
	 * @param readFileListener
	 *            读取文件的监听;<br>
	 *            在{@link BrilezoReadFileListener#onComplete(File downFile)}回调中,获得下载的结果;
	 */
	@Deprecated
	public void downContinueFile(String webAddress, String filepath, String filename, int timeInterval,
			BrilezoReadFileListener readFileListener) {
		File f = BrilezoUtilsFile.createFile(filepath, filename, 2);
		// 下载;
		this.httpCore.downFileByGet(webAddress, timeInterval, f, readFileListener);
	}

	/**
	 * 使用POST上传文件;
	 * 
	 * @param webAddress
	 *            接口地址;<br>
	 *            需要包含http://等;
	 * @param headerData
	 *            Web头部数据;
	 * @param name
	 *            文件名称;
	 * @param file
	 *            准备上传的文件;<br>
	 *            可以使用new File(path)来生成一个文件;
	 * @param webReadListener
	 *            在网络读取上绑定的监听器接口;
	 */
	public void upFileByPost(String webAddress, HashMap<String, String> headerData, String name, File file,
			BrilezoWebReadListener webReadListener) {
		this.httpCore.upFileByPost(webAddress, headerData, name, file, webReadListener);
	}

	/**
	 * 获取当前主类的实例; <br>
	 * 单例模式;
	 * 
	 * @return 主类的实例;
	 */
	public static BrilezoHttpMain getInstance() {
		if (BrilezoHttpMain.instance == null) {
			instance = new BrilezoHttpMain();
		}
		return instance;
	}
}
