/*
 * Runs blocking HTTP requests with HttpURLConnection on the caller's thread and hands results to
 * listeners: text responses go through doWithInputString and downloads through doWithInputStream,
 * both from BrilezoHttpCore. Every request is opened by openConnection, which sets the method,
 * timeouts, no caching and any given headers. POST bodies are URL-encoded form fields, fastjson
 * JSON or raw text and are all written by post; uploads write one multipart part by hand. On
 * IOException the text methods report an empty string and the download calls onStop, so callers
 * must treat "" as failure.
 */
package info.brilezo.http.core;

import com.alibaba.fastjson.JSON;

import info.brilezo.http.listener.BrilezoReadFileListener;
import info.brilezo.http.listener.BrilezoWebReadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络读取的实现类;<br>
 * 同步执行,由调用者自行开线程;失败时回调readResult("");<br>
 * http与https均由URL打开对应的连接;
 */
public class BrilezoHttpWorker extends BrilezoHttpCore {

	/**
	 * Applied to both connecting and reading in openConnection.
	 */
	private static final int TIME_OUT = 30 * 1000; // 连接与读取超时,单位:毫秒

	/**
	 * Written with the two leading dashes before each part and after the last, as the multipart
	 * format requires.
	 */
	private static final String BOUNDARY = "----BrilezoFormBoundary"; // 上传文件的分隔符

	/**
	 * 以GET方式获得内容;
	 */
	public void getWebContentByGet(String webAddress, BrilezoWebReadListener webReadListener) {
		try {
			HttpURLConnection conn = openConnection(webAddress, "GET", null);
			doWithInputString(conn.getInputStream(), webReadListener);
		} catch (IOException e) {
			// Failure uses the same callback as success, with an empty string.
			webReadListener.readResult("");
		}
	}

	/**
	 * 以POST方式获得内容;<br>
	 * Map以表单字段提交,其它对象以JSON提交;
	 */
	public void getWebContentByPost(String webAddress, BrilezoWebReadListener webReadListener,
			HashMap<String, String> headerData, Object postData) {
		// Map keys and values become form fields through String.valueOf, with a null value sent as
		// an empty field; any other object is sent as its JSON text.
		if (postData instanceof Map) {
			StringBuilder form = new StringBuilder();
			try {
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) postData).entrySet()) {
					// '&' goes before every pair but the first, e.g. {a=1, b=x y} becomes
					// a=1&b=x+y, in the map's iteration order.
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
							.append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java runtime provides, so this only satisfies the
				// checked exception.
				webReadListener.readResult("");
				return;
			}
			post(webAddress, webReadListener, headerData, form.toString(), "application/x-www-form-urlencoded");
		} else {
			post(webAddress, webReadListener, headerData, JSON.toJSONString(postData), "application/json");
		}
	}

	/**
	 * 以POST方式提交文本内容;
	 */
	public void getWebContentByPost(String webAddress, BrilezoWebReadListener webReadListener,
			HashMap<String, String> headerData, String postData) {
		// Null becomes an empty body because post calls getBytes on it.
		post(webAddress, webReadListener, headerData, postData == null ? "" : postData, "application/x-www-form-urlencoded");
	}

	/**
	 * 以GET方式下载文件(从文件已有的长度处继续);
	 */
	public void downFileByGet(String webAddress, int timeInterval, File file, BrilezoReadFileListener readFileListener) {
		try {
			HashMap<String, String> header = new HashMap<>();
			// Asks for an unencoded body so the bytes written and the reported content length
			// match the resource.
			header.put("Accept-Encoding", "identity");
			// Resumes after the bytes already on disk, e.g. a 1024-byte partial file asks for
			// "bytes=1024-"; a missing file has length 0 and fetches everything.
			header.put("RANGE", "bytes=" + file.length() + "-");
			HttpURLConnection conn = openConnection(webAddress, "GET", header);
			// getContentLength is the server's length for this response, -1 when the header is
			// absent.
			doWithInputStream(conn.getInputStream(), readFileListener, conn.getContentLength(), file, timeInterval);
		} catch (IOException e) {
			// The download listener is optional, unlike the text listeners.
			if (readFileListener != null) {
				readFileListener.onStop();
			}
		}
	}

	/**
	 * 以multipart/form-data方式上传文件;
	 */
	public void upFileByPost(String webAddress, HashMap<String, String> headerData, String name, File file,
			BrilezoWebReadListener webReadListener) {
		try {
			HttpURLConnection conn = openConnection(webAddress, "POST", headerData);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			conn.setDoOutput(true);
			// Chunked mode streams the file without first buffering it to learn its length.
			conn.setChunkedStreamingMode(8192);
			OutputStream out = conn.getOutputStream();
			// Part header: boundary, Content-Disposition with the field name and file name, a
			// generic binary type, then the blank line that precedes the bytes.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			in.close();
			// The closing delimiter has two dashes after the boundary to end the body.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			// The response is read only after the request body is fully written and closed.
			doWithInputString(conn.getInputStream(), webReadListener);
		} catch (IOException e) {
			webReadListener.readResult("");
		}
	}

	private void post(String webAddress, BrilezoWebReadListener webReadListener, HashMap<String, String> headerData,
			String postData, String contentType) {
		try {
			HashMap<String, String> header = new HashMap<>();
			// The default Content-Type is put first so a caller header with the same key replaces
			// it in putAll.
			header.put("Content-Type", contentType + "; charset=UTF-8");
			if (headerData != null) {
				header.putAll(headerData);
			}
			HttpURLConnection conn = openConnection(webAddress, "POST", header);
			// Must be set before getOutputStream is called.
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(postData.getBytes("UTF-8"));
			out.close();
			doWithInputString(conn.getInputStream(), webReadListener);
		} catch (IOException e) {
			webReadListener.readResult("");
		}
	}

	private HttpURLConnection openConnection(String webAddress, String method, HashMap<String, String> headerData)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(webAddress).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(TIME_OUT);
		conn.setReadTimeout(TIME_OUT);
		conn.setUseCaches(false);
		if (headerData != null) {
			for (Map.Entry<String, String> entry : headerData.entrySet()) {
				conn.setRequestProperty(entry.getKey(), entry.getValue());
			}
		}
		return conn;
	}
}
