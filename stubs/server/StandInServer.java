/*
 * Stand-in for the SDK's account, pay, face-verify, agreement and ad backends: one plain local
 * server that lets the SDK's own code run. It is a stand-in only; the sign-in, billing and ad
 * services themselves are not rebuilt. JDK only; all state lives in memory.
 *
 * Start: java stubs/server/StandInServer.java [port]      (default 8090, listens on 127.0.0.1)
 * In-process (tests): StandInServer s = StandInServer.start(0); s.baseUrl(); ... s.stop();
 * Every host of DomainSettings points at baseUrl(), so all paths below share one server.
 *
 * Wire protocol (as GHomeHttp does it; ciphers as fixed for the project):
 *  - Envelope: {"code":<int>,"message":"…","data":…}; code 0 = success, any other code is an error.
 *  - POST /v1/basic/publickey -> data {"key": Base64 X.509 RSA-2048 public key}.
 *  - POST /v1/basic/handshake, body = Base64(RSA/ECB/PKCS1Padding("randkey=…&deviceid=…&adTraceId=…"))
 *    -> data = Base64(DESede/ECB/PKCS5Padding(randkey UTF-8 bytes, {"token":T})). T is sent back as X-TOKEN.
 *  - postSecurity: body = Base64 DES3(randkey, "k=urlenc(v)&…"), X-SIGNATURE = MD5 hex of
 *    lowercase("k=v&…" sorted, raw values + randkey). Success data = Base64 DES3(randkey, JSON object).
 *    Unknown X-TOKEN (or a body that does not decrypt) -> code 18 (key expired; the client re-handshakes).
 *    Captcha / safe-phone answers come with code 0 and nextAction etc. inside the encrypted data; a wrong captcha
 *    answer gets code 1003 with nextAction "8" in the envelope and a fresh challenge (new guid, same answer) as
 *    encrypted data.
 *  - Plain POSTs: body "k=v&…" with values NOT URL-encoded by the client; parsed leniently (a JSON value runs
 *    to its closing bracket, any other value to the next "&name="; a value is URL-decoded only when it is made
 *    of URL-encoded characters and holds a '%', as qrcodeExtend is).
 *  - GETs: URL-encoded query string.
 *  - Pages: /v1/pay/entrance (cashier; JS bridge gameplus.rechargeLoadFinish / gameplus.closeWindow(code, orderId)),
 *    /captcha/web (VALIDATE.validate(code)), /captcha/image and /brand/logo.png (a small PNG), /wegame/login
 *    (wegamelogin.weGameLoginCallback(ticket, verifier) / wegamelogin.closeWindow()), /agreement/service.html,
 *    privacy.html, revoke.html, agreement.html (also at /protocol/android/agreement.html).
 *
 * Server codes: 18 key expired (unknown token), 19 bad signature, 17 handshake failed, 23 autokey expired,
 *  32 account has no password (use SMS login), 708 deletion flow timed out, 711 no safe phone,
 *  -4100713 account being deleted, 1001 missing parameter, 1002 wrong/expired SMS code, 1003 wrong captcha,
 *  1004 wrong password, 1005 no such account, 1006 bad real-name info, 1007 wrong activation code,
 *  1008 not logged in, 1009 bad third-party/ad ticket, 1010 unknown/expired QR code,
 *  1013 phone does not match the account, 404 unknown path.
 *
 * Accounts are keyed by "account": the bare phone number for phone/unified accounts (a "+86-138…" form is
 * reduced to the part after "-"), "<company_id>:<third_ticket>" for third-party logins and
 * "daoyu:<authorization>" for Daoyu. SMS login creates a phone account on first use. Autokeys stay valid
 * across logout (only /standin/expire ends them). An SMS code is good once, for any purpose, on the phone it
 * was sent to. Orders stay unpaid unless /standin/order/paid marks them.
 *
 * Admin endpoints for tests (GET or POST, parameters in the query string or a form body, JSON envelope answers):
 *  /standin/sms?phone=P                         last SMS code sent to P -> {phone, code, type}; code 1 if none
 *  /standin/order/paid?orderId=O                mark order O paid (the order need not exist yet)
 *  /standin/challenge?account=A&kind=captcha&imagecodeType=1|2|4[&code=C]
 *                                               the next SMS send / password login for A asks for a captcha;
 *                                               C (default: random, printed and returned) is the accepted answer
 *                                               (type 4 accepts any non-empty answer unless C is given; the
 *                                               unified-account image code may come as {"picCode":C})
 *  /standin/challenge?account=A&kind=safePhone&phone=S   the next password login / unified SMS send / captcha
 *                                               check for A answers smsSendGuid + lastSafePhone (codes go to S)
 *  /standin/challenge?account=A&kind=noSafePhone         … answers 711 instead
 *                                               (challenges queue up per account and are used in order)
 *  /standin/steps?account=A[&realName=0|1][&activation=CODE|][&bindPhone=0|1][&canSkipBind=0|1][&face=0|1]
 *       [&showSkip=0|1][&faceParams=0|1][&faceResults=retry,fail,success][&payRealName=0|1][&payRealNameForce=0|1]
 *       [&noPassword=0|1]
 *                                               post-login steps the login answers ask for (creates A if needed).
 *                                               realName: has_realInfo "0" until fillRealInfo; activation: code
 *                                               asked until /v1/account/activation gets it; bindPhone: show_bind 1
 *                                               until a phone is bound; face: openFace "1" until verifyResult
 *                                               answers success (faceResults are answered in order, the last one
 *                                               repeats; with none queued, success only for the orderNo the face
 *                                               init gave A and a similarity of at least 70, else retry;
 *                                               faceParams=0: the face init answer
 *                                               carries no faceParams); payRealName: has_realInfo "0" plus
 *                                               realInfo_status_pay "1"; noPassword: noPassword "1" while A has none
 *  /standin/password?account=A&password=P       set A's password (creates A if needed)
 *  /standin/account?account=A                   A's state (userid, phone, bindPhone, password, realName, …)
 *  /standin/config?field=value…                 override /v1/account/initialize fields (login_button,
 *                                               login_icon, official_auth_func take comma lists; e.g.
 *                                               login_button=officialPt, login_limit_enable=1), plus isLimit and
 *                                               limitMsg (innerUserCount) and adSdks (comma list of the ad SDKs
 *                                               /integration/appReport/initialize enables: nuwa,reyun,xyasdk);
 *                                               a value in double quotes is answered as that JSON string
 *                                               (accountDeletionPeriod="30" gives "30", not 30); an empty
 *                                               value for a list field answers it as null, as a config that
 *                                               lacks it, until it is set again (e.g. login_icon=)
 *  /standin/qrcode?type=login|pay[&gameOrder=&areaId=&productId=&ext=]  new QR code key -> {codeKey, text, state}
 *                                               (text is what a QR image should hold: <base>/qr?x=<type>&codeKey=<key>)
 *  /standin/qrcode?codeKey=K                    state of K: new, scanned, confirmed, canceled, paid
 *  /standin/requests?path=PREFIX                what the server received on paths starting with PREFIX, oldest first:
 *                                               [{path, params, headers}] (postSecurity params decrypted, header
 *                                               names lower-case), e.g. path=/v1/account/active, /adi/client/report/
 *  /standin/expire?autokey=A | ?deletion=1 | ?tokens=1   end A's autokey (next loginauto -> 23), every deletion
 *                                               flow (next step -> 708), or every handshake token (-> 18)
 *  /standin/fail?path=P[&code=C][&message=null] the next plain POST/GET on path P is recorded and answered with
 *                                               error code C (default 1) instead of its usual answer (message=null:
 *                                               with "message": null)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    private static final String PNG_B64 = "iVBORw0KGgoAAAANSUhEUgAAAFAAAAAeCAIAAAA0IQ7mAAAAO0lEQVR42u3PMQ0AAAgDsPn3yMuNBAzggCY10FTPKxEWFhYWFhYWFhYWFhYWFhYWFhYWFhYWFhYWFr4tkTRPmHGIVv0AAAAASUVORK5CYII=";

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("StandInServer listening on " + s.baseUrl());
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final KeyPair rsa;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Deque<Map<String, String>>> challenges = new HashMap<>();
    private final Map<String, Map<String, String>> guids = new HashMap<>();   // captcha and SMS-send guids
    private final Map<String, String[]> smsCodes = new HashMap<>();           // phone -> {code, type}
    private final Map<String, Account> tickets = new HashMap<>();
    private final Map<String, String> wegameTickets = new HashMap<>();        // ticket -> code verifier
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private final Map<String, Map<String, String>> qrcodes = new HashMap<>();
    private final Map<String, Account> deleteFlows = new HashMap<>();
    private final Map<String, Object> config = new LinkedHashMap<>();
    private final List<Map<String, Object>> received = new ArrayList<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final Map<String, String> failMessages = new HashMap<>();
    private int nextUserId = 10000001;

    private StandInServer(int port) throws IOException {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            rsa = g.generateKeyPair();
        } catch (Exception e) {
            throw new IOException(e);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        initConfig();
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ------------------------------------------------------------------ state

    static class Session {
        String randkey;
        Account user;
    }

    static class Account {
        String key, userid, phone = "", bindPhone = "", password, autokey, realName, idcard, activation, faceOrderNo;
        boolean needRealName, bindStep, face, noFaceParams, payRealName, payRealNameForce, noPasswordStep, deleted, autokeyExpired;
        int canSkipBind, logins;
        String showSkip = "0";
        Deque<String> faceResults = new ArrayDeque<>();
    }

    private void initConfig() {
        String b = baseUrl();
        Object[] kv = {
                "display_thirdaccout", "1", "greport_log_level", "info", "guest_enable", "0", "log_level", "debug",
                "hide_country_code", "0", "weibo_appKey", "2000000001", "weibo_redirectUrl", b + "/weibo/callback",
                "weixin_appId", "wx00000000standin", "weixin_key", "", "qq_appId", "100000001",
                "qq_scope", "get_user_info", "agreementVersion", "1.0.1", "daoyu_download_url", b + "/daoyu/download",
                "show_guest_confirm", "0", "voicetip_one", "收不到短信？试试语音验证码", "voicetip_two", "请留意来电",
                "voicetip_button", "1", "login_limit_enable", "0", "need_float_window_permission", "0",
                "game_name", "示例游戏", "brand_logo", b + "/brand/logo.png", "brand_name", "示例平台",
                "is_match", "1", "new_device_id_server", "", "force_show_agreement", "1",
                "thirdlogin_change_bind_days", "30", "daoyu_clientid", "standin-daoyu-client",
                "wegame_loginUrl", b + "/wegame/login", "wegame_clientid", "standin-wegame-client",
                "wegame_appid", "standin-wegame-app", "wegame_companyId", "303",
                "login_button", list("official"), "login_icon", list("qq", "weibo", "weixin", "wegame", "daoyu"),
                "official_auth_func", list("smsLogin", "staticLogin"), "accountDeletionPeriod", 15};
        for (int i = 0; i < kv.length; i += 2) config.put((String) kv[i], kv[i + 1]);
    }

    private Account account(String key, boolean create) {
        Account a = accounts.get(key);
        if (a == null && create) {
            a = new Account();
            a.key = key;
            a.userid = String.valueOf(nextUserId++);
            a.autokey = hex(16);
            if (key.matches("\\d{5,}")) a.phone = a.bindPhone = key;
            accounts.put(key, a);
        }
        return a;
    }

    /** "+86-13800000000" -> "13800000000"; other keys stay as they are. */
    static String norm(String s) {
        s = s == null ? "" : s.trim();
        return s.matches("\\+?\\d{1,4}-\\d+") ? s.substring(s.indexOf('-') + 1) : s;
    }

    private void sendSms(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new String[]{code, type == null ? "" : type});
        // The code is only printed to the console and kept in smsCodes for /standin/sms; no text
        // message goes out, whereas a real SMS send delivers the code to the phone itself.
        System.out.println("[stand-in] SMS to " + phone + " (type " + type + "): " + code);
    }

    private boolean smsOk(String phone, String code) {
        String[] c = smsCodes.get(norm(phone));
        if (c == null || code == null || !c[0].equals(code.trim())) return false;
        smsCodes.remove(norm(phone));
        return true;
    }

    /** Next queued challenge for the account if its kind is one of kinds, consumed. */
    private Map<String, String> challenge(String key, String... kinds) {
        Deque<Map<String, String>> q = challenges.get(key);
        if (q == null || q.isEmpty() || !Arrays.asList(kinds).contains(q.peek().get("kind"))) return null;
        return q.poll();
    }

    /** Data of a captcha answer (nextAction 8); the guid remembers what to do once it is solved. */
    private Map<String, Object> captcha(Map<String, String> ch, Map<String, String> pending, boolean pt) {
        String guid = hex(12), type = ch.getOrDefault("imagecodeType", "1");
        Map<String, String> g = new HashMap<>(pending);
        g.put("captchaType", type);
        g.put("answer", ch.get("code"));
        guids.put(guid, g);
        Map<String, Object> d = obj("nextAction", "8", "imagecodeType", type, "checkCodeGuid", guid,
                "smsSendGuid", pt ? guid : "", "checkCodeUrl",
                "1".equals(type) ? baseUrl() + "/captcha/image?guid=" + guid
                        : "2".equals(type) ? baseUrl() + "/captcha/web?guid=" + guid : "",
                "sdg_width", "300", "sdg_height", "220");
        if ("4".equals(type)) {
            d.put("captchaParams", obj("gtData", obj("new_captcha", 1, "challenge", guid, "success", 1,
                    "gt", "standin-gt", "gt_url", "", "width", "300", "height", "220")));
        }
        return d;
    }

    private boolean captchaOk(Map<String, String> g, String answer) {
        String want = g.get("answer");
        if (answer == null || answer.isEmpty()) return false;
        if (want == null) return "4".equals(g.get("captchaType"));
        // the unified-account image code comes as {"picCode":"…"}
        String plain = answer.trim().replaceFirst("^\\{\"picCode\":\"(.*)\"}$", "$1");
        return "4".equals(g.get("captchaType")) ? answer.contains(want) : want.equalsIgnoreCase(plain);
    }

    /** A wrong captcha answer: code 1003 with a fresh challenge (nextAction 8, new guid) that takes the same answer. */
    private Map<String, Object> wrongCaptcha(String guid, boolean pt) {
        Map<String, String> g = guids.remove(guid);
        Map<String, Object> e = err(1003, "图形验证码错误。");
        e.put("nextAction", "8");
        e.put("data", captcha(strMap("imagecodeType", g.get("captchaType"), "code", g.get("answer")), g, pt));
        return e;
    }

    /** Data of a safe-phone answer: the code is sent only after confirmSmsSend. */
    private Map<String, Object> safePhone(String key, String phone) {
        String guid = hex(12);
        guids.put(guid, strMap("account", key, "phone", phone, "confirm", "1"));
        return obj("smsSendGuid", guid, "lastSafePhone",
                phone.length() >= 7 ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : phone);
    }

    /** Login answer (LoginInfoModel) for a, bound to the handshake session. */
    private Map<String, Object> login(Session s, Account a, boolean pt) {
        s.user = a;
        String ticket = ticket(a);
        boolean noRealName = (a.needRealName || a.payRealName) && a.realName == null;
        Map<String, Object> d = obj("userid", a.userid, "guestId", "", "phone", a.phone, "autokey", a.autokey,
                "ticket", ticket, "isNewUser", a.logins == 0 ? "1" : "0", "isPt", pt ? 1 : 0,
                "noPassword", a.noPasswordStep && a.password == null ? "1" : "0",
                "activation", a.activation != null ? "1" : "0", "has_realInfo", noRealName ? "0" : "1",
                "realInfo_status_pay", a.payRealName ? "1" : "0", "realInfo_force_pay", a.payRealNameForce ? "1" : "0",
                "realInfoNotification", "", "bindPhone", a.bindPhone,
                "show_bind", a.bindStep && a.bindPhone.isEmpty() ? 1 : 0, "can_skip_bind", a.canSkipBind,
                "skip_period", 7, "can_change_phone", 1, "isSndaidThird", 0, "hasExtendAccs", 0, "prompt_msg", "");
        a.logins++;
        return d;
    }

    private String ticket(Account a) {
        String t = "TK" + hex(12);
        tickets.put(t, a);
        return t;
    }

    // ------------------------------------------------------------------ HTTP

    static class Reply {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try (InputStream in = ex.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                r = route(ex, ex.getRequestURI().getPath(), body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = json(err(500, "服务器内部错误：" + e));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
    }

    private Reply route(HttpExchange ex, String path, String body) throws Exception {
        Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
        String token = ex.getRequestHeaders().getFirst("X-TOKEN");
        Session s = token == null ? null : sessions.get(token);

        if (path.startsWith("/standin/")) {
            query.putAll(parseLenient(body));
            return json(admin(path, query));
        }
        switch (path) {
            case "/v1/basic/publickey":
                record(ex, path, query);
                return json(ok(obj("key", Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded()))));
            case "/v1/basic/handshake":
                return json(handshake(ex, path, body));
            // pages
            case "/v1/pay/entrance":
                record(ex, path, query);
                return html(payPage(query));
            // Every guid gets the same fixed image bytes, whatever answer its challenge expects,
            // while a real image captcha draws the code the user is to type; the answer is read
            // from the /standin/challenge reply or the console instead.
            case "/captcha/image":
            case "/brand/logo.png":
                Reply png = new Reply();
                png.type = "image/png";
                png.body = Base64.getDecoder().decode(PNG_B64);
                return png;
            // The page's button hands VALIDATE.validate the accepted answer itself (or "standin"
            // when the challenge set none), so one click passes, where a real web captcha makes
            // the user solve it first.
            case "/captcha/web": {
                Map<String, String> g = guids.get(query.get("guid"));
                String code = g == null ? null : g.get("answer") != null ? g.get("answer") : "standin";
                return html(page("安全验证", code == null ? "<p>验证已失效，请关闭后重试。</p>"
                        : "<p>请点击按钮完成验证。</p><button onclick='VALIDATE.validate(" + js(code)
                        + ")'>点击完成验证</button>"));
            }
            // Each visit mints a fresh ticket and verifier and offers them at once, with no WeGame
            // sign-in, unlike the real WeGame login page, which has the user sign in before it
            // issues a ticket.
            case "/wegame/login": {
                String t = "wg" + hex(8), v = hex(8);
                wegameTickets.put(t, v);
                return html(page("WeGame 登录", "<p>WeGame 授权登录（stand-in）</p>"
                        + "<button onclick='wegamelogin.weGameLoginCallback(" + js(t) + "," + js(v) + ")'>授权并登录</button> "
                        + "<button onclick='wegamelogin.closeWindow()'>关闭</button>"));
            }
            case "/agreement/service.html":
                return html(page("用户服务协议", "<p>这是示例用户服务协议（stand-in）。</p>"));
            case "/agreement/privacy.html":
                return html(page("隐私政策", "<p>这是示例隐私政策（stand-in）。</p>"));
            case "/agreement/revoke.html":
                return html(page("注销协议", "<p>账号注销须知（stand-in）：注销后账号数据将被删除且不可恢复。</p>"));
            case "/agreement/agreement.html":
            case "/protocol/android/agreement.html":
                return html(page("用户协议", "<p>用户协议 版本 " + config.get("agreementVersion") + "（stand-in）。</p>"));
        }
        if ("POST".equals(ex.getRequestMethod()) && SECURE.contains(path)) {
            if (s == null) return json(err(18, "密钥已过期，请重试。"));
            Map<String, String> p;
            try {
                p = body.trim().isEmpty() ? new LinkedHashMap<>() : parse(des3(body.trim(), s.randkey, false));
            } catch (Exception e) {
                return json(err(18, "密钥已过期，请重试。"));
            }
            String raw = join(new TreeMap<>(p));
            String sign = p.isEmpty() ? "" : md5((raw + s.randkey).toLowerCase());
            String got = ex.getRequestHeaders().getFirst("X-SIGNATURE");
            if (!sign.equalsIgnoreCase(got == null ? "" : got)) return json(err(19, "签名校验失败。"));
            record(ex, path, p);
            Object res = secure(path, s, p);
            if (res instanceof Map && ((Map<?, ?>) res).containsKey("code")) {
                @SuppressWarnings("unchecked") Map<String, Object> e = (Map<String, Object>) res;
                if (e.containsKey("data")) e.put("data", des3(toJson(e.get("data")), s.randkey, true));
                return json(e);
            }
            return json(ok(des3(toJson(res), s.randkey, true)));
        }
        Map<String, String> p = "POST".equals(ex.getRequestMethod()) ? parseLenient(body) : query;
        record(ex, path, p);
        Integer failure = failures.remove(path);
        if (failure != null) return json(err(failure, failMessages.remove(path)));
        return json(plain(ex, path, s, p));
    }

    private static final List<String> SECURE = Arrays.asList(
            "/v1/account/initialize", "/v1/account/activation", "/v1/account/loginauto", "/v1/basic/smssend",
            "/v1/basic/picCheckSmsSend2", "/v1/accountUnification/picCheckSmsSend", "/v1/account/checkCodeLogin",
            "/v1/accountUnification/picCheckLogin", "/v1/account/smsLogin", "/v1/account/login",
            "/v1/accountUnification/login", "/v1/accountUnification/smsSend", "/v1/accountUnification/confirmSmsSend",
            "/v1/accountUnification/smsLogin", "/v1/account/fillRealInfo", "/v1/open/getticket2", "/v1/account/logout",
            "/v1/account/reportRole", "/v1/account/setAccPassword", "/v1/account/resetpasswdlogin",
            "/v1/account/thirdAccountBindPhone", "/v1/account/thirdAccountChangePhone",
            "/v1/account/thirdRealInfoBindPhone", "/v1/account/thirdAccountTicketLogin", "/v1/account/daoyuAuthLogin",
            "/v1/account/innerUserCount", "/v1/account/acctDeletionInitialize",
            "/v1/account/checkRealInfo4AcctDeletion", "/v1/account/checkSmsCode4AcctDeletion",
            "/v1/account/comfirmAcctDeletion");

    private Map<String, Object> handshake(HttpExchange ex, String path, String body) {
        Map<String, String> p;
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
            p = parse(new String(c.doFinal(Base64.getMimeDecoder().decode(body.trim())), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return err(17, "握手失败。");
        }
        String randkey = p.get("randkey");
        if (randkey == null || randkey.getBytes(StandardCharsets.UTF_8).length != 24) return err(17, "握手失败。");
        record(ex, path, p);
        Session s = new Session();
        s.randkey = randkey;
        String token = hex(16);
        sessions.put(token, s);
        try {
            return ok(des3(toJson(obj("token", token)), randkey, true));
        } catch (Exception e) {
            return err(17, "握手失败。");
        }
    }

    // ------------------------------------------------------------------ postSecurity endpoints

    /** Returns the data object to encrypt, or an error envelope (a map with "code"). */
    private Object secure(String path, Session s, Map<String, String> p) {
        Account user = s.user != null && !s.user.deleted ? s.user : null;
        boolean pt = path.startsWith("/v1/accountUnification/");
        switch (path) {
            case "/v1/account/initialize":
                return config;
            case "/v1/account/innerUserCount":
                return obj("isLimit", Integer.parseInt(String.valueOf(config.getOrDefault("isLimit", "0"))),
                        "limitMsg", config.getOrDefault("limitMsg", "当前登录人数较多，请稍后再试。"));
            case "/v1/account/reportRole":
            case "/v1/account/logout":
                if (path.endsWith("logout")) s.user = null;
                return obj("result", "0");

            case "/v1/basic/smssend": {
                String phone = norm(p.get("phone"));
                if (phone.isEmpty()) return err(1001, "请输入手机号码。");
                Map<String, String> ch = challenge(phone, "captcha");
                if (ch != null) return captcha(ch, strMap("account", phone, "phone", phone, "type", p.get("type")), false);
                sendSms(phone, p.get("type"));
                return obj("result", "0");
            }
            case "/v1/accountUnification/smsSend": {
                String key = norm(p.get("account"));
                Account a = account(key, false);
                String phone = a != null && !a.phone.isEmpty() ? a.phone : key.matches("\\d{5,}") ? key : null;
                if (phone == null) return err(1005, "账号不存在。");
                Map<String, String> ch = challenge(key, "captcha", "safePhone", "noSafePhone");
                if (ch != null && "captcha".equals(ch.get("kind")))
                    return captcha(ch, strMap("account", key, "phone", phone, "type", p.get("type")), true);
                if (ch != null) return sendToSafePhone(key, ch);
                String guid = hex(12);
                guids.put(guid, strMap("account", key, "phone", phone));
                sendSms(phone, p.get("type"));
                return obj("smsSendGuid", guid);
            }
            case "/v1/accountUnification/confirmSmsSend": {
                Map<String, String> g = guids.get(p.get("smsSendGuid"));
                if (g == null || g.get("phone") == null) return err(1002, "验证码已失效，请重新获取。");
                sendSms(g.get("phone"), "4");
                return obj("smsSendGuid", p.get("smsSendGuid"));
            }
            case "/v1/basic/picCheckSmsSend2":
            case "/v1/accountUnification/picCheckSmsSend": {
                String guid = pt ? p.get("smsSendGuid") : p.get("checkCodeGuid");
                Map<String, String> g = guids.get(guid);
                if (g == null || g.get("captchaType") == null) return err(1003, "验证码已失效，请刷新后重试。");
                if (!captchaOk(g, first(p, "checkCode", "outInfo"))) return wrongCaptcha(guid, pt);
                guids.remove(guid);
                Map<String, String> ch = challenge(g.get("account"), "safePhone", "noSafePhone");
                if (ch != null) return sendToSafePhone(g.get("account"), ch);
                String sendGuid = hex(12);
                guids.put(sendGuid, strMap("account", g.get("account"), "phone", g.get("phone")));
                sendSms(g.get("phone"), g.get("type"));
                return obj("smsSendGuid", pt ? sendGuid : "");
            }
            case "/v1/account/smsLogin": {
                String phone = norm(p.get("phone"));
                if (!smsOk(phone, p.get("smscode"))) return err(1002, "验证码错误或已失效。");
                Account a = account(phone, true);
                return a.deleted ? deleted() : login(s, a, false);
            }
            case "/v1/accountUnification/smsLogin": {
                Map<String, String> g = guids.get(p.get("smsSendGuid"));
                if (g == null || g.get("phone") == null || !smsOk(g.get("phone"), p.get("smscode")))
                    return err(1002, "验证码错误或已失效。");
                guids.remove(p.get("smsSendGuid"));
                Account a = account(g.get("account"), true);
                if (a.phone.isEmpty() && g.get("confirm") == null) a.phone = a.bindPhone = g.get("phone");
                return a.deleted ? deleted() : login(s, a, true);
            }
            case "/v1/account/login":
            case "/v1/accountUnification/login": {
                String key = norm(pt ? p.get("account") : p.get("phone"));
                Map<String, String> ch = challenge(key, "captcha");
                if (ch != null)
                    return captcha(ch, strMap("account", key, "password", p.get("password"), "pt", pt ? "1" : ""), false);
                return passwordLogin(s, key, p.get("password"), pt);
            }
            case "/v1/account/checkCodeLogin":
            case "/v1/accountUnification/picCheckLogin": {
                Map<String, String> g = guids.get(p.get("checkCodeGuid"));
                if (g == null || g.get("password") == null) return err(1003, "验证码已失效，请重新登录。");
                if (!captchaOk(g, first(p, "outInfo", "password"))) return wrongCaptcha(p.get("checkCodeGuid"), false);
                guids.remove(p.get("checkCodeGuid"));
                return passwordLogin(s, g.get("account"), g.get("password"), "1".equals(g.get("pt")));
            }
            case "/v1/account/loginauto": {
                Account a = null;
                for (Account x : accounts.values()) if (x.autokey.equals(p.get("autokey"))) a = x;
                if (a == null || a.autokeyExpired) return err(23, "登录已过期，请重新登录。");
                return a.deleted ? deleted() : login(s, a, false);
            }
            case "/v1/account/resetpasswdlogin": {
                String phone = norm(p.get("phone"));
                Account a = account(phone, false);
                if (a == null) return err(1005, "该手机号未注册。");
                if (!smsOk(phone, p.get("code"))) return err(1002, "验证码错误或已失效。");
                if (a.deleted) return deleted();
                a.password = p.get("password");
                return login(s, a, false);
            }
            case "/v1/account/thirdAccountTicketLogin": {
                String t = p.get("third_ticket"), company = p.get("company_id");
                if (t == null || t.isEmpty() || company == null) return err(1009, "第三方授权失败，请重试。");
                // Any non-empty ticket with a company_id is accepted and only becomes part of the
                // account key; just the tickets minted by /wegame/login are checked, against their
                // verifier, whereas a real third-party login has the third party vouch for the
                // ticket.
                if (wegameTickets.containsKey(t) && !wegameTickets.get(t).equals(p.get("code_verify")))
                    return err(1009, "第三方授权校验失败。");
                Account a = account(company + ":" + t, true);
                return a.deleted ? deleted() : login(s, a, false);
            }
            case "/v1/account/daoyuAuthLogin": {
                String t = p.get("authorization");
                if (t == null || t.isEmpty() || !String.valueOf(config.get("daoyu_clientid")).equals(p.get("daoyu_clientid")))
                    return err(1009, "叨鱼授权失败，请重试。");
                Account a = account("daoyu:" + t, true);
                return a.deleted ? deleted() : login(s, a, false);
            }
        }
        // the rest needs a logged-in session
        if (user == null) return err(1008, "请先登录。");
        switch (path) {
            case "/v1/open/getticket2":
                return obj("ticket", ticket(user));
            case "/v1/account/setAccPassword":
                if (p.get("password") == null || p.get("password").isEmpty()) return err(1001, "请输入密码。");
                user.password = p.get("password");
                return obj("result", "0");
            case "/v1/account/fillRealInfo":
                if (!realInfoOk(p)) return err(1006, "姓名或身份证号有误，请检查后重新输入。");
                user.realName = p.get("name");
                user.idcard = p.get("idcard");
                return obj("has_realInfo", "1");
            case "/v1/account/activation":
                if (user.activation != null && !user.activation.equalsIgnoreCase(String.valueOf(p.get("activation")).trim()))
                    return err(1007, "激活码无效，请重新输入。");
                user.activation = null;
                return obj("result", "0");
            case "/v1/account/thirdAccountBindPhone":
            case "/v1/account/thirdAccountChangePhone":
            case "/v1/account/thirdRealInfoBindPhone":
                if (path.endsWith("RealInfoBindPhone") && !realInfoOk(p))
                    return err(1006, "姓名或身份证号有误，请检查后重新输入。");
                if (!smsOk(p.get("phone"), p.get("smscode"))) return err(1002, "验证码错误或已失效。");
                user.bindPhone = norm(p.get("phone"));
                if (path.endsWith("RealInfoBindPhone")) {
                    user.realName = p.get("name");
                    user.idcard = p.get("idcard");
                }
                return obj("bindPhone", user.bindPhone);
            case "/v1/account/acctDeletionInitialize": {
                String flow = "DF" + hex(8);
                deleteFlows.put(flow, user);
                return obj("deleteFlowId", flow, "companyId", "1", "accountDeletionPeriod", config.get("accountDeletionPeriod"));
            }
        }
        Account a = deleteFlows.get(p.get("deleteFlowId"));
        if (a == null || a != user) return err(708, "注销流程已超时，请重新操作。");
        switch (path) {
            case "/v1/account/checkRealInfo4AcctDeletion":
                if (!realInfoOk(p) || a.realName != null && (!a.realName.equals(p.get("name").trim())
                        || !a.idcard.equalsIgnoreCase(p.get("idcard").trim())))
                    return err(1006, "实名信息与账号不一致。");
                return obj("deleteFlowId", p.get("deleteFlowId"));
            case "/v1/account/checkSmsCode4AcctDeletion": {
                String phone = norm(p.get("phone"));
                if (!a.bindPhone.isEmpty() && !a.bindPhone.equals(phone)) return err(1013, "手机号与当前账号不一致。");
                if (!smsOk(phone, p.get("smscode"))) return err(1002, "验证码错误或已失效。");
                return obj("deleteFlowId", p.get("deleteFlowId"));
            }
            case "/v1/account/comfirmAcctDeletion":
                a.deleted = true;
                deleteFlows.remove(p.get("deleteFlowId"));
                for (Session x : sessions.values()) if (x.user == a) x.user = null;
                return obj("deletionRegisterTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                        "deleteFlowId", p.get("deleteFlowId"));
        }
        return err(404, "未知接口。");
    }

    private Object passwordLogin(Session s, String key, String password, boolean pt) {
        Account a = account(key, false);
        if (a == null) return err(1005, "账号不存在，请使用短信验证码登录。");
        if (a.password == null) return err(32, "该账号尚未设置密码，请使用短信验证码登录。");
        if (!a.password.equals(password)) return err(1004, "账号或密码错误。");
        if (a.deleted) return deleted();
        Map<String, String> ch = challenge(key, "safePhone", "noSafePhone");
        if (ch != null) return sendToSafePhone(key, ch);
        return login(s, a, pt);
    }

    private Object sendToSafePhone(String key, Map<String, String> ch) {
        if ("noSafePhone".equals(ch.get("kind"))) return err(711, "该账号未绑定安全手机，请前往账号中心处理。");
        return safePhone(key, norm(ch.get("phone")));
    }

    private static boolean realInfoOk(Map<String, String> p) {
        String name = p.get("name"), id = p.get("idcard");
        // Only the shape is checked: a trimmed name of two or more characters and 17 digits plus a
        // digit or X. The check digit is not computed and nothing is looked up, whereas real-name
        // verification matches the name and number against identity records.
        return name != null && name.trim().length() >= 2 && id != null && id.trim().matches("\\d{17}[\\dXx]");
    }

    private static Map<String, Object> deleted() {
        return err(-4100713, "该账号正在注销中，无法登录。");
    }

    // ------------------------------------------------------------------ plain POST / GET endpoints

    private Map<String, Object> plain(HttpExchange ex, String path, Session s, Map<String, String> p) {
        Account user = s != null && s.user != null && !s.user.deleted ? s.user : null;
        switch (path) {
            case "/v1/account/active":
            case "/v1/basic/loginarea":
                return ok(obj("result", "0"));
            case "/v1/basic/checktoken":
                if (s == null) return err(18, "密钥已过期，请重试。");
                return ok(obj("status", 1, "login_status", user != null ? 1 : 0));
            case "/v1/basic/getAreaList":
                return ok(list(obj("areaId", "1", "areaName", "一区"), obj("areaId", "2", "areaName", "二区")));
            case "/v1/basic/getProductList":
                return ok(list(obj("productId", "p1", "productName", "60钻石", "price", "6.00"),
                        obj("productId", "p2", "productName", "300钻石", "price", "30.00")));
            case "/v1/basic/getcode": {
                List<Object> codes = new ArrayList<>();
                codes.add(codeItem("-10869601", "1", "网络连接超时，请检查网络后重试。"));
                for (String c : new String[]{"18", "19", "23", "32", "708", "1001", "1002", "1003", "1004", "1005",
                        "1006", "1007", "1008", "1009", "1010", "1013"})
                    codes.add(codeItem(c, "2", ""));
                return ok(obj("codeVersion", "1", "codeArray", codes));
            }
            case "/v1/gchannel/pay/orderstatus": {
                Map<String, String> o = orders.get(p.get("orderid"));
                boolean paid = o != null && "1".equals(o.get("paid"));
                return ok(obj("status", paid ? 1 : 0, "message", paid ? "支付成功。" : "订单未支付。"));
            }
            case "/agreement/all":
                return ok(obj("version", 1, "status", 0, "agreements", list(
                        obj("type", 1, "url", baseUrl() + "/agreement/service.html", "content", "用户服务协议"),
                        obj("type", 2, "url", baseUrl() + "/agreement/privacy.html", "content", "隐私政策"))));
            case "/api/faceVerify/init":
                if (user == null || !user.face) return ok(obj("goVerifyImmediately", false, "openFace", "0", "showSkip", "0"));
                return ok(obj("goVerifyImmediately", false, "openFace", "1", "showSkip", user.showSkip,
                        "faceParams", user.noFaceParams ? null : obj("nonce", hex(16), "orderNo", user.faceOrderNo = "FO" + hex(8), "sign", hex(20),
                                "userId", user.userid, "wbAppId", "standin-wbapp", "apiVersion", "1.0.0",
                                "license", "standin-license", "faceId", "FID" + hex(8))));
            case "/api/faceVerify/verifyResult": {
                if (user == null) return err(1008, "请先登录。");
                String r = user.faceResults.size() > 1 ? user.faceResults.poll()
                        : !user.faceResults.isEmpty() ? user.faceResults.peek()
                        : user.faceOrderNo != null && user.faceOrderNo.equals(p.get("orderNo"))
                        && p.getOrDefault("similarity", "").matches("\\d+(\\.\\d+)?")
                        && Double.parseDouble(p.get("similarity")) >= 70 ? "success" : "retry";
                if ("success".equals(r)) user.face = false;
                return ok(obj("nextAction", r, "promptMsg", "success".equals(r) ? "人脸核验通过。"
                        : "retry".equals(r) ? "人脸核验未通过，请重试。" : "人脸核验失败。",
                        "ticket", "success".equals(r) ? ticket(user) : ""));
            }
            case "/api/faceVerify/sendAction":
                return ok(obj("nextAction", "success", "promptMsg", "", "ticket", user == null ? "" : ticket(user)));
            case "/v1/gqrcode/scan":
            case "/v1/gqrcode/confirm":
            case "/v1/gqrcode/cancelQRCode":
            case "/hps4gpay/qrcode/confirm": {
                String key = p.containsKey("codeKey") ? p.get("codeKey") : p.get("codekey");
                Map<String, String> q = qrcodes.get(key);
                boolean pay = path.startsWith("/hps4gpay");
                if (q == null || !(path.endsWith("cancelQRCode") || q.get("type").equals(pay ? "pay" : "login")))
                    return err(1010, "二维码已失效，请刷新后重新扫描。");
                if (pay) {
                    if (s == null) return err(18, "密钥已过期，请重试。");
                    String sign = md5(("codeKey=" + key + "&qrcodeExtend=" + p.get("qrcodeExtend") + s.randkey).toLowerCase());
                    if (!sign.equalsIgnoreCase(ex.getRequestHeaders().getFirst("X-SIGNATURE")))
                        return err(19, "签名校验失败。");
                    q.put("state", "scanned");
                    return ok(obj("gameOrder", q.get("gameOrder"), "areaId", q.get("areaId"),
                            "productId", q.get("productId"), "ext", q.get("ext")));
                }
                q.put("state", path.endsWith("scan") ? "scanned" : path.endsWith("confirm") ? "confirmed" : "canceled");
                if (user != null) q.put("userid", user.userid);
                return ok(path.endsWith("scan") ? obj("prompt", "确认在其他设备上登录" + config.get("game_name") + "？")
                        : obj("result", "0"));
            }
            // ad backends
            case "/integration/appReport/initialize": {
                List<Object> sdks = new ArrayList<>();
                for (String n : String.valueOf(config.getOrDefault("adSdks", "nuwa,reyun,xyasdk")).split(",")) {
                    if (n.trim().isEmpty()) continue;
                    sdks.add(obj("thirdSdkName", n.trim(), "thirdAppId", "standin-" + n.trim() + "-app",
                            "thirdAppKey", "standin-" + n.trim() + "-key", "thirdChannelId", "standin", "enable", 1));
                }
                return ok(obj("needReport", 1, "eventTypes", list(1, 2, 3, 4, 5, 6, 7, 8, 9, 10),
                        "dataTypes", list(1), "reportSdkConfig", sdks));
            }
            case "/integration/appReport/getAccountIdentity": {
                Account a = tickets.get(p.get("ticket"));
                if (a == null) return err(1009, "ticket无效。");
                return ok(obj("identity", a.userid, "needReport", 1));
            }
            case "/integration/appReport/getOrder": {
                if (tickets.get(p.get("ticket")) == null) return err(1009, "ticket无效。");
                Map<String, String> o = orders.getOrDefault(p.get("orderId"), new HashMap<>());
                String paid = "1".equals(o.get("paid")) ? "true" : "false";
                // Apart from contentId and the paid flag, every field is the same fixed value for
                // every order (one product name, 6.00 CNY, empty role), while a real order lookup
                // reports that order's own content, amount and role.
                return ok(obj("needReport", 1, "isSuccess", paid, "success", paid, "contentType", "1",
                        "contentName", "60钻石", "contentId", o.getOrDefault("productid", "p1"), "contentNum", 1,
                        "paymentChannel", "standin", "currencyAmount", "6.00", "currency", "CNY",
                        "roleId", "", "roleName", ""));
            }
            case "/adi/client/init":
                return ok(obj("traceId", "trace-" + hex(8), "adInfo", obj()));
        }
        // the client reads this answer as Void: an envelope without data
        if (path.startsWith("/adi/client/report/")) return obj("code", 0, "message", "");
        return err(404, "未知接口：" + path);
    }

    private static Map<String, Object> codeItem(String code, String msgFrom, String text) {
        return obj("code", code, "type", "2", "msg_from", msgFrom, "title", "提示", "text", text, "btntext", "知道了");
    }

    private String payPage(Map<String, String> q) {
        Session s = sessions.get(q.get("token"));
        String cipher = q.get("cipher");
        List<String[]> pairs = new ArrayList<>();
        try {
            for (String kv : des3(cipher, s.randkey, false).split("&")) {
                int i = kv.indexOf('=');
                pairs.add(new String[]{kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8")});
            }
        } catch (Exception e) {
            return page("收银台", "<p>支付会话已失效，请返回游戏重试。</p>"
                    + "<button onclick=\"gameplus.closeWindow(0,'')\">返回游戏</button>");
        }
        StringBuilder signed = new StringBuilder();
        Map<String, String> f = new HashMap<>();
        for (String[] kv : pairs) {
            f.put(kv[0], kv[1]);
            if ("codeKey".equals(kv[0]) && kv[1].isEmpty()) continue;
            signed.append(signed.length() > 0 ? "&" : "").append(kv[0]).append('=').append(kv[1]);
        }
        if (!md5(signed.toString().toLowerCase()).equalsIgnoreCase(q.get("sign")))
            return page("收银台", "<p>订单签名校验失败。</p><button onclick=\"gameplus.closeWindow(0,'')\">返回游戏</button>");
        String id = f.getOrDefault("orderid", "");
        if (id.isEmpty()) id = "SO" + hex(6);
        Map<String, String> o = orders.computeIfAbsent(id, k -> new HashMap<>());
        o.putAll(f);
        if (s.user != null) o.put("userid", s.user.userid);
        // The amount is fixed at 6.00 CNY for every order and product, where a real cashier
        // charges the order's own price.
        String info = toJson(obj("orderId", id, "currencyAmount", "6.00", "currencyType", "CNY"));
        // Neither button takes a payment: the first only closes the window with code 0 and the
        // order stays unpaid until /standin/order/paid marks it, whereas a real cashier completes
        // the payment before it reports success.
        return page("收银台", "<p>订单号：" + esc(id) + "</p><p>商品：" + esc(f.getOrDefault("productid", ""))
                + "　金额：6.00 元</p>"
                + "<button onclick='gameplus.closeWindow(0," + js(id) + ")'>我已完成支付</button> "
                + "<button onclick='gameplus.closeWindow(-1," + js(id) + ")'>取消支付</button>"
                + "<script>window.onload=function(){if(window.gameplus)gameplus.rechargeLoadFinish(" + js(info) + ");};</script>");
    }

    // ------------------------------------------------------------------ admin

    private Map<String, Object> admin(String path, Map<String, String> q) {
        String key = norm(q.get("account"));
        switch (path) {
            case "/standin/sms": {
                String[] c = smsCodes.get(norm(q.get("phone")));
                return c == null ? err(1, "no SMS for this phone") : ok(obj("phone", norm(q.get("phone")), "code", c[0], "type", c[1]));
            }
            case "/standin/order/paid": {
                Map<String, String> o = orders.computeIfAbsent(q.getOrDefault("orderId", ""), k -> new HashMap<>());
                o.put("paid", "1");
                for (Map<String, String> qr : qrcodes.values())
                    if (q.getOrDefault("orderId", "").equals(qr.get("gameOrder"))) qr.put("state", "paid");
                return ok(obj("orderId", q.get("orderId"), "paid", true));
            }
            case "/standin/challenge": {
                Map<String, String> ch = strMap("kind", q.getOrDefault("kind", "captcha"),
                        "imagecodeType", q.getOrDefault("imagecodeType", "1"), "phone", q.get("phone"), "code", q.get("code"));
                if ("captcha".equals(ch.get("kind")) && ch.get("code") == null && !"4".equals(ch.get("imagecodeType")))
                    ch.put("code", String.format("%04d", random.nextInt(10000)));
                if (ch.get("code") != null) System.out.println("[stand-in] captcha for " + key + ": " + ch.get("code"));
                challenges.computeIfAbsent(key, k -> new ArrayDeque<>()).add(ch);
                return ok(obj("account", key, "kind", ch.get("kind"), "code", ch.get("code")));
            }
            case "/standin/steps": {
                Account a = account(key, true);
                if (q.containsKey("realName")) a.needRealName = "1".equals(q.get("realName"));
                if (q.containsKey("activation")) a.activation = q.get("activation").isEmpty() ? null : q.get("activation");
                if (q.containsKey("bindPhone")) a.bindStep = "1".equals(q.get("bindPhone"));
                if (q.containsKey("canSkipBind")) a.canSkipBind = "1".equals(q.get("canSkipBind")) ? 1 : 0;
                if (q.containsKey("face")) a.face = "1".equals(q.get("face"));
                if (q.containsKey("showSkip")) a.showSkip = "1".equals(q.get("showSkip")) ? "1" : "0";
                if (q.containsKey("faceParams")) a.noFaceParams = "0".equals(q.get("faceParams"));
                if (q.containsKey("faceResults")) {
                    a.faceResults.clear();
                    for (String r : q.get("faceResults").split(",")) if (!r.trim().isEmpty()) a.faceResults.add(r.trim());
                }
                if (q.containsKey("payRealName")) a.payRealName = "1".equals(q.get("payRealName"));
                if (q.containsKey("payRealNameForce")) a.payRealNameForce = "1".equals(q.get("payRealNameForce"));
                if (q.containsKey("noPassword")) a.noPasswordStep = "1".equals(q.get("noPassword"));
                return ok(view(a));
            }
            case "/standin/password": {
                Account a = account(key, true);
                a.password = q.get("password");
                return ok(view(a));
            }
            case "/standin/account": {
                Account a = account(key, false);
                return a == null ? err(1, "no such account") : ok(view(a));
            }
            case "/standin/config":
                for (Map.Entry<String, String> e : q.entrySet()) {
                    String k = e.getKey(), v = e.getValue();
                    boolean isList = config.get(k) instanceof List || config.containsKey(k) && config.get(k) == null;
                    config.put(k, v.startsWith("\"") ? v.substring(1, v.length() - 1)
                            : isList ? (v.isEmpty() ? null : list((Object[]) v.split(",")))
                            : config.get(k) instanceof Integer ? (Object) Integer.valueOf(v) : v);
                }
                return ok(config);
            case "/standin/qrcode": {
                Map<String, String> qr;
                if (q.containsKey("codeKey")) {
                    qr = qrcodes.get(q.get("codeKey"));
                    if (qr == null) return err(1, "no such QR code");
                } else {
                    String k = "QR" + hex(8), type = q.getOrDefault("type", "login");
                    qr = strMap("codeKey", k, "type", type, "state", "new", "text", baseUrl() + "/qr?x=" + type + "&codeKey=" + k,
                            "gameOrder", q.getOrDefault("gameOrder", "QRO" + hex(4)), "areaId", q.getOrDefault("areaId", "1"),
                            "productId", q.getOrDefault("productId", "p1"), "ext", q.getOrDefault("ext", ""));
                    qrcodes.put(k, qr);
                }
                return ok(qr);
            }
            case "/standin/requests": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> r : received)
                    if (((String) r.get("path")).startsWith(q.getOrDefault("path", ""))) out.add(r);
                return ok(out);
            }
            case "/standin/fail":
                failures.put(q.getOrDefault("path", ""), Integer.valueOf(q.getOrDefault("code", "1")));
                failMessages.put(q.getOrDefault("path", ""), "null".equals(q.get("message")) ? null : "stand-in failure");
                return ok(obj("path", q.get("path"), "code", failures.get(q.getOrDefault("path", ""))));
            case "/standin/expire":
                if (q.containsKey("autokey") && account(norm(q.get("autokey")), false) != null)
                    account(norm(q.get("autokey")), false).autokeyExpired = true;
                if (q.containsKey("deletion")) deleteFlows.clear();
                if (q.containsKey("tokens")) sessions.clear();
                return ok(obj());
        }
        return err(404, "unknown admin path " + path);
    }

    private static Map<String, Object> view(Account a) {
        return obj("account", a.key, "userid", a.userid, "phone", a.phone, "bindPhone", a.bindPhone,
                "password", a.password, "realName", a.realName, "idcard", a.idcard, "activation", a.activation,
                "bindStep", a.bindStep, "face", a.face, "deleted", a.deleted, "autokey", a.autokey, "logins", a.logins);
    }

    private void record(HttpExchange ex, String path, Map<String, String> params) {
        Map<String, String> h = new TreeMap<>();
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet())
            h.put(e.getKey().toLowerCase(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
        received.add(obj("path", path, "params", new LinkedHashMap<>(params), "headers", h));
        if (received.size() > 1000) received.remove(0);
    }

    // ------------------------------------------------------------------ helpers

    private static Map<String, Object> ok(Object data) {
        return obj("code", 0, "message", "", "data", data);
    }

    private static Map<String, Object> err(int code, String message) {
        return obj("code", code, "message", message);
    }

    private static Reply json(Map<?, ?> m) {
        Reply r = new Reply();
        r.status = Integer.valueOf(404).equals(m.get("code")) ? 404 : 200;
        r.body = toJson(m).getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private static Reply html(String page) {
        Reply r = new Reply();
        r.type = "text/html; charset=utf-8";
        r.body = page.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, String> strMap(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put(kv[i], kv[i + 1]);
        return m;
    }

    static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static String first(Map<String, String> p, String... keys) {
        for (String k : keys) if (p.get(k) != null && !p.get(k).isEmpty()) return p.get(k);
        return null;
    }

    /** URL-encoded "k=v&…" (query strings, decrypted postSecurity bodies, the handshake text). */
    static Map<String, String> parse(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
        }
        return m;
    }

    private static final Pattern NEXT_PARAM = Pattern.compile("&(?=[A-Za-z_][A-Za-z0-9_]*=)");

    /**
     * Plain POST bodies: the client does not URL-encode values, so a JSON value runs to its closing bracket and
     * any other value to the next "&name="; a value is URL-decoded only when it is made of URL-encoded characters.
     */
    static Map<String, String> parseLenient(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        int i = 0, n = s == null ? 0 : s.length();
        while (i < n) {
            int eq = s.indexOf('=', i), j = eq + 1;
            if (eq < 0) break;
            if (j < n && (s.charAt(j) == '{' || s.charAt(j) == '[')) {
                boolean inString = false;
                for (int depth = 0; j < n; j++) {
                    char c = s.charAt(j);
                    if (inString) {
                        if (c == '\\') j++;
                        else if (c == '"') inString = false;
                    } else if (c == '"') inString = true;
                    else if (c == '{' || c == '[') depth++;
                    else if ((c == '}' || c == ']') && --depth == 0) {
                        j++;
                        break;
                    }
                }
            }
            Matcher next = NEXT_PARAM.matcher(s);
            int end = next.find(Math.min(j, n)) ? next.start() : n;
            String v = s.substring(eq + 1, end);
            m.put(s.substring(i, eq), v.indexOf('%') >= 0 && v.matches("[A-Za-z0-9._~*%+\\-]*") ? decode(v) : v);
            i = end + 1;
        }
        return m;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String join(Map<String, String> m) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : m.entrySet())
            if (!e.getValue().isEmpty()) b.append(b.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        return b.toString();
    }

    static String des3(String text, String key, boolean encrypt) throws Exception {
        Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede"));
        if (encrypt) return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String toJson(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        if (o instanceof Map) {
            StringBuilder b = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
                b.append(b.length() > 1 ? "," : "").append(js(String.valueOf(e.getKey()))).append(':').append(toJson(e.getValue()));
            return b.append('}').toString();
        }
        if (o instanceof Collection) {
            StringBuilder b = new StringBuilder("[");
            for (Object x : (Collection<?>) o) b.append(b.length() > 1 ? "," : "").append(toJson(x));
            return b.append(']').toString();
        }
        return js(o.toString());
    }

    /** A JSON string literal, also valid JavaScript (used inside HTML attributes, so '"' and '<' are escaped). */
    static String js(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\' || c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\'')
                b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
