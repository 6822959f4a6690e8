/*
 * Stands in for the app's backend: the API host (api.comicreader.example, or the init answer's backupIp),
 * the log host (log.comicreader.example) and the image host of the catalogue's cover and page URLs.
 * It is an HTTP proxy on 127.0.0.1: run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 * Data come from a catalogue file (system property stub.catalogue, default stubs/catalogue.json).
 */
package com.privevik.yaoi.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendStub {

    /** One request as the stand-in received it. */
    public static class Received {
        public final String method;
        public final String host;
        public final String path;
        public final String body;
        public final Map<String, String> params;
        public final Map<String, String> headers;

        Received(String method, String host, String path, String body, Map<String, String> params, Map<String, String> headers) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.body = body;
            this.params = params;
            this.headers = headers;
        }

        @Override
        public String toString() {
            return method + " " + host + path + " " + body;
        }
    }

    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final JsonObject catalogue;
    private final JsonObject init;
    private final List<JsonObject> comics = new ArrayList<>();
    private final int pageSize;
    private final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    private final Map<String, Map<String, JsonObject>> favorites = new HashMap<>();
    private final Map<String, String> tokensByQtoken = new HashMap<>();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> rawAnswers = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private final byte[] blankPng = blankPng(60, 80);
    private long lastFavoriteTime;
    private ServerSocket serverSocket;
    private ExecutorService workers;

    public BackendStub() throws IOException {
        this(System.getProperty("stub.catalogue", "stubs/catalogue.json"));
    }

    public BackendStub(String cataloguePath) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(cataloguePath), StandardCharsets.UTF_8)) {
            catalogue = JsonParser.parseReader(reader).getAsJsonObject();
        }
        init = catalogue.getAsJsonObject("init");
        for (JsonElement comic : catalogue.getAsJsonArray("comics")) {
            comics.add(comic.getAsJsonObject());
        }
        pageSize = catalogue.has("pageSize") ? catalogue.get("pageSize").getAsInt() : 3;
    }

    public int start() throws IOException {
        return start(0);
    }

    public synchronized int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        workers = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-stub");
            thread.setDaemon(true);
            return thread;
        });
        final ServerSocket socket = serverSocket;
        workers.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    final Socket client = socket.accept();
                    workers.execute(() -> serve(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        return serverSocket.getLocalPort();
    }

    public synchronized void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
        if (workers != null) {
            workers.shutdownNow();
        }
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Every request received so far, oldest first. */
    public List<Received> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The requests received for one path, e.g. "/api/log/event/click". */
    public List<Received> getReceived(String path) {
        List<Received> result = new ArrayList<>();
        for (Received r : getReceived()) {
            if (r.path.equals(path)) {
                result.add(r);
            }
        }
        return result;
    }

    /** The init answer (ad switches, countryAd, upgrade ...), as the next init request will get it. */
    public synchronized JsonObject getInit() {
        return init.deepCopy();
    }

    /** Changes one field of the init answer, e.g. setInitField("upgrade", upgradeObject). */
    public synchronized void setInitField(String name, Object value) {
        init.add(name, gson.toJsonTree(value));
    }

    public synchronized void setAdSwitch(String name, boolean on) {
        init.getAsJsonObject("ad").addProperty(name, on);
    }

    public void setUpgrade(int versionCode, int type, String message, String url, String pkgName, int jumpType) {
        JsonObject upgrade = new JsonObject();
        upgrade.addProperty("versionCode", versionCode);
        upgrade.addProperty("type", type);
        upgrade.addProperty("message", message);
        upgrade.addProperty("url", url);
        upgrade.addProperty("pkgName", pkgName);
        upgrade.addProperty("jumpType", jumpType);
        setInitField("upgrade", upgrade);
    }

    /** Answers a path with this exact body (e.g. a broken envelope) instead of the API; null restores it. */
    public synchronized void setRawAnswer(String path, String body) {
        if (body == null) {
            rawAnswers.remove(path);
        } else {
            rawAnswers.put(path, body);
        }
    }

    public synchronized List<JsonObject> getFavorites(String token) {
        Map<String, JsonObject> map = favorites.get(token == null ? "" : token);
        return map == null ? new ArrayList<JsonObject>() : new ArrayList<>(map.values());
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(Socket client) {
        try (Socket socket = client) {
            InputStream in = socket.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            String[] parts = requestLine.split(" ");
            Map<String, String> headers = new LinkedHashMap<>();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                }
            }
            // Only Content-Length sets how much body is read. A request sent with chunked
            // Transfer-Encoding, which HTTP/1.1 servers must accept, is left with an empty body
            // here, so any form fields in it never reach params.
            int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
            byte[] bodyBytes = new byte[length];
            int read = 0;
            while (read < length) {
                int n = in.read(bodyBytes, read, length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            String body = new String(bodyBytes, 0, read, StandardCharsets.UTF_8);
            URI uri = new URI(parts[1]);
            String host = uri.getHost() != null ? uri.getHost() : headers.get("host");
            String path = uri.getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(uri.getRawQuery(), params);
            String contentType = headers.getOrDefault("content-type", "");
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, params);
            }
            Received request = new Received(parts[0], host, path, body, params, headers);
            received.add(request);

            OutputStream out = socket.getOutputStream();
            if (path.endsWith(".png")) {
                respond(out, 200, "image/png", blankPng);
                return;
            }
            JsonObject answer;
            String raw;
            synchronized (this) {
                raw = rawAnswers.get(path);
                answer = raw == null ? route(request) : null;
            }
            if (raw != null) {
                respond(out, 200, "application/json;charset=utf-8", raw.getBytes(StandardCharsets.UTF_8));
            } else if (answer == null) {
                respond(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                respond(out, 200, "application/json;charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void respond(OutputStream out, int status, String type, byte[] body) throws IOException {
        // Each connection carries exactly one request and is then closed, whereas HTTP/1.1 keeps
        // connections open by default. The Connection: close header tells the client not to reuse
        // the socket.
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    // ---------------------------------------------------------------- envelope

    /** {"code":1000,"data":digit + ciphertext with the key put in at that digit}. */
    JsonObject success(JsonElement data) throws Exception {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1000);
        if (data != null) {
            answer.addProperty("data", seal(data.toString()));
        }
        return answer;
    }

    static JsonObject failure(int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        return answer;
    }

    String seal(String plain) throws Exception {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
        }
        byte[] keyBytes = Arrays.copyOf(key.toString().getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        String text = Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        int d = random.nextInt(10);
        return d + text.substring(0, d) + key + text.substring(d);
    }

    // ---------------------------------------------------------------- API

    private JsonObject route(Received r) throws Exception {
        String token = r.headers.getOrDefault("token", "");
        switch (r.path) {
            case "/api/base/init":
                return init();
            case "/api/user/login":
                return login(r);
            case "/api/home/popular":
                return popular(r);
            case "/api/home/latest":
                return latest(r);
            case "/api/home/part1":
                return featuredFirst(r);
            case "/api/home/theme/list":
                return themeList(r);
            case "/api/home/theme/detail":
                return themeBooks(r);
            case "/api/rank/list":
                return ranks(r);
            case "/api/category/list":
                return categories();
            case "/api/category/books":
                return categoryBooks(r);
            case "/api/search/hot":
                return hotList();
            case "/api/search/list":
                return search(r);
            case "/api/manga/detail":
                return detail(r, token);
            case "/api/manga/source":
                return sources(r);
            case "/api/manga/chapter":
                return chapter(r);
            case "/api/collect/add":
                return addFavorite(r, token);
            case "/api/collect/cancel":
                return cancelFavorite(r, token);
            case "/api/collect/list":
                return favoriteList(r, token);
            case "/api/log/event/click":
            case "/api/log/content":
            case "/api/log/errContent":
            case "/api/ad/event":
            case "/api/feedback/add":
            case "/api/feedback/reader":
                return success(null);
            default:
                return null;
        }
    }

    private JsonObject init() throws Exception {
        JsonObject answer = init.deepCopy();
        if (!answer.has("serverTime") || answer.get("serverTime").getAsLong() == 0) {
            answer.addProperty("serverTime", System.currentTimeMillis());
        }
        return success(answer);
    }

    private JsonObject login(Received r) throws Exception {
        String qtoken = r.headers.get("qtoken");
        if (qtoken == null || qtoken.isEmpty()) {
            return failure(1002);
        }
        String token = tokensByQtoken.get(qtoken);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            tokensByQtoken.put(qtoken, token);
        }
        JsonObject user = new JsonObject();
        user.addProperty("nickName", r.params.getOrDefault("nickName", ""));
        user.addProperty("avatar", r.params.getOrDefault("avatar", ""));
        users.put(token, user);
        JsonObject login = new JsonObject();
        login.addProperty("token", token);
        login.addProperty("serverTime", System.currentTimeMillis());
        login.add("user", user);
        return success(login);
    }

    private JsonObject popular(Received r) throws Exception {
        List<JsonObject> sorted = sortedBy("hotCount");
        int offset = (int) number(r.params.get("timestamp"));
        JsonObject page = new JsonObject();
        page.add("list", mapPage(sorted, offset, this::popularItem));
        page.addProperty("timestamp", (long) offset + pageSize);
        page.addProperty("nextPage", offset + pageSize < sorted.size());
        return success(page);
    }

    private JsonObject latest(Received r) throws Exception {
        long cursor = number(r.params.get("timestamp"));
        List<JsonObject> newer = new ArrayList<>();
        for (JsonObject comic : sortedBy("updateTime")) {
            if (cursor == 0 || comic.get("updateTime").getAsLong() < cursor) {
                newer.add(comic);
            }
        }
        JsonArray list = mapPage(newer, 0, this::popularItem);
        JsonObject page = new JsonObject();
        page.addProperty("nextPage", pageSize < newer.size());
        page.add("list", list);
        page.addProperty("timestamp", list.size() == 0 ? cursor : list.get(list.size() - 1).getAsJsonObject().get("timestamp").getAsLong());
        return success(page);
    }

    private JsonObject featuredFirst(Received r) throws Exception {
        List<JsonObject> sorted = sortedBy("score");
        int offset = (int) number(r.params.get("timestamp"));
        if ("2".equals(r.params.get("type"))) {
            offset = offset + pageSize;
        }
        if (offset >= sorted.size()) {
            offset = 0;
        }
        JsonObject first = new JsonObject();
        first.addProperty("timestamp", String.valueOf(offset));
        first.add("banners", catalogue.getAsJsonArray("banners"));
        first.add("list", mapPage(sorted, offset, c -> {
            JsonObject item = brief(c);
            item.add("score", c.get("score"));
            return item;
        }));
        return success(first);
    }

    private JsonObject themeList(Received r) throws Exception {
        List<JsonObject> themes = new ArrayList<>();
        for (JsonElement theme : catalogue.getAsJsonArray("themes")) {
            themes.add(theme.getAsJsonObject());
        }
        int offset = (int) number(r.params.get("timestamp"));
        JsonObject page = new JsonObject();
        page.add("list", mapPage(themes, offset, theme -> {
            List<JsonObject> books = comicsOf(theme.getAsJsonArray("mangaIds"));
            JsonObject lead = books.get(0);
            JsonObject banner = new JsonObject();
            banner.addProperty("linkContent", lead.get("mangaId").getAsString());
            banner.add("name", lead.get("name"));
            banner.add("cover", lead.get("cover"));
            banner.add("author", lead.get("author"));
            banner.addProperty("lastChaptersCount", lead.getAsJsonArray("chapters").size());
            banner.add("score", lead.get("score"));
            JsonArray recommends = new JsonArray();
            for (JsonObject book : books.subList(1, books.size())) {
                recommends.add(recommendItem(book));
            }
            JsonObject item = new JsonObject();
            item.add("id", theme.get("id"));
            item.add("title", theme.get("title"));
            item.add("cover", theme.get("cover"));
            item.add("banner", banner);
            item.add("recommendList", recommends);
            return item;
        }));
        page.addProperty("timestamp", String.valueOf(offset + pageSize));
        page.addProperty("nextPage", offset + pageSize < themes.size());
        return success(page);
    }

    private JsonObject themeBooks(Received r) throws Exception {
        JsonObject theme = null;
        for (JsonElement t : catalogue.getAsJsonArray("themes")) {
            if (t.getAsJsonObject().get("id").getAsString().equals(r.params.get("id"))) {
                theme = t.getAsJsonObject();
            }
        }
        if (theme == null) {
            return failure(2001);
        }
        List<JsonObject> books = comicsOf(theme.getAsJsonArray("mangaIds"));
        int offset = (int) number(r.params.get("timestamp"));
        JsonObject page = new JsonObject();
        page.add("list", mapPage(books, offset, this::recommendItem));
        page.addProperty("timestamp", (long) offset + pageSize);
        page.addProperty("nextPage", offset + pageSize < books.size());
        page.add("description", theme.get("description"));
        return success(page);
    }

    private JsonObject ranks(Received r) throws Exception {
        JsonObject rank = catalogue.getAsJsonObject("ranks").getAsJsonObject(r.params.getOrDefault("type", ""));
        if (rank == null) {
            return failure(2001);
        }
        List<JsonObject> sorted = sortedBy(rank.get("sort").getAsString());
        int offset = (int) number(r.params.get("index"));
        JsonObject page = new JsonObject();
        page.add("list", mapPage(sorted, offset, this::recommendItem));
        page.addProperty("index", offset + pageSize);
        page.addProperty("nextPage", offset + pageSize < sorted.size());
        page.add("description", rank.get("description"));
        return success(page);
    }

    private JsonObject categories() throws Exception {
        JsonArray list = new JsonArray();
        for (JsonElement name : catalogue.getAsJsonArray("categories")) {
            JsonObject category = new JsonObject();
            category.add("name", name);
            list.add(category);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return success(answer);
    }

    private JsonObject categoryBooks(Received r) throws Exception {
        String category = r.params.getOrDefault("category", "");
        String type = r.params.getOrDefault("type", "1");
        List<JsonObject> sorted = sortedBy("2".equals(type) ? "chapters" : "3".equals(type) ? "updateTime" : "hotCount");
        List<JsonObject> books = new ArrayList<>();
        for (JsonObject comic : sorted) {
            if (comic.getAsJsonArray("category").contains(new JsonPrimitive(category))) {
                books.add(comic);
            }
        }
        int offset = (int) number(r.params.get("timestamp"));
        JsonObject page = new JsonObject();
        page.add("list", mapPage(books, offset, this::searchItem));
        page.addProperty("timestamp", String.valueOf(offset + pageSize));
        page.addProperty("nextPage", offset + pageSize < books.size());
        return success(page);
    }

    private JsonObject hotList() throws Exception {
        JsonObject answer = new JsonObject();
        answer.add("list", mapPage(sortedBy("hotCount"), 0, c -> {
            JsonObject item = brief(c);
            item.add("category", c.get("category"));
            return item;
        }));
        answer.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        return success(answer);
    }

    private JsonObject search(Received r) throws Exception {
        String keyword = r.params.getOrDefault("keyword", "").trim().toLowerCase(Locale.US);
        List<JsonObject> hits = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (JsonObject comic : sortedBy("hotCount")) {
                String text = (comic.get("name").getAsString() + "\n" + comic.get("author").getAsString() + "\n"
                        + comic.get("category").toString()).toLowerCase(Locale.US);
                if (text.contains(keyword)) {
                    hits.add(comic);
                }
            }
        }
        int offset = (int) number(r.params.get("timestamp"));
        JsonObject page = new JsonObject();
        page.add("list", mapPage(hits, offset, this::searchItem));
        page.addProperty("nextPage", offset + pageSize < hits.size());
        page.addProperty("timestamp", String.valueOf(offset + pageSize));
        page.addProperty("count", hits.size());
        return success(page);
    }

    private JsonObject detail(Received r, String token) throws Exception {
        JsonObject comic = comic(r.params.get("mangaId"));
        if (comic == null) {
            return failure(2001);
        }
        JsonObject favorite = favoritesOf(token).get(comic.get("mangaId").getAsString());
        JsonArray chapters = new JsonArray();
        for (JsonElement c : comic.getAsJsonArray("chapters")) {
            JsonObject chapter = new JsonObject();
            chapter.add("index", c.getAsJsonObject().get("index"));
            chapter.add("name", c.getAsJsonObject().get("name"));
            chapter.add("updateTime", c.getAsJsonObject().get("updateTime"));
            chapters.add(chapter);
        }
        JsonObject detail = brief(comic);
        detail.add("author", comic.get("author"));
        detail.add("description", comic.get("description"));
        detail.add("state", comic.get("state"));
        detail.addProperty("readSpeed", favorite == null ? 0 : favorite.get("readSpeed").getAsInt());
        detail.addProperty("favorites", favorite != null);
        detail.addProperty("lastChapterCount", chapters.size());
        detail.add("sourceName", comic.get("sourceName"));
        detail.add("sourceId", comic.get("sourceId"));
        detail.add("message", comic.get("message"));
        detail.add("chapters", chapters);
        return success(detail);
    }

    private JsonObject sources(Received r) throws Exception {
        JsonObject answer = new JsonObject();
        answer.addProperty("bookCount", comic(r.params.get("mangaId")) == null ? 0 : 1);
        answer.addProperty("country", "");
        answer.add("list", new JsonArray());
        return success(answer);
    }

    private JsonObject chapter(Received r) throws Exception {
        JsonObject comic = comic(r.params.get("mangaId"));
        if (comic == null) {
            return failure(2001);
        }
        int index = (int) number(r.params.get("index"));
        JsonArray chapters = comic.getAsJsonArray("chapters");
        JsonObject answer = new JsonObject();
        answer.addProperty("refers", "");
        answer.addProperty("sourceId", comic.get("sourceId").getAsString());
        answer.add("mangaId", comic.get("mangaId"));
        JsonArray pages = new JsonArray();
        String name = "";
        for (JsonElement c : chapters) {
            JsonObject chapter = c.getAsJsonObject();
            if (chapter.get("index").getAsInt() == index) {
                name = chapter.get("name").getAsString();
                for (int p = 1; p <= chapter.get("pages").getAsInt(); p++) {
                    JsonObject page = new JsonObject();
                    page.addProperty("src", catalogue.get("imageBase").getAsString() + "page/"
                            + comic.get("mangaId").getAsString() + "/" + index + "/" + p + ".png");
                    pages.add(page);
                }
            }
        }
        answer.addProperty("mangaName", name);
        answer.add("pages", pages);
        answer.addProperty("lastChapterCount", chapters.size());
        return success(answer);
    }

    private JsonObject addFavorite(Received r, String token) throws Exception {
        JsonObject comic = comic(r.params.get("mangaId"));
        if (comic == null) {
            return failure(2001);
        }
        lastFavoriteTime = Math.max(System.currentTimeMillis(), lastFavoriteTime + 1);
        JsonObject favorite = new JsonObject();
        favorite.add("mangaId", comic.get("mangaId"));
        favorite.add("name", comic.get("name"));
        favorite.add("cover", comic.get("cover"));
        favorite.add("author", comic.get("author"));
        favorite.addProperty("chapterCount", comic.getAsJsonArray("chapters").size());
        favorite.addProperty("lastChapterCount", (int) number(r.params.get("lastChapterCount")));
        favorite.addProperty("readSpeed", (int) number(r.params.get("readSpeed")));
        favorite.addProperty("readSpeedPosition", 0);
        favorite.addProperty("timestamp", lastFavoriteTime);
        favorite.addProperty("sourceId", comic.get("sourceId").getAsInt());
        favoritesOf(token).put(comic.get("mangaId").getAsString(), favorite);
        JsonObject collect = new JsonObject();
        collect.add("mangaId", comic.get("mangaId"));
        collect.addProperty("timestamp", lastFavoriteTime);
        return success(collect);
    }

    private JsonObject cancelFavorite(Received r, String token) throws Exception {
        favoritesOf(token).remove(r.params.getOrDefault("mangaId", ""));
        return success(null);
    }

    private JsonObject favoriteList(Received r, String token) throws Exception {
        long cursor = number(r.params.get("timestamp"));
        List<JsonObject> older = new ArrayList<>();
        for (JsonObject favorite : favoritesOf(token).values()) {
            if (cursor == 0 || favorite.get("timestamp").getAsLong() < cursor) {
                older.add(favorite);
            }
        }
        older.sort(Comparator.comparingLong((JsonObject f) -> f.get("timestamp").getAsLong()).reversed());
        JsonObject page = new JsonObject();
        page.add("list", mapPage(older, 0, f -> f.deepCopy()));
        page.addProperty("nextPage", pageSize < older.size());
        return success(page);
    }

    // ---------------------------------------------------------------- catalogue helpers

    private interface ItemMapper {
        JsonObject map(JsonObject source);
    }

    private JsonArray mapPage(List<JsonObject> items, int offset, ItemMapper mapper) {
        JsonArray list = new JsonArray();
        for (int i = Math.max(offset, 0); i < items.size() && i < offset + pageSize; i++) {
            list.add(mapper.map(items.get(i)));
        }
        return list;
    }

    private Map<String, JsonObject> favoritesOf(String token) {
        return favorites.computeIfAbsent(token, t -> new LinkedHashMap<String, JsonObject>());
    }

    private JsonObject comic(String mangaId) {
        for (JsonObject comic : comics) {
            if (comic.get("mangaId").getAsString().equals(mangaId)) {
                return comic;
            }
        }
        return null;
    }

    private List<JsonObject> comicsOf(JsonArray mangaIds) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement id : mangaIds) {
            JsonObject comic = comic(id.getAsString());
            if (comic != null) {
                result.add(comic);
            }
        }
        return result;
    }

    /** Descending by a number field, or by chapter count for "chapters". */
    private List<JsonObject> sortedBy(final String field) {
        List<JsonObject> sorted = new ArrayList<>(comics);
        sorted.sort(Comparator.comparingDouble((JsonObject c) -> "chapters".equals(field)
                ? c.getAsJsonArray("chapters").size() : c.get(field).getAsDouble()).reversed());
        return sorted;
    }

    private static long number(String value) {
        if (value == null || value.isEmpty()) {
            return 0;
        }
        return (long) Double.parseDouble(value);
    }

    private JsonObject brief(JsonObject comic) {
        JsonObject item = new JsonObject();
        item.add("mangaId", comic.get("mangaId"));
        item.add("name", comic.get("name"));
        item.add("cover", comic.get("cover"));
        return item;
    }

    private JsonObject popularItem(JsonObject comic) {
        JsonObject item = brief(comic);
        JsonObject author = new JsonObject();
        author.add("name", comic.get("author"));
        item.add("description", comic.get("description"));
        item.add("author", author);
        item.add("category", comic.get("category"));
        item.addProperty("chapterCount", comic.getAsJsonArray("chapters").size());
        item.add("updateTime", comic.get("updateTime"));
        item.add("timestamp", comic.get("updateTime"));
        return item;
    }

    private JsonObject searchItem(JsonObject comic) {
        JsonArray chapters = comic.getAsJsonArray("chapters");
        JsonObject item = brief(comic);
        item.add("lastChapterName", chapters.get(chapters.size() - 1).getAsJsonObject().get("name"));
        item.add("category", comic.get("category"));
        item.add("hotCount", comic.get("hotCount"));
        item.add("likeCount", comic.get("likeCount"));
        return item;
    }

    private JsonObject recommendItem(JsonObject comic) {
        JsonObject item = brief(comic);
        item.add("author", comic.get("author"));
        item.addProperty("lastChaptersCount", comic.getAsJsonArray("chapters").size());
        return item;
    }

    /** A white grayscale PNG of the given size. */
    private static byte[] blankPng(int width, int height) {
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            header.write(new byte[]{0, 0, (byte) (width >> 8), (byte) width, 0, 0, (byte) (height >> 8), (byte) height, 8, 0, 0, 0, 0});
            chunk(png, "IHDR", header.toByteArray());
            byte[] raw = new byte[(width + 1) * height];
            for (int y = 0; y < height; y++) {
                Arrays.fill(raw, y * (width + 1) + 1, (y + 1) * (width + 1), (byte) 0xff);
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw);
            deflater.finish();
            byte[] buffer = new byte[raw.length + 64];
            int size = deflater.deflate(buffer);
            chunk(png, "IDAT", Arrays.copyOf(buffer, size));
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
        png.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        png.write(typeBytes);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        long value = crc.getValue();
        png.write(new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
    }

    public static void main(String[] args) throws Exception {
        BackendStub stub = new BackendStub();
        int port = stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in on 127.0.0.1:" + port
                + " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
        Thread.currentThread().join();
    }
}
