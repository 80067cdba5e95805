// Stand-in for the shop's backend: one request as the handlers see it (body keys, arguments, caller).
package stubs.backend;

import com.google.gson.JsonObject;
import java.util.List;
import java.util.Map;

final class Req {
    /** An HTTP error answer: 401 = sign in again, 403 = access token expired (refresh), 404, 400. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    final Store st;
    final JsonObject body;
    private final Map<String, String> params;
    private final List<String> args;
    private final String token;

    Req(Store st, JsonObject body, Map<String, String> params, List<String> args, String token) {
        this.st = st;
        this.body = body;
        this.params = params;
        this.args = args;
        this.token = token;
    }

    /** A body key, else a query or path parameter of that name; "" when absent. */
    String s(String k) {
        return body.has(k) ? Json.s(body, k) : params.getOrDefault(k, "");
    }

    int i(String k) {
        return (int) d(k);
    }

    double d(String k) {
        return Json.d(Json.obj("v", s(k)), "v");
    }

    boolean b(String k) {
        return Json.b(Json.obj("v", s(k)), "v");
    }

    /** The n-th String argument of the interface method (a header, query or path value). */
    String arg(int n) {
        return n < args.size() ? args.get(n) : "";
    }

    /** The Authorization header's token (the refresh calls send the refresh token there). */
    String token() {
        return token == null ? "" : token;
    }

    /** The signed-in caller; a guest gets 401, an expired token 403. */
    JsonObject user() {
        JsonObject u = st.auth(token);
        if (u == null) throw new Fail(401, "Please sign in");
        return u;
    }

    /** The caller when a token was sent, else null (guest). */
    JsonObject userOrNull() {
        return st.auth(token);
    }

    int uid() {
        return Json.i(user(), "Id");
    }

    boolean ar() {
        JsonObject u = token == null || token.isEmpty() ? null : st.auth(token);
        return "Ar".equalsIgnoreCase(u != null ? Json.s(u, "Language") : s("Language"));
    }
}
