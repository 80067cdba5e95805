// Stand-in for the shop's backend: placing orders, history, details, tracking, cancel, reorder and ratings.
package stubs.backend;

import static stubs.backend.Json.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class OrderApi {
    static final int AWAITING_PAYMENT = 1, CONFIRMED = 2, CANCELLED = 4, DELIVERED = 10;

    private OrderApi() {}

    static void register(Map<String, BackendServer.Handler> h) {
        h.put("getInsertOrder", OrderApi::insertOrder);
        h.put("getTrackOrder", r -> ok(arr(List.of(track(r.st, mine(r, r.i("OrderId")))))));
        h.put("getorderdetails", OrderApi::details);
        h.put("getorderdetailsArchive", OrderApi::archive);
        h.put("getOrderHistory", OrderApi::history);
        h.put("getToggleFav", OrderApi::toggleFavourite);
        h.put("getCancelOrder", OrderApi::cancel);
        h.put("getReOrder", OrderApi::reorder);
        h.put("getItemRateOrder", OrderApi::rateItem);
        h.put("getRateOrder", OrderApi::rateOrder);
        h.put("getResumeOrder", OrderApi::resume);
    }

    private static int orderArg(Req r) {
        String v = r.arg(0).isEmpty() ? r.s("OrderId") : r.arg(0);
        return (int) d(obj("v", v), "v");
    }

    /** Order id 0 (the feedback screen's "rate your last order"): the caller's latest delivered order. */
    private static int lastDelivered(Req r) {
        return r.st.ofUser("orders", r.uid()).stream().peek(o -> progress(r.st, o)).filter(o -> i(o, "StatusId") == DELIVERED)
                .max(Comparator.comparing((JsonObject o) -> s(o, "CreatedOn"))).map(o -> i(o, "Id")).orElse(0);
    }

    /** The caller's order, moved on to the status its age gives it. */
    static JsonObject mine(Req r, int id) {
        JsonObject o = r.st.byId("orders", id);
        if (o == null || i(o, "UserId") != r.uid()) throw new Req.Fail(404, "Order not found");
        progress(r.st, o);
        return o;
    }

    private static int[] steps(JsonObject o) {
        return i(o, "OrderTypeId") == 4 ? new int[] {2, 6, 7, 9, 10} : new int[] {2, 6, 7, 10};
    }

    /** The kitchen moves a confirmed order one status on every Store.statusStepMillis. */
    static void progress(Store st, JsonObject o) {
        int[] steps = steps(o);
        JsonArray tracking = a(o, "Tracking");
        while (!tracking.isEmpty()) {
            JsonObject last = tracking.get(tracking.size() - 1).getAsJsonObject();
            int at = java.util.stream.IntStream.range(0, steps.length).filter(k -> steps[k] == i(last, "StatusId")).findFirst().orElse(-1);
            LocalDateTime next = LocalDateTime.parse(s(last, "Time"), TIME).plusNanos(st.statusStepMillis * 1_000_000);
            if (at < 0 || at == steps.length - 1 || next.isAfter(LocalDateTime.now())) break;
            tracking.add(obj("StatusId", steps[at + 1], "Time", next.format(TIME)));
            o.addProperty("StatusId", steps[at + 1]);
            if (steps[at + 1] == DELIVERED) MoreApi.earnPoints(st, o);
        }
    }

    static JsonObject status(Store st, int id) {
        return st.byId("orderStatuses", id);
    }

    /** A live order as the home screen's status cards carry it. */
    static JsonObject info(Store st, JsonObject o) {
        return obj("OrderId", i(o, "Id"), "InvoiceNo", s(o, "InvoiceNo"), "OrderStatusId", i(o, "StatusId"), "OrderStatus", s(status(st, i(o, "StatusId")), "NameEn"),
                "OrderStatusAr", s(status(st, i(o, "StatusId")), "NameAr"), "OrderType", String.valueOf(i(o, "OrderTypeId")), "ExpectedTime", s(o, "ExpectedTime"));
    }

    /** The details screen; the feedback screen's order 0 with no delivered order finds nothing, answered as a refusal. */
    private static JsonElement details(Req r) {
        int id = orderArg(r) > 0 ? orderArg(r) : lastDelivered(r);
        return id == 0 ? fail("No delivered order yet", "لا يوجد طلب مُسلَّم بعد") : ok(arr(List.of(details(r.st, mine(r, id)))));
    }

    private static JsonElement insertOrder(Req r) {
        Store st = r.st;
        JsonObject u = r.user(), cart = st.byId("carts", r.i("CartId"));
        if (cart == null || i(cart, "UserId") != i(u, "Id") || a(cart, "Items").isEmpty()) return fail("Your cart is empty", "سلتك فارغة");
        JsonObject t = ShopApi.totals(st, cart);
        if (i(cart, "OrderTypeId") == 4 && st.byId("addresses", i(cart, "AddressId")) == null) return fail("Please choose a delivery address", "يرجى اختيار عنوان التوصيل");
        // a chosen shipping method is the delivery charge: its cost (VAT included; free from its FreeDeliveryAmount) is added to what the app shows
        JsonObject ship = st.byId("shippingMethods", r.i("ShippingMethodId"));
        double shipping = ship == null || d(t, "ItemTotal") >= d(ship, "FreeDeliveryAmount") ? 0 : d(ship, "ShippingCost");
        t.addProperty("DeliveryCharge", shipping);
        t.addProperty("NetTotal", round2(d(t, "NetTotal") + shipping));
        if (r.body.has("NetAmount") && Math.abs(r.d("NetAmount") - d(t, "NetTotal")) > 0.01)
            return fail("The prices in your cart have changed, please check the total (" + d(t, "NetTotal") + " SAR)", "تغيرت الأسعار في سلتك، يرجى مراجعة المجموع");
        if (st.byId("paymentMethods", r.i("PaymentType")) == null) return fail("Please choose a payment method", "يرجى اختيار طريقة الدفع");
        if (i(t, "ConsumedPoints") > d(u, "Points")) return fail("Not enough points for the reward", "النقاط غير كافية للمكافأة");
        double net = d(t, "NetTotal"), wallet = 0;
        if (r.b("IncludeWallet")) wallet = round2(Math.min(net, Math.min(r.d("WalletAmount") > 0 ? r.d("WalletAmount") : net, d(u, "Wallet") + d(u, "Cashback"))));
        boolean cash = r.i("PaymentType") == 2 || wallet >= net;  // the app: 2 cash; 3, 4, 6 online
        LocalDateTime now = LocalDateTime.now();
        // the app sends "yyyy-MM-dd HH:mm:ss.SSS"; the screens read every time back as TIME
        String eta = r.s("EstimatedDatetime").isEmpty() ? now.plusMinutes(30).format(TIME) : LocalDateTime.parse(r.s("EstimatedDatetime").trim().replace(' ', 'T')).format(TIME);
        JsonArray items = new JsonArray();
        int n = 0;
        JsonObject rewarded = ShopApi.rewardLine(st, cart);
        for (JsonObject l : list(a(cart, "Items"))) {
            JsonObject c = l.deepCopy();
            int points = l == rewarded ? i(t, "ConsumedPoints") : 0;
            c.addProperty("OrderItemId", ++n);
            c.addProperty("Price", ShopApi.unitPrice(st, l));
            c.addProperty("FlatDiscount", ShopApi.lineSaving(st, cart, l, points));  // the line's promo saving and reward points, as the cart showed them
            c.addProperty("ConsumedPoints", points);
            items.add(c);
        }
        JsonObject o = st.insert("orders", obj("UserId", i(u, "Id"), "StoreId", i(cart, "StoreId"), "OrderTypeId", i(cart, "OrderTypeId"), "SectionType", i(cart, "SectionType"),
                "PaymentTypeId", r.i("PaymentType"), "AddressId", i(cart, "AddressId"), "StatusId", cash ? CONFIRMED : AWAITING_PAYMENT, "CreatedOn", now.format(TIME),
                "ExpectedTime", eta, "Favourite", false, "FavouriteName", "", "Archived", false, "Items", items, "PromoCode", s(cart, "PromoCode"),
                "Comment", r.s("OrderComment"), "TableNo", r.s("TableNo"), "CarJson", r.s("CarJson"), "CarId", r.i("CarId"), "SubOrderTypeId", r.i("SubOrderTypeId"),
                "ShippingMethodId", r.i("ShippingMethodId"), "SlotId", r.i("SlotId"), "ShippingTime", r.s("ShippingTime"), "ShippingCost", shipping, "IsSubscription", b(cart, "IsSubscription"), "FrequencyId", i(cart, "FrequencyId"),
                "Wallet", wallet, "Paid", cash, "Tracking", cash ? arr(List.of(obj("StatusId", CONFIRMED, "Time", now.format(TIME)))) : new JsonArray()));
        for (String k : new String[] {"ItemTotal", "Discount", "DeliveryCharge", "SubTotal", "NetTotal", "ConsumedPoints", "ConsumedPointsAmount", "FrequencyDiscount"}) o.add(k, t.get(k));
        o.addProperty("Vat", d(t, "Vatcharges"));
        o.addProperty("RewardsEarned", (int) Math.floor((net - wallet) * Math.max(1, d(MoreApi.tier(st, u), "EveryRiyal"))));
        int id = i(o, "Id");
        o.addProperty("InvoiceNo", s(st.settings(), "InvoicePrefix") + "-" + id);
        if (wallet > 0) MoreApi.debit(st, u, wallet, s(o, "InvoiceNo"));
        if (i(t, "ConsumedPoints") > 0) MoreApi.addPoints(st, u, -i(t, "ConsumedPoints"), "Reward on " + s(o, "InvoiceNo"), s(o, "InvoiceNo"), 0);
        JsonObject coupon = first(st.a("coupons"), c -> s(c, "PromoCode").equalsIgnoreCase(s(cart, "PromoCode")) && i(c, "UserId") == i(u, "Id"));
        if (coupon != null) coupon.addProperty("Used", true);
        st.delete("carts", cart);
        return reply(true, cash ? "Your order is placed" : "Please complete the payment", cash ? "تم تقديم طلبك" : "يرجى إكمال الدفع",
                obj("InvoiceNo", s(o, "InvoiceNo"), "TotalAmount", round2(net - wallet), "OrderId", id, "TravelTime", i(o, "OrderTypeId") == 4 ? 20 : 0,
                        "KitchenStartTime", now.format(TIME), "CurrentTime", now.format(TIME), "estimatedDatetime", eta));
    }

    /** Confirms an order once its card payment went through. */
    static void paid(Store st, JsonObject o) {
        if (i(o, "StatusId") != AWAITING_PAYMENT) return;
        o.addProperty("Paid", true);
        o.addProperty("StatusId", CONFIRMED);
        a(o, "Tracking").add(obj("StatusId", CONFIRMED, "Time", now()));
    }

    private static JsonObject itemOf(Store st, JsonObject line) {
        JsonObject it = ShopApi.item(st, i(line, "ItemId"));
        return it == null ? new JsonObject() : it;
    }

    private static JsonArray trackingView(Store st, JsonObject o) {
        JsonArray out = new JsonArray();
        int n = 0;
        for (JsonObject t : list(a(o, "Tracking"))) {
            JsonObject s = status(st, i(t, "StatusId"));
            out.add(obj("Id", ++n, "OrderId", i(o, "Id"), "OrderStatusId", i(t, "StatusId"), "OrderStatus", s(s, "NameEn"), "OrderStatusEn", s(s, "NameEn"),
                    "OrderStatusAr", s(s, "NameAr"), "Time", s(t, "Time"), "TrackingTime", s(t, "Time"), "ActionBy", "Store", "AcceptedBy", 0, "Comment", ""));
        }
        return out;
    }

    private static JsonObject rating(Store st, JsonObject o, int orderItemId, String kind) {
        return first(st.a("ratings"), x -> i(x, "OrderId") == i(o, "Id") && i(x, "OrderItemId") == orderItemId && s(x, "Kind").equals(kind));
    }

    /** Fields that the tracking, details and archive answers share. */
    private static JsonObject common(Store st, JsonObject o) {
        JsonObject store = st.byId("stores", i(o, "StoreId")), type = st.byId("orderTypes", i(o, "OrderTypeId")), s = status(st, i(o, "StatusId"));
        JsonObject pay = st.byId("paymentMethods", i(o, "PaymentTypeId")), user = st.byId("users", i(o, "UserId"));
        JsonObject c = obj("OrderId", i(o, "Id"), "InvoiceNo", s(o, "InvoiceNo"), "Invoice", s(o, "InvoiceNo"), "OrderStatusId", i(o, "StatusId"),
                "OrderStatus", historyStatus(st, i(o, "StatusId")), "OrderStatusEn", s(s, "NameEn"), "OrderStatusAr", s(s, "NameAr"), "OrderTypeId", String.valueOf(i(o, "OrderTypeId")),
                "orderType", s(type, "NameEn"), "orderTypeAr", s(type, "NameAr"), "OrderTypeEn", s(type, "NameEn"), "OrderTypeAr", s(type, "NameAr"),
                "StoreName", s(store, "NameEn"), "storeNameAr", s(store, "NameAr"), "storeId", i(store, "Id"), "StoreAddressEn", s(store, "AddressEn"), "StoreAddressAr", s(store, "AddressAr"),
                "OrderDate", s(o, "CreatedOn"), "CreatedOn", s(o, "CreatedOn"), "ExpectedDate", s(o, "ExpectedTime"), "Expectedtime", s(o, "ExpectedTime"),
                "ExpecttedDateTime", s(o, "ExpectedTime"), "CurrentTime", now(), "ShippingTime", s(o, "ShippingTime"), "UserId", i(o, "UserId"), "FullName", s(user, "FullName"),
                "mobile", s(user, "Mobile"), "SubTotal", d(o, "SubTotal"), "ItemSubTotal", d(o, "ItemTotal"), "ItemTotal", d(o, "ItemTotal"), "TotalPrice", d(o, "ItemTotal"),
                "Discount", round2(d(o, "Discount") - d(o, "ConsumedPointsAmount")), "DeliveryCharge", d(o, "DeliveryCharge"), "DeliveryChargeWithVAT", d(o, "DeliveryCharge"), "Vat", d(o, "Vat"),
                "Vatcharges", d(o, "Vat"), "VatPercentage", 15, "VatPecentage", 15, "Wallet", d(o, "Wallet"), "NetTotal", d(o, "NetTotal"), "PromoCode", s(o, "PromoCode"),
                "Favourite", b(o, "Favourite"), "FavouriteName", s(o, "FavouriteName"), "comments", s(o, "Comment"), "SectionType", i(o, "SectionType"),
                "PaymentTypeId", i(o, "PaymentTypeId"), "PaymentType", s(pay, "NameEn"), "PaymentTypeEn", s(pay, "NameEn"), "PaymentTypeAr", s(pay, "NameAr"), "PaymentIcon", s(pay, "Icon"),
                "RewardsEarned", d(o, "RewardsEarned"), "ConsumedPoints", i(o, "ConsumedPoints"), "ConsumedPointsAmount", d(o, "ConsumedPointsAmount"), "ExtraRewards", 0,
                "TableNo", s(o, "TableNo"), "CarJson", s(o, "CarJson"), "DriverRemarks", "", "IsSubscription", b(o, "IsSubscription"), "FrequencyId", i(o, "FrequencyId"),
                "AddressId", i(o, "AddressId"), "countofItems", itemCount(o), "EnableCancel", i(o, "StatusId") <= CONFIRMED, "AllowRating", i(o, "StatusId") == DELIVERED,
                "PaymentProcess", i(o, "StatusId") == AWAITING_PAYMENT, "EarnPointsMsgEn", "You earn " + (int) d(o, "RewardsEarned") + " points with this order",
                "EarnPointsMsgAr", "تكسب " + (int) d(o, "RewardsEarned") + " نقطة مع هذا الطلب");
        JsonObject sub = st.byId("subOrderTypes", i(o, "SubOrderTypeId"));
        c.addProperty("SubOrderNameEn", s(sub, "SubTypeEn"));
        c.addProperty("SubOrderNameAr", s(sub, "SubTypeAr"));
        JsonObject freq = st.byId("frequencies", i(o, "FrequencyId"));
        c.addProperty("FrequencyNameEn", s(freq, "NameEn"));
        c.addProperty("FrequencyNameAr", s(freq, "NameAr"));
        JsonObject ad = st.byId("addresses", i(o, "AddressId"));
        c.addProperty("CAddress", s(ad, "Address"));
        c.addProperty("HouseNo", s(ad, "HouseNo"));
        c.addProperty("Latitude", s(ad, "Latitude"));
        c.addProperty("Longitude", s(ad, "Longitude"));
        c.add("Tracking", trackingView(st, o));
        return c;
    }

    private static JsonObject lineCommon(Store st, JsonObject o, JsonObject l) {
        JsonObject it = itemOf(st, l), size = ShopApi.size(it, i(l, "SizeId"));
        double unit = d(l, "Price");
        JsonObject r = rating(st, o, i(l, "OrderItemId"), "Item");
        JsonObject c = obj("OrderId", i(o, "Id"), "OrderItemId", i(l, "OrderItemId"), "ItemId", i(l, "ItemId"), "ItemNameEn", s(it, "NameEn"), "ItemNameAr", s(it, "NameAr"),
                "ItemImage", s(it, "Image"), "Image", s(it, "Image"), "ItemPrice", unit, "quantity", i(l, "Quantity"), "Quantity", i(l, "Quantity"), "Size", i(l, "SizeId"),
                "itemType", s(size, "SizeEn"), "itemTypeEn", s(size, "SizeEn"), "itemTypeAr", s(size, "SizeAr"), "ItemSubTotal", unit, "Amount", round2(unit * i(l, "Quantity")),
                "TotalPrice", round2(unit * i(l, "Quantity")), "ItemTotalPrice", round2(unit * i(l, "Quantity")), "AllowRating", i(o, "StatusId") == DELIVERED && r == null,
                "RatingValue", i(r, "Value"), "RatingComment", s(r, "Comment"), "comments", s(l, "Comment"), "ItemComments", s(l, "Comment"), "BoxQty", Math.max(1, i(it, "BoxQty")),
                "PromoCode", s(o, "PromoCode"), "MaxOrderQty", i(it, "MaxOrderQty"), "SKU", "SKU" + i(it, "Id"), "Category", "",
                "FlatDiscount", d(l, "FlatDiscount"), "ConsumedPoints", i(l, "ConsumedPoints"));
        pick(c, it, "IsBox", "IsCustomised", "MsgOnGreetings", "MsgOnProduct", "ReferencePhoto", "PrintablePhoto");
        JsonArray adds = new JsonArray();
        for (JsonObject ad : list(a(l, "Additionals"))) {
            JsonObject[] f = ShopApi.addOn(it, i(ad, "AdditionalId"));
            if (f == null) continue;
            double p = ShopApi.addOnPrice(f[0], i(l, "SizeId"));
            adds.add(obj("Id", i(ad, "AdditionalId"), "AdditionalId", i(ad, "AdditionalId"), "ModifierId", i(ad, "AdditionalId"), "ItemId", i(l, "ItemId"),
                    "AdditionalEn", s(f[0], "NameEn"), "AdditionalAr", s(f[0], "NameAr"), "NameEn", s(f[0], "NameEn"), "NameAr", s(f[0], "NameAr"), "Modifier", s(f[1], "NameEn"),
                    "additionalprice", p, "Price", p, "Qty", i(ad, "Quantity"), "Quantity", i(ad, "Quantity"), "GroupId", i(f[1], "Id"),
                    "GroupNameEn", s(f[1], "NameEn"), "GroupNameAr", s(f[1], "NameAr")));
        }
        c.add("Additionals", adds);
        c.add("SubItems", new JsonArray());
        c.add("CustomizedOrderDetails", arr(List.of(obj("Id", i(l, "OrderItemId"), "MsgOnCake", s(l, "MsgOnCake"), "MsgOnCard", s(l, "MsgOnCard"),
                "ReferenceImage", s(l, "ReferenceImage"), "PrintableImage", s(l, "PrintableImage")))));
        return c;
    }

    private static JsonArray ratingsOf(Store st, JsonObject o, String kind) {
        JsonObject r = rating(st, o, 0, kind);
        return r == null ? new JsonArray() : arr(List.of(obj("Id", i(r, "Id"), "OrderId", i(o, "Id"), "Value", i(r, "Value"), "Comment", s(r, "Comment"),
                "OrderType", String.valueOf(i(o, "OrderTypeId")), "IsActive", true)));
    }

    static JsonObject track(Store st, JsonObject o) {
        JsonObject c = common(st, o), store = st.byId("stores", i(o, "StoreId")), ad = st.byId("addresses", i(o, "AddressId")), user = st.byId("users", i(o, "UserId"));
        JsonArray items = new JsonArray();
        for (JsonObject l : list(a(o, "Items"))) items.add(lineCommon(st, o, l));
        c.add("Items", items);
        c.add("Store", arr(List.of(obj("StoreNameEn", s(store, "NameEn"), "StoreNameAr", s(store, "NameAr"), "StoreAddressEn", s(store, "AddressEn"), "StoreAddressAr", s(store, "AddressAr"),
                "StoreCode", s(store, "StoreCode"), "StoreLat", s(store, "Latitude"), "StoreLong", s(store, "Longitude"), "PhoneNumber", s(store, "MobileNo")))));
        JsonArray to = new JsonArray();
        if (ad != null)
            to.add(obj("Details", s(ad, "Address"), "HouseName", s(ad, "HouseName"), "Lat", s(ad, "Latitude"),
                    "Long", s(ad, "Longitude"), "ContactPerson", s(ad, "ContactPerson"), "ContactNo", s(ad, "ContactNo")));
        else if (i(o, "OrderTypeId") == 2) // a drive-thru order is met at the store: the tracking screen reads the store as its one delivery address
            to.add(obj("Details", s(store, "AddressEn"), "HouseName", s(store, "NameEn"), "Lat", s(store, "Latitude"),
                    "Long", s(store, "Longitude"), "ContactPerson", s(store, "NameEn"), "ContactNo", s(store, "MobileNo")));
        c.add("DeliveryAddress", to);
        c.add("UserDetails", arr(List.of(obj("Name", s(user, "FullName"), "Phone", s(user, "Mobile")))));
        c.add("OrderRating", ratingsOf(st, o, "Order"));
        c.add("DriverRating", ratingsOf(st, o, "Driver"));
        if (i(o, "StatusId") == 9 || i(o, "StatusId") == DELIVERED)
            c.add("GalaxyDriverDetails", obj("Driver", "Faisal (driver)", "Contact", "0550000000", "Rating", 4.8, "ProfilePic", "driver.png", "TrackingUrl", ""));
        c.addProperty("Upcoming", 0);
        c.addProperty("CartItemsQuantity", i(ShopApi.cartSummary(st, i(o, "UserId")), "CartItemsQuantity"));
        return c;
    }

    static JsonObject details(Store st, JsonObject o) {
        JsonObject c = track(st, o);
        c.addProperty("orderType", s(st.byId("orderTypes", i(o, "OrderTypeId")), "Key"));  // the details screen reads the type's key (DineIn, PickUp, Delivery), the archive its name
        c.add("OrderRatings", ratingsOf(st, o, "Order"));
        c.add("DriverRatings", ratingsOf(st, o, "Driver"));
        c.addProperty("IsSuspended", 0);
        c.addProperty("IsPause", b(o, "Paused") ? 1 : 0);
        c.addProperty("SubscriptionId", b(o, "IsSubscription") ? i(o, "Id") : 0);
        c.addProperty("PromoValue", d(c, "Discount"));
        c.addProperty("FrequencyDiscount", d(o, "FrequencyDiscount"));
        c.add("FrequencyOptions", arr(list(st.a("frequencies")).stream().map(f -> obj("Id", i(f, "Id"), "OptionEN", s(f, "NameEn"))).toList()));
        JsonObject card = st.byId("cards", i(o, "CardId"));
        c.add("OrderPaymentDetails", card == null ? new JsonArray() : arr(List.of(MoreApi.cardView(card))));
        c.addProperty("registrationId", s(card, "SToken"));
        JsonObject m = st.byId("shippingMethods", i(o, "ShippingMethodId"));
        c.addProperty("ShippingMethodEn", s(m, "DisplayNameEn"));
        c.addProperty("ShippingMethodAr", s(m, "DisplayNameAr"));
        return c;
    }

    /** The pieces an order holds: its lines' quantities summed, the count its history row and its details show as Qty. */
    private static int itemCount(JsonObject o) {
        return list(a(o, "Items")).stream().mapToInt(l -> i(l, "Quantity")).sum();
    }

    /** Archived orders: flagged so, or placed more than 30 days ago. */
    private static boolean archived(JsonObject o) {
        return b(o, "Archived") || LocalDateTime.parse(s(o, "CreatedOn"), TIME).isBefore(LocalDateTime.now().minusDays(30));
    }

    /** An archived order with its lines; the archive screen reads its own date and time forms. */
    private static JsonElement archive(Req r) {
        JsonObject o = mine(r, orderArg(r));
        JsonObject c = common(r.st, o);
        c.addProperty("OrderDate", LocalDateTime.parse(s(o, "CreatedOn"), TIME).format(DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mma", Locale.US)));
        c.addProperty("ExpectedDate", LocalDateTime.parse(s(o, "ExpectedTime"), TIME).format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US)));
        JsonArray items = new JsonArray();
        int row = 0;
        for (JsonObject l : list(a(o, "Items"))) {
            JsonObject x = lineCommon(r.st, o, l);
            x.addProperty("RowNumber", ++row);
            x.addProperty("Amount", s(x, "Amount"));
            x.add("OrderSubItems", new JsonArray());
            x.add("OrderSpecialCakeItem", new JsonArray());
            items.add(x);
        }
        c.add("Items", items);
        c.addProperty("SubTotal", String.valueOf(d(o, "SubTotal")));
        c.addProperty("Discount", d(o, "Discount"));  // the archive has no Rewards row: its discount row carries the reward as well
        return ok(arr(List.of(obj("OrderJson", arr(List.of(c))))));
    }

    /** The history and details screens read finished orders by the server's codes (Close, Cancel, Reject); a live one by its name. */
    private static String historyStatus(Store st, int statusId) {
        return statusId == DELIVERED ? "Close" : statusId == CANCELLED ? "Cancel" : statusId == 5 ? "Reject" : s(status(st, statusId), "NameEn");
    }

    private static JsonElement history(Req r) {
        JsonObject u = r.user();
        int page = Math.max(1, r.i("Pageno")), size = r.i("Pagesize") > 0 ? r.i("Pagesize") : 10;
        List<JsonObject> all = r.st.ofUser("orders", i(u, "Id")).stream().peek(o -> progress(r.st, o))
                .filter(o -> !r.b("Favourite") || b(o, "Favourite"))
                .filter(o -> r.i("OrderType") == 0 || i(o, "OrderTypeId") == r.i("OrderType"))
                .filter(o -> r.i("OrderStatusId") == 0 || i(o, "StatusId") == r.i("OrderStatusId"))
                .filter(o -> !r.body.has("IsSubscription") || b(o, "IsSubscription") == r.b("IsSubscription"))
                .sorted(Comparator.comparing((JsonObject o) -> s(o, "CreatedOn")).reversed()).toList();
        JsonArray out = new JsonArray();
        for (JsonObject o : all.stream().skip((long) (page - 1) * size).limit(size).toList()) {
            JsonObject store = r.st.byId("stores", i(o, "StoreId")), ad = r.st.byId("addresses", i(o, "AddressId")), pay = r.st.byId("paymentMethods", i(o, "PaymentTypeId"));
            out.add(obj("OrderId", i(o, "Id"), "InvoiceNo", s(o, "InvoiceNo"), "OrderStatus", historyStatus(r.st, i(o, "StatusId")), "OrderType", String.valueOf(i(o, "OrderTypeId")),
                    "ExpectedTime", s(o, "ExpectedTime"), "NetPrice", d(o, "NetTotal"), "TotalItems", itemCount(o),
                    "PaymentTypeId", i(o, "PaymentTypeId"), "PaymentType", s(pay, "NameEn"), "PaymentTypeAr", s(pay, "NameAr"), "PaymentIcon", s(pay, "Icon"),
                    "Favourite", b(o, "Favourite"), "FavouriteName", s(o, "FavouriteName"), "SectionType", i(o, "SectionType"), "IsArchive", archived(o),
                    "Store", arr(List.of(obj("StoreNameEn", s(store, "NameEn"), "StoreNameAr", s(store, "NameAr"), "StoreAddressEn", s(store, "AddressEn"), "StoreCode", s(store, "StoreCode"),
                            "StoreLat", s(store, "Latitude"), "StoreLng", s(store, "Longitude")))),
                    // no address (pickup, dine-in, drive-thru): none is sent, the history row reads a sent list's first entry
                    "DeliveryAddress", ad == null ? null : arr(List.of(obj("Lat", d(ad, "Latitude"), "Lng", d(ad, "Longitude"), "Details", s(ad, "Address"),
                            "ContactNumber", s(ad, "ContactNo"), "ContactPerson", s(ad, "ContactPerson"))))));
        }
        JsonObject res = reply(true, all.isEmpty() ? "No orders yet" : "Success", all.isEmpty() ? "لا توجد طلبات" : "تم بنجاح", null);
        res.addProperty("PageNo", page);
        res.addProperty("PageSize", size);
        res.addProperty("TotalOrders", all.size());
        res.add("Orders", out);
        return res;
    }

    private static JsonElement toggleFavourite(Req r) {
        JsonObject o = mine(r, r.i("OrderId"));
        boolean fav = !b(o, "Favourite") || !r.s("FavouriteName").isEmpty() && !r.s("FavouriteName").equals(s(o, "FavouriteName"));
        o.addProperty("Favourite", fav);
        o.addProperty("FavouriteName", fav ? r.s("FavouriteName") : "");
        return reply(true, fav ? "Added to favourites" : "Removed from favourites", fav ? "تمت الإضافة إلى المفضلة" : "تمت الإزالة من المفضلة", obj("Favourite", fav));
    }

    /** Only an order the store has not started on can be cancelled; wallet and points go back. */
    private static JsonElement cancel(Req r) {
        JsonObject o = mine(r, r.i("OrderId")), u = r.user();
        if (i(o, "StatusId") > CONFIRMED) return fail("The store has started on this order, it can no longer be cancelled", "بدأ الفرع في تحضير الطلب ولا يمكن إلغاؤه");
        o.addProperty("StatusId", CANCELLED);
        a(o, "Tracking").add(obj("StatusId", CANCELLED, "Time", now()));
        if (d(o, "Wallet") > 0) MoreApi.credit(r.st, u, d(o, "Wallet"), "Refund " + s(o, "InvoiceNo"), false);
        if (i(o, "ConsumedPoints") > 0) MoreApi.addPoints(r.st, u, i(o, "ConsumedPoints"), "Refund " + s(o, "InvoiceNo"), s(o, "InvoiceNo"), 0);
        return reply(true, "Your order was cancelled", "تم إلغاء طلبك", obj("OrderId", i(o, "Id")));
    }

    /** The order's lines go back into the regular cart, at today's prices. */
    private static JsonElement reorder(Req r) {
        JsonObject o = mine(r, r.i("OrderId"));
        int uid = r.uid();
        JsonObject cart = ShopApi.cartOf(r.st, uid, b(o, "IsSubscription"));
        if (cart != null) r.st.delete("carts", cart);
        JsonArray items = new JsonArray();
        int id = 0;
        for (JsonObject c : list(r.st.a("carts"))) for (JsonObject l : list(a(c, "Items"))) id = Math.max(id, i(l, "CartItemId"));
        for (JsonObject l : list(a(o, "Items"))) {
            if (ShopApi.item(r.st, i(l, "ItemId")) == null) continue;
            JsonObject c = without(l, "OrderItemId", "Price");
            c.addProperty("CartItemId", ++id);
            items.add(c);
        }
        if (items.isEmpty()) return fail("These items are no longer sold", "هذه الأصناف لم تعد متوفرة");
        r.st.insert("carts", obj("UserId", uid, "StoreId", i(o, "StoreId"), "OrderTypeId", i(o, "OrderTypeId"), "SectionType", i(o, "SectionType"),
                "IsSubscription", b(o, "IsSubscription"), "FrequencyId", i(o, "FrequencyId"), "PromoCode", "", "RewardBand", 0, "AddressId", i(o, "AddressId"),
                "Items", items, "OrderGUID", java.util.UUID.randomUUID().toString()));
        return reply(true, "The items are in your cart", "تمت إضافة الأصناف إلى سلتك", null);
    }

    private static JsonObject saveRating(Store st, JsonObject o, int orderItemId, int itemId, String kind, int value, String comment) {
        JsonObject old = rating(st, o, orderItemId, kind);
        if (old != null) st.delete("ratings", old);
        return st.insert("ratings", obj("OrderId", i(o, "Id"), "OrderItemId", orderItemId, "ItemId", itemId, "Kind", kind, "Value", value, "Comment", comment,
                "UserId", i(o, "UserId"), "CreatedOn", now()));
    }

    private static JsonElement rateItem(Req r) {
        JsonObject o = mine(r, r.i("OrderId"));
        if (i(o, "StatusId") != DELIVERED) return fail("You can rate an order once it is delivered", "يمكنك التقييم بعد التسليم");
        JsonObject line = first(a(o, "Items"), l -> i(l, "OrderItemId") == r.i("OrderItemId") || (r.i("OrderItemId") == 0 && i(l, "ItemId") == r.i("ItemId")));
        if (line == null) return fail("This item is not in the order", "هذا الصنف ليس في الطلب");
        int value = r.i("Ratings");
        if (value < 1 || value > 5) return fail("Please choose 1 to 5 stars", "يرجى اختيار من 1 إلى 5 نجوم");
        saveRating(r.st, o, i(line, "OrderItemId"), i(line, "ItemId"), "Item", value, r.s("Comment"));
        return reply(true, "Thank you for your rating", "شكراً لتقييمك", null);
    }

    private static JsonObject half(Req r, String k) {
        return r.body.has(k) && r.body.get(k).isJsonObject() ? r.body.getAsJsonObject(k) : obj("Value", r.s(k), "Comment", r.s("Comment"));
    }

    private static JsonElement rateOrder(Req r) {
        JsonObject o = mine(r, r.i("OrderId"));
        if (i(o, "StatusId") != DELIVERED) return fail("You can rate an order once it is delivered", "يمكنك التقييم بعد التسليم");
        // The rating dialogs send both halves as {"Value", "Comment"}; a half not rated (0) is left as it was.
        JsonObject order = half(r, "OrderRating"), driver = half(r, "DriverRating");
        int value = i(order, "Value"), driverValue = i(driver, "Value");
        if ((value < 1 || value > 5) && (driverValue < 1 || driverValue > 5)) return fail("Please choose 1 to 5 stars", "يرجى اختيار من 1 إلى 5 نجوم");
        if (value >= 1 && value <= 5) saveRating(r.st, o, 0, 0, "Order", value, s(order, "Comment"));
        if (driverValue >= 1 && driverValue <= 5) saveRating(r.st, o, 0, 0, "Driver", driverValue, s(driver, "Comment"));
        return reply(true, "Thank you for your rating", "شكراً لتقييمك", null);
    }

    /** A paused subscription starts again from the date asked, at the frequency asked. */
    private static JsonElement resume(Req r) {
        JsonObject o = mine(r, r.i("Orderid"));
        if (!b(o, "IsSubscription")) return fail("This order is not a subscription", "هذا الطلب ليس اشتراكاً");
        LocalDateTime start;
        try {
            start = java.time.LocalDate.parse(r.s("Startdate").substring(0, 10)).atStartOfDay();
        } catch (RuntimeException e) {
            return fail("Please choose a start date", "يرجى اختيار تاريخ البدء");
        }
        if (start.toLocalDate().isBefore(LocalDateTime.now().toLocalDate())) return fail("The start date cannot be in the past", "لا يمكن أن يكون تاريخ البدء في الماضي");
        if (r.i("Frequency") > 0 && r.st.byId("frequencies", r.i("Frequency")) == null) return fail("Frequency not found", "التكرار غير موجود");
        o.addProperty("Paused", false);
        if (r.i("Frequency") > 0) o.addProperty("FrequencyId", r.i("Frequency"));
        o.addProperty("ExpectedTime", start.withHour(9).format(TIME));
        return reply(true, "Your subscription resumes on " + start.toLocalDate(), "سيستأنف اشتراكك في " + start.toLocalDate(), null);
    }
}
