package info.brilezo.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * 厂商服务器的替身（stand-in for the vendor's servers），只在回环地址 127.0.0.1 上运行：
 * <ul>
 * <li>云端 socket（pos-server.example:10086）：每行一个 JSON {"action","data","uuid"}；回应心跳；
 * 作为厂商的激活/授权服务器，注册 1001 与设备登录 3 一律拒绝（errCode 非 0 + errMsg）；</li>
 * <li>HTTPS（443）：updates.example 的版本检查（按 updates/version.json）与 APK 下载，
 * server.example 的美团 token/订单页（拒绝）、Uploads/ 文件（来自本目录的 Uploads/）与数据库上传（存到 uploadFolder()）。</li>
 * </ul>
 * 证书在启动时用 keytool 生成（已存在则沿用），信任库写到 javax.net.ssl.trustStore
 * （默认 target/vendor-server/trust.p12），交给 app 的 JVM。
 * 选项：-Dvendor.cloudPort=10086 -Dvendor.httpsPort=443 -Dvendor.dir=stubs/server
 */
public class VendorServer {

    public static final int ERR_REGISTER = 40101; // 注册码无效
    public static final int ERR_LOGIN = 40301; // 设备未授权
    public static final int ERR_MEITUAN = 40001; // 美团授权被拒
    public static final String REGISTER_REFUSED = "注册码无效：该注册码未由厂商激活服务器签发";
    public static final String LOGIN_REFUSED = "设备未授权：厂商授权服务器拒绝登录";

    private final int cloudPort;
    private final int httpsPort;
    private final File dir;
    private ServerSocket cloud;
    private Future<?> accepting;
    private HttpsServer https;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "vendor-server");
        t.setDaemon(true);
        return t;
    });

    public VendorServer(int cloudPort, int httpsPort, File dir) {
        this.cloudPort = cloudPort;
        this.httpsPort = httpsPort;
        this.dir = dir;
    }

    /** 按系统属性的端口与目录启动 */
    public static VendorServer startDefault() throws Exception {
        VendorServer server = new VendorServer(Integer.getInteger("vendor.cloudPort", 10086),
                Integer.getInteger("vendor.httpsPort", 443), new File(System.getProperty("vendor.dir", "stubs/server")));
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        startDefault();
        log("running; stop with Ctrl-C");
        Thread.currentThread().join();
    }

    public void start() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        cloud = new ServerSocket(cloudPort, 50, loopback);
        accepting = pool.submit(this::acceptCloud);
        https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.setExecutor(pool);
        https.createContext("/Front/App/update", this::update);
        https.createContext("/Front/App/download/", ex -> sendFile(ex, new File(dir, "updates"), "/Front/App/download/"));
        https.createContext("/Server/Base/getAccessToken", ex -> refuseMeiTuan(ex, "美团外卖未授权：演示服务器不发放 accessToken"));
        https.createContext("/Server/MtApi/getUrl", ex -> refuseMeiTuan(ex, "accessToken 无效"));
        https.createContext("/Uploads/", ex -> sendFile(ex, new File(dir, "Uploads"), "/Uploads/"));
        https.createContext("/Server/Base/uploadDatabase", this::uploadDatabase);
        https.start();
        log("cloud socket on 127.0.0.1:" + cloudPort + ", https on 127.0.0.1:" + httpsPort
                + ", trust store " + trustStoreFile().getAbsolutePath());
    }

    public void stop() {
        try {
            cloud.close();
            // 阻塞在 accept 中的套接字要等该线程退出才真正释放端口
            accepting.get(5, TimeUnit.SECONDS);
        } catch (Exception ignored) {
        }
        https.stop(0);
        pool.shutdownNow();
        log("stopped");
    }

    //***********************************云端 socket***********************************//

    private void acceptCloud() {
        while (!cloud.isClosed()) {
            try {
                Socket socket = cloud.accept();
                pool.execute(() -> serveCloud(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serveCloud(Socket socket) {
        log("pad connected " + socket.getRemoteSocketAddress());
        try (Socket s = socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            OutputStream out = s.getOutputStream();
            String line;
            while ((line = in.readLine()) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                String reply = replyTo(line);
                if (reply != null) {
                    out.write((reply + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            }
        } catch (IOException ignored) {
        }
        log("pad disconnected " + socket.getRemoteSocketAddress());
    }

    /** 一帧的回应，null 为不回应 */
    String replyTo(String line) {
        JSONObject frame;
        try {
            frame = JSON.parseObject(line);
        } catch (JSONException e) {
            log("cloud: not JSON, ignored: " + line);
            return null;
        }
        int action = frame.getIntValue("action");
        switch (action) {
            case 2: // 心跳：原样返回
                return line;
            case 1001:
                log("cloud: register 1001 " + frame.get("data") + " -> refused");
                return refusal(frame, ERR_REGISTER, REGISTER_REFUSED);
            case 3:
                log("cloud: device login 3 " + frame.get("data") + " -> refused");
                return refusal(frame, ERR_LOGIN, LOGIN_REFUSED);
            default: // 未登录的设备：其它请求不予处理
                log("cloud: action " + action + " from a pad that is not logged in -> ignored");
                return null;
        }
    }

    private static String refusal(JSONObject frame, int errCode, String errMsg) {
        JSONObject data = new JSONObject();
        data.put("errCode", errCode);
        data.put("errMsg", errMsg);
        JSONObject reply = new JSONObject();
        reply.put("action", frame.getIntValue("action"));
        reply.put("uuid", frame.getString("uuid"));
        reply.put("data", data);
        return reply.toJSONString();
    }

    //***********************************HTTPS***********************************//

    /** 版本检查：version.json 的 versionCode 比 app 提交的新才给出 apkName 与下载地址 */
    private void update(HttpExchange ex) throws IOException {
        Map<String, String> form = readForm(ex);
        int versionCode = parseInt(form.get("versionCode"));
        JSONObject latest = JSON.parseObject(new String(Files.readAllBytes(new File(dir, "updates/version.json").toPath()),
                StandardCharsets.UTF_8));
        JSONObject reply = new JSONObject();
        if (latest.getIntValue("versionCode") > versionCode) {
            reply.putAll(latest);
            reply.put("downloadUrl", "https://updates.example/Front/App/download/" + latest.getString("apkName"));
        } else {
            reply.put("apkName", "");
            reply.put("versionCode", versionCode);
        }
        log("https: update check " + form + " -> " + reply);
        send(ex, 200, reply.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
    }

    private void refuseMeiTuan(HttpExchange ex, String errMsg) throws IOException {
        log("https: " + ex.getRequestURI().getPath() + " " + readForm(ex).keySet() + " -> refused");
        JSONObject reply = new JSONObject();
        reply.put("errCode", ERR_MEITUAN);
        reply.put("errMsg", errMsg);
        send(ex, 200, reply.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
    }

    /** 目录 folder 中的文件（不允许跳出该目录） */
    private void sendFile(HttpExchange ex, File folder, String prefix) throws IOException {
        String name = URLDecoder.decode(ex.getRequestURI().getPath().substring(prefix.length()), "UTF-8");
        File file = new File(folder, name).getCanonicalFile();
        boolean ok = file.isFile() && file.getPath().startsWith(folder.getCanonicalPath() + File.separator);
        log("https: GET " + ex.getRequestURI().getPath() + (ok ? " -> " + file.length() + " bytes" : " -> 404"));
        if (ok) {
            send(ex, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
        } else {
            send(ex, 404, new byte[0], "text/plain");
        }
    }

    /** 数据库上传（multipart 的一个文件）：存为 uploadFolder()/<appId>/<文件名> */
    private void uploadDatabase(HttpExchange ex) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        int name = body.indexOf("filename=\"") + 10;
        File file = new File(new File(uploadFolder(), String.valueOf(ex.getRequestHeaders().getFirst("appId"))),
                new File(body.substring(name, body.indexOf('"', name))).getName());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.substring(body.indexOf("\r\n\r\n") + 4, body.lastIndexOf("\r\n--")).getBytes(StandardCharsets.ISO_8859_1));
        log("https: upload database -> " + file.getPath() + " (" + file.length() + " bytes)");
        send(ex, 200, "{\"errCode\":0}".getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
    }

    /** 上传的文件所在目录（信任库旁的 uploads） */
    public static File uploadFolder() {
        return new File(trustStoreFile().getAbsoluteFile().getParentFile(), "uploads");
    }

    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    //***********************************证书***********************************//

    public static File trustStoreFile() {
        return new File(System.getProperty("javax.net.ssl.trustStore", "target/vendor-server/trust.p12"));
    }

    private static char[] password() {
        return System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
    }

    /** 自签名证书（SAN：updates.example、server.example），不存在时用 keytool 生成；信任库只含该证书 */
    private static SSLContext sslContext() throws Exception {
        File trust = trustStoreFile().getAbsoluteFile();
        File keys = new File(trust.getParentFile(), "vendor-server.p12");
        if (!keys.exists() || !trust.exists()) {
            trust.getParentFile().mkdirs();
            keys.delete();
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "vendor", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=updates.example", "-ext", "SAN=dns:updates.example,dns:server.example",
                    "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", new String(password()))
                    .redirectErrorStream(true).start();
            String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
            KeyStore trustStore = KeyStore.getInstance("PKCS12", "SUN");
            trustStore.load(null, null);
            trustStore.setCertificateEntry("vendor", load(keys).getCertificate("vendor"));
            try (OutputStream out = Files.newOutputStream(trust.toPath())) {
                trustStore.store(out, password());
            }
            log("made a self-signed certificate: " + keys.getPath());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(load(keys), password());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static KeyStore load(File file) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, password());
        }
        return keyStore;
    }

    private static void log(String message) {
        System.out.println("[vendor-server] " + message);
    }
}
