/*
 * Stand-in for the driver app's backend, which cannot be reached from here. It answers the app's
 * requests at /app_yzjsy/request (form field paramData = {"type","data"}, header authorization,
 * 3001 photo uploads as multipart), serves stored photos at /app_yzjsy/downPic and the latest APK
 * at /app_yzjsy/apk/<file>. Its data is loaded at start from stubs/server/seed.json and kept in
 * memory; every reply is computed from that data and the request.
 * Run: main [port] (default 8090) on 127.0.0.1; tests use DriverServer.start(0) and getPort().
 */
package server;

import static fi.iki.elonen.NanoHTTPD.newFixedLengthResponse;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverServer {
    /** Folder of seed.json and the APK, relative to the project folder the server runs in. */
    static final File DIR = new File("stubs/server");
    static final String BASE = "/app_yzjsy/";
    static final String TIME = "yyyy-MM-dd HH:mm:ss";
    static final int PAGE = 10;

    private final NanoHTTPD http;
    private final JSONObject db;
    /** token -> driver code (c_yhdm). */
    private final Map<String, String> tokens = new HashMap<>();
    /** "n_yycj:phone" -> SMS verification code. */
    private final Map<String, String> codes = new HashMap<>();
    /** c_tpid -> photo bytes; the photos' data is db "photos". */
    private final Map<String, byte[]> photos = new HashMap<>();
    private final byte[] apk;
    private final Random random = new Random();
    private int nextId = 10000;

    public DriverServer(int port) throws IOException, JSONException {
        String seed = new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()), StandardCharsets.UTF_8);
        // "+Nd HH:mm:ss" / "-Nd HH:mm:ss" in the seed: N days after / before today.
        Matcher m = Pattern.compile("\"([+-]\\d+)d (\\d\\d:\\d\\d:\\d\\d)\"").matcher(seed);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, "\"" + LocalDate.now().plusDays(Integer.parseInt(m.group(1).replace("+", ""))) + " " + m.group(2) + "\"");
        }
        db = new JSONObject(m.appendTail(sb).toString());
        JSONArray pics = db.getJSONArray("photos");
        for (int i = 0; i < pics.length(); i++) {
            JSONObject p = pics.getJSONObject(i);
            photos.put(p.getString("c_tpid"), Base64.getDecoder().decode((String) p.remove("base64")));
        }
        apk = Files.readAllBytes(new File(DIR, version().getString("file")).toPath());
        http = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                return DriverServer.this.serve(session);
            }
        };
    }

    /** Starts a server on 127.0.0.1 in daemon threads; port 0 takes a free port (see getPort()). */
    public static DriverServer start(int port) throws IOException, JSONException {
        DriverServer server = new DriverServer(port);
        server.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        return server;
    }

    public int getPort() {
        return http.getListeningPort();
    }

    /** The last verification code sent to a phone (what the SMS would say), or null. */
    public synchronized String lastCode(String phone) {
        return codes.getOrDefault("1:" + phone, codes.get("2:" + phone));
    }

    public void stop() {
        http.stop();
    }

    public static void main(String[] args) throws Exception {
        DriverServer server = new DriverServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        server.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        System.out.println("Driver server at http://127.0.0.1:" + server.getPort() + BASE
                + "request (point the app at it with -Ddriver.server=127.0.0.1:" + server.getPort() + ")");
    }

    private synchronized Response serve(IHTTPSession session) {
        String uri = session.getUri();
        try {
            Map<String, String> files = new HashMap<>();
            if (session.getMethod() == NanoHTTPD.Method.POST) {
                session.parseBody(files);
            }
            Map<String, String> parms = session.getParms();
            if (uri.equals(BASE + "request")) {
                return json(Response.Status.OK, request(session, parms, files));
            }
            if (uri.equals(BASE + "downPic")) {
                // the token: the authorization header, else the query parameter of that name
                if (tokens.get(session.getHeaders().getOrDefault("authorization", parms.get("authorization"))) == null) {
                    return json(Response.Status.UNAUTHORIZED, fail(-2, "登录已失效，请重新登录"));
                }
                byte[] pic = photos.get(parms.get("c_tpid"));
                if (pic == null) {
                    return json(Response.Status.NOT_FOUND, fail(-1, "图片不存在: " + parms.get("c_tpid")));
                }
                return newFixedLengthResponse(Response.Status.OK, pic[0] == (byte) 0x89 ? "image/png" : "image/jpeg",
                        new ByteArrayInputStream(pic), pic.length);
            }
            if (uri.equals(BASE + "apk/" + version().getString("file"))) {
                Response r = newFixedLengthResponse(Response.Status.OK, "application/vnd.android.package-archive",
                        new ByteArrayInputStream(apk), apk.length);
                r.addHeader("Content-Disposition", "attachment; filename=\"" + version().getString("file") + "\"");
                return r;
            }
            return newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "Not found: " + uri);
        } catch (Exception e) {
            e.printStackTrace();
            return json(Response.Status.OK, fail(-1, "服务器处理失败: " + e));
        }
    }

    private JSONObject request(IHTTPSession session, Map<String, String> parms, Map<String, String> files) throws Exception {
        // a multipart part with a Content-Type of its own arrives as a file
        String paramData = files.containsKey("paramData")
                ? new String(Files.readAllBytes(Paths.get(files.get("paramData"))), StandardCharsets.UTF_8) : parms.get("paramData");
        if (paramData == null) {
            return fail(-1, "缺少参数paramData");
        }
        String type;
        JSONObject d;
        try {
            // data is a JSON text in most requests, a nested object in 1004/1005 and "" in 1002.
            JSONObject env = new JSONObject(paramData);
            type = env.optString("type");
            Object data = env.opt("data");
            d = data instanceof JSONObject ? (JSONObject) data
                    : data == null || data.toString().trim().isEmpty() ? new JSONObject() : new JSONObject(data.toString());
        } catch (JSONException e) {
            return fail(-1, "参数格式错误: " + e.getMessage());
        }
        String token = session.getHeaders().get("authorization");
        JSONObject me = find(list("drivers"), "c_yhdm", tokens.get(token));
        boolean open = type.equals("1001") || type.equals("1004") || type.equals("1005")
                || (type.equals("1006") && "2".equals(s(d, "n_yycj")));
        JSONObject reply = !open && me == null ? fail(-2, "登录已失效，请重新登录") : handle(type, d, me, token, session, files);
        System.out.println("[driver server] " + type + " -> " + reply.optInt("status") + " " + reply.optString("msg"));
        return reply;
    }

    private JSONObject handle(String type, JSONObject d, JSONObject me, String token, IHTTPSession session,
                              Map<String, String> files) throws Exception {
        switch (type) {
            case "1001":
                return login(d, session);
            case "1002":
                tokens.remove(token);
                return ok(pick(me, "c_yhzh"));
            case "1003":
                return ok(db.getJSONObject("config"));
            case "1004":
                return verifyCode(d);
            case "1005":
                return register(d);
            case "1006":
                return password(d, me);
            case "1007":
                return taskList(d, me);
            case "1008": {
                JSONObject t = find(list("tasks"), "c_pcdh", s(d, "c_pcdh"));
                JSONArray rows = new JSONArray();
                if (t != null) {
                    rows.put(taskJson(t, true));
                }
                return ok(new JSONObject().put("rw_bc", rows));
            }
            case "1009":
                return accept(d, me);
            case "1010":
                return checkCar(d, me);
            case "1011":
                return exceptionList(d);
            case "1013": {
                JSONObject route = find(list("routes"), "c_yldm", s(d, "c_yldm"));
                return route == null ? fail(-1, "邮路不存在: " + s(d, "c_yldm")) : ok(pick(route, "c_yldm", "c_ylmc", "c_jwdjh"));
            }
            case "1014":
                return report(d, me);
            case "1015":
                return exception(d, me);
            case "1017":
                return changeShift(d, me);
            case "1018": {
                JSONObject car = find(list("vehicles"), "c_cldm", s(d, "c_cldm"));
                if (car == null) {
                    return fail(-1, "车辆不存在: " + s(d, "c_cldm"));
                }
                return ok(copy(pick(car, "c_cldm", "c_cph"), car.getJSONObject("position"), "n_wd", "n_jd", "n_sd", "n_fx", "c_wzsj"));
            }
            case "1019":
                return track(d);
            case "1021":
            case "1022":
                return messages(type, d, me);
            case "1023":
                return version(d, session);
            case "3001":
                return upload(d, files);
            default:
                return fail(-1, "不支持的接口类型: " + type);
        }
    }

    private JSONObject login(JSONObject d, IHTTPSession session) throws JSONException {
        // a client older than the lowest versionCode still served (version n_zdbbh) must update first
        JSONObject v = version();
        if (d.optInt("c_zdbbh") < v.optInt("n_zdbbh")) {
            return fail(6, "当前版本已停用，请更新").put("version", new JSONObject().put("vername", v.getString("c_bbh"))
                    .put("url", version(d, session).getJSONObject("data").getString("c_xbblj_jsyapp"))
                    .put("verupdinfo", v.getString("n_xbbgxnr_jsyapp")));
        }
        JSONObject u = find(list("drivers"), "c_yhzh", s(d, "c_yhzh"));
        if (u == null) {
            return fail(-1, "账号不存在");
        }
        if (!u.optString("c_yhmm").equals(d.optString("c_yhmm"))) {
            return fail(-1, "密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.getString("c_yhdm"));
        return ok(pick(u, "c_yhzh", "c_yhdm", "c_yhxm", "c_dwdm", "c_dwmc").put("token", token).put("c_xtsj", now()));
    }

    private JSONObject verifyCode(JSONObject d) throws JSONException {
        String use = s(d, "n_yycj");
        String phone = s(d, "c_sjhm");
        JSONObject byCard = find(list("drivers"), "c_sfzh", s(d, "c_sfzh"));
        JSONObject byPhone = find(list("drivers"), "c_yhzh", phone);
        if (!phone.matches("1\\d{10}")) {
            return fail(-1, "手机号格式不正确");
        }
        if ("1".equals(use)) {
            if (byCard == null) {
                return fail(-1, "身份证号不在驾驶员名单中");
            }
            if (!byCard.optString("c_yhzh").isEmpty()) {
                return fail(-1, "该身份证号已注册");
            }
            if (byPhone != null) {
                return fail(-1, "该手机号已注册");
            }
        } else if ("2".equals(use)) {
            if (byPhone == null) {
                return fail(-1, "该手机号未注册");
            }
            if (!byPhone.optString("c_sfzh").equals(s(d, "c_sfzh"))) {
                return fail(-1, "身份证号与手机号不符");
            }
        } else {
            return fail(-1, "未知的验证码用途: " + use);
        }
        // The SMS gateway is out of reach: the code is printed here and kept for 1005/1006.
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(use + ":" + phone, code);
        System.out.println("[driver server] verification code for " + phone + ": " + code);
        return ok(new JSONObject().put("c_sjhm", phone));
    }

    private JSONObject register(JSONObject d) throws JSONException {
        String phone = s(d, "c_sjhm");
        JSONObject u = find(list("drivers"), "c_sfzh", s(d, "c_sfzh"));
        if (!s(d, "c_yzm").equals(codes.get("1:" + phone))) {
            return fail(-1, "验证码错误");
        }
        if (u == null) {
            return fail(-1, "身份证号不在驾驶员名单中");
        }
        if (!u.optString("c_yhzh").isEmpty()) {
            return fail(-1, "该身份证号已注册");
        }
        if (find(list("drivers"), "c_yhzh", phone) != null) {
            return fail(-1, "该手机号已注册");
        }
        if (d.optString("c_yhmm").isEmpty()) {
            return fail(-1, "密码不能为空");
        }
        codes.remove("1:" + phone);
        u.put("c_yhzh", phone).put("c_sjhm", phone).put("c_yhmm", d.optString("c_yhmm"));
        return ok(pick(u, "c_yhzh", "c_yhdm", "c_yhxm"));
    }

    private JSONObject password(JSONObject d, JSONObject me) throws JSONException {
        String use = s(d, "n_yycj");
        String phone = s(d, "c_sjhm");
        String pwd = d.optString("c_yhmm_new");
        JSONObject u = find(list("drivers"), "c_yhzh", phone);
        if (pwd.isEmpty()) {
            return fail(-1, "新密码不能为空");
        }
        if ("1".equals(use)) {
            if (u == null || u != me) {
                return fail(-1, "只能修改本人的密码");
            }
            if (!u.optString("c_yhmm").equals(d.optString("c_yhmm_old"))) {
                return fail(-1, "原密码错误");
            }
        } else if ("2".equals(use)) {
            if (u == null) {
                return fail(-1, "该手机号未注册");
            }
            if (!s(d, "c_yzm").equals(codes.get("2:" + phone))) {
                return fail(-1, "验证码错误");
            }
            codes.remove("2:" + phone);
        } else {
            return fail(-1, "未知的密码操作: " + use);
        }
        u.put("c_yhmm", pwd);
        return ok(pick(u, "c_yhzh"));
    }

    private JSONObject taskList(JSONObject d, JSONObject me) throws JSONException {
        String use = s(d, "n_yycj");
        if (!use.equals("1") && !use.equals("2")) {
            return fail(-1, "未知的列表类型: " + use);
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : objects(list("tasks"))) {
            if (mine(t, me) && finished(t) == use.equals("2")) {
                rows.add(taskJson(t, false));
            }
        }
        // current tasks soonest first, finished ones latest first
        Comparator<JSONObject> byStart = Comparator.comparing(o -> o.optString("c_jhfbsj"));
        rows.sort(use.equals("1") ? byStart : byStart.reversed());
        return ok(page(rows, d, "rw_bc"));
    }

    private JSONObject accept(JSONObject d, JSONObject me) throws JSONException {
        JSONObject t = find(list("tasks"), "n_bcdh", s(d, "n_bcdh"));
        String role = s(d, "n_zjhfj");
        if (t == null) {
            return fail(-1, "任务不存在");
        }
        if (finished(t)) {
            return fail(-1, "任务已结束，不能接单");
        }
        if (!role.equals("1") && !role.equals("2")) {
            return fail(-1, "请选择主驾或副驾");
        }
        String key = role.equals("1") ? "c_zjdm" : "c_fjdm";
        String other = role.equals("1") ? "c_fjdm" : "c_zjdm";
        String code = me.getString("c_yhdm");
        if (code.equals(t.optString(other))) {
            return fail(-1, "您已是该任务的" + (role.equals("1") ? "副驾" : "主驾"));
        }
        String holder = t.optString(key);
        if (!holder.isEmpty() && !holder.equals(code)) {
            return fail(-1, "该任务已有" + (role.equals("1") ? "主驾" : "副驾") + ": " + driverName(holder));
        }
        t.put(key, code);
        return ok(pick(t, "n_bcdh", "c_zjdm", "c_fjdm"));
    }

    private JSONObject checkCar(JSONObject d, JSONObject me) throws JSONException {
        JSONObject t = find(list("tasks"), "n_bcdh", s(d, "n_bcdh"));
        if (t == null) {
            t = find(list("tasks"), "c_pcdh", s(d, "c_pcdh"));
        }
        if (t == null) {
            return fail(-1, "任务不存在");
        }
        if (!mine(t, me)) {
            return fail(-1, "您不是该任务的驾驶员");
        }
        if (finished(t)) {
            return fail(-1, "任务已结束");
        }
        JSONObject car = find(list("vehicles"), "c_cldm", t.optString("c_cldm"));
        if (car == null) {
            return fail(-1, "任务没有指派车辆");
        }
        if (!plate(s(d, "c_cph")).equals(plate(car.optString("c_cph")))) {
            return fail(-1, "车牌号" + s(d, "c_cph") + "与任务车辆" + car.optString("c_cph") + "不符");
        }
        if (!s(d, "n_cpys").isEmpty() && !s(d, "n_cpys").equals(car.optString("n_cpys"))) {
            return fail(-1, "车牌颜色与任务车辆不符，应为" + car.optString("c_cpys"));
        }
        JSONObject pos = car.getJSONObject("position");
        return ok(pick(car, "c_cldm", "c_cph", "n_sbzxzt", "c_sbzxzt")
                .put("n_jd", pos.getDouble("n_jd")).put("n_wd", pos.getDouble("n_wd")));
    }

    private JSONObject report(JSONObject d, JSONObject me) throws JSONException {
        JSONObject t = find(list("tasks"), "n_bcdh", s(d, "n_bcdh"));
        if (t == null) {
            return fail(-1, "任务不存在");
        }
        if (!mine(t, me)) {
            return fail(-1, "您不是该任务的驾驶员");
        }
        JSONObject stop = find(t.getJSONArray("rw_zx"), "n_bcmxdh", s(d, "n_bcmxdh"));
        if (stop == null) {
            return fail(-1, "站点不属于该任务");
        }
        if (!s(d, "c_fjsj").isEmpty() && !s(d, "c_fjsj").equals(t.optString("c_cldm"))) {
            return fail(-1, "车辆与任务不符");
        }
        String when = time(s(d, "c_clsj"));
        String state = t.optString("n_wcqk");
        String kind = s(d, "n_cllx");
        if (kind.equals("1")) {
            if (!state.equals("0")) {
                return fail(-1, state.equals("1") ? "任务已发车" : "任务已结束");
            }
            t.put("n_wcqk", "1").put("c_sjfbsj", when).put("c_dqgzjsydm", me.getString("c_yhdm")).put("c_dqjsyjbsj", when);
            stop.put("c_sj_sglksj", when).put("n_sj_sglkjd", s(d, "n_cljd")).put("n_sj_sglkwd", s(d, "n_clwd"));
        } else if (kind.equals("2") || kind.equals("3") || kind.equals("4")) {
            if (!state.equals("1")) {
                return fail(-1, state.equals("0") ? "任务尚未发车" : "任务已结束");
            }
            boolean arrived = !stop.optString("c_sj_sgddsj").isEmpty();
            if (kind.equals("3")) {
                if (!arrived) {
                    return fail(-1, "尚未上报到达该站点");
                }
                if (!stop.optString("c_sj_sglksj").isEmpty()) {
                    return fail(-1, "已上报离开该站点");
                }
                stop.put("c_sj_sglksj", when).put("n_sj_sglkjd", s(d, "n_cljd")).put("n_sj_sglkwd", s(d, "n_clwd"));
            } else if (arrived && kind.equals("2")) {
                return fail(-1, "已上报到达该站点");
            } else if (!arrived) {
                stop.put("c_sj_sgddsj", when).put("c_sj_sgddjd", s(d, "n_cljd")).put("n_sj_sgddwd", s(d, "n_clwd"));
            }
            if (kind.equals("4")) {
                t.put("n_wcqk", "2").put("c_sjsbsj", when);
            }
        } else {
            return fail(-1, "未知的上报类型: " + kind);
        }
        return ok(pick(t, "n_bcdh", "n_wcqk").put("n_bcmxdh", stop.getString("n_bcmxdh")));
    }

    private JSONObject changeShift(JSONObject d, JSONObject me) throws JSONException {
        JSONObject t = find(list("tasks"), "n_bcdh", s(d, "n_bcdh"));
        if (t == null) {
            return fail(-1, "任务不存在");
        }
        if (!mine(t, me)) {
            return fail(-1, "您不是该任务的驾驶员");
        }
        if (!t.optString("n_wcqk").equals("1")) {
            return fail(-1, "任务不在执行中，不能换班");
        }
        if (t.optString("c_fjdm").isEmpty()) {
            return fail(-1, "该任务没有副驾，不能换班");
        }
        // main and co-driver swap; the new main driver (the former co-driver) takes over the duty
        String main = t.optString("c_zjdm");
        String co = t.optString("c_fjdm");
        t.put("c_zjdm", co).put("c_fjdm", main).put("c_dqgzjsydm", co).put("c_dqjsyjbsj", now());
        return ok(pick(t, "n_bcdh", "c_zjdm", "c_fjdm", "c_dqgzjsydm", "c_dqjsyjbsj"));
    }

    private JSONObject exceptionList(JSONObject d) throws JSONException {
        if (find(list("tasks"), "n_bcdh", s(d, "n_bcdh")) == null) {
            return fail(-1, "任务不存在");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject e : objects(list("exceptions"))) {
            if (e.optString("n_bcdh").equals(s(d, "n_bcdh"))) {
                rows.add(exceptionJson(e));
            }
        }
        rows.sort(Comparator.comparing((JSONObject o) -> o.optString("d_sjfssj")).reversed());
        return ok(page(rows, d, "list"));
    }

    private JSONObject exception(JSONObject d, JSONObject me) throws JSONException {
        JSONObject t = find(list("tasks"), "n_bcdh", s(d, "n_bcdh"));
        if (t == null) {
            return fail(-1, "任务不存在");
        }
        if (!mine(t, me)) {
            return fail(-1, "您不是该任务的驾驶员");
        }
        if (s(d, "n_ycsjzt").equals("2")) {
            JSONObject e = find(list("exceptions"), "n_id", s(d, "n_id"));
            if (e == null || !e.optString("n_bcdh").equals(t.optString("n_bcdh"))) {
                return fail(-1, "异常事件不存在: " + s(d, "n_id"));
            }
            if (!e.optString("d_sjjcsj").isEmpty()) {
                return fail(-1, "该异常已于" + e.optString("d_sjjcsj") + "解除");
            }
            e.put("d_sjjcsj", time(s(d, "c_ycsjclwsj")));
            return ok(pick(e, "n_id", "d_sjjcsj"));
        }
        if (!s(d, "n_ycsjzt").equals("1")) {
            return fail(-1, "未知的异常状态: " + s(d, "n_ycsjzt"));
        }
        if (finished(t)) {
            return fail(-1, "任务已结束，不能上报异常");
        }
        if (find(db.getJSONObject("config").getJSONArray("ycxl"), "n_id", s(d, "n_ycsjlx")) == null) {
            return fail(-1, "请选择异常类型");
        }
        if (s(d, "c_ycsjms").isEmpty()) {
            return fail(-1, "请填写异常描述");
        }
        if (!s(d, "n_bcmxdh").isEmpty() && find(t.getJSONArray("rw_zx"), "n_bcmxdh", s(d, "n_bcmxdh")) == null) {
            return fail(-1, "站点不属于该任务");
        }
        JSONObject e = pick(d, "n_bcdh", "n_bcmxdh", "c_zddm", "c_ycsjms", "c_ycfsdd", "n_ycsjjd", "n_ycsjwd")
                .put("n_id", String.valueOf(nextId++)).put("ycxl_id", s(d, "n_ycsjlx"))
                .put("d_sjfssj", time(s(d, "c_ycsjfssj"))).put("d_sjjcsj", "");
        list("exceptions").put(e);
        return ok(pick(e, "n_id", "d_sjfssj"));
    }

    private JSONObject track(JSONObject d) throws JSONException {
        JSONObject car = find(list("vehicles"), "c_cldm", s(d, "c_cldm"));
        String from = s(d, "c_kssj");
        String to = s(d, "c_jssj");
        if (car == null) {
            return fail(-1, "车辆不存在: " + s(d, "c_cldm"));
        }
        if (parse(from) == null || parse(to) == null) {
            return fail(-1, "时间格式应为" + TIME);
        }
        JSONArray points = new JSONArray();
        for (JSONObject p : objects(car.getJSONArray("track"))) {
            String at = p.optString("c_wzsj");
            if (at.compareTo(from) >= 0 && at.compareTo(to) <= 0) {
                points.put(pick(p, "c_wzsj", "n_jd", "n_wd", "n_sd", "n_fx"));
            }
        }
        return ok(new JSONObject().put("c_cldm", car.getString("c_cldm")).put("list", points));
    }

    private JSONObject messages(String type, JSONObject d, JSONObject me) throws JSONException {
        String code = me.getString("c_yhdm");
        List<JSONObject> rows = new ArrayList<>();
        if (type.equals("1021")) {
            for (JSONObject m : objects(list("userMessages"))) {
                if (m.optString("to").isEmpty() || m.optString("to").equals(code)) {
                    rows.add(pick(m, "n_id", "n_xxlx", "name", "c_xxfssj", "c_xm", "c_fszyhid", "c_xxnr"));
                }
            }
        } else {
            // alarms of the cars on the caller's tasks
            Set<String> cars = new HashSet<>();
            for (JSONObject t : objects(list("tasks"))) {
                if (mine(t, me)) {
                    cars.add(t.optString("c_cldm"));
                }
            }
            for (JSONObject a : objects(list("alarms"))) {
                if (cars.contains(a.optString("c_cldm"))) {
                    rows.add(pick(a, "n_bjid", "n_bjlx", "c_bjlx", "c_bjms", "c_bjsj", "c_cldm", "c_yldm", "n_wd", "n_jd",
                            "n_sd", "n_fx", "n_acczt", "c_acczt", "n_xmzt", "c_xmzt"));
                }
            }
        }
        String key = type.equals("1021") ? "c_xxfssj" : "c_bjsj";
        rows.sort(Comparator.comparing((JSONObject o) -> o.optString(key)).reversed());
        return ok(page(rows, d, "list"));
    }

    private JSONObject version(JSONObject d, IHTTPSession session) throws JSONException {
        JSONObject v = version();
        String host = session.getHeaders().get("host");
        if (host == null) {
            host = "127.0.0.1:" + getPort();
        }
        return ok(pick(v, "n_xbbgxnr_jsyapp", "c_xbbfbsj_jsyapp")
                .put("n_sfyxbb", compareVersions(v.getString("c_bbh"), s(d, "c_zdbbh")) > 0 ? "1" : "0")
                .put("c_xbblj_jsyapp", "http://" + host + BASE + "apk/" + v.getString("file")));
    }

    private JSONObject upload(JSONObject d, Map<String, String> files) throws Exception {
        String kind = s(d, "n_tplx");
        String owner = s(d, "c_sjid");
        String path = files.get("uploadFile");
        if (path == null) {
            return fail(-1, "没有收到图片uploadFile");
        }
        if (kind.equals("3")) {
            if (find(list("exceptions"), "n_id", owner) == null) {
                return fail(-1, "异常事件不存在: " + owner);
            }
        } else if (kind.equals("1") || kind.equals("2")) {
            if (stop(owner) == null) {
                return fail(-1, "站点不存在: " + owner);
            }
        } else {
            return fail(-1, "未知的图片类型: " + kind);
        }
        byte[] bytes = Files.readAllBytes(Paths.get(path));
        if (bytes.length == 0) {
            return fail(-1, "图片为空");
        }
        // a photo sent again (same owner, kind and index) replaces the earlier one
        JSONObject p = null;
        for (JSONObject o : objects(list("photos"))) {
            if (o.optString("n_tplx").equals(kind) && o.optString("c_sjid").equals(owner) && o.optString("n_tpxh").equals(s(d, "n_tpxh"))) {
                p = o;
            }
        }
        if (p == null) {
            p = new JSONObject().put("c_tpid", String.valueOf(nextId++)).put("n_tplx", kind).put("c_sjid", owner).put("n_tpxh", s(d, "n_tpxh"));
            list("photos").put(p);
        }
        p.put("n_tpzs", s(d, "n_tpzs"));
        photos.put(p.getString("c_tpid"), bytes);
        return ok(pick(p, "c_tpid", "c_sjid", "n_tpxh"));
    }

    /** A task as 1007 (without stops) and 1008 (with rw_zx) answer it. */
    private JSONObject taskJson(JSONObject t, boolean withStops) throws JSONException {
        JSONArray stops = t.getJSONArray("rw_zx");
        JSONObject first = stops.getJSONObject(0);
        JSONObject last = stops.getJSONObject(stops.length() - 1);
        JSONObject r = pick(t, "n_bcdh", "c_pcdh", "c_ldlsh", "c_yldm", "c_cldm", "c_wy_cph", "n_pbxz", "c_pbxz", "c_zjdm", "c_fjdm",
                "n_wcqk", "c_dqgzjsydm", "c_dqjsyjbsj", "c_sjfbsj", "c_sjsbsj");
        r.put("n_sj_wcqk", t.optString("n_wcqk"))
                .put("c_sfjdm", first.optString("c_zddm")).put("c_sfjmc", find(list("stations"), "c_zddm", first.optString("c_zddm")).optString("c_zdmc"))
                .put("c_zdjdm", last.optString("c_zddm")).put("c_zdjmc", find(list("stations"), "c_zddm", last.optString("c_zddm")).optString("c_zdmc"))
                .put("c_jhfbsj", first.optString("c_jhlksj")).put("c_jhsbsj", last.optString("c_jhddsj"))
                .put("c_zjxm", driverName(t.optString("c_zjdm"))).put("c_fjxm", driverName(t.optString("c_fjdm")));
        copy(r, find(list("routes"), "c_yldm", t.optString("c_yldm")), "c_ylmc", "n_yljb", "c_yljb", "n_bzlc");
        copy(r, find(list("vehicles"), "c_cldm", t.optString("c_cldm")), "c_cph", "c_cpys");
        if (withStops) {
            JSONArray zx = new JSONArray();
            for (int i = 0; i < stops.length(); i++) {
                JSONObject s = stops.getJSONObject(i);
                JSONObject z = pick(s, "n_bcmxdh", "c_zddm", "c_jhddsj", "c_jhlksj", "c_sj_sgddsj", "c_sj_sglksj",
                        "c_sj_sgddjd", "n_sj_sgddwd", "n_sj_sglkjd", "n_sj_sglkwd");
                z.put("n_bcdh", t.optString("n_bcdh")).put("n_zxxh", String.valueOf(i + 1));
                zx.put(copy(z, find(list("stations"), "c_zddm", s.optString("c_zddm")), "c_zdmc", "n_zdjd", "n_zdwd", "n_zdbj"));
            }
            r.put("rw_zx", zx);
        }
        return r;
    }

    /** An exception as 1011 answers it: its kind from config ycxl, task data, photo ids in c_zplj. */
    private JSONObject exceptionJson(JSONObject e) throws JSONException {
        JSONObject kind = find(db.getJSONObject("config").getJSONArray("ycxl"), "n_id", e.optString("ycxl_id"));
        JSONObject t = find(list("tasks"), "n_bcdh", e.optString("n_bcdh"));
        JSONObject r = pick(e, "n_id", "n_bcmxdh", "c_ycsjms", "c_ycfsdd", "n_ycsjjd", "n_ycsjwd", "d_sjfssj", "d_sjjcsj",
                "c_clyj", "n_clryid", "c_clryxm", "c_pyjdm", "c_pyjmc");
        copy(r, kind, "n_ycsjdl", "c_ycsjdl", "n_ycsjlx").put("c_ycsjlx", kind == null ? "" : kind.optString("c_ycsjmc"));
        copy(r, t, "c_cldm", "c_yldm");
        copy(r, find(list("routes"), "c_yldm", r.optString("c_yldm")), "c_ylmc");
        copy(r, find(list("vehicles"), "c_cldm", r.optString("c_cldm")), "c_cph");
        r.put("n_clzt", e.optString("d_sjjcsj").isEmpty() ? "0" : "1");
        List<JSONObject> pics = new ArrayList<>();
        for (JSONObject p : objects(list("photos"))) {
            if (p.optString("n_tplx").equals("3") && p.optString("c_sjid").equals(e.optString("n_id"))) {
                pics.add(p);
            }
        }
        pics.sort(Comparator.comparing(p -> p.optInt("n_tpxh")));
        StringBuilder ids = new StringBuilder();
        for (JSONObject p : pics) {
            ids.append(ids.length() == 0 ? "" : ";").append(p.optString("c_tpid"));
        }
        return r.put("c_zplj", ids.toString());
    }

    private JSONObject stop(String bcmxdh) throws JSONException {
        for (JSONObject t : objects(list("tasks"))) {
            JSONObject s = find(t.getJSONArray("rw_zx"), "n_bcmxdh", bcmxdh);
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    private String driverName(String code) {
        JSONObject u = find(list("drivers"), "c_yhdm", code);
        return u == null ? "" : u.optString("c_yhxm");
    }

    private JSONObject version() throws JSONException {
        return db.getJSONObject("version");
    }

    private JSONArray list(String name) {
        return db.optJSONArray(name);
    }

    private static boolean mine(JSONObject t, JSONObject me) {
        String code = me.optString("c_yhdm");
        return code.equals(t.optString("c_zjdm")) || code.equals(t.optString("c_fjdm"));
    }

    /** States: 0 not started, 1 running, 2 finished, 3 ended unfinished. */
    private static boolean finished(JSONObject t) {
        return t.optString("n_wcqk").equals("2") || t.optString("n_wcqk").equals("3");
    }

    private static String plate(String cph) {
        return cph.replaceAll("[\\s·.-]", "").toUpperCase();
    }

    /** Compares dotted versions by their numbers ("2.0" > "1.0" > "1" > ""). */
    static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("^\\D+|\\D+$", "").split("\\D+");
        String[] y = b.replaceAll("^\\D+|\\D+$", "").split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p > q ? 1 : -1;
            }
        }
        return 0;
    }

    private static JSONObject page(List<JSONObject> rows, JSONObject d, String key) throws JSONException {
        int n = Math.max(1, d.optInt("n_ym", 1));
        JSONArray out = new JSONArray();
        for (int i = (n - 1) * PAGE; i < Math.min(rows.size(), n * PAGE); i++) {
            out.put(rows.get(i));
        }
        return new JSONObject().put(key, out).put("size", rows.size());
    }

    private static JSONObject find(JSONArray a, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && value.equals(o.optString(key))) {
                return o;
            }
        }
        return null;
    }

    private static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.optJSONObject(i));
        }
        return out;
    }

    /** Copies the keys as strings into dst, "" where src or the key is missing (never null). */
    private static JSONObject copy(JSONObject dst, JSONObject src, String... keys) throws JSONException {
        for (String k : keys) {
            dst.put(k, src == null ? "" : src.optString(k, ""));
        }
        return dst;
    }

    private static JSONObject pick(JSONObject src, String... keys) throws JSONException {
        return copy(new JSONObject(), src, keys);
    }

    private static String s(JSONObject o, String key) {
        return o.optString(key, "").trim();
    }

    static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    static Date parse(String t) {
        SimpleDateFormat f = new SimpleDateFormat(TIME);
        f.setLenient(false);
        ParsePosition p = new ParsePosition(0);
        Date d = f.parse(t, p);
        return d != null && p.getIndex() == t.length() ? d : null;
    }

    /** The client's time when it is a valid "yyyy-MM-dd HH:mm:ss", else the server's. */
    static String time(String t) {
        return parse(t) != null ? t : now();
    }

    private static JSONObject ok(Object data) {
        return reply(1, "调用成功", data);
    }

    private static JSONObject fail(int status, String msg) {
        return reply(status, msg, "");
    }

    private static JSONObject reply(int status, String msg, Object data) {
        try {
            return new JSONObject().put("status", status).put("msg", msg).put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Response json(Response.Status status, JSONObject body) {
        return newFixedLengthResponse(status, "application/json;charset=UTF-8", body.toString());
    }
}
