/*
 * Replacement for the vxread API server, which can't be had: a small HTTP server (the JDK's own)
 * answering the four calls the app makes, at the address of the setting vxread.host (AppUrl.DOMAIN).
 * - app/init: the web domain and the update APK URL, both on this server
 * - app/login: a WeChat code stands for one WeChat user; a new code registers a new uid
 * - app/msglist: the messages of messages.txt, paged by page and pagesize
 * - app/linkinfo: invite text lines with the uid's invite link and its QR code as a base64 PNG
 * Answers carry ret "ok", or ret "error" with rtn_msg.
 */
package com.garnonex.vxread.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ApiServer {
    private static final Gson GSON = new Gson();
    private static final Map<String, String> UIDS_BY_CODE = new LinkedHashMap<>();
    private static HttpServer server;
    private static String host;

    /** Starts the server at the address the app is pointed at; a server already there is kept. */
    public static synchronized void ensureStarted() throws Exception {
        host = System.getProperty("vxread.host", "127.0.0.1:18431");
        if (server != null) {
            return;
        }
        String[] hostPort = host.split(":");
        try {
            server = HttpServer.create(new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1])), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        route("/app/init", request -> init());
        route("/app/login", ApiServer::login);
        route("/app/msglist", ApiServer::messages);
        route("/app/linkinfo", ApiServer::linkInfo);
        server.start();
    }

    /** Stops answering, as a server that is down. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static Map<String, Object> init() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("domain", "http://" + host + "/h5");
        data.put("appurl", "http://" + host + "/download/vxread.apk");
        return ok("data", data);
    }

    private static Map<String, Object> login(JsonObject request) {
        String code = text(request, "code");
        if (code.isEmpty()) {
            return error("微信授权码为空");
        }
        synchronized (UIDS_BY_CODE) {
            String uid = UIDS_BY_CODE.get(code);
            if (uid == null) {
                uid = String.valueOf(100001 + UIDS_BY_CODE.size());
                UIDS_BY_CODE.put(code, uid);
            }
            return ok("uid", uid);
        }
    }

    private static Map<String, Object> messages(JsonObject request) throws Exception {
        if (text(request, "uid").isEmpty()) {
            return error("用户不存在");
        }
        int page = request.get("page").getAsInt();
        int pageSize = request.get("pagesize").getAsInt();
        List<Map<String, Object>> all = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                ApiServer.class.getResourceAsStream("messages.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("#") || line.trim().isEmpty()) {
                    continue;
                }
                String[] field = line.split("\\|");
                Map<String, Object> message = new LinkedHashMap<>();
                message.put("pid", Integer.parseInt(field[0]));
                message.put("top", Integer.parseInt(field[1]));
                message.put("noticetitle", field[2]);
                message.put("noticecontent", field[3]);
                message.put("createtime", Long.parseLong(field[4]));
                message.put("readStatus", 0);
                all.add(message);
            }
        }
        int from = Math.min(all.size(), page * pageSize);
        return ok("data", all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    private static Map<String, Object> linkInfo(JsonObject request) throws Exception {
        String uid = text(request, "uid");
        if (uid.isEmpty()) {
            return error("用户不存在");
        }
        String link = "http://" + host + "/invite?uid=" + uid;
        BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("headbanner", Arrays.asList("每天阅读赚零花钱，一起来99阅读吧！", "我的邀请码：" + uid, "邀请链接：" + link));
        data.put("url", link);
        data.put("qrcode", Base64.getEncoder().encodeToString(png.toByteArray()));
        return ok("data", data);
    }

    private static JsonObject body(HttpExchange exchange) throws java.io.IOException {
        String json = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject request = GSON.fromJson(json, JsonObject.class);
        return request == null ? new JsonObject() : request;
    }

    private static String text(JsonObject request, String name) {
        return request.has(name) && !request.get(name).isJsonNull() ? request.get(name).getAsString() : "";
    }

    private static Map<String, Object> ok(String name, Object value) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ret", "ok");
        answer.put(name, value);
        return answer;
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ret", "error");
        answer.put("rtn_msg", message);
        return answer;
    }

    private interface Call {
        Map<String, Object> answer(JsonObject request) throws Exception;
    }

    private static void route(String path, Call call) {
        server.createContext(path, exchange -> {
            Map<String, Object> answer;
            try {
                answer = call.answer(body(exchange));
            } catch (Exception e) {
                answer = error(String.valueOf(e));
            }
            respond(exchange, answer);
        });
    }

    private static void respond(HttpExchange exchange, Map<String, Object> answer) throws java.io.IOException {
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
