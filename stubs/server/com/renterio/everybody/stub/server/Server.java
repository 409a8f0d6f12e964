// Stand-in for the app's REST server ("EBServer", reached through rest.Restful), written from
// ../shared/server-spec.md: every endpoint the app calls, under /EBServer, all data in memory.
// Start: java com.renterio.everybody.stub.server.Server [port]  (loopback; default 8080)
package com.renterio.everybody.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Server {
    private static final String BASE = "/EBServer";

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code) { super(null, null, false, false); this.code = code; }
    }

    interface Handler { JsonObject handle(Req r) throws Exception; }

    static class Req {
        String[] s;
        HttpExchange ex;
        Map<String, String> form = new HashMap<>();
        byte[] file;
        String h(String name) { return ex.getRequestHeaders().getFirst(name); }
        String f(String name) { return form.get(name); }
    }

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final List<Object[]> routes = new ArrayList<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> pwds = new HashMap<>(), tokens = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<Integer, String[]> catalog = new HashMap<>();
    private final List<JsonObject> matches = new ArrayList<>(), exercises = new ArrayList<>(), foods = new ArrayList<>(),
            waters = new ArrayList<>(), replies = new ArrayList<>(), schedules = new ArrayList<>(),
            routines = new ArrayList<>(), notifies = new ArrayList<>();
    private int seq;
    private final TimeZone tz = TimeZone.getTimeZone(System.getProperty("everybody.tz", "Asia/Seoul"));

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    public static Server start(int port) throws IOException {
        return new Server(port);
    }

    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort() + BASE;
    }

    public void stop() {
        http.stop(0);
    }

    private Server(int port) throws IOException {
        loadCatalog();
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(BASE + "/", ex -> { try { serve(ex); } finally { ex.close(); } });
        http.start();
    }

    // exercise catalog: the app's assets/exercise.xls when present (col 0 key, 1-2 groups, 3 name)
    private void loadCatalog() {
        File f = new File(System.getProperty("everybody.exercises", "src/main/assets/exercise.xls"));
        if (!f.exists()) return;
        try {
            jxl.Sheet sh = jxl.Workbook.getWorkbook(f).getSheet(0);
            for (int row = 1; row < sh.getRows(); row++)
                catalog.put(Integer.valueOf(sh.getCell(0, row).getContents().trim()), new String[]{
                        sh.getCell(3, row).getContents(), sh.getCell(1, row).getContents(), sh.getCell(2, row).getContents()});
        } catch (Exception | LinkageError e) {
            e.printStackTrace();
        }
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String[] s = ex.getRequestURI().getRawPath().substring(BASE.length() + 1).split("/", -1);
        for (int i = 0; i < s.length; i++) s[i] = URLDecoder.decode(s[i], "UTF-8");
        if (s.length == 2 && s[0].equals("images") && images.containsKey(s[1])) {
            reply(ex, "image/jpeg", images.get(s[1]));
            return;
        }
        JsonObject out = new JsonObject();
        int code = 1000;
        try {
            Req r = new Req();
            r.s = s;
            r.ex = ex;
            readBody(r);
            Handler h = null;
            for (Object[] rt : routes) {
                String[] p = (String[]) rt[1];
                boolean ok = rt[0].equals(ex.getRequestMethod()) && p.length == s.length;
                for (int i = 0; ok && i < p.length; i++) ok = p[i].equals("*") || p[i].equals(s[i]);
                if (ok) h = (Handler) rt[2];
            }
            check(h != null);
            out = h.handle(r);
        } catch (Fail f) {
            code = f.code;
        } catch (Exception e) {
            e.printStackTrace();
            code = 2007;
        }
        JsonObject env = new JsonObject();
        env.addProperty("resultCode", code);
        env.add("data", code == 1000 ? out : new JsonObject());
        reply(ex, "application/json; charset=UTF-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static void readBody(Req r) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        InputStream in = r.ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        String type = r.h("Content-Type") == null ? "" : r.h("Content-Type");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String kv : bo.toString("UTF-8").split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) r.form.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        } else if (type.startsWith("multipart/")) {
            // ISO-8859-1 keeps one char per byte, so indexes found in the text cut the bytes too
            String body = bo.toString("ISO-8859-1"), b = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            int part = body.indexOf("name=\"picture\"");
            if (part < 0) return;
            int start = body.indexOf("\r\n\r\n", part) + 4;
            r.file = body.substring(start, body.indexOf("\r\n" + b, start)).getBytes(StandardCharsets.ISO_8859_1);
        }
    }

    private void route(String spec, Handler h) {
        String[] m = spec.split(" ");
        routes.add(new Object[]{m[0], m[1].split("/"), h});
    }

    // ---------------------------------------------------------------- endpoints (server-spec §3)
    private void routes() {
        // IRestfulUser
        route("POST user/login/*", r -> {
            JsonObject u = users.get(r.h("id"));
            if (u == null || !hash("MD5", pwds.get(s(u, "id")) + "plum2").equals(r.h("pwd"))) throw new Fail(2003);
            String id = s(u, "id"), day = date(r.s[2], "\\d{4}-\\d\\d-\\d\\d");
            u.addProperty("notifyId", dec(r.f("notifyId")));
            u.addProperty("recently", now());
            JsonObject d = obj("token", token(id), "myInfo", u,
                    "updatedRoutines", arr(q(routines, "id", id).filter(g -> s(g, "indate").compareTo(day) >= 0)),
                    "suggestTrainers", new JsonArray(), "matchedUsers", new JsonArray());
            if (lv(u) == 0) {
                JsonObject m = active(id);
                d.add("dailyData", day(u, id, day));
                d.add("monthlyData", month(id, day.substring(0, 7)));
                d.add("trainerInfo", m == null ? null : users.get(s(m, "trainerId")));
                d.add("suggestTrainers", arr(q(matches, "customId", id, "status", "R").map(this::suggest)));
            } else {
                d.add("matchedUsers", arr(q(matches, "trainerId", id).filter(m -> !"N".equals(s(m, "status"))).map(this::matchedUser)));
                d.add("dailyData", scheduleList(id, day));
                d.add("monthlyData", scheduleList(id, day.substring(0, 7)));
            }
            return d;
        });
        route("GET user/signup/checkid", r -> {
            check(r.h("id") != null && !r.h("id").isEmpty());
            if (users.containsKey(r.h("id"))) throw new Fail(2001);
            return obj();
        });
        route("POST user/signup/*", r -> {
            String id = r.h("id"), pwd = r.h("pwd"), level = r.s[2];
            if (id == null || id.isEmpty() || pwd == null || pwd.isEmpty() || !level.matches("[01]")) throw new Fail(2002);
            if (users.containsKey(id)) throw new Fail(2001);
            String name = dec(r.f("name")), nick = dec(r.f("nickname")), now = now();
            users.put(id, obj("id", id, "level", Integer.valueOf(level), "name", name, "nickname", nick, "nickName", nick,
                    "phone", r.f("phone"), "phoneType", r.f("phoneType") == null ? 0 : Integer.parseInt(r.f("phoneType")),
                    "addrCity", null, "addrArea", null, "addrDetail", null, "comment", null, "tag", null, "pictureUrl", null,
                    "follower", 0, "following", 0, "visitCount", 0, "starSum", 0, "starCount", 0,
                    "recently", now, "indate", now, "notifyId", dec(r.f("notifyId"))));
            pwds.put(id, pwd);
            return obj("token", token(id));
        });
        route("GET user/profile/detail/*", r -> {
            JsonObject me = me(r), u = users.get(r.s[3]);
            check(u != null);
            if (u != me) u.addProperty("visitCount", u.get("visitCount").getAsInt() + 1);
            return obj("data", u);
        });
        route("POST user/profile/update", r -> {
            JsonObject me = me(r);
            for (String k : new String[]{"name", "nickname", "comment", "tag", "addrCity", "addrArea", "addrDetail", "phone"}) {
                String v = k.equals("phone") ? r.f(k) : dec(r.f(k));
                me.add(k, v == null || v.isEmpty() ? JsonNull.INSTANCE : gson.toJsonTree(v));
            }
            me.add("nickName", me.get("nickname"));
            return obj();
        });
        route("POST user/profile/update/image", r -> {
            JsonObject me = me(r);
            me.addProperty("pictureUrl", image(r));
            return obj("imageUrl", s(me, "pictureUrl"));
        });
        route("POST user/logout", r -> {
            me(r);
            tokens.remove(r.h("token"));
            return obj();
        });

        // IRestfulCustom
        route("GET custom/month/*/*", r -> {
            canRead(me(r), r.s[2]);
            return obj("data", month(r.s[2], date(r.s[3], "\\d{4}-\\d\\d")));
        });
        route("GET custom/date/*/*", r -> {
            JsonObject me = me(r);
            canRead(me, r.s[2]);
            return obj("data", day(me, r.s[2], date(r.s[3], "\\d{4}-\\d\\d-\\d\\d")));
        });
        route("POST custom/water/write/*/*", r -> {
            String id = own(r, r.s[3]), day = date(r.s[4], "\\d{4}-\\d\\d-\\d\\d");
            JsonObject w = q(waters, "id", id, "targetDate", day).findFirst().orElse(null);
            if (w == null) waters.add(w = obj("id", id, "healthSeq", ++seq, "targetDate", day, "indate", now()));
            w.addProperty("water", Integer.parseInt(r.f("water")));
            w.addProperty("maximum", Integer.parseInt(r.f("maximum")));
            return obj("data", w.get("healthSeq"));
        });
        route("POST custom/food/write/*/*/*", r -> {
            String id = own(r, r.s[3]), day = date(r.s[5], "\\d{4}-\\d\\d-\\d\\d"), type = r.s[4], comment = dec(r.f("comment"));
            check(type.matches("[0-5]"));
            JsonObject f = q(foods, "id", id, "healthSeq", r.f("healthSeq")).findFirst()
                    .orElse(q(foods, "id", id, "targetDate", day, "type", type).findFirst().orElse(null));
            if (f == null) foods.add(f = obj("id", id, "healthSeq", ++seq, "type", Integer.valueOf(type), "pictureUrl", null,
                    "appraisal", -1, "targetDate", day, "indate", now()));
            f.addProperty("comment", comment);
            JsonObject m = active(id);
            if (m != null) notify(1003, id, s(m, "trainerId"), day);
            return obj("data", f.get("healthSeq"));
        });
        route("POST custom/food/write/image/*", r -> {
            JsonObject f = q(foods, "healthSeq", r.s[4], "id", s(me(r), "id")).findFirst().orElseThrow(() -> new Fail(2007));
            f.addProperty("pictureUrl", image(r));
            return obj("imageUrl", s(f, "pictureUrl"));
        });
        route("POST custom/exercise/write", r -> {
            String id = s(me(r), "id"), now = now();
            JsonArray list = new JsonParser().parse(r.f("list")).getAsJsonArray(), seqs = new JsonArray();
            for (JsonElement e : list) {
                JsonObject x = e.getAsJsonObject();
                check(id.equals(s(x, "id")) && s(x, "targetDate").matches("\\d{4}-\\d\\d-\\d\\d"));
            }
            for (JsonElement e : list) {
                JsonObject x = e.getAsJsonObject();
                int base = num(x, "routineBaseSeq");
                if (base > 0 && s(x, "comment") != null && !catalog.containsKey(base)) catalog.put(base, new String[]{s(x, "comment"), null, null});
                exercises.add(obj("id", id, "healthSeq", ++seq, "writer", id, "comment", s(x, "comment"), "time", num(x, "time"),
                        "total", num(x, "total"), "sett", num(x, "sett"), "weight", num(x, "weight"), "completed", "N",
                        "targetDate", s(x, "targetDate"), "indate", now, "routineBaseSeq", base));
                seqs.add(seq);
            }
            return obj("data", seqs);
        });
        route("GET custom/exercise/completed/*", r -> {
            JsonObject x = exercise(r, r.s[3]), m = active(s(x, "id"));
            x.addProperty("completed", "Y");
            if (m != null) notify(1002, s(x, "id"), s(m, "trainerId"), s(x, "targetDate"));
            return obj();
        });
        route("GET custom/exercise/completed/cancel/*", r -> {
            exercise(r, r.s[4]).addProperty("completed", "N");
            return obj();
        });
        route("POST custom/accept/*", r -> {
            String id = s(me(r), "id"), yn = r.f("isAccept");
            JsonObject m = q(matches, "matchSeq", r.s[2], "customId", id).findFirst().orElseThrow(() -> new Fail(2007));
            check("Y".equals(yn) || "N".equals(yn));
            if (yn.equals("Y")) {
                // one contract per member: the other requests (and any earlier contract) end
                q(matches, "customId", id).filter(o -> o != m && "RYT".contains(s(o, "status"))).forEach(o -> o.addProperty("status", "N"));
                notify(1005, id, s(m, "trainerId"), today());
            }
            m.addProperty("status", yn);
            return obj();
        });
        route("POST custom/ptot/complete/*", r -> {
            JsonObject m = memberMatch(r);
            m.addProperty("count", m.get("count").getAsInt() + 1);
            notify(1008, s(m, "customId"), s(m, "trainerId"), today());
            return obj();
        });
        route("POST custom/ptot/cancel/*", r -> {
            JsonObject m = memberMatch(r);
            notify(1010, s(m, "customId"), s(m, "trainerId"), today());
            return obj();
        });

        // IRestfulTrainer
        route("GET trainer/schedule/get/month/*", r -> obj("data", scheduleList(s(trainer(r), "id"), date(r.s[4], "\\d{4}-\\d\\d"))));
        route("GET trainer/schedule/get/*", r -> obj("data", scheduleList(s(trainer(r), "id"), date(r.s[3], "\\d{4}-\\d\\d-\\d\\d"))));
        route("POST trainer/schedule/write/*", r -> {
            String id = s(trainer(r), "id"), at = date(r.s[3], "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d") + ":00";
            check(users.containsKey(r.f("customId")));
            schedules.add(obj("scheduleSeq", ++seq, "trainerId", id, "customId", r.f("customId"), "comment", dec(r.f("comment")),
                    "targetDate", at, "indate", now()));
            return obj("scheduleSeq", seq);
        });
        route("GET trainer/schedule/delete/*", r -> {
            String id = s(trainer(r), "id");
            if (!schedules.removeIf(x -> x.get("scheduleSeq").getAsString().equals(r.s[3]) && s(x, "trainerId").equals(id)))
                throw new Fail(2005);
            return obj();
        });
        route("POST trainer/ptot/complete/*", r -> {
            JsonObject m = q(matches, "matchSeq", r.s[3], "trainerId", s(trainer(r), "id"), "customId", r.f("customId"))
                    .findFirst().orElseThrow(() -> new Fail(2007));
            notify(1008, s(m, "trainerId"), s(m, "customId"), today());
            return obj();
        });
        route("POST trainer/custom/suggest", r -> {
            String id = s(trainer(r), "id"), member = r.f("customId"), ptot = r.f("ptot");
            check(users.containsKey(member) && lv(users.get(member)) == 0 && ptot.matches("[01]"));
            check(!q(matches, "trainerId", id, "customId", member).anyMatch(m -> "RYT".contains(s(m, "status"))));
            int matchSeq = ++seq;
            matches.add(obj("matchSeq", matchSeq, "trainerId", id, "customId", member, "ptot", ptot,
                    "count", Integer.parseInt(r.f("count")), "total", Integer.parseInt(r.f("total")),
                    "startDate", date(r.f("startDate"), "\\d{4}-\\d\\d-\\d\\d") + " 00:00:00",
                    "endDate", date(r.f("endDate"), "\\d{4}-\\d\\d-\\d\\d") + " 00:00:00",
                    "comment", dec(r.f("comment")), "status", "R", "indate", now()));
            notify(1004, id, member, today());
            return obj("matchSeq", matchSeq);
        });
        route("POST trainer/custom/appraisal/*", r -> {
            JsonObject me = trainer(r), f = q(foods, "healthSeq", r.s[3], "id", r.f("id")).findFirst().orElseThrow(() -> new Fail(2007));
            canRead(me, r.f("id"));
            check(r.f("appraisal").matches("[0-2]"));
            f.addProperty("appraisal", Integer.parseInt(r.f("appraisal")));
            notify(1007, s(me, "id"), r.f("id"), s(f, "targetDate"));
            return obj();
        });
        route("POST trainer/routine/group/add", r -> {
            String id = s(trainer(r), "id"), gs = r.f("routineGroupSeq"), name = dec(r.f("groupName")), now = now();
            JsonArray list = new JsonParser().parse(r.f("list")).getAsJsonArray(), items = new JsonArray();
            JsonObject g = gs.equals("0") ? obj("routineGroupSeq", ++seq, "id", id)
                    : q(routines, "routineGroupSeq", gs, "id", id).findFirst().orElseThrow(() -> new Fail(2007));
            for (JsonElement e : list) {
                JsonObject x = e.getAsJsonObject();
                String[] c = exerciseName(num(x, "routineBaseSeq"));
                items.add(obj("routineSeq", ++seq, "routineGroupSeq", g.get("routineGroupSeq"), "routineBaseSeq", String.valueOf(num(x, "routineBaseSeq")),
                        "name", c[0], "majority", c[1], "middle", c[2], "weight", String.valueOf(num(x, "weight")),
                        "total", String.valueOf(num(x, "total")), "sett", String.valueOf(num(x, "sett")),
                        "time", String.valueOf(num(x, "time")), "indate", now));
            }
            g.addProperty("groupName", name);
            g.addProperty("indate", now);
            g.add("routineList", items);
            if (gs.equals("0")) routines.add(g);
            return obj("data", g.get("routineGroupSeq"));
        });
        route("GET trainer/routine/group/get", r -> obj("data", arr(q(routines, "id", s(trainer(r), "id")))));
        route("GET trainer/routine/group/delete/*", r -> {
            String id = s(trainer(r), "id");
            if (!routines.removeIf(g -> g.get("routineGroupSeq").getAsString().equals(r.s[4]) && s(g, "id").equals(id)))
                throw new Fail(2005);
            return obj();
        });
        route("POST trainer/routine/group/send/*/*", r -> {
            JsonObject me = trainer(r);
            String id = s(me, "id"), day = date(r.s[5], "\\d{4}-\\d\\d-\\d\\d"), now = now();
            JsonObject g = q(routines, "routineGroupSeq", r.s[4], "id", id).findFirst().orElseThrow(() -> new Fail(2007));
            String[] targets = r.f("targetIds").split(",");
            for (String t : targets) canRead(me, t);
            for (String t : targets) {
                for (JsonElement e : g.getAsJsonArray("routineList")) {
                    JsonObject x = e.getAsJsonObject();
                    exercises.add(obj("id", t, "healthSeq", ++seq, "writer", id, "comment", s(x, "name"), "time", num(x, "time"),
                            "total", num(x, "total"), "sett", num(x, "sett"), "weight", num(x, "weight"), "completed", "N",
                            "targetDate", day, "indate", now, "routineBaseSeq", num(x, "routineBaseSeq")));
                }
                notify(1009, id, t, day);
            }
            return obj();
        });

        // IRestfulBiz
        route("POST biz/write/reply/*/*", r -> {
            JsonObject me = me(r);
            String target = r.s[3], day = date(r.s[4], "\\d{4}-\\d\\d-\\d\\d"), comment = dec(r.f("comment")), id = s(me, "id");
            check(comment != null && !comment.isEmpty());
            canRead(me, target);
            replies.add(obj("replySeq", ++seq, "target", target, "targetSeq", day, "writer", id, "comment", comment, "indate", now()));
            String to = target;
            if (id.equals(target)) {
                JsonObject m = active(id);
                to = comment.startsWith("@") ? comment.substring(1).split("\\s", 2)[0] : m == null ? null : s(m, "trainerId");
            }
            notify(1001, id, to, day);
            return obj();
        });
        route("POST biz/search/tag", r -> {
            String word = dec(r.f("searchWord")).replaceFirst("^#", "");
            Map<String, Integer> score = new TreeMap<>();
            for (JsonObject u : users.values()) for (String t : tags(u)) if (t.contains(word)) score.merge(t, 1, Integer::sum);
            return obj("data", arr(score.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                    .map(e -> obj("element", e.getKey(), "score", e.getValue()))));
        });
        route("POST biz/search", r -> {
            me(r);
            String word = dec(r.f("searchWord")).replaceFirst("^#", ""), type = r.f("type");
            return obj("data", arr(users.values().stream().filter(u -> lv(u) < 2 && (type.equals("9") || type.equals(String.valueOf(lv(u)))))
                    .filter(u -> Stream.of(s(u, "id"), s(u, "name"), s(u, "nickname")).anyMatch(v -> v != null && v.contains(word))
                            || tags(u).contains(word))));
        });
        route("GET biz/gcm/faillist", r -> {
            String id = s(me(r), "id");
            List<JsonObject> mine = q(notifies, "responseId", id).collect(Collectors.toList());
            notifies.removeAll(mine);
            return obj("data", arr(mine.stream()));
        });
    }

    // ---------------------------------------------------------------- access (server-spec §1.4, §5)
    private JsonObject me(Req r) {
        JsonObject u = users.get(tokens.get(r.h("token")));
        if (u == null) throw new Fail(2000);
        return u;
    }

    private JsonObject trainer(Req r) {
        JsonObject u = me(r);
        check(lv(u) == 1);
        return u;
    }

    private String own(Req r, String member) {
        check(s(me(r), "id").equals(member));
        return member;
    }

    private void canRead(JsonObject me, String member) {
        check(users.containsKey(member) && (s(me, "id").equals(member) || q(matches, "trainerId", s(me, "id"), "customId", member).findAny().isPresent()));
    }

    private JsonObject exercise(Req r, String healthSeq) {
        return q(exercises, "healthSeq", healthSeq, "id", s(me(r), "id")).findFirst().orElseThrow(() -> new Fail(2007));
    }

    // the member's contract named in the path, with its trainer
    private JsonObject memberMatch(Req r) {
        String id = s(me(r), "id");
        JsonObject m = q(matches, "matchSeq", r.s[3], "customId", id).findFirst().orElseThrow(() -> new Fail(2007));
        check(m != null && s(m, "trainerId").equals(r.f("trainerId")));
        return m;
    }

    private String token(String id) {
        String t = UUID.randomUUID().toString();
        tokens.put(t, id);
        return t;
    }

    private static void check(boolean ok) {
        if (!ok) throw new Fail(2007);
    }

    // ---------------------------------------------------------------- output objects (server-spec §2)
    private JsonObject active(String member) {
        return q(matches, "customId", member).filter(m -> "YT".contains(s(m, "status"))).findFirst().orElse(null);
    }

    // the pair's contract: the current one first, else the latest
    private JsonObject pair(String trainer, String member) {
        List<JsonObject> l = q(matches, "trainerId", trainer, "customId", member).collect(Collectors.toList());
        return l.stream().filter(m -> "YT".contains(s(m, "status"))).findFirst().orElse(l.isEmpty() ? null : l.get(l.size() - 1));
    }

    private JsonObject matchedUser(JsonObject m) {
        return copy(users.get(s(m, "customId")), obj("matchSeq", m.get("matchSeq"), "ptot", s(m, "ptot"), "count", m.get("count"),
                "total", m.get("total"), "startDate", s(m, "startDate"), "endDate", s(m, "endDate"), "status", s(m, "status")),
                "id", "name", "nickname", "nickName", "pictureUrl", "phone", "addrCity", "addrArea", "addrDetail", "comment", "recently");
    }

    private JsonObject suggest(JsonObject m) {
        return copy(users.get(s(m, "trainerId")), obj("matchSeq", m.get("matchSeq"), "comment", s(m, "comment"), "ptot", s(m, "ptot"),
                "count", m.get("count"), "total", m.get("total"), "startDate", s(m, "startDate"), "endDate", s(m, "endDate")),
                "id", "name", "nickname", "nickName", "pictureUrl");
    }

    private JsonObject matchedInfo(JsonObject m) {
        return m == null ? null : copy(users.get(s(m, "trainerId")), obj("matchSeq", m.get("matchSeq"), "trainerId", s(m, "trainerId"),
                "customId", s(m, "customId"), "ptot", s(m, "ptot"), "count", m.get("count"), "total", m.get("total"),
                "startDate", s(m, "startDate"), "endDate", s(m, "endDate"), "status", s(m, "status")),
                "name", "nickname", "nickName", "pictureUrl");
    }

    private JsonObject day(JsonObject viewer, String member, String day) {
        return obj("exerciseInfos", arr(q(exercises, "id", member, "targetDate", day)),
                "foodInfos", arr(q(foods, "id", member, "targetDate", day)),
                "waterInfo", q(waters, "id", member, "targetDate", day).findFirst().orElse(null),
                "replyInfos", arr(q(replies, "target", member, "targetSeq", day).map(c -> {
                    JsonObject w = users.get(s(c, "writer"));
                    return obj("replySeq", c.get("replySeq"), "target", member, "targetSeq", day, "writer", s(c, "writer"),
                            "writerName", s(w, "name"), "writerNickName", s(w, "nickname"), "writerType", String.valueOf(lv(w)),
                            "writerUrl", s(w, "pictureUrl"), "comment", s(c, "comment"), "indate", s(c, "indate"));
                })),
                "matchedInfo", matchedInfo(s(viewer, "id").equals(member) ? active(member) : pair(s(viewer, "id"), member)));
    }

    // one point per day with records; position = how many kinds (exercise, food, water) that day has
    private JsonArray month(String member, String month) {
        Map<String, Integer> days = new TreeMap<>();
        for (List<JsonObject> kind : Arrays.asList(exercises, foods, waters))
            q(kind, "id", member).map(x -> s(x, "targetDate")).filter(d -> d.startsWith(month)).distinct()
                    .forEach(d -> days.merge(d, 1, Integer::sum));
        return arr(days.entrySet().stream().map(e -> obj("yearmonthdate", e.getKey(), "position", e.getValue())));
    }

    private JsonArray scheduleList(String trainer, String prefix) {
        return arr(q(schedules, "trainerId", trainer).filter(x -> s(x, "targetDate").startsWith(prefix))
                .sorted(Comparator.comparing(x -> s(x, "targetDate"))).map(x -> {
                    JsonObject m = pair(trainer, s(x, "customId"));
                    return copy(users.get(s(x, "customId")), obj("scheduleSeq", x.get("scheduleSeq"), "trainerId", trainer,
                            "customId", s(x, "customId"), "comment", s(x, "comment"), "ptot", m == null ? "0" : s(m, "ptot"),
                            "count", m == null ? 0 : m.get("count").getAsInt(), "total", m == null ? 0 : m.get("total").getAsInt(),
                            "targetDate", s(x, "targetDate"), "indate", s(x, "indate")), "name", "nickname", "nickName", "pictureUrl");
                }));
    }

    // notifications (server-spec §6) wait here until the recipient's next getGcmFailList
    private void notify(int bcCode, String from, String to, String targetDate) {
        JsonObject a = users.get(from), b = to == null ? null : users.get(to);
        if (a == null || b == null || a == b) return;
        notifies.add(obj("key", ++seq, "bcCode", bcCode, "requestId", from, "requestName", s(a, "name"), "requestNickname", s(a, "nickname"),
                "requestPictureUrl", s(a, "pictureUrl"), "responseId", to, "responseName", s(b, "name"), "responseNickname", s(b, "nickname"),
                "responsePictureUrl", s(b, "pictureUrl"), "indate", now(), "targetDate", targetDate, "action", "N", "errorName", null));
    }

    private String[] exerciseName(int base) {
        String[] c = catalog.get(base);
        return c != null ? c : new String[]{"운동 " + base + " (목록 없음)", null, null};
    }

    private static List<String> tags(JsonObject u) {
        List<String> l = new ArrayList<>();
        if (s(u, "tag") != null) for (String t : s(u, "tag").trim().split("\\s+")) if (!t.replace("#", "").isEmpty()) l.add(t.replace("#", ""));
        return l;
    }

    private String image(Req r) {
        check(r.file != null);
        String name = UUID.randomUUID() + ".jpg", host = r.h("Host") != null ? r.h("Host") : url().substring(7, url().length() - BASE.length());
        images.put(name, r.file);
        return "http://" + host + BASE + "/images/" + name;
    }

    // ---------------------------------------------------------------- small helpers
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new com.google.gson.JsonPrimitive((Number) v) : new com.google.gson.JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static JsonObject copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) to.add(k, from.get(k));
        return to;
    }

    private static JsonArray arr(Stream<JsonObject> st) {
        JsonArray a = new JsonArray();
        st.forEach(a::add);
        return a;
    }

    // the rows whose keys hold the given values (compared as text)
    private static Stream<JsonObject> q(List<JsonObject> l, String... kv) {
        return l.stream().filter(o -> {
            for (int i = 0; i < kv.length; i += 2) if (!String.valueOf(kv[i + 1]).equals(s(o, kv[i]))) return false;
            return true;
        });
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsInt() : 0;
    }

    private static int lv(JsonObject u) {
        return u.get("level").getAsInt();
    }

    // the app's B64 (server-spec §1.2): url-safe, no padding, newline-wrapped
    static String dec(String v) {
        return v == null ? null : new String(Base64.getUrlDecoder().decode(v.replaceAll("\\s", "").replace('+', '-').replace('/', '_').replace("=", "")), StandardCharsets.UTF_8);
    }

    private static String date(String b64, String pattern) {
        String d = dec(b64);
        check(d != null && d.matches(pattern));
        return d;
    }

    private String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(tz);
        return f.format(new Date());
    }

    private String today() {
        return now().substring(0, 10);
    }

    static String hash(String alg, String v) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance(alg).digest(v.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
