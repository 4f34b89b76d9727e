/*
 * Drives a customer-facing LED display over a serial port through one lazily created instance.
 * initLedDisplay must run first: it reads the port path from preferences, opens it at 2400 baud
 * only if the device finder lists that path, swaps in the port's streams, starts a thread that
 * drains incoming bytes, then writes an initial value. displayData and clearDisplay build byte
 * frames and pass them to sendStr, which writes to the shared output stream or logs when none is
 * set.
 */
package info.brilezo.cate.catepadserver.control.presentation;

import android.util.Log;

import android_serialport_api.SerialPort;
import android_serialport_api.SerialPortFinder;

import info.brilezo.cate.catepadserver.control.MainApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.security.InvalidParameterException;

/**
 * des:客显控制
 */
public class GuestOfLedDisplay {

    /**
     * The instance is built when Holder is first loaded, on the first getInstance call, and class
     * initialisation makes that happen once even across threads.
     */
    private static class Holder{
        private static final GuestOfLedDisplay GUEST_OF_LED_DISPLAY=new GuestOfLedDisplay();
    }

    private GuestOfLedDisplay(){
    }

    public static GuestOfLedDisplay getInstance(){
        return Holder.GUEST_OF_LED_DISPLAY;
    }

    private boolean running=true;
    private InputStream mInputStream;
    private OutputStream mOutputStream;
    private SerialPort mSerialPort;
    private MainApplication mainApplication;
    private ReadThread readThread;
    private SerialPortFinder mSerialPortFinder;
    /**
     * Each of these is passed to displayData as cglType and sent as the last byte of the 1B 73
     * command that precedes the digits.
     */
    public static final byte CHANGE=(byte)0x34;
    public static final byte SHOULD=(byte)0x33;
    public static final byte TOTAL=(byte)0x32;
    public static final byte NULL=(byte)0x30;
    public static final byte PRICE=(byte)0x31;

    private class ReadThread extends Thread{
        @Override
        public void run() {
            super.run();
            if (mInputStream != null) {
                byte[] bytes = new byte[128];
                // Incoming bytes are read into the buffer and discarded; an InterruptedIOException
                // is swallowed so the loop rechecks the interrupt flag, while any other
                // IOException ends the thread.
                while(!isInterrupted()){
                    try {
                        if(mInputStream!=null) {
                            mInputStream.read(bytes);
                        } else {
                            break;
                        }
                    } catch(InterruptedIOException ex){

                    } catch(IOException io){
                        return;
                    }
                }
            }
        }
    }

    /**
     * Becomes true once initLedDisplay has obtained the port's output stream.
     */
    public boolean existDisplay(){
        return mOutputStream!=null;
    }

    public SerialPortFinder getmSerialPortFinder() {
        return mSerialPortFinder;
    }

    public boolean initLedDisplay(MainApplication application, boolean needLight){
        mainApplication=application;
        mSerialPortFinder = new SerialPortFinder();
        String path = application.getFrameUtilSharePreferences().getDataString("serial_port_path",
                "/dev/ttyS3");
        int baudrate =2400;
        /* Check parameters */
        if ( (path.length() == 0) || (baudrate == -1)) {
            throw new InvalidParameterException();
        }
        /* Open the serial port */
        for(String str:mSerialPortFinder.getAllDevicesPath()){
            if(str.equals(path)){
                try {
                    mSerialPort = new SerialPort(new File(path), baudrate,0);
                } catch(IOException e){
                    e.printStackTrace();
                } catch(SecurityException ex){
                    ex.printStackTrace();
                }
            }
        }
        boolean success=false;
        if(mSerialPort!=null){
            success=true;
            // The old streams are closed only when both are set, and the old reader is
            // interrupted, before the new port's streams and a fresh ReadThread replace them.
            if (mInputStream != null&&mOutputStream!=null) {
                try {
                    mInputStream.close();
                    mOutputStream.close();
                    mInputStream = null;
                    mOutputStream = null;
                } catch(IOException ex){
                    ex.printStackTrace();
                }
            }
            try{
                if(readThread!=null){
                    readThread.interrupt();
                }
            } catch(Exception ex){
                ex.printStackTrace();
            }
            mInputStream = mSerialPort.getInputStream();
            mOutputStream = mSerialPort.getOutputStream();
            readThread=new ReadThread();
            readThread.start();
            // With needLight the display shows "66666666", otherwise "0.00", both sent with type
            // NULL.
            if(needLight) {
                displayData("66666666", NULL);
            } else {
                displayData("0.00", NULL);
            }
        }
        return success;
    }

    /**
     * Write failures are printed and dropped, so callers get no signal that bytes were lost.
     */
    public void sendStr(byte[] str) {
        if(mOutputStream!=null){
            try {
                mOutputStream.write(str);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("===>","mOutputStream is null");
        }
    }

    /**
     * Being synchronized keeps the type command and the text frame of one call together with
     * respect to other displayData calls.
     */
    public synchronized void displayData(String price, byte cglType) {
        if(mSerialPort!=null){
            byte[] cglByte = new byte[] { 0x1b, 0x73, cglType };
            if (mSerialPort != null) {
                sendStr(cglByte);
            }
            // The frame is 13 bytes: 1B 51 41, the text at indices 3 to 11, and 0D at index 12;
            // unused text slots stay 0. For "12.50" the five bytes fill indices 3 to 7 and 8 to 11
            // remain 0, while "123456789" without a point is cut to "12345678".
            byte[] priceByte = new byte[13];
            // 定义显示内容
            priceByte[0] = (byte) 0x1B;
            priceByte[1] = (byte) 0x51;
            priceByte[2] =(byte) 0x41;
            boolean hasPoint=false;
            if(price.contains(".")){
                hasPoint=true;
            }
            price=price.trim();
            byte[] priceBytes=price.getBytes();
            if(priceBytes.length>0) {
                //有小数点最多9位，否则最多8位
                for (int j = 0; j < priceBytes.length; j++) {
                    if(hasPoint){
                        if(j>=9){
                            break;
                        }
                    } else {
                        if(j>=8){
                            break;
                        }
                    }
                    priceByte[j + 3] = priceBytes[j];
                }
            }
            priceByte[12]=(byte)0x0d;
            if (mSerialPort != null) {
                sendStr(priceByte);
            }
        }
    }

    public void clearDisplay(){
        // A single 0x0C byte, sent only when a port is open.
        byte[] clear={0x0c};
        if (mSerialPort != null) {
            sendStr(clear);
        }
    }
}
