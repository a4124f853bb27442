// Stand-in for the shop backend (Const.SVR_URL http://t.shop.example/api) and the image upload host
// (Const.PIC_URL http://common.shop.example/up.html), which can't be had here. Serves the client's
// commands from in-memory state seeded from stubs/server/seed.json, plus the images, uploads and APK
// its answers point at. Both host names resolve to 127.0.0.1 through stubs/hosts.
package shopstub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ShopServer {

    public static final String PORT_PROPERTY = "shopstub.port";
    public static final String SEED_PROPERTY = "shopstub.seed";

    private static ShopServer instance;

    private final HttpServer http;
    private final ExecutorService executor;
    final ShopState state;
    final ShopApi api;
    final int port;

    private ShopServer(int port, String seed) throws Exception {
        this.port = port;
        state = ShopState.load(seed);
        api = new ShopApi(state, this);
        http = HttpServer.create(new InetSocketAddress(bindAddress(), port), 0);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    route(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain", "error".getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.start();
        System.out.println("[shopstub] listening on " + http.getAddress() + " (seed " + seed + ")");
    }

    /** The address the app's host name resolves to (stubs/hosts), else 127.0.0.1. */
    private static String bindAddress() {
        try {
            return java.net.InetAddress.getByName("t.shop.example").getHostAddress();
        } catch (IOException e) {
            return "127.0.0.1";
        }
    }

    /** Starts the stand-in once per JVM; later calls return the running one. */
    public static synchronized ShopServer start() {
        if (instance == null) {
            int port = Integer.parseInt(System.getProperty(PORT_PROPERTY, "80"));
            String seed = System.getProperty(SEED_PROPERTY, "stubs/server/seed.json");
            try {
                instance = new ShopServer(port, seed);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (Exception e) {
                throw new IllegalStateException("shopstub: cannot start with seed " + seed, e);
            }
        }
        return instance;
    }

    public void stop() {
        synchronized (ShopServer.class) {
            http.stop(0);
            executor.shutdownNow();
            if (instance == this) instance = null;
        }
    }

    /** The code last sent by SMS (c5) to this phone, as the user would read it; null if none. */
    public static String lastCode(String phone) {
        ShopServer s = instance;
        if (s == null) return null;
        synchronized (s.api) {
            ShopState.Code c = s.state.codes.get(phone);
            return c == null ? null : c.code;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    String url(String host, String path) {
        return "http://" + host + (port == 80 ? "" : ":" + port) + path;
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        if ("POST".equals(method) && path.equals("/api")) {
            api(ex);
        } else if ("POST".equals(method) && path.equals("/up.html")) {
            upload(ex);
        } else if (path.startsWith("/img/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", png(path.substring(5, path.length() - 4)));
        } else if (path.startsWith("/up/") && file(path) != null) {
            send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file(path));
        } else if (path.startsWith("/apk/") && path.endsWith(".apk")) {
            byte[] apk = ("shopstub apk " + path).getBytes(StandardCharsets.UTF_8);
            send(ex, 200, "application/vnd.android.package-archive", apk);
        } else if (path.startsWith("/page/") && page(path) != null) {
            send(ex, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange ex) throws IOException {
        int code;
        JsonObject data = null;
        JsonObject body;
        try {
            body = JsonParser.parseString(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            body = null;
        }
        JsonObject header = body != null && body.has("a") && body.get("a").isJsonObject() ? body.getAsJsonObject("a") : null;
        String cmd = ShopApi.str(header, "a1");
        String s0 = ex.getRequestHeaders().getFirst("s0");
        String s1 = ex.getRequestHeaders().getFirst("s1");
        String s2 = ex.getRequestHeaders().getFirst("s2");
        if (cmd == null || !cmd.equals(s0) || s1 == null || s1.isEmpty() || s2 == null || s2.isEmpty()) {
            code = 601;
        } else {
            JsonObject d = body.has("d") && body.get("d").isJsonObject() ? body.getAsJsonObject("d") : null;
            ShopApi.Result r = api.handle(cmd, header, d);
            code = r.code;
            data = r.d;
        }
        JsonObject out = new JsonObject();
        out.addProperty("a", code);
        if (data != null) out.add("d", data);
        System.out.println("[shopstub] " + cmd + " -> " + code);
        send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** multipart/form-data with d1 uid, d2 type, d3 the file; answers {"a":200,"d":{"d1":url}}. */
    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = read(ex.getRequestBody());
        byte[] file = null;
        String name = "image.jpg";
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b >= 0) {
            String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length + 2;
                int next = indexOf(body, delim, start);
                if (next < 0 || start >= body.length) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd > 0 && headEnd < next) {
                    String head = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
                    if (head.contains("name=\"d3\"")) {
                        int from = headEnd + 4;
                        int to = next - 2;
                        file = new byte[Math.max(0, to - from)];
                        System.arraycopy(body, from, file, 0, file.length);
                        int f = head.indexOf("filename=\"");
                        if (f >= 0) name = head.substring(f + 10, head.indexOf('"', f + 10));
                    }
                }
                pos = next;
            }
        }
        JsonObject out = new JsonObject();
        if (file == null || file.length == 0) {
            out.addProperty("a", 201);
        } else {
            String ext = name.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
            String path;
            synchronized (api) {
                path = "/up/" + state.nextId() + ext;
                state.files.put(path, file);
            }
            JsonObject d = new JsonObject();
            d.addProperty("d1", url("common.shop.example", path));
            out.addProperty("a", 200);
            out.add("d", d);
        }
        send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private byte[] file(String path) {
        synchronized (api) {
            return state.files.get(path);
        }
    }

    private String page(String path) {
        synchronized (api) {
            for (ShopState.Banner b : state.banners) {
                if (b.page != null && path.equals("/page/" + b.page + ".html")) {
                    return "<html><head><meta charset=\"utf-8\"><title>" + b.title + "</title></head><body>"
                            + b.html + "</body></html>";
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A 64x64 PNG of one colour taken from the name. */
    static byte[] png(String name) throws IOException {
        int size = 64;
        int rgb = name.hashCode() | 0x404040;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(int32(data.length));
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int v) {
        return new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }
}
