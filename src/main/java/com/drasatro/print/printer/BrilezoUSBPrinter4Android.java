/*
 * Finds USB devices that expose a printer-class interface with a bulk OUT endpoint, opens them,
 * and keeps the open ones keyed by device name so that send2Printer can write print bytes to them.
 * create builds the instance, registers a receiver for attach, detach and permission-reply
 * broadcasts, and scans at once. Attach and a granted permission run checkNewDevice again, and
 * detach closes and drops the device. A device without permission gets a permission request and is
 * opened on the later scan that the grant triggers. getInstance returns null until create has run.
 */
package com.drasatro.print.printer;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import java.io.IOException;
import java.util.HashMap;

/**
 * 安卓USB打印机：通过UsbManager查找打印机类设备，按设备名（如/dev/bus/usb/001/002）发送打印指令
 */
public class BrilezoUSBPrinter4Android {

    /**
     * The permission request's PendingIntent uses this action, and the receiver's filter includes
     * it, so the system's answer comes back to usbReceiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.drasatro.print.USB_PERMISSION";

    /**
     * Replaced on every create call and null before the first one.
     */
    private static BrilezoUSBPrinter4Android instance;

    private Context context;
    private UsbManager usbManager;
    private ConnectListener connectListener;
    /**
     * Holds only devices whose open succeeded, so containsKey answers isConnected; an entry
     * disappears on detach.
     */
    private HashMap<String, PrintDevice> printDeviceMap = new HashMap<>();

    //插入、拔出和授权结果
    private BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (device != null) {
                    // The entry is removed before closing, so isConnected is already false while
                    // the interface is released.
                    PrintDevice printDevice = printDeviceMap.remove(device.getDeviceName());
                    if (printDevice != null) {
                        printDevice.close();
                    }
                }
            } else if (!ACTION_USB_PERMISSION.equals(intent.getAction())
                    || intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                // Reached for an attach broadcast, or for the permission broadcast only when
                // EXTRA_PERMISSION_GRANTED is true; a denied request does nothing, and the device
                // stays unopened until another attach or scan.
                checkNewDevice();
            }
        }
    };

    private BrilezoUSBPrinter4Android(Context context) {
        this.context = context;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // On API 33 and later the receiver is registered as not exported. The permission intent is
        // addressed to this package with setPackage, and attach and detach are system broadcasts,
        // so all three still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(usbReceiver, filter);
        }
    }

    public static BrilezoUSBPrinter4Android create(Context context) {
        // Scanning right after construction opens printers that are already plugged in, or
        // requests permission for them, without waiting for an attach broadcast.
        instance = new BrilezoUSBPrinter4Android(context);
        instance.checkNewDevice();
        return instance;
    }

    public static BrilezoUSBPrinter4Android getInstance() {
        return instance;
    }

    public void setConnectListener(ConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    public void unregisterReceiver() {
        context.unregisterReceiver(usbReceiver);
    }

    /**
     * 查找新接入的USB打印机：已授权的连接上，未授权的申请权限（授权后再次查找）
     */
    public synchronized void checkNewDevice() {
        // Walks every attached device; the method is synchronized so that a scan from create and
        // one from the receiver cannot open the same device twice.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            // Already-open devices are skipped, so repeated scans leave existing connections
            // untouched.
            if (printDeviceMap.containsKey(device.getDeviceName())) {
                continue;
            }
            PrintDevice printDevice = PrintDevice.find(device);
            if (printDevice == null) {//不是打印机
                continue;
            }
            // Without permission the request is sent and the loop moves on; the grant broadcast
            // later reruns this scan, which then opens the device. FLAG_MUTABLE on API 31 and
            // later lets the system add the device and the granted extras to the intent.
            if (!usbManager.hasPermission(device)) {
                Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
                usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0));
                continue;
            }
            try {
                printDevice.open(usbManager);
                // Stored only after open succeeds; on failure the listener gets the exception and
                // the device stays out of the map, so the next scan tries it again.
                printDeviceMap.put(device.getDeviceName(), printDevice);
                if (connectListener != null) {
                    connectListener.succeed();
                }
            } catch (Exception e) {
                if (connectListener != null) {
                    connectListener.fail(e, printDevice);
                }
            }
        }
    }

    /**
     * 打印机是否已连接
     */
    public boolean isConnected(String deviceName) {
        return printDeviceMap.containsKey(deviceName);
    }

    /**
     * 发送打印数据
     *
     * @param deviceName USB设备名
     */
    public boolean send2Printer(String deviceName, byte[] data) {
        PrintDevice printDevice = printDeviceMap.get(deviceName);
        // An unknown or detached device name returns false without sending anything.
        return printDevice != null && printDevice.send(data);
    }

    /**
     * 一台USB打印机：打印机接口和批量输出端点
     */
    public static class PrintDevice {
        public UsbDevice device;
        public UsbInterface usbInterface;
        public UsbEndpoint endpoint;
        public UsbDeviceConnection connection;

        private PrintDevice(UsbDevice device, UsbInterface usbInterface, UsbEndpoint endpoint) {
            this.device = device;
            this.usbInterface = usbInterface;
            this.endpoint = endpoint;
        }

        /**
         * 找到设备的打印机接口，没有则返回null
         */
        private static PrintDevice find(UsbDevice device) {
            // Returns the first printer-class interface that has a bulk OUT endpoint; a printer
            // interface without such an endpoint is passed over, because send needs it.
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                UsbInterface usbInterface = device.getInterface(i);
                if (usbInterface.getInterfaceClass() != UsbConstants.USB_CLASS_PRINTER) {
                    continue;
                }
                for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                    UsbEndpoint endpoint = usbInterface.getEndpoint(j);
                    if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                        return new PrintDevice(device, usbInterface, endpoint);
                    }
                }
            }
            return null;
        }

        private void open(UsbManager usbManager) throws IOException {
            connection = usbManager.openDevice(device);
            // openDevice gives null when the device cannot be opened, and claimInterface with
            // force true detaches any kernel driver bound to the interface; either failure becomes
            // an IOException for checkNewDevice.
            if (connection == null || !connection.claimInterface(usbInterface, true)) {
                throw new IOException("USB打印机连接失败：" + device.getDeviceName());
            }
        }

        /**
         * Synchronized, so two jobs to the same printer cannot interleave their chunks.
         */
        private synchronized boolean send(byte[] data) {
            // Each chunk is 64 maximum packets: with 64-byte packets that is 4096 bytes, so 10000
            // bytes go as 4096, 4096 and 1808. Each transfer waits up to 5000 ms, and a negative
            // result stops the loop and returns false, leaving the later chunks unsent.
            int packetSize = endpoint.getMaxPacketSize() * 64;
            for (int offset = 0; offset < data.length; offset += packetSize) {
                int length = Math.min(packetSize, data.length - offset);
                if (connection.bulkTransfer(endpoint, data, offset, length, 5000) < 0) {
                    return false;
                }
            }
            return true;
        }

        private void close() {
            if (connection != null) {
                connection.releaseInterface(usbInterface);
                connection.close();
            }
        }
    }

    /**
     * USB打印机连接监听
     */
    public interface ConnectListener {
        void succeed();

        /**
         * The failed PrintDevice is passed along, so the listener can tell which printer could not
         * be opened.
         */
        void fail(Exception e, PrintDevice printDevice);
    }
}
