// Stand-in for android_serialport_api.SerialPort (JNI library, not served by any registry): writes go to the given
// device file (a plain file in tests); baud rate and flags need the native part and are not applied. Like a customer
// display, it sends nothing back: reads wait until the port is closed.
package android_serialport_api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

public class SerialPort {
    private final InputStream mFileInputStream;
    private final FileOutputStream mFileOutputStream;
    private boolean closed;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        if (!device.canRead() || !device.canWrite()) {
            throw new SecurityException("no read/write permission on " + device);
        }
        mFileOutputStream = new FileOutputStream(device, true);
        mFileInputStream = new InputStream() {
            @Override
            public int read() throws IOException {
                synchronized (SerialPort.this) {
                    try {
                        while (!closed) {
                            SerialPort.this.wait();
                        }
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw new InterruptedIOException();
                    }
                    throw new IOException("port closed");
                }
            }

            @Override
            public void close() {
                synchronized (SerialPort.this) {
                    closed = true;
                    SerialPort.this.notifyAll();
                }
            }
        };
    }

    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    public void close() {
        try {
            mFileInputStream.close();
            mFileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
