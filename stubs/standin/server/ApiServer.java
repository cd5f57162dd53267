// Stand-in for the app's server http://203.0.113.10:8080 (/gn/api/... and /img/...), which can't be had here.
// The app reaches it through the JVM proxy properties (http.proxyHost=127.0.0.1, http.proxyPort=<port>).
// It keeps users, codes, orders, links, comments, complaints, qualifications and uploads in memory and reads
// its fixed catalogue from /standin/server/catalogue.json; answers are {"status":1|0,"msg":...,"data":...}.
package standin.server;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

public class ApiServer implements HttpHandler {
    // twobarcodePath goes out as a bare name: the app puts the image server's address before it.
    private static final Set<String> IMG_KEYS = new HashSet<>(Arrays.asList("storeImage", "userHeadImg",
            "attachmentFilepath", "imagePath", "imageUrl", "card1Img", "card2Img", "card3Img", "card4Img", "cardImg", "setupAttPath"));
    private static final String[][] CAR_INFO = {
            {"基本信息", "carBrand:品牌", "modelName:车型", "carClass:车辆类型", "colour:颜色", "manufactureTime:生产时间", "travelMileage:行驶里程(km)"},
            {"动力参数", "engine:发动机", "horsepower:马力(Ps)", "fuelType:能源种类", "outputLevel:排放标准", "gearBox:变速箱"},
            {"价格", "guidePrice:售价(万元)", "downpaymentPrice:首付(万元)", "minPayment:最低月供(元)", "earnestPrice:订金(元)"}};

    private final HttpServer http;
    private final ExecutorService pool;
    private JsonObject cat;
    private List<JsonObject> users, links, comments, quals, orders;
    private Map<String, String> pwd;
    private Map<String, byte[]> files;
    private Map<String, List<Map<String, String>>> records;
    private Set<String> verified;
    private String catText;
    private int seq;

    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(String msg, int code) {
            super(msg);
            this.code = code;
        }
    }

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this);
        http.setExecutor(pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        }));
        reset();
        http.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("[ApiServer] listening on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    /** Back to the catalogue: its seed users, qualifications, links and comments; no orders, codes, uploads or records. */
    public synchronized void reset() {
        try (Reader r = new InputStreamReader(ApiServer.class.getResourceAsStream("/standin/server/catalogue.json"), StandardCharsets.UTF_8)) {
            StringBuilder sb = new StringBuilder();
            for (int c; (c = r.read()) >= 0; ) sb.append((char) c);
            cat = JsonParser.parseString(catText = sb.toString()).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JsonArray keys = cat.getAsJsonArray("storeKeys"), stores = new JsonArray();
        for (JsonElement row : cat.getAsJsonArray("stores")) {
            JsonObject st = new JsonObject();
            for (int i = 0; i < keys.size(); i++) st.add(s(keys.get(i)), row.getAsJsonArray().get(i));
            stores.add(st);
        }
        cat.add("stores", stores);
        users = copy("users");
        links = copy("links");
        comments = copy("comments");
        quals = copy("qualifications");
        orders = new ArrayList<>();
        pwd = new HashMap<>();
        for (JsonObject u : users) pwd.put(s(u, "userId"), s(u.remove("password")));
        files = new HashMap<>();
        records = new HashMap<>();
        verified = new HashSet<>();
        seq = 100;
        SmsGateway.reset();
    }

    /** The back office's review of a submitted qualification: status "1" approved, "3" refused. */
    public synchronized void review(String phone, String status) {
        JsonObject u = find(users, "userMobile", phone), q = u == null ? null : find(quals, "userId", s(u, "userId"));
        if (q == null) throw new IllegalArgumentException("no qualification for " + phone);
        put(q, "status", status, "checkTime", now(), "checkUserId", "admin");
        put(u, "qualificationStatus", status);
    }

    /** Stored submissions of a kind: "complain" (usercomplain) or "financeLease" (insertFinanceLeaseApply). */
    public synchronized List<Map<String, String>> records(String kind) { return new ArrayList<>(records.getOrDefault(kind, Collections.<Map<String, String>>emptyList())); }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/img/")) {
                image(ex, path.substring(path.lastIndexOf('/') + 1));
                return;
            }
            Map<String, String> q = new HashMap<>();
            Map<String, byte[]> f = new HashMap<>();
            parse(ex, q, f);
            JsonObject env = new JsonObject();
            int code = 200;
            try {
                JsonElement data;
                synchronized (this) {
                    data = api(path.startsWith("/gn/api/") ? path.substring(8) : path, q, f);
                }
                env.addProperty("status", 1);
                env.addProperty("msg", "操作成功");
                env.add("data", out(data, "http://" + (host == null ? "203.0.113.10:8080" : host) + "/img/"));
            } catch (Fail e) {
                env.addProperty("status", 0);
                env.addProperty("msg", e.getMessage());
                code = e.code;
            }
            send(ex, code, "application/json;charset=UTF-8", new GsonBuilder().disableHtmlEscaping().create().toJson(env).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonElement api(String p, Map<String, String> q, Map<String, byte[]> f) {
        JsonObject u, o;
        List<JsonObject> l = new ArrayList<>();
        String uid = find(users, "userId", p(q, "userId")) == null ? "" : p(q, "userId");
        switch (p) {
            // ---- users and codes (types: 1 register, 2 forgot password / old phone, 3 change password, 4 new phone) ----
            case "user/getAuthCode.do": {
                String phone = need(q, "phone", "请输入手机号码"), type = p(q, "type");
                boolean known = find(users, "userMobile", phone) != null;
                if (known && ("1".equals(type) || "4".equals(type))) throw fail("该手机号已注册");
                if (!known && ("2".equals(type) || "3".equals(type))) throw fail("该手机号未注册");
                SmsGateway.send(phone, type);
                return str("验证码已发送");
            }
            case "user/checkAuthCode.do": {
                String phone = need(q, "phone", "请输入手机号码"), t = SmsGateway.take(phone, null, need(q, "code", "请输入验证码"));
                if (t == null) throw fail("验证码错误");
                verified.add(phone + "|" + t);
                return str("验证成功");
            }
            case "user/register.do": {
                String phone = need(q, "phone", "请输入手机号码"), pw = need(q, "password", "请输入密码"), id = "" + (seq + 1);
                if (find(users, "userMobile", phone) != null) throw fail("该手机号已注册");
                if (!verified.remove(phone + "|1")) throw fail("请先验证手机号");
                users.add(u = o("userId", id, "userMobile", phone, "userNickName", "用户" + phone.substring(Math.max(0, phone.length() - 4)),
                        "userHeadImg", "", "qualificationStatus", "0", "userRoleId", "1", "userLevelId", "1", "deleteFlag", "0",
                        "lat", p(q, "lat"), "lng", p(q, "lng"), "twobarcodePath", "qr_" + id + ".png", "recentInterviewCity", ""));
                pwd.put(id, pw);
                seq++;
                return u;
            }
            case "user/login.do":
                u = must(find(users, "userMobile", need(q, "phone", "请输入手机号码")), "该手机号未注册");
                if (!pwd.get(s(u, "userId")).equals(p(q, "password"))) throw fail("密码错误");
                return u;
            case "user/changePassword.do":
                u = must(find(users, "userMobile", need(q, "phone", "请输入手机号码")), "该手机号未注册");
                need(q, "password", "请输入新密码");
                code(u, "userMobile", "2", q);
                pwd.put(s(u, "userId"), p(q, "password"));
                return str("密码已重置");
            case "user/updatePass.do":
                u = user(q);
                String pw = need(q, "password", "请输入新密码");
                code(u, "userMobile", "3", q);
                pwd.put(uid, pw);
                return str("密码已修改");
            case "user/getUserInfo.do":
                return user(q);
            case "user/updatePhone.do":
                u = user(q);
                if (find(users, "userMobile", need(q, "phone", "请输入手机号码")) != null) throw fail("该手机号已注册");
                code(o("phone", p(q, "phone")), "phone", "4", q);
                return put(u, "userMobile", p(q, "phone"));
            case "user/updateUser.do":
                return put(user(q), "userNickName", need(q, "userNickname", "请输入昵称"));
            case "user/updateUserImage.do":
                u = user(q);
                return put(u, "userHeadImg", save("head" + uid, f.get("avatar"), "请选择头像"));
            case "user/updateCity.do":
                return put(user(q), "recentInterviewCity", q.containsKey("cityName") ? p(q, "cityName") : need(q, "city", "请选择城市"));
            case "user/updateLnglat.do":
                return put(user(q), "lat", need(q, "lat", "缺少纬度"), "lng", need(q, "lng", "缺少经度"));
            // ---- qualification (0 none, 2 in review, 1 approved, 3 refused), complaints, finance, version ----
            case "qualification/qualificationUser.do": {
                String st = s(user(q), "qualificationStatus");
                if ("1".equals(st)) throw fail("您已通过认证");
                if ("2".equals(st)) throw fail("认证审核中，请耐心等待");
                for (int i = 1; i <= 4; i++) if (f.get("card" + i + "Img") == null) throw fail("请上传4张认证照片");
                if ((o = find(quals, "userId", uid)) == null) quals.add(o = o("qualificationId", "" + ++seq, "userId", uid));
                for (int i = 1; i <= 4; i++) put(o, "card" + i + "Img", save("card" + i + "_" + uid, f.get("card" + i + "Img"), ""));
                put(o, "status", "2", "remark", "", "checkTime", "", "checkUserId", "", "createTime", now());
                put(user(q), "qualificationStatus", "2");
                return o("id", s(o, "qualificationId"));
            }
            case "qualification/getQualification.do":
                u = user(q);
                o = find(quals, "userId", uid);
                return o == null ? JsonNull.INSTANCE : put(o.deepCopy(), "userMobile", s(u, "userMobile"));
            case "complain/usercomplain.do":
                need(q, "complainContent", "请输入投诉内容");
                return str(record("complain", q));
            case "financeLeaseApply/insertFinanceLeaseApply.do":
                if (q.isEmpty()) throw fail("请填写申请信息");
                return str(record("financeLease", q));
            case "version/getVersion.do":
                o = null;
                for (JsonObject v : all("versions"))
                    if (s(v, "type").equals(q.containsKey("type") ? p(q, "type") : "1") && (o == null || n(s(v, "versionNum")) > n(s(o, "versionNum")))) o = v;
                return o == null ? JsonNull.INSTANCE : o;
            // ---- stores (classes 0 加气站, 1 维修站, 2 购液), regions, cities ----
            case "store/codeList.do":
                o = new JsonObject();
                o.add("storeList", cat.get("classes"));
                return o;
            case "store/getStoreList.do":
            case "store/storeList":
                return stores(q);
            case "store/storeDetail.do":
                o = must(find(all("stores"), "storeId", need(q, "storeId", "缺少门店")), "门店不存在");
                return store(o, q);
            case "store/getProCityList.do": {
                JsonArray res = new JsonArray();
                for (JsonObject pr : all("provinces")) {
                    JsonArray cl = new JsonArray();
                    cl.add(o("regionName", "全部", "regionId", ""));
                    for (JsonElement e : pr.getAsJsonArray("cities")) {
                        JsonObject c = e.getAsJsonObject();
                        if (find(all("stores"), "cityId", s(c, "cityCode")) != null) cl.add(o("regionName", s(c, "cityName"), "regionId", s(c, "cityCode")));
                    }
                    if (cl.size() < 2) continue;
                    res.add(o = o("regionName", s(pr, "regionName"), "regionId", s(pr, "regionId")));
                    o.add("cityList", cl);
                }
                return res;
            }
            case "city/cityinfo.do":
            case "city/hotregion.do": {
                boolean hot = p.equals("city/hotregion.do");
                JsonArray res = new JsonArray();
                for (JsonObject pr : all("provinces"))
                    for (JsonElement e : pr.getAsJsonArray("cities")) {
                        JsonObject c = e.getAsJsonObject();
                        if (hot && !cat.getAsJsonArray("hotCities").contains(new JsonPrimitive(s(c, "cityCode")))) continue;
                        o = hot ? o("province", s(pr, "regionName")) : o("regionId", s(pr, "regionId"), "regionName", s(pr, "regionName"), "cityCode", s(c, "cityCode"));
                        res.add(put(o, "cityName", s(c, "cityName"), "lat", s(c, "lat"), "lng", s(c, "lng")));
                    }
                return res;
            }
            // ---- comments, newest first ----
            case "evaluation/evaluationList.do":
            case "evaluation/getEvaluationList.do": {
                String sid = need(q, "storeId", "缺少门店");
                for (JsonObject c : comments) if (sid.equals(s(c, "storeId"))) l.add(comment(c));
                l.sort((a, b) -> {
                    int c = s(b, "createTime").compareTo(s(a, "createTime"));
                    return c != 0 ? c : Integer.compare(n(s(b, "evaluationId")), n(s(a, "evaluationId")));
                });
                if (p.equals("evaluation/evaluationList.do")) return page(l, q);
                JsonArray ms = new JsonArray();
                for (JsonElement e : page(l, q)) {
                    JsonObject c = e.getAsJsonObject();
                    ms.add(o("id", s(c, "evaluationId"), "name", s(c, "userNickName"), "context", s(c, "evaluationContent"),
                            "time", s(c, "createTime"), "imageUrl", s(c, "userHeadImg")));
                }
                (o = new JsonObject()).add("list", ms);
                return o;
            }
            case "evaluation/saveEvaluation.do":
                if (find(all("stores"), "storeId", p(q, "storeId")) == null) throw fail("门店不存在");
                user(q);
                comments.add(o = o("evaluationId", "" + ++seq, "storeId", p(q, "storeId"), "userId", uid,
                        "evaluationContent", need(q, "evaluationContent", "请输入评价内容"), "createTime", now()));
                return comment(o);
            // ---- adverts, news, cars ----
            case "advertContent/getAdvertContentList.do":
                for (JsonObject a : all("adverts"))
                    if ((!q.containsKey("pageId") || p(q, "pageId").equals(s(a, "pageId"))) && (!q.containsKey("boardId") || p(q, "boardId").equals(s(a, "boardId"))))
                        l.add(a);
                return arr(l);
            case "policyNews/getPolicyNewsList.do":
                for (JsonObject a : all("news")) if (p(q, "type").isEmpty() || p(q, "type").equals(s(a, "type"))) l.add(a);
                l.sort((a, b) -> Long.compare(Long.parseLong(s(b, "createTime")), Long.parseLong(s(a, "createTime"))));
                return page(l, q);
            case "policyNews/getPolicyNewsInfo.do":
                o = must(find(all("news"), "policyNewsId", need(q, "policyNewsId", "缺少资讯")), "资讯不存在");
                return o;
            case "car/codeCarList.do": {
                o = new JsonObject();
                JsonArray groups = new JsonArray();
                for (JsonObject g : all("carGroups")) {
                    JsonArray codes = new JsonArray();
                    for (JsonElement c : g.getAsJsonArray("codes"))
                        codes.add(o("codeGroupId", s(g, "codeGroupId"), "codeId", s(c.getAsJsonArray().get(0)), "codeName", s(c.getAsJsonArray().get(1))));
                    JsonObject grp = o("codeGroupId", s(g, "codeGroupId"), "codeGroupName", s(g, "codeGroupName"), "typeName", s(g, "codeGroupName"));
                    grp.add("typeList", codes);
                    groups.add(grp);
                    o.add(s(g, "list"), codes);
                }
                o.add("typeList", groups);
                return o;
            }
            case "car/getCarList.do": {
                Map<String, Set<String>> sel = new HashMap<>();
                String js = p(q, "seniorJson");
                if (!js.isEmpty()) for (JsonElement e : JsonParser.parseString(js).getAsJsonArray()) {
                    JsonObject c = e.getAsJsonObject();
                    if (!s(c, "codeId").isEmpty()) sel.computeIfAbsent(s(c, "codeGroupId"), k -> new HashSet<>()).add(s(c, "codeId"));
                }
                cars:
                for (JsonObject c : all("cars")) {
                    for (Map.Entry<String, Set<String>> e : sel.entrySet())
                        if (!e.getValue().contains(s(c.getAsJsonObject("codes"), e.getKey()))) continue cars;
                    l.add(c);
                }
                l.sort((a, b) -> s(b, "isTop").compareTo(s(a, "isTop")));
                return page(l, q);
            }
            case "car/getCarDetail.do":
                return car(need(q, "carId", "缺少车辆"));
            // ---- orders (type 1 store, 2 car; status 0 unpaid, 1 paid, 2 done, 3 cancelled, 4 expired) and payment ----
            case "order/createStoreOrder.do": {
                u = user(q);
                JsonObject st = must(find(all("stores"), "storeId", need(q, "storeId", "缺少门店")), "门店不存在");
                return put(order(u, "1", String.format(Locale.US, "%.2f", d(s(st, "realPrice"), 0))),
                        "storeId", s(st, "storeId"), "storeName", s(st, "storeName"), "orderName", className(s(st, "storeClass")));
            }
            case "order/createCarOrder": {
                u = user(q);
                JsonObject car = car(need(q, "carId", "缺少车辆")), pk = null;
                for (JsonElement e : car.getAsJsonArray("packageList"))
                    if (s(e.getAsJsonObject(), "packageId").equals(p(q, "packageId"))) pk = e.getAsJsonObject();
                if (pk == null) throw fail("请选择套餐");
                return put(order(u, "2", s(car, "earnestPrice")), "carId", s(car, "carId"), "packageId", s(pk, "packageId"),
                        "storeName", s(car, "title"), "orderName", s(pk, "packageName"));
            }
            case "order/myOrder.do":
                user(q);
                for (JsonObject x : orders)
                    if (uid.equals(s(x, "userId")) && (p(q, "orderType").isEmpty() || p(q, "orderType").equals(s(x, "orderType")))
                            && (p(q, "status").isEmpty() || p(q, "status").equals(s(x, "status")))) l.add(x);
                return page(l, q);
            case "order/getOrderDetail.do":
                return order(q);
            case "order/updateOrder.do": {
                o = order(q);
                String to = p(q, "status"), from = s(o, "status");
                if (!("3".equals(to) && "0".equals(from) || "2".equals(to) && "1".equals(from))) throw fail("当前订单状态不能执行此操作");
                put(o, "status", to);
                return str("操作成功");
            }
            case "order/deleteOrder":
                for (String id : p(q, "orderIds").split(",")) {
                    if (id.trim().isEmpty()) continue;
                    if ((o = find(orders, "orderId", id.trim())) == null) throw fail("订单不存在");
                    if (!"3".equals(s(o, "status")) && !"4".equals(s(o, "status"))) throw fail("只能删除已取消或已失效的订单");
                    l.add(o);
                }
                if (l.isEmpty()) throw fail("请选择要删除的订单");
                orders.removeAll(l);
                return str("已删除" + l.size() + "个订单");
            case "order/wxPayinfo.do": {
                o = order(q);
                if (!"0".equals(s(o, "status"))) throw fail("该订单不是待支付状态");
                return put(o.deepCopy(), "prepay_id", "wx" + System.currentTimeMillis() / 1000 + s(o, "orderId"));
            }
            case "order/wxpayNotify.do":
            case "order/alipayNotify.do":
                o = order(q);
                if (!"0".equals(s(o, "status"))) throw fail("该订单不是待支付状态");
                put(o, "status", "1", "paymentId", p.startsWith("order/wx") ? "0" : "1", "paymentTime", now());
                return o("id", s(o, "orderId"));
            // ---- links (status 0 awaiting the followed user, 1 confirmed, 2 refused) ----
            case "userLink/getUserLinkList.do": {
                String t = p(q, "type");
                user(q);
                for (int i = links.size() - 1; i >= 0; i--) {
                    JsonObject k = links.get(i);
                    boolean mine = uid.equals(s(k, "userId")), toMe = uid.equals(s(k, "followUserId")), ok = "1".equals(s(k, "status"));
                    // type 0: mine confirmed, 1: to me confirmed, 2: all mine (invitations), 3: to me awaiting
                    if ("0".equals(t) ? mine && ok : "1".equals(t) ? toMe && ok : "2".equals(t) ? mine : toMe && "0".equals(s(k, "status")))
                        l.add(hook(k, mine && !"1".equals(t) && !"3".equals(t)));
                }
                return page(l, q);
            }
            case "userLink/insertUserLink.do": {
                u = user(q);
                String ph = p(q, "phones");
                List<String> ids = new ArrayList<>();
                for (String m : ph.split("[,，\\s]+")) {
                    if (m.isEmpty()) continue;
                    JsonObject v = find(users, "userMobile", m);
                    if (v == null) throw fail("手机号" + m + "未注册");
                    if (v == u) throw fail("不能邀请自己");
                    for (JsonObject k : links)
                        if (uid.equals(s(k, "userId")) && s(v, "userId").equals(s(k, "followUserId")) && !"2".equals(s(k, "status"))) throw fail("已邀请过" + m);
                    if (!ids.contains(s(v, "userId"))) ids.add(s(v, "userId"));
                }
                if (ids.isEmpty()) throw fail("请输入手机号码");
                for (String id : ids) links.add(o("linkId", "" + ++seq, "userId", uid, "followUserId", id, "status", "0", "createTime", now()));
                return str("" + ids.size());
            }
            case "userLink/updateUserLink.do": {
                String st = p(q, "status");
                if ((o = find(links, "linkId", need(q, "linkId", "缺少链接"))) == null) throw fail("链接不存在");
                if (q.containsKey("userId") && !p(q, "userId").equals(s(o, "followUserId"))) throw fail("无权操作");
                if (!"0".equals(s(o, "status"))) throw fail("该链接已处理");
                if (!"1".equals(st) && !"2".equals(st)) throw fail("状态不正确");
                put(o, "status", st);
                return str("1".equals(st) ? "已确认" : "已拒绝");
            }
            case "userLink/getConfirmCount.do": {
                user(q);
                int c = 0;
                for (JsonObject k : links) if (uid.equals(s(k, "followUserId")) && "0".equals(s(k, "status"))) c++;
                return str("" + c);
            }
            case "userLink/getLinkList.do":
                user(q);
                for (JsonObject k : links) {
                    JsonObject v = !"1".equals(s(k, "status")) ? null : uid.equals(s(k, "userId")) ? find(users, "userId", s(k, "followUserId"))
                            : uid.equals(s(k, "followUserId")) ? find(users, "userId", s(k, "userId")) : null;
                    if (v != null && !s(v, "lat").isEmpty() && !s(v, "lng").isEmpty() && !l.contains(v)) l.add(v);
                }
                return arr(l);
            case "userLink/getUserlink.do": {
                String fid = p(q, "followUserId");
                JsonObject v = must(find(users, "userId", fid), "用户不存在");
                o = o("id", fid, "name", name(v), "phone", s(v, "userMobile"), "imageUrl", s(v, "userHeadImg"));
                o.addProperty("lat", d(s(v, "lat"), 0));
                o.addProperty("lng", d(s(v, "lng"), 0));
                return o;
            }
            default:
                throw new Fail("接口不存在", 404);
        }
    }

    // ---- entity helpers ----

    private JsonArray stores(Map<String, String> q) {
        String cls = p(q, "storeClass"), prov = p(q, "provinceId"), city = p(q, "cityId"), cn = trim(p(q, "cityName"));
        double lim = d(p(q, "distance"), 0);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject st : all("stores")) {
            st = store(st, q);
            if (!cls.isEmpty() && !cls.equals(s(st, "storeClass")) || !prov.isEmpty() && !prov.equals(s(st, "provinceId"))
                    || !city.isEmpty() && !city.equals(s(st, "cityId")) || !cn.isEmpty() && !"null".equals(cn) && !cn.equals(trim(s(st, "cityName")))
                    || lim > 0 && !(st.has("distance") && d(s(st, "distance"), 0) <= lim)) continue;
            l.add(st);
        }
        // isTop "0": by price (priStatus "1" ascending), "1": by distance (disStatus "1" ascending); else nearest first
        boolean byPrice = "0".equals(p(q, "isTop")), asc = "1".equals(p(q, byPrice ? "priStatus" : "disStatus"));
        Comparator<JsonObject> c = Comparator.comparingDouble(x -> byPrice ? d(s(x, "realPrice"), 0) : d(s(x, "distance"), 1e12));
        if (q.containsKey("isTop")) l.sort(asc ? c : c.reversed());
        else if (q.containsKey("lat")) l.sort(c);
        return q.containsKey("pageIndex") ? page(l, q) : arr(l);
    }

    private JsonObject store(JsonObject st, Map<String, String> q) {
        st = put(st.deepCopy(), "storeClassName", className(s(st, "storeClass")));
        double la = d(p(q, "lat"), Double.NaN), ln = d(p(q, "lng"), Double.NaN), r = Math.PI / 180, la2 = d(s(st, "lat"), 0), ln2 = d(s(st, "lng"), 0);
        double h = Math.pow(Math.sin((la2 - la) * r / 2), 2) + Math.cos(la * r) * Math.cos(la2 * r) * Math.pow(Math.sin((ln2 - ln) * r / 2), 2);
        return Double.isNaN(h) ? st : put(st, "distance", "" + Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))));
    }

    private String className(String id) { return s(find(all("classes"), "codeId", id), "codeName"); }

    private JsonObject car(String id) {
        JsonObject c = must(find(all("cars"), "carId", id), "车辆不存在");
        c = c.deepCopy();
        JsonArray imgs = new JsonArray(), info = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("images")) imgs.add(o("imagePath", s(e)));
        c.add("imageList", imgs);
        for (String[] g : CAR_INFO) {
            JsonArray rows = new JsonArray();
            for (int i = 1; i < g.length; i++) {
                String[] kv = g[i].split(":");
                if (!s(c, kv[0]).isEmpty()) rows.add(o("title", kv[1], "content", s(c, kv[0])));
            }
            JsonObject grp = o("type", g[0]);
            grp.add("mlist", rows);
            info.add(grp);
        }
        c.add("mlist", info);
        return c;
    }

    private JsonObject comment(JsonObject c) {
        JsonObject u = find(users, "userId", s(c, "userId"));
        return u == null ? c.deepCopy() : put(c.deepCopy(), "userNickName", s(u, "userNickName"), "userHeadImg", s(u, "userHeadImg"));
    }

    private JsonObject order(JsonObject u, String type, String amount) {
        String id = "" + ++seq, t = now();
        JsonObject o = o("orderId", id, "orderSn", "GN" + t.replaceAll("\\D", "") + id, "userId", s(u, "userId"),
                "addTime", "" + System.currentTimeMillis(), "addDate", t, "paymentId", "", "orderAmount", amount, "remark", "",
                "carId", "", "packageId", "", "storeId", "", "orderType", type, "status", "0", "storeName", "", "orderName", "", "paymentTime", "");
        orders.add(0, o);
        return o;
    }

    private JsonObject order(Map<String, String> q) {
        JsonObject o = must(find(orders, "orderId", need(q, "orderId", "缺少订单")), "订单不存在");
        return o;
    }

    /** A link as Hookentity; lat, lng and cardImg are those of the followed user (showFollow) or of the inviting one. */
    private JsonObject hook(JsonObject k, boolean showFollow) {
        JsonObject a = find(users, "userId", s(k, "userId")), b = find(users, "userId", s(k, "followUserId")), other = showFollow ? b : a;
        JsonObject h = put(k.deepCopy(), "userName", name(a), "userMobile", s(a, "userMobile"), "followUserName", name(b),
                "followUserMobile", s(b, "userMobile"), "lat", s(other, "lat"), "lng", s(other, "lng"));
        JsonObject ql = find(quals, "userId", s(other, "userId"));
        JsonArray cards = new JsonArray();
        for (int i = 1; ql != null && i <= 4; i++) cards.add(s(ql, "card" + i + "Img"));
        h.add("cardImg", cards);
        return h;
    }

    private static JsonObject must(JsonObject o, String msg) {
        if (o == null) throw fail(msg);
        return o;
    }

    private static String name(JsonObject u) { return s(u, "userName").isEmpty() ? s(u, "userNickName") : s(u, "userName"); }

    private JsonObject user(Map<String, String> q) {
        JsonObject u = must(find(users, "userId", p(q, "userId")), "用户不存在，请重新登录");
        return u;
    }

    /** Uses up the authCode sent to o's phone field for this type, or fails. */
    private void code(JsonObject o, String phoneKey, String type, Map<String, String> q) { if (SmsGateway.take(s(o, phoneKey), type, need(q, "authCode", "请输入验证码")) == null) throw fail("验证码错误"); }

    private String save(String prefix, byte[] b, String missing) {
        if (b == null) throw fail(missing);
        String name = prefix + "_" + ++seq + (b.length > 3 && b[1] == 'P' && b[2] == 'N' ? ".png" : ".jpg");
        files.put(name, b);
        return name;
    }

    private String record(String kind, Map<String, String> q) {
        Map<String, String> r = new TreeMap<>(q);
        r.put("id", "" + ++seq);
        r.put("createTime", now());
        records.computeIfAbsent(kind, k -> new ArrayList<>()).add(r);
        return r.get("id");
    }

    // ---- images: uploads by name; names in the catalogue (and users' QR codes) as generated solid PNGs ----

    private void image(HttpExchange ex, String name) throws IOException {
        byte[] b;
        boolean known;
        synchronized (this) {
            b = files.get(name);
            known = name.matches("[\\w.-]+\\.(png|jpg|apk)") && catText.contains("\"" + name + "\"") || find(users, "twobarcodePath", name) != null;
        }
        if (b == null && known) {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            // A catalogue .apk is answered with the bytes of its own name. Android's package
            // installer cannot parse that as a package.
            if (name.endsWith(".apk")) o.write(name.getBytes(StandardCharsets.UTF_8));
            else {
                BufferedImage im = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
                int[] px = new int[160 * 100];
                Arrays.fill(px, java.awt.Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.9f));
                im.setRGB(0, 0, 160, 100, px, 0, 160);
                javax.imageio.ImageIO.write(im, "png", o);
            }
            b = o.toByteArray();
        }
        if (b == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, name.endsWith(".apk") ? "application/vnd.android.package-archive" : b.length > 1 && b[1] == 'P' ? "image/png" : "image/jpeg", b);
    }

    /** Deep copy for the wire: image names under IMG_KEYS become URLs under this server's /img/. */
    private static JsonElement out(JsonElement e, String base) {
        JsonElement r = e.isJsonArray() ? new JsonArray() : e.isJsonObject() ? new JsonObject() : e;
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) ((JsonArray) r).add(out(x, base));
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
            JsonElement v = out(m.getValue(), base);
            if (IMG_KEYS.contains(m.getKey()) && v.isJsonPrimitive() && !v.getAsString().isEmpty() && !v.getAsString().contains("://"))
                v = new JsonPrimitive(base + v.getAsString());
            else if (IMG_KEYS.contains(m.getKey()) && v.isJsonArray()) {
                JsonArray a = new JsonArray();
                for (JsonElement x : v.getAsJsonArray()) a.add(base + s(x));
                v = a;
            }
            ((JsonObject) r).add(m.getKey(), v);
        }
        return r;
    }

    // ---- request parsing (query string, url-encoded form, multipart with files) and small helpers ----

    private static void parse(HttpExchange ex, Map<String, String> q, Map<String, byte[]> f) throws IOException {
        form(ex.getRequestURI().getRawQuery(), q);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int r; (r = in.read(buf)) > 0; ) bo.write(buf, 0, r);
        byte[] b = bo.toByteArray();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (ct.startsWith("multipart/") && m.find()) multipart(b, m.group(1), q, f);
        else if (b.length > 0) form(new String(b, StandardCharsets.UTF_8), q);
    }

    private static void form(String s, Map<String, String> q) throws IOException {
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> q, Map<String, byte[]> f) {
        byte[] x = new byte[body.length + 2], d = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        x[0] = '\r';
        x[1] = '\n';
        System.arraycopy(body, 0, x, 2, body.length);
        for (int i = find(x, d, 0); i >= 0; ) {
            int st = i + d.length, he = find(x, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), st), nx = he < 0 ? -1 : find(x, d, he + 4);
            if (nx < 0 || x[st] == '-' && x[st + 1] == '-') break;
            String h = new String(x, st, he - st, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h);
            byte[] v = Arrays.copyOfRange(x, he + 4, nx);
            if (name.find()) {
                if (h.contains("filename=")) f.put(name.group(1), v);
                else q.put(name.group(1), new String(v, StandardCharsets.UTF_8));
            }
            i = nx;
        }
    }

    private static int find(byte[] a, byte[] p, int from) {
        outer:
        for (int i = from; i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }

    private List<JsonObject> copy(String k) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : all(k)) l.add(o.deepCopy());
        return l;
    }

    private List<JsonObject> all(String k) {
        List<JsonObject> l = new ArrayList<>();
        if (cat.has(k)) for (JsonElement e : cat.getAsJsonArray(k)) l.add(e.getAsJsonObject());
        return l;
    }

    private static JsonObject find(List<JsonObject> l, String k, String v) {
        for (JsonObject o : l) if (s(o, k).equals(v)) return o;
        return null;
    }

    /** pageIndex is 1-based; pageSize defaults to 10. */
    private static JsonArray page(List<JsonObject> l, Map<String, String> q) {
        int size = Math.max(0, q.containsKey("pageSize") ? n(p(q, "pageSize")) : 10), from = (Math.max(1, n(p(q, "pageIndex"))) - 1) * size;
        return arr(l.subList(Math.min(from, l.size()), Math.min(from + size, l.size())));
    }

    private static JsonArray arr(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }

    private static JsonObject o(String... kv) { return put(new JsonObject(), kv); }

    private static JsonObject put(JsonObject o, String... kv) {
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static String s(JsonObject o, String k) { return o == null ? "" : s(o.get(k)); }

    private static String s(JsonElement e) { return e == null || !e.isJsonPrimitive() ? "" : e.getAsString(); }

    private static String p(Map<String, String> q, String k) { return q.containsKey(k) ? q.get(k).trim() : ""; }

    private static String need(Map<String, String> q, String k, String msg) {
        if (p(q, k).isEmpty()) throw fail(msg);
        return p(q, k);
    }

    private static String trim(String city) { return city.replaceAll("市$", ""); }

    private static double d(String v, double def) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static int n(String v) { return (int) d(v, 0); }

    private static JsonPrimitive str(String s) { return new JsonPrimitive(s); }

    private static Fail fail(String msg) { return new Fail(msg, 200); }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date());
    }
}
