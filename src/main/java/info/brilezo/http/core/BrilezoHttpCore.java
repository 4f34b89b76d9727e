/*
 * Turns an HTTP response stream into text or file bytes, for subclasses that already hold the
 * connection. doWithInputString decodes UTF-8 lines, queues one readListen callback per line on a
 * one-thread pool, then passes the whole text to readResult. doWithInputStream writes the stream
 * onto the end of a file, with a BrilezoSpeedFileRunnable thread reporting progress when a
 * listener is given.
 */
package info.brilezo.http.core;

import info.brilezo.http.listener.BrilezoReadFileListener;
import info.brilezo.http.listener.BrilezoSpeedFileRunnable;
import info.brilezo.http.listener.BrilezoWebReadListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 核心类;<br>
 * 管理网络数据读取;
 * 
 */
public abstract class BrilezoHttpCore {

	/**
	 * 网络输入流文本化,并处理;
	 * 
	 * @param inputStream
	 *            输入流;
	 * @param webReadListener
	 *            输入流文本化后处理数据的实例;
	 */
	protected void doWithInputString(InputStream inputStream, final BrilezoWebReadListener webReadListener) {
		// A single worker runs the per-line callbacks in the order they were queued, so readListen
		// calls never overlap.
		ExecutorService freePool = Executors.newSingleThreadExecutor();
		try {
			InputStreamReader isr = new InputStreamReader(inputStream, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			String readLine;
			final StringBuilder result = new StringBuilder();
			while ((readLine = br.readLine()) != null) {
				// readLine drops line separators, so the accumulated text is the lines joined with
				// nothing between them.
				result.append(readLine);
				final String readLineTemp = readLine;
				// Snapshots are taken here because the callback runs later, while the builder
				// keeps growing.
				final String resultTemp = result.toString().trim();
				// 在单线程池中回调每一行的读取;
				freePool.execute(new Runnable() {
					@Override
					public void run() {
						webReadListener.readListen(resultTemp, readLineTemp);
					}
				});
			}
			webReadListener.readResult(result.toString().trim());
			br.close();
			isr.close();
			inputStream.close();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Also reached after an exception, since both catches swallow it; shutdown still lets
		// queued callbacks finish.
		freePool.shutdown();
	}

	/**
	 * 网络输入流写入文件;
	 * 
	 * @param inputStream
	 *            输入流;
	 * @param downListener
	 *            下载的监听;
	 * @param downSize
	 *            下载的总大小;
	 * @param downFile
	 *            写入的文件;
	 * @param timeInterval
	 *            获取下载速度的时间间隔;<br>
	 *            时间单位:毫秒;<br>
	 *            不进行速度检测请填写0;
	 */
	protected void doWithInputStream(InputStream inputStream, BrilezoReadFileListener downListener, long downSize,
			File downFile, int timeInterval) {
		// 开启另外一个线程来监视文件下载速度;
		BrilezoSpeedFileRunnable readFileRunnable = null;
		try {
			// 获取文件字节序流;
			RandomAccessFile randomAccessFile = new RandomAccessFile(downFile, "rw");
			FileChannel fileChannel = randomAccessFile.getChannel();
			ReadableByteChannel rbc = Channels.newChannel(inputStream);

			// 得到下载完成后文件的大小;
			long allFileSize = downFile.length() + downSize;

			// allFileSize minus downSize is the file length, so this test passes only when
			// downSize is not zero.
			if (downFile.length() - allFileSize != 0) {

				if (downListener != null) {
					readFileRunnable = new BrilezoSpeedFileRunnable(downListener, downFile, allFileSize, timeInterval);
					new Thread(readFileRunnable).start();
				}

				// Writes at most downSize bytes from the file's current end: for a 1000-byte file
				// and downSize 500, bytes land at offsets 1000 to 1499 and the monitor expects
				// 1500.
				fileChannel.transferFrom(rbc, downFile.length(), downSize);
			}
			fileChannel.force(true);
			fileChannel.close();
			randomAccessFile.close();
			rbc.close();
			inputStream.close();
		} catch (FileNotFoundException e1) {
			// Stops the monitor thread after a failed copy so it no longer reports progress.
			if (readFileRunnable != null) {
				readFileRunnable.stopRunning();
			}
		} catch (IOException e1) {
			if (readFileRunnable != null) {
				readFileRunnable.stopRunning();
			}
		}

	}

}
