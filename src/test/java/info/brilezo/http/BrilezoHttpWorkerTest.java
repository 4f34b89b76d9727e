/*
 * Sends a form POST through the project's HTTP client to a JDK HttpServer on a loopback port, and
 * then to a port with no listener. The handler reads the whole body, sorts the urlencoded fields,
 * and answers with the method, the Content-Type, the fields and a fixed suffix on separate lines.
 * The value passed to readResult must equal that answer joined without line breaks. A refused
 * connection must give an empty string.
 */
package info.brilezo.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import info.brilezo.http.listener.BrilezoWebReadListener;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/** HTTP 读取：表单 POST 的回答；主机拒绝连接时回调 "" */
public class BrilezoHttpWorkerTest {

    /**
     * The result is read as soon as getWebContentByPost returns, so the test needs readResult to
     * have been called by then; otherwise this returns null.
     */
    private static String post(String url, HashMap<String, String> form) {
        AtomicReference<String> result = new AtomicReference<>();
        BrilezoHttpMain.getInstance().getWebContentByPost(url, new BrilezoWebReadListener() {
            @Override
            public void readListen(String readString, String readLine) {
            }

            @Override
            public void readResult(String readString) {
                result.set(readString);
            }
        }, null, form);
        return result.get();
    }

    @Test
    public void formPostIsAnsweredAndRefusalGivesEmpty() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Front/App/update", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            // 按字段名排序回答，与 HashMap 的顺序无关
            String[] fields = body.toString("UTF-8").split("&");
            java.util.Arrays.sort(fields);
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + "\n" + String.join("&", fields) + "\n版本").getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count of the answer, not its character count, because
            // the suffix is multi-byte.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            HashMap<String, String> form = new HashMap<>();
            form.put("appType", "android_pad");
            form.put("versionCode", "3");
            // This value checks encoding: the space becomes + and the ampersand becomes %26, so
            // the handler's split on ampersands does not cut this field in two.
            form.put("name", "店 1&2");
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/Front/App/update";
            // 逐行读取后拼接（不含换行）
            assertEquals("POST application/x-www-form-urlencoded; charset=UTF-8"
                    + "appType=android_pad&name=%E5%BA%97+1%262&versionCode=3版本", post(url, form));
        } finally {
            // Stopping in finally frees the port and the server thread even when the assertion
            // fails.
            server.stop(0);
        }

        int closedPort;
        // The socket is bound to a free port and closed at once, so normally nothing listens there
        // and the POST is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals("", post("http://127.0.0.1:" + closedPort + "/Front/App/update", new HashMap<>()));
    }
}
