/*
 * Catches exceptions that no thread handled, turns the throwable and the JVM system properties
 * into strings in a shared map, and hands that map to a listener. Only one instance exists,
 * reached through getInstance. A listener must be set with setExceptionListener before anything is
 * collected, because with no listener the handler returns at once. The listener's
 * interceptException runs first and can stop collection by returning true.
 */
package info.brilezo.frame.excetion;

import com.alibaba.fastjson.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Set;

/**
 * 异常处理类，实现UncaughtExceptionHandler接口，捕获异常
 * 
 */
public class BrilezoExceptionHandler implements Thread.UncaughtExceptionHandler {

	// 单例模式
	private static BrilezoExceptionHandler instance = new BrilezoExceptionHandler();

	private BrilezoExceptionHandler() {
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Collection and delivery go ahead only when a listener is set and its interceptException
		// returned false.
		if (exceptionListener == null || exceptionListener.interceptException(thread, ex)) {
			return;
		}

		// 保存错误信息
		saveCrashInfo2Map(ex);
		// 收集设备信息
		collectDeviceInfo();
		exceptionListener.doWithException(information);
	}

	private BrilezoExceptionListener exceptionListener;

	public void setExceptionListener(BrilezoExceptionListener exceptionListener) {
		this.exceptionListener = exceptionListener;
	}

	// 存放崩溃信息
	protected HashMap<String, String> information = new HashMap<>();

	protected void collectDeviceInfo() {
		HashMap<String, String> buildData = new HashMap<String, String>();
		HashMap<String, String> buildVersion = new HashMap<String, String>();
		Set<String> propertyNames = System.getProperties().stringPropertyNames();
		for (String name : propertyNames) {
			// Properties whose names start with "java." go to buildVersion and all others go to
			// buildData. Each map is then stored as one JSON string.
			if (name.startsWith("java.")) {
				buildVersion.put(name, System.getProperty(name, "null"));
			} else {
				buildData.put(name, System.getProperty(name, "null"));
			}
		}
		information.put("buildData", JSONObject.toJSONString(buildData));
		information.put("buildVersion", JSONObject.toJSONString(buildVersion));
		return;
	}

	private void saveCrashInfo2Map(Throwable ex) {
		// The throwable's stack trace and then each cause's trace in turn are written into one
		// string buffer.
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// 使用PrintWriter将异常的跟踪栈信息放在writer中
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		// 获得字符串
		information.put("exception", writer.toString());
	}

	public static BrilezoExceptionHandler getInstance() {
		return instance;
	}

}
