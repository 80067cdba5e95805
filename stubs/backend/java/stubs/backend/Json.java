// Stand-in for the shop's backend: JSON helpers shared by the handlers (Gson trees).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

final class Json {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private Json() {}

    /** An object from key/value pairs; values are JsonElements, Strings, Numbers, Booleans or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        if (v instanceof Number n) return new JsonPrimitive(n);
        return new JsonPrimitive(v.toString());
    }

    static JsonArray arr(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object o : items) a.add(el(o));
        return a;
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        if (a != null) for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    static List<JsonObject> where(JsonArray a, Predicate<JsonObject> p) {
        return list(a).stream().filter(p).toList();
    }

    static JsonObject first(JsonArray a, Predicate<JsonObject> p) {
        return list(a).stream().filter(p).findFirst().orElse(null);
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        return (int) d(o, k);
    }

    static double d(JsonObject o, String k) {
        String v = s(o, k).trim();
        if (v.equalsIgnoreCase("true")) return 1;
        try { return v.isEmpty() ? 0 : Double.parseDouble(v); } catch (NumberFormatException e) { return 0; }
    }

    static boolean b(JsonObject o, String k) {
        String v = s(o, k);
        return v.equalsIgnoreCase("true") || (!v.isEmpty() && d(o, k) != 0);
    }

    static JsonArray a(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** A shallow copy without the keys named. */
    static JsonObject without(JsonObject o, String... keys) {
        JsonObject c = o.deepCopy();
        for (String k : keys) c.remove(k);
        return c;
    }

    /** Copies the named keys of src into dst. */
    static JsonObject pick(JsonObject dst, JsonObject src, String... keys) {
        for (String k : keys) if (src.has(k)) dst.add(k, src.get(k).deepCopy());
        return dst;
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** The usual answer: {Status, MessageEn, MessageAr, Data}. */
    static JsonObject ok(Object data) {
        return reply(true, "Success", "تم بنجاح", data);
    }

    static JsonObject reply(boolean status, String en, String ar, Object data) {
        JsonObject o = obj("Status", status, "MessageEn", en, "MessageAr", ar);
        if (data != null) o.add("Data", el(data));
        return o;
    }

    static JsonObject fail(String en, String ar) {
        return reply(false, en, ar, null);
    }
}
