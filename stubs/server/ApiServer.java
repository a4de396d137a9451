// Stand-in for the app's API server (and its SMS gateway and billing): a small HTTP server on
// 127.0.0.1, memory only. Run: java stubs/server/ApiServer.java [port]  (default 18080)
// POST /api/{key} with form fields; answers {"code":0,"message":"...","data":...}. The SMS code, events and
// upgrade checks are printed to this log. Payment always answers unpaid; only POST /test/pay (a test's own call) marks
// an order paid, and only POST /test/expire ends an account's time. The lines of lines.json point at 127.0.0.1 ports that this server also listens on.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.*;

public class ApiServer {
    static class User {
        int id; String username = "", password = "", token, macid, inviteCode; int inviteBound;
        long expireAt = System.currentTimeMillis() + 3600_000L; int payState; LocalDate claimed;
    }
    static final Map<Integer, User> users = new LinkedHashMap<>();
    static final Map<String, String> smsCodes = new HashMap<>();
    static final List<String> events = new ArrayList<>();
    static final List<String> paidOrders = new ArrayList<>();
    static int nextId = 10001;
    static String base;
    static String lines = "[]";
    static int latestVersion = 1;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        latestVersion = args.length > 1 ? Integer.parseInt(args[1]) : 1;
        base = "http://127.0.0.1:" + port + "/";
        Path here = Paths.get("stubs/server");
        StringBuilder sb = new StringBuilder("[");
        Matcher m = Pattern.compile("\\{\"id\": (\\d+), \"title\": \"([^\"]*)\", \"port\": (\\d+), \"usable\": (\\d), \"is_free\": (\\d)\\}")
            .matcher(new String(Files.readAllBytes(here.resolve("lines.json")), StandardCharsets.UTF_8));
        while (m.find()) {
            int linePort = Integer.parseInt(m.group(3));
            if (m.group(4).equals("1")) listen(linePort);
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"id\":").append(m.group(1)).append(",\"title\":\"").append(m.group(2))
              .append("\",\"usable\":").append(m.group(4)).append(",\"is_free\":").append(m.group(5))
              .append(",\"ip_list\":[{\"ip\":\"127.0.0.1\",\"port\":").append(linePort).append("}]}");
        }
        lines = sb.append(']').toString();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", ApiServer::api);
        server.createContext("/page/", ex -> send(ex, 200, "text/html", "<html><body><h3>" + ex.getRequestURI() + "</h3></body></html>"));
        server.createContext("/download/app.apk", ex -> send(ex, 200, "application/vnd.android.package-archive", "APK-" + latestVersion));
        server.createContext("/test/pay", ex -> { synchronized (users) { User u = byToken(form(ex).get("token")); if (u != null) { u.payState = 1; u.expireAt += 30L * 86400_000L; paidOrders.add(u.id + ""); } } send(ex, 200, "application/json", ok("null")); });
        server.createContext("/test/expire", ex -> { synchronized (users) { User u = byToken(form(ex).get("token")); if (u != null) u.expireAt = System.currentTimeMillis(); } send(ex, 200, "application/json", ok("null")); });
        server.start();
        System.out.println("API stand-in on " + base + "api/");
    }

    static void listen(int port) throws IOException {
        ServerSocket socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> { while (true) { try { socket.accept(); } catch (IOException e) { return; } } });
        t.setDaemon(true); t.start();
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) f.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return f;
    }

    static String q(String s) { return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }
    static String ok(String data) { return "{\"code\":0,\"message\":\"\",\"data\":" + data + "}"; }
    static String err(int code, String msg) { return "{\"code\":" + code + ",\"message\":" + q(msg) + ",\"data\":null}"; }
    static User byToken(String token) { for (User u : users.values()) if (token != null && token.equals(u.token)) return u; return null; }
    static User byName(String name) { for (User u : users.values()) if (!name.isEmpty() && name.equals(u.username)) return u; return null; }

    static String json(User u) {
        long remain = Math.max(0, (u.expireAt - System.currentTimeMillis()) / 1000);
        String expire = remain == 0 ? "已到期" : DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(LocalDateTime.ofInstant(Instant.ofEpochMilli(u.expireAt), ZoneId.systemDefault()));
        boolean canClaim = !LocalDate.now().equals(u.claimed);
        return "{\"id\":" + u.id + ",\"username\":" + q(u.username) + ",\"password\":" + q(u.password) + ",\"token\":" + q(u.token)
            + ",\"expire_time\":" + q(expire) + ",\"remain_time\":" + remain + ",\"vip_state\":" + (remain > 0 ? 1 : 0)
            + ",\"buy_entry\":1,\"pay_state\":" + u.payState + ",\"invite_code\":" + q(u.inviteCode) + ",\"invite_bound\":" + u.inviteBound
            + ",\"can_claim\":" + (canClaim ? 1 : 0) + "}";
    }

    static User newUser(String macid) {
        User u = new User(); u.id = nextId++; u.token = UUID.randomUUID().toString(); u.macid = macid;
        u.inviteCode = "I" + u.id; users.put(u.id, u); return u;
    }

    static boolean codeOk(Map<String, String> f) {
        String code = smsCodes.get(f.getOrDefault("username", ""));
        return code != null && code.equals(f.get("code"));
    }

    static void api(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> f = form(ex);
        String answer;
        synchronized (users) { answer = handle(key, f); }
        send(ex, 200, "application/json", answer);
    }

    static String handle(String key, Map<String, String> f) {
        User me = byToken(f.get("token"));
        String name = f.getOrDefault("username", "");
        switch (key) {
            case "geturl":
                return ok("{\"forget\":" + q(base + "page/forget") + ",\"question\":" + q(base + "page/question") + ",\"order\":" + q(base + "page/order")
                    + ",\"share\":" + q(base + "page/share") + ",\"pay\":" + q(base + "page/pay")
                    + ",\"config\":{\"user_info_interval\":180,\"sys_ad\":180,\"upgrade_interval\":300}}");
            case "app_config":
                return ok("{\"notice\":\"欢迎使用加速器，遇到问题请联系客服\",\"ad\":{\"interval\":5,\"width\":1000,\"height\":300,\"list\":["
                    + "{\"ad_id\":1,\"event_type\":2,\"image_url\":" + q(base + "page/ad1.png") + ",\"target_url\":\"\"}]},"
                    + "\"sys_ad\":{\"show\":1,\"title\":\"系统公告\",\"content\":\"线路维护通知\",\"image_url\":\"\"}}");
            case "upgrade": {
                int version = Integer.parseInt(f.getOrDefault("version", "1"));
                System.out.println("UPGRADE " + version);
                if (version >= latestVersion) return ok("{\"up\":0}");
                return ok("{\"up\":1,\"force\":0,\"summary\":\"发现新版本了，是否升级\",\"down_load_url\":" + q(base + "download/app.apk") + "}");
            }
            case "get_sms": {
                if (!name.matches("1\\d{10}")) return err(10001, "手机号码无效");
                String code = String.format("%06d", new Random().nextInt(1000000));
                smsCodes.put(name, code);
                System.out.println("SMS " + name + " " + code);
                return ok("null");
            }
            case "register": {
                if (!codeOk(f)) return err(10002, "验证码错误");
                if (byName(name) != null) return err(10003, "该手机号已注册");
                User u = newUser(f.get("macid")); u.username = name; u.password = f.getOrDefault("password", "");
                if (!f.getOrDefault("invite_code", "").isEmpty()) u.inviteBound = 1;
                return ok(json(u));
            }
            case "login": {
                if (name.isEmpty()) {
                    for (User u : users.values()) if (u.username.isEmpty() && Objects.equals(u.macid, f.get("macid"))) return ok(json(u));
                    return ok(json(newUser(f.get("macid"))));
                }
                User u = byName(name);
                if (u == null || !u.password.equals(f.get("password"))) return err(10004, "账号或密码错误");
                return ok(json(u));
            }
            case "user_info":
                return me == null ? err(20001, "请重新登录") : ok(json(me));
            case "user_bind": {
                if (me == null) return err(20001, "请重新登录");
                if (!codeOk(f)) return err(10002, "验证码错误");
                if (byName(name) != null) return err(10003, "该手机号已注册");
                me.username = name; me.password = f.getOrDefault("password", "");
                if (!f.getOrDefault("invite_code", "").isEmpty()) me.inviteBound = 1;
                return ok(json(me));
            }
            case "change_password":
                if (me == null) return err(20001, "请重新登录");
                if (!me.password.equals(f.get("password_old"))) return err(10005, "原始密码错误");
                me.password = f.getOrDefault("password_new", "");
                return ok(json(me));
            case "invite": {
                if (me == null) return err(20001, "请重新登录");
                if (me.inviteBound == 1) return err(10006, "您的账号已添加过好友邀请码了");
                String code = f.getOrDefault("invite_code", "");
                boolean known = false;
                for (User u : users.values()) if (u != me && code.equals(u.inviteCode)) known = true;
                if (!known) return err(10007, "邀请码不存在");
                me.inviteBound = 1;
                return "{\"code\":0,\"message\":\"邀请码绑定成功\",\"data\":null}";
            }
            case "today_retime":
                if (me == null) return err(20001, "请重新登录");
                if (LocalDate.now().equals(me.claimed)) return err(21001, "今日已领取");
                me.claimed = LocalDate.now(); me.expireAt = Math.max(me.expireAt, System.currentTimeMillis()) + 3600_000L;
                return ok(json(me));
            case "line_list":
                return ok(lines);
            case "buy_list": {
                StringBuilder sb = new StringBuilder("{\"list\":[");
                int n = 0;
                for (String id : paidOrders) if (me != null && id.equals(me.id + "")) {
                    if (n++ > 0) sb.append(',');
                    sb.append("{\"title\":\"月卡\",\"money\":\"30\",\"orders_no\":\"NO").append(me.id).append(n).append("\",\"success_time\":\"").append(LocalDate.now()).append("\"}");
                }
                return ok(sb.append("]}").toString());
            }
            case "report_event":
                events.add(f.getOrDefault("event", "") + " " + f.getOrDefault("rid", ""));
                System.out.println("EVENT " + f.get("event") + " " + f.get("rid"));
                return ok("null");
            default:
                return err(404, "未知请求");
        }
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }
}
