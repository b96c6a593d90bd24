/*
 * Stand-in for the platform's backend (the maker's server the app talks to). In-memory HTTP server
 * on 127.0.0.1 with an ephemeral port, for tests and the start command. It speaks the app's
 * protocol: every request must carry the headers HeaderInterceptor adds (token, nonce, timestamp,
 * signature), and the signature is checked with the same rule (sort secret/timestamp/nonce,
 * concatenate, SHA-1 hex). Answers are JSON {code, msg, data}. Endpoints are registered in
 * registerEndpoints(); add more there with on(method, path, handler), "*" standing for one path segment.
 * Accounts and the logged-in user (one token at a time) are kept here for every part.
 */
package com.torrelix.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendStandIn {

    /** One incoming request as a handler sees it. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final JsonElement body;
        /** The body as sent (form and multipart bodies have no JSON body). */
        public byte[] raw;
        public String contentType = "";

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, JsonElement body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }
    }

    /** Returns the "data" of a successful answer, or throws ApiError for a failed one. */
    public interface Handler {
        Object handle(Request request) throws ApiError;
    }

    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final Gson gson = new Gson();
    private final String signatureKey;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private HttpServer server;

    /** One user account: passwords are kept as the MD5 hex the app sends (EncryptUtils). */
    public static class Account {
        public String loginName;
        public String mobile = "";
        public String passwordMd5 = "";
        public String realName;
        public String custId;
        public String openid;
        public String entId = "e1";
        public String entName = "示例能源企业";
        /** true: the user still has to accept the privacy agreement (UserInfo.isAgreePrivacyPolicy). */
        public boolean agreementPending;
        /** true: the next password login comes from a new device and needs the SMS check. */
        public boolean remoteLogin;
        public int failedLogins;
        /** The "me" tab and staff management: profile, enterprise groups, main (owner) and inner (service) accounts. */
        public String email = "";
        public String headImageUrl = "";
        public List<String> groupIds = new ArrayList<>();
        public boolean main;
        public boolean inner;
    }

    /** Password failures after which login needs the slider check (code 524). */
    public static final int SLIDER_AFTER_FAILURES = 3;
    /** Accounts by login name (the mobile number for phone accounts). */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Token of the logged-in session ("" when none) and its account. */
    public volatile String token = "";
    public volatile Account loggedIn;
    /** SMS codes issued, by phone number; a code stays valid until the next one for that phone. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final java.util.Random random = new java.security.SecureRandom();

    // ---- in-memory state ----
    /** Tracking events posted to operation/save and operation/omg/save, in order. */
    public final List<Map<String, Object>> events = Collections.synchronizedList(new ArrayList<>());
    /** Foreground tip served by message/get/tips (flag false = no popup). */
    public volatile boolean tipFlag = true;
    public volatile String tipTitle = "通知";
    public volatile String tipContent = "今日有新的能耗报告";
    /** Values served by v3/common/getUrl. */
    public final Map<String, String> infoUrl = new ConcurrentHashMap<>();
    /** Hosts whose pages a scanned QR code may open (sweep/verifyUrl). */
    public final java.util.Set<String> trustedHosts = ConcurrentHashMap.newKeySet();
    /** Headers of every accepted request, for tests. */
    public final List<Map<String, String>> acceptedHeaders = Collections.synchronizedList(new ArrayList<>());

    /** The newest release served by common/getAppVersion. */
    public volatile String latestVersion = "1.0.0";
    public volatile String latestContent = "";
    public volatile String latestDownloadUrl = "http://127.0.0.1/app/latest.apk";
    /** Devices registered by v1/device/update: account openid -> (deviceToken -> equipName). */
    public final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    /** Open tasks per account login name, counted by task/tips. */
    public final Map<String, Integer> openTasks = new ConcurrentHashMap<>();

    public BackendStandIn(String signatureKey) {
        this.signatureKey = signatureKey;
        registerEndpoints();
    }

    /** Adds an account with the given plain password ("" for none). */
    public Account addAccount(String loginName, String mobile, String password) {
        Account account = new Account();
        account.loginName = loginName;
        account.mobile = mobile;
        account.passwordMd5 = password.isEmpty() ? "" : md5Hex(password);
        account.realName = loginName;
        account.custId = "c" + (accounts.size() + 1);
        account.openid = "o" + (accounts.size() + 1);
        accounts.put(loginName, account);
        return account;
    }

    /** The account of the request's token, or code 401. */
    public Account user(Request request) throws ApiError {
        Account account = loggedIn;
        if (account == null || token.isEmpty() || !token.equals(request.headers.get("token"))) {
            throw new ApiError(401, "登录已失效");
        }
        return account;
    }

    private void registerEndpoints() {
        registerPhotoEndpoints();
        on("GET", "message/get/tips", request -> {
            Map<String, Object> tips = new LinkedHashMap<>();
            tips.put("title", tipTitle);
            tips.put("content", tipContent);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("flag", tipFlag);
            data.put("fnwMainTips", tips);
            return data;
        });
        Handler saveEvent = request -> {
            if (request.body == null || !request.body.isJsonObject()) {
                throw new ApiError(400, "body required");
            }
            Map<String, Object> event = gson.fromJson(request.body, Map.class);
            if (event.get("eventKey") == null) {
                throw new ApiError(400, "eventKey required");
            }
            event.put("path", request.path);
            events.add(event);
            return null;
        };
        on("POST", "operation/save", saveEvent);
        on("POST", "operation/omg/save", saveEvent);

        String base = "http://127.0.0.1/";
        infoUrl.put("appVersion", "1.0.0");
        infoUrl.put("companyIntroductionUrl", base + "pages/company.html");
        infoUrl.put("policyAgreementUrl", base + "pages/policy.html");
        infoUrl.put("serverConceal", base + "pages/terms.html");
        on("GET", "v3/common/getUrl", request -> {
            if (!"android".equals(request.query.get("type"))) {
                throw new ApiError(400, "unknown type");
            }
            return new LinkedHashMap<>(infoUrl);
        });
        registerLoginEndpoints();
        registerAppEndpoints();
        registerWebviewEndpoints();
        registerMineEndpoints();
    }

    /** Start and home shell: update check, device registration, task tips. */
    private void registerAppEndpoints() {
        on("POST", "v1/device/update", request -> {
            Account account = user(request);
            Map<String, Object> body = body(request);
            String device = String.valueOf(body.get("deviceToken"));
            if (device.isEmpty() || "null".equals(device) || !account.openid.equals(body.get("openid"))) {
                throw new ApiError(400, "设备信息不完整");
            }
            Map<String, String> registered = devices.computeIfAbsent(account.openid, k -> new ConcurrentHashMap<>());
            if (((Number) body.get("isDelete")).intValue() == 1) {
                registered.remove(device);
            } else {
                registered.put(device, String.valueOf(body.get("equipName")));
            }
            return null;
        });
        on("GET", "task/tips", request -> {
            Account account = user(request);
            if (!token.equals(request.query.get("sessionId"))) {
                throw new ApiError(401, "登录已失效");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("count", openTasks.getOrDefault(account.loginName, 0));
            return data;
        });
        on("POST", "common/getAppVersion", request -> {
            String current = request.body != null && request.body.isJsonObject() && request.body.getAsJsonObject().has("appVersion")
                    ? request.body.getAsJsonObject().get("appVersion").getAsString() : null;
            if (current == null || !current.matches("\\d+(\\.\\d+)*")) {
                throw new ApiError(400, "appVersion required");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("hasUpdate", compareVersions(latestVersion, current) > 0);
            data.put("appVersion", latestVersion);
            data.put("content", latestContent);
            data.put("downloadUrl", latestDownloadUrl);
            return data;
        });
    }

    // ---- the "me" tab and staff management ----
    /** A group of the enterprise; parentId "0" is the top level. */
    public static class Group {
        public String id;
        public String name;
        public String parentId = "0";
    }

    /** Groups by id, in the order they were added. */
    public final Map<String, Group> groups = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Roles of the enterprise: id -> name. */
    public final Map<String, String> roles = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Evaluation pages served by login/user/assess/{equipType}: uniqueKey -> url. */
    public final Map<String, String> assessUrls = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Uploaded files by path (files/...), served back as they were sent. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Bodies of the device logouts received (v1/login/out). */
    public final List<Map<String, Object>> logouts = Collections.synchronizedList(new ArrayList<>());

    public Group addGroup(String id, String name, String parentId) {
        Group group = new Group();
        group.id = id;
        group.name = name;
        group.parentId = parentId;
        groups.put(id, group);
        return group;
    }

    private void registerMineEndpoints() {
        assessUrls.put("OWNER_LIST", "http://127.0.0.1/pages/assess.html");
        on("POST", "v1/login/out", request -> {
            Account account = user(request);
            Map<String, Object> body = body(request);
            if (!account.openid.equals(body.get("openid"))) {
                throw new ApiError(400, "账号不符");
            }
            logouts.add(body);
            token = "";
            loggedIn = null;
            return null;
        });
        on("POST", "common/app/upload", request -> {
            user(request);
            Map<String, byte[]> parts = new LinkedHashMap<>();
            String name = multipart(request, parts);
            byte[] content = parts.get("file");
            if (content == null || content.length == 0) {
                throw new ApiError(400, "file required");
            }
            String path = "files/" + files.size() + "-" + name;
            files.put(path, content);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("url", baseUrl() + path);
            data.put("md5", md5Hex(new String(content, StandardCharsets.ISO_8859_1)));
            return data;
        });
        on("PUT", "login/update/user", request -> {
            Account account = user(request);
            Map<String, Object> body = body(request);
            if (!account.openid.equals(body.get("openId"))) {
                throw new ApiError(400, "账号不符");
            }
            // Only the fields sent with a value change.
            if (notEmpty(body.get("headImageUrl"))) account.headImageUrl = String.valueOf(body.get("headImageUrl"));
            if (notEmpty(body.get("realName"))) account.realName = String.valueOf(body.get("realName"));
            if (notEmpty(body.get("email"))) account.email = String.valueOf(body.get("email"));
            return null;
        });
        on("GET", "v1/account/check/pwd/*", request -> user(request).passwordMd5.equals(request.path.split("/")[4]));
        on("GET", "login/user/assess/*", request -> {
            user(request);
            if (!request.path.endsWith("/android") && !request.path.endsWith("/ios")) {
                throw new ApiError(400, "unknown equipType");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (assessUrls) {
                for (Map.Entry<String, String> e : assessUrls.entrySet()) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", list.size() + 1);
                    item.put("uniqueKey", e.getKey());
                    item.put("url", e.getValue());
                    list.add(item);
                }
            }
            return list;
        });
        on("POST", "v2/getInvitationUrl", request -> {
            Account account = user(request);
            return "http://127.0.0.1/pages/invite.html?code=" + md5Hex(account.entId + "/" + account.openid).substring(0, 8);
        });
        on("POST", "organization/getGroupList", request -> {
            user(request);
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (groups) {
                for (Group group : groups.values()) {
                    list.add(idName(group.id, "groupName", group.name));
                }
            }
            return list;
        });
        on("GET", "organization/*/*/role/list", request -> {
            Account account = user(request);
            String[] parts = request.path.split("/");
            if (!token.equals(parts[2])) {
                throw new ApiError(401, "登录已失效");
            }
            if (!account.entId.equals(parts[1])) {
                throw new ApiError(403, "无权查看该企业");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (roles) {
                for (Map.Entry<String, String> e : roles.entrySet()) {
                    list.add(idName(e.getKey(), "groupName", e.getValue()));
                }
            }
            return list;
        });
        on("POST", "organization/group/groupList", request -> {
            Account account = user(request);
            Map<String, Object> parameter = parameter(request);
            String groupId = String.valueOf(parameter.get("groupId"));
            if (!"0".equals(groupId) && !groups.containsKey(groupId)) {
                throw new ApiError(400, "群组不存在");
            }
            List<Map<String, Object>> listGroup = new ArrayList<>();
            synchronized (groups) {
                for (Group group : groups.values()) {
                    if (group.parentId.equals(groupId)) listGroup.add(groupRow(group));
                }
            }
            List<Map<String, Object>> listUser = new ArrayList<>();
            for (Account member : members(account.entId)) {
                if ("0".equals(groupId) ? member.groupIds.isEmpty() : member.groupIds.contains(groupId)) {
                    listUser.add(userRow(member));
                }
            }
            return encrypted(groupsAndUsers(listGroup, listUser));
        });
        on("GET", "organization/selectEntMember", request -> {
            Account account = user(request);
            String name = request.query.get("realName");
            if (name == null || name.isEmpty()) {
                throw new ApiError(400, "realName required");
            }
            List<Map<String, Object>> listUser = new ArrayList<>();
            for (Account member : members(account.entId)) {
                if (member.realName.contains(name)) listUser.add(userRow(member));
            }
            List<Map<String, Object>> listGroup = new ArrayList<>();
            synchronized (groups) {
                for (Group group : groups.values()) {
                    if (group.name.contains(name)) listGroup.add(groupRow(group));
                }
            }
            return groupsAndUsers(listGroup, listUser);
        });
        on("POST", "v1/organization/getUserInfoById", request -> {
            Account member = member(user(request), form(request).get("openid"));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("loginName", member.loginName);
            info.put("mobile", member.mobile);
            info.put("realName", member.realName);
            info.put("email", member.email);
            info.put("main", member.main);
            List<Map<String, Object>> groupVos = new ArrayList<>();
            for (String id : member.groupIds) {
                Map<String, Object> vo = idName(id, "groupName", groups.get(id).name);
                vo.put("openid", member.openid);
                groupVos.add(vo);
            }
            info.put("groupVos", groupVos);
            return encrypted(info);
        });
        on("POST", "v1/organization/group/saveUser", request -> {
            Account admin = user(request);
            Map<String, Object> parameter = parameter(request);
            Account member = member(admin, String.valueOf(parameter.get("openid")));
            if (!notEmpty(parameter.get("realName"))) {
                throw new ApiError(400, "姓名不能为空");
            }
            List<String> groupIds = new ArrayList<>();
            for (Object id : (List<?>) parameter.get("groupIds")) {
                if (!groups.containsKey(String.valueOf(id))) {
                    throw new ApiError(400, "群组不存在");
                }
                groupIds.add(String.valueOf(id));
            }
            member.realName = String.valueOf(parameter.get("realName"));
            member.email = parameter.get("email") == null ? "" : String.valueOf(parameter.get("email"));
            member.groupIds = groupIds;
            return null;
        });
        on("POST", "organization/group/deleteUserInfo", request -> {
            Account admin = user(request);
            Object openids = body(request).get("openids");
            if (!(openids instanceof List) || ((List<?>) openids).isEmpty()) {
                throw new ApiError(400, "openids required");
            }
            List<Account> removed = new ArrayList<>();
            for (Object openid : (List<?>) openids) {
                Account member = member(admin, String.valueOf(openid));
                if (member.main) {
                    throw new ApiError(400, "主账号不能删除");
                }
                removed.add(member);
            }
            for (Account member : removed) {
                member.entId = "";
                member.groupIds = new ArrayList<>();
            }
            return null;
        });
    }

    private List<Account> members(String entId) {
        List<Account> members = new ArrayList<>();
        for (Account account : accounts.values()) {
            if (entId.equals(account.entId)) members.add(account);
        }
        members.sort((a, b) -> a.openid.compareTo(b.openid));
        return members;
    }

    private Account member(Account admin, String openid) throws ApiError {
        for (Account account : members(admin.entId)) {
            if (account.openid.equals(openid)) return account;
        }
        throw new ApiError(400, "成员不存在");
    }

    /** The JSON that the app encrypts into the body's "parameter" (ParamEncryptor). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> parameter(Request request) throws ApiError {
        try {
            return gson.fromJson(DesCodec.decrypt(String.valueOf(body(request).get("parameter"))), Map.class);
        } catch (ApiError e) {
            throw e;
        } catch (Exception e) {
            throw new ApiError(400, "parameter invalid");
        }
    }

    /** An answer's data as the app's DES text. */
    private String encrypted(Object data) {
        try {
            return DesCodec.encrypt(gson.toJson(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads a multipart/form-data body into parts by field name; returns the file name of the last file part. */
    private static String multipart(Request request, Map<String, byte[]> parts) throws ApiError {
        int at = request.contentType.indexOf("boundary=");
        if (!request.contentType.startsWith("multipart/") || at < 0) {
            throw new ApiError(400, "multipart body required");
        }
        String fileName = "";
        String text = new String(request.raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + request.contentType.substring(at + 9))) {
            int split = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (split < 0 || !name.find() || name.start() > split) continue;
            if (name.group(3) != null) fileName = name.group(3);
            parts.put(name.group(1), part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
        }
        return fileName;
    }

    private static Map<String, String> form(Request request) throws ApiError {
        try {
            return parseQuery(new String(request.raw, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new ApiError(400, "form body invalid");
        }
    }

    private static boolean notEmpty(Object value) {
        return value != null && !String.valueOf(value).isEmpty();
    }

    private static Map<String, Object> idName(String id, String nameKey, String name) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put(nameKey, name);
        return row;
    }

    private static Map<String, Object> groupRow(Group group) {
        Map<String, Object> row = idName(group.id, "name", group.name);
        row.put("type", 1);
        return row;
    }

    private static Map<String, Object> userRow(Account member) {
        Map<String, Object> row = idName(member.openid, "name", member.realName);
        row.put("type", 2);
        row.put("main", member.main);
        row.put("inner", member.inner);
        return row;
    }

    private static Map<String, Object> groupsAndUsers(List<Map<String, Object>> listGroup, List<Map<String, Object>> listUser) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("listGroup", listGroup);
        data.put("listUser", listUser);
        return data;
    }

    /** Compares dotted version numbers part by part (1.10 > 1.9, 1.0 == 1.0.0). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    /** The QR scanner's check of a scanned link: true when it is an http(s) page on a trusted host. */
    private void registerPhotoEndpoints() {
        trustedHosts.add("127.0.0.1");
        on("GET", "sweep/verifyUrl", request -> {
            String url = request.query.get("url");
            if (url == null || url.isEmpty()) {
                throw new ApiError(400, "url required");
            }
            try {
                java.net.URI uri = new java.net.URI(url);
                String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
                return (scheme.equals("http") || scheme.equals("https")) && uri.getHost() != null
                        && trustedHosts.contains(uri.getHost().toLowerCase());
            } catch (java.net.URISyntaxException e) {
                return false;
            }
        });
    }

    /** Login and register: password and SMS-code login, slider check, passwords, mobile binding, agreement. */
    private void registerLoginEndpoints() {
        on("GET", "login/*/verify", request -> {
            Account account = account(request.path.split("/")[1]);
            if (account.failedLogins >= SLIDER_AFTER_FAILURES) {
                throw new ApiError(524, "请完成安全验证");
            }
            return null;
        });
        on("GET", "login/*/sendSmsCode", request -> {
            Account account = account(request.path.split("/")[1]);
            issueCode(account.mobile.isEmpty() ? account.loginName : account.mobile);
            account.failedLogins = 0;
            return null;
        });
        on("GET", "login/config", request -> {
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("sliderAfterFailures", SLIDER_AFTER_FAILURES);
            return config;
        });
        on("POST", "v2/account/login", request -> {
            Map<String, Object> body = body(request);
            Account account = accounts.get(String.valueOf(body.get("accountNo")));
            if (account == null) {
                throw new ApiError(400, "账号或密码错误");
            }
            if (account.failedLogins >= SLIDER_AFTER_FAILURES) {
                throw new ApiError(524, "请完成安全验证");
            }
            String password = String.valueOf(body.get("password"));
            if (((Number) body.get("loginMode")).intValue() == 2) {
                password = md5Hex(new String(java.util.Base64.getDecoder().decode(password), StandardCharsets.UTF_8));
            }
            if (account.passwordMd5.isEmpty() || !account.passwordMd5.equals(password)) {
                account.failedLogins++;
                throw new ApiError(400, "账号或密码错误");
            }
            account.failedLogins = 0;
            try {
                return DesCodec.encrypt(gson.toJson(logIn(account)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        on("POST", "v1/account/privacy/agree", request -> {
            Account account = user(request);
            if (!account.mobile.equals(body(request).get("phoneNumber"))) {
                throw new ApiError(400, "手机号不符");
            }
            account.agreementPending = false;
            return null;
        });
        on("GET", "login/*/getVerificationCode", request -> {
            String phone = request.path.split("/")[1];
            if (!phone.matches("1\\d{10}")) {
                throw new ApiError(400, "手机号格式不对");
            }
            issueCode(phone);
            return "验证码已发送";
        });
        on("POST", "login/check/verificationCode", request -> {
            Map<String, Object> body = body(request);
            return codeValid(body.get("phoneNumber"), body.get("verificationCode"));
        });
        on("POST", "v3/phone/verification/check", request -> {
            Account account = user(request);
            Map<String, Object> body = body(request);
            boolean valid = account.mobile.equals(body.get("phoneNum")) && codeValid(body.get("phoneNum"), body.get("verificationCode"));
            if (valid) {
                account.remoteLogin = false;
            }
            return valid;
        });
        on("POST", "v1/account/password/modify", request -> {
            Map<String, Object> body = body(request);
            checkCode(body.get("phoneNumber"), body.get("verificationCode"));
            Account account = byMobile(String.valueOf(body.get("phoneNumber")));
            if (account == null) {
                throw new ApiError(400, "账号不存在");
            }
            account.passwordMd5 = String.valueOf(body.get("password"));
            account.failedLogins = 0;
            return true;
        });
        on("PUT", "v1/account/password/update", request -> {
            Account account = user(request);
            Map<String, Object> body = body(request);
            if (!account.passwordMd5.equals(body.get("oldPwd"))) {
                throw new ApiError(400, "原密码错误");
            }
            account.passwordMd5 = String.valueOf(body.get("newPwd"));
            return true;
        });
        on("POST", "v2/phone/login", request -> {
            Map<String, Object> body = body(request);
            String phone = String.valueOf(body.get("phoneNum"));
            checkCode(phone, body.get("verification"));
            Account account = byMobile(phone);
            if (account == null) {
                account = addAccount(phone, phone, "");
                account.agreementPending = true;
            }
            return logIn(account);
        });
        on("PUT", "v1/account/modify/mobile", request -> {
            Account account = user(request);
            Map<String, Object> body = body(request);
            if (!account.openid.equals(body.get("openid"))) {
                throw new ApiError(400, "账号不符");
            }
            String phone = String.valueOf(body.get("phoneNum"));
            checkCode(phone, body.get("verification"));
            Account owner = byMobile(phone);
            if (owner != null && owner != account) {
                throw new ApiError(400, "该手机号已绑定其他账号");
            }
            account.mobile = phone;
            return null;
        });
    }

    private Account account(String loginName) throws ApiError {
        Account account = accounts.get(loginName);
        if (account == null) {
            throw new ApiError(400, "账号不存在");
        }
        return account;
    }

    private Account byMobile(String mobile) {
        for (Account account : accounts.values()) {
            if (!mobile.isEmpty() && mobile.equals(account.mobile)) {
                return account;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> body(Request request) throws ApiError {
        if (request.body == null || !request.body.isJsonObject()) {
            throw new ApiError(400, "body required");
        }
        return gson.fromJson(request.body, Map.class);
    }

    private void issueCode(String phone) {
        // Only stores a random six-digit code for the phone in smsCodes, where tests can read it;
        // no message is sent, whereas the real service delivers the code to the phone by SMS.
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
    }

    private boolean codeValid(Object phone, Object code) {
        return code != null && code.equals(smsCodes.get(String.valueOf(phone)));
    }

    private void checkCode(Object phone, Object code) throws ApiError {
        if (!codeValid(phone, code)) {
            throw new ApiError(400, "验证码错误");
        }
    }

    /** Starts the account's session (a new token) and answers with its user info, as the app's UserInfo reads it. */
    private Map<String, Object> logIn(Account account) {
        token = "tk-" + java.util.UUID.randomUUID().toString().replace("-", "");
        loggedIn = account;
        Map<String, Object> cusInfo = new LinkedHashMap<>();
        cusInfo.put("cusId", account.custId);
        cusInfo.put("cusName", account.realName);
        cusInfo.put("realName", account.realName);
        cusInfo.put("loginName", account.loginName);
        cusInfo.put("mobile", account.mobile);
        cusInfo.put("openid", account.openid);
        cusInfo.put("entId", account.entId);
        cusInfo.put("entName", account.entName);
        cusInfo.put("entLabel", "UES");
        cusInfo.put("headImageUrl", account.headImageUrl);
        cusInfo.put("main", true);
        cusInfo.put("ents", new ArrayList<>());
        cusInfo.put("specialEnts", new ArrayList<>());
        List<Map<String, Object>> pages = new ArrayList<>();
        String[] titles = {"首页", "监测", "消息", "我的"};
        for (int i = 0; i < titles.length; i++) {
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("id", i + 1);
            page.put("description", titles[i]);
            page.put("topTitle", titles[i]);
            page.put("uniqueKey", "PAGE_" + (i + 1));
            page.put("url", "http://127.0.0.1/pages/tab" + (i + 1) + ".html");
            pages.add(page);
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("token", token);
        user.put("custId", account.custId);
        user.put("wechatId", account.openid);
        user.put("entId", account.entId);
        user.put("systemCode", "EMS");
        user.put("stationId", "");
        user.put("contact", account.realName);
        user.put("inviteUrl", "");
        user.put("isWhite", false);
        user.put("isLogin", !account.passwordMd5.isEmpty());
        user.put("isBindMobile", !account.mobile.isEmpty());
        user.put("isAgreePrivacyPolicy", account.agreementPending);
        user.put("remoteLogin", account.remoteLogin);
        user.put("cusInfo", cusInfo);
        user.put("indexPageUrl", pages);
        user.put("urlList", new ArrayList<>());
        return user;
    }

    private Handler route(String key) {
        Handler handler = routes.get(key);
        String[] parts = key.split("/");
        for (Iterator<Map.Entry<String, Handler>> it = routes.entrySet().iterator(); handler == null && it.hasNext(); ) {
            Map.Entry<String, Handler> entry = it.next();
            String[] pattern = entry.getKey().split("/");
            boolean match = pattern.length == parts.length;
            for (int i = 0; match && i < parts.length; i++) {
                match = pattern[i].equals("*") || pattern[i].equals(parts[i]);
            }
            handler = match ? entry.getValue() : null;
        }
        return handler;
    }

    // ---- web pages: enterprises, search history, system lists (pages and documents go in files) ----
    /** Enterprise groups served by search/entGroup: {system, ents[{id, entName, main}], specialEnts[]}. */
    public final List<Map<String, Object>> entGroups = Collections.synchronizedList(new ArrayList<>());
    /** Per enterprise id: the system codes and the menus (home tab pages) of its configuration. */
    public final Map<String, List<String>> entSystems = new ConcurrentHashMap<>();
    public final Map<String, List<Map<String, Object>>> entMenus = new ConcurrentHashMap<>();
    /** Ticket issued for each enterprise chosen through v8/system/list. */
    public final Map<String, String> entTickets = new ConcurrentHashMap<>();
    /** Search history per "type/openId", newest first. */
    public final Map<String, List<Map<String, Object>>> searchHistory = new ConcurrentHashMap<>();

    /** Web pages part: enterprise selection and its search history. */
    private void registerWebviewEndpoints() {
        on("GET", "search/entGroup", request -> new ArrayList<>(entGroups));
        on("POST", "search/history/save", request -> {
            Map<String, Object> entry = body(request);
            if (entry.get("openId") == null || entry.get("searchKey") == null || entry.get("type") == null) {
                throw new ApiError(400, "openId, searchKey and type required");
            }
            List<Map<String, Object>> list = searchHistory.computeIfAbsent(historyKey(entry.get("type"), entry.get("openId")), k -> Collections.synchronizedList(new ArrayList<>()));
            list.removeIf(e -> entry.get("searchKey").equals(e.get("searchKey")));
            list.add(0, entry);
            return null;
        });
        on("POST", "search/history/delete", request -> {
            Map<String, Object> params = body(request);
            if (params.get("openId") == null || params.get("type") == null) {
                throw new ApiError(400, "openId and type required");
            }
            searchHistory.remove(historyKey(params.get("type"), params.get("openId")));
            return null;
        });
        on("GET", "search/history/list/*/*", request -> {
            String[] parts = request.path.split("/");
            if (parts.length != 5) throw new ApiError(400, "type and openId required");
            List<Map<String, Object>> list = searchHistory.get(historyKey(parts[3], parts[4]));
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        });
        on("GET", "v8/system/list/*/*/*", request -> {
            String[] parts = request.path.split("/");
            if (parts.length != 6 || request.query.get("applicationName") == null) {
                throw new ApiError(400, "entId, type, equipType and applicationName required");
            }
            String entId = parts[3];
            if (!entExists(entId)) throw new ApiError(404, "no such enterprise: " + entId);
            List<Map<String, Object>> systems = new ArrayList<>();
            for (String code : entSystems.getOrDefault(entId, new ArrayList<>())) {
                Map<String, Object> system = new LinkedHashMap<>();
                system.put("code", code);
                systems.add(system);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("systems", systems);
            data.put("menus", new ArrayList<>(entMenus.getOrDefault(entId, new ArrayList<>())));
            data.put("ticket", entTickets.computeIfAbsent(entId, k -> "tk-" + java.util.UUID.randomUUID()));
            try {
                return DesCodec.encrypt(gson.toJson(data));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static String historyKey(Object type, Object openId) {
        Object t = type instanceof Number ? ((Number) type).intValue() : type;
        return t + "/" + openId;
    }

    private boolean entExists(String entId) {
        synchronized (entGroups) {
            for (Map<String, Object> group : entGroups) {
                for (String list : new String[]{"ents", "specialEnts"}) {
                    Object ents = group.get(list);
                    if (ents instanceof List) {
                        for (Object ent : (List<?>) ents) {
                            if (ent instanceof Map && entId.equals(((Map<?, ?>) ent).get("id"))) return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** Registers (or replaces) an endpoint; path without leading slash. */
    public void on(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    public synchronized BackendStandIn start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Base URL with trailing slash, e.g. http://127.0.0.1:43123/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
            byte[] raw = readAll(exchange.getRequestBody());
            String bodyText = new String(raw, StandardCharsets.UTF_8);
            String type = String.valueOf(headers.get("content-type"));
            JsonElement body = bodyText.isEmpty() || type.contains("form") ? null : JsonParser.parseString(bodyText);
            Request request = new Request(exchange.getRequestMethod(), path,
                    parseQuery(exchange.getRequestURI().getRawQuery()), headers, body);
            request.raw = raw;
            request.contentType = type;
            byte[] file = "GET".equals(request.method) ? files.get(path) : null;
            if (file != null) {
                exchange.sendResponseHeaders(200, file.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file);
                }
                return;
            }
            Handler handler = route(request.method + " " + path);
            if (handler == null) {
                status = 404;
                throw new ApiError(404, "no such endpoint: " + request.method + " " + path);
            }
            if (!signatureValid(headers)) {
                status = 401;
                throw new ApiError(401, "signature invalid");
            }
            acceptedHeaders.add(headers);
            Object data = handler.handle(request);
            answer.put("code", 200);
            answer.put("msg", "success");
            answer.put("data", data);
        } catch (ApiError e) {
            answer.put("code", e.code);
            answer.put("msg", e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer.put("code", 500);
            answer.put("msg", String.valueOf(e));
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The app's rule: sort {secret, timestamp, nonce}, concatenate, SHA-1 lowercase hex. */
    boolean signatureValid(Map<String, String> headers) {
        String nonce = headers.get("nonce");
        String timestamp = headers.get("timestamp");
        String signature = headers.get("signature");
        if (nonce == null || timestamp == null || signature == null || headers.get("token") == null) {
            return false;
        }
        String[] parts = {signatureKey, timestamp, nonce};
        Arrays.sort(parts);
        return sha1Hex(parts[0] + parts[1] + parts[2]).equals(signature);
    }

    static String sha1Hex(String text) {
        return hex("SHA-1", text);
    }

    static String md5Hex(String text) {
        return hex("MD5", text);
    }

    private static String hex(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
