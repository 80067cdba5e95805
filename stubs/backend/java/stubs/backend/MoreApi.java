// Stand-in for the shop's backend: addresses, places, cars, cards and payments, wallet, loyalty, catering, contact, inbox.
package stubs.backend;

import static stubs.backend.Json.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class MoreApi {
    /** Gateway result codes: a successful payment, and the unpaid answer (cancelled by the shopper). */
    static final String PAID = "000.100.110", UNPAID = "100.396.101";

    private MoreApi() {}

    static void register(Map<String, BackendServer.Handler> h) {
        h.put("getAddresslist", r -> ok(arr(r.st.ofUser("addresses", r.uid()))));
        h.put("getSaveAddress", r -> saveAddress(r, null));
        h.put("getUpdateAddress", r -> saveAddress(r, r.st.byId("addresses", r.i("Id"))));
        h.put("getSearchLocation", MoreApi::searchLocation);
        h.put("getCreateUpdateCar", MoreApi::saveCar);
        h.put("getDeleteCar", MoreApi::deleteCar);
        h.put("GetAllSavedCards", r -> ok(arr(r.st.ofUser("cards", r.uid()).stream().filter(c -> b(c, "IsActive")).map(MoreApi::cardView).toList())));
        h.put("deleteCard", MoreApi::deleteCard);
        h.put("getCardUpdate", MoreApi::cardUpdate);
        h.put("generateCheckOutId", MoreApi::checkoutId);
        h.put("generateSubCheckOutId", MoreApi::checkoutId);
        h.put("getPaymentStatus", MoreApi::paymentStatus);
        h.put("addCardStatus", MoreApi::cardStatus);
        h.put("getrecurringPayment", MoreApi::recurringPayment);
        h.put("getWalletHistory", MoreApi::walletHistory);
        h.put("getdrCafesmile", MoreApi::loyalty);
        h.put("getConvertPoints", MoreApi::convertPoints);
        h.put("getLoyalityhistory", MoreApi::pointsHistory);
        h.put("getdeals", r -> ok(arr(list(r.st.a("deals")).stream().sorted(Comparator.comparingInt(x -> i(x, "DisplaySequence"))).toList())));
        h.put("getcateringorder", MoreApi::catering);
        h.put("getContactUs", r -> ok(r.st.a("contacts")));
        h.put("getInbox", MoreApi::inbox);
        h.put("getShareapp", MoreApi::shareApp);
    }

    // ---- addresses and places ----

    private static JsonElement saveAddress(Req r, JsonObject old) {
        int uid = r.uid();
        if (old != null && i(old, "UserId") != uid) return fail("Address not found", "العنوان غير موجود");
        if (r.s("Address").isBlank() || r.d("Latitude") == 0 && r.d("Longitude") == 0) return fail("Please pick the place on the map", "يرجى تحديد الموقع على الخريطة");
        if (!r.s("ContactNo").isEmpty() && AccountApi.digits(r.s("ContactNo")).length() < 8) return fail("Please enter a valid contact number", "يرجى إدخال رقم تواصل صحيح");
        JsonObject a = old != null ? old : new JsonObject();
        for (String k : new String[] {"HouseNo", "HouseName", "Address", "AddressType", "CountryCode", "LandMark", "Latitude", "Longitude", "DeliveryInfo", "ContactPerson", "ContactNo"})
            a.addProperty(k, r.s(k));
        List<JsonObject> mine = r.st.ofUser("addresses", uid);
        boolean isDefault = r.b("Default") || mine.isEmpty() || (mine.size() == 1 && old != null);
        if (isDefault) for (JsonObject o : mine) o.addProperty("Default", 0);
        a.addProperty("Default", isDefault ? 1 : 0);
        a.addProperty("isActive", true);
        if (old == null) {
            a.addProperty("UserId", uid);
            a.addProperty("CreatedDate", now());
            r.st.insert("addresses", a);
        }
        return reply(true, old == null ? "Address saved" : "Address updated", old == null ? "تم حفظ العنوان" : "تم تحديث العنوان", arr(List.of(a)));
    }

    /** Places by name or address text (FlagId 1), or the nearest to a point; each with its distance. */
    private static JsonElement searchLocation(Req r) {
        String q = r.s("SearchName").trim().toLowerCase();
        double lat = r.d("Latitude"), lng = r.d("Longitude");
        List<JsonObject> found = list(r.st.a("places")).stream()
                .filter(p -> r.s("PlaceId").isEmpty() || s(p, "PlaceId").equals(r.s("PlaceId")))
                .filter(p -> q.isEmpty() || (s(p, "SearchName") + " " + s(p, "SearchAddress")).toLowerCase().contains(q))
                .sorted(Comparator.comparingDouble(p -> ShopApi.distanceKm(lat, lng, d(p, "Latitude"), d(p, "Longitude")))).toList();
        if (q.isEmpty() && r.s("PlaceId").isEmpty()) found = found.stream().limit(3).toList();
        return found.isEmpty() ? reply(false, "No place found", "لم يتم العثور على مكان", new JsonArray()) : ok(arr(found));
    }

    // ---- cars ----

    static JsonObject carView(Store st, JsonObject c) {
        JsonObject o = c.deepCopy(), brand = st.byId("carBrands", i(c, "BrandId")), color = st.byId("carColors", i(c, "ColorId"));
        o.addProperty("BrandEn", s(brand, "NameEn"));
        o.addProperty("BrandAr", s(brand, "NameAr"));
        o.addProperty("ColorEn", s(color, "NameEn"));
        o.addProperty("ColorAr", s(color, "NameAr"));
        o.addProperty("ColorCode", s(color, "ColorCode"));
        return o;
    }

    private static JsonElement saveCar(Req r) {
        int uid = r.uid();
        if (r.st.byId("carBrands", r.i("BrandId")) == null || r.st.byId("carColors", r.i("ColorId")) == null) return fail("Please choose the brand and colour", "يرجى اختيار الماركة واللون");
        if (r.s("VehicleNumber").isBlank()) return fail("Please enter the plate number", "يرجى إدخال رقم اللوحة");
        JsonObject car = r.i("Id") > 0 ? r.st.byId("cars", r.i("Id")) : null;
        if (r.i("Id") > 0 && (car == null || i(car, "UserId") != uid)) return fail("Car not found", "السيارة غير موجودة");
        boolean isDefault = r.b("IsDefault") || r.st.ofUser("cars", uid).isEmpty();
        if (isDefault) for (JsonObject c : r.st.ofUser("cars", uid)) c.addProperty("IsDefault", false);
        if (car == null) car = r.st.insert("cars", obj("UserId", uid));
        car.addProperty("BrandId", r.i("BrandId"));
        car.addProperty("ColorId", r.i("ColorId"));
        car.addProperty("VehicleNumber", r.s("VehicleNumber").trim().toUpperCase());
        car.addProperty("IsDefault", isDefault);
        return reply(true, "Car saved", "تم حفظ السيارة", null);
    }

    private static JsonElement deleteCar(Req r) {
        JsonObject car = r.st.byId("cars", r.i("Id"));
        if (car == null || i(car, "UserId") != r.uid()) return fail("Car not found", "السيارة غير موجودة");
        r.st.delete("cars", car);
        List<JsonObject> left = r.st.ofUser("cars", r.uid());
        if (b(car, "IsDefault") && !left.isEmpty()) left.get(0).addProperty("IsDefault", true);
        return reply(true, "Car deleted", "تم حذف السيارة", null);
    }

    // ---- cards and the payment gateway (unpaid unless a test marks a checkout paid) ----

    static JsonObject cardView(JsonObject c) {
        return pick(new JsonObject(), c, "Id", "CardHolder", "LastDigits", "FirstDigits", "ExpireMonth", "ExpireYear", "CardBrand", "IsActive", "CreatedDate", "SToken", "UserId");
    }

    private static JsonElement deleteCard(Req r) {
        JsonObject c = first(r.st.a("cards"), x -> s(x, "SToken").equals(r.s("registrationId")) && i(x, "UserId") == r.uid());
        if (c == null) return fail("Card not found", "البطاقة غير موجودة");
        c.addProperty("IsActive", false);
        c.addProperty("DeletedDate", now());
        return reply(true, "Card deleted", "تم حذف البطاقة", null);
    }

    private static JsonElement cardUpdate(Req r) {
        JsonObject c = r.st.byId("cards", r.i("CardId"));
        if (c == null || i(c, "UserId") != r.uid() || !b(c, "IsActive")) return fail("Card not found", "البطاقة غير موجودة");
        JsonObject o = OrderApi.mine(r, r.i("OrderId") > 0 ? r.i("OrderId") : r.i("SubscriptionId"));
        o.addProperty("CardId", i(c, "Id"));
        return reply(true, "Card updated", "تم تحديث البطاقة", null);
    }

    private static JsonElement checkoutId(Req r) {
        JsonObject u = r.user();
        if (r.d("amount") <= 0 && !r.b("isCardRegistration")) return fail("Amount not valid", "المبلغ غير صحيح");
        String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        r.st.insert("checkouts", obj("CheckoutId", id, "UserId", i(u, "Id"), "Amount", r.d("amount"), "Registration", r.b("isCardRegistration"),
                "MerchantTransactionId", r.s("merchantTransactionId"), "Paid", false, "CreatedOn", now()));
        return ok(arr(List.of(obj("id", id, "Id", id, "ndc", id))));
    }

    /** The checkout named in a gateway resource path (".../checkouts/{id}/payment"). */
    private static JsonObject checkout(Req r) {
        String path = r.s("resourcePath");
        return first(r.st.a("checkouts"), c -> i(c, "UserId") == r.uid() && path.contains(s(c, "CheckoutId")));
    }

    private static JsonObject gatewayResult(JsonObject c, boolean paid) {
        return obj("id", s(c, "CheckoutId"), "amount", String.format("%.2f", d(c, "Amount")), "currency", "SAR", "paymentType", "DB", "timestamp", now(),
                "merchantTransactionId", s(c, "MerchantTransactionId"), "registrationId", s(c, "RegistrationId"),
                "result", obj("code", paid ? PAID : UNPAID, "description", paid ? "Request successfully processed" : "Transaction declined (cancelled by user)"));
    }

    private static JsonElement paymentStatus(Req r) {
        JsonObject c = checkout(r);
        if (c == null) return fail("Payment not found", "الدفع غير موجود");
        JsonObject o = r.st.byId("orders", r.i("OrderId"));
        boolean paid = b(c, "Paid");
        if (paid && o != null && i(o, "UserId") == r.uid()) OrderApi.paid(r.st, o);
        JsonObject res = reply(paid, paid ? "Payment successful" : "Payment was not completed", paid ? "تم الدفع بنجاح" : "لم يكتمل الدفع", arr(List.of(gatewayResult(c, paid))));
        res.addProperty("Message", s(res, "MessageEn"));
        return res;
    }

    private static JsonElement cardStatus(Req r) {
        JsonObject c = checkout(r);
        if (c == null) return fail("Card registration not found", "تسجيل البطاقة غير موجود");
        boolean ok = b(c, "Paid");
        if (ok && s(c, "RegistrationId").isEmpty()) {
            String reg = "8ac7" + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
            c.addProperty("RegistrationId", reg);
            r.st.insert("cards", obj("UserId", r.uid(), "CardHolder", s(r.user(), "FullName").toUpperCase(), "LastDigits", "0000", "FirstDigits", "400000",
                    "ExpireMonth", "12", "ExpireYear", String.valueOf(LocalDate.now().getYear() + 3), "CardBrand", r.b("isMada") ? "MADA" : "VISA", "SToken", reg,
                    "IsActive", true, "CreatedDate", now()));
        }
        JsonObject res = reply(ok, ok ? "Card saved" : "The card was not saved", ok ? "تم حفظ البطاقة" : "لم يتم حفظ البطاقة",
                arr(List.of(obj("JArray", arr(List.of(obj("Key", "result.code", "Value", ok ? PAID : UNPAID)))))));
        res.addProperty("Message", s(res, "MessageEn"));
        return res;
    }

    /** Charging a saved card is the gateway's work: without a paid outcome it is declined. */
    private static JsonElement recurringPayment(Req r) {
        JsonObject o = OrderApi.mine(r, r.i("OrderId"));
        JsonObject card = first(r.st.a("cards"), c -> s(c, "SToken").equals(r.s("registrationId")) && i(c, "UserId") == r.uid() && b(c, "IsActive"));
        if (card == null) return fail("Card not found", "البطاقة غير موجودة");
        JsonObject paid = first(r.st.a("checkouts"), c -> i(c, "UserId") == r.uid() && b(c, "Paid") && s(c, "MerchantTransactionId").equals(r.s("merchantTransactionId")));
        if (paid == null) return fail("The payment was declined", "تم رفض الدفع");
        OrderApi.paid(r.st, o);
        return reply(true, "Payment successful", "تم الدفع بنجاح", null);
    }

    // ---- wallet and points ----

    static void credit(Store st, JsonObject u, double amount, String remarks, boolean cashback) {
        String key = cashback ? "Cashback" : "Wallet";
        u.addProperty(key, round2(d(u, key) + amount));
        st.insert("walletHistory", obj("UserId", i(u, "Id"), "Operation", "Credit", "Amount", amount, "Remarks", remarks, "CreatedOn", now(),
                "isCashback", cashback, "Cashback", cashback ? amount : 0));
    }

    /** Pays from the cashback first, then from the wallet. */
    static void debit(Store st, JsonObject u, double amount, String invoice) {
        double fromCashback = Math.min(amount, d(u, "Cashback"));
        u.addProperty("Cashback", round2(d(u, "Cashback") - fromCashback));
        u.addProperty("Wallet", round2(d(u, "Wallet") - (amount - fromCashback)));
        st.insert("walletHistory", obj("UserId", i(u, "Id"), "Operation", "Debit", "Amount", amount, "Remarks", "Paid for " + invoice, "InvoiceNo", invoice,
                "CreatedOn", now(), "isCashback", false, "Cashback", 0));
    }

    static void addPoints(Store st, JsonObject u, int points, String name, String invoice, double orderTotal) {
        u.addProperty("Points", i(u, "Points") + points);
        st.insert("pointsHistory", obj("UserId", i(u, "Id"), "Operation", points >= 0 ? "Earned" : "Redeemed", "Points", Math.abs(points), "NameEn", name, "NameAr", name,
                "InvoiceNo", invoice, "OrderNetTotal", orderTotal, "CreatedOn", now(), "ExpiryDate", LocalDate.now().plusYears(1) + "T00:00:00"));
    }

    /** On delivery the order's points and the cashback are credited. */
    static void earnPoints(Store st, JsonObject o) {
        JsonObject u = st.byId("users", i(o, "UserId"));
        if (u == null || b(o, "PointsGiven")) return;
        o.addProperty("PointsGiven", true);
        addPoints(st, u, i(o, "RewardsEarned"), "Order " + s(o, "InvoiceNo"), s(o, "InvoiceNo"), d(o, "NetTotal"));
        double cashback = round2(d(o, "NetTotal") * d(st.settings(), "CashbackPercent") / 100);
        if (cashback > 0) credit(st, u, cashback, "Cashback " + s(o, "InvoiceNo"), true);
    }

    static JsonObject tier(Store st, JsonObject u) {
        double p = d(u, "Points");
        return list(st.a("tiers")).stream().filter(t -> d(t, "MinSmiles") <= p).max(Comparator.comparingDouble(t -> d(t, "MinSmiles"))).orElse(null);
    }

    static JsonObject nextTier(Store st, JsonObject u) {
        double p = d(u, "Points");
        return list(st.a("tiers")).stream().filter(t -> d(t, "MinSmiles") > p).min(Comparator.comparingDouble(t -> d(t, "MinSmiles"))).orElse(null);
    }

    private static JsonElement walletHistory(Req r) {
        JsonObject u = r.user();
        int page = Math.max(1, r.i("PageNo")), size = r.i("PageSize") > 0 ? r.i("PageSize") : 10;
        List<JsonObject> rows = r.st.ofUser("walletHistory", i(u, "Id")).stream()
                .sorted(Comparator.comparing((JsonObject x) -> s(x, "CreatedOn")).reversed()).toList();
        JsonArray out = new JsonArray();
        for (JsonObject x : rows.stream().skip((long) (page - 1) * size).limit(size).toList()) {
            JsonObject o = x.deepCopy();
            o.addProperty("TotalRowCount", rows.size());
            o.addProperty("WalletAmount", d(u, "Wallet"));
            o.addProperty("TotalAmount", round2(d(u, "Wallet") + d(u, "Cashback")));
            out.add(o);
        }
        return ok(out);
    }

    private static JsonElement loyalty(Req r) {
        JsonObject u = r.userOrNull();
        // a guest's summary has the tiers and no user data: the screen shows a guest the reward list
        if (u == null) return ok(obj("UserInfo", new JsonArray(), "Tiers", r.st.a("tiers"), "Promotions", new JsonArray(), "UsedPromotions", new JsonArray(), "ExpiredPromotions", new JsonArray()));
        JsonObject tier = tier(r.st, u), next = nextTier(r.st, u);
        String today = LocalDate.now().toString();
        JsonArray active = new JsonArray(), used = new JsonArray(), expired = new JsonArray();
        for (JsonObject c : r.st.ofUser("coupons", i(u, "Id"))) {
            JsonObject v = ShopApi.promoView(c);
            v.addProperty("DiscountType", 1); // a flat amount: the loyalty screens read 2 as a percentage
            v.addProperty("DiscountValue", (int) d(c, "FlatDiscount"));
            // A points coupon has no day, hour, store, payment or order-type limit (promoProblem checks none).
            v.addProperty("MaxAmt", (int) d(c, "FlatDiscount"));
            v.addProperty("StartTime", "12:00 AM");
            v.addProperty("EndTime", "11:59 PM");
            v.addProperty("StoresType", 1);
            JsonArray days = new JsonArray();
            for (int w = 1; w <= 7; w++) days.add(obj("WeekDay", w));
            v.add("ValidDays", days);
            v.add("PaymentMethods", r.st.a("paymentMethods"));
            v.add("OrderTypes", r.st.a("orderTypes"));
            v.add("Sizes", a(c, "Sizes"));
            (b(c, "Used") ? used : today.compareTo(s(c, "EndDate")) > 0 ? expired : active).add(v);
        }
        JsonObject info = obj("Id", i(u, "Id"), "FullName", s(u, "FullName"), "Points", i(u, "Points"), "Smiles", i(u, "Points"), "AvailablePoints", i(u, "Points"),
                "TierId", i(tier, "Id"), "TierNameEn", s(tier, "NameEn"), "TierNameAr", s(tier, "NameAr"), "NextTierPoints", next == null ? 0 : d(next, "MinSmiles") - d(u, "Points"),
                "PointsPerCoupon", i(r.st.settings(), "PointsPerCoupon"), "CouponValue", d(r.st.settings(), "CouponValue"));
        // The loyalty screen reads the user's tier card under these names (SmileDetailsList.UserInfoEntity).
        JsonObject card = ShopApi.cartDetails(r.st, u);
        for (String k : List.of("BadgeId", "BadgeNameEn", "BadgeNameAr", "UpgradeMsgEn", "UpgradeMsgAr", "GreetingsEn", "GreetingsAr",
                "LoyaltyPoints", "LoyaltySmiles", "WalletAmount")) info.add(k, card.get(k));
        info.addProperty("UserId", i(u, "Id"));
        info.addProperty("BadgeExpiry", LocalDate.now().withDayOfYear(1).plusYears(1) + "T00:00:00");
        info.addProperty("MinWalletLimit", s(r.st.settings(), "MinWalletLimit"));
        info.addProperty("DescriptionEn", s(tier, "DescriptionEn"));
        info.addProperty("DescriptionAr", s(tier, "DescriptionAr"));
        // the earned points that expire next; none ahead leaves the texts empty and the screen hides the card
        JsonObject soon = r.st.ofUser("pointsHistory", i(u, "Id")).stream().filter(x -> s(x, "Operation").equals("Earned") && s(x, "ExpiryDate").compareTo(now()) > 0)
                .min(Comparator.comparing((JsonObject x) -> s(x, "ExpiryDate"))).orElse(null);
        String on = soon == null ? "" : LocalDate.parse(s(soon, "ExpiryDate").substring(0, 10)).format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        info.addProperty("PointsExpiryEn", soon == null ? "" : i(soon, "Points") + " points expire on " + on);
        info.addProperty("PointsExpiryAr", soon == null ? "" : i(soon, "Points") + " نقطة تنتهي في " + on);
        return ok(obj("UserInfo", arr(List.of(info)), "Tiers", r.st.a("tiers"), "Promotions", active, "UsedPromotions", used, "ExpiredPromotions", expired));
    }

    /** Each PointsPerCoupon points become a coupon worth CouponValue. */
    private static JsonElement convertPoints(Req r) {
        JsonObject u = r.user(), set = r.st.settings();
        int per = i(set, "PointsPerCoupon"), coupons = i(u, "Points") / per;
        if (coupons == 0) return fail("You need at least " + per + " points to get a coupon", "تحتاج إلى " + per + " نقطة على الأقل للحصول على قسيمة");
        for (int k = 0; k < coupons; k++) {
            String code = "PTS-" + UUID.randomUUID().toString().substring(0, 6).toUpperCase();
            r.st.insert("coupons", obj("UserId", i(u, "Id"), "PromoCode", code, "FlatDiscount", d(set, "CouponValue"), "TitleEn", (int) d(set, "CouponValue") + " SAR coupon",
                    "TitleAr", "قسيمة " + (int) d(set, "CouponValue") + " ريال", "DescriptionEn", (int) d(set, "CouponValue") + " SAR off your next order",
                    "DescriptionAr", "خصم " + (int) d(set, "CouponValue") + " ريال على طلبك القادم", "StartDate", LocalDate.now().toString(), "EndDate", LocalDate.now().plusMonths(3).toString(), "Used", false));
        }
        addPoints(r.st, u, -coupons * per, "Converted to " + coupons + " coupon(s)", "", 0);
        return reply(true, coupons + " coupon(s) added to your rewards", "تمت إضافة " + coupons + " قسيمة إلى مكافآتك", null);
    }

    private static JsonElement pointsHistory(Req r) {
        JsonObject u = r.user();
        int page = Math.max(1, r.i("PageNumber")), size = r.i("PageSize") > 0 ? r.i("PageSize") : 10;
        List<JsonObject> rows = r.st.ofUser("pointsHistory", i(u, "Id")).stream()
                .filter(x -> r.i("Action") <= 1 || (r.i("Action") == 2) == s(x, "Operation").equals("Earned"))
                .sorted(Comparator.comparing((JsonObject x) -> s(x, "CreatedOn")).reversed()).toList();
        JsonArray out = new JsonArray();
        for (JsonObject x : rows.stream().skip((long) (page - 1) * size).limit(size).toList()) {
            JsonObject o = x.deepCopy();
            o.addProperty("TotalRows", rows.size());
            o.addProperty("Smiles", i(u, "Points"));
            o.addProperty("BadgeId", i(tier(r.st, u), "Id"));
            out.add(o);
        }
        // an empty page is refused: the history screens read that as "no records"
        return out.isEmpty() ? fail("No records found", "لا توجد سجلات") : ok(out);
    }

    // ---- catering, contact, inbox, sharing ----

    private static JsonElement catering(Req r) {
        JsonObject u = r.userOrNull();
        if (!r.s("EmailId").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Please enter a valid e-mail", "يرجى إدخال بريد إلكتروني صحيح");
        if (AccountApi.digits(r.s("PhoneNo")).length() < 8) return fail("Please enter a valid mobile number", "يرجى إدخال رقم جوال صحيح");
        if (r.s("City").isBlank() || r.s("Message").isBlank()) return fail("Please choose the city and write your request", "يرجى اختيار المدينة وكتابة طلبك");
        JsonObject req = r.st.insert("cateringRequests", obj("UserId", u == null ? r.i("UserId") : i(u, "Id"), "EmailId", r.s("EmailId"), "CountryCode", r.s("CountryCode"),
                "PhoneNo", r.s("PhoneNo"), "City", r.s("City"), "Message", r.s("Message"), "CreatedOn", now()));
        return reply(true, "Thank you, our catering team will call you (request " + i(req, "Id") + ")", "شكراً لك، سيتواصل معك فريق الضيافة", null);
    }

    private static JsonElement inbox(Req r) {
        JsonObject u = r.userOrNull();
        int uid = u == null ? -1 : i(u, "Id");
        int page = Math.max(1, r.i("PageNumber")), size = r.i("PageSize") > 0 ? r.i("PageSize") : 10;
        List<JsonObject> rows = where(r.st.a("inbox"), m -> (i(m, "UserId") == 0 || i(m, "UserId") == uid) && (r.i("FilterId") == 0 || i(m, "FilterId") == r.i("FilterId")))
                .stream().sorted(Comparator.comparing((JsonObject m) -> s(m, "ScheduleDate")).reversed()).toList();
        JsonArray out = new JsonArray();
        for (JsonObject m : rows.stream().skip((long) (page - 1) * size).limit(size).toList()) {
            JsonObject o = without(m, "FilterId");
            o.addProperty("TotalRowCount", rows.size());
            o.addProperty("UserType", i(m, "UserId") == 0 ? 0 : 1);
            o.addProperty("candelete", i(m, "UserId") != 0);
            out.add(o);
        }
        return ok(obj("Filters", r.st.a("inboxFilters"), "Notification", out));
    }

    private static JsonElement shareApp(Req r) {
        JsonObject u = r.user(), set = r.st.settings();
        String code = s(u, "ReferralCode");
        return ok(obj("ReferalCode", code, "Message", String.format(s(set, r.ar() ? "ReferralMessageAr" : "ReferralMessageEn"), code)));
    }
}
