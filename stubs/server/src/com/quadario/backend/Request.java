/* Replacement of the app's backend: one request, its parameters (query and form alike) and its signed-in user. */
package com.quadario.backend;

import java.util.Map;

public class Request {
    public final BackendServer server;
    public final String method;
    public final String path;
    public final Map<String, String> params;
    public final byte[] body;
    public final String contentType;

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

    /** The user signed in by the bl_token common parameter (or the IM token), or null. */
    public Store.User user() {
        String token = param("bl_token", param("token"));
        return token == null ? null : server.store.userByToken(token);
    }

    /** The signed-in user; no valid session answers errno 801, which sends the app to its login. */
    public Store.User requireUser() throws BackendServer.ApiError {
        Store.User user = user();
        if (user == null) throw new BackendServer.ApiError(801, "please log in");
        return user;
    }
}
