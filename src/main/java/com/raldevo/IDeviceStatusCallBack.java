/*
 * Callback interface with one method, which receives a device status as an int code.
 */
package com.raldevo;

public interface IDeviceStatusCallBack {
	public void deviceStatusCallBack(int status);
}
