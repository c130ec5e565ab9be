/* Replacement of the app's backend: one request, its parameters (query and form alike) and its signed-in user. */
package com.quadario.backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.Headers;

public class Request {
    public final BackendServer server;
    public final String method;
    public final String path;
    public final Map<String, String> params;
    public final byte[] body;
    public final String contentType;
    /** The request headers (empty when built outside the server). */
    Headers headers = new Headers();
    /** File parts of a multipart/form-data body: field name -> the part. */
    public final Map<String, Part> files = new LinkedHashMap<>();
    /** The client: the bl_sid cookie the app's cookie jar sends back (set by the server when absent). */
    String clientId;
    /** Headers to add to the answer (Set-Cookie). */
    final Headers responseHeaders = new Headers();

    /** One uploaded file of a multipart body. */
    public static class Part {
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Part(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    Request(BackendServer server, String method, String path, Map<String, String> params, byte[] body, String contentType) {
        this.server = server;
        this.method = method;
        this.path = path;
        this.params = params;
        this.body = body;
        this.contentType = contentType;
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String fallback) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? fallback : v;
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** A parameter the endpoint can't do without: its absence answers errno 1 as the server does for bad input. */
    public String required(String name) throws BackendServer.ApiError {
        String v = params.get(name);
        if (v == null || v.isEmpty()) throw new BackendServer.ApiError(1, "missing " + name);
        return v;
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    /** A cookie the client sent, or null. */
    public String cookie(String name) {
        List<String> all = headers.get("Cookie");
        if (all == null) return null;
        for (String line : all) {
            for (String pair : line.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).trim().equals(name)) return pair.substring(eq + 1).trim();
            }
        }
        return null;
    }

    /**
     * Who is asking, across requests: the app's bl_sid cookie (the server sets one on any answer to a client that has
     * none; the app's cookie jar keeps it). Login binds a user to it (Store.bindClient).
     */
    public String clientId() {
        return clientId;
    }

    /** Sets a cookie on the answer (path /, kept a year). */
    public void setCookie(String name, String value) {
        responseHeaders.add("Set-Cookie", name + "=" + value + "; Path=/; Max-Age=31536000");
    }

    /** The base URL the client reached this server at, e.g. http://127.0.0.1:8089 (for URLs the answer hands out). */
    public String baseUrl() {
        String host = header("Host");
        return host == null || host.isEmpty() ? server.baseUrl() : "http://" + host;
    }

    /**
     * The user signed in: by the client's login (cookie bl_sid, see clientId), else by the bl_token common parameter,
     * else by a "token" parameter; null if none. The cookie comes first: it is the latest login of that client, while
     * the app keeps sending its old bl_token until /common/token gives it the new one.
     */
    public Store.User user() {
        Store.User user = server.store.clientUser(clientId);
        if (user != null) return user;
        user = server.store.userByToken(param("bl_token"));
        if (user != null) return user;
        return server.store.userByToken(param("token"));
    }

    /** The signed-in user; no valid session answers errno 801, which sends the app to its login. */
    public Store.User requireUser() throws BackendServer.ApiError {
        Store.User user = user();
        if (user == null) throw new BackendServer.ApiError(801, "please log in");
        return user;
    }
}
