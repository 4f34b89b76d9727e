/*
 * Talks to a network receipt printer over a raw TCP socket, and each call opens its own connection
 * through connect. newSend2Printer writes one byte array and closes the connection. getStatus
 * sends the status query built by BrilezoPrintHelper and reads a single reply byte. It maps
 * connect failure, read timeout and the paper bits onto the three STATUS constants.
 */
package com.drasatro.print.printer;

import com.drasatro.utils.BrilezoPrintHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * 网络打印机：通过TCP把打印指令发送到打印机ip的9100端口
 */
public class BrilezoNetworkPrinter {

    public static final int PORT = 9100;
    public static final int STATUS_NORMAL = 0;//正常
    public static final int STATUS_OFFLINE = 1;//脱机
    public static final int STATUS_NO_PAPER = 2;//缺纸

    /**
     * Used both as the connect timeout and as the read timeout, in milliseconds.
     */
    private static final int TIME_OUT = 3000;

    private static BrilezoNetworkPrinter instance = new BrilezoNetworkPrinter();

    private BrilezoNetworkPrinter() {
    }

    public static BrilezoNetworkPrinter getInstance() {
        return instance;
    }

    /**
     * 发送打印数据，每次新建连接，发送完关闭
     *
     * @return 是否发送成功，连不上打印机时返回false
     */
    public boolean newSend2Printer(String ip, byte[] data) {
        // try-with-resources closes the socket after the flush and on failure, and any
        // IOException, including a refused or timed-out connect, turns into false.
        try (Socket socket = connect(ip)) {
            OutputStream outputStream = socket.getOutputStream();
            outputStream.write(data);
            outputStream.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 查询打印机状态（DLE EOT 4 纸传感器状态），连不上为脱机，打印机不应答视为正常
     */
    public int getStatus(String ip) {
        try (Socket socket = connect(ip)) {
            socket.getOutputStream().write(BrilezoPrintHelper.getInstance().nowPrinterStatus((byte) 4));
            socket.getOutputStream().flush();
            try {
                // Blocks up to TIME_OUT for one byte; -1 means the printer closed the stream
                // without answering.
                int status = socket.getInputStream().read();
                // Paper is reported out only when both 0x20 and 0x40 are set. A reply of 0x72
                // masks to 0x60 and gives STATUS_NO_PAPER. A reply of 0x12 masks to 0x00 and gives
                // STATUS_NORMAL.
                return status != -1 && (status & 0x60) == 0x60 ? STATUS_NO_PAPER : STATUS_NORMAL;
            } catch (SocketTimeoutException e) {
                // A printer that accepted the connection but stays silent is treated as working.
                return STATUS_NORMAL;
            }
        } catch (IOException e) {
            // Any IOException other than the read timeout, including a failed connect or write,
            // counts as offline.
            return STATUS_OFFLINE;
        }
    }

    private Socket connect(String ip) throws IOException {
        Socket socket = new Socket();
        // The connect is bounded, so an unreachable address fails after TIME_OUT instead of
        // waiting for the system default.
        socket.connect(new InetSocketAddress(ip, PORT), TIME_OUT);
        socket.setSoTimeout(TIME_OUT);
        return socket;
    }
}
