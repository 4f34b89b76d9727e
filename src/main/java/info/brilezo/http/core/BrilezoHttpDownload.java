/*
 * A thread that resumes an HTTP GET download into a file, asking the server for bytes from the
 * file's current length and appending what arrives. start builds and launches the thread.
 * stopDownload clears the isContinued flag that the read loop checks, stops the speed monitor and
 * calls onStop. dowork starts a BrilezoSpeedFileRunnable that measures progress against the file's
 * size before the download plus the response length.
 */
package info.brilezo.http.core;

import info.brilezo.http.listener.BrilezoDownloadInterface;
import info.brilezo.http.listener.BrilezoReadFileListener;
import info.brilezo.http.listener.BrilezoSpeedFileRunnable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * 下载的线程;
 * 
 */
public class BrilezoHttpDownload extends Thread implements BrilezoDownloadInterface {
	// 下载地址;
	private String webAddress = "";
	// 是否继续;
	private boolean isContinued = true;
	// 读取文件大小的监视实体;
	private BrilezoSpeedFileRunnable speedFileRunnable = null;
	// 速度的时间间隔;
	private int timeInterval;
	// 写入的文件;
	private File file;
	// 下载的监听;
	private BrilezoReadFileListener readListener;

	/**
	 * 下载的线程;
	 * 
	 * @param webAddress
	 *            网络地址;
	 * @param timeInterval
	 *            时间间隔;
	 * @param file
	 *            写入的文件;
	 * @param readListener
	 *            读取的监听;
	 */
	private BrilezoHttpDownload(String webAddress, int timeInterval, File file, BrilezoReadFileListener readListener) {
		this.webAddress = webAddress;
		this.timeInterval = timeInterval;
		this.file = file;
		this.readListener = readListener;
	}

	@Override
	public void run() {
		try {
			URL url = new URL(this.webAddress);
			// get方法
			if (this.webAddress.startsWith("https")) {
				HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
				// Asks for an uncompressed body, so the content length counts the bytes that end
				// up in the file.
				conn.setRequestProperty("Accept-Encoding", "identity");
				// 同时，我们设置请求头来告诉服务器我们从哪恢复下载
				conn.setRequestProperty("RANGE", "bytes=" + this.file.length() + "-");
				// This is the length of the requested range, or -1 when unknown. For a 2048-byte
				// file and 3000 remaining bytes, the expected total is 5048.
				long length = conn.getContentLength();
				this.dowork(length, conn.getInputStream());
			} else {
				// Same steps as the https branch, with a plain connection.
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestProperty("Accept-Encoding", "identity");
				// 同时，我们设置请求头来告诉服务器我们从哪恢复下载
				conn.setRequestProperty("RANGE", "bytes=" + this.file.length() + "-");
				long length = conn.getContentLength();
				conn.getInputStream();
				this.dowork(length, conn.getInputStream());
			}
		} catch (MalformedURLException e) {
			System.out.println(e.getMessage());
			this.stopDownload();
		} catch (IOException e) {
			// Each failure to open or read goes through stopDownload, so the listener gets onStop.
			this.stopDownload();
		}
	}

	/**
	 * 下载文件;
	 * 
	 * @param length
	 *            文件的大小;
	 * @param is
	 *            输入流;
	 * @throws IOException
	 */
	public void dowork(long length, InputStream is) throws IOException {
		// 续传前文件已有的字节数;
		long startLength = this.file.length();
		// Append mode puts new bytes after the existing ones, matching the range offset sent in
		// the header.
		FileOutputStream fos = new FileOutputStream(this.file, true);
		// 已下载的字节数;
		long size = 0;
		// 绑定监听;
		if (this.readListener != null) {
			this.speedFileRunnable = new BrilezoSpeedFileRunnable(this.readListener, this.file, startLength + length,
					this.timeInterval);
			new Thread(this.speedFileRunnable).start();
		}
		// 下载到文件中来
		while (this.isContinued) {
			// Only the numread bytes actually filled are written.
			byte[] buf = new byte[1024];
			int numread = is.read(buf);
			if (numread != -1) {
				fos.write(buf, 0, numread);
			} else {
				break;
			}
			size += numread;
			// Ends once the announced length has arrived. When the length is 0 or -1, the loop
			// runs until the stream ends or a stop is requested.
			if (length > 0 && size >= length) {
				break;
			}
		}
		fos.flush();
		fos.close();
		is.close();
		// 停止速度监听;
		if ((!this.isContinued || this.file.length() != startLength + length) && this.speedFileRunnable != null) {
			// If no stop was requested and the file reached exactly the expected size, the monitor
			// is left running here.
			this.speedFileRunnable.stopRunning();
		}
	}

	/**
	 * 创建并启动下载线程;
	 * 
	 * @param webString
	 *            下载地址;
	 * @param timeInterval
	 *            速度监听的时间间隔;
	 * @param file
	 *            写入的文件;
	 * @param readListener
	 *            监听;
	 * @return 下载线程;
	 */
	public static BrilezoHttpDownload start(String webString, int timeInterval, File file,
			BrilezoReadFileListener readListener) {
		// The constructor is private, so start is the only way to create a download.
		BrilezoHttpDownload downloadThread = new BrilezoHttpDownload(webString, timeInterval, file, readListener);
		// 开一个线程下载;
		downloadThread.start();
		// 结束,返回下载线程;
		return downloadThread;
	}

	/**
	 * 停止下载该文件;
	 */
	@Override
	public void stopDownload() {
		// The read loop checks this flag before each chunk, so the download ends after the current
		// read returns.
		this.isContinued = false;
		if (this.speedFileRunnable != null) {
			this.speedFileRunnable.stopRunning();
		}
		if (readListener != null) {
			readListener.onStop();
		}
	}
}
