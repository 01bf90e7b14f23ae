// Stand-in REST backend for tests and local runs (not shipped with the app): HTTP server and routing.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's REST backend: an HTTP server on 127.0.0.1 that answers every call the
 * app's *Logic classes make (/api/v4/... and /api/v3/attachments) in the backend's reply
 * envelope, doing the work in memory in a {@link StubStore} seeded from stubserver/seed.json.
 * It also serves the files it stores (/files/...) and the web pages its replies link (/pages/...).
 * <p>
 * In-process: {@code StubServer s = StubServer.start(); DHHttpClient.setServer(s.baseUrl()); ...
 * s.stop();}. As a program: {@code java stubserver.StubServer [port]} (a free port when omitted).
 */
public class StubServer {

    static final Charset UTF_8 = Charset.forName("UTF-8");

    private final HttpServer http;
    private final StubStore store;

    private StubServer(HttpServer http) {
        this.http = http;
        this.store = new StubStore("http://127.0.0.1:" + http.getAddress().getPort());
    }

    /** Starts a stand-in on a free loopback port. */
    public static StubServer start() throws IOException {
        return start(0);
    }

    /** Starts a stand-in on the given loopback port (0: a free one). */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        final StubServer server = new StubServer(http);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.handle(exchange);
            }
        });
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>", the value for DHHttpClient.setServer. */
    public String baseUrl() {
        return store.base;
    }

    public StubStore store() {
        return store;
    }

    /** The last SMS code issued to the mobile number (the stand-in sends no SMS), or null. */
    public synchronized String smsCode(String mobile) {
        return store.smsCode(mobile);
    }

    /**
     * Ships a paid order as its seller does on the web (the app has no call for it): the express
     * company and number the order page shows.
     */
    public synchronized void shipOrder(String orderId, String expressName, String expressNo) {
        store.shipOrder(orderId, expressName, expressNo);
    }

    /**
     * Puts copies of a project online under new ids, as sellers publish projects on the web (the app
     * has no call for it), so that a projects list runs past one page.
     */
    public synchronized void publishCopies(String projectId, int count) {
        store.publishCopies(projectId, count);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stubserver listening on " + server.baseUrl());
        System.out.println("seed accounts (mobile/password): 13800000001..13800000005 / 123456");
    }

    /** One request: method, path below /api/v4 (or /api/v3), query and body parameters, uploads, user. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();
        StubStore.User user;
        String[] args = new String[0];

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** The parameter, or null when absent or empty. */
        String p(String key) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? null : v;
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(params.get(key).trim());
            } catch (Exception e) {
                return def;
            }
        }

        /** The n-th "*" of the matched route. */
        String arg(int n) {
            return args[n];
        }
    }

    /** A file part of a multipart body. */
    static final class Upload {
        String filename;
        String contentType;
        byte[] data;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String raw = ex.getRequestURI().getRawPath();
            String path = URLDecoder.decode(raw, "UTF-8");
            if (path.startsWith("/files/")) {
                StubStore.Attachment a = store.file(path.substring("/files/".length()));
                out = a.data;
                type = a.content_type;
            } else if (path.startsWith("/pages/")) {
                out = store.page(path.substring("/pages/".length())).getBytes(UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                Req r = parse(ex, path);
                JsonObject body = route(r);
                if (!body.has("success")) {
                    body.addProperty("success", "0");
                }
                if (!body.has("status")) {
                    body.addProperty("status", "0");
                }
                out = body.toString().getBytes(UTF_8);
            }
        } catch (StubStore.Fail f) {
            code = f.http;
            JsonObject error = new JsonObject();
            error.addProperty("code", f.code);
            error.addProperty("message", f.getMessage());
            JsonObject body = new JsonObject();
            body.addProperty("success", "1");
            body.addProperty("status", String.valueOf(f.code));
            body.add("error", error);
            out = body.toString().getBytes(UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = ("{\"success\":\"1\",\"error\":{\"code\":500,\"message\":\"" + e + "\"}}").getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private Req parse(HttpExchange ex, String path) throws IOException {
        String sub;
        if (path.startsWith("/api/v4/")) {
            sub = path.substring("/api/v4".length());
        } else if (path.equals("/api/v3/attachments")) {
            sub = "/attachments";
        } else {
            throw StubStore.notFound();
        }
        if (sub.endsWith("/") && sub.length() > 1) {
            sub = sub.substring(0, sub.length() - 1);
        }
        Req r = new Req(ex.getRequestMethod().toUpperCase(), sub);
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, contentType, r);
        } else if (body.length > 0) {
            parseUrlEncoded(new String(body, UTF_8), r.params);
        }
        r.user = store.userByAuthorization(ex.getRequestHeaders().getFirst("Authorization"));
        return r;
    }

    /** True when the request has this method and its path matches the pattern; "*" takes one segment. */
    private static boolean at(Req r, String method, String pattern) {
        if (!r.method.equals(method)) {
            return false;
        }
        String[] want = pattern.split("/");
        String[] have = r.path.split("/");
        if (want.length != have.length) {
            return false;
        }
        String[] args = new String[want.length];
        int n = 0;
        for (int i = 0; i < want.length; i++) {
            if (want[i].equals("*")) {
                args[n++] = have[i];
            } else if (!want[i].equals(have[i])) {
                return false;
            }
        }
        String[] found = new String[n];
        System.arraycopy(args, 0, found, 0, n);
        r.args = found;
        return true;
    }

    /** Every method and path the app calls, to the store method that answers it. */
    private JsonObject route(Req r) {
        StubStore s = store;
        // accounts and sessions
        if (at(r, "POST", "/sessions")) return s.signIn(r);
        if (at(r, "PUT", "/sessions")) return s.resetPassword(r);
        if (at(r, "POST", "/users")) return s.signUp(r);
        if (at(r, "POST", "/users/bind")) return s.bind(r);
        if (at(r, "POST", "/users/connect")) return s.connect(r);
        if (at(r, "POST", "/tokens/mobile")) return s.mobileToken(r);
        if (at(r, "GET", "/settings/account")) return s.accountSettings(r);
        if (at(r, "POST", "/settings/verify_password")) return s.verifyPassword(r);
        if (at(r, "PUT", "/settings/password")) return s.changePassword(r);
        if (at(r, "PUT", "/settings/email")) return s.bindEmail(r);
        if (at(r, "DELETE", "/settings/connect")) return s.disconnect(r);
        // users and the social graph
        if (at(r, "GET", "/users/recommended")) return s.recommendedUsers(r);
        if (at(r, "POST", "/users/batch_follow")) return s.batchFollow(r);
        if (at(r, "GET", "/users/vip")) return s.userList(r, "vip");
        if (at(r, "GET", "/users/*")) return s.user(r, r.arg(0));
        if (at(r, "GET", "/users/*/follow")) return s.follow(r, r.arg(0));
        if (at(r, "GET", "/users/*/followed")) return s.userList(r, "followed");
        if (at(r, "GET", "/users/*/followers")) return s.userList(r, "followers");
        if (at(r, "GET", "/users/*/liked_projects")) return s.userProjects(r, r.arg(0), "liked");
        if (at(r, "GET", "/users/*/backed_projects")) return s.userProjects(r, r.arg(0), "backed");
        if (at(r, "GET", "/users/*/created_projects")) return s.userProjects(r, r.arg(0), "created");
        if (at(r, "GET", "/users/*/posts")) return s.userPosts(r, r.arg(0));
        if (at(r, "GET", "/users/*/feeds")) return s.feeds(r, r.arg(0));
        // projects, categories, topics, search
        if (at(r, "GET", "/projects")) return s.projects(r);
        if (at(r, "GET", "/projects/*")) return s.project(r, r.arg(0));
        if (at(r, "GET", "/projects/*/info")) return s.projectInfo(r, r.arg(0));
        if (at(r, "GET", "/projects/*/like")) return s.likeProject(r, r.arg(0));
        if (at(r, "GET", "/projects/*/followers")) return s.projectFollowers(r, r.arg(0));
        if (at(r, "GET", "/projects/*/reviews")) return s.projectReviews(r, r.arg(0));
        if (at(r, "GET", "/projects/*/posts")) return s.projectPosts(r, r.arg(0));
        if (at(r, "GET", "/categories")) return s.categories(r);
        if (at(r, "GET", "/topics/*")) return s.topic(r, r.arg(0));
        if (at(r, "GET", "/search")) return s.search(r);
        // orders and payment
        if (at(r, "GET", "/orders/new")) return s.canOrder(r);
        if (at(r, "POST", "/orders")) return s.newOrder(r);
        if (at(r, "GET", "/orders")) return s.orders(r);
        if (at(r, "GET", "/orders/*/confirm")) return s.confirmOrder(r, r.arg(0));
        if (at(r, "POST", "/orders/*/checkout")) return s.checkout(r, r.arg(0));
        if (at(r, "GET", "/orders/*")) return s.order(r, r.arg(0));
        if (at(r, "PUT", "/orders/*")) return s.orderAddress(r, r.arg(0));
        if (at(r, "DELETE", "/orders/*")) return s.orderOp(r, r.arg(0), "delete");
        if (at(r, "PUT", "/orders/*/receive")) return s.orderOp(r, r.arg(0), "receive");
        if (at(r, "PUT", "/orders/*/cancel")) return s.orderOp(r, r.arg(0), "cancel");
        if (at(r, "PUT", "/orders/*/refund")) return s.orderOp(r, r.arg(0), "refund");
        if (at(r, "POST", "/transactions/order")) return s.pay(r);
        if (at(r, "POST", "/transactions/free")) return s.payFree(r);
        if (at(r, "GET", "/transactions")) return s.transactions(r);
        // addresses, coupons, points
        if (at(r, "GET", "/addresses")) return s.addresses(r);
        if (at(r, "POST", "/addresses")) return s.saveAddress(r, null);
        if (at(r, "PUT", "/addresses/*")) return s.saveAddress(r, r.arg(0));
        if (at(r, "DELETE", "/addresses/*")) return s.deleteAddress(r, r.arg(0));
        if (at(r, "GET", "/coupons/new")) return s.discountCode(r);
        if (at(r, "POST", "/coupons")) return s.takeCoupon(r);
        if (at(r, "GET", "/coupons")) return s.coupons(r);
        if (at(r, "GET", "/points")) return s.points(r);
        if (at(r, "POST", "/points/exchange")) return s.redeemInvite(r);
        // reviews, feeds, posts, comments
        if (at(r, "GET", "/reviews/new")) return s.myReviewOf(r);
        if (at(r, "POST", "/reviews")) return s.saveReview(r);
        if (at(r, "PUT", "/reviews/*/like")) return s.likeReview(r, r.arg(0));
        if (at(r, "GET", "/reviews")) return s.inboxReviews(r, "received");
        if (at(r, "GET", "/reviews/sent")) return s.inboxReviews(r, "sent");
        if (at(r, "GET", "/reviews/liked")) return s.inboxReviews(r, "liked");
        if (at(r, "GET", "/feeds")) return s.feeds(r, null);
        if (at(r, "POST", "/feeds")) return s.newFeed(r);
        if (at(r, "GET", "/feeds/post")) return s.postFeeds(r);
        if (at(r, "GET", "/feeds/*/like")) return s.likeFeed(r, r.arg(0));
        if (at(r, "DELETE", "/feeds/*")) return s.deleteFeed(r, r.arg(0));
        if (at(r, "POST", "/posts")) return s.newPost(r);
        if (at(r, "GET", "/posts/highlighted")) return s.highlightedPosts(r);
        if (at(r, "GET", "/posts/*")) return s.post(r, r.arg(0));
        if (at(r, "PUT", "/posts/*/like")) return s.likePost(r, r.arg(0));
        if (at(r, "POST", "/comments")) return s.newComment(r);
        if (at(r, "GET", "/comments/list")) return s.commentList(r);
        if (at(r, "GET", "/comments")) return s.inboxComments(r);
        if (at(r, "DELETE", "/comments/*")) return s.deleteComment(r, r.arg(0));
        // messages and notifications
        if (at(r, "GET", "/messages")) return s.contacts(r);
        if (at(r, "GET", "/messages/new")) return s.canMessage(r);
        if (at(r, "GET", "/messages/history")) return s.history(r);
        if (at(r, "POST", "/messages")) return s.sendMessage(r);
        if (at(r, "DELETE", "/messages/all")) return s.clearConversation(r);
        if (at(r, "GET", "/notifications")) return s.notifications(r);
        if (at(r, "PUT", "/notifications/visit")) return s.visitNotifications(r, null);
        if (at(r, "DELETE", "/notifications/destroy_all")) return s.clearNotifications(r);
        if (at(r, "PUT", "/notifications/*")) return s.visitNotifications(r, r.arg(0));
        // tickets and supports
        if (at(r, "POST", "/tickets")) return s.newTicket(r);
        if (at(r, "POST", "/tickets/reply")) return s.replyTicket(r, false);
        if (at(r, "POST", "/supports/reply")) return s.replyTicket(r, true);
        if (at(r, "GET", "/tickets")) return s.tickets(r, false);
        if (at(r, "GET", "/supports")) return s.tickets(r, true);
        if (at(r, "GET", "/tickets/*")) return s.ticket(r, r.arg(0), false);
        if (at(r, "GET", "/supports/*")) return s.ticket(r, r.arg(0), true);
        if (at(r, "PUT", "/tickets/*/cancel")) return s.closeTicket(r, r.arg(0), "cancelled");
        if (at(r, "PUT", "/tickets/*/complete")) return s.closeTicket(r, r.arg(0), "completed");
        // settings, attachments, notify counts
        if (at(r, "POST", "/settings/checkin")) return s.checkIn(r);
        if (at(r, "POST", "/settings/share_project")) return s.share(r);
        if (at(r, "PUT", "/settings/profile")) return s.editProfile(r);
        if (at(r, "GET", "/settings/invite")) return s.invite(r);
        if (at(r, "PUT", "/settings/notification")) return s.noticeSetting(r);
        if (at(r, "GET", "/settings/certifications")) return s.certification(r);
        if (at(r, "POST", "/settings/certifications")) return s.certify(r);
        if (at(r, "POST", "/attachments")) return s.upload(r);
        if (at(r, "GET", "/systems/notify")) return s.notifyCounts(r);
        throw StubStore.notFound();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Splits a multipart/form-data body: text parts go to params, file parts to files. */
    private static void parseMultipart(byte[] body, String contentType, Req r) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) {
                boundary = part.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(UTF_8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(UTF_8), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerValue(headers, "name");
            String filename = headerValue(headers, "filename");
            if (name != null) {
                if (filename != null) {
                    Upload u = new Upload();
                    u.filename = filename;
                    u.data = data;
                    u.contentType = "application/octet-stream";
                    for (String line : headers.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            u.contentType = line.substring("content-type:".length()).trim();
                        }
                    }
                    r.files.put(name, u);
                } else {
                    r.params.put(name, new String(data, UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        String marker = " " + key + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = headers.indexOf(marker);
        }
        if (i < 0) {
            return null;
        }
        int from = i + marker.length();
        int to = headers.indexOf('"', from);
        return to < 0 ? null : headers.substring(from, to);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
