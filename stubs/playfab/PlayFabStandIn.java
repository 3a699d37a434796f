package playfab;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A small stand-in for the remote player-account service (PlayFab's Client API), which can't be
 * reached here. It listens on 127.0.0.1 and answers the two calls playservice.PlayFabService makes:
 * POST /Client/LoginWithAndroidDeviceID (creates or finds the account by AndroidDeviceId) and
 * POST /Client/UpdateUserTitleDisplayName (needs the session ticket in X-Authorization). Accounts
 * are kept in memory while it runs; every request is logged to stdout.
 * Start: java -cp &lt;class path&gt; playfab.PlayFabStandIn [port] (or -Dplayfab.port=..., default 8765).
 */
public class PlayFabStandIn {
    static class Account {
        String playFabId, displayName;
    }

    final Map<String, Account> byDevice = new HashMap<>();
    final Map<String, Account> byTicket = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("playfab.port", 8765);
        HttpServer server = start(port);
        System.out.println("[PlayFabStandIn] listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port); server.getAddress().getPort() tells which. */
    public static HttpServer start(int port) throws IOException {
        PlayFabStandIn s = new PlayFabStandIn();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/Client/LoginWithAndroidDeviceID", ex -> s.answer(ex, s::login));
        server.createContext("/Client/UpdateUserTitleDisplayName", ex -> s.answer(ex, s::updateDisplayName));
        server.start();
        return server;
    }

    JsonValue login(JsonValue body, String ticket) {
        String device = body.getString("AndroidDeviceId", "");
        if (device.isEmpty()) return error(400, "InvalidParams", "AndroidDeviceId is required");
        Account a = byDevice.get(device);
        boolean created = a == null;
        // Any unknown device id gets a new account here, whatever CreateAccount says; PlayFab
        // answers AccountNotFound unless CreateAccount is true.
        if (created) {
            a = new Account();
            a.playFabId = Long.toHexString(UUID.randomUUID().getMostSignificantBits()).toUpperCase();
            byDevice.put(device, a);
        }
        String newTicket = a.playFabId + "-" + UUID.randomUUID();
        // Tickets here never expire, unlike PlayFab's session tickets.
        byTicket.put(newTicket, a);
        JsonValue titleInfo = obj("DisplayName", a.displayName);
        // The account payload is always sent here, while PlayFab fills InfoResultPayload only with
        // what InfoRequestParameters asks for.
        JsonValue payload = obj("AccountInfo", obj("PlayFabId", a.playFabId, "TitleInfo", titleInfo));
        return ok(obj("SessionTicket", newTicket, "PlayFabId", a.playFabId, "NewlyCreated", created,
                "InfoResultPayload", payload));
    }

    JsonValue updateDisplayName(JsonValue body, String ticket) {
        Account a = ticket == null ? null : byTicket.get(ticket);
        if (a == null) return error(401, "NotAuthenticated", "This API method requires a valid session ticket");
        String name = body.getString("DisplayName", null);
        // Any non-empty name is accepted and never checked for length or uniqueness, unlike
        // PlayFab, which needs 3 to 25 characters and can answer NameNotAvailable.
        if (name == null || name.isEmpty()) return error(400, "InvalidParams", "DisplayName is required");
        a.displayName = name;
        return ok(obj("DisplayName", name));
    }

    void answer(HttpExchange ex, BiFunction<JsonValue, String, JsonValue> method) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String ticket = ex.getRequestHeaders().getFirst("X-Authorization");
        JsonValue reply;
        try {
            reply = method.apply(new JsonReader().parse(body), ticket);
        } catch (RuntimeException e) {
            reply = error(400, "InvalidRequest", "Unreadable request: " + e.getMessage());
        }
        String text = reply.toJson(JsonWriter.OutputType.json);
        System.out.println("[PlayFabStandIn] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " ticket="
                + ticket + " body=" + body + " -> " + text);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(reply.getInt("code"), bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static JsonValue ok(JsonValue data) {
        return obj("code", 200, "status", "OK", "data", data);
    }

    static JsonValue error(int code, String error, String message) {
        // Errors here carry no numeric errorCode or errorDetails, which PlayFab's error replies
        // include.
        return obj("code", code, "status", code == 401 ? "Unauthorized" : "BadRequest", "error", error, "errorMessage", message);
    }

    /** Builds a JSON object from name/value pairs; null values are left out. */
    static JsonValue obj(Object... pairs) {
        JsonValue o = new JsonValue(JsonValue.ValueType.object);
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v == null) continue;
            o.addChild((String) pairs[i], v instanceof JsonValue ? (JsonValue) v
                    : v instanceof Boolean ? new JsonValue((Boolean) v)
                    : v instanceof Integer ? new JsonValue((long) (Integer) v) : new JsonValue(v.toString()));
        }
        return o;
    }
}
