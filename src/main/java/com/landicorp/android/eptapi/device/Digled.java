/*
 * Drives a segment-digit LED display through per-package shared instances. Each method packs its
 * arguments into an Android Parcel and sends it with MasterController.request, using the
 * instance's package name and a numeric request code. It then reads an int status as the first
 * value of the reply. The four property queries share request 3592 with a layout of item id, start
 * index and count. getLightType calls getLightNumber before its own query. Failures come back as
 * false, -1 or null instead of being thrown, and a RequestException is only printed.
 */
package com.landicorp.android.eptapi.device;

import android.os.Parcel;

import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.log.Logger;
import com.landicorp.android.eptapi.service.MasterController;
import com.landicorp.android.eptapi.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 八段数码管 </br>
 *  首先调用{@link getLineNumber}获取行数，的到行数后，再根据行数通过函数 {@link getLineMax} 获取每行 LED 灯的数量，总的 LED 灯的数量就是每行的数量相加。</br>
 通过函数 {@link getLightType} 获取到 LED 灯的分类。</br>
 */
public class Digled {
	static final String TAG = Digled.class.getSimpleName();
	
	/**
	 * These are status codes for the first int of each reply. Only EM_SUCCESS is compared in this
	 * class; the other codes are left for callers.
	 */
	public static final int EM_SUCCESS = 0;
	public static final int EM_ERROR = 1;
	public static final int EM_DEVICE_DISABLE = 141;
	public static final int EM_ERRPARAM = 139;
	public static final int EM_digled_NO_DEVICE = 0x10;
	public static final int EM_digled_OVERFLOW = 0x11;
	public static final int EM_digled_ERRDATA = 0x12;

	public static final int OPEN_MODE_DEFAULT = 0;

	//种类
	public static final int LIGHT_BALANCE = 2; // 单灯
	public static final int LIGHT_AMOUT = 1; // 双色灯
	
	//状态
	public static final int LIGHT_OFF = 0;
	public static final int LIGHT_ON = 1;
	
	//对齐方式
	public static final int ALIGN_LEFT = '1';			//左对齐
	public static final int ALIGN_LEFT_POSITIVE = '±';	//靠左，支持负数
	public static final int ALIGN_RIGHT = '2';			//右对齐
	public static final int ALIGN_RIGHT_POSITIVE = '²';	//靠右，支持负数

	/**
	 * Item ids written as the first int of a 3592 query; each query follows with a start index and
	 * a count.
	 */
	final int ITEM_LINE_NUMBER = 1;	//行数量
	final private int ITEM_LIGHT_NUMBER = 2;//灯数量
	final private int ITEM_LINE_MAX = 3;	//每行灯数量
	final private int ITEM_LIGHT_TYPE = 4;	//灯的类别

	/**
	 * Instances are cached by package name, so every caller passing the same name shares one
	 * object. All access locks the map itself.
	 */
	private static Map<String, Digled> sInstances = new HashMap<String, Digled>();
	private String packageName;

	/**
	 * The constructor is private, so an instance is only made by getInstance, which also sets
	 * packageName.
	 */
	private Digled() {
	}
	/**
	 * Uses the default app name reported by MasterController as the cache key.
	 */
	public static Digled getInstance() {
		return getInstance(MasterController.getInstance().getDefaultAppName());
	}
	public static Digled getInstance(String packageName) {
		// The lookup and the insert happen under one lock, so two threads cannot create separate
		// instances for the same name.
		synchronized (sInstances) {
			Digled lampLight;
			if (sInstances.containsKey(packageName)) {
				lampLight = sInstances.get(packageName);
			} else {
				lampLight = new Digled();
				lampLight.packageName = packageName;
				sInstances.put(packageName, lampLight);
			}
			return lampLight;
		}

	}

	/**
	 * 显示.</br>
	 * 此函数中各个参数意义如下：</br>
     * ①line 指名要显示的哪一行，此参数不能大于行数，否则会不显示</br>
	 * ②align 为对齐的方式，本函数所提供的对齐方式仅有左对齐和右对齐，若数据显示位数大于显示行最大列数，则根据对齐方式清除最前面或最末尾的数据位，每行显示位数取决于 {@link getLineMax}</br>
     * ③fmt format String，形如"%d","%.2f",可参照 C syntax 部分的 printf format</br>
     * ④arg ，需要显示的数字</br>
	 * @param line	行号
	 * @param align	对齐方式：<br>
	 * 				1/± 左边对齐<br>
	 * 				2/² 右边对齐<br>
	 * @param fmt	格式Format String
	 * @param arg	数值
	 * @return	执行状态:<br>
	 * 	TRUE	执行成功<br>
	 * 	FALSE	执行失败<br>
	 */
	public boolean dispaly(int line, int align, String fmt, float arg) {
		// Lines are 1-based. Zero or a negative line is rejected locally, and no request is sent.
		if (line < 1) {
			Logger.info(TAG, "line number must >= 1");
			return false;
		}

		Parcel retData = Parcel.obtain();
		Parcel data = Parcel.obtain();
		boolean ret = false;
		try {
			// The write order (line, align, format bytes, float value) is the payload layout for
			// request 3587. Reordering these writes changes what the receiver reads.
			data.writeInt(line);
			data.writeInt(align);
			data.writeByteArray(StringUtil.getGBK(fmt));
			data.writeFloat(arg);

			// 数字显示
			MasterController.getInstance().request(packageName, 3587, data, retData);
			
			// The result is true only when the status equals EM_SUCCESS. Any other code, or a
			// RequestException, leaves ret false.
			ret = retData.readInt() == EM_SUCCESS;
		} catch (RequestException e) {
			e.printStackTrace();
		} finally {
			// Both parcels are recycled in finally, so they are released on the exception path as
			// well.
			data.recycle();
			retData.recycle();
		}
		return ret;
	}

	/**
	 * 显示段码.</br>
	 * 此函数中各个参数意义如下：</br>
	 * ①line 指明要显示哪一行。</br>
	 * ②align 指明要显示的位置左对齐或者右对齐。</br>
	 * ③data 显示的段码表。</br>
	 * @param line 行号
	 * @param align 对齐方式：<br>
	 * 				1/± 左边对齐<br>
	 * 				2/² 右边对齐<br>
	 * @param data 数据 
	 * @return 执行状态:<br>
	 * 	TRUE	执行成功<br>
	 * 	FALSE	执行失败<br>
	 */
	public boolean displaySeg(int line, int align, int[] data) {
		if (line < 1) {
			Logger.info(TAG, "line number must >= 1");
			return false;
		}

		// A null or empty segment array is refused, so this request is never sent with a zero
		// count.
		if (data == null || data.length == 0) {
			Logger.info(TAG, "seg is empty");
			return false;
		}

		Parcel retData = Parcel.obtain();
		Parcel sendData = Parcel.obtain();
		boolean ret = false;
		try {
			sendData.writeInt(line);
			sendData.writeInt(align);
			int length = data.length;
			// The count goes before the values so the receiver knows how many ints follow. For
			// example, {a, b, c} is sent as 3, a, b, c.
			sendData.writeInt(length);
			for (int i = 0; i < length; i++)
				sendData.writeInt(data[i]);

			// 段码显示
			MasterController.getInstance().request(packageName, 3588, sendData, retData);
			ret = retData.readInt() == EM_SUCCESS;
		} catch (RequestException e) {
			e.printStackTrace();
		} finally {
			sendData.recycle();
			retData.recycle();
		}
		return ret;
	}

	/**
	 * 清除某行.</br>
	 * @param line strLineNum行号
	 * @return 执行状态:<br>
	 * 	TRUE	执行成功<br>
	 * 	FALSE	执行失败<br>
	 */
	public boolean clearLine(int line) {
		if (line < 1) {
			Logger.info(TAG, "line number must >= 1");
			return false;
		}

		Parcel retData = Parcel.obtain();
		Parcel data = Parcel.obtain();
		boolean ret = false;
		try {
			data.writeInt(line);

			// 清除行
			MasterController.getInstance().request(packageName, 3589, data, retData);
			ret = retData.readInt() == EM_SUCCESS;
		} catch (RequestException e) {
			e.printStackTrace();
		} finally {
			data.recycle();
			retData.recycle();
		}
		return ret;
	}

	/**
	 * 获得行数.</br>
	 * 读取DIGLED行数(支持单或双)</br>
	 * @return 行数
	 */
	public int getLineNumber()
	{
		Parcel retData = Parcel.obtain();
		Parcel data = Parcel.obtain();
		try {
			// Query layout: item id, start index 0, count 1.
			data.writeInt(ITEM_LINE_NUMBER);
			data.writeInt(0);
			data.writeInt(1);

			// 查询属性
			MasterController.getInstance().request(packageName, 3592, data, retData);
			
			int ret = retData.readInt();
			if (ret == EM_SUCCESS){
				// The int after the status is read and discarded. The wanted value is the third
				// int of the reply.
				retData.readInt();
				
				return retData.readInt();
			} else {
				Logger.info(TAG, "fail to get line number, ret:" + ret);
			}
			
		} catch (RequestException e) {
			e.printStackTrace();
		} finally {
			data.recycle();
			retData.recycle();
		}
		// -1 covers both a non-success status and a RequestException, so callers cannot tell the
		// two apart.
		return -1;
	}

	/**
	 * 获得灯的数量.</br>
	 * @return 灯的数量
	 */
	public int getLightNumber()
	{
		Parcel retData = Parcel.obtain();
		Parcel data = Parcel.obtain();
		try {
			data.writeInt(ITEM_LIGHT_NUMBER);
			data.writeInt(0);
			data.writeInt(1);

			MasterController.getInstance().request(packageName, 3592, data, retData);
			int ret = retData.readInt();
			if (ret == EM_SUCCESS){
				retData.readInt();
				
				return retData.readInt();
			} else {
				Logger.info(TAG, "fail to get light number, ret:" + ret);
			}
			
		} catch (RequestException e) {
			e.printStackTrace();
		} finally {
			data.recycle();
			retData.recycle();
		}
		return -1;
	}

	/**
	 * 获取指定行的每行灯的数量.</br>
	 * @param line 指定的行
	 * @return 指定行其每行灯的数量
	 */
	public int getLineMax(int line)
	{
		if (line < 1) {
			Logger.info(TAG, "line number must >= 1");
			return -1;
		}

		Parcel retData = Parcel.obtain();
		Parcel data = Parcel.obtain();
		try {
			data.writeInt(ITEM_LINE_MAX);
			data.writeInt(line);
			data.writeInt(1);  // max

			MasterController.getInstance().request(packageName, 3592, data, retData);
			int ret = retData.readInt();
			if (ret == EM_SUCCESS){
				retData.readInt();
				
				return retData.readInt();
			} else {
				Logger.info(TAG, "fail to get line max light number, ret:" + ret);
			}
			
		} catch (RequestException e) {
			e.printStackTrace();
		} finally {
			data.recycle();
			retData.recycle();
		}
		return -1;
	}

	/**
	 * 获取所有灯的类型.</br>
	 * @return	0/{@link LIGHT_OFF}关闭	<br>
				1/{@link LIGHT_ON}打开<br>
	 */
	public int[] getLightType()
	{

		// This costs an extra round trip. A count of zero, or -1 from a failed count query,
		// returns null before the type query is sent.
		int number = getLightNumber();
		if (number <= 0) {
			Logger.info(TAG, "light number must > 0");
			return null;
		}

		Parcel retData = Parcel.obtain();
		Parcel data = Parcel.obtain();
		try {
			data.writeInt(ITEM_LIGHT_TYPE);
			data.writeInt(0);
			// Asks for every light starting at index 0. For example, with 5 lights the query is 4,
			// 0, 5.
			data.writeInt(number);

			MasterController.getInstance().request(packageName, 3592, data, retData);
			int ret = retData.readInt();
			if (ret == EM_SUCCESS) {
				// The array is sized from the length in the reply, not from number, so its length
				// follows whatever the reply reports.
				int length = retData.readInt();
				int[] objArray = new int[length];
				for (int i = 0; i < length; i++)
					objArray[i] = retData.readInt();
				return objArray;
			} else {
				Logger.info(TAG, "fail to get light type, ret:" + ret);
			}
			
		} catch (RequestException e) {
			e.printStackTrace();
		} finally {
			data.recycle();
			retData.recycle();
		}
		return null;
	}

	/**
	 * 获得指定行状态.</br>
	 * @param lamp 指定的行
	 * @return 此行的状态
	 * 0/{@link LIGHT_OFF}关闭	<br>
	 * 1/{@link LIGHT_ON}打开<br>
	 */
	public int getLightStatus(int lamp)
	{
		// Unlike the line-based methods, lamp gets no range check and is sent as given.
		Parcel retData = Parcel.obtain();
		Parcel data = Parcel.obtain();
		try {
			data.writeInt(lamp);

			// 查询灯状态
			MasterController.getInstance().request(packageName, 3591, data, retData);
			int ret = retData.readInt();
			if (ret == EM_SUCCESS){
				// The int after a success status is returned as-is. -1 means either a failed
				// status or an exception.
				return retData.readInt(); 
			} else {
				Logger.info(TAG, "fail to get light status, ret:" + ret);
			}
			
		} catch (RequestException e) {
			e.printStackTrace();
		} finally {
			data.recycle();
			retData.recycle();
		}
		return -1;
	}

	/**
	 * 设置灯的显示.</br>
	 * @param lamp  要设置的灯号
	 * @param value 	0/{@link LIGHT_OFF}关闭	<br>
	 * 			1/{@link LIGHT_ON}打开<br>
	 * @return 执行状态:<br>
	 * 	TRUE	执行成功<br>
	 * 	FALSE	执行失败<br>
	 */
	public boolean setLightStatus(int lamp,int value)
	{
		Parcel retData = Parcel.obtain();
		Parcel data = Parcel.obtain();
		boolean ret = false;
		try {
			data.writeInt(lamp);
			// value is not checked against LIGHT_OFF or LIGHT_ON before it is sent.
			data.writeInt(value);

			// 设置灯状态
			MasterController.getInstance().request(packageName, 3590, data, retData);
			ret = retData.readInt() == EM_SUCCESS;
		} catch (RequestException e) {
			e.printStackTrace();
		} finally {
			data.recycle();
			retData.recycle();
		}
		return ret;
	}
}
