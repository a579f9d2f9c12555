// Stand-in for the app's backend (api/*), the object store that holds the videos (/oss/*)
// and WeChat Pay's unified-order service (/pay/unifiedorder). Binds 127.0.0.1 only.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class StubServer {
    private static final Gson GSON = new Gson();
    private static final Map<String, JsonObject> USERS = new ConcurrentHashMap<>();
    private static volatile boolean payAnswersPaid;
    private static HttpServer server;

    public static synchronized int start(int port) {
        stop();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", StubServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /** Stops the server and forgets the users and the paid switch. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        USERS.clear();
        payAnswersPaid = false;
    }

    /** Only tests call this; by default the pay stand-in answers unpaid. */
    public static void setPayAnswersPaid(boolean paid) {
        payAnswersPaid = paid;
    }

    public static void main(String[] args) {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
        System.out.println("StubServer on http://127.0.0.1:" + port + "/");
    }

    private static Path dataDir() {
        return Paths.get(System.getProperty("stubs.data", "stubs/data"));
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Path root = dataDir().resolve("oss").toAbsolutePath().normalize();
            Path file = path.startsWith("/oss/file/") ? root.resolve(path.substring(10)).normalize() : null;
            if (path.startsWith("/api/")) {
                out = utf8(api(path.substring(5), parseForm(query == null ? body : query + "&" + body)));
            } else if (path.equals("/oss/list")) {
                out = utf8(ossList(root, parseForm(query).getOrDefault("prefix", "")));
            } else if (path.equals("/pay/unifiedorder")) {
                type = "text/xml; charset=utf-8";
                out = utf8(unifiedOrder(body));
            } else if (file != null && file.startsWith(root) && Files.isRegularFile(file)) {
                type = file.toString().endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
                out = Files.readAllBytes(file);
            } else {
                status = 404;
                type = "text/plain; charset=utf-8";
                out = utf8("not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            type = "text/plain; charset=utf-8";
            out = utf8(String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> map = new HashMap<>();
        for (String pair : s == null ? new String[0] : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String answer(int code, String msg, Object obj) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (obj != null) {
            o.add("obj", GSON.toJsonTree(obj));
        }
        return o.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String api(String name, Map<String, String> f) throws IOException {
        String username = f.get("username");
        JsonObject user = username == null ? null : USERS.get(username);
        switch (name) {
            case "queryConfigByKey": {
                JsonObject all = JsonParser.parseString(Files.readString(dataDir().resolve("config.json"))).getAsJsonObject();
                String key = f.get("key");
                return key != null && all.has(key) ? all.get(key).toString() : answer(404, "未找到该配置", null);
            }
            case "queryVipPriceByKey": {
                JsonArray plans = JsonParser.parseString(Files.readString(dataDir().resolve("vip_prices.json"))).getAsJsonArray();
                return answer(200, "成功", plans);
            }
            case "doRegister": {
                if (user != null) {
                    return answer(1, "账号已存在", null);
                }
                user = new JsonObject();
                user.addProperty("appid", f.get("appid"));
                user.addProperty("username", username);
                user.addProperty("password", f.get("pwd"));
                user.addProperty("loginType", f.getOrDefault("loginType", "1"));
                user.addProperty("nickName", f.getOrDefault("nickName", username));
                user.addProperty("isVip", 0);
                user.addProperty("state", "1");
                user.addProperty("createDate", now());
                user.addProperty("updateDate", now());
                USERS.put(username, user);
                return answer(200, "注册成功", user);
            }
            case "dologin": {
                String err = check(user, f.get("pwd"));
                return err == null ? answer(200, "登录成功", user) : answer(0, err, null);
            }
            case "updatePsw": {
                String err = check(user, f.get("oldPsw"));
                if (err != null) {
                    return answer(0, err, null);
                }
                user.addProperty("password", f.get("newPsw"));
                user.addProperty("updateDate", now());
                return answer(200, "修改成功", user);
            }
            case "delAccount": {
                String err = check(user, f.get("password"));
                if (err != null) {
                    return answer(0, err, null);
                }
                USERS.remove(username);
                return answer(200, "注销成功", null);
            }
            case "updateVip": {
                String err = check(user, f.get("psw"));
                if (err != null) {
                    return answer(0, err, null);
                }
                user.addProperty("isVip", 1);
                user.addProperty("vipType", f.get("vipType"));
                user.addProperty("orderNo", f.get("orderNo"));
                user.addProperty("updateDate", now());
                return answer(200, "开通成功", user);
            }
            default:
                return answer(404, "接口不存在", null);
        }
    }

    /** Null when the user exists and the password matches, else the message to send. */
    private static String check(JsonObject user, String pwd) {
        if (user == null) {
            return "账号不存在";
        }
        return user.get("password").getAsString().equals(pwd) ? null : "密码错误";
    }

    private static String ossList(Path root, String prefix) throws IOException {
        JsonArray files = new JsonArray();
        if (Files.isDirectory(root)) {
            try (Stream<Path> walk = Files.walk(root)) {
                walk.filter(Files::isRegularFile)
                        .map(p -> root.relativize(p).toString().replace('\\', '/'))
                        .filter(k -> k.startsWith(prefix))
                        .sorted()
                        .forEach(k -> files.add(GSON.toJsonTree(Map.of("key", k, "size", root.resolve(k).toFile().length()))));
            }
        }
        JsonObject o = new JsonObject();
        o.add("files", files);
        return o.toString();
    }

    /**
     * The request's sign is never checked and the reply carries no sign, unlike WeChat Pay, which
     * verifies the request signature and signs its reply.
     */
    private static String unifiedOrder(String xml) {
        Map<String, String> in = new HashMap<>();
        Matcher m = Pattern.compile("<(?!xml>)(\\w+)>(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?</\\1>", Pattern.DOTALL).matcher(xml);
        while (m.find()) {
            in.put(m.group(1), m.group(2));
        }
        if (!payAnswersPaid) {
            return "<xml><return_code>SUCCESS</return_code><return_msg>OK</return_msg><result_code>FAIL</result_code>"
                    + "<err_code>ORDERNOTPAID</err_code><err_code_des>未支付</err_code_des></xml>";
        }
        return "<xml><return_code>SUCCESS</return_code><return_msg>OK</return_msg>"
                + "<appid>" + in.getOrDefault("appid", "") + "</appid><mch_id>" + in.getOrDefault("mch_id", "") + "</mch_id>"
                + "<nonce_str>" + in.getOrDefault("nonce_str", "") + "</nonce_str><result_code>SUCCESS</result_code>"
                + "<prepay_id>wx" + UUID.randomUUID().toString().replace("-", "") + "</prepay_id>"
                + "<trade_type>" + in.getOrDefault("trade_type", "APP") + "</trade_type></xml>";
    }
}
