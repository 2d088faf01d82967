/*
 * Stand-in for the app's backend (the api.*.example hosts the code posts to): a small HTTP server on
 * 127.0.0.1 (the JDK's com.sun.net.httpserver and Gson) that answers every path the app posts to, by
 * path alone. Data lives in memory, seeded from seed.json beside this file (resource /server/seed.json);
 * each answer is computed from the request and that data, and writes change what later reads return.
 * user_id (the MD5 id login hands out) picks the user. Uploaded and seeded images are served at
 * GET /uploads/<name>. Money is text ("%.2f") where the app's beans read text, numbers elsewhere.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendServer {
    private final HttpServer http;
    private final ExecutorService pool;
    /** The live data: the tables of seed.json, changed by the writes (see the report's layout). */
    private final JsonObject db;
    /** Uploaded and seeded images by file name, served at /uploads/<name>. */
    private final Map<String, byte[]> files = new HashMap<>();
    /** Source of new ids (orders, uploads, prepay ids). */
    private int seq = 1000;

    private BackendServer(HttpServer http, ExecutorService pool, JsonObject db) {
        this.http = http;
        this.pool = pool;
        this.db = db;
        for (JsonObject u : rows("users")) u.addProperty("user_id", md5(s(u, "id")));
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("images").entrySet())
            files.put(e.getKey(), png(Integer.parseInt(e.getValue().getAsString().substring(1), 16)));
        for (String t : new String[]{"cases", "patients"})
            for (JsonObject o : rows(t)) if (!o.has("head_img_url")) o.addProperty("head_img_url", "/uploads/seed-avatar.png");
        for (JsonObject o : rows("orders")) fillOrder(o);
        db.add("prepays", new JsonArray());
        db.add("uploads", new JsonArray());
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port) with fresh seed data. */
    public static BackendServer start(int port) {
        try (Reader r = new InputStreamReader(BackendServer.class.getResourceAsStream("/server/seed.json"), StandardCharsets.UTF_8)) {
            JsonObject db = new JsonParser().parse(r).getAsJsonObject();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(task -> {
                Thread t = new Thread(task, "backend-stand-in");
                t.setDaemon(true);
                return t;
            });
            BackendServer server = new BackendServer(http, pool, db);
            http.createContext("/", server::handle);
            http.setExecutor(pool);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public JsonObject db() {
        return db;
    }

    public static void main(String[] a) throws InterruptedException {
        BackendServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
        System.out.println("backend stand-in at " + s.url());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private static class Part {
        String name, filename;
        byte[] data;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        byte[] out;
        int code = 200;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/uploads/")) {
            String name = path.substring(9);
            synchronized (this) {
                out = files.get(name);
            }
            if (out == null) {
                code = 404;
                out = new byte[0];
            }
            type = name.matches("(?i).*\\.jpe?g") ? "image/jpeg" : name.matches("(?i).*\\.gif") ? "image/gif" : "image/png";
        } else {
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            String[] seg = path.replaceAll("^/|/$", "").split("/");
            String route = seg.length >= 2 ? seg[seg.length - 2] + "/" + seg[seg.length - 1] : path;
            JsonObject answer;
            try {
                Map<String, String> kv = new HashMap<>();
                List<Part> uploads = new ArrayList<>();
                if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery(), kv);
                if (ct != null && ct.startsWith("multipart/")) {
                    for (Part p : parts(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")))
                        if (p.filename != null) uploads.add(p);
                        else kv.put(p.name, new String(p.data, StandardCharsets.UTF_8));
                } else {
                    form(new String(body, StandardCharsets.UTF_8), kv);
                }
                synchronized (this) {
                    answer = answer(route, kv, uploads);
                }
            } catch (RuntimeException e) {
                answer = err("服务器错误: " + e);
            }
            out = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void form(String s, Map<String, String> kv) throws UnsupportedEncodingException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            kv.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    /** The parts of a multipart/form-data body. */
    private static List<Part> parts(byte[] b, String boundary) {
        List<Part> list = new ArrayList<>();
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int i = indexOf(b, sep, 0); i >= 0; ) {
            int from = i + sep.length, next = indexOf(b, sep, from), head = indexOf(b, blank, from);
            if (next < 0 || head < 0 || head > next) break;
            String h = new String(b, from, head - from, StandardCharsets.UTF_8);
            Part p = new Part();
            p.name = attr(h, "name");
            p.filename = attr(h, "filename");
            p.data = Arrays.copyOfRange(b, head + 4, next - 2);
            list.add(p);
            i = next;
        }
        return list;
    }

    private static String attr(String header, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] n, int from) {
        outer:
        for (int i = from; i <= b.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (b[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- the paths ----

    private JsonObject answer(String route, Map<String, String> kv, List<Part> uploads) {
        switch (route) {
            case "user/login":
                return login(kv);
            case "user/upload-img":
                return upload(uploads);
            case "index/ads": {
                List<JsonObject> ads = new ArrayList<>();
                for (JsonObject ad : rows("ads")) if (s(ad, "position_id").equals(str(kv, "position_id"))) ads.add(ad);
                return list(ads, 0, ads.size(), "id", "advertis_img");
            }
        }
        JsonObject u = null;
        for (JsonObject row : rows("users")) if (s(row, "user_id").equals(str(kv, "user_id"))) u = row;
        if (u == null) return err("请先登录");
        String uid = s(u, "id");
        switch (route) {
            case "user/user-info":
                return ok("", userData(u));
            // cases and their course
            case "patientcase/index": {
                if (!"11".equals(s(u, "role"))) return notCertified(u);
                return page(mine("cases", uid), kv, 20, "id", "username", "head_img_url", "sex", "age", "updated_time");
            }
            case "patientcase/list": {
                JsonObject c = find("cases", uid, str(kv, "id"));
                if (c == null) return err("病历不存在");
                if (!c.has("records") || c.getAsJsonArray("records").size() == 0) return err("暂无病程记录");
                return ok("", obj("list", c.get("records")));
            }
            case "patientcase/edit-case": {
                JsonObject c = find("cases", uid, str(kv, "patient_id"));
                int type = num(kv, "visit_reason", 0);
                if (c == null) return err("病历不存在");
                if (type < 1 || type > 10) return err("请选择类型");
                if (dayOf(str(kv, "time")) == null) return err("请选择时间");
                JsonArray img = new JsonArray();
                for (String p : str(kv, "upload_images").split(",")) if (!p.trim().isEmpty()) img.add(obj("img_path", p.trim()));
                // the app reads a record's type (1..10, assets/disease.json) from patient_id
                prepend(c, "records", obj("patient_id", type, "record", str(kv, "record"), "time", str(kv, "time"), "img", img));
                return ok("添加成功", null);
            }
            // patients
            case "patient/patient":
                return page(mine("patients", uid), kv, 20, "id", "username", "head_img_url", "sex", "age", "telphone");
            case "patient/index": {
                JsonObject p = find("patients", uid, str(kv, "id"));
                if (p == null) return err("患者不存在");
                String[] notes = {"beizhu_name", "zixun_projectids", "yixiang_money"};
                boolean save = false;
                for (String k : notes) if (kv.containsKey(k)) { p.addProperty(k, kv.get(k)); save = true; }
                JsonObject info = pick(p, "username", "sex", "age", "telphone");
                for (String k : notes) info.addProperty(k, s(p, k));
                return ok(save ? "保存成功" : "", obj("info", info));
            }
            case "patient/consume": {
                JsonObject p = find("patients", uid, str(kv, "id"));
                if (p == null) return err("患者不存在");
                return list(p.has("consume") ? objects(p.getAsJsonArray("consume")) : new ArrayList<JsonObject>(), num(kv, "start", 0), 20);
            }
            // orders and vouchers
            case "user/order-list": {
                int type = num(kv, "type", 1), status = num(kv, "status", 0);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject o : mine("orders", uid)) {
                    int st = o.get("status").getAsInt(), paid = o.get("is_paied").getAsInt();
                    if (o.get("type").getAsInt() == type && (status == 0 || (status == -1 ? paid == 0 && st != 4 : st == status))) list.add(o);
                }
                return page(list, kv, 20, "id", "order_sn", "add_time", "project_name", "status", "amount", "is_paied", "yuyue_date");
            }
            case "user/del-order": {
                JsonObject o = find("orders", uid, str(kv, "orderid"));
                if (o == null) return err("订单不存在");
                table("orders").remove(o);
                return ok("删除成功", null);
            }
            case "user/quan-list": {
                boolean usable = "1".equals(str(kv, "type"));
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject c : mine("cards", uid)) if (cardUsable(c) == usable) list.add(c);
                return page(list, kv, 10, "id", "name", "daoqi_time", "attain", "money", "org_fanwei", "rang_name");
            }
            // settled projects
            case "user/settle-project":
                return settleProjects(u, "1".equals(str(kv, "settle_type")));
            case "user/handel-project-edit": {
                JsonObject c = project(str(kv, "id"));
                String price = str(kv, "price").trim();
                JsonObject settled = u.getAsJsonObject("settled");
                if (c == null) return err("项目不存在");
                if (!price.matches("1".equals(s(c, "price_type")) ? "\\d+(\\.\\d+)?" : "\\d+(\\.\\d+)?-\\d+(\\.\\d+)?")) return err("请输入正确的价钱");
                if ("edit".equals(str(kv, "type")) && !settled.has(s(c, "id"))) return err("项目未入驻");
                settled.addProperty(s(c, "id"), price);
                return ok("保存成功", null);
            }
            case "user/del-settle-project":
                return u.getAsJsonObject("settled").remove(str(kv, "id")) == null ? err("项目未入驻") : ok("删除成功", null);
            // certification
            case "user/handel-settlein-one": {
                if (str(kv, "name").trim().isEmpty()) return err("请输入名字");
                if (str(kv, "diqu_ids").split(",").length != 3) return err("请选择地区");
                JsonObject f = new JsonObject();
                for (String k : new String[]{"name", "diqu_ids", "infirmary", "department", "position", "intro"}) f.addProperty(k, str(kv, k));
                u.add("settlein", f);
                return ok("提交成功", null);
            }
            case "user/handel-settlein-second": {
                JsonObject f = u.getAsJsonObject("settlein");
                if (f == null) return err("请先填写基本信息");
                if (str(kv, "identitycard").split(",").length != 2 || str(kv, "doctorcard").isEmpty() || str(kv, "doctorzige").isEmpty()) return err("请上传照片");
                for (String k : new String[]{"identitycard", "doctorcard", "doctorzige"}) f.addProperty(k, str(kv, k));
                u.addProperty("role", "12");   // submitted: under review (no longer "10", not yet a doctor "11")
                return ok("认证已提交", null);
            }
            // account
            case "account/index":
                return accountIndex(u);
            case "account/get-deduction-list": {
                int size = num(kv, "limit", 20);
                return list(mine("deductions", uid), (Math.max(num(kv, "start", 1), 1) - 1) * size, size, "info", "money", "add_time");
            }
            case "account/get-log-list":
                return page(mine("account_log", uid), kv, 20, "type", "money", "add_time");
            case "account/get-tixian-list":
                return page(mine("withdrawals", uid), kv, 20, "money", "add_time", "stats");
            case "account/get-givelog-list":
                return list(mine("give_log", uid), num(kv, "start", 0), num(kv, "limit", 20), "info", "money", "add_time");
            case "account/wx-recharge": {
                double money = d(str(kv, "money"));
                if (money <= 0) return err("请输入正确的充值金额");
                return prepay(obj("uid", uid, "recharge", money(money)));
            }
            // booking
            case "bespeak/index": {
                if (!"11".equals(s(u, "role"))) return notCertified(u);
                JsonArray orgs = new JsonArray();
                for (JsonObject o : rows("organizations")) orgs.add(pick(o, "id", "shop_name", "address", "phone"));
                return ok("", obj("organizationList", orgs, "bespeak_data", slots(LocalDate.now(), null), "surgicallist", table("surgicals")));
            }
            case "bespeak/bespoke-times": {
                LocalDate day = dayOf(str(kv, "choose_date"));
                if (day == null) return err("请选择日期");
                return ok("", obj("bespeak_data", slots(day, find("organizations", null, str(kv, "organization_id")))));
            }
            case "bespeak/isenable-times": {
                String e = checkTimes(kv);
                return e == null ? ok("该时间段可以预约", null) : err(e);
            }
            case "bespeak/bespeak": {
                Map<String, String> p = new HashMap<>();
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(str(kv, "param")).getAsJsonObject().entrySet())
                    p.put(e.getKey(), e.getValue().getAsString());
                String e = checkTimes(p);
                if (e != null) return err(e);
                JsonObject org = find("organizations", null, p.get("organization_id"));
                return ok("", obj("jishi_fee", money(fee(p)), "org_info", pick(org, "id", "shop_name", "head_img", "address", "phone")));
            }
            case "bespeak/surgical-project": {
                JsonArray groups = new JsonArray();
                for (JsonObject g : rows("projects")) {
                    if (!s(g, "surgical_id").equals(str(kv, "surgical_id"))) continue;
                    JsonArray ch = new JsonArray();
                    for (JsonObject c : objects(g.getAsJsonArray("children"))) {
                        JsonObject row = pick(c, "id", "name", "price");
                        row.addProperty("disable", 0);
                        ch.add(row);
                    }
                    groups.add(obj("id", s(g, "id"), "name", s(g, "name"), "children", ch));
                }
                return groups.size() == 0 ? err("该类型暂无项目") : ok("", obj("list", groups));
            }
            case "bespeak/supplies-list": {
                JsonObject org = find("organizations", null, str(kv, "organization_id"));
                if (org == null) return err("请选择机构");
                return org.getAsJsonArray("supplies").size() == 0 ? err("该机构暂无耗材") : ok("", obj("list", org.get("supplies")));
            }
            case "bespeak/bespeak-add":
                return bespeakAdd(uid, kv);
            case "bespeak/bespeak-pay":
            case "bespeak/order-user-card":
            case "bespeak/favourable-pay":
            case "bespeak/pay-offline":
            case "bespeak/wx-pay": {
                JsonObject o = find("orders", uid, str(kv, "order_id"));
                return o == null ? err("订单不存在") : pay(route, u, o, kv);
            }
        }
        return err("接口不存在: " + route);
    }

    private JsonObject login(Map<String, String> kv) {
        if (str(kv, "mobile").isEmpty() || str(kv, "password").isEmpty()) return err("请输入手机号和密码");
        for (JsonObject u : rows("users")) {
            if (!s(u, "mobile").equals(str(kv, "mobile"))) continue;
            return s(u, "password").equals(str(kv, "password")) ? ok("登录成功", userData(u)) : err("密码错误");
        }
        return err("该手机号未注册");
    }

    /** Role "11" is a certified doctor, "10" not certified, "12" certification submitted and under review. */
    private static JsonObject notCertified(JsonObject u) {
        return err("12".equals(s(u, "role")) ? "认证审核中" : "您还没有认证");
    }

    private JsonObject userData(JsonObject u) {
        return pick(u, "id", "user_id", "rong_token", "username", "head_img_url", "background_img", "role", "commissioner", "server_phone", "server_name");
    }

    private JsonObject upload(List<Part> uploads) {
        JsonArray paths = new JsonArray();
        for (Part p : uploads) {
            if (!p.name.startsWith("file_img")) continue;
            int dot = p.filename.lastIndexOf('.');
            String name = "u" + (++seq) + (dot < 0 ? ".png" : p.filename.substring(dot).toLowerCase(Locale.ROOT));
            files.put(name, p.data);
            table("uploads").add(name);
            paths.add(url() + "/uploads/" + name);
        }
        return paths.size() == 0 ? err("请选择图片") : ok("上传成功", obj("file_path", paths));
    }

    /** settle_type 1: the user's settled projects with their prices; 0: the catalogue projects not yet settled. */
    private JsonObject settleProjects(JsonObject u, boolean settledOnes) {
        JsonObject settled = u.getAsJsonObject("settled");
        JsonArray groups = new JsonArray();
        for (JsonObject g : rows("projects")) {
            JsonArray ch = new JsonArray();
            for (JsonObject c : objects(g.getAsJsonArray("children"))) {
                if (settled.has(s(c, "id")) != settledOnes) continue;
                JsonObject row = pick(c, "id", "name", "price_type");
                if (settledOnes) row.add("price", settled.get(s(c, "id")));
                ch.add(row);
            }
            if (ch.size() > 0) groups.add(obj("id", s(g, "id"), "name", s(g, "name"), "children", ch));
        }
        if (groups.size() == 0) return err(settledOnes ? "您还没有入驻项目" : "没有可添加的项目");
        return ok("", obj("list", groups));
    }

    private JsonObject accountIndex(JsonObject u) {
        String uid = s(u, "id"), today = LocalDate.now().toString();
        double todayDeduction = 0, totalDeduction = 0, give = 0;
        for (JsonObject r : mine("deductions", uid)) {
            totalDeduction += d(s(r, "money"));
            if (s(r, "add_time").startsWith(today)) todayDeduction += d(s(r, "money"));
        }
        for (JsonObject r : mine("give_log", uid)) give += d(s(r, "money"));
        int cards = 0;
        for (JsonObject c : mine("cards", uid)) if (cardUsable(c)) cards++;
        return ok("", obj("surplus_info", pick(u, "account_balance", "freeze_money"), "totay_deductionmoney", round(todayDeduction),
                "total_deductionmoney", round(totalDeduction), "user_give_money", round(give), "user_card_num", cards));
    }

    // ---- booking: slots, fee, the order ----

    /** The day's slots; disable 1 when the day is past or the slot is closed or taken (at org, or at every clinic when org is null). */
    private JsonArray slots(LocalDate day, JsonObject org) {
        JsonArray out = new JsonArray();
        for (JsonObject slot : rows("slots")) {
            boolean free = false;
            for (JsonObject o : rows("organizations"))
                if ((org == null || o == org) && !closed(o, s(slot, "name")) && !taken(o, day, s(slot, "name"))) free = true;
            out.add(obj("name", s(slot, "name"), "price", s(slot, "price"), "disable", free && !day.isBefore(LocalDate.now()) ? 0 : 1));
        }
        return out;
    }

    private boolean closed(JsonObject org, String slot) {
        return org.getAsJsonArray("closed").contains(new JsonPrimitive(slot));
    }

    /** A booking (any order not cancelled) at org on day covers slot: begin <= slot < end. */
    private boolean taken(JsonObject org, LocalDate day, String slot) {
        for (JsonObject o : rows("orders"))
            if (s(o, "organization_id").equals(s(org, "id")) && s(o, "date").equals(day.toString()) && o.get("status").getAsInt() != 4
                    && s(o, "begin").compareTo(slot) <= 0 && slot.compareTo(s(o, "end")) < 0) return true;
        return false;
    }

    private int slotIndex(String name) {
        List<JsonObject> slots = rows("slots");
        for (int i = 0; i < slots.size(); i++) if (s(slots.get(i), "name").equals(name)) return i;
        return -1;
    }

    /** Why the chosen clinic, type, day and range [begin, end) cannot be booked, or null when they can. */
    private String checkTimes(Map<String, String> kv) {
        JsonObject org = find("organizations", null, str(kv, "organization_id"));
        LocalDate day = dayOf(str(kv, "yuyue_date"));
        int b = slotIndex(str(kv, "yuyue_begin_date")), e = slotIndex(str(kv, "yuyue_end_date"));
        if (org == null) return "请选择机构";
        if (find("surgicals", null, str(kv, "surgical_id")) == null) return "请选择手术类型";
        if (day == null) return "请选择日期";
        if (day.isBefore(LocalDate.now())) return "不能预约今天之前的日期";
        if (b < 0 || e < 0) return "请选择时间段";
        if (e <= b) return "结束时间须晚于开始时间";
        for (int i = b; i < e; i++) {
            String slot = s(rows("slots").get(i), "name");
            if (closed(org, slot)) return slot + " 不可预约";
            if (taken(org, day, slot)) return slot + " 已被预约";
        }
        return null;
    }

    /** The technician fee: each half-hour slot of [begin, end) at half its hourly price. */
    private double fee(Map<String, String> kv) {
        double sum = 0;
        for (int i = slotIndex(str(kv, "yuyue_begin_date")); i < slotIndex(str(kv, "yuyue_end_date")); i++) sum += d(s(rows("slots").get(i), "price")) / 2;
        return sum;
    }

    private JsonObject bespeakAdd(String uid, Map<String, String> kv) {
        String e = checkTimes(kv);
        if (e != null) return err(e);
        JsonObject org = find("organizations", null, str(kv, "organization_id")), proj = project(str(kv, "project_id"));
        if (proj == null) return err("请选择项目");
        if (!s(projectGroup(s(proj, "id")), "surgical_id").equals(str(kv, "surgical_id"))) return err("项目与手术类型不符");
        double amount = fee(kv) + d(s(proj, "price"));
        JsonArray chosen = new JsonArray();
        List<JsonObject> stock = new ArrayList<>();
        for (JsonObject g : objects(org.getAsJsonArray("supplies"))) stock.addAll(objects(g.getAsJsonArray("children")));
        for (JsonObject want : objects(new JsonParser().parse(kv.containsKey("supplies") ? kv.get("supplies") : "[]").getAsJsonArray())) {
            int n = want.get("num").getAsInt();
            JsonObject item = null;
            for (JsonObject c : stock) if (s(c, "id").equals(s(want, "id"))) item = c;
            if (n <= 0) continue;
            if (item == null) return err("耗材不存在");
            if (item.get("stock").getAsInt() < n) return err(s(item, "supplie_name") + " 库存不足");
            amount += d(s(item, "price")) * n;
            chosen.add(obj("id", s(item, "id"), "num", n));
        }
        for (JsonObject want : objects(chosen))
            for (JsonObject c : stock) if (s(c, "id").equals(s(want, "id"))) c.addProperty("stock", c.get("stock").getAsInt() - want.get("num").getAsInt());
        JsonObject o = obj("id", String.valueOf(++seq), "uid", uid, "type", 1, "organization_id", s(org, "id"), "project_id", s(proj, "id"),
                "date", dayOf(str(kv, "yuyue_date")).toString(), "begin", str(kv, "yuyue_begin_date"), "end", str(kv, "yuyue_end_date"),
                "status", 1, "is_paied", 0, "amount", money(amount), "add_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
                "supplies", chosen);
        fillOrder(o);
        prepend(db, "orders", o);
        return ok("预约成功", obj("order_id", s(o, "id")));
    }

    /** Fields an order's readers need that follow from its own: project, surgery type, number, time text, discounts. */
    private void fillOrder(JsonObject o) {
        JsonObject proj = project(s(o, "project_id"));
        o.addProperty("project_name", s(proj, "name"));
        o.addProperty("surgical_id", s(projectGroup(s(proj, "id")), "surgical_id"));
        if (!o.has("order_sn")) o.addProperty("order_sn", "YM" + s(o, "date").replace("-", "") + String.format("%05d", Integer.parseInt(s(o, "id"))));
        o.addProperty("yuyue_date", s(o, "date") + " " + s(o, "begin") + "-" + s(o, "end"));
        JsonArray fav = new JsonArray();
        for (JsonObject p : rows("promotions"))
            if (d(s(o, "amount")) >= d(s(p, "attain"))) fav.add(obj("name", s(p, "name"), "money", d(s(p, "money"))));
        o.add("orderfavourable", fav);
    }

    // ---- paying for an order ----

    private JsonObject pay(String route, JsonObject u, JsonObject o, Map<String, String> kv) {
        double amount = d(s(o, "amount"));
        switch (route) {
            case "bespeak/bespeak-pay": {
                o.remove("card_id");   // a fresh look at the order: no coupon, no balance chosen yet
                JsonObject org = find("organizations", null, s(o, "organization_id"));
                JsonObject fee = fees(u, o, null, 0);
                fee.remove("card_favourange_money");
                fee.add("orderfavourable", o.get("orderfavourable"));
                JsonObject info = obj("order_sn", s(o, "order_sn"), "bespeak_start_time", epoch(o, "begin"), "bespeak_end_time", epoch(o, "end"),
                        "organization_id", s(org, "id"), "shop_name", s(org, "shop_name"), "phone", s(org, "phone"), "project_name", s(o, "project_name"),
                        "amount", s(o, "amount"), "paied_money", o.has("paied_money") ? s(o, "paied_money") : "0.00",
                        "paied_time", o.has("paied_time") ? o.get("paied_time").getAsLong() : 0, "is_paied", o.get("is_paied"), "status", s(o, "status"));
                return ok("", obj("bespeak_info", info, "account_balance", u.get("account_balance"), "order_fee_info", fee,
                        "is_paied_daofu", o.get("is_paied").getAsInt() == 0 ? 1 : 0));
            }
            case "bespeak/order-user-card": {
                JsonArray list = new JsonArray();
                for (JsonObject c : usableCards(u, amount)) list.add(pick(c, "id", "name", "daoqi_time", "attain", "money", "org_fanwei", "rang_name"));
                return list.size() == 0 ? err("暂无可用优惠券") : ok("", obj("list", list));
            }
            case "bespeak/favourable-pay": {
                JsonObject card = null;
                o.remove("card_id");
                if (kv.containsKey("user_cardid")) {
                    for (JsonObject c : usableCards(u, amount)) if (s(c, "id").equals(kv.get("user_cardid"))) card = c;
                    if (card == null) return err("该优惠券不可用");
                    o.addProperty("card_id", s(card, "id"));
                }
                return ok("", fees(u, o, card, d(str(kv, "use_surplus_money"))));
            }
        }
        if (o.get("is_paied").getAsInt() != 0) return err("订单已支付");
        JsonObject card = o.has("card_id") ? find("cards", s(u, "id"), s(o, "card_id")) : null;
        double use = d(str(kv, "use_money"));
        if (use > d(s(u, "account_balance")) + 0.001) return err("余额不足");
        JsonObject fee = fees(u, o, card, use);
        if (route.equals("bespeak/wx-pay")) {
            if (d(str(kv, "pay_sum")) <= 0) return err("支付金额须大于0");
            return prepay(obj("uid", s(u, "id"), "order_id", s(o, "id"), "pay_sum", str(kv, "pay_sum"), "use_money", fee.get("use_surplus_money")));
        }
        // bespeak/pay-offline: paid at the clinic, the balance part taken from the account now
        double used = fee.get("use_surplus_money").getAsDouble();
        if (used > 0) {
            u.addProperty("account_balance", round(d(s(u, "account_balance")) - used));
            prepend(db, "account_log", obj("uid", s(u, "id"), "type", 4, "money", "-" + money(used), "add_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))));
        }
        if (card != null) card.addProperty("used", 1);
        o.addProperty("is_paied", 3);
        o.addProperty("pay_type", str(kv, "pay_type"));
        o.addProperty("paied_money", money(fee.get("pay_money").getAsDouble()));
        o.addProperty("paied_time", System.currentTimeMillis() / 1000);
        return ok("支付成功", null);
    }

    /** The sum to pay: amount less the order's discounts and the coupon, less the balance used (at most the balance and that rest). */
    private JsonObject fees(JsonObject u, JsonObject o, JsonObject card, double wantBalance) {
        double amount = d(s(o, "amount")), rest = amount - (card == null ? 0 : d(s(card, "money")));
        for (JsonObject f : objects(o.getAsJsonArray("orderfavourable"))) rest -= f.get("money").getAsDouble();
        rest = Math.max(rest, 0);
        double max = Math.min(d(s(u, "account_balance")), rest), use = Math.max(0, Math.min(wantBalance, max));
        return obj("pay_money", round(rest - use), "deposit_surplus_money", round(max), "use_surplus_money", round(use),
                "enab_num", usableCards(u, amount).size(), "card_favourange_money", money(card == null ? 0 : d(s(card, "money"))));
    }

    private boolean cardUsable(JsonObject c) {
        return !c.has("used") && s(c, "daoqi_time").compareTo(LocalDate.now().toString()) >= 0;
    }

    private List<JsonObject> usableCards(JsonObject u, double amount) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : mine("cards", s(u, "id"))) if (cardUsable(c) && d(s(c, "attain")) <= amount) list.add(c);
        return list;
    }

    /** A WeChat prepay order: the fields the SDK's PayReq takes, signed with the seed's key; recorded in prepays, nothing paid. */
    private JsonObject prepay(JsonObject what) {
        JsonObject wx = db.getAsJsonObject("wx");
        String prepayId = "wx" + System.currentTimeMillis() + (++seq), nonce = md5(prepayId).substring(0, 16), time = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject data = obj("appid", s(wx, "appid"), "partnerid", s(wx, "partnerid"), "prepayid", prepayId, "package", "Sign=WXPay", "noncestr", nonce, "timestamp", time);
        data.addProperty("sign", md5("appid=" + s(wx, "appid") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + s(wx, "partnerid")
                + "&prepayid=" + prepayId + "&timestamp=" + time + "&key=" + s(wx, "key")).toUpperCase(Locale.ROOT));
        what.addProperty("prepayid", prepayId);
        table("prepays").add(what);
        return ok("", data);
    }

    private String epoch(JsonObject o, String timeKey) {
        return String.valueOf(LocalDate.parse(s(o, "date")).atTime(LocalTime.parse(s(o, timeKey))).atZone(ZoneId.systemDefault()).toEpochSecond());
    }

    // ---- data helpers ----

    private JsonArray table(String name) {
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> rows(String name) {
        return objects(table(name));
    }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) list.add(e.getAsJsonObject());
        return list;
    }

    /** The rows of a table that belong to user uid, in table order (newest first). */
    private List<JsonObject> mine(String name, String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : rows(name)) if (s(o, "uid").equals(uid)) list.add(o);
        return list;
    }

    private JsonObject find(String name, String uid, String id) {
        for (JsonObject o : rows(name)) if (s(o, "id").equals(id) && (uid == null || s(o, "uid").equals(uid))) return o;
        return null;
    }

    private JsonObject project(String id) {
        JsonObject g = projectGroup(id);
        if (g != null) for (JsonObject c : objects(g.getAsJsonArray("children"))) if (s(c, "id").equals(id)) return c;
        return null;
    }

    private JsonObject projectGroup(String childId) {
        for (JsonObject g : rows("projects"))
            for (JsonObject c : objects(g.getAsJsonArray("children"))) if (s(c, "id").equals(childId)) return g;
        return null;
    }

    private static void prepend(JsonObject holder, String key, JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        if (holder.has(key)) a.addAll(holder.getAsJsonArray(key));
        holder.add(key, a);
    }

    /** One page of rows [from, from + size) as {list: [...]}, each row cut to keys (all of it when none). */
    private static JsonObject list(List<JsonObject> rows, int from, int size, String... keys) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(rows.size(), from + size); i++) a.add(keys.length == 0 ? rows.get(i) : pick(rows.get(i), keys));
        return ok("", obj("list", a));
    }

    /** Page start (a page number) of limit rows (size when not sent), as list() makes it. */
    private static JsonObject page(List<JsonObject> rows, Map<String, String> kv, int size, String... keys) {
        size = num(kv, "limit", size);
        return list(rows, num(kv, "start", 0) * size, size, keys);
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) if (o.has(k)) r.add(k, o.get(k));
        return r;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static JsonObject ok(String msg, JsonObject data) {
        JsonObject o = obj("error", 1, "errorMsg", msg);
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject err(String msg) {
        return obj("error", 0, "errorMsg", msg);
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String str(Map<String, String> kv, String k) {
        String v = kv.get(k);
        return v == null ? "" : v;
    }

    private static int num(Map<String, String> kv, String k, int def) {
        try {
            return Integer.parseInt(str(kv, k).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static double d(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /** A day as the app writes it ("2024-5-1", not zero-padded), or null. */
    private static LocalDate dayOf(String s) {
        try {
            String[] p = s.trim().split("-");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 32x32 PNG of one colour (the seeded images). */
    private static byte[] png(int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream(), z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
            for (int y = 0; y < 32; y++) {
                raw.write(0);
                for (int x = 0; x < 32; x++) raw.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
            try (DeflaterOutputStream dz = new DeflaterOutputStream(z)) {
                dz.write(raw.toByteArray());
            }
            out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(32).putInt(32).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
