// Stand-in for the shop's backend: start path and account endpoints (tokens, sign in/up, OTP, profile).
package stubs.backend;

import static stubs.backend.Json.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class AccountApi {
    private AccountApi() {}

    static void register(Map<String, BackendServer.Handler> h) {
        h.put("getCountryCode", r -> ok(r.st.a("countries")));
        h.put("getRefreshToken", AccountApi::refreshToken);
        h.put("getLogout", AccountApi::logout);
        h.put("getAppVerion", AccountApi::appVersion);
        h.put("getSignIn", AccountApi::signIn);
        h.put("getSignUp", AccountApi::signUp);
        h.put("getVerifyOTP", AccountApi::verifyOtp);
        h.put("getResendOTP", AccountApi::resendOtp);
        h.put("getFogotPass", AccountApi::forgotPassword);
        h.put("getResetPass", AccountApi::resetPassword);
        h.put("getEditProfile", r -> ok(editProfile(r.st, r.user())));
        h.put("getUpdateProfile", AccountApi::updateProfile);
        h.put("getEmailVerify", r -> sendEmailLink(r.st, r.user()));
        h.put("getUpdateNVerifyEmail", AccountApi::updateEmail);
        h.put("verify-email", AccountApi::verifyEmailLink);
        h.put("getChangePass", AccountApi::changePassword);
        h.put("getDeleteAccount", AccountApi::deleteAccount);
        h.put("getLanguageChange", AccountApi::language);
        h.put("getAllTheme", r -> ok(themes(r.st, r.userOrNull())));
        h.put("getUpdateTheme", AccountApi::updateTheme);
    }

    /** The password as typed: Base64 of AES/CBC/PKCS5Padding with the app's key and IV. */
    static String decrypt(String encrypted) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(com.cs.bakeryco.BuildConfig.ENCRYPT_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(com.cs.bakeryco.BuildConfig.ENCRYPT_IV.getBytes(StandardCharsets.UTF_8)));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Mobile numbers compare without a leading + or 0s. */
    static String digits(String s) {
        return s.replaceAll("\\D", "").replaceFirst("^0+", "");
    }

    static JsonObject findUser(Store st, String countryCode, String mobile) {
        return first(st.a("users"), u -> digits(s(u, "Mobile")).equals(digits(mobile))
                && (countryCode.isEmpty() || digits(s(u, "CountryCode")).equals(digits(countryCode))));
    }

    private static JsonElement refreshToken(Req r) {
        JsonObject t = r.st.refresh(r.arg(0).isEmpty() ? r.token() : r.arg(0));
        if (t == null) throw new Req.Fail(401, "Session ended, please sign in again");
        return ok(t);
    }

    private static JsonElement logout(Req r) {
        JsonObject t = r.st.refresh(r.arg(0).isEmpty() ? r.token() : r.arg(0));
        if (t != null) r.st.endSessions(i(t, "UserId"));
        return reply(true, "Signed out", "تم تسجيل الخروج", null);
    }

    private static JsonElement appVersion(Req r) {
        String latest = s(r.st.settings(), "AppVersion");
        boolean older = compareVersions(r.s("AppVersion"), latest) < 0;
        return ok(obj("UpdatesAvailable", older ? 1 : 0, "AppVersion", latest, "Severity", older ? 1 : 0));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? (int) d(obj("v", x[k]), "v") : 0, q = k < y.length ? (int) d(obj("v", y[k]), "v") : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /** The user as the sign-in, OTP and reset answers carry it, with the cart summary and themes. */
    static JsonObject session(Store st, JsonObject u, boolean withTokens) {
        JsonObject o = pick(new JsonObject(), u, "Id", "FullName", "NickName", "CountryCode", "Mobile", "Email", "EmailVerified", "IsVerified",
                "Gender", "DateOfBirth", "Language", "CreatedDate", "ProfilePic");
        o.addProperty("Profession", s(u, "Profession"));
        o.addProperty("Interests", String.join(",", list2(a(u, "Interests"))));
        o.addProperty("isActive", true);
        o.addProperty("RegistrationType", "Mobile");
        o.addProperty("BadgeId", i(MoreApi.tier(st, u), "Id"));
        o.addProperty("OTP", "");
        JsonObject cart = ShopApi.cartSummary(st, i(u, "Id"));
        for (String k : cart.keySet()) o.add(k, cart.get(k));
        o.add("Themes", themes(st, u));
        if (withTokens) {
            JsonObject t = st.issue(i(u, "Id"));
            o.add("AuthToken", t.get("AuthToken"));
            o.add("RefreshToken", t.get("RefreshToken"));
        }
        return o;
    }

    private static List<String> list2(JsonArray a) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsString());
        return l;
    }

    static JsonArray themes(Store st, JsonObject u) {
        JsonArray out = new JsonArray();
        for (JsonObject t : list(st.a("themes"))) {
            JsonObject c = t.deepCopy();
            c.addProperty("IsSelected", u == null ? b(t, "DefaultSelection") : i(t, "Id") == i(u, "ThemeId"));
            // The app applies a default-flagged theme before the selected one, so a signed-in user's list flags none;
            // "Set default" then takes the first theme, the shop's default.
            if (u != null) c.addProperty("DefaultSelection", false);
            out.add(c);
        }
        return out;
    }

    private static JsonElement signIn(Req r) {
        // A refusal carries a Data object without an OTP: the app shows the message from there.
        JsonObject u = findUser(r.st, r.s("CountryCode"), r.s("Mobile"));
        if (u == null) return reply(false, "This mobile number is not registered", "رقم الجوال غير مسجل", new JsonObject());
        String pw = decrypt(r.s("Password"));
        if (pw == null || !pw.equals(s(u, "Password")))
            return reply(false, "Invalid mobile number or password", "رقم الجوال أو كلمة المرور غير صحيحة", new JsonObject());
        if (!r.s("Language").isEmpty()) u.addProperty("Language", r.s("Language"));
        u.addProperty("DeviceToken", r.s("DeviceToken"));
        if (!b(u, "IsVerified")) {
            // Not verified yet: Status false with an OTP in Data makes the app ask for the code sent.
            r.st.sendOtp(u);
            JsonObject d = session(r.st, u, false);
            d.addProperty("OTP", "sent");
            return reply(false, "Please verify your mobile number", "يرجى التحقق من رقم الجوال", d);
        }
        return ok(session(r.st, u, true));
    }

    private static JsonElement signUp(Req r) {
        String mobile = digits(r.s("Mobile")), email = r.s("Email").trim();
        String pw = decrypt(r.s("Password"));
        if (r.s("FullName").isBlank() || mobile.isEmpty() || pw == null || pw.length() < 8)
            return fail("Please fill in the name, mobile number and a password of at least 8 characters", "يرجى إدخال الاسم ورقم الجوال وكلمة مرور من 8 أحرف على الأقل");
        if (findUser(r.st, r.s("CountryCode"), mobile) != null) return fail("This mobile number is already registered", "رقم الجوال مسجل مسبقاً");
        if (!email.isEmpty() && first(r.st.a("users"), u -> s(u, "Email").equalsIgnoreCase(email)) != null)
            return fail("This e-mail is already registered", "البريد الإلكتروني مسجل مسبقاً");
        String referral = r.s("ReferralCode").trim();
        JsonObject referrer = referral.isEmpty() ? null : first(r.st.a("users"), u -> s(u, "ReferralCode").equalsIgnoreCase(referral));
        if (!referral.isEmpty() && referrer == null) return fail("Referral code not valid", "رمز الإحالة غير صحيح");
        JsonObject u = r.st.insert("users", obj("FullName", r.s("FullName").trim(), "NickName", r.s("NickName"), "CountryCode", digits(r.s("CountryCode")),
                "Mobile", mobile, "Email", email, "Password", pw, "EmailVerified", false, "IsVerified", false, "Gender", "", "DateOfBirth", "",
                "Profession", 0, "Interests", new JsonArray(), "Language", r.s("Language").isEmpty() ? "En" : r.s("Language"), "ThemeId", 1,
                "ProfilePic", "", "Wallet", 0.0, "Cashback", 0.0, "Points", 0, "CreatedDate", now(), "DeviceToken", r.s("DeviceToken"),
                "ReferredBy", referrer == null ? 0 : i(referrer, "Id")));
        u.addProperty("ReferralCode", s(u, "NickName").replaceAll("\\W", "").toUpperCase() + i(u, "Id"));
        r.st.sendOtp(u);
        return ok(obj("Id", i(u, "Id"), "Mobile", mobile, "OTP", ""));
    }

    private static JsonElement verifyOtp(Req r) {
        JsonObject u = r.st.byId("users", r.i("UserId"));
        if (u == null) return fail("Account not found", "الحساب غير موجود");
        if (!r.st.checkOtp(u, r.s("OTP"), false)) return fail("The code is not correct", "رمز التحقق غير صحيح");
        if (!b(u, "IsVerified")) {
            u.addProperty("IsVerified", true);
            JsonObject referrer = r.st.byId("users", i(u, "ReferredBy"));
            if (referrer != null) MoreApi.credit(r.st, referrer, 10, "Referral of " + s(u, "FullName"), false);
        }
        return ok(session(r.st, u, true));
    }

    private static JsonElement resendOtp(Req r) {
        JsonObject u = findUser(r.st, "", r.s("Mobile"));
        if (u == null) return fail("This mobile number is not registered", "رقم الجوال غير مسجل");
        r.st.sendOtp(u);
        return ok(obj("id", i(u, "Id")));
    }

    private static JsonElement forgotPassword(Req r) {
        JsonObject u = findUser(r.st, r.s("CountryCode"), r.s("Mobile"));
        if (u == null) return fail("This mobile number is not registered", "رقم الجوال غير مسجل");
        r.st.sendOtp(u);
        return ok(obj("Id", i(u, "Id"), "OTP", ""));
    }

    private static JsonElement resetPassword(Req r) {
        JsonObject u = r.st.byId("users", r.i("UserId"));
        String pw = decrypt(r.s("NewPassword"));
        if (u == null) return fail("Account not found", "الحساب غير موجود");
        if (pw == null || pw.length() < 8) return fail("The password needs at least 8 characters", "كلمة المرور يجب أن تكون 8 أحرف على الأقل");
        if (!r.st.checkOtp(u, r.s("OTP"), true)) return fail("The code is not correct", "رمز التحقق غير صحيح");
        u.addProperty("Password", pw);
        u.addProperty("IsVerified", true);
        r.st.endSessions(i(u, "Id"));
        return ok(session(r.st, u, true));
    }

    static JsonObject editProfile(Store st, JsonObject u) {
        JsonObject user = pick(new JsonObject(), u, "Id", "FullName", "Email", "EmailVerified", "Mobile", "CountryCode", "IsVerified", "Gender",
                "NickName", "DateOfBirth", "Profession", "ProfilePic", "Language");
        JsonArray interests = new JsonArray();
        for (JsonElement id : a(u, "Interests")) interests.add(st.byId("interests", id.getAsInt()));
        user.add("Interests", interests);
        user.addProperty("IsProfessionalEdit", true);
        return obj("User", user, "StandardProfessions", st.a("professions"), "StandardInterests", st.a("interests"));
    }

    private static JsonElement updateProfile(Req r) {
        JsonObject u = r.user();
        if (r.s("FullName").isBlank()) return fail("Please enter your name", "يرجى إدخال الاسم");
        String email = r.s("Email").trim();
        if (!email.isEmpty() && first(r.st.a("users"), o -> o != u && s(o, "Email").equalsIgnoreCase(email)) != null)
            return fail("This e-mail is already registered", "البريد الإلكتروني مسجل مسبقاً");
        if (!email.equalsIgnoreCase(s(u, "Email"))) u.addProperty("EmailVerified", false);
        for (String k : new String[] {"FullName", "NickName", "Gender", "DateOfBirth", "Language"}) if (body(r, k)) u.addProperty(k, r.s(k));
        u.addProperty("Email", email);
        u.addProperty("Profession", r.i("Profession"));
        JsonArray interests = new JsonArray();
        for (String id : r.s("Interests").split(",")) if (!id.isBlank()) interests.add(new JsonPrimitive(Integer.parseInt(id.trim())));
        u.add("Interests", interests);
        if (!r.s("ProfilePicBase64").isEmpty()) {
            String name = "profile_" + i(u, "Id") + "_" + UUID.randomUUID().toString().substring(0, 8) + ".png";
            r.st.files.put("profile/" + name, Base64.getMimeDecoder().decode(r.s("ProfilePicBase64")));
            u.addProperty("ProfilePic", name);
        }
        return reply(true, "Profile updated", "تم تحديث الملف الشخصي", pick(new JsonObject(), u, "Id", "FullName", "NickName", "Email", "EmailVerified", "ProfilePic",
                "Mobile", "CountryCode", "Gender", "DateOfBirth", "Language"));
    }

    private static boolean body(Req r, String k) {
        return r.body.has(k);
    }

    /** "Sends" the verification mail: a link to this server that marks the address verified. */
    private static JsonElement sendEmailLink(Store st, JsonObject u) {
        if (s(u, "Email").isEmpty()) return fail("Please add an e-mail first", "يرجى إضافة بريد إلكتروني أولاً");
        String code = UUID.randomUUID().toString();
        u.addProperty("EmailCode", code);
        System.out.println("[backend] e-mail to " + s(u, "Email") + ": confirm your address at " + st.baseUrl + "verify-email?code=" + code);
        return reply(true, "A verification link was sent to " + s(u, "Email"), "تم إرسال رابط التحقق إلى " + s(u, "Email"), null);
    }

    private static JsonElement updateEmail(Req r) {
        JsonObject u = r.user();
        String email = r.s("Email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Please enter a valid e-mail", "يرجى إدخال بريد إلكتروني صحيح");
        if (first(r.st.a("users"), o -> o != u && s(o, "Email").equalsIgnoreCase(email)) != null) return fail("This e-mail is already registered", "البريد الإلكتروني مسجل مسبقاً");
        if (!email.equalsIgnoreCase(s(u, "Email"))) u.addProperty("EmailVerified", false);
        u.addProperty("Email", email);
        JsonObject sent = sendEmailLink(r.st, u).getAsJsonObject();
        sent.add("Data", pick(new JsonObject(), u, "Email", "FullName", "Id"));
        return sent;
    }

    private static JsonElement verifyEmailLink(Req r) {
        String code = r.s("code");
        JsonObject u = code.isEmpty() ? null : first(r.st.a("users"), o -> s(o, "EmailCode").equals(code));
        if (u == null) return fail("This link is not valid", "الرابط غير صالح");
        u.remove("EmailCode");
        u.addProperty("EmailVerified", true);
        return reply(true, "E-mail verified", "تم التحقق من البريد الإلكتروني", null);
    }

    private static JsonElement changePassword(Req r) {
        JsonObject u = r.user();
        String old = decrypt(r.s("OldPassword")), pw = decrypt(r.s("NewPassword"));
        if (old == null || !old.equals(s(u, "Password"))) return fail("The current password is not correct", "كلمة المرور الحالية غير صحيحة");
        if (pw == null || pw.length() < 8) return fail("The new password needs at least 8 characters", "كلمة المرور الجديدة يجب أن تكون 8 أحرف على الأقل");
        if (pw.equals(old)) return fail("The new password must differ from the current one", "يجب أن تختلف كلمة المرور الجديدة عن الحالية");
        u.addProperty("Password", pw);
        return reply(true, "Password changed", "تم تغيير كلمة المرور", obj("Id", i(u, "Id")));
    }

    private static JsonElement deleteAccount(Req r) {
        JsonObject u = r.user();
        int id = i(u, "Id");
        r.st.endSessions(id);
        for (String t : new String[] {"addresses", "carts", "wishlist", "cars", "cards", "coupons"})
            for (JsonObject row : r.st.ofUser(t, id)) r.st.delete(t, row);
        r.st.delete("users", u);
        return reply(true, "Your account was deleted", "تم حذف حسابك", null);
    }

    private static JsonElement language(Req r) {
        String lang = r.s("Language").equalsIgnoreCase("Ar") ? "Ar" : "En";
        JsonObject u = r.userOrNull();
        if (u != null) u.addProperty("Language", lang);
        return reply(true, "Language changed", "تم تغيير اللغة", null);
    }

    private static JsonElement updateTheme(Req r) {
        JsonObject u = r.user();
        if (r.st.byId("themes", r.i("ThemeId")) == null) return fail("Theme not found", "السمة غير موجودة");
        u.addProperty("ThemeId", r.i("ThemeId"));
        return ok(themes(r.st, u));
    }
}
