// Stand-in for the shop's backend: the in-memory store, seeded from data.json, with sessions and OTPs.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class Store {
    private record Session(int userId, long expires) {}

    private static final SecureRandom RANDOM = new SecureRandom();
    private final JsonObject seed;
    JsonObject db;
    private final Map<String, Session> access = new HashMap<>();
    private final Map<String, Integer> refresh = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    /** Uploaded pictures (profile photos, cake images) by their path under /images/. */
    final Map<String, byte[]> files = new HashMap<>();
    /** How long an access token lives; past it the token answers 403 so the app refreshes. */
    public long accessTtlMillis = 15 * 60_000;
    /** How long an order stays in each status before the kitchen moves it on. */
    public long statusStepMillis = 2 * 60_000;
    /** This server's own address, for the links it mails. */
    String baseUrl = "http://127.0.0.1:18080/";
    /** The last SMS text sent, for checks by hand or by a test. */
    public String lastSms = "";

    Store(JsonObject seed) {
        this.seed = seed;
        reset();
    }

    static Store load() throws IOException {
        String file = System.getProperty("backend.data", "stubs/backend/data.json");
        InputStream in = Store.class.getResourceAsStream("/data.json");
        if (in == null) in = Store.class.getResourceAsStream("/stubs/backend/data.json");
        String text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8) : Files.readString(Path.of(file));
        return new Store(JsonParser.parseString(text).getAsJsonObject());
    }

    /** Back to the seed data: every change, session and OTP is dropped. */
    public synchronized void reset() {
        db = seed.deepCopy();
        access.clear();
        refresh.clear();
        otps.clear();
        files.clear();
    }

    JsonObject settings() {
        return db.getAsJsonObject("settings");
    }

    JsonArray a(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    JsonObject byId(String name, int id) {
        return Json.first(a(name), o -> Json.i(o, "Id") == id);
    }

    /** Adds a row with the next free Id. */
    JsonObject insert(String name, JsonObject row) {
        int id = 0;
        for (JsonObject o : Json.list(a(name))) id = Math.max(id, Json.i(o, "Id"));
        row.addProperty("Id", id + 1);
        a(name).add(row);
        return row;
    }

    void delete(String name, JsonObject row) {
        a(name).remove(row);
    }

    /** Issues a fresh access and refresh token pair for the user. */
    public synchronized JsonObject issue(int userId) {
        String at = UUID.randomUUID().toString(), rt = UUID.randomUUID().toString();
        access.put(at, new Session(userId, System.currentTimeMillis() + accessTtlMillis));
        refresh.put(rt, userId);
        return Json.obj("AuthToken", at, "RefreshToken", rt, "UserId", userId);
    }

    /** The user of an access token; null for no token; 401 for an unknown one; 403 once expired. */
    synchronized JsonObject auth(String token) {
        if (token == null || token.isEmpty()) return null;
        Session s = access.get(token);
        if (s == null) throw new Req.Fail(401, "Session not valid");
        if (s.expires < System.currentTimeMillis()) throw new Req.Fail(403, "Token expired");
        JsonObject u = byId("users", s.userId);
        if (u == null) throw new Req.Fail(401, "Account not found");
        return u;
    }

    /** Swaps a refresh token for a new pair; null when the refresh token is not known. */
    synchronized JsonObject refresh(String refreshToken) {
        Integer uid = refresh.remove(refreshToken);
        return uid == null || byId("users", uid) == null ? null : issue(uid);
    }

    /** Ends every session of the user. */
    synchronized void endSessions(int userId) {
        access.values().removeIf(s -> s.userId == userId);
        refresh.values().removeIf(id -> id == userId);
    }

    /** Makes every access token expired, as after a long pause. */
    public synchronized void expireAccessTokens() {
        access.replaceAll((k, s) -> new Session(s.userId, 0));
    }

    /** Creates the user's 4-digit code and "sends" it: the SMS goes to stdout. */
    synchronized String sendOtp(JsonObject user) {
        String code = String.format("%04d", RANDOM.nextInt(10000)), to = "+" + Json.s(user, "CountryCode") + Json.s(user, "Mobile");
        otps.put(Json.s(user, "Id"), code);
        lastSms = "SMS to " + to + ": your verification code is " + code;
        System.out.println("[backend] " + lastSms);
        return code;
    }

    /** Whether the code is the user's current one; a consumed code cannot be used again. */
    synchronized boolean checkOtp(JsonObject user, String code, boolean consume) {
        boolean ok = !code.isEmpty() && code.equals(otps.get(Json.s(user, "Id")));
        if (ok && consume) otps.remove(Json.s(user, "Id"));
        return ok;
    }

    /** A test's own call: the gateway reports this checkout (payment or card registration) as paid. */
    public synchronized void markPaid(String checkoutId) {
        JsonObject c = Json.first(a("checkouts"), o -> Json.s(o, "CheckoutId").equals(checkoutId));
        if (c == null) throw new IllegalArgumentException("No checkout " + checkoutId);
        c.addProperty("Paid", true);
    }

    /** The rows of a table that belong to the user. */
    java.util.List<JsonObject> ofUser(String name, int userId) {
        return Json.where(a(name), o -> Json.i(o, "UserId") == userId);
    }
}
