/*
 * Finds a USB scale, connects to it and turns its periodic frames into weight, unit price and
 * total price strings for a listener. The constructor registers a receiver for attach, detach and
 * permission broadcasts. init scans the devices already plugged in. Both paths reach connectDevice
 * once permission is held. connectDevice claims interface 0, sends serial setup parameters and
 * starts a ReceiveThread that polls the bulk IN endpoint until a read fails or isRunning is
 * cleared. isRunning and the usbDevice field are shared between the receiver and the thread, and
 * together they block a second connection while one is active.
 */
package info.brilezo.cate.catepadserver.utils;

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
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

public class WeightMachineControl {
    /**
     * Action for the PendingIntent passed to requestPermission; the system broadcasts it with the
     * user's answer, and the receiver registered in the constructor handles it.
     */
    private static final String ACTION_WEIGHT_USB_PERMISSION = "info.brilezo.weight.USB_PERMISSION";

    /**
     * Shared instance returned by createInstance; the constructor is public, so further instances
     * are possible, each registering its own receiver.
     */
    private static WeightMachineControl instance;
    private Context context;
    private UsbManager usbManager;
    private PendingIntent requestIntent;

    /**
     * Bulk endpoints chosen by connectDevice; only the IN endpoint is read, and ReceiveThread does
     * the reading.
     */
    private UsbEndpoint mUsbEndpointIn;
    private UsbEndpoint mUsbEndpointOut;

    /**
     * Device currently connected; while it is non-null, connectDevice returns without doing
     * anything, until a detach event clears it.
     */
    private UsbDevice usbDevice;
    /**
     * True while ReceiveThread should keep polling; it is set just before the thread starts and
     * cleared by a failed read or a detach.
     */
    private boolean isRunning = false;

    /**
     * Receives each parsed frame; it is called on the ReceiveThread, not the main thread.
     */
    private Listener listener;

    /**
     * Lazily creates the single shared instance; the context from the first call is kept and later
     * contexts are ignored.
     */
    public static WeightMachineControl createInstance(Context context) {
        if (instance == null) {
            instance = new WeightMachineControl(context);
        }
        return instance;
    }

    public interface Listener {
        void listen(String weight, String price, String totalPrice);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Registers the receiver with the given context right away, so broadcasts can arrive before
     * init is called; nothing here unregisters it.
     */
    public WeightMachineControl(Context context) {
        this.context = context;
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.requestIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(ACTION_WEIGHT_USB_PERMISSION), 0);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    // Reply to requestPermission: the device is connected only if the user granted
                    // access.
                    case ACTION_WEIGHT_USB_PERMISSION:
                        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        Log.e("===>PERMISSION", usbDevice.toString());
                        Log.e("PERMISSION interface", usbDevice.getInterface(0).toString());
                        usbDevice.describeContents();
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && usbDevice != null) {
                            connectDevice(usbDevice);
                        }
                        break;
                    // A newly plugged device is handled only if its interface 0 is
                    // vendor-specific; with permission it connects at once, otherwise a permission
                    // request leads back to the permission case above.
                    case UsbManager.ACTION_USB_DEVICE_ATTACHED: {
                        // Assigns the local usbDevice declared in the permission case, which is in
                        // scope for the whole switch, not the field.
                        usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (usbDevice != null && usbDevice.getInterfaceCount() > 0) {
                            Log.e("===>ATTACHED", usbDevice.toString());
                            UsbInterface usbInterface = usbDevice.getInterface(0);
                            Log.e("ATTACHED interface", usbInterface.toString());
                            Log.e("===>", usbInterface.getEndpointCount() + "");
                            if (usbInterface != null && usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_VENDOR_SPEC) {
                                if (usbManager.hasPermission(usbDevice)) {
                                    connectDevice(usbDevice);
                                } else {
                                    //没有权限询问用户是否授予权限
                                    Log.e("start thread：", "requestPermission");
                                    usbManager.requestPermission(usbDevice, requestIntent);
                                }
                            }
                        }
                        break;
                    }
                    // Detaching a vendor-specific device drops the connection state so the polling
                    // loop stops at its next check, then init rescans for another scale.
                    case UsbManager.ACTION_USB_DEVICE_DETACHED: {
                        usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (usbDevice != null && usbDevice.getInterfaceCount() > 0) {
                            Log.e("===>DETACHED", usbDevice.toString());
                            UsbInterface usbInterface = usbDevice.getInterface(0);
                            Log.e("DETACHED interface", usbInterface.toString());
                            Log.e("===>", usbInterface.getEndpointCount() + "");
                            Log.e("===>", usbDevice.describeContents() + "" + usbDevice.getInterfaceCount());
                            if (usbInterface != null && usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_VENDOR_SPEC) {
                                // Clearing the field is what lets connectDevice accept a device
                                // again.
                                WeightMachineControl.this.usbDevice = null;
                                isRunning = false;
                                init();
                            }
                        }
                        break;
                    }
                }
            }
        };
        // 接收android.hardware.usb.action.USB_DEVICE_ATTACHED和android.hardware.usb.action.USB_DEVICE_DETACHED广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_WEIGHT_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(receiver, filter);
    }


    /**
     * Scans the attached devices and handles only the first one whose interface 0 is
     * vendor-specific: it connects if permission is already held, otherwise it requests
     * permission; the break ends the scan either way.
     */
    public void init() {
        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
        Iterator<UsbDevice> iterator = devices.values().iterator();
        while (iterator.hasNext()) {
            UsbDevice usbDevice = iterator.next();
            Log.e("===>", usbDevice.getDeviceName());

            int vendorId = usbDevice.getVendorId();
            int productId = usbDevice.getProductId();
            int deviceId = usbDevice.getDeviceId();
            int deviceClass = usbDevice.getDeviceClass();
            int deviceSubclass = usbDevice.getDeviceSubclass();
            Log.e("===>init", "vendorId:" + vendorId + ",productId:" + productId + ",deviceId:" + deviceId
                    + ",class:" + deviceClass + ",subClass:" + deviceSubclass);
            Log.e("===>init", usbDevice.toString());
            UsbInterface usbInterface = usbDevice.getInterface(0);
            Log.e("init interface", usbInterface.toString());
            if (usbInterface != null && usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_VENDOR_SPEC) {
                if (usbManager.hasPermission(usbDevice)) {
                    this.connectDevice(usbDevice);
                } else {
                    //没有权限询问用户是否授予权限
                    Log.e("start thread：", "requestPermission");
                    usbManager.requestPermission(usbDevice, requestIntent);
                }
                break;
            }
        }
    }

    /**
     * Opens the device and starts reading; it returns early if a connection is already active or
     * the device has no interface.
     */
    private void connectDevice(UsbDevice usbDevice) {
        if (isRunning || this.usbDevice != null) {
            return;
        }
        if (usbDevice.getInterfaceCount() < 1) {
            return;
        }
        UsbInterface usbInterface = usbDevice.getInterface(0);
        int interfaceClass = usbInterface.getInterfaceClass();
        Log.e("interfaceClass", interfaceClass + "");
        int endpointCount = usbInterface.getEndpointCount();
        Log.e("endpointCount", endpointCount + "");
        // Keeps the last bulk endpoint seen in each direction; a direction of 0 is USB_DIR_OUT.
        for (int i = 0; i < endpointCount; i++) {
            UsbEndpoint ep = usbInterface.getEndpoint(i);
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (ep.getDirection() == 0) {
                    Log.e("===>", "USB_DIR_OUT:" + i);
                    mUsbEndpointOut = ep;
                }
                if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                    Log.e("===>", "USB_DIR_IN:" + i);
                    mUsbEndpointIn = ep;
                }
            }
        }
        UsbDeviceConnection usbDeviceConnection = usbManager.openDevice(usbDevice);
        // A forced claim detaches any kernel driver; if the claim fails, nothing is started and
        // isRunning stays false.
        if (!usbDeviceConnection.claimInterface(usbInterface, true)) {
            return;
        }
        // Serial initialisation parameters, sent as a class request to interface 0 with a 2-second
        // timeout; the result is only logged, and reading starts even when the transfer fails.
        byte[] b = new byte[]{(byte) 0X80, (byte) 0X25, (byte) 0X00, (byte) 0X00, (byte) 0X00, (byte) 0X00, (byte) 0X8};
        //发送串口初始化参数
        int result = usbDeviceConnection.controlTransfer(0x21, 0x20, 0, 0, b, b.length, 2000);
        if (result < 0) {
            Log.e("===>", "init fail");
        } else {
            Log.e("===>", "init" + result);
        }
        // Set before start so the thread's loop does not exit on its first check; the field is set
        // just after, so both guards at the top of this method are in place once it returns.
        isRunning = true;
        new ReceiveThread(usbDeviceConnection, mUsbEndpointIn).start();
        this.usbDevice = usbDevice;
    }

    /**
     * Polls one connection on its own thread; the buffers are reused for every frame.
     */
    public class ReceiveThread extends Thread {
        UsbEndpoint mUsbEndpointIn;
        UsbDeviceConnection usbDeviceConnection;
        /**
         * Receives up to 1024 bytes per read; only the first 20 are parsed.
         */
        byte[] bytes = new byte[1024];


        byte[] weightBytes = new byte[5];
        byte[] priceBytes = new byte[5];
        byte[] totalBytes = new byte[6];

        public ReceiveThread(UsbDeviceConnection usbDeviceConnection, UsbEndpoint mUsbEndpointIn) {
            this.mUsbEndpointIn = mUsbEndpointIn;
            this.usbDeviceConnection = usbDeviceConnection;
        }

        @Override
        public void run() {
            // Reads with a 3-second timeout; any non-negative length is parsed and followed by a
            // one-second pause, so frames are taken at most about once a second.
            while (isRunning) {
                int length = usbDeviceConnection.bulkTransfer(mUsbEndpointIn, bytes, bytes.length, 3000);
                if (length >= 0) {
                    // Exceptions from parsing or from the listener are swallowed, so one bad frame
                    // does not stop polling.
                    try {
                        transform();
                    } catch (Exception e) {

                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A negative length means the read failed or timed out; the thread ends, but
                    // the device field stays set, so reading only restarts after a detach clears
                    // it.
                    isRunning = false;
                    break;
                }
            }
        }

        // Frame layout: weight in bytes 0-4, unit price in bytes 7-11, total price in bytes 14-19
        private void transform() {
            // Copies fixed slices of the first 20 bytes into the three arrays; bytes 5-6 and 12-13
            // are skipped.
            for (int j = 0; j < 20; j++) {
                if (j < 5) {
                    weightBytes[j] = bytes[j];
                }
                if (j > 6 && j < 12) {
                    priceBytes[j - 7] = bytes[j];
                }
                if (j > 13) {
                    totalBytes[j - 14] = bytes[j];
                }
            }

            // Decodes with the platform charset and trims, so spaces and zero bytes around the
            // digits are dropped.
            String weight = new String(weightBytes).trim();
            String price = new String(priceBytes).trim();
            String totalPrice = new String(totalBytes).trim();

            // Frames with too few digits are dropped without calling the listener; for example, a
            // weight of only 3 digits.
            if (weight.length() < 4 || price.length() < 3 || totalPrice.length() < 3) {
                return;
            }

            // The scale sends digits without a decimal point, and weight gets three decimals:
            // "1234" becomes "1.234" and "12345" becomes "12.345".
            if (weight.length() == 4) {
                weight = addSrc(1, weight, ".");
            } else if (weight.length() == 5) {
                weight = addSrc(2, weight, ".");
            }

            // Unit price gets two decimals: "123" becomes "1.23" and "12345" becomes "123.45".
            if (price.length() == 3) {
                price = addSrc(1, price, ".");
            } else if (price.length() == 4) {
                price = addSrc(2, price, ".");
            } else if (price.length() == 5) {
                price = addSrc(3, price, ".");
            }

            // The total gets the same two decimals over up to six digits, so "123456" becomes
            // "1234.56".
            if (totalPrice.length() == 3) {
                totalPrice = addSrc(1, totalPrice, ".");
            } else if (totalPrice.length() == 4) {
                totalPrice = addSrc(2, totalPrice, ".");
            } else if (totalPrice.length() == 5) {
                totalPrice = addSrc(3, totalPrice, ".");
            } else if (totalPrice.length() == 6) {
                totalPrice = addSrc(4, totalPrice, ".");
            }

            // Runs on the receive thread, so listeners that touch views must switch to the UI
            // thread themselves.
            if (WeightMachineControl.this.listener != null) {
                listener.listen(weight, price, totalPrice);
            }
        }
    }

    /**
     * Inserts addSrc before position index of src; for example, addSrc(2, "1234", ".") gives
     * "12.34". The index must be between 0 and src.length(), or substring throws.
     */
    public static String addSrc(int index, String src, String addSrc) {
        return src.substring(0, index) + addSrc + src.substring(index, src.length());
    }
}
