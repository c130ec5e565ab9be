/* Replacement of the app's backend: the storage the upload classes (liboss OssUploader/OssUploader2) put files into, and serve them back from. */
package com.quadario.backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The storage of one server, in memory.
 * <ul>
 * <li>POST /api/mobile/oss/path (any query: type, filename or name, ext) -> LoginOSSConfModel: errcode "0", result
 * {endpoint: base URL, bucketName "local", objectKey (a fresh name under uploads/ ending in the name sent), basePath: base URL + "/oss/",
 * objectPath: basePath + objectKey, tokenUrl: base URL + "/oss/token"}.</li>
 * <li>PUT or POST /oss/&lt;key&gt; with the file as the body (or as the multipart part "file") stores it under key;
 * GET /oss/&lt;key&gt; gives it back. The answer to a store is data {key, url}.</li>
 * <li>POST /upload, multipart: "file" and optional "key" (or raw body with ?key= or ?name=): stores the file under
 * key (or a fresh name), answers data {key, url}.</li>
 * <li>GET /oss/token: a storage credential in the Aliyun STS form (StatusCode 200, AccessKeyId, AccessKeySecret,
 * SecurityToken, Expiration), meaningless here.</li>
 * </ul>
 * The URL of a stored file is base URL + "/oss/" + key.
 */
public class FileModule implements Module {

    /** A stored file. */
    public static class StoredFile {
        public final byte[] bytes;
        public final String contentType;
        public final String owner;

        StoredFile(byte[] bytes, String contentType, String owner) {
            this.bytes = bytes;
            this.contentType = contentType;
            this.owner = owner;
        }
    }

    private static final Map<BackendServer, Map<String, StoredFile>> FILES = new WeakHashMap<>();

    /** The files stored on that server: key -> file. */
    public static synchronized Map<String, StoredFile> files(BackendServer server) {
        return FILES.computeIfAbsent(server, s -> new ConcurrentHashMap<>());
    }

    @Override
    public void register(BackendServer server) {
        server.route("/api/mobile/oss/path", this::ossPath);
        server.route("/oss/token", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("StatusCode", 200);
            m.put("AccessKeyId", "local");
            m.put("AccessKeySecret", "local");
            m.put("SecurityToken", "local");
            m.put("Expiration", java.time.Instant.now().plusSeconds(3600).toString());
            return new BackendServer.Raw(BackendServer.GSON.toJson(m).getBytes(java.nio.charset.StandardCharsets.UTF_8),
                    "application/json; charset=utf-8");
        });
        server.routePrefix("/oss", this::object);
        server.route("/upload", r -> {
            String key = r.param("key", r.param("name", ""));
            if (key.isEmpty()) key = freshKey(r, r.files.containsKey("file") ? r.files.get("file").filename : "");
            return store(r, key);
        });
    }

    private Object ossPath(Request r) {
        String key = freshKey(r, r.param("filename", r.param("name", r.param("ext", r.param("type", "")))));
        String base = r.baseUrl();
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("objectPath", base + "/oss/" + key);
        result.put("bucketName", "local");
        result.put("endpoint", base);
        result.put("tokenUrl", base + "/oss/token");
        result.put("basePath", base + "/oss/");
        result.put("objectKey", key);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errno", 0);
        answer.put("errmsg", "");
        answer.put("errcode", "0");
        answer.put("msg", "");
        answer.put("result", result);
        answer.put("data", result);
        return new BackendServer.Raw(BackendServer.GSON.toJson(answer).getBytes(java.nio.charset.StandardCharsets.UTF_8),
                "application/json; charset=utf-8");
    }

    /** /oss/<key>: GET serves the file, PUT or POST stores the body under key. */
    private Object object(Request r) throws BackendServer.ApiError {
        String key = r.path.substring("/oss/".length());
        if (key.isEmpty()) throw new BackendServer.ApiError(1, "missing key");
        if ("GET".equals(r.method) || "HEAD".equals(r.method)) {
            StoredFile f = files(r.server).get(key);
            if (f == null) throw new BackendServer.ApiError(404, "no such file: " + key);
            return new BackendServer.Raw(f.bytes, f.contentType);
        }
        return store(r, key);
    }

    private Object store(Request r, String key) throws BackendServer.ApiError {
        Request.Part part = r.files.containsKey("file") ? r.files.get("file")
                : r.files.isEmpty() ? null : r.files.values().iterator().next();
        byte[] bytes = part != null ? part.bytes : r.body;
        if (bytes == null || bytes.length == 0) throw new BackendServer.ApiError(1, "empty file");
        String type = part != null && part.contentType != null ? part.contentType
                : r.contentType != null && !r.contentType.startsWith("application/x-www-form-urlencoded") ? r.contentType
                : BackendServer.mimeType(key);
        Store.User owner = r.user();
        files(r.server).put(key, new StoredFile(bytes, type, owner == null ? "" : owner.uid));
        return UserViews.map("key", key, "url", r.baseUrl() + "/oss/" + key);
    }

    /** A new name under uploads/ ending in the name sent (e.g. "a.jpg" gives ..._a.jpg, "jpg" gives ....jpg). */
    private static String freshKey(Request r, String name) {
        Store.User u = r.user();
        String ext = name == null ? "" : name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : name;
        ext = ext.replaceAll("[^A-Za-z0-9]", "");
        if (ext.length() > 5) ext = "";
        String stem = name != null && name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')).replaceAll("[^A-Za-z0-9_-]", "") : "";
        return "uploads/" + (u == null ? "anon" : u.uid) + "/" + UUID.randomUUID().toString().replace("-", "")
                + (stem.isEmpty() ? "" : "_" + stem) + (ext.isEmpty() ? "" : "." + ext.toLowerCase());
    }
}
