// Stand-in REST backend for tests and local runs (not shipped with the app): in-memory data and work.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

/**
 * In-memory data and work of the stand-in backend (see {@link StubServer}): users and sessions,
 * products and pledges, orders and payment, reviews, feeds, posts, comments, messages,
 * notifications, tickets, coupons, points, balance and settings. Each public-facing method answers
 * one route and returns the reply body; the JSON keys are the field names of the app's models.
 * Conventions of the backend kept here: flags are "0" for yes, timestamps are in seconds, amounts
 * are "¥0.00" strings. Seed data comes from stubserver/seed.json; the RSA private key that
 * decrypts passwords from server/rsa_private_key.txt (both on the classpath, or under stubs/).
 */
public class StubStore {

    /** A failed call: HTTP status, error code and message (business failures answer HTTP 200). */
    public static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int http;
        final int code;

        Fail(int http, int code, String message) {
            super(message);
            this.http = http;
            this.code = code;
        }
    }

    static Fail fail(String message) {
        return new Fail(200, 1, message);
    }

    static Fail unauthorized() {
        return new Fail(401, 401, "请先登录");
    }

    static Fail notFound() {
        return new Fail(404, 404, "没有找到");
    }

    // ---------------------------------------------------------------- entities

    /** A stored record with its numeric id. */
    public static class Entity {
        int id;
    }

    public static class User extends Entity {
        String name, avatar, mobile, email = "", password, gender_value = "", province = "", city = "", intro = "",
                remark = "", vip = "1", identity_tags = "", custom_service = "1", invite_code, detail_status = "100";
        String notify_type = "0", notify_type_shake = "0", checkin_day = "";
        int score;
        double balance;
        boolean mobile_verified, invite_redeemed;
        long created_at, login_at, pwd_changed_at;
        Map<String, String> detail;
        List<String> detail_tags;
        List<Account> accounts = new ArrayList<>();
        Map<String, Long> seen = new HashMap<>();
    }

    static class Account {
        String provider, usid, name, icon, account_id;
    }

    static class Product extends Entity {
        int owner_id, category_id;
        String name, poster, summary, status_name, about_head = "", about_body = "", price = "", discount_price = "",
                deduction = "1", coupon = "1", discount_id = "", discount_event = "1", service_title = "",
                services_img = "", services_img_size = "";
        double target_amount, coupon_amount;
        int start_in_days, end_in_days;
        long created_at, start_time_timestamp, target_time_timestamp;
        List<String> tags = new ArrayList<>(), services_collection = new ArrayList<>();
        List<List<String>> posters_collection = new ArrayList<>();
        List<Map<String, String>> info = new ArrayList<>();
        Set<Integer> likes = new LinkedHashSet<>();
    }

    static class Pledge extends Entity {
        int project_id, quantity, quantity_limit;
        double amount, shipping_fee;
        String content = "", shipping_days = "", shipping_content = "", pledge_photos = "", image_size = "";
    }

    static class Category {
        int id, rank;
        String name;
    }

    static class Slide {
        String slide_type, pid = "", user_id = "", post_id = "", topic_id = "", subject_id = "", link = "", poster;
    }

    static class Topic {
        int id;
        String subject, description, poster_url, banner_url, channel, topic_type, bg_hexcode, fg_hexcode;
        List<Group> data = new ArrayList<>();
    }

    static class Group {
        String title;
        List<GroupItem> projects = new ArrayList<>();
    }

    static class GroupItem {
        int project_id;
        String desc = "";
    }

    static class Post extends Entity {
        int project_id, user_id, sticky, highlighted, picked, recommended, created_in_days;
        String title;
        List<Map<String, String>> content = new ArrayList<>();
        long created_at, commented_at;
        Set<Integer> likes = new LinkedHashSet<>();
    }

    static class Comment {
        int id, user_id, target_id, reply_id, reply_user_id;
        String target, content;
        List<Integer> photos = new ArrayList<>();
        long created_at;
    }

    static class Review extends Entity {
        int project_id, user_id;
        float score, score_1, score_2, score_3;
        String content;
        List<Integer> photos = new ArrayList<>();
        Set<Integer> likes = new LinkedHashSet<>();
        long created_at, updated_at;
    }

    static class Feed extends Entity {
        int user_id, target_id;
        String target_type, content = "";
        List<Integer> photos = new ArrayList<>();
        Set<Integer> likes = new LinkedHashSet<>();
        long created_at;
    }

    static class Message {
        int id, sender_id, recipient_id;
        String message;
        Integer photo;
        boolean read;
        Set<Integer> deleted_for = new LinkedHashSet<>();
        long created_at;
    }

    static class Notice {
        int id, user_id;
        String todo;
        boolean visited;
        long created_at;
    }

    static class Order {
        int id, user_id, project_id, pledge_id, deduction_points;
        Integer coupon_id;
        double amount, actual_amount, coupon_amount;
        boolean checked_out;
        String status = "unpaid", pay_type = "", comment = "", address_name = "", address_phone = "", province = "",
                city = "", county = "", street = "", postalcode = "", express_name = "", express_no = "";
        long created_at, paid_at, shipped_at, received_at, closed_at;
    }

    static class Address {
        int id, user_id;
        String name, phone, province, city, county, street, postalcode;
    }

    static class Coupon {
        int id, user_id, project_id;
        double amount;
        long expired_at;
        boolean used;
    }

    static class PointEntry {
        int id, user_id, score;
        String summary;
        long created_at;
    }

    static class Txn {
        int id, user_id;
        String title;
        double amount;
        boolean income;
        long created_at;
    }

    static class Ticket {
        int id, user_id;
        Integer order_id, project_id;
        String tag, content, service_type, url, status = "submitted";
        List<Integer> photos = new ArrayList<>();
        List<Reply> replies = new ArrayList<>();
        long created_at, updated_at;
    }

    static class Reply {
        int user_id;
        String user_typee, content;
        List<Integer> photos = new ArrayList<>();
        long created_at;
    }

    /** A stored upload (or a placeholder image for a seed path). */
    public static class Attachment {
        int id, user_id;
        String type, target_id, content_type, image_size;
        byte[] data;
    }

    /** Shape of seed.json. */
    static class Seed {
        List<User> users = new ArrayList<>();
        List<int[]> follows = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
        List<Product> projects = new ArrayList<>();
        List<Pledge> pledges = new ArrayList<>();
        List<Topic> topics = new ArrayList<>();
        List<Slide> top = new ArrayList<>();
        List<Post> posts = new ArrayList<>();
    }

    // ---------------------------------------------------------------- state

    static final Gson GSON = new Gson();
    static final int INVITE_POINT = 100;
    static final int CHECKIN_POINT = 5;
    static final int SHARE_POINT = 2;
    /** Points per yuan when points pay part of an order. */
    static final int POINTS_PER_YUAN = 100;

    final String base;
    final List<User> users;
    final List<Category> categories;
    final List<Product> projects;
    final List<Pledge> pledges;
    final List<Topic> topics;
    final List<Slide> top;
    final List<Post> posts;
    final List<Comment> comments = new ArrayList<>();
    final List<Review> reviews = new ArrayList<>();
    final List<Feed> feeds = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<Address> addresses = new ArrayList<>();
    final List<Coupon> coupons = new ArrayList<>();
    final List<PointEntry> pointEntries = new ArrayList<>();
    final List<Txn> txns = new ArrayList<>();
    final List<Ticket> tickets = new ArrayList<>();
    final Map<Integer, Attachment> attachments = new HashMap<>();
    final Map<String, Attachment> seedFiles = new HashMap<>();
    /** follower id → ids of the users followed, in follow order. */
    final Map<Integer, Set<Integer>> following = new HashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Account> pendingAccounts = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private PrivateKey privateKey;
    private int nextId = 10000;

    public StubStore(String base) {
        this.base = base;
        Seed seed = GSON.fromJson(readText("stubserver/seed.json"), Seed.class);
        long now = now();
        users = seed.users;
        for (User u : users) {
            u.created_at = now - 86400L * 90;
            u.pwd_changed_at = u.created_at;
            u.login_at = now;
        }
        for (int[] f : seed.follows) {
            followingOf(f[0]).add(f[1]);
        }
        categories = seed.categories;
        projects = seed.projects;
        for (Product p : projects) {
            p.start_time_timestamp = now + 86400L * p.start_in_days;
            p.target_time_timestamp = now + 86400L * p.end_in_days;
            p.created_at = p.start_time_timestamp;
        }
        pledges = seed.pledges;
        topics = seed.topics;
        top = seed.top;
        posts = seed.posts;
        for (Post p : posts) {
            p.created_at = now + 86400L * p.created_in_days;
            p.commented_at = p.created_at;
        }
    }

    // ---------------------------------------------------------------- helpers

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private int newId() {
        return nextId++;
    }

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            j.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return j;
    }

    interface View<T> {
        JsonElement of(T t);
    }

    static <T> JsonArray arr(List<T> list, View<T> view) {
        JsonArray a = new JsonArray();
        for (T t : list) {
            a.add(view.of(t));
        }
        return a;
    }

    /** One page of the list: "page" from 1, "limit" or the route's own page size. */
    static <T> List<T> page(List<T> all, StubServer.Req r, int defaultLimit) {
        int page = Math.max(1, r.i("page", 1));
        int limit = r.i("limit", defaultLimit);
        if (limit <= 0) {
            limit = defaultLimit;
        }
        int from = (page - 1) * limit;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    static String yuan(double v) {
        return "¥" + plain(v);
    }

    static String plain(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static double parseMoney(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Double.parseDouble(s.replace("¥", "").replace("￥", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String date(long seconds) {
        return seconds <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    /** Absolute URL for a stored path ("/files/..."), other values unchanged. */
    String url(String path) {
        return path == null ? "" : path.startsWith("/") ? base + path : path;
    }

    static Integer parseId(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static List<Integer> idList(String s) {
        List<Integer> ids = new ArrayList<>();
        if (s != null) {
            for (String part : s.split(",")) {
                Integer id = parseId(part);
                if (id != null) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    static String required(StubServer.Req r, String key, String label) {
        String v = r.p(key);
        if (v == null || v.trim().isEmpty()) {
            throw fail("请填写" + label);
        }
        return v.trim();
    }

    static <T> List<T> newestFirst(List<T> list, final Comparator<T> byTime) {
        List<T> copy = new ArrayList<>(list);
        Collections.sort(copy, Collections.reverseOrder(byTime));
        return copy;
    }

    private static String readText(String resource) {
        try {
            InputStream in = StubStore.class.getClassLoader().getResourceAsStream(resource);
            if (in == null) {
                File f = new File("stubs/" + resource);
                in = Files.newInputStream(f.toPath());
            }
            StringBuilder sb = new StringBuilder();
            InputStreamReader reader = new InputStreamReader(in, StubServer.UTF_8);
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) > 0) {
                sb.append(buf, 0, n);
            }
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException("stubserver: cannot read " + resource, e);
        }
    }

    // ---------------------------------------------------------------- lookups

    User me(StubServer.Req r) {
        if (r.user == null) {
            throw unauthorized();
        }
        return r.user;
    }

    /** The record of the list with that id, or null (also for a null id). */
    static <T extends Entity> T byId(List<T> list, Integer id) {
        if (id != null) {
            for (T t : list) {
                if (t.id == id) {
                    return t;
                }
            }
        }
        return null;
    }

    User userById(Integer id) {
        return byId(users, id);
    }

    User userOrFail(String id) {
        User u = userById(parseId(id));
        if (u == null) {
            throw fail("用户不存在");
        }
        return u;
    }

    User userByMobile(String mobile) {
        for (User u : users) {
            if (mobile != null && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    Product productById(Integer id) {
        return byId(projects, id);
    }

    Product productOrFail(String id) {
        Product p = productById(parseId(id));
        if (p == null) {
            throw fail("项目不存在");
        }
        return p;
    }

    Pledge pledgeById(Integer id) {
        return byId(pledges, id);
    }

    Review reviewById(Integer id) {
        return byId(reviews, id);
    }

    Feed feedById(Integer id) {
        return byId(feeds, id);
    }

    Post postById(Integer id) {
        return byId(posts, id);
    }

    Order myOrder(User me, String id) {
        Integer oid = parseId(id);
        for (Order o : orders) {
            if (oid != null && o.id == oid && o.user_id == me.id) {
                return o;
            }
        }
        throw fail("订单不存在");
    }

    Set<Integer> followingOf(int uid) {
        Set<Integer> set = following.get(uid);
        if (set == null) {
            set = new LinkedHashSet<>();
            following.put(uid, set);
        }
        return set;
    }

    List<Integer> followersOf(int uid) {
        List<Integer> ids = new ArrayList<>();
        for (Map.Entry<Integer, Set<Integer>> e : following.entrySet()) {
            if (e.getValue().contains(uid)) {
                ids.add(e.getKey());
            }
        }
        return ids;
    }

    /** "0" not following, "1" following, "2" following each other. */
    String followStatus(User me, int other) {
        if (me == null || !followingOf(me.id).contains(other)) {
            return "0";
        }
        return followingOf(other).contains(me.id) ? "2" : "1";
    }

    static boolean paid(Order o) {
        return o.status.equals("preparing") || o.status.equals("shipped") || o.status.equals("received");
    }

    /** Projects visible to the app: everything but projects still being written or checked. */
    static boolean online(Product p) {
        return !p.status_name.equals("submitted") && !p.status_name.equals("editing");
    }

    void notice(int userId, String todo) {
        Notice n = new Notice();
        n.id = newId();
        n.user_id = userId;
        n.todo = todo;
        n.created_at = now();
        notices.add(n);
    }

    void points(User u, int score, String summary) {
        u.score += score;
        PointEntry p = new PointEntry();
        p.id = newId();
        p.user_id = u.id;
        p.score = score;
        p.summary = summary;
        p.created_at = now();
        pointEntries.add(p);
    }

    void txn(User u, String title, double amount, boolean income) {
        u.balance += income ? amount : -amount;
        Txn t = new Txn();
        t.id = newId();
        t.user_id = u.id;
        t.title = title;
        t.amount = amount;
        t.income = income;
        t.created_at = now();
        txns.add(t);
    }

    // ---------------------------------------------------------------- sessions, SMS, passwords

    /** The user of an "Authorization: Bearer <token>" header, or null (no header, Basic, unknown token). */
    User userByAuthorization(String header) {
        if (header == null || !header.startsWith("Bearer ")) {
            return null;
        }
        return userById(sessions.get(header.substring("Bearer ".length()).trim()));
    }

    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    private void sendSms(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw fail("请输入正确的手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        // The code is only printed to standard output and kept for smsCode; no text message
        // reaches the number, unlike an SMS verification service, which delivers the code to the
        // phone.
        System.out.println("stubserver: SMS code for " + mobile + ": " + code);
    }

    private void checkSms(String mobile, String code) {
        if (mobile == null || code == null || !code.equals(smsCodes.get(mobile))) {
            throw fail("验证码错误");
        }
        smsCodes.remove(mobile);
    }

    /** Decrypts a password field (Base64 of RSA/ECB/PKCS1Padding under the app's public key). */
    String decrypt(String cipherText) {
        if (cipherText == null) {
            return null;
        }
        try {
            if (privateKey == null) {
                String[] lines = readText("server/rsa_private_key.txt").split("\n");
                String key = "";
                for (String line : lines) {
                    line = line.trim();
                    if (!line.startsWith("#") && !line.startsWith("-----")) {
                        key += line;
                    }
                }
                privateKey = KeyFactory.getInstance("RSA")
                        .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key)));
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(cipherText));
            return new String(plain, StubServer.UTF_8);
        } catch (Exception e) {
            System.out.println("stubserver: cannot decrypt a password field: " + e);
            return null;
        }
    }

    private JsonObject login(User u, String provider) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, u.id);
        u.login_at = now();
        return o("user", loginUser(u), "provider", provider == null ? "ralvino" : provider,
                "access_token", token, "refresh_token", Long.toHexString(random.nextLong()), "scopes", "all",
                "is_bind", "0", "user_exist", "1", "account_id", "");
    }

    private void checkNewPassword(String password) {
        if (password == null || password.length() < 6) {
            throw fail("密码至少6位");
        }
    }

    private User newUser(String mobile, String name, String password) {
        User u = new User();
        u.id = newId();
        u.mobile = mobile;
        u.name = name == null || name.trim().isEmpty() ? "用户" + mobile.substring(mobile.length() - 4) : name.trim();
        u.password = password;
        u.avatar = "/files/seed/avatar0.png";
        u.mobile_verified = true;
        u.invite_code = "INV" + u.id;
        u.created_at = now();
        u.pwd_changed_at = u.created_at;
        users.add(u);
        return u;
    }

    private void applyInvite(User u, String inviteCode) {
        if (inviteCode == null) {
            return;
        }
        for (User inviter : users) {
            if (inviteCode.equalsIgnoreCase(inviter.invite_code) && inviter.id != u.id) {
                points(inviter, INVITE_POINT, "邀请好友" + u.name);
                points(u, INVITE_POINT, "接受好友邀请");
                u.invite_redeemed = true;
                return;
            }
        }
        throw fail("邀请码无效");
    }

    JsonObject signIn(StubServer.Req r) {
        String email = r.p("email");
        User u = null;
        for (User c : users) {
            if (email != null ? email.equalsIgnoreCase(c.email) : r.p("mobile") != null && r.p("mobile").equals(c.mobile)) {
                u = c;
            }
        }
        String password = decrypt(r.p("password"));
        if (u == null || u.password == null || !u.password.equals(password)) {
            throw fail("账号或密码错误");
        }
        return login(u, r.p("provider"));
    }

    /** PUT sessions: without sms_token sends the code; with it sets the new password and signs in. */
    JsonObject resetPassword(StubServer.Req r) {
        String mobile = r.p("mobile");
        User u = userByMobile(mobile);
        if (u == null) {
            throw fail("该手机号未注册");
        }
        if (r.p("sms_token") == null) {
            sendSms(mobile);
            return o("info", "验证码已发送");
        }
        String password = decrypt(r.p("password"));
        checkNewPassword(password);
        checkSms(mobile, r.p("sms_token"));
        u.password = password;
        u.pwd_changed_at = now();
        sessions.values().removeAll(Collections.singleton(u.id));
        return login(u, null);
    }

    /** POST users: without sms_token sends the code; with it registers and signs in. */
    JsonObject signUp(StubServer.Req r) {
        String mobile = r.p("mobile");
        if (userByMobile(mobile) != null) {
            throw fail("该手机号已注册");
        }
        if (r.p("sms_token") == null) {
            sendSms(mobile);
            return o("info", "验证码已发送");
        }
        String password = decrypt(r.p("password"));
        checkNewPassword(password);
        checkSms(mobile, r.p("sms_token"));
        User u = newUser(mobile, r.p("name"), password);
        if (r.p("invite_code") != null) {
            try {
                applyInvite(u, r.p("invite_code"));
            } catch (Fail ignored) {
                // an unknown invite code does not stop the sign-up
            }
        }
        return login(u, null);
    }

    private User userByAccount(String provider, String usid) {
        for (User u : users) {
            for (Account a : u.accounts) {
                if (a.provider.equals(provider) && a.usid.equals(usid)) {
                    return u;
                }
            }
        }
        return null;
    }

    private Account socialAccount(StubServer.Req r) {
        Account a = new Account();
        a.provider = required(r, "provider", "provider");
        a.usid = required(r, "usid", "usid");
        a.name = r.p("username") == null ? "" : r.p("username");
        a.icon = r.p("icon");
        return a;
    }

    /** POST users/bind, by step: verify_account, bind_mobile (code request or bind), verify_password. */
    JsonObject bind(StubServer.Req r) {
        String step = r.p("step");
        if ("verify_account".equals(step)) {
            Account a = socialAccount(r);
            User u = userByAccount(a.provider, a.usid);
            if (u != null) {
                return login(u, a.provider);
            }
            a.account_id = String.valueOf(newId());
            pendingAccounts.put(a.account_id, a);
            return o("is_bind", "1", "account_id", a.account_id, "provider", a.provider);
        }
        String mobile = r.p("mobile");
        if ("bind_mobile".equals(step) && r.p("sms_token") == null) {
            sendSms(mobile);
            return o("info", "验证码已发送");
        }
        Account a = pendingAccounts.get(r.p("account_id"));
        if (a == null) {
            throw fail("绑定已失效，请重新登录");
        }
        if ("bind_mobile".equals(step)) {
            checkSms(mobile, r.p("sms_token"));
            User u = userByMobile(mobile);
            if (u != null) {
                // the number has an account: the app asks for its password (step verify_password)
                smsCodes.remove(mobile);
                return o("user_exist", "0", "account_id", a.account_id, "provider", a.provider);
            }
            u = newUser(mobile, a.name, null);
            if (a.icon != null) {
                u.avatar = a.icon;
            }
            if (r.p("invite_code") != null) {
                try {
                    applyInvite(u, r.p("invite_code"));
                } catch (Fail ignored) {
                    // an unknown invite code does not stop the sign-up
                }
            }
            u.accounts.add(a);
            pendingAccounts.remove(a.account_id);
            return login(u, a.provider);
        }
        if ("verify_password".equals(step)) {
            User u = userByMobile(mobile);
            String password = decrypt(r.p("password"));
            if (u == null || u.password == null || !u.password.equals(password)) {
                throw fail("账号或密码错误");
            }
            u.accounts.add(a);
            pendingAccounts.remove(a.account_id);
            return login(u, a.provider);
        }
        throw fail("未知的绑定步骤");
    }

    /** POST users/connect: links a social account to the signed-in user. */
    JsonObject connect(StubServer.Req r) {
        User me = me(r);
        Account a = socialAccount(r);
        User owner = userByAccount(a.provider, a.usid);
        if (owner != null && owner.id != me.id) {
            throw fail("该账号已绑定其他用户");
        }
        for (Iterator<Account> it = me.accounts.iterator(); it.hasNext(); ) {
            if (it.next().provider.equals(a.provider)) {
                it.remove();
            }
        }
        me.accounts.add(a);
        return o("info", "绑定成功");
    }

    /** POST tokens/mobile: sends a code, or with sms_token verifies it (and the signed-in user's number). */
    JsonObject mobileToken(StubServer.Req r) {
        String mobile = r.p("mobile");
        if (r.p("sms_token") == null) {
            sendSms(mobile);
            return o("info", "验证码已发送");
        }
        checkSms(mobile, r.p("sms_token"));
        if (r.user != null) {
            User other = userByMobile(mobile);
            if (other != null && other.id != r.user.id) {
                throw fail("该手机号已被其他账号使用");
            }
            r.user.mobile = mobile;
            r.user.mobile_verified = true;
        }
        return o("info", "验证成功");
    }

    JsonObject accountSettings(StubServer.Req r) {
        User me = me(r);
        JsonArray accounts = arr(me.accounts, new View<Account>() {
            public JsonElement of(Account a) {
                return o("provider", a.provider, "name", a.name);
            }
        });
        return o("user", o("email", me.email, "mobile", me.mobile == null ? "" : me.mobile, "accounts", accounts));
    }

    JsonObject verifyPassword(StubServer.Req r) {
        User me = me(r);
        if (me.password == null || !me.password.equals(decrypt(r.p("password")))) {
            throw fail("密码错误");
        }
        return o("info", "验证成功");
    }

    JsonObject changePassword(StubServer.Req r) {
        User me = me(r);
        if (me.password != null && !me.password.equals(decrypt(r.p("old_password")))) {
            throw fail("原密码错误");
        }
        String password = decrypt(r.p("new_password"));
        checkNewPassword(password);
        me.password = password;
        me.pwd_changed_at = now();
        sessions.values().removeAll(Collections.singleton(me.id));
        return o("info", "密码已修改，请重新登录");
    }

    JsonObject bindEmail(StubServer.Req r) {
        User me = me(r);
        String email = required(r, "email", "邮箱");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw fail("邮箱格式不正确");
        }
        for (User u : users) {
            if (u.id != me.id && email.equalsIgnoreCase(u.email)) {
                throw fail("该邮箱已被使用");
            }
        }
        me.email = email;
        return o("info", "邮箱已绑定");
    }

    JsonObject disconnect(StubServer.Req r) {
        User me = me(r);
        String provider = required(r, "provider", "provider");
        boolean removed = false;
        for (Iterator<Account> it = me.accounts.iterator(); it.hasNext(); ) {
            if (it.next().provider.equals(provider)) {
                it.remove();
                removed = true;
            }
        }
        if (!removed) {
            throw fail("未绑定该账号");
        }
        return o("info", "已解除绑定");
    }

    // ---------------------------------------------------------------- users

    static String location(User u) {
        return (u.province + " " + u.city).trim();
    }

    static String genderName(String value) {
        return "1".equals(value) ? "男" : "0".equals(value) ? "女" : "2".equals(value) ? "保密" : "";
    }

    /** The user object of a sign-in reply. */
    JsonObject loginUser(User u) {
        return o("id", u.id, "name", u.name, "avatar", url(u.avatar), "mobile", u.mobile == null ? "" : u.mobile,
                "email", u.email, "login_at", u.login_at, "pwd_changed_at", u.pwd_changed_at,
                "custom_service", u.custom_service, "identity_tags", u.identity_tags, "location", location(u),
                "vip", u.vip, "created_at", date(u.created_at));
    }

    List<Product> likedProjects(int uid) {
        List<Product> list = new ArrayList<>();
        for (Product p : projects) {
            if (p.likes.contains(uid) && online(p)) {
                list.add(p);
            }
        }
        return list;
    }

    List<Product> backedProjects(int uid) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Order o : newestFirst(orders, BY_ORDER_TIME)) {
            if (o.user_id == uid && paid(o)) {
                ids.add(o.project_id);
            }
        }
        List<Product> list = new ArrayList<>();
        for (Integer id : ids) {
            list.add(productById(id));
        }
        return list;
    }

    List<Product> createdProjects(int uid) {
        List<Product> list = new ArrayList<>();
        for (Product p : projects) {
            if (p.owner_id == uid) {
                list.add(p);
            }
        }
        return list;
    }

    /** UserModel: profile, counters, follow status of the caller; money and contacts only for oneself. */
    JsonObject userView(User u, User me) {
        int reviewsCount = 0, postsCount = 0, feedsCount = 0;
        for (Review v : reviews) {
            reviewsCount += v.user_id == u.id ? 1 : 0;
        }
        for (Post p : posts) {
            postsCount += p.user_id == u.id ? 1 : 0;
        }
        for (Feed f : feeds) {
            feedsCount += f.user_id == u.id ? 1 : 0;
        }
        int liked = likedProjects(u.id).size(), backed = backedProjects(u.id).size(), created = createdProjects(u.id).size();
        JsonObject j = loginUser(u);
        j.remove("mobile");
        j.remove("email");
        j.remove("login_at");
        j.remove("pwd_changed_at");
        JsonObject more = o("checkin", day(now()).equals(u.checkin_day) ? "0" : "1", "score", String.valueOf(u.score),
                "remark", u.remark, "intro", u.intro, "gender", genderName(u.gender_value), "gender_value", u.gender_value,
                "province", u.province, "city", u.city, "liked_projects_count", liked, "liked_count", liked,
                "backed_projects_count", backed, "backed_count", backed, "initiated_projects_count", created,
                "initiated_count", created, "operated_projects_count", created, "reviews_count", reviewsCount,
                "posts_count", postsCount, "feeds_count", feedsCount, "followers_count", followersOf(u.id).size(),
                "followed_users_count", followingOf(u.id).size(), "follow_status", followStatus(me, u.id),
                "detail_status", u.detail_status);
        for (Map.Entry<String, JsonElement> e : more.entrySet()) {
            j.add(e.getKey(), e.getValue());
        }
        if (me != null && me.id == u.id) {
            j.addProperty("mobile", u.mobile == null ? "" : u.mobile);
            j.addProperty("email", u.email);
            j.addProperty("balance_amount", plain(u.balance));
            j.addProperty("login_at", u.login_at);
            j.addProperty("pwd_changed_at", u.pwd_changed_at);
        }
        return j;
    }

    JsonObject user(StubServer.Req r, String id) {
        return o("user", userView(userOrFail(id), r.user));
    }

    /** GET users/{id}/follow: toggles following. */
    JsonObject follow(StubServer.Req r, String id) {
        User me = me(r);
        User other = userOrFail(id);
        if (other.id == me.id) {
            throw fail("不能关注自己");
        }
        Set<Integer> mine = followingOf(me.id);
        if (!mine.remove(other.id)) {
            mine.add(other.id);
            notice(other.id, me.name + " 关注了你");
        }
        return o("follow_status", followStatus(me, other.id));
    }

    /** FollowerListModel for users/{id}/followed, users/{id}/followers and users/vip (达人, by identity tag). */
    JsonObject userList(StubServer.Req r, String which) {
        List<User> list = new ArrayList<>();
        if (which.equals("vip")) {
            String keyword = r.p("keywords");
            for (User u : users) {
                if (u.vip.equals("0") && (keyword == null || u.identity_tags.contains(keyword))) {
                    list.add(u);
                }
            }
        } else {
            User u = userOrFail(r.arg(0));
            List<Integer> ids = which.equals("followed") ? new ArrayList<>(followingOf(u.id)) : followersOf(u.id);
            Collections.reverse(ids);
            for (Integer id : ids) {
                list.add(userById(id));
            }
            if (which.equals("followers") && r.user != null && r.user.id == u.id) {
                r.user.seen.put("followers", now());
            }
        }
        final User me = r.user;
        return o("users", arr(page(list, r, 10), new View<User>() {
            public JsonElement of(User u) {
                return userView(u, me);
            }
        }));
    }

    JsonObject recommendedUsers(StubServer.Req r) {
        final User me = r.user;
        List<User> list = new ArrayList<>();
        for (User u : users) {
            if ((me == null || (u.id != me.id && !followingOf(me.id).contains(u.id))) && !u.custom_service.equals("0")) {
                list.add(u);
            }
        }
        Collections.sort(list, new Comparator<User>() {
            public int compare(User a, User b) {
                return a.vip.compareTo(b.vip);
            }
        });
        return o("recommended_users", arr(list, new View<User>() {
            public JsonElement of(User u) {
                return userView(u, me);
            }
        }));
    }

    JsonObject batchFollow(StubServer.Req r) {
        User me = me(r);
        for (Integer id : idList(r.p("ids"))) {
            User other = userById(id);
            if (other != null && other.id != me.id && followingOf(me.id).add(other.id)) {
                notice(other.id, me.name + " 关注了你");
            }
        }
        return o("info", "关注成功");
    }

    // ---------------------------------------------------------------- projects

    double raised(Product p) {
        double sum = 0;
        for (Order o : orders) {
            sum += o.project_id == p.id && paid(o) ? o.amount : 0;
        }
        return sum;
    }

    int backers(Product p) {
        int n = 0;
        for (Order o : orders) {
            n += o.project_id == p.id && paid(o) ? 1 : 0;
        }
        return n;
    }

    float[] scores(Product p) {
        float[] s = new float[4];
        int n = 0;
        for (Review v : reviews) {
            if (v.project_id == p.id) {
                s[0] += v.score;
                s[1] += v.score_1;
                s[2] += v.score_2;
                s[3] += v.score_3;
                n++;
            }
        }
        for (int i = 0; i < 4 && n > 0; i++) {
            s[i] = Math.round(s[i] * 10 / n) / 10f;
        }
        return s;
    }

    int reviewCount(Product p) {
        int n = 0;
        for (Review v : reviews) {
            n += v.project_id == p.id ? 1 : 0;
        }
        return n;
    }

    static String stageName(Product p) {
        switch (p.status_name) {
            case "order":
                return "online";
            case "preview":
                return "preparing";
            case "closed":
                return "closed";
            default:
                return "running";
        }
    }

    /** ProductModel, the list item. */
    JsonObject productItem(Product p, User me) {
        User owner = userById(p.owner_id);
        double raised = raised(p);
        int progress = p.target_amount > 0 ? (int) (raised * 100 / p.target_amount) : 0;
        int difference = p.discount_price.isEmpty() ? 0 : (int) (parseMoney(p.price) - parseMoney(p.discount_price));
        return o("id", p.id, "name", p.name, "poster", url(p.poster), "summary", p.summary,
                "reviews_count", reviewCount(p), "project_likes_count", p.likes.size(), "likes_count", p.likes.size(),
                "no_price", p.price.isEmpty() ? "0" : "1", "price", p.price, "discount_price", p.discount_price,
                "price_difference", difference, "score", scores(p)[0], "status_name", p.status_name,
                "stage_name", stageName(p), "is_like", me != null && p.likes.contains(me.id) ? "0" : "1",
                "project_completed_at_timestamp", p.status_name.equals("closed") ? p.target_time_timestamp : 0,
                "target_time_timestamp", p.target_time_timestamp, "target_time", date(p.target_time_timestamp),
                "start_time_timestamp", p.start_time_timestamp, "project_backers_count", String.valueOf(backers(p)),
                "project_owner", owner.name, "project_owner_id", String.valueOf(owner.id),
                "project_owner_avatar", url(owner.avatar), "project_owner_location", location(owner),
                "project_owner_vip", owner.vip, "project_progress", progress, "project_amount", yuan(raised),
                "username", owner.name, "owner", owner.name, "deduction", p.deduction, "coupon", p.coupon,
                "category_id", String.valueOf(p.category_id));
    }

    /** ProductDetailsModel: the list item's fields and the page's. */
    JsonObject productDetails(Product p, User me) {
        JsonObject j = productItem(p, me);
        float[] s = scores(p);
        int postCount = 0, orderCount = 0;
        for (Post post : posts) {
            postCount += post.project_id == p.id ? 1 : 0;
        }
        for (Order o : orders) {
            orderCount += o.project_id == p.id && paid(o) ? 1 : 0;
        }
        List<List<String>> posters = new ArrayList<>();
        for (List<String> group : p.posters_collection) {
            List<String> urls = new ArrayList<>();
            for (String path : group) {
                urls.add(url(path));
            }
            posters.add(urls);
        }
        JsonObject more = o("about_head", p.about_head, "about_body", p.about_body,
                "project_info", base + "/pages/projects/" + p.id, "project_target_amount", yuan(p.target_amount),
                "services_collection", p.services_collection, "posters_collection", posters,
                "service_title", p.service_title, "services_img", url(p.services_img),
                "services_img_size", p.services_img_size, "tags", p.tags, "discount_id", p.discount_id,
                "discount_event", p.discount_event, "score_1", s[1], "score_2", s[2], "score_3", s[3],
                "topics", postCount, "orders", orderCount, "follow_status", followStatus(me, p.owner_id));
        for (Map.Entry<String, JsonElement> e : more.entrySet()) {
            j.add(e.getKey(), e.getValue());
        }
        return j;
    }

    int soldOf(Pledge pl, Integer userId) {
        int n = 0;
        for (Order o : orders) {
            n += o.pledge_id == pl.id && paid(o) && (userId == null || o.user_id == userId) ? 1 : 0;
        }
        return n;
    }

    JsonObject pledgeView(Pledge pl) {
        return o("id", String.valueOf(pl.id), "amount", yuan(pl.amount), "content", pl.content,
                "pledge_photos", pl.pledge_photos.isEmpty() ? "" : url(pl.pledge_photos),
                "quantity", String.valueOf(pl.quantity), "remaining_quantity", String.valueOf(Math.max(0, pl.quantity - soldOf(pl, null))),
                "orders", soldOf(pl, null), "quantity_limit", String.valueOf(pl.quantity_limit),
                "shipping_fee", pl.shipping_fee > 0 ? yuan(pl.shipping_fee) : "免运费", "shipping_days", pl.shipping_days,
                "shipping_content", pl.shipping_content, "deduction", productById(pl.project_id).deduction,
                "expand", 0, "image_size", pl.image_size);
    }

    List<Product> listedProjects(StubServer.Req r) {
        List<Product> list = new ArrayList<>();
        Integer category = parseId(r.p("category"));
        String attribute = r.p("attribute");
        for (Product p : projects) {
            if (!online(p) || (category != null && p.category_id != category)) {
                continue;
            }
            if ("soon_starts".equals(attribute) && !p.status_name.equals("preview")
                    || "end_soon".equals(attribute) && !p.status_name.equals("running")
                    || "online".equals(attribute) && p.status_name.equals("closed")
                    || "deduction".equals(attribute) && !p.deduction.equals("0")) {
                continue;
            }
            list.add(p);
        }
        Comparator<Product> order = new Comparator<Product>() {
            public int compare(Product a, Product b) {
                return Long.compare(b.created_at, a.created_at);
            }
        };
        if (attribute == null || "popular".equals(attribute)) {
            order = new Comparator<Product>() {
                public int compare(Product a, Product b) {
                    return b.likes.size() - a.likes.size();
                }
            };
        } else if ("end_soon".equals(attribute)) {
            order = new Comparator<Product>() {
                public int compare(Product a, Product b) {
                    return Long.compare(a.target_time_timestamp, b.target_time_timestamp);
                }
            };
        } else if ("soon_starts".equals(attribute)) {
            order = new Comparator<Product>() {
                public int compare(Product a, Product b) {
                    return Long.compare(a.start_time_timestamp, b.start_time_timestamp);
                }
            };
        } else if ("most_funded".equals(attribute)) {
            order = new Comparator<Product>() {
                public int compare(Product a, Product b) {
                    return Double.compare(raised(b), raised(a));
                }
            };
        }
        Collections.sort(list, order);
        return list;
    }

    JsonArray productItems(List<Product> list, final User me) {
        return arr(list, new View<Product>() {
            public JsonElement of(Product p) {
                return productItem(p, me);
            }
        });
    }

    /**
     * GET projects: the mall page (banner, topics, default topic) and the filtered, paged project list;
     * tab "liked": the signed-in user's liked projects.
     */
    JsonObject projects(StubServer.Req r) {
        List<Product> all = "liked".equals(r.p("tab")) ? likedProjects(me(r).id) : listedProjects(r);
        List<Topic> main = new ArrayList<>(), shop = new ArrayList<>();
        for (Topic t : topics) {
            (t.channel.equals("mobile_main") ? main : shop).add(t);
        }
        JsonObject j = o("current_user", o("liked_project_ids", likedIds(r.user)), "top", slides(),
                "projects", productItems(page(all, r, 20), r.user), "topics", topicViews(shop),
                "topics_main", topicViews(main), "projects_total_results", all.size(),
                "posts_total_results", posts.size(), "users_total_results", users.size());
        if (!topics.isEmpty()) {
            j.add("default_topic", topicGroup(topics.get(0), r.user));
        }
        return j;
    }

    List<String> likedIds(User me) {
        List<String> ids = new ArrayList<>();
        for (Product p : projects) {
            if (me != null && p.likes.contains(me.id)) {
                ids.add(String.valueOf(p.id));
            }
        }
        return ids;
    }

    JsonArray slides() {
        return arr(top, new View<Slide>() {
            public JsonElement of(Slide s) {
                return o("slide_type", s.slide_type, "pid", s.pid, "user_id", s.user_id, "post_id", s.post_id,
                        "topic_id", s.topic_id, "subject_id", s.subject_id, "link", s.link, "poster", url(s.poster));
            }
        });
    }

    JsonObject userProjects(StubServer.Req r, String uid, String which) {
        User u = userOrFail(uid);
        List<Product> list = which.equals("liked") ? likedProjects(u.id)
                : which.equals("backed") ? backedProjects(u.id) : createdProjects(u.id);
        return o("current_user", o("liked_project_ids", likedIds(r.user)), "top", new JsonArray(),
                "projects", productItems(page(list, r, 20), r.user));
    }

    /** GET projects/{id}: details, owner, latest posts, pledges; "100051" when not online. */
    JsonObject project(StubServer.Req r, String id) {
        Product p = productById(parseId(id));
        if (p == null || !online(p)) {
            return o("status", "100051", "info", "产品未上线");
        }
        User owner = userById(p.owner_id);
        List<Post> latest = new ArrayList<>();
        for (Post post : newestFirst(posts, BY_POST_TIME)) {
            if (post.project_id == p.id && latest.size() < 3) {
                latest.add(post);
            }
        }
        List<Pledge> list = new ArrayList<>();
        for (Pledge pl : pledges) {
            if (pl.project_id == p.id) {
                list.add(pl);
            }
        }
        final User me = r.user;
        return o("project", productDetails(p, me),
                "operated_user", o("id", String.valueOf(owner.id), "avatar", url(owner.avatar), "vip", owner.vip, "name", owner.name),
                "posts", arr(latest, new View<Post>() {
                    public JsonElement of(Post post) {
                        return postView(post, me);
                    }
                }),
                "pledges", arr(list, new View<Pledge>() {
                    public JsonElement of(Pledge pl) {
                        return pledgeView(pl);
                    }
                }));
    }

    JsonObject projectInfo(StubServer.Req r, String id) {
        Product p = productOrFail(id);
        return o("project", o("id", p.id, "name", p.name, "info", contentBlocks(p.info)));
    }

    JsonArray contentBlocks(List<Map<String, String>> blocks) {
        JsonArray a = new JsonArray();
        for (Map<String, String> b : blocks) {
            JsonObject j = GSON.toJsonTree(b).getAsJsonObject();
            if (j.has("url")) {
                j.addProperty("url", url(b.get("url")));
            }
            a.add(j);
        }
        return a;
    }

    /** GET projects/{id}/like: toggles the caller's like (a liked project also shows in the feeds). */
    JsonObject likeProject(StubServer.Req r, String id) {
        User me = me(r);
        Product p = productOrFail(id);
        if (p.likes.remove(me.id)) {
            for (Iterator<Feed> it = feeds.iterator(); it.hasNext(); ) {
                Feed f = it.next();
                if (f.user_id == me.id && f.target_type.equals("project_favorite") && f.target_id == p.id) {
                    it.remove();
                }
            }
        } else {
            p.likes.add(me.id);
            Feed f = newFeedOf(me, "project_favorite", p.id);
            f.content = "关注了项目 " + p.name;
        }
        return o("is_like", p.likes.contains(me.id) ? "0" : "1", "likes_count", p.likes.size());
    }

    JsonObject projectFollowers(StubServer.Req r, String id) {
        Product p = productOrFail(id);
        List<Integer> ids = new ArrayList<>(p.likes);
        Collections.reverse(ids);
        return o("project", productDetails(p, r.user), "favorites", arr(page(ids, r, 20), new View<Integer>() {
            public JsonElement of(Integer uid) {
                User u = userById(uid);
                return o("user_id", String.valueOf(u.id), "user_name", u.name, "user_avatar", url(u.avatar),
                        "vip", u.vip, "user_vip", u.vip);
            }
        }));
    }

    JsonObject categories(StubServer.Req r) {
        int total = 0;
        for (Product p : projects) {
            total += online(p) ? 1 : 0;
        }
        return o("project_categories", arr(categories, new View<Category>() {
            public JsonElement of(Category c) {
                return o("id", String.valueOf(c.id), "name", c.name, "rank", c.rank, "attribute", "");
            }
        }), "projects_total_results", String.valueOf(total), "posts_total_results", String.valueOf(posts.size()),
                "users_total_results", String.valueOf(users.size()));
    }

    JsonObject topicView(Topic t) {
        return o("id", String.valueOf(t.id), "subject", t.subject, "description", t.description,
                "poster_url", url(t.poster_url), "banner_url", url(t.banner_url), "channel", t.channel,
                "topic_type", t.topic_type, "bg_hexcode", t.bg_hexcode, "fg_hexcode", t.fg_hexcode);
    }

    JsonArray topicViews(List<Topic> list) {
        return arr(list, new View<Topic>() {
            public JsonElement of(Topic t) {
                return topicView(t);
            }
        });
    }

    /** SubjectGroupModel: the topic and its titled groups of projects. */
    JsonObject topicGroup(Topic t, final User me) {
        return o("topic", topicView(t), "data", arr(t.data, new View<Group>() {
            public JsonElement of(Group g) {
                JsonArray items = new JsonArray();
                for (GroupItem item : g.projects) {
                    Product p = productById(item.project_id);
                    if (p != null && online(p)) {
                        items.add(o("desc", item.desc, "project", productItem(p, me)));
                    }
                }
                return o("title", g.title, "projects", items);
            }
        }));
    }

    /** GET topics/{id}: without page the grouped form, with page the paged project list. */
    JsonObject topic(StubServer.Req r, String id) {
        Topic t = null;
        for (Topic c : topics) {
            if (String.valueOf(c.id).equals(id)) {
                t = c;
            }
        }
        if (t == null) {
            throw fail("专题不存在");
        }
        if (r.p("page") == null) {
            return topicGroup(t, r.user);
        }
        List<Product> list = new ArrayList<>();
        for (Group g : t.data) {
            for (GroupItem item : g.projects) {
                Product p = productById(item.project_id);
                if (p != null && online(p) && !list.contains(p)) {
                    list.add(p);
                }
            }
        }
        return o("topic", topicView(t), "projects", productItems(page(list, r, 10), r.user));
    }

    /**
     * GET search: without q and t the category grid; with t the projects, posts or users found
     * (an empty q, which the app sends for an empty keyword, finds them all).
     */
    JsonObject search(StubServer.Req r) {
        String q = r.p("q");
        if (q == null && r.p("t") == null) {
            return categories(r);
        }
        String needle = q == null ? "" : q.toLowerCase();
        List<Product> foundProjects = new ArrayList<>();
        for (Product p : projects) {
            if (online(p) && (p.name + " " + p.summary).toLowerCase().contains(needle)) {
                foundProjects.add(p);
            }
        }
        List<Post> foundPosts = new ArrayList<>();
        for (Post p : newestFirst(posts, BY_POST_TIME)) {
            if ((p.title + " " + text(p.content)).toLowerCase().contains(needle)) {
                foundPosts.add(p);
            }
        }
        List<User> foundUsers = new ArrayList<>();
        for (User u : users) {
            if ((u.name + " " + u.identity_tags).toLowerCase().contains(needle)) {
                foundUsers.add(u);
            }
        }
        final User me = r.user;
        JsonObject j = o("projects_total_results", foundProjects.size(), "posts_total_results", foundPosts.size(),
                "users_total_results", foundUsers.size());
        String t = r.p("t") == null ? "projects" : r.p("t");
        if (t.equals("posts")) {
            j.add("posts", arr(page(foundPosts, r, 10), new View<Post>() {
                public JsonElement of(Post p) {
                    return o("id", p.id, "title", p.title, "summary", text(p.content), "created_at", date(p.created_at),
                            "target_id", p.project_id);
                }
            }));
        } else if (t.equals("users")) {
            j.add("users", arr(page(foundUsers, r, 10), new View<User>() {
                public JsonElement of(User u) {
                    return userView(u, me);
                }
            }));
        } else {
            j.add("projects", productItems(page(foundProjects, r, 10), me));
        }
        return j;
    }

    // ---------------------------------------------------------------- orders and payment

    static final Comparator<Order> BY_ORDER_TIME = new Comparator<Order>() {
        public int compare(Order a, Order b) {
            return a.created_at != b.created_at ? Long.compare(a.created_at, b.created_at) : a.id - b.id;
        }
    };

    /** Why the caller may not buy the pledge now: a status ("0" when allowed) and its text. */
    String[] orderCheck(User me, Pledge pl) {
        Product p = pl == null ? null : productById(pl.project_id);
        if (p == null || !online(p)) {
            return new String[]{"100051", "项目未上线"};
        }
        if (p.status_name.equals("preview") || p.start_time_timestamp > now()) {
            return new String[]{"100041", "还未开放筹资"};
        }
        if (p.status_name.equals("closed") || p.target_time_timestamp < now() || soldOf(pl, null) >= pl.quantity) {
            return new String[]{"100050", "已售罄"};
        }
        if (pl.quantity_limit > 0 && soldOf(pl, me.id) >= pl.quantity_limit) {
            return new String[]{"100052", "每人限购" + pl.quantity_limit + "份"};
        }
        return new String[]{"0", ""};
    }

    Pledge pledgeOrFail(StubServer.Req r) {
        Pledge pl = pledgeById(parseId(r.p("pledge_id")));
        if (pl == null) {
            throw fail("回报不存在");
        }
        return pl;
    }

    JsonObject canOrder(StubServer.Req r) {
        String[] check = orderCheck(me(r), pledgeOrFail(r));
        return o("status", check[0], "info", check[1]);
    }

    /** POST orders: the unpaid order of the pledge (the caller's open one, or a new one). */
    JsonObject newOrder(StubServer.Req r) {
        User me = me(r);
        Pledge pl = pledgeOrFail(r);
        String[] check = orderCheck(me, pl);
        if (!check[0].equals("0")) {
            return o("status", check[0], "info", check[1]);
        }
        Order order = null;
        for (Order o : orders) {
            if (o.user_id == me.id && o.pledge_id == pl.id && o.status.equals("unpaid")) {
                order = o;
            }
        }
        if (order == null) {
            order = new Order();
            order.id = newId();
            order.user_id = me.id;
            order.project_id = pl.project_id;
            order.pledge_id = pl.id;
            order.amount = pl.amount + pl.shipping_fee;
            order.actual_amount = order.amount;
            order.created_at = now();
            orders.add(order);
        }
        return o("order", payOrder(me, order));
    }

    Coupon bestCoupon(User me, int projectId) {
        Coupon best = null;
        for (Coupon c : coupons) {
            if (c.user_id == me.id && c.project_id == projectId && !c.used && c.expired_at > now()
                    && (best == null || c.amount > best.amount)) {
                best = c;
            }
        }
        return best;
    }

    /** Points the caller may spend on the order: at most a tenth of its amount. */
    int usablePoints(User me, Order order) {
        Product p = productById(order.project_id);
        if (!p.deduction.equals("0")) {
            return 0;
        }
        return Math.min(me.score, (int) (order.amount * POINTS_PER_YUAN / 10));
    }

    /** PayOrderModel: what the confirm page shows before checkout. */
    JsonObject payOrder(User me, Order order) {
        Product p = productById(order.project_id);
        Pledge pl = pledgeById(order.pledge_id);
        List<Address> mine = myAddresses(me);
        Coupon coupon = bestCoupon(me, order.project_id);
        int points = usablePoints(me, order);
        return o("id", String.valueOf(order.id), "project_name", p.name, "amount", yuan(order.amount),
                "content", pl.content, "default_address_id", mine.isEmpty() ? "" : String.valueOf(mine.get(0).id),
                "addresses", addressViews(mine), "coupon_id", coupon == null ? "" : String.valueOf(coupon.id),
                "coupon_amount", coupon == null ? "" : yuan(coupon.amount),
                "deduction", points > 0 ? String.valueOf(points) : "",
                "deduction_desc", points > 0 ? "可用" + points + "积分抵扣" + yuan((double) points / POINTS_PER_YUAN) : "");
    }

    JsonObject confirmOrder(StubServer.Req r, String id) {
        User me = me(r);
        Order order = myOrder(me, id);
        if (!order.status.equals("unpaid")) {
            throw fail("订单已支付或已关闭");
        }
        return o("order", payOrder(me, order));
    }

    /** POST orders/{id}/checkout: fixes address, comment, coupon and points; answers what is left to pay. */
    JsonObject checkout(StubServer.Req r, String id) {
        User me = me(r);
        Order order = myOrder(me, id);
        if (!order.status.equals("unpaid")) {
            throw fail("订单已支付或已关闭");
        }
        Address address = null;
        Integer addressId = parseId(r.p("address_id"));
        for (Address a : myAddresses(me)) {
            if (addressId != null && a.id == addressId) {
                address = a;
            }
        }
        if (address == null) {
            throw fail("请填写收货地址");
        }
        copyAddress(order, address.name, address.phone, address.province, address.city, address.county, address.street,
                address.postalcode);
        order.comment = r.p("comment") == null ? "" : r.p("comment");
        order.coupon_id = null;
        order.coupon_amount = 0;
        Integer couponId = parseId(r.p("coupon"));
        if (couponId != null) {
            for (Coupon c : coupons) {
                if (c.id == couponId && c.user_id == me.id && c.project_id == order.project_id && !c.used && c.expired_at > now()) {
                    order.coupon_id = c.id;
                    order.coupon_amount = Math.min(c.amount, order.amount);
                }
            }
            if (order.coupon_id == null) {
                throw fail("优惠券不可用");
            }
        }
        int points = r.i("deduction", 0);
        if (points < 0 || points > usablePoints(me, order)) {
            throw fail("积分不足");
        }
        order.deduction_points = points;
        order.actual_amount = Math.max(0, order.amount - order.coupon_amount - (double) points / POINTS_PER_YUAN);
        order.actual_amount = Math.round(order.actual_amount * 100) / 100.0;
        order.checked_out = true;
        return o("free_transaction", order.actual_amount == 0 ? "0" : "1", "balance_amount", plain(me.balance),
                "order", o("id", String.valueOf(order.id), "actual_amount", yuan(order.actual_amount),
                        "risk", "请在30分钟内完成支付，超时订单将自动关闭"));
    }

    private static void copyAddress(Order o, String name, String phone, String province, String city, String county,
                                    String street, String postalcode) {
        o.address_name = name;
        o.address_phone = phone;
        o.province = province;
        o.city = city;
        o.county = county == null ? "" : county;
        o.street = street;
        o.postalcode = postalcode == null ? "" : postalcode;
    }

    /** Marks the order paid: spends coupon and points, moves it to preparing. */
    void markPaid(User me, Order order, String payType) {
        if (order.coupon_id != null) {
            for (Coupon c : coupons) {
                if (c.id == order.coupon_id) {
                    c.used = true;
                }
            }
        }
        if (order.deduction_points > 0) {
            points(me, -order.deduction_points, "订单" + order.id + "积分抵扣");
        }
        order.pay_type = payType;
        order.status = "preparing";
        order.paid_at = now();
        notice(me.id, "订单" + order.id + "已支付，等待发货");
    }

    Order payableOrder(User me, StubServer.Req r) {
        Order order = myOrder(me, r.p("order_id"));
        if (!order.status.equals("unpaid")) {
            throw fail("订单已支付或已关闭");
        }
        Pledge pl = pledgeById(order.pledge_id);
        String[] check = orderCheck(me, pl);
        if (!check[0].equals("0")) {
            throw fail(check[1]);
        }
        return order;
    }

    /**
     * POST transactions/order: with balance "0" and enough balance the order is paid from it.
     * Otherwise the answer carries the gateway's payment data, and the order stays unpaid (no
     * gateway confirms a payment here).
     */
    JsonObject pay(StubServer.Req r) {
        User me = me(r);
        Order order = payableOrder(me, r);
        String gateway = r.p("gateway") == null ? "MDALIPAY" : r.p("gateway");
        if ("0".equals(r.p("balance")) && me.balance >= order.actual_amount) {
            txn(me, "支持项目：" + productById(order.project_id).name, order.actual_amount, false);
            markPaid(me, order, "balance");
            return o("pay_type", "balance", "message", "支付成功");
        }
        String trade = "stub-" + order.id + "-" + now();
        JsonObject j = o("pay_type", gateway.toLowerCase(), "message", "等待支付");
        if (gateway.equals("WXPAY")) {
            // WeChat Pay's app payment takes the merchant's own app id and merchant id, a prepay
            // id issued by WeChat for the order, and a signature computed over these fields. In
            // this stub they are fixed strings, a locally made trade string and the sign "stub".
            j.add("wxpay", o("appid", "stub-app", "partnerid", "stub-partner", "prepayid", trade,
                    "package_value", "Sign=WXPay", "noncestr", Long.toHexString(random.nextLong()),
                    "timestamp", String.valueOf(now()), "sign", "stub"));
        } else if (gateway.equals("MDUNIONPAY")) {
            // UnionPay's mobile payment takes a transaction number (tn) issued by UnionPay's
            // server for the order. Here the tn is the locally made trade string.
            j.addProperty("mdunionpay_tn", trade);
        } else {
            // Alipay's mobile order string also carries the partner, the subject, a notify URL and
            // a signature with its type. This stub's string holds only the trade number and the
            // fee, and is unsigned.
            j.addProperty("sign_string", "out_trade_no=\"" + trade + "\"&total_fee=\"" + plain(order.actual_amount) + "\"");
        }
        return j;
    }

    /** POST transactions/free: pays an order whose checkout left nothing to pay. */
    JsonObject payFree(StubServer.Req r) {
        User me = me(r);
        Order order = payableOrder(me, r);
        if (order.actual_amount > 0) {
            throw fail("订单需要支付" + yuan(order.actual_amount));
        }
        markPaid(me, order, "free");
        return o("info", "支付成功");
    }

    static String statusDesc(String status) {
        switch (status) {
            case "unpaid":
                return "待付款";
            case "preparing":
                return "已付款，等待发货";
            case "shipped":
                return "已发货";
            case "received":
                return "已收货";
            case "refunded":
                return "已退款";
            default:
                return "已取消";
        }
    }

    Ticket openTicketOf(Order order) {
        for (Ticket t : tickets) {
            if (t.order_id != null && t.order_id == order.id && !t.status.equals("completed") && !t.status.equals("cancelled")) {
                return t;
            }
        }
        return null;
    }

    static JsonObject op(String op, String name, String tag, String ticketId, String popup) {
        return o("op", op, "name", name, "tag", tag, "ticket_id", ticketId, "popup", popup);
    }

    /** The actions the order's state allows. */
    JsonArray orderOps(Order order) {
        JsonArray ops = new JsonArray();
        Ticket open = openTicketOf(order);
        switch (order.status) {
            case "unpaid":
                ops.add(op("pay", "去付款", "", "", ""));
                ops.add(op("cancel_order", "取消支持", "", "", "确认取消支持?"));
                break;
            case "preparing":
                ops.add(op("edit_address", "修改收货地址", "", "", ""));
                if (open == null) {
                    ops.add(op("support", "申请退款", "申请退款", "", ""));
                }
                break;
            case "shipped":
                ops.add(op("receive_order", "确认收货", "", "", "确认已收到货物?"));
                if (open == null) {
                    ops.add(op("exchange", "申请换货", "申请换货", "", ""));
                }
                break;
            case "received":
                ops.add(op("review", "评价", "", "", ""));
                ops.add(op("delete_order", "删除订单", "", "", "确认删除订单?"));
                break;
            case "refunded":
                ops.add(op("refunded", "已退款", "", "", ""));
                ops.add(op("delete_order", "删除订单", "", "", "确认删除订单?"));
                break;
            default:
                ops.add(op("delete_order", "删除订单", "", "", "确认删除订单?"));
        }
        if (open != null) {
            ops.add(op("progress", "查看进度", open.tag == null ? "售后进度" : open.tag, String.valueOf(open.id), ""));
        }
        return ops;
    }

    /** OrderModel: the order page. */
    JsonObject orderView(Order order) {
        Product p = productById(order.project_id);
        Pledge pl = pledgeById(order.pledge_id);
        JsonArray timeline = new JsonArray();
        timeline.add(o("name", "下单", "date", date(order.created_at)));
        timeline.add(o("name", "付款", "date", date(order.paid_at)));
        timeline.add(o("name", "发货", "date", date(order.shipped_at)));
        timeline.add(o("name", "收货", "date", date(order.received_at)));
        String full = (order.province + " " + order.city + " " + order.county + " " + order.street).trim();
        return o("id", String.valueOf(order.id), "project_id", String.valueOf(p.id), "project_name", p.name,
                "project_poster", url(p.poster), "poster", url(p.poster), "pledge_content", pl.content,
                "amount", yuan(order.amount), "actual_amount", yuan(order.actual_amount),
                "deduction", order.deduction_points > 0 ? String.valueOf(order.deduction_points) : "",
                "discount", order.coupon_amount > 0 ? yuan(order.coupon_amount) : "",
                "coupon_amount", order.coupon_amount > 0 ? yuan(order.coupon_amount) : "",
                "status_name", order.status, "status_desc", statusDesc(order.status), "status_op", orderOps(order),
                "timeline", timeline, "full_address", full, "address_name", order.address_name,
                "address_phone", order.address_phone, "province", order.province, "city", order.city,
                "county", order.county, "street", order.street, "postalcode", order.postalcode, "comment", order.comment,
                "express_name", order.express_name, "express_no", order.express_no,
                "express_url", order.express_no.isEmpty() ? "" : base + "/pages/express/" + order.id,
                "shipping_days", pl.shipping_days, "shipping_content", pl.shipping_content,
                "created_at", date(order.created_at), "ship_date_timestamp", order.shipped_at > 0 ? order.shipped_at
                        : Math.max(order.paid_at, order.created_at) + 86400L * (parseId(pl.shipping_days) == null ? 0 : parseId(pl.shipping_days)));
    }

    JsonObject orders(StubServer.Req r) {
        User me = me(r);
        String status = r.p("status");
        List<Order> list = new ArrayList<>();
        for (Order o : newestFirst(orders, BY_ORDER_TIME)) {
            if (o.user_id == me.id && (status == null || status.equals("all") || status.equals(o.status))) {
                list.add(o);
            }
        }
        return o("orders", arr(page(list, r, 10), new View<Order>() {
            public JsonElement of(Order order) {
                return orderView(order);
            }
        }));
    }

    JsonObject order(StubServer.Req r, String id) {
        return o("order", orderView(myOrder(me(r), id)));
    }

    /** PUT orders/{id}: the shipping address and comment, until the order ships. */
    JsonObject orderAddress(StubServer.Req r, String id) {
        Order order = myOrder(me(r), id);
        if (!order.status.equals("unpaid") && !order.status.equals("preparing")) {
            throw fail("订单已发货，不能修改地址");
        }
        copyAddress(order, required(r, "address_name", "收货人"), required(r, "address_phone", "手机号"),
                required(r, "province", "省份"), required(r, "city", "城市"), r.p("county"),
                required(r, "street", "详细地址"), r.p("postalcode"));
        if (r.p("comment") != null) {
            order.comment = r.p("comment");
        }
        return o("info", "地址已保存");
    }

    /** The seller ships a paid order. */
    void shipOrder(String id, String expressName, String expressNo) {
        for (Order o : orders) {
            if (String.valueOf(o.id).equals(id) && o.status.equals("preparing")) {
                o.status = "shipped";
                o.shipped_at = now();
                o.express_name = expressName;
                o.express_no = expressNo;
                notice(o.user_id, "订单" + o.id + "已发货");
                return;
            }
        }
        throw fail("订单不能发货");
    }

    void publishCopies(String id, int count) {
        Product p = productOrFail(id);
        for (int i = 0; i < count; i++) {
            Product copy = GSON.fromJson(GSON.toJson(p), Product.class);
            copy.id = newId();
            projects.add(copy);
        }
    }

    /** receive / cancel / refund / delete of one of the caller's orders. */
    JsonObject orderOp(StubServer.Req r, String id, String op) {
        User me = me(r);
        Order order = myOrder(me, id);
        if (op.equals("receive")) {
            if (!order.status.equals("shipped") && !order.status.equals("preparing")) {
                throw fail("订单不能确认收货");
            }
            order.status = "received";
            order.received_at = now();
            return o("info", "已确认收货");
        }
        if (op.equals("cancel")) {
            if (!order.status.equals("unpaid")) {
                throw fail("订单不能取消");
            }
            order.status = "cancelled";
            order.closed_at = now();
            return o("info", "已取消");
        }
        if (op.equals("refund")) {
            Ticket request = openTicketOf(order);
            if (!paid(order) || request == null || !"support".equals(request.service_type)) {
                throw fail("请先提交退款申请");
            }
            order.status = "refunded";
            order.closed_at = now();
            if (order.actual_amount > 0) {
                txn(me, "订单" + order.id + "退款", order.actual_amount, true);
            }
            if (order.deduction_points > 0) {
                points(me, order.deduction_points, "订单" + order.id + "退款返还积分");
            }
            request.status = "completed";
            request.updated_at = now();
            notice(me.id, "订单" + order.id + "已退款" + yuan(order.actual_amount) + "到余额");
            return o("info", "退款成功，金额已退回余额");
        }
        if (paid(order) && !order.status.equals("received")) {
            throw fail("订单进行中，不能删除");
        }
        orders.remove(order);
        return o("info", "已删除");
    }

    JsonObject transactions(StubServer.Req r) {
        User me = me(r);
        List<Txn> list = new ArrayList<>();
        for (int i = txns.size() - 1; i >= 0; i--) {
            if (txns.get(i).user_id == me.id) {
                list.add(txns.get(i));
            }
        }
        return o("credits", arr(page(list, r, 15), new View<Txn>() {
            public JsonElement of(Txn t) {
                return o("title", t.title, "amount", yuan(t.amount), "income_and_exp", t.income ? "收入" : "支出",
                        "accepted_at_timestramp", t.created_at);
            }
        }));
    }

    // ---------------------------------------------------------------- addresses, coupons, points

    List<Address> myAddresses(User me) {
        List<Address> list = new ArrayList<>();
        for (int i = addresses.size() - 1; i >= 0; i--) {
            if (addresses.get(i).user_id == me.id) {
                list.add(addresses.get(i));
            }
        }
        return list;
    }

    JsonArray addressViews(List<Address> list) {
        return arr(list, new View<Address>() {
            public JsonElement of(Address a) {
                return o("id", String.valueOf(a.id), "name", a.name, "phone", a.phone, "province", a.province,
                        "city", a.city, "county", a.county, "street", a.street, "postalcode", a.postalcode);
            }
        });
    }

    JsonObject addresses(StubServer.Req r) {
        return o("addresses", addressViews(myAddresses(me(r))));
    }

    JsonObject saveAddress(StubServer.Req r, String id) {
        User me = me(r);
        Address a = null;
        if (id == null) {
            a = new Address();
            a.id = newId();
            a.user_id = me.id;
        } else {
            for (Address c : myAddresses(me)) {
                if (String.valueOf(c.id).equals(id)) {
                    a = c;
                }
            }
            if (a == null) {
                throw fail("地址不存在");
            }
        }
        String phone = required(r, "phone", "手机号");
        if (!phone.matches("1\\d{10}")) {
            throw fail("请输入正确的手机号");
        }
        a.name = required(r, "name", "收货人");
        a.phone = phone;
        a.province = required(r, "province", "省份");
        a.city = required(r, "city", "城市");
        a.county = r.p("county") == null ? "" : r.p("county");
        a.street = required(r, "street", "详细地址");
        a.postalcode = r.p("postalcode") == null ? "" : r.p("postalcode");
        if (id == null) {
            addresses.add(a);
        }
        return o("info", "地址已保存", "address_id", String.valueOf(a.id));
    }

    JsonObject deleteAddress(StubServer.Req r, String id) {
        User me = me(r);
        for (Address a : myAddresses(me)) {
            if (String.valueOf(a.id).equals(id)) {
                addresses.remove(a);
                return o("info", "已删除");
            }
        }
        throw fail("地址不存在");
    }

    Coupon giveCoupon(User me, Product p) {
        for (Coupon c : coupons) {
            if (c.user_id == me.id && c.project_id == p.id) {
                return null;
            }
        }
        Coupon c = new Coupon();
        c.id = newId();
        c.user_id = me.id;
        c.project_id = p.id;
        c.amount = p.coupon_amount;
        c.expired_at = now() + 86400L * 30;
        coupons.add(c);
        return c;
    }

    /** GET coupons/new: a project's discount code gives its coupon to a caller with a verified number. */
    JsonObject discountCode(StubServer.Req r) {
        User me = me(r);
        String code = r.p("discount_id");
        for (Product p : projects) {
            if (code != null && code.equalsIgnoreCase(p.discount_id) && p.discount_event.equals("0")) {
                if (!me.mobile_verified) {
                    return o("project_id", String.valueOf(p.id), "user_verified", "1", "message", "请先验证手机号");
                }
                Coupon c = giveCoupon(me, p);
                return o("project_id", String.valueOf(p.id), "user_verified", "0",
                        "message", c == null ? "你已领取过该优惠券" : "已领取" + yuan(c.amount) + "优惠券");
            }
        }
        throw fail("优惠码无效");
    }

    /** POST coupons: the coupon of the current coupon event; status "1" when already taken. */
    JsonObject takeCoupon(StubServer.Req r) {
        User me = me(r);
        for (Product p : projects) {
            if (p.coupon.equals("0") && online(p) && p.coupon_amount > 0) {
                Coupon c = giveCoupon(me, p);
                if (c == null) {
                    return o("status", "1", "project_id", String.valueOf(p.id), "amount", yuan(p.coupon_amount), "time", "");
                }
                return o("status", "0", "project_id", String.valueOf(p.id), "amount", yuan(c.amount), "time", day(c.expired_at));
            }
        }
        throw fail("暂无可领取的优惠券");
    }

    /** GET coupons: status "" available, "connected" used, "expired". */
    JsonObject coupons(StubServer.Req r) {
        User me = me(r);
        String status = r.p("status");
        List<Coupon> list = new ArrayList<>();
        for (int i = coupons.size() - 1; i >= 0; i--) {
            Coupon c = coupons.get(i);
            if (c.user_id == me.id && (status == null ? "available" : status).equals(couponStatus(c))) {
                list.add(c);
            }
        }
        return o("coupons", arr(page(list, r, 10), new View<Coupon>() {
            public JsonElement of(Coupon c) {
                Product p = productById(c.project_id);
                return o("id", String.valueOf(c.id), "amount", yuan(c.amount), "project_id", String.valueOf(p.id),
                        "project_name", p.name, "project_poster", url(p.poster), "status_name", couponStatus(c),
                        "expired_at", day(c.expired_at), "expired_at_timestamp", c.expired_at);
            }
        }));
    }

    static String couponStatus(Coupon c) {
        return c.used ? "connected" : c.expired_at <= now() ? "expired" : "available";
    }

    JsonObject points(StubServer.Req r) {
        User me = me(r);
        List<PointEntry> list = new ArrayList<>();
        for (int i = pointEntries.size() - 1; i >= 0; i--) {
            if (pointEntries.get(i).user_id == me.id) {
                list.add(pointEntries.get(i));
            }
        }
        return o("score", String.valueOf(me.score), "exchange_invite", me.invite_redeemed ? 1 : 0,
                "points", arr(page(list, r, 10), new View<PointEntry>() {
                    public JsonElement of(PointEntry p) {
                        return o("summary", p.summary, "score", (p.score > 0 ? "+" : "") + p.score,
                                "created_at", date(p.created_at));
                    }
                }));
    }

    /** POST points/exchange: a friend's invite code gives both of them points, once per user. */
    JsonObject redeemInvite(StubServer.Req r) {
        User me = me(r);
        if (!me.mobile_verified) {
            return o("user_verified", "1", "invite_point", "0", "info", "请先验证手机号");
        }
        if (me.invite_redeemed) {
            throw fail("你已使用过邀请码");
        }
        String code = required(r, "invite_code", "邀请码");
        if (code.equalsIgnoreCase(me.invite_code)) {
            throw fail("不能使用自己的邀请码");
        }
        applyInvite(me, code);
        return o("user_verified", "0", "invite_point", String.valueOf(INVITE_POINT), "info", "兑换成功");
    }

    // ---------------------------------------------------------------- reviews, feeds, posts, comments

    static final Comparator<Post> BY_POST_TIME = new Comparator<Post>() {
        public int compare(Post a, Post b) {
            return a.created_at != b.created_at ? Long.compare(a.created_at, b.created_at) : a.id - b.id;
        }
    };

    JsonArray photoViews(List<Integer> ids) {
        JsonArray a = new JsonArray();
        for (Integer id : ids) {
            Attachment att = attachments.get(id);
            if (att != null) {
                a.add(o("photo_url", base + "/files/" + att.id, "image_size", att.image_size));
            }
        }
        return a;
    }

    List<Comment> commentsOn(String target, int id) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.target.equals(target) && c.target_id == id) {
                list.add(c);
            }
        }
        return list;
    }

    /** ReviewsReplyModel: a comment under a review or feed. */
    JsonObject replyView(Comment c, User me) {
        User u = userById(c.user_id);
        User to = userById(c.reply_user_id);
        return o("id", String.valueOf(c.id), "user_id", String.valueOf(u.id), "user_name", u.name,
                "user_avatar", url(u.avatar), "comment_user_id", to == null ? "" : String.valueOf(to.id),
                "comment_user_name", to == null ? "" : to.name, "content", c.content,
                "follow_status", followStatus(me, u.id), "created_at_timestamp", c.created_at);
    }

    JsonArray replyViews(List<Comment> list, final User me) {
        return arr(list, new View<Comment>() {
            public JsonElement of(Comment c) {
                return replyView(c, me);
            }
        });
    }

    static List<Comment> lastFive(List<Comment> list) {
        return list.size() <= 5 ? list : list.subList(list.size() - 5, list.size());
    }

    JsonArray likers(Set<Integer> likes) {
        JsonArray a = new JsonArray();
        for (Integer id : likes) {
            User u = userById(id);
            a.add(o("id", String.valueOf(u.id), "name", u.name));
        }
        return a;
    }

    /** ReviewsModel. */
    JsonObject reviewView(Review v, User me) {
        User u = userById(v.user_id);
        Product p = productById(v.project_id);
        List<Comment> list = commentsOn("review", v.id);
        return o("id", String.valueOf(v.id), "user_id", String.valueOf(u.id), "user_name", u.name,
                "user_avatar", url(u.avatar), "vip", u.vip, "user_vip", u.vip, "content", v.content,
                "photos", photoViews(v.photos), "score", v.score, "score_1", v.score_1, "score_2", v.score_2,
                "score_3", v.score_3, "comments", replyViews(lastFive(list), me), "comments_count", list.size(),
                "likes_count", v.likes.size(), "favorites_collection", likers(v.likes),
                "is_like", me != null && v.likes.contains(me.id) ? 0 : 1, "review_project_id", String.valueOf(p.id),
                "review_project_name", p.name, "review_project_poster", url(p.poster), "target_type", "review",
                "post_id", "", "feed_label", "点评了", "created_at_timestamp", v.created_at,
                "updated_at_timestamp", v.updated_at, "recommended", "1", "review_recommended", "1");
    }

    JsonArray reviewViews(List<Review> list, final User me) {
        return arr(list, new View<Review>() {
            public JsonElement of(Review v) {
                return reviewView(v, me);
            }
        });
    }

    /** GET projects/{id}/reviews: sort 0 newest, 1 most liked; attribute=photos only those with photos. */
    JsonObject projectReviews(StubServer.Req r, String id) {
        Product p = productOrFail(id);
        List<Review> list = new ArrayList<>();
        for (int i = reviews.size() - 1; i >= 0; i--) {
            Review v = reviews.get(i);
            if (v.project_id == p.id && (!"photos".equals(r.p("attribute")) || !v.photos.isEmpty())) {
                list.add(v);
            }
        }
        if ("1".equals(r.p("sort"))) {
            Collections.sort(list, new Comparator<Review>() {
                public int compare(Review a, Review b) {
                    return b.likes.size() - a.likes.size();
                }
            });
        }
        float[] s = scores(p);
        return o("project", o("name", p.name, "poster", url(p.poster), "status_name", p.status_name, "score", s[0],
                        "score_1", s[1], "score_2", s[2], "score_3", s[3], "reviews_count", reviewCount(p),
                        "is_like", r.user != null && p.likes.contains(r.user.id) ? "0" : "1"),
                "user", o("followed_users_count", r.user == null ? 0 : followingOf(r.user.id).size()),
                "reviews", reviewViews(page(list, r, 10), r.user));
    }

    Review myReview(User me, int projectId) {
        for (Review v : reviews) {
            if (v.user_id == me.id && v.project_id == projectId) {
                return v;
            }
        }
        return null;
    }

    JsonObject myReviewOf(StubServer.Req r) {
        User me = me(r);
        Review v = myReview(me, productOrFail(r.p("project_id")).id);
        if (v == null) {
            return o("score", 0, "score_1", 0, "score_2", 0, "score_3", 0, "content", "");
        }
        return o("id", String.valueOf(v.id), "score", v.score, "score_1", v.score_1, "score_2", v.score_2,
                "score_3", v.score_3, "content", v.content, "photos", photoViews(v.photos));
    }

    static float score(StubServer.Req r, String key) {
        try {
            float f = Float.parseFloat(r.params.get(key));
            if (f < 0 || f > 5) {
                throw fail("评分应为0到5分");
            }
            return f;
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /** POST reviews: the caller's one review of the project, created or rewritten. */
    JsonObject saveReview(StubServer.Req r) {
        User me = me(r);
        Product p = productOrFail(r.p("project_id"));
        String content = required(r, "content", "点评内容");
        Review v = myReview(me, p.id);
        boolean created = v == null;
        if (created) {
            v = new Review();
            v.id = newId();
            v.user_id = me.id;
            v.project_id = p.id;
            v.created_at = now();
            reviews.add(v);
        }
        v.content = content;
        v.photos = idList(r.p("photos"));
        if (r.p("score") != null) {
            v.score = score(r, "score");
            v.score_1 = v.score_2 = v.score_3 = v.score;
        } else {
            v.score_1 = score(r, "score_1");
            v.score_2 = score(r, "score_2");
            v.score_3 = score(r, "score_3");
            v.score = Math.round((v.score_1 + v.score_2 + v.score_3) * 10 / 3) / 10f;
        }
        v.updated_at = now();
        if (created) {
            newFeedOf(me, "review", v.id);
            if (p.owner_id != me.id) {
                notice(p.owner_id, me.name + " 点评了你的项目 " + p.name);
            }
        }
        return o("info", "点评成功", "review_id", String.valueOf(v.id));
    }

    private JsonObject toggleLike(Set<Integer> likes, User me, int ownerId, String what) {
        if (!likes.remove(me.id)) {
            likes.add(me.id);
            if (ownerId != me.id) {
                notice(ownerId, me.name + " 赞了你的" + what);
            }
        }
        return o("is_like", likes.contains(me.id) ? 0 : 1, "likes_count", likes.size());
    }

    JsonObject likeReview(StubServer.Req r, String id) {
        User me = me(r);
        Review v = reviewById(parseId(id));
        if (v == null) {
            throw fail("点评不存在");
        }
        return toggleLike(v.likes, me, v.user_id, "点评");
    }

    static final Comparator<Feed> BY_FEED_TIME = new Comparator<Feed>() {
        public int compare(Feed a, Feed b) {
            return a.created_at != b.created_at ? Long.compare(a.created_at, b.created_at) : a.id - b.id;
        }
    };

    Feed newFeedOf(User me, String type, int targetId) {
        Feed f = new Feed();
        f.id = newId();
        f.user_id = me.id;
        f.target_type = type;
        f.target_id = targetId;
        f.created_at = now();
        feeds.add(f);
        return f;
    }

    /** MomentFeedsModel: a feed item with the review, post or project it is about. */
    JsonObject feedView(Feed f, User me) {
        User u = userById(f.user_id);
        JsonObject j = o("id", String.valueOf(f.id), "user_id", String.valueOf(u.id), "user_name", u.name,
                "user_avatar", url(u.avatar), "user_vip", u.vip, "vip", u.vip, "target_type", f.target_type,
                "created_at_timestamp", f.created_at, "updated_at_timestamp", f.created_at, "recommended", "1",
                "content", f.content, "photos", photoViews(f.photos));
        Set<Integer> likes = f.likes;
        List<Comment> list = commentsOn("feed", f.id);
        if (f.target_type.equals("review")) {
            Review v = reviewById(f.target_id);
            j.add("review", reviewView(v, me));
            likes = v.likes;
            list = commentsOn("review", v.id);
        } else if (f.target_type.equals("post")) {
            Post p = postById(f.target_id);
            Product pr = productById(p.project_id);
            j.add("post", o("id", String.valueOf(p.id), "title", p.title, "feed_label", "发布了帖子",
                    "review_project_id", String.valueOf(pr.id), "review_project_name", pr.name,
                    "review_project_poster", url(pr.poster)));
        } else if (f.target_type.equals("project_favorite")) {
            Product pr = productById(f.target_id);
            j.add("project_favorite", o("content", f.content, "feed_label", "关注了项目", "project_id", String.valueOf(pr.id),
                    "project_name", pr.name, "project_poster", url(pr.poster)));
        }
        j.addProperty("likes_count", likes.size());
        j.addProperty("is_like", me != null && likes.contains(me.id) ? 0 : 1);
        j.add("favorites_collection", likers(likes));
        j.add("comments", replyViews(lastFive(list), me));
        j.addProperty("comments_count", list.size());
        return j;
    }

    /** GET feeds (the caller's and followed users' feeds; everyone's when signed out) and users/{id}/feeds. */
    JsonObject feeds(StubServer.Req r, String uid) {
        final User me = r.user;
        User of = uid == null ? null : userOrFail(uid);
        List<Feed> list = new ArrayList<>();
        for (Feed f : newestFirst(feeds, BY_FEED_TIME)) {
            if (of != null ? f.user_id == of.id
                    : me == null || f.user_id == me.id || followingOf(me.id).contains(f.user_id)) {
                list.add(f);
            }
        }
        if (uid == null && me != null) {
            me.seen.put("feeds", now());
        }
        return o("top", new JsonArray(), "user", o("followed_users_count", me == null ? 0 : followingOf(me.id).size()),
                "feeds", arr(page(list, r, 10), new View<Feed>() {
                    public JsonElement of(Feed f) {
                        return feedView(f, me);
                    }
                }));
    }

    JsonObject newFeed(StubServer.Req r) {
        User me = me(r);
        String content = r.p("content");
        List<Integer> photos = idList(r.p("photos"));
        if (content == null && photos.isEmpty()) {
            throw fail("请填写动态内容");
        }
        Feed f = newFeedOf(me, "feed", 0);
        f.content = content == null ? "" : content;
        f.photos = photos;
        return o("info", "发布成功", "feed_id", String.valueOf(f.id));
    }

    Feed feedOrFail(String id) {
        Feed f = feedById(parseId(id));
        if (f == null) {
            throw fail("动态不存在");
        }
        return f;
    }

    JsonObject likeFeed(StubServer.Req r, String id) {
        User me = me(r);
        Feed f = feedOrFail(id);
        if (f.target_type.equals("review")) {
            Review v = reviewById(f.target_id);
            return toggleLike(v.likes, me, v.user_id, "点评");
        }
        return toggleLike(f.likes, me, f.user_id, "动态");
    }

    JsonObject deleteFeed(StubServer.Req r, String id) {
        User me = me(r);
        Feed f = feedOrFail(id);
        if (f.user_id != me.id) {
            throw fail("只能删除自己的动态");
        }
        feeds.remove(f);
        if (f.target_type.equals("review")) {
            Review v = reviewById(f.target_id);
            reviews.remove(v);
            comments.removeAll(commentsOn("review", v.id));
        }
        comments.removeAll(commentsOn("feed", f.id));
        return o("info", "已删除");
    }

    static String text(List<Map<String, String>> blocks) {
        StringBuilder sb = new StringBuilder();
        for (Map<String, String> b : blocks) {
            if (!"img".equals(b.get("type")) && b.get("body") != null) {
                sb.append(sb.length() > 0 ? "\n" : "").append(b.get("body"));
            }
        }
        return sb.toString();
    }

    /** Content blocks of a post or comment: the text, then one "img" block per photo. */
    List<Map<String, String>> blocks(String body, List<Integer> photos) {
        List<Map<String, String>> list = new ArrayList<>();
        if (body != null && !body.isEmpty()) {
            Map<String, String> b = new HashMap<>();
            b.put("type", "txt");
            b.put("body", body);
            b.put("font_size", "14");
            list.add(b);
        }
        for (Integer id : photos) {
            Attachment att = attachments.get(id);
            if (att != null) {
                Map<String, String> b = new HashMap<>();
                b.put("type", "img");
                b.put("url", "/files/" + att.id);
                b.put("image_size", att.image_size);
                list.add(b);
            }
        }
        return list;
    }

    /** TopicModel / TopicHeaderModel. */
    JsonObject postView(Post p, User me) {
        User u = userById(p.user_id);
        Product pr = productById(p.project_id);
        int own = me != null && me.id == p.user_id ? 0 : 1;
        return o("id", p.id, "post_url", base + "/pages/posts/" + p.id, "title", p.title,
                "content", contentBlocks(p.content), "sticky", p.sticky, "highlighted", p.highlighted,
                "picked", p.picked, "recommended", p.recommended, "post_user", u.name, "post_user_id", u.id,
                "post_avatar", url(u.avatar), "post_user_vip", u.vip, "likes_count", p.likes.size(),
                "is_like", me != null && p.likes.contains(me.id) ? 0 : 1,
                "comments_count", commentsOn("post", p.id).size(), "created_at", date(p.created_at),
                "created_at_timestamp", p.created_at, "commented_at_timestamp", p.commented_at, "able_to_del", own,
                "able_to_edit", own, "post_project_id", String.valueOf(pr.id), "post_project_name", pr.name,
                "post_project_poster", url(pr.poster), "post_project_score", scores(pr)[0]);
    }

    JsonObject productTopic(Product p) {
        return p == null ? null : o("id", p.id, "name", p.name, "poster", url(p.poster), "score", scores(p)[0]);
    }

    JsonObject postList(List<Post> list, Product project, StubServer.Req r) {
        final User me = r.user;
        JsonObject j = o("posts", arr(page(list, r, 10), new View<Post>() {
            public JsonElement of(Post p) {
                return postView(p, me);
            }
        }));
        if (project != null) {
            j.add("project", productTopic(project));
        }
        return j;
    }

    /** GET projects/{id}/posts: sticky first, then newest; attribute highlighted / picked / sticky filters. */
    JsonObject projectPosts(StubServer.Req r, String id) {
        Product p = productOrFail(id);
        String attribute = r.p("attribute");
        List<Post> list = new ArrayList<>();
        for (Post post : newestFirst(posts, BY_POST_TIME)) {
            if (post.project_id == p.id && !("highlighted".equals(attribute) && post.highlighted == 0)
                    && !("picked".equals(attribute) && post.picked == 0) && !("sticky".equals(attribute) && post.sticky == 0)) {
                list.add(post);
            }
        }
        Collections.sort(list, new Comparator<Post>() {
            public int compare(Post a, Post b) {
                return b.sticky - a.sticky;
            }
        });
        if (r.user != null) {
            r.user.seen.put("posts", now());
        }
        return postList(list, p, r);
    }

    JsonObject highlightedPosts(StubServer.Req r) {
        List<Post> list = new ArrayList<>();
        for (Post post : newestFirst(posts, BY_POST_TIME)) {
            if (post.highlighted != 0) {
                list.add(post);
            }
        }
        return postList(list, null, r);
    }

    JsonObject userPosts(StubServer.Req r, String uid) {
        User u = userOrFail(uid);
        List<Post> list = new ArrayList<>();
        for (Post post : newestFirst(posts, BY_POST_TIME)) {
            if (post.user_id == u.id) {
                list.add(post);
            }
        }
        return postList(list, list.isEmpty() ? null : productById(list.get(0).project_id), r);
    }

    /** GET feeds/post: posts as the older moments list. */
    JsonObject postFeeds(StubServer.Req r) {
        List<Post> list = page(newestFirst(posts, BY_POST_TIME), r, 10);
        return o("top", slides(), "feeds", arr(list, new View<Post>() {
            public JsonElement of(Post p) {
                Product pr = productById(p.project_id);
                return o("id", p.id, "title", p.title, "summary", text(p.content), "content", contentBlocks(p.content),
                        "poster_url", url(pr.poster), "created_at", date(p.created_at),
                        "comments_count", commentsOn("post", p.id).size(), "project_id", pr.id);
            }
        }));
    }

    /** GET posts/{id}: the post, its project and its comments (oldest first, paged). */
    JsonObject post(StubServer.Req r, String id) {
        Post p = postById(parseId(id));
        if (p == null) {
            throw fail("帖子不存在");
        }
        final User me = r.user;
        List<Comment> list = commentsOn("post", p.id);
        final List<Comment> all = list;
        return o("project", productTopic(productById(p.project_id)), "post", postView(p, me),
                "comments", arr(page(list, r, 10), new View<Comment>() {
                    public JsonElement of(Comment c) {
                        return commentView(c, me, all.indexOf(c) + 1);
                    }
                }));
    }

    JsonObject likePost(StubServer.Req r, String id) {
        User me = me(r);
        Post p = postById(parseId(id));
        if (p == null) {
            throw fail("帖子不存在");
        }
        return toggleLike(p.likes, me, p.user_id, "帖子");
    }

    /** POST posts: a post (announcement when by the owner) on a project. */
    JsonObject newPost(StubServer.Req r) {
        User me = me(r);
        Product pr = productOrFail(r.p("project_id"));
        Post p = new Post();
        p.id = newId();
        p.project_id = pr.id;
        p.user_id = me.id;
        p.title = required(r, "title", "标题");
        p.content = blocks(r.p("content_1"), idList(r.p("post_photo_ids")));
        p.created_at = now();
        p.commented_at = p.created_at;
        posts.add(p);
        newFeedOf(me, "post", p.id);
        return o("info", "发布成功", "post_id", String.valueOf(p.id));
    }

    /** What a comment is on: [target, id, owner id, title] from post_id, review_id or feed_id. */
    Object[] commentTarget(StubServer.Req r) {
        if (r.p("post_id") != null) {
            Post p = postById(parseId(r.p("post_id")));
            if (p == null) {
                throw fail("帖子不存在");
            }
            return new Object[]{"post", p.id, p.user_id};
        }
        if (r.p("review_id") != null) {
            Review v = reviewById(parseId(r.p("review_id")));
            if (v == null) {
                throw fail("点评不存在");
            }
            return new Object[]{"review", v.id, v.user_id};
        }
        Feed f = feedById(parseId(r.p("feed_id")));
        if (f == null) {
            throw fail("动态不存在");
        }
        if (f.target_type.equals("review")) {
            Review v = reviewById(f.target_id);
            return new Object[]{"review", v.id, v.user_id};
        }
        return new Object[]{"feed", f.id, f.user_id};
    }

    /** POST comments: on a post (reply shape CommentsModel) or on a review or feed (ReviewsReplyModel). */
    JsonObject newComment(StubServer.Req r) {
        User me = me(r);
        Object[] target = commentTarget(r);
        Comment c = new Comment();
        c.id = newId();
        c.user_id = me.id;
        c.target = (String) target[0];
        c.target_id = (Integer) target[1];
        c.content = r.p("content_1") == null ? "" : r.p("content_1").trim();
        c.photos = idList(r.p("post_photo_ids"));
        if (c.content.isEmpty() && c.photos.isEmpty()) {
            throw fail("请填写评论内容");
        }
        Integer replyId = parseId(r.p("comment_id"));
        for (Comment replied : comments) {
            if (replyId != null && replied.id == replyId) {
                c.reply_id = replied.id;
                c.reply_user_id = replied.user_id;
            }
        }
        if (c.reply_user_id == 0 && parseId(r.p("comment_user_id")) != null && userById(parseId(r.p("comment_user_id"))) != null) {
            c.reply_user_id = parseId(r.p("comment_user_id"));
        }
        c.created_at = now();
        comments.add(c);
        int owner = (Integer) target[2];
        if (owner != me.id) {
            notice(owner, me.name + " 评论了你");
        }
        if (c.reply_user_id != 0 && c.reply_user_id != me.id && c.reply_user_id != owner) {
            notice(c.reply_user_id, me.name + " 回复了你");
        }
        if (c.target.equals("post")) {
            Post p = postById(c.target_id);
            p.commented_at = c.created_at;
            return o("comment", commentView(c, me, commentsOn("post", p.id).size()));
        }
        return o("comment", replyView(c, me));
    }

    /** GET comments/list: a review's or feed's comments, oldest first. */
    JsonObject commentList(StubServer.Req r) {
        Object[] target = commentTarget(r);
        User me = r.user;
        JsonObject j = o("comments", replyViews(page(commentsOn((String) target[0], (Integer) target[1]), r, 10), me));
        if (target[0].equals("review")) {
            j.add("review", reviewView(reviewById((Integer) target[1]), me));
        }
        if (r.p("feed_id") != null) {
            j.add("feed", feedView(feedById(parseId(r.p("feed_id"))), me));
        }
        return j;
    }

    /** CommentsModel: a comment with what it is on (for the post page and the comments inbox). */
    JsonObject commentView(Comment c, User me, int rank) {
        User u = userById(c.user_id);
        Comment replied = null;
        for (Comment other : comments) {
            if (other.id == c.reply_id) {
                replied = other;
            }
        }
        User to = userById(c.reply_user_id);
        String targetType = c.target.equals("post") ? "project" : c.target;
        JsonObject post = o("target_type", targetType, "target_id", c.target_id);
        if (c.target.equals("post")) {
            Post p = postById(c.target_id);
            post.addProperty("post_id", String.valueOf(p.id));
            post.addProperty("post_title", p.title);
            post.addProperty("project_id", String.valueOf(p.project_id));
            post.addProperty("post_owner", userById(p.user_id).name);
            post.addProperty("post_user_name", userById(p.user_id).name);
        } else if (c.target.equals("review")) {
            Review v = reviewById(c.target_id);
            post.addProperty("review_id", String.valueOf(v.id));
            post.addProperty("review_title", v.content);
            post.addProperty("project_id", String.valueOf(v.project_id));
            post.addProperty("review_user_name", userById(v.user_id).name);
        } else {
            Feed f = feedById(c.target_id);
            User fu = userById(f.user_id);
            post.addProperty("feed_id", String.valueOf(f.id));
            post.addProperty("feed_title", f.content);
            post.addProperty("feed_user_name", fu.name);
            post.addProperty("feed_user_vip", fu.vip);
        }
        return o("id", String.valueOf(c.id), "rank", rank, "reply_user_id", String.valueOf(u.id), "reply_user_name", u.name,
                "reply_user_avatar", url(u.avatar), "reply_user_vip", u.vip, "created_at", date(c.created_at),
                "created_at_timestamp", c.created_at, "content", contentBlocks(blocks(c.content, c.photos)),
                "reply_comment_user_name", to == null ? "" : to.name,
                "reply_comment_content", replied == null ? new JsonArray() : contentBlocks(blocks(replied.content, replied.photos)),
                "reply_comment_rank", replied == null ? 0 : commentsOn(replied.target, replied.target_id).indexOf(replied) + 1,
                "comment_cancelled", c.reply_id != 0 && replied == null ? 0 : 1,
                "able_to_del", me != null && me.id == c.user_id ? 0 : 1, "post", post);
    }

    int ownerOf(Comment c) {
        if (c.target.equals("post")) {
            return postById(c.target_id).user_id;
        }
        if (c.target.equals("review")) {
            return reviewById(c.target_id).user_id;
        }
        return feedById(c.target_id).user_id;
    }

    /** GET comments: comments to the caller (on their content or replying to them), or with tab=sent theirs. */
    JsonObject inboxComments(StubServer.Req r) {
        final User me = me(r);
        boolean sent = "sent".equals(r.p("tab"));
        List<Comment> list = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            if (sent ? c.user_id == me.id : c.user_id != me.id && (ownerOf(c) == me.id || c.reply_user_id == me.id)) {
                list.add(c);
            }
        }
        if (!sent) {
            me.seen.put("comments", now());
        }
        return o("comments", arr(page(list, r, 10), new View<Comment>() {
            public JsonElement of(Comment c) {
                return commentView(c, me, commentsOn(c.target, c.target_id).indexOf(c) + 1);
            }
        }));
    }

    /** DELETE comments/{id}: by its writer or the owner of what it is on. */
    JsonObject deleteComment(StubServer.Req r, String id) {
        User me = me(r);
        for (Comment c : comments) {
            if (String.valueOf(c.id).equals(id)) {
                if (c.user_id != me.id && ownerOf(c) != me.id) {
                    throw fail("不能删除这条评论");
                }
                comments.remove(c);
                return o("info", "已删除");
            }
        }
        throw fail("评论不存在");
    }

    /** GET reviews (on the caller's projects), reviews/sent (theirs), reviews/liked. */
    JsonObject inboxReviews(StubServer.Req r, String which) {
        User me = me(r);
        List<Review> list = new ArrayList<>();
        for (int i = reviews.size() - 1; i >= 0; i--) {
            Review v = reviews.get(i);
            if (which.equals("sent") ? v.user_id == me.id
                    : which.equals("liked") ? v.likes.contains(me.id)
                    : productById(v.project_id).owner_id == me.id && v.user_id != me.id) {
                list.add(v);
            }
        }
        if (which.equals("received")) {
            me.seen.put("reviews", now());
        }
        return o("reviews", reviewViews(page(list, r, 10), me));
    }

    // ---------------------------------------------------------------- messages and notifications

    static boolean between(Message m, int a, int b) {
        return m.sender_id == a && m.recipient_id == b || m.sender_id == b && m.recipient_id == a;
    }

    /** ContactsModel as one message of a conversation. */
    JsonObject messageView(Message m, User me) {
        User sender = userById(m.sender_id);
        User other = userById(m.sender_id == me.id ? m.recipient_id : m.sender_id);
        JsonArray photos = m.photo == null ? new JsonArray() : photoViews(Collections.singletonList(m.photo));
        return o("id", String.valueOf(m.id), "content", m.message, "message", m.message, "message_photos", photos,
                "sender_id", String.valueOf(sender.id), "sender_name", sender.name, "sender_avatar", url(sender.avatar),
                "sender_vip", sender.vip, "invitee_id", String.valueOf(other.id), "invitee_name", other.name,
                "invitee_avatar", url(other.avatar), "vip", other.vip, "invitee_vip", other.vip,
                "created_at_timestamp", m.created_at, "updated_at", date(m.created_at));
    }

    List<Message> conversation(User me, int other) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            if (between(m, me.id, other) && !m.deleted_for.contains(me.id)) {
                list.add(m);
            }
        }
        return list;
    }

    /** GET messages: one row per conversation, latest first, with its unread count. */
    JsonObject contacts(StubServer.Req r) {
        User me = me(r);
        Map<Integer, Message> last = new HashMap<>();
        Map<Integer, Integer> unread = new HashMap<>();
        for (Message m : messages) {
            if ((m.sender_id == me.id || m.recipient_id == me.id) && !m.deleted_for.contains(me.id)) {
                int other = m.sender_id == me.id ? m.recipient_id : m.sender_id;
                last.put(other, m);
                if (m.recipient_id == me.id && !m.read) {
                    unread.put(other, (unread.containsKey(other) ? unread.get(other) : 0) + 1);
                }
            }
        }
        List<Message> rows = new ArrayList<>(last.values());
        Collections.sort(rows, new Comparator<Message>() {
            public int compare(Message a, Message b) {
                return b.id - a.id;
            }
        });
        JsonArray contacts = new JsonArray();
        for (Message m : page(rows, r, 10)) {
            JsonObject j = messageView(m, me);
            Integer n = unread.get(Integer.valueOf(j.get("invitee_id").getAsString()));
            j.addProperty("new_messages_count", n == null ? 0 : n);
            contacts.add(j);
        }
        return o("contacts_counts", rows.size(), "contacts", contacts);
    }

    User recipient(StubServer.Req r, User me) {
        User other = userOrFail(r.p("recipient_id"));
        if (other.id == me.id) {
            throw fail("不能给自己发私信");
        }
        return other;
    }

    /** GET messages/new: "1" may write, "0" must verify the mobile number first. */
    JsonObject canMessage(StubServer.Req r) {
        User me = me(r);
        recipient(r, me);
        return o("comment_mask", me.mobile_verified ? o("value", "1", "message", "")
                : o("value", "0", "message", "请先验证手机号"));
    }

    /** GET messages/history: page 1 is the latest messages, each page oldest first; reading marks them read. */
    JsonObject history(StubServer.Req r) {
        User me = me(r);
        User other = recipient(r, me);
        List<Message> list = conversation(me, other.id);
        int limit = r.i("limit", 10) > 0 ? r.i("limit", 10) : 10;
        int end = list.size() - (Math.max(1, r.i("page", 1)) - 1) * limit;
        List<Message> slice = end <= 0 ? new ArrayList<Message>() : list.subList(Math.max(0, end - limit), end);
        JsonArray rows = new JsonArray();
        for (Message m : slice) {
            rows.add(messageView(m, me));
        }
        for (Message m : list) {
            if (m.recipient_id == me.id) {
                m.read = true;
            }
        }
        return o("recipient_name", other.name, "messages", rows);
    }

    JsonObject sendMessage(StubServer.Req r) {
        User me = me(r);
        User other = recipient(r, me);
        if (!me.mobile_verified) {
            throw fail("请先验证手机号");
        }
        Message m = new Message();
        m.photo = idList(r.p("photos")).isEmpty() ? null : idList(r.p("photos")).get(0);
        m.message = r.p("message") == null ? "" : r.p("message");
        if (m.message.trim().isEmpty() && m.photo == null) {
            throw fail("请输入私信内容");
        }
        m.id = newId();
        m.sender_id = me.id;
        m.recipient_id = other.id;
        m.created_at = now();
        messages.add(m);
        return o("message", messageView(m, me));
    }

    /** DELETE messages/all: removes the conversation from the caller's side. */
    JsonObject clearConversation(StubServer.Req r) {
        User me = me(r);
        User other = recipient(r, me);
        for (Message m : conversation(me, other.id)) {
            m.deleted_for.add(me.id);
            if (m.recipient_id == me.id) {
                m.read = true;
            }
        }
        return o("info", "已清空");
    }

    List<Notice> myNotices(User me) {
        List<Notice> list = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            if (notices.get(i).user_id == me.id) {
                list.add(notices.get(i));
            }
        }
        return list;
    }

    /** GET notifications: unread ones, or with tab=visited the read ones. */
    JsonObject notifications(StubServer.Req r) {
        boolean visited = "visited".equals(r.p("tab"));
        List<Notice> list = new ArrayList<>();
        for (Notice n : myNotices(me(r))) {
            if (n.visited == visited) {
                list.add(n);
            }
        }
        return o("notifications", arr(page(list, r, 10), new View<Notice>() {
            public JsonElement of(Notice n) {
                return o("id", String.valueOf(n.id), "todo", n.todo, "visited", n.visited ? "0" : "1",
                        "created_at_timestamp", n.created_at, "updated_at_timestamp", n.created_at);
            }
        }));
    }

    JsonObject visitNotifications(StubServer.Req r, String id) {
        boolean found = false;
        for (Notice n : myNotices(me(r))) {
            if (id == null || String.valueOf(n.id).equals(id)) {
                n.visited = true;
                found = true;
            }
        }
        if (id != null && !found) {
            throw fail("通知不存在");
        }
        return o("info", "已读");
    }

    JsonObject clearNotifications(StubServer.Req r) {
        notices.removeAll(myNotices(me(r)));
        return o("info", "已清空");
    }

    // ---------------------------------------------------------------- tickets and supports

    /** May the user answer the ticket as service: customer service, or the owner of its project. */
    boolean serves(User u, Ticket t) {
        if (u.custom_service.equals("0")) {
            return true;
        }
        Product p = t.project_id == null ? null : productById(t.project_id);
        return p != null && p.owner_id == u.id;
    }

    Ticket ticketOrFail(User me, String id, boolean support) {
        for (Ticket t : tickets) {
            if (String.valueOf(t.id).equals(id) && (support ? serves(me, t) : t.user_id == me.id)) {
                return t;
            }
        }
        throw fail("工单不存在");
    }

    /** POST tickets: feedback, a report, or an order's exchange / refund request. */
    JsonObject newTicket(StubServer.Req r) {
        User me = me(r);
        Ticket t = new Ticket();
        t.content = required(r, "content", "问题描述");
        if (r.p("order_id") != null) {
            Order order = myOrder(me, r.p("order_id"));
            if (openTicketOf(order) != null) {
                throw fail("该订单已有处理中的工单");
            }
            t.order_id = order.id;
            t.project_id = order.project_id;
        } else if (r.p("project_id") != null) {
            t.project_id = productOrFail(r.p("project_id")).id;
        }
        t.id = newId();
        t.user_id = me.id;
        t.tag = r.p("tag") == null ? "意见反馈" : r.p("tag");
        t.service_type = r.p("service_type") == null ? "answer" : r.p("service_type");
        t.url = r.p("url");
        t.photos = idList(r.p("photos"));
        t.created_at = t.updated_at = now();
        tickets.add(t);
        return o("info", "提交成功，客服会尽快处理", "ticket_id", String.valueOf(t.id));
    }

    /** POST tickets/reply (the asker) and supports/reply (service, which marks it answered). */
    JsonObject replyTicket(StubServer.Req r, boolean support) {
        User me = me(r);
        Ticket t = ticketOrFail(me, r.p("ticket_id"), support);
        if (t.status.equals("completed") || t.status.equals("cancelled")) {
            throw fail("工单已关闭");
        }
        Reply reply = new Reply();
        reply.user_id = me.id;
        reply.user_typee = support ? "1" : "0";
        reply.content = required(r, "content", "回复内容");
        reply.photos = idList(r.p("photos"));
        reply.created_at = now();
        t.replies.add(reply);
        t.status = support ? "accepted" : "submitted";
        t.updated_at = reply.created_at;
        if (support) {
            notice(t.user_id, "你的工单「" + t.tag + "」有了新的回复");
        }
        return o("info", "回复成功");
    }

    static String ticketStatusText(String status) {
        switch (status) {
            case "accepted":
                return "已回复";
            case "completed":
                return "已解决";
            case "cancelled":
                return "已取消";
            default:
                return "处理中";
        }
    }

    /** TicketsModel: the ticket and the actions it allows its asker (at most two, as HeaderTicketsDetails shows). */
    JsonObject ticketView(Ticket t) {
        User u = userById(t.user_id);
        JsonArray ops = new JsonArray();
        boolean open = !t.status.equals("completed") && !t.status.equals("cancelled");
        Order order = null;
        for (Order o : orders) {
            if (t.order_id != null && o.id == t.order_id) {
                order = o;
            }
        }
        if (open) {
            ops.add(op("cancel_ticket", "取消工单", t.tag, String.valueOf(t.id), "确认取消工单?"));
            if (order != null && paid(order) && "support".equals(t.service_type)) {
                ops.add(op("refund", "确认退款", t.tag, String.valueOf(t.id), "确认退款? 金额将退回余额"));
            }
        }
        if (order != null && ops.size() < 2) {
            ops.add(op("complain", "投诉", "投诉维权", String.valueOf(t.id), ""));
        }
        Product p = t.project_id == null ? null : productById(t.project_id);
        return o("id", t.id, "status_name", t.status, "status_desc", ticketStatusText(t.status), "ticket_op", ops,
                "user_name", u.name, "content", t.content, "comment", t.tag, "project_id", p == null ? 0 : p.id,
                "poster", p == null ? "" : url(p.poster), "order_id", t.order_id == null ? "" : String.valueOf(t.order_id),
                "updated_at", date(t.updated_at), "updated_at_timestamp", t.updated_at, "created_at", date(t.created_at),
                "created_at_timestamp", t.created_at, "ticket_photos", photoUrls(t.photos), "user_typee", "0",
                "service_type", t.service_type);
    }

    List<String> photoUrls(List<Integer> ids) {
        List<String> urls = new ArrayList<>();
        for (Integer id : ids) {
            if (attachments.containsKey(id)) {
                urls.add(base + "/files/" + id);
            }
        }
        return urls;
    }

    /**
     * GET tickets (status null: open, completed: closed) and supports (tickets about an order; null: all,
     * accepted: the open ones the app lists as pending, completed).
     */
    JsonObject tickets(StubServer.Req r, boolean support) {
        User me = me(r);
        String status = r.p("status");
        List<Ticket> list = new ArrayList<>();
        for (int i = tickets.size() - 1; i >= 0; i--) {
            Ticket t = tickets.get(i);
            boolean closed = t.status.equals("completed") || t.status.equals("cancelled");
            if (support ? serves(me, t) && t.user_id != me.id && t.order_id != null
                    && (status == null || ("accepted".equals(status) ? !closed : status.equals(t.status)))
                    : t.user_id == me.id && ("completed".equals(status) ? closed : status != null ? status.equals(t.status) : !closed)) {
                list.add(t);
            }
        }
        return o("tickets", arr(page(list, r, 10), new View<Ticket>() {
            public JsonElement of(Ticket t) {
                return ticketView(t);
            }
        }));
    }

    /** GET tickets/{id} and supports/{id}: the ticket, its replies, its order. */
    JsonObject ticket(StubServer.Req r, String id, boolean support) {
        User me = me(r);
        Ticket t = ticketOrFail(me, id, support);
        JsonArray replies = new JsonArray();
        for (Reply reply : t.replies) {
            User u = userById(reply.user_id);
            replies.add(o("id", t.id, "user_name", u.name, "content", reply.content, "comment", t.tag,
                    "user_typee", reply.user_typee, "ticket_photos", photoUrls(reply.photos), "ticket_op", new JsonArray(),
                    "status_name", t.status, "updated_at", date(reply.created_at), "updated_at_timestamp", reply.created_at,
                    "created_at", date(reply.created_at), "created_at_timestamp", reply.created_at));
        }
        JsonObject j = o("ticket", ticketView(t), "replies", replies);
        for (Order o : orders) {
            if (t.order_id != null && o.id == t.order_id) {
                j.add("order", orderView(o));
            }
        }
        return j;
    }

    JsonObject closeTicket(StubServer.Req r, String id, String status) {
        Ticket t = ticketOrFail(me(r), id, false);
        if (t.status.equals("completed") || t.status.equals("cancelled")) {
            throw fail("工单已关闭");
        }
        t.status = status;
        t.updated_at = now();
        return o("info", status.equals("completed") ? "问题已解决" : "工单已取消");
    }

    // ---------------------------------------------------------------- settings

    JsonObject checkIn(StubServer.Req r) {
        User me = me(r);
        String today = day(now());
        if (today.equals(me.checkin_day)) {
            throw fail("今天已经签到过了");
        }
        me.checkin_day = today;
        points(me, CHECKIN_POINT, "每日签到");
        return o("info", "签到成功，获得" + CHECKIN_POINT + "积分", "score", String.valueOf(me.score));
    }

    JsonObject share(StubServer.Req r) {
        User me = me(r);
        points(me, SHARE_POINT, "分享项目");
        return o("info", "分享成功，获得" + SHARE_POINT + "积分");
    }

    JsonObject editProfile(StubServer.Req r) {
        User me = me(r);
        if (r.params.containsKey("name")) {
            String name = required(r, "name", "昵称");
            for (User u : users) {
                if (u.id != me.id && name.equals(u.name)) {
                    throw fail("昵称已被使用");
                }
            }
            me.name = name;
        }
        if (r.params.containsKey("gender")) {
            me.gender_value = r.params.get("gender");
        }
        if (r.params.containsKey("province")) {
            me.province = r.params.get("province");
            me.city = r.p("city") == null ? "" : r.p("city");
        }
        if (r.params.containsKey("intro")) {
            me.intro = r.params.get("intro");
        }
        return o("info", "修改成功");
    }

    JsonObject invite(StubServer.Req r) {
        User me = me(r);
        return o("invite_code", me.invite_code, "invite_point", String.valueOf(INVITE_POINT),
                "invite_value", yuan((double) INVITE_POINT / POINTS_PER_YUAN), "exchange_point", String.valueOf(POINTS_PER_YUAN),
                "exchange_value", yuan(1), "desc", "好友注册时填写你的邀请码，你们各得" + INVITE_POINT + "积分",
                "url", base + "/pages/invite/" + me.invite_code);
    }

    JsonObject noticeSetting(StubServer.Req r) {
        User me = me(r);
        if (r.p("notify_type") != null) {
            me.notify_type = r.p("notify_type");
        }
        if (r.p("notify_type_shake") != null) {
            me.notify_type_shake = r.p("notify_type_shake");
        }
        return o("info", "设置成功", "notify_type", me.notify_type, "notify_type_shake", me.notify_type_shake);
    }

    String idCardPhoto(User me, String slot) {
        Attachment found = null;
        for (Attachment a : attachments.values()) {
            if (a.user_id == me.id && "user_idcard".equals(a.type) && slot.equals(a.target_id) && (found == null || a.id > found.id)) {
                found = a;
            }
        }
        return found == null ? "" : base + "/files/" + found.id;
    }

    JsonObject certification(StubServer.Req r) {
        User me = me(r);
        Map<String, String> d = new HashMap<>();
        for (String key : new String[]{"name", "gender", "id_card", "qq"}) {
            d.put(key, me.detail == null || me.detail.get(key) == null ? "" : me.detail.get(key));
        }
        String mobile = me.detail != null && me.detail.get("mobile") != null ? me.detail.get("mobile") : me.mobile;
        return o("user_detail", o("name", d.get("name"), "gender", d.get("gender"), "id_card", d.get("id_card"),
                "mobile", mobile == null ? "" : mobile, "qq", d.get("qq"),
                "tags_collection", me.detail_tags == null ? new ArrayList<String>() : me.detail_tags,
                "id_card_1", idCardPhoto(me, "1"), "id_card_2", idCardPhoto(me, "2"), "id_card_3", idCardPhoto(me, "3"),
                "detail_status", me.detail_status));
    }

    /** POST settings/certifications: stores the details; they then wait for review ("300"). */
    JsonObject certify(StubServer.Req r) {
        User me = me(r);
        Map<String, String> d = new HashMap<>();
        d.put("name", required(r, "name", "真实姓名"));
        String idCard = required(r, "id_card", "身份证号");
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            throw fail("身份证号格式不正确");
        }
        d.put("id_card", idCard);
        d.put("gender", r.p("gender"));
        d.put("mobile", r.p("mobile"));
        d.put("qq", r.p("qq"));
        me.detail = d;
        me.detail_tags = new ArrayList<>();
        if (r.p("tags_collection") != null) {
            for (String tag : r.p("tags_collection").split(",")) {
                if (!tag.trim().isEmpty()) {
                    me.detail_tags.add(tag.trim());
                }
            }
            me.identity_tags = r.p("tags_collection");
        }
        me.detail_status = "300";
        return o("detail_status", me.detail_status, "info", "已提交，等待审核");
    }

    // ---------------------------------------------------------------- attachments and counts

    /** POST attachments (v4 and v3): stores the upload; a user_avatar upload becomes the avatar. */
    JsonObject upload(StubServer.Req r) {
        User me = me(r);
        StubServer.Upload file = r.files.get("Filedata");
        if (file == null || file.data.length == 0) {
            throw fail("请选择图片");
        }
        Attachment a = new Attachment();
        a.id = newId();
        a.user_id = me.id;
        a.type = r.p("type") == null ? "" : r.p("type");
        a.target_id = r.p("target_id");
        a.data = file.data;
        a.content_type = file.contentType;
        a.image_size = "";
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(file.data));
            if (img != null) {
                a.image_size = img.getWidth() + "x" + img.getHeight();
            }
        } catch (Exception ignored) {
            // not an image the JDK reads: stored without a size
        }
        attachments.put(a.id, a);
        String url = base + "/files/" + a.id;
        if (a.type.equals("user_avatar")) {
            me.avatar = "/files/" + a.id;
        }
        return o("attachment_id", String.valueOf(a.id), "attachment_url", url, "image_size", a.image_size);
    }

    /** GET files/{id}: a stored upload, or a generated placeholder image for seed paths. */
    public Attachment file(String name) {
        Integer id = parseId(name.replaceAll("\\..*$", ""));
        if (id != null && attachments.containsKey(id)) {
            return attachments.get(id);
        }
        if (!name.startsWith("seed/")) {
            throw notFound();
        }
        Attachment a = seedFiles.get(name);
        if (a == null) {
            a = new Attachment();
            BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.35f, 0.9f));
            g.fillRect(0, 0, 320, 240);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            a.data = out.toByteArray();
            a.content_type = "image/png";
            a.image_size = "320x240";
            seedFiles.put(name, a);
        }
        return a;
    }

    /** GET pages/...: the simple web pages the replies link (project info, post, invite, express). */
    public String page(String path) {
        String[] parts = path.split("/");
        String title = "", body = "";
        if (parts.length == 2 && parts[0].equals("projects") && productById(parseId(parts[1])) != null) {
            Product p = productById(parseId(parts[1]));
            title = p.name;
            body = "<p>" + p.about_head + "</p><p>" + p.about_body + "</p>";
        } else if (parts.length == 2 && parts[0].equals("posts") && postById(parseId(parts[1])) != null) {
            Post p = postById(parseId(parts[1]));
            title = p.title;
            body = "<p>" + text(p.content) + "</p>";
        } else if (parts.length == 2 && parts[0].equals("invite")) {
            title = "邀请好友";
            body = "<p>邀请码：" + parts[1] + "</p>";
        } else if (parts.length == 2 && parts[0].equals("express")) {
            title = "物流信息";
            body = "<p>订单" + parts[1] + "的物流信息暂无更新</p>";
        } else {
            throw notFound();
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    long seen(User me, String what) {
        Long t = me.seen.get(what);
        return t == null ? 0 : t;
    }

    /** GET systems/notify: the caller's badge counts, computed from what is stored, and id sets. */
    JsonObject notifyCounts(StubServer.Req r) {
        User me = me(r);
        int newMessages = 0, newNotices = 0, newComments = 0, newReviews = 0, newFeeds = 0, newPosts = 0,
                newTickets = 0, newSupports = 0;
        for (Message m : messages) {
            newMessages += m.recipient_id == me.id && !m.read && !m.deleted_for.contains(me.id) ? 1 : 0;
        }
        for (Notice n : notices) {
            newNotices += n.user_id == me.id && !n.visited ? 1 : 0;
        }
        for (Comment c : comments) {
            newComments += c.user_id != me.id && (ownerOf(c) == me.id || c.reply_user_id == me.id)
                    && c.created_at > seen(me, "comments") ? 1 : 0;
        }
        for (Review v : reviews) {
            newReviews += productById(v.project_id).owner_id == me.id && v.user_id != me.id
                    && v.created_at > seen(me, "reviews") ? 1 : 0;
        }
        long feedTime = 0;
        for (Feed f : feeds) {
            newFeeds += followingOf(me.id).contains(f.user_id) && f.created_at > seen(me, "feeds") ? 1 : 0;
            feedTime = Math.max(feedTime, f.created_at);
        }
        Set<Integer> mine = new LinkedHashSet<>();
        for (Product p : likedProjects(me.id)) {
            mine.add(p.id);
        }
        for (Product p : backedProjects(me.id)) {
            mine.add(p.id);
        }
        for (Post p : posts) {
            newPosts += mine.contains(p.project_id) && p.user_id != me.id && p.created_at > seen(me, "posts") ? 1 : 0;
        }
        for (Ticket t : tickets) {
            newTickets += t.user_id == me.id && t.status.equals("accepted") ? 1 : 0;
            newSupports += t.user_id != me.id && serves(me, t) && t.status.equals("submitted") ? 1 : 0;
        }
        int newFollowers = 0;
        long latest = 0, sell = 0, presell = 0;
        for (Product p : projects) {
            if (online(p)) {
                latest = Math.max(latest, p.created_at);
                sell = p.status_name.equals("order") ? Math.max(sell, p.created_at) : sell;
                presell = p.status_name.equals("preview") ? Math.max(presell, p.created_at) : presell;
            }
        }
        Set<String> followed = new LinkedHashSet<>(), each = new LinkedHashSet<>(), likedFeeds = new LinkedHashSet<>(),
                likedReviews = new LinkedHashSet<>();
        for (Integer id : followingOf(me.id)) {
            followed.add(String.valueOf(id));
            if (followingOf(id).contains(me.id)) {
                each.add(String.valueOf(id));
            }
        }
        for (Notice n : notices) {
            newFollowers += n.user_id == me.id && n.todo.endsWith("关注了你") && n.created_at > seen(me, "followers") ? 1 : 0;
        }
        for (Feed f : feeds) {
            Set<Integer> likes = f.target_type.equals("review") ? reviewById(f.target_id).likes : f.likes;
            if (likes.contains(me.id)) {
                likedFeeds.add(String.valueOf(f.id));
            }
        }
        for (Review v : reviews) {
            if (v.likes.contains(me.id)) {
                likedReviews.add(String.valueOf(v.id));
            }
        }
        return o("notify", o("new_messages_count", newMessages, "new_notifications_count", newNotices,
                "new_comments_count", newComments, "new_reviews_count", newReviews, "new_feeds_count", newFeeds,
                "new_posts_count", newPosts, "new_tickets_count", newTickets, "new_supports_count", newSupports,
                "new_followers_count", newFollowers, "latest_timestamp", latest, "sell_timestamp", sell,
                "presell_timestamp", presell, "feed_review_timestamp", feedTime, "followed_user_ids", followed,
                "followed_each_ids", each, "liked_feed_ids", likedFeeds, "liked_project_ids", likedIds(me),
                "liked_review_ids", likedReviews));
    }
}
