// Stand-in for the shop's backend: home, menu, item, cart, wishlist and checkout endpoints.
package stubs.backend;

import static stubs.backend.Json.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Serves the shop app's home, menu, item, cart, wishlist and checkout calls from the in-memory
 * Store: register maps each endpoint name to a handler, and each handler reads its inputs from a
 * Req and returns JSON built with the ok, fail and reply helpers. Handlers read and change the
 * Store's collections (stores, items, carts, wishlist, promotions and others) in place, so a later
 * call sees what an earlier one changed. A user has at most one regular cart and one subscription
 * cart from cartOf's point of view, and adding a line that matches an existing one on item, size,
 * add-ons, grinder and cake message raises that line's quantity. Cart amounts are not stored:
 * totals works them out again on each read from catalogue prices, the cart's reward band, its
 * promo code, the subscription frequency discount and the VAT rate in settings. The dashboard and
 * cart-detail handlers call OrderApi.progress on the user's orders before they read the order
 * statuses.
 */
final class ShopApi {
    private ShopApi() {}

    static void register(Map<String, BackendServer.Handler> h) {
        h.put("getDashboard", ShopApi::dashboard);
        h.put("getDashboardBannerDetails", ShopApi::bannerDetails);
        h.put("getPopupSwipe", ShopApi::popupSwipe);
        h.put("getStore_category", r -> menu(r, r.st.byId("stores", r.i("StoreId"))));
        h.put("getStore_delivery", ShopApi::storeDelivery);
        h.put("getStore_item", ShopApi::categoryItems);
        h.put("getStore_discover_item", ShopApi::discoverItems);
        h.put("getAdditional_items", ShopApi::itemDetails);
        h.put("getNotifyMe", ShopApi::notifyMe);
        h.put("getUploadCustomizedImgs", ShopApi::uploadImage);
        h.put("getAddToCart", ShopApi::addToCart);
        h.put("getLoadCart", ShopApi::loadCart);
        h.put("getCartsInfo", ShopApi::cartsInfo);
        h.put("getUpdateCart", ShopApi::updateCart);
        h.put("getRemoveCart", ShopApi::removeCartItem);
        h.put("getEmptyCart", ShopApi::emptyCart);
        h.put("getUpdateFreq", ShopApi::updateFrequency);
        h.put("getAddressId", ShopApi::cartAddress);
        h.put("getRewardBand", ShopApi::rewardBand);
        h.put("getAddToWishlist", ShopApi::addToWishlist);
        h.put("getWishlist", ShopApi::wishlist);
        h.put("getRemoveWishlistItem", ShopApi::removeWishlistItem);
        h.put("getPromo", ShopApi::promotions);
        h.put("getApplyPromo", ShopApi::applyPromo);
        h.put("getShippingMethod", ShopApi::shippingMethods);
        h.put("getCurrentTime", r -> ok(now()));
        h.put("getsuborder", ShopApi::subOrderTypes);
        h.put("getTrafficTime", ShopApi::trafficTime);
        h.put("api/search", ShopApi::search);
    }

    /** The search index of a store's items, as its menu names it ("items_en" for every store's items). */
    static String searchIndex(JsonObject store, String lang) {
        return "items_" + lang + (store == null ? "" : "_store_" + i(store, "Id"));
    }

    private static final java.util.regex.Pattern INDEX = java.util.regex.Pattern.compile("items_(en|ar)(_store_(\\d+))?");

    /** Item search for the search-index stand-in: the index's items with the text in their names or descriptions, both languages. */
    private static JsonElement search(Req r) {
        java.util.regex.Matcher m = INDEX.matcher(r.s("index"));
        if (!m.matches()) throw new Req.Fail(404, "Index does not exist");
        JsonObject store = m.group(3) == null ? null : r.st.byId("stores", Integer.parseInt(m.group(3)));
        if (m.group(3) != null && store == null) throw new Req.Fail(404, "Index does not exist");
        String q = r.s("query").trim().toLowerCase();
        int max = r.i("hitsPerPage") > 0 ? r.i("hitsPerPage") : 20;
        List<JsonObject> found = where(r.st.a("items"), it -> sells(store, it) && (q.isEmpty() || (s(it, "NameEn") + "\n" + s(it, "NameAr") + "\n" + s(it, "DescEn") + "\n" + s(it, "DescAr")).toLowerCase().contains(q)));
        JsonArray hits = new JsonArray();
        for (JsonObject it : found.stream().limit(max).toList())
            hits.add(obj("objectID", s(it, "Id"), "ItemMasterId", i(it, "Id"), "ItemNameEn", s(it, "NameEn"), "ItemNameAr", s(it, "NameAr"), "DescEn", s(it, "DescEn"),
                    "DescAr", s(it, "DescAr"), "ItemBasePrice", sizePrice(size(it, 0)), "ItemImage", s(it, "Image")));
        return obj("hits", hits, "nbHits", found.size());
    }

    // ---- catalogue ----

    static JsonObject item(Store st, int id) {
        return st.byId("items", id);
    }

    static JsonObject size(JsonObject item, int sizeId) {
        List<JsonObject> ps = list(a(item, "Prices"));
        return ps.stream().filter(p -> i(p, "SizeId") == sizeId).findFirst()
                .orElse(ps.stream().filter(p -> b(p, "DefaultSize")).findFirst().orElse(ps.isEmpty() ? null : ps.get(0)));
    }

    /** A size's discounted price: it applies only while the size has a promotion, as the item screen shows it; 0 = none. */
    static double discountedPrice(JsonObject p) {
        return i(p, "PromotionId") != 0 ? d(p, "DiscountedPrice") : 0;
    }

    /** What a size costs: its discounted price while it has one, else its price. */
    static double sizePrice(JsonObject p) {
        double discounted = discountedPrice(p);
        return discounted > 0 ? discounted : d(p, "Price");
    }

    /** The add-on of the item with that AdditionalItemId, with its group. */
    static JsonObject[] addOn(JsonObject item, int id) {
        for (JsonObject g : list(a(item, "AdditionalGroups")))
            for (JsonObject ad : list(a(g, "Additionals")))
                if (i(ad, "AdditionalItemId") == id) return new JsonObject[] {ad, g};
        return null;
    }

    static double addOnPrice(JsonObject ad, int sizeId) {
        JsonObject p = first(a(ad, "AdditionalPrices"), x -> i(x, "SizeId") == sizeId);
        return p == null ? 0 : d(p, "Price");
    }

    static boolean sells(JsonObject store, JsonObject item) {
        return store == null || a(item, "Stores").contains(el(i(store, "Id")));
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double p = Math.PI / 180, h = Math.pow(Math.sin((lat2 - lat1) * p / 2), 2)
                + Math.cos(lat1 * p) * Math.cos(lat2 * p) * Math.pow(Math.sin((lng2 - lng1) * p / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    static JsonObject storeView(JsonObject s, double lat, double lng) {
        JsonObject o = without(s, "OrderTypes");
        double km = lat == 0 && lng == 0 ? 0 : round2(distanceKm(lat, lng, d(s, "Latitude"), d(s, "Longitude")));
        o.addProperty("Distance", String.valueOf(km));
        o.addProperty("StoreDistance", km);
        o.addProperty("CurrentDateTime", now());
        o.addProperty("ShiftBusinessDate", LocalDateTime.now().toLocalDate().toString());
        o.addProperty("isStoreCloseToday", false);
        // the store's schedule lists (none in the data unless a store names them): the home pop-up deck and banner targets read them
        for (String k : new String[] {"BusySchedule", "Shifts", "Facilities", "Segments"}) if (!o.has(k)) o.add(k, new JsonArray());
        // a shift the data names by its hours is the business day's: a shift that ends by its start ends the next day
        for (JsonObject sh : list(a(o, "Shifts"))) {
            LocalDateTime start = LocalDateTime.now().toLocalDate().atTime(LocalTime.parse(s(sh, "StartTime"))), end = start.with(LocalTime.parse(s(sh, "EndTime")));
            sh.addProperty("StartDateTime", start.format(TIME));
            sh.addProperty("EndDateTime", (end.isAfter(start) ? end : end.plusDays(1)).format(TIME));
        }
        JsonArray types = a(s, "OrderTypes");
        o.addProperty("DineIn", types.contains(el(1)));
        o.addProperty("TakeAway", types.contains(el(3)));
        o.addProperty("DriveThru", types.contains(el(2)));
        o.addProperty("Delivery", types.contains(el(4)));
        return o;
    }

    private static JsonObject bannerView(Store st, JsonObject b) {
        JsonObject o = without(b, "Kind", "Stores");
        JsonObject main = st.byId("mainCategories", i(b, "MainCategoryId")), it = item(st, i(b, "ItemId"));
        JsonObject cat = main == null ? null : first(a(main, "Category"), c -> i(c, "Id") == i(b, "CategoryId"));
        o.addProperty("MainCategoryEn", s(main, "NameEn"));
        o.addProperty("MainCategoryAr", s(main, "NameAr"));
        o.addProperty("CategoryEn", s(cat, "NameEn"));
        o.addProperty("CategoryAr", s(cat, "NameAr"));
        o.addProperty("SubCategoryEn", s(cat, "NameEn"));
        o.addProperty("SubCategoryAr", s(cat, "NameAr"));
        o.addProperty("ItemEn", s(it, "NameEn"));
        o.addProperty("ItemAr", s(it, "NameAr"));
        o.addProperty("TargetId", i(b, i(b, "ItemId") > 0 ? "ItemId" : "CategoryId"));
        JsonArray stores = new JsonArray();
        for (JsonElement id : a(b, "Stores")) stores.add(storeView(st.byId("stores", id.getAsInt()), 0, 0));
        o.add("Storelist", stores);
        // pop-ups are also read with the pop-up card's own names
        o.addProperty("PopupTitleEn", s(b, "BannerName"));
        o.addProperty("PopupTitleAr", s(b, "BannerNameAr"));
        o.addProperty("ImageEn", s(b, "BannerImageEn"));
        o.addProperty("ImageAr", s(b, "BannerImageAr"));
        return o;
    }

    private static JsonArray banners(Store st, String kind, List<Integer> hidden) {
        JsonArray out = new JsonArray();
        where(st.a("banners"), b -> s(b, "Kind").equals(kind) && !hidden.contains(i(b, "Id"))).stream()
                .sorted(Comparator.comparingInt(b -> i(b, "SequenceId"))).forEach(b -> out.add(bannerView(st, b)));
        return out;
    }

    private static JsonElement dashboard(Req r) {
        Store st = r.st;
        JsonObject u = r.userOrNull();
        List<Integer> swiped = new ArrayList<>();
        for (JsonObject p : list(st.a("popupSwipes")))
            if ((u != null && i(p, "UserId") == i(u, "Id")) || (!r.s("DeviceToken").isEmpty() && s(p, "DeviceToken").equals(r.s("DeviceToken"))))
                swiped.add(i(p, "PopUpId"));
        JsonArray popups = banners(st, "PopUp", swiped);
        JsonObject result = obj("Banners", banners(st, "Banner", List.of()), "StoriesBanners", banners(st, "Story", List.of()),
                "SecondryBanners", banners(st, "Secondary", List.of()), "PopUps", popups);
        JsonObject types = new JsonObject();
        for (JsonObject t : list(st.a("orderTypes"))) {
            boolean open = first(st.a("stores"), s -> a(s, "OrderTypes").contains(t.get("Id"))) != null;
            types.add(s(t, "Key"), obj("Id", i(t, "Id"), "Status", open, "MessageEn", open ? "" : "Not available now", "MessageAr", open ? "" : "غير متاح الآن"));
        }
        int hour = LocalDateTime.now().getHour();
        JsonArray greetings = new JsonArray();
        for (JsonObject g : list(st.a("greetings")))
            if ((hour >= i(g, "From") && hour < i(g, "To")) || (hour + 24 >= i(g, "From") && hour + 24 < i(g, "To"))) greetings.add(without(g, "From", "To"));
        JsonArray live = new JsonArray();
        if (u != null)
            for (JsonObject o : st.ofUser("orders", i(u, "Id"))) {
                OrderApi.progress(st, o);
                if (!List.of(OrderApi.CANCELLED, 5, OrderApi.DELIVERED).contains(i(o, "StatusId"))) live.add(OrderApi.info(st, o));
            }
        String version = s(st.settings(), "AppVersion");
        boolean older = !r.s("AppVersion").isEmpty() && AccountApi.compareVersions(r.s("AppVersion"), version) < 0;
        return ok(obj("Result", arr(List.of(result)), "Banners", result.get("Banners"), "PopUps", popups, "CartDetails", cartDetails(st, u),
                "Programs", st.db.get("programs"), "Greetings", greetings, "OrderTypes", types, "Orders", live,
                "themes", AccountApi.themes(st, u), "updateInfo", arr(List.of(obj("UpdatesAvailable", older ? 1 : 0, "AppVersion", version, "Severity", 0)))));
    }

    static JsonObject cartDetails(Store st, JsonObject u) {
        JsonObject set = st.settings();
        JsonObject o = obj("ImageBasePathUrl", s(set, "ImageBase"), "ProfileImageBasePathUrl", s(set, "ProfileImageBase"), "MinWalletLimit", s(set, "MinWalletLimit"),
                "CurrentTime", now(), "BetaInfoTitle1", "", "BetaInfoTitle2", "", "BetaInfoTitleAr1", "", "BetaInfoTitleAr2", "", "BetaInfoMobile1", "", "BetaInfoMobile2", "");
        JsonObject cart = cartSummary(st, u == null ? 0 : i(u, "Id"));
        o.addProperty("TotalPrice", d(cart, "TotalPrice"));
        o.addProperty("SubTotalPrice", d(cart, "subTotalPrice"));
        o.addProperty("CartItemsQuantity", (int) d(cart, "CartItemsQuantity"));
        o.addProperty("SubItemQty", i(cart, "SubCartItem"));
        o.addProperty("StoreId", i(cart, "StoreId"));
        o.addProperty("StoreNameEn", s(cart, "StoreNameEn"));
        o.addProperty("StoreNameAr", s(cart, "StoreNameAr"));
        if (u == null) return o;
        pick(o, u, "Email", "FullName", "ProfilePic");
        JsonObject tier = MoreApi.tier(st, u), next = MoreApi.nextTier(st, u);
        double points = d(u, "Points");
        o.addProperty("WalletAmount", d(u, "Wallet"));
        o.addProperty("Wallet", d(u, "Wallet"));
        o.addProperty("Cashback", d(u, "Cashback"));
        o.addProperty("LoyaltySmiles", points);
        o.addProperty("LoyaltyPoints", points);
        o.addProperty("AvailablePoints", points);
        o.addProperty("EarnedPoints", points);
        o.addProperty("BadgeId", i(tier, "Id"));
        o.addProperty("BandName", s(tier, "NameEn"));
        o.addProperty("BadgeNameEn", s(tier, "NameEn"));
        o.addProperty("BadgeNameAr", s(tier, "NameAr"));
        o.addProperty("NextBadge", next == null ? 0 : d(next, "MinSmiles") - points);
        o.addProperty("UpgradeMsgEn", next == null ? "You are at the top tier" : "Earn " + (int) (d(next, "MinSmiles") - points) + " more points to reach " + s(next, "NameEn"));
        o.addProperty("UpgradeMsgAr", next == null ? "أنت في أعلى مستوى" : "اكسب " + (int) (d(next, "MinSmiles") - points) + " نقطة للوصول إلى " + s(next, "NameAr"));
        o.addProperty("GreetingsEn", "Hello " + s(u, "NickName"));
        o.addProperty("GreetingsAr", "مرحباً " + s(u, "NickName"));
        JsonArray closed = new JsonArray();
        for (JsonObject ord : st.ofUser("orders", i(u, "Id"))) {
            OrderApi.progress(st, ord);
            boolean rated = first(st.a("ratings"), x -> i(x, "OrderId") == i(ord, "Id") && i(x, "OrderItemId") == 0) != null;
            if (i(ord, "StatusId") == 5 && !rated) {
                JsonObject store = st.byId("stores", i(ord, "StoreId"));
                closed.add(obj("Id", i(ord, "Id"), "OrderType", s(st.byId("orderTypes", i(ord, "OrderTypeId")), "NameEn"), "StoreName", s(store, "NameEn"),
                        "StoreNameAr", s(store, "NameAr"), "OrderRating", new JsonArray(), "DriverRating", new JsonArray(), "Address", new JsonArray()));
            }
        }
        o.add("ClosedOrder", closed);
        return o;
    }

    private static JsonElement bannerDetails(Req r) {
        JsonObject b = r.st.byId("banners", r.i("Id"));
        if (b == null) return fail("Banner not found", "الإعلان غير موجود");
        JsonObject o = bannerView(r.st, b);
        JsonArray stores = new JsonArray();
        for (JsonElement id : a(b, "Stores")) stores.add(storeView(r.st.byId("stores", id.getAsInt()), r.d("Latitude"), r.d("Longitude")));
        o.add("Storelist", stores);
        return ok(o);
    }

    private static JsonElement popupSwipe(Req r) {
        JsonObject u = r.userOrNull();
        r.st.insert("popupSwipes", obj("UserId", u == null ? r.i("UserId") : i(u, "Id"), "DeviceToken", r.s("DeviceToken"), "PopUpId", r.i("PopupId"),
                "CreatedOn", now(), "IsActive", true, "NextVisibility", LocalDateTime.now().plusDays(1).format(TIME)));
        return ok(arr(where(r.st.a("popupSwipes"), p -> s(p, "DeviceToken").equals(r.s("DeviceToken")))));
    }

    /** Main categories with the categories that have items in the store, the discover lists that have some, and the store's search index. */
    private static JsonElement menu(Req r, JsonObject store) {
        Store st = r.st;
        JsonObject u = r.userOrNull();
        if (u != null && r.b("EmptyCart"))
            for (JsonObject c : st.ofUser("carts", i(u, "Id"))) if (store != null && i(c, "StoreId") != i(store, "Id")) st.delete("carts", c);
        JsonArray mains = new JsonArray();
        for (JsonObject m : list(st.a("mainCategories"))) {
            JsonArray cats = new JsonArray();
            for (JsonObject c : list(a(m, "Category")))
                if (first(st.a("items"), it -> i(it, "CategoryId") == i(c, "Id") && sells(store, it)) != null) cats.add(c.deepCopy());
            if (cats.isEmpty()) continue;
            JsonObject o = without(m, "Category");
            o.add("Category", cats);
            o.addProperty("StoreId", store == null ? 0 : i(store, "Id"));
            mains.add(o);
        }
        JsonArray discover = arr(where(st.a("discoverCategories"), g -> !discoverItems(st, g, store).isEmpty()));
        return ok(obj("NewCategory", mains, "DiscoverCategory", discover, "SearchIndexEn", searchIndex(store, "en"), "SearchIndexAr", searchIndex(store, "ar"),
                "Store", store == null ? null : storeView(store, 0, 0)));
    }

    /** The nearest store that serves the order type, then its menu. */
    private static JsonElement storeDelivery(Req r) {
        int type = r.i("OrderType");
        JsonObject chosen = r.i("StoreId") > 0 ? r.st.byId("stores", r.i("StoreId")) : null;
        if (chosen == null)
            chosen = where(r.st.a("stores"), s -> type == 0 || a(s, "OrderTypes").contains(el(type))).stream()
                    .min(Comparator.comparingDouble(s -> distanceKm(r.d("Latitude"), r.d("Longitude"), d(s, "Latitude"), d(s, "Longitude")))).orElse(null);
        if (chosen == null) return fail("No store serves this order type near you", "لا يوجد فرع يخدم هذا النوع بالقرب منك");
        return menu(r, chosen);
    }

    static JsonObject itemView(Store st, JsonObject it) {
        JsonObject o = pick(new JsonObject(), it, "Id", "NameEn", "NameAr", "Image", "SeqId", "MainCategoryId", "CategoryId", "SubCategoryId", "ComingSoon", "Tags");
        o.addProperty("ItemsDescEn", s(it, "DescEn"));
        o.addProperty("ItemsDescAr", s(it, "DescAr"));
        JsonArray prices = new JsonArray();
        for (JsonObject p : list(a(it, "Prices"))) {
            JsonObject c = pick(new JsonObject(), p, "ItemPriceId", "SizeId", "SizeEn", "SizeAr", "Price", "DiscountedPrice", "DefaultSize");
            c.addProperty("IsOutOfStock", 0);
            c.addProperty("CurrentDatetime", now());
            c.addProperty("PromotionEndDate", "");
            prices.add(c);
        }
        o.add("Prices", prices);
        o.add("ItemImages", arr(List.of(obj("Id", i(it, "Id"), "Image", s(it, "Image")))));
        List<JsonObject> ratings = where(st.a("ratings"), x -> i(x, "ItemId") == i(it, "Id"));
        o.addProperty("ItemRatingCount", ratings.size());
        o.addProperty("ItemAverageRating", round2(ratings.stream().mapToDouble(x -> d(x, "Value")).average().orElse(0)));
        return o;
    }

    private static JsonElement itemGroups(Store st, List<JsonObject> groups, java.util.function.Function<JsonObject, List<JsonObject>> itemsOf) {
        JsonArray out = new JsonArray();
        for (JsonObject g : groups) {
            JsonArray items = new JsonArray();
            itemsOf.apply(g).stream().sorted(Comparator.comparingInt(x -> i(x, "SeqId"))).forEach(x -> items.add(itemView(st, x)));
            if (items.isEmpty()) continue;
            JsonObject o = pick(new JsonObject(), g, "Id", "NameEn", "NameAr", "DescEn", "DescAr", "Image");
            o.add("Items", items);
            out.add(o);
        }
        return ok(out);
    }

    private static JsonElement categoryItems(Req r) {
        JsonObject store = r.st.byId("stores", r.i("StoreId"));
        List<JsonObject> cats = new ArrayList<>();
        for (JsonObject m : list(r.st.a("mainCategories")))
            for (JsonObject c : list(a(m, "Category"))) if (i(c, "Id") == r.i("CategoryId") || i(m, "Id") == r.i("CategoryId")) cats.add(c);
        if (cats.isEmpty()) return fail("Category not found", "الفئة غير موجودة");
        return itemGroups(r.st, cats, c -> where(r.st.a("items"), it -> i(it, "CategoryId") == i(c, "Id") && sells(store, it)));
    }

    private static JsonElement discoverItems(Req r) {
        JsonObject store = r.st.byId("stores", r.i("StoreId"));
        return itemGroups(r.st, list(r.st.a("discoverCategories")), g -> discoverItems(r.st, g, store));
    }

    /** The items of a discover list that the store sells (every store's with none given). */
    private static List<JsonObject> discoverItems(Store st, JsonObject list, JsonObject store) {
        return where(st.a("items"), it -> a(it, "Discover").contains(list.get("Id")) && sells(store, it));
    }

    private static JsonElement itemDetails(Req r) {
        JsonObject it = item(r.st, r.i("ItemId"));
        if (it == null) return fail("Item not found", "الصنف غير موجود");
        JsonObject o = without(it, "Discover", "Stores");
        JsonObject store = r.st.byId("stores", r.i("StoreId"));
        o.addProperty("StoreCode", s(store, "StoreCode"));
        if (!o.has("Grinders")) o.add("Grinders", new JsonArray());  // an item without grinders has an empty list
        o.addProperty("BoxQty", b(it, "IsBox") ? Math.max(1, i(it, "BoxQty")) : i(it, "BoxQty"));  // only a box waits for its pieces
        JsonObject main = r.st.byId("mainCategories", i(it, "MainCategoryId"));
        JsonObject cat = main == null ? null : first(a(main, "Category"), c -> i(c, "Id") == i(it, "CategoryId"));
        o.addProperty("CategoryNameEn", s(cat, "NameEn"));
        for (JsonObject p : list(a(o, "Prices"))) {
            p.addProperty("IsOutOfStock", 0);
            if (!p.has("Image")) p.addProperty("Image", "");
            // The nutrition table lists every fact of the size; the ones the data leaves out show as 0.
            for (String k : List.of("UOM", "Calories", "CaloriesFromFat", "TotalFat", "Carbohydrates", "Cholestrol", "Sodium", "Protein",
                    "DietaryFibers", "Sugars", "SaturatedFat", "TransFat", "VitaminA", "VitaminC", "Calcium", "Iron"))
                if (!p.has(k)) p.addProperty(k, k.equals("UOM") ? "g" : "0");
        }
        for (JsonObject g : list(a(o, "AdditionalGroups")))
            for (JsonObject ad : list(a(g, "Additionals"))) {
                ad.addProperty("ItemId", i(it, "Id"));
                ad.addProperty("IsOutOfStock", 0);
                ad.addProperty("HasVariant", a(ad, "AdditionalPrices").size() > 1);
                for (JsonObject p : list(a(ad, "AdditionalPrices"))) {
                    p.addProperty("AdditionalItemId", i(ad, "AdditionalItemId"));
                    p.addProperty("IsAvailable", true);
                    p.addProperty("NameEn", s(ad, "NameEn"));
                    p.addProperty("NameAr", s(ad, "NameAr"));
                }
            }
        o.add("ItemImages", arr(List.of(obj("Id", i(it, "Id"), "ItemId", i(it, "Id"), "Image", s(it, "Image"), "IsFeatured", true))));
        JsonArray suggest = new JsonArray();
        for (JsonObject x : where(r.st.a("items"), x -> i(x, "Id") != i(it, "Id") && i(x, "MainCategoryId") != i(it, "MainCategoryId") && sells(store, x)))
            suggest.add(pick(new JsonObject(), x, "Id", "NameEn", "NameAr", "DescEn", "DescAr", "MainCategoryId", "CategoryId", "SubCategoryId", "Image", "Prices"));
        o.add("SuggestiveItems", suggest);
        return ok(arr(List.of(o)));
    }

    private static JsonElement notifyMe(Req r) {
        JsonObject u = r.user();
        if (item(r.st, r.i("ItemId")) == null) return fail("Item not found", "الصنف غير موجود");
        r.st.insert("notifyRequests", obj("UserId", i(u, "Id"), "ItemId", r.i("ItemId"), "StoreId", r.i("StoreId"), "StatusType", r.s("StatusType"), "CreatedOn", now()));
        return reply(true, "We will tell you when it is back", "سنخبرك عند توفره", null);
    }

    private static JsonElement uploadImage(Req r) {
        JsonObject u = r.user();
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(r.s("ImageBase64"));
        } catch (IllegalArgumentException e) {
            return fail("The picture could not be read", "تعذر قراءة الصورة");
        }
        if (bytes.length == 0) return fail("The picture could not be read", "تعذر قراءة الصورة");
        String name = "custom/" + i(u, "Id") + "_" + UUID.randomUUID().toString().substring(0, 8) + "_" + r.s("ImageName").replaceAll("[^\\w.]", "");
        r.st.files.put(name, bytes);
        return ok(arr(List.of(obj("ImageName", name))));
    }

    // ---- cart ----

    static List<JsonObject> carts(Store st, int uid) {
        return st.ofUser("carts", uid);
    }

    static JsonObject cartOf(Store st, int uid, boolean subscription) {
        return first(st.a("carts"), c -> i(c, "UserId") == uid && b(c, "IsSubscription") == subscription);
    }

    static JsonObject[] cartItem(Store st, int uid, int cartItemId) {
        for (JsonObject c : carts(st, uid))
            for (JsonObject l : list(a(c, "Items"))) if (i(l, "CartItemId") == cartItemId) return new JsonObject[] {c, l};
        return null;
    }

    private static int nextCartItemId(Store st) {
        int max = 0;
        for (JsonObject c : list(st.a("carts"))) for (JsonObject l : list(a(c, "Items"))) max = Math.max(max, i(l, "CartItemId"));
        for (JsonObject w : list(st.a("wishlist"))) max = Math.max(max, i(w, "CartItemId"));
        return max + 1;
    }

    /** Unit price of a cart line: the size price, its add-ons and the grinder. */
    static double unitPrice(Store st, JsonObject line) {
        JsonObject it = item(st, i(line, "ItemId"));
        if (it == null) return 0;
        double p = sizePrice(size(it, i(line, "SizeId")));
        for (JsonObject ad : list(a(line, "Additionals"))) {
            JsonObject[] found = addOn(it, i(ad, "AdditionalId"));
            if (found != null) p += addOnPrice(found[0], i(line, "SizeId")) * Math.max(1, i(ad, "Quantity"));
        }
        JsonObject g = first(a(it, "Grinders"), x -> i(x, "Id") == i(line, "GrinderItemId"));
        return p + d(g, "Price");
    }

    static JsonObject promo(Store st, String code, int uid) {
        JsonObject p = first(st.a("promotions"), x -> s(x, "PromoCode").equalsIgnoreCase(code));
        if (p == null) p = first(st.a("coupons"), x -> s(x, "PromoCode").equalsIgnoreCase(code) && i(x, "UserId") == uid && !b(x, "Used"));
        return p;
    }

    /** Why the promotion does not apply to this item total, or null when it does. */
    static String promoProblem(JsonObject p, double itemTotal) {
        if (p == null) return "This promo code is not valid";
        String today = LocalDateTime.now().toLocalDate().toString();
        if (today.compareTo(s(p, "StartDate")) < 0 || today.compareTo(s(p, "EndDate")) > 0) return "This promo code has expired";
        if (itemTotal < d(p, "MinAmount")) return "This promo code needs an order of at least " + d(p, "MinAmount") + " SAR";
        return null;
    }

    /** The line one of which the cart's reward pays for: the cheapest of the reward's band (an item's RewardBand is the points it costs); null without one. */
    static JsonObject rewardLine(Store st, JsonObject cart) {
        int band = i(cart, "RewardBand");
        return band == 0 ? null : list(a(cart, "Items")).stream().filter(l -> i(item(st, i(l, "ItemId")), "RewardBand") == band)
                .min(Comparator.comparingDouble(l -> unitPrice(st, l))).orElse(null);
    }

    /** Every amount of a cart, computed from the catalogue prices and quantities. */
    static JsonObject totals(Store st, JsonObject cart) {
        JsonObject set = st.settings();
        double itemTotal = 0;
        int qty = 0;
        for (JsonObject l : list(a(cart, "Items"))) {
            itemTotal += unitPrice(st, l) * i(l, "Quantity");
            qty += i(l, "Quantity");
        }
        JsonObject rewarded = rewardLine(st, cart);
        double rewardDiscount = rewarded == null ? 0 : unitPrice(st, rewarded);
        JsonObject p = s(cart, "PromoCode").isEmpty() ? null : promo(st, s(cart, "PromoCode"), i(cart, "UserId"));
        double promoDiscount = 0, flat = 0;
        if (p != null && promoProblem(p, itemTotal) == null) {
            promoDiscount = (itemTotal - rewardDiscount) * d(p, "Discount") / 100;
            flat = d(p, "FlatDiscount");
        }
        JsonObject freq = b(cart, "IsSubscription") ? st.byId("frequencies", i(cart, "FrequencyId")) : null;
        double freqDiscount = (itemTotal - rewardDiscount) * d(freq, "Discount") / 100;
        double discount = round2(Math.min(itemTotal, rewardDiscount + promoDiscount + flat + freqDiscount));
        // a cart carries no delivery charge: a delivery pays its shipping method, which the checkout and the order add
        double vatRate = d(set, "VatPercentage") / 100;
        double taxable = round2(itemTotal - discount);
        double vat = round2(taxable * vatRate);
        double net = round2(taxable + vat);
        return obj("ItemTotal", round2(itemTotal), "Discount", discount, "FlatDiscount", flat, "DeliveryCharge", 0,
                "DeliveryChargeWithVAT", 0, "Vatcharges", vat, "VatPercentage", (int) d(set, "VatPercentage"),
                "SubTotal", round2(itemTotal), "NetTotal", net, "CartItemsQuantity", qty, "FrequencyDiscount", round2(freqDiscount), "RewardDiscount", round2(rewardDiscount),
                "ConsumedPoints", rewarded == null ? 0 : i(cart, "RewardBand"), "ConsumedPointsAmount", round2(rewardDiscount), "PromoDiscount", round2(promoDiscount + flat));
    }

    /** Item counts and totals of the user's regular and subscription carts, as sign-in and the dashboard carry them. */
    static JsonObject cartSummary(Store st, int uid) {
        JsonObject regular = cartOf(st, uid, false), sub = cartOf(st, uid, true);
        JsonObject rt = regular == null ? obj() : totals(st, regular), stt = sub == null ? obj() : totals(st, sub);
        JsonObject store = st.byId("stores", regular != null ? i(regular, "StoreId") : sub != null ? i(sub, "StoreId") : 0);
        return obj("TotalPrice", d(rt, "NetTotal"), "subTotalPrice", d(stt, "NetTotal"), "CartItemsQuantity", String.valueOf(i(rt, "CartItemsQuantity")),
                "SubCartItem", i(stt, "CartItemsQuantity"), "StoreId", i(store, "Id"), "StoreNameEn", s(store, "NameEn"), "StoreNameAr", s(store, "NameAr"));
    }

    /** A cart line from an add-to-cart or wishlist body. */
    private static JsonObject lineFrom(Req r) {
        JsonArray adds = new JsonArray();
        JsonElement raw = r.body.get("Additionals");
        JsonArray given = raw == null ? new JsonArray() : raw.isJsonArray() ? raw.getAsJsonArray()
                : raw.isJsonPrimitive() && s(r.body, "Additionals").startsWith("[") ? com.google.gson.JsonParser.parseString(s(r.body, "Additionals")).getAsJsonArray() : new JsonArray();
        for (JsonObject ad : list(given))
            if (i(ad, "MenuAdditionalId") != 0)
                adds.add(obj("AdditionalId", i(ad, "MenuAdditionalId"), "GroupId", i(ad, "AdditionalGroupId"), "Quantity", Math.max(1, i(ad, "Quantity"))));
        return obj("ItemId", r.i("MenuItemId"), "SizeId", r.i("SizeId"), "Quantity", Math.max(1, r.i("Quantity")), "GrinderItemId", r.i("GrinderItemId"),
                "Comment", r.s("Comment"), "Additionals", adds, "MsgOnCake", r.s("MsgOnCake"), "MsgOnCard", r.s("MsgOnCard"),
                "ReferenceImage", r.s("ReferenceImage"), "PrintableImage", r.s("PrintableImage"));
    }

    private static JsonElement addToCart(Req r) {
        Store st = r.st;
        int uid = r.uid();
        JsonObject line = lineFrom(r), it = item(st, i(line, "ItemId")), store = st.byId("stores", r.i("StoreId"));
        if (it == null) return fail("Item not found", "الصنف غير موجود");
        if (store == null) return fail("Please choose a store", "يرجى اختيار الفرع");
        if (!sells(store, it)) return fail("This item is not sold at " + s(store, "NameEn"), "هذا الصنف غير متوفر في " + s(store, "NameAr"));
        if (size(it, i(line, "SizeId")) == null) return fail("Size not found", "الحجم غير موجود");
        String missing = missingGroup(it, line);
        if (missing != null) return fail("Please choose " + missing, "يرجى اختيار " + missing);
        boolean sub = r.b("IsSubscription");
        JsonObject cart = cartOf(st, uid, sub);
        if (cart != null && i(cart, "StoreId") != i(store, "Id") && !a(cart, "Items").isEmpty())
            return fail("Your cart holds items from another store; empty it first", "سلتك تحتوي على أصناف من فرع آخر، يرجى إفراغها أولاً");
        if (cart == null)
            cart = st.insert("carts", obj("UserId", uid, "IsSubscription", sub, "Items", new JsonArray(), "FrequencyId", sub ? 1 : 0, "PromoCode", "", "RewardBand", 0,
                    "AddressId", r.i("AddressId"), "OrderGUID", UUID.randomUUID().toString()));
        cart.addProperty("StoreId", i(store, "Id"));
        if (r.i("OrderType") != 0 || a(cart, "Items").isEmpty()) cart.addProperty("OrderTypeId", r.i("OrderType"));  // the wishlist sends 0: it keeps the cart's type
        cart.addProperty("SectionType", r.i("SectionType"));
        JsonObject same = first(a(cart, "Items"), l -> i(l, "ItemId") == i(line, "ItemId") && i(l, "SizeId") == i(line, "SizeId")
                && l.get("Additionals").equals(line.get("Additionals")) && i(l, "GrinderItemId") == i(line, "GrinderItemId") && s(l, "MsgOnCake").equals(s(line, "MsgOnCake")));
        int qty = i(line, "Quantity") + (same == null ? 0 : i(same, "Quantity"));
        if (i(it, "MaxOrderQty") > 0 && qty > i(it, "MaxOrderQty"))
            return fail("You can order at most " + i(it, "MaxOrderQty") + " of this item", "الحد الأقصى لهذا الصنف " + i(it, "MaxOrderQty"));
        if (same != null) same.addProperty("Quantity", qty);
        else {
            line.addProperty("CartItemId", nextCartItemId(st));
            a(cart, "Items").add(line);
        }
        JsonObject sum = cartSummary(st, uid);
        return reply(true, "Added to cart", "تمت الإضافة إلى السلة", obj("CartItemsQuantity", (int) d(sum, "CartItemsQuantity"),
                "TotalPrice", d(sum, "TotalPrice"), "SubItemQty", i(sum, "SubCartItem")));
    }

    /** The name of a group whose minimum selection the line does not meet. */
    private static String missingGroup(JsonObject it, JsonObject line) {
        for (JsonObject g : list(a(it, "AdditionalGroups"))) {
            long chosen = list(a(line, "Additionals")).stream().filter(ad -> {
                JsonObject[] f = addOn(it, i(ad, "AdditionalId"));
                return f != null && i(f[1], "Id") == i(g, "Id");
            }).count();
            if (chosen < i(g, "MinSelection")) return s(g, "NameEn");
            if (i(g, "MaxSelection") > 0 && chosen > i(g, "MaxSelection")) return "at most " + i(g, "MaxSelection") + " of " + s(g, "NameEn");
        }
        return null;
    }

    /** A cart line as the app reads it; consumedPoints: the points of the cart's reward when this line is the one it pays for, else 0. */
    private static JsonObject lineView(Store st, JsonObject cart, JsonObject l, int consumedPoints) {
        JsonObject it = item(st, i(l, "ItemId")), size = size(it, i(l, "SizeId"));
        JsonObject main = st.byId("mainCategories", i(it, "MainCategoryId"));
        JsonObject cat = main == null ? null : first(a(main, "Category"), c -> i(c, "Id") == i(it, "CategoryId"));
        double unit = unitPrice(st, l);
        // the cart row reads DiscountPrice as what the line saves with the cart's promo code
        double saved = lineSaving(st, cart, l, consumedPoints);
        JsonObject o = obj("CartItemId", i(l, "CartItemId"), "OrderId", i(cart, "Id"), "ItemId", i(it, "Id"), "SizeId", i(size, "SizeId"), "GrinderId", i(l, "GrinderItemId"),
                "Quantity", i(l, "Quantity"), "ItemNameEn", s(it, "NameEn"), "ItemNameAr", s(it, "NameAr"), "ItemImage", s(it, "Image"),
                "MainCategoryId", i(it, "MainCategoryId"), "CategoryId", i(it, "CategoryId"), "SubCategoryId", i(it, "SubCategoryId"),
                "MainCategoryEn", s(main, "NameEn"), "MainCategoryAr", s(main, "NameAr"), "SubCategoryEn", s(cat, "NameEn"), "CategoryEn", s(cat, "NameEn"), "SubCategoryAr", s(cat, "NameAr"),
                "SizeNameEn", s(size, "SizeEn"), "SizeNameAr", s(size, "SizeAr"), "Price", d(size, "Price"), "DiscountPrice", saved,
                "ItemSubTotal", round2(unit), "TotalPrice", round2(unit * i(l, "Quantity")), "Comments", s(l, "Comment"), "RewardBand", i(it, "RewardBand"),
                "ConsumedPoints", consumedPoints,
                "RewardEligibility", b(it, "RewardEligibility"), "MaxOrderQty", i(it, "MaxOrderQty"), "BoxQty", Math.max(1, i(it, "BoxQty")), "IsOutOfStock", 0,
                "OutOfStockMessageEn", "", "OutOfStockMessageAr", "", "CatlogMessageEn", "", "CatlogMessageAr", "", "PromoCode", s(cart, "PromoCode"), "SKU", "SKU" + i(it, "Id"));
        pick(o, it, "IsBox", "IsCustomised", "MsgOnGreetings", "MsgOnProduct", "ReferencePhoto", "PrintablePhoto");
        JsonObject g = first(a(it, "Grinders"), x -> i(x, "Id") == i(l, "GrinderItemId"));
        o.addProperty("GrinderNameEn", s(g, "NameEn"));
        o.addProperty("GrinderNameAr", s(g, "NameAr"));
        JsonArray adds = new JsonArray();
        for (JsonObject ad : list(a(l, "Additionals"))) {
            JsonObject[] f = addOn(it, i(ad, "AdditionalId"));
            if (f != null)
                adds.add(obj("AdditionalId", i(ad, "AdditionalId"), "NameEn", s(f[0], "NameEn"), "NameAr", s(f[0], "NameAr"), "Quantity", i(ad, "Quantity"),
                        "Price", addOnPrice(f[0], i(l, "SizeId")), "GroupId", i(f[1], "Id"), "GroupNameEn", s(f[1], "NameEn"), "GroupNameAr", s(f[1], "NameAr"),
                        "Image", s(f[0], "Image"), "IsOutOfStock", 0));
        }
        o.add("Additionals", adds);
        o.add("SubItems", new JsonArray());
        o.add("CustomizedOrderDetails", customizedDetails(l, i(l, "CartItemId")));
        return o;
    }

    /** What line l saves with the cart's promo code, on what the reward leaves of it (consumedPoints > 0: the reward pays one unit of the line). */
    static double lineSaving(Store st, JsonObject cart, JsonObject l, int consumedPoints) {
        double unit = unitPrice(st, l);
        JsonObject p = promo(st, s(cart, "PromoCode"), i(cart, "UserId"));
        return p == null || promoProblem(p, d(totals(st, cart), "ItemTotal")) != null ? 0 : round2((unit * i(l, "Quantity") - (consumedPoints > 0 ? unit : 0)) * d(p, "Discount") / 100);
    }

    /** A cart or wishlist line's cake and card messages and images, as the one CustomizedOrderDetails entry the app reads. */
    private static JsonArray customizedDetails(JsonObject line, int id) {
        return arr(List.of(obj("Id", id, "MsgOnCake", s(line, "MsgOnCake"), "MsgOnCard", s(line, "MsgOnCard"),
                "ReferenceImage", s(line, "ReferenceImage"), "PrintableImage", s(line, "PrintableImage"))));
    }

    private static JsonObject cartView(Store st, JsonObject cart, JsonObject u) {
        JsonObject t = totals(st, cart), store = st.byId("stores", i(cart, "StoreId")), type = st.byId("orderTypes", i(cart, "OrderTypeId"));
        JsonObject head = pick(new JsonObject(), t, "ItemTotal", "DeliveryCharge", "DeliveryChargeWithVAT", "Vatcharges", "VatPercentage", "SubTotal", "Discount",
                "NetTotal", "CartItemsQuantity", "FlatDiscount", "ConsumedPoints", "ConsumedPointsAmount");
        int earned = (int) Math.floor(d(t, "NetTotal") * Math.max(1, d(MoreApi.tier(st, u), "EveryRiyal")));
        pick(head, cart, "Id", "UserId", "StoreId", "SectionType", "IsSubscription", "FrequencyId", "PromoCode");
        head.addProperty("OrderType", String.valueOf(i(cart, "OrderTypeId")));  // the app compares it with "1".."4" and parses it
        head.addProperty("OrderDate", now());
        head.addProperty("OrderStatus", "Cart");
        head.addProperty("AvailableWalletAmt", d(u, "Wallet") + d(u, "Cashback"));
        head.addProperty("AvgPreparationMinutes", 15);
        head.addProperty("RewardsEarned", earned);
        head.addProperty("ExtraRewards", 0);
        head.addProperty("SubItemQty", i(cartSummary(st, i(u, "Id")), "SubCartItem"));
        head.addProperty("EarnPointsMsgEn", "You will earn " + earned + " points with this order");
        head.addProperty("EarnPointsMsgAr", "ستكسب " + earned + " نقطة مع هذا الطلب");
        JsonObject p = s(cart, "PromoCode").isEmpty() ? null : promo(st, s(cart, "PromoCode"), i(u, "Id"));
        head.add("PromotionDiscountList", p == null ? new JsonArray() : arr(List.of(promoView(p))));
        JsonArray lines = new JsonArray(), ids = new JsonArray();
        JsonObject rewarded = rewardLine(st, cart);
        for (JsonObject l : list(a(cart, "Items"))) {
            lines.add(lineView(st, cart, l, l == rewarded ? i(t, "ConsumedPoints") : 0));
            JsonArray addIds = new JsonArray();
            for (JsonObject ad : list(a(l, "Additionals")))
                addIds.add(obj("CartAdditionalId", i(ad, "AdditionalId"), "AdditionalId", i(ad, "AdditionalId"), "AdditionalQty", i(ad, "Quantity")));
            ids.add(obj("CartItemId", i(l, "CartItemId"), "ItemId", i(l, "ItemId"), "SizeId", i(l, "SizeId"), "ItemQty", i(l, "Quantity"), "Orderid", i(cart, "Id"),
                    "GrinderItemId", i(l, "GrinderItemId"), "CartAdditionalIds", addIds));
        }
        JsonArray address = new JsonArray();
        JsonObject ad = st.byId("addresses", i(cart, "AddressId"));
        if (ad != null && i(ad, "UserId") == i(u, "Id"))
            address.add(obj("Id", i(ad, "Id"), "Name", s(ad, "HouseName"), "Address", s(ad, "Address"), "Landmark", s(ad, "LandMark"), "Latitude", s(ad, "Latitude"),
                    "Longitude", s(ad, "Longitude"), "TypeId", s(ad, "AddressType"), "ContactPerson", s(ad, "ContactPerson"), "ContactPersonPhone", s(ad, "ContactNo"),
                    "AddressJson", ad.toString()));
        JsonArray rewards = new JsonArray();
        for (int band = 100; band <= 300; band += 100) {
            int bb = band;
            if (d(u, "Points") >= band && list(a(cart, "Items")).stream().anyMatch(l -> i(item(st, i(l, "ItemId")), "RewardBand") == bb))
                rewards.add(obj("RewardBand", band));
        }
        JsonArray cross = new JsonArray();
        for (JsonObject it : where(st.a("items"), x -> sells(store, x) && first(a(cart, "Items"), l -> i(l, "ItemId") == i(x, "Id")) == null)) {
            JsonObject c = pick(new JsonObject(), it, "Id", "NameEn", "NameAr", "DescEn", "DescAr", "Image", "MainCategoryId", "CategoryId", "SubCategoryId", "MaxOrderQty", "Prices");
            c.addProperty("OrderId", i(cart, "Id"));
            c.addProperty("HasVariables", a(it, "Prices").size() > 1 || !a(it, "AdditionalGroups").isEmpty());
            cross.add(c);
        }
        JsonObject sv = store == null ? new JsonObject() : storeView(store, 0, 0);
        sv.addProperty("OpensInMinutes", 0);
        sv.addProperty("OrderTypeBusy", false);
        return obj("Cart", arr(List.of(head)), "Items", lines, "Address", address, "CartItemsIds", ids, "Frequency", b(cart, "IsSubscription") ? st.a("frequencies") : new JsonArray(),
                "RewardsArray", rewards, "CrossItems", cross, "Stores", arr(List.of(sv)), "Subscription", b(cart, "IsSubscription"), "OrderGUID", s(cart, "OrderGUID"));
    }

    private static JsonElement loadCart(Req r) {
        JsonObject u = r.user();
        List<JsonObject> carts = carts(r.st, i(u, "Id"));
        if (r.i("OrderId") > 0) carts = carts.stream().filter(c -> i(c, "Id") == r.i("OrderId")).toList();
        else if (r.body.has("IsSubscription")) carts = carts.stream().filter(c -> b(c, "IsSubscription") == r.b("IsSubscription")).toList();
        JsonArray out = new JsonArray();
        for (JsonObject c : carts) {
            if (r.i("OrderTypeId") > 0) c.addProperty("OrderTypeId", r.i("OrderTypeId"));
            if (r.b("IsRemove")) c.addProperty("PromoCode", "");
            if (!a(c, "Items").isEmpty()) out.add(cartView(r.st, c, u));
        }
        if (out.isEmpty()) return reply(false, "Your cart is empty", "سلتك فارغة", obj("Carts", out, "Payment", new JsonArray()));
        boolean sub = carts.stream().anyMatch(c -> b(c, "IsSubscription"));
        return ok(obj("Carts", out, "Payment", arr(where(r.st.a("paymentMethods"), p -> !sub || b(p, "Subscription")))));
    }

    private static JsonElement cartsInfo(Req r) {
        JsonObject u = r.user();
        JsonArray out = new JsonArray();
        for (JsonObject c : carts(r.st, i(u, "Id"))) {
            if (a(c, "Items").isEmpty()) continue;
            JsonObject store = r.st.byId("stores", i(c, "StoreId")), type = r.st.byId("orderTypes", i(c, "OrderTypeId"));
            JsonArray addr = new JsonArray();
            JsonObject ad = r.st.byId("addresses", i(c, "AddressId"));
            if (ad != null) addr.add(obj("Address", s(ad, "Address"), "Latitude", s(ad, "Latitude"), "Longitude", s(ad, "Longitude"), "TypeId", s(ad, "AddressType")));
            out.add(obj("Id", i(c, "Id"), "OrderTypeEn", s(type, "NameEn"), "OrderTypeAr", s(type, "NameAr"), "OrderTypeId", String.valueOf(i(c, "OrderTypeId")),
                    "StoreId", i(store, "Id"), "StoreNameEn", s(store, "NameEn"), "StoreNameAr", s(store, "NameAr"), "StoreAddressEn", s(store, "AddressEn"),
                    "StoreAddressAr", s(store, "AddressAr"), "CartItemsQty", i(totals(r.st, c), "CartItemsQuantity"), "IsSubscription", b(c, "IsSubscription"),
                    "SectionType", i(c, "SectionType"), "UserAddressDetails", addr));
        }
        return ok(out);
    }

    private static JsonElement cartAnswer(Req r, JsonObject cart, String en, String ar) {
        JsonObject u = r.user();
        if (a(cart, "Items").isEmpty()) r.st.delete("carts", cart);
        JsonObject data = a(cart, "Items").isEmpty() ? obj("Carts", new JsonArray(), "Payment", new JsonArray())
                : obj("Carts", arr(List.of(cartView(r.st, cart, u))), "Payment", r.st.a("paymentMethods"));
        return reply(true, en, ar, data);
    }

    private static JsonElement updateCart(Req r) {
        JsonObject[] f = cartItem(r.st, r.uid(), r.i("CartItemId"));
        if (f == null) return fail("Item not in your cart", "الصنف غير موجود في السلة");
        JsonObject line = f[1], it = item(r.st, i(line, "ItemId"));
        switch (r.s("Action")) {
            case "+" -> {
                if (i(it, "MaxOrderQty") > 0 && i(line, "Quantity") >= i(it, "MaxOrderQty"))
                    return fail("You can order at most " + i(it, "MaxOrderQty") + " of this item", "الحد الأقصى لهذا الصنف " + i(it, "MaxOrderQty"));
                line.addProperty("Quantity", i(line, "Quantity") + 1);
            }
            case "-" -> {
                if (i(line, "Quantity") <= 1) a(f[0], "Items").remove(line);
                else line.addProperty("Quantity", i(line, "Quantity") - 1);
            }
            case "c" -> line.addProperty("Comment", r.s("Comment"));
            case "d" -> line.addProperty("MsgOnCake", r.s("Comment"));
            case "e" -> line.addProperty("MsgOnCard", r.s("Comment"));
            default -> { return fail("Unknown action", "إجراء غير معروف"); }
        }
        return cartAnswer(r, f[0], "Cart updated", "تم تحديث السلة");
    }

    private static JsonElement removeCartItem(Req r) {
        JsonObject[] f = cartItem(r.st, r.uid(), r.i("CartItemId"));
        if (f == null) return fail("Item not in your cart", "الصنف غير موجود في السلة");
        a(f[0], "Items").remove(f[1]);
        return cartAnswer(r, f[0], "Item removed", "تم حذف الصنف");
    }

    private static JsonObject myCart(Req r) {
        JsonObject c = r.st.byId("carts", r.i("OrderId"));
        if (c == null || i(c, "UserId") != r.uid()) throw new Req.Fail(404, "Cart not found");
        return c;
    }

    private static JsonElement emptyCart(Req r) {
        r.st.delete("carts", myCart(r));
        return reply(true, "Cart emptied", "تم إفراغ السلة", null);
    }

    private static JsonElement updateFrequency(Req r) {
        JsonObject c = myCart(r);
        if (r.st.byId("frequencies", r.i("FrequencyId")) == null) return fail("Frequency not found", "التكرار غير موجود");
        c.addProperty("FrequencyId", r.i("FrequencyId"));
        return reply(true, "Frequency updated", "تم تحديث التكرار", null);
    }

    private static JsonElement cartAddress(Req r) {
        JsonObject c = myCart(r), ad = r.st.byId("addresses", r.i("AddressId"));
        if (ad == null || i(ad, "UserId") != r.uid()) return fail("Address not found", "العنوان غير موجود");
        c.addProperty("AddressId", i(ad, "Id"));
        return reply(true, "Address chosen", "تم اختيار العنوان", null);
    }

    private static JsonElement rewardBand(Req r) {
        JsonObject c = myCart(r), u = r.user();
        if (r.b("IsRemove")) {
            c.addProperty("RewardBand", 0);
            return reply(true, "Reward removed", "تمت إزالة المكافأة", null);
        }
        int band = r.i("RewardBand");
        if (d(u, "Points") < band) return fail("You need " + band + " points for this reward", "تحتاج إلى " + band + " نقطة لهذه المكافأة");
        if (list(a(c, "Items")).stream().noneMatch(l -> i(item(r.st, i(l, "ItemId")), "RewardBand") == band))
            return fail("No item in your cart can take this reward", "لا يوجد صنف في سلتك يناسب هذه المكافأة");
        c.addProperty("RewardBand", band);
        return reply(true, "Reward applied", "تم تطبيق المكافأة", null);
    }

    // ---- wishlist ----

    private static JsonElement addToWishlist(Req r) {
        int uid = r.uid();
        JsonObject line = lineFrom(r), it = item(r.st, i(line, "ItemId"));
        if (it == null) return fail("Item not found", "الصنف غير موجود");
        if (first(r.st.a("wishlist"), w -> i(w, "UserId") == uid && i(w, "ItemId") == i(line, "ItemId") && i(w, "SizeId") == i(line, "SizeId")) != null)
            return fail("Already in your wishlist", "موجود في قائمة الأمنيات");
        line.addProperty("UserId", uid);
        line.addProperty("StoreId", r.i("StoreId"));
        r.st.insert("wishlist", line);
        if (r.b("IsCartitem")) {  // moved from the cart: the cart line goes
            for (JsonObject c : carts(r.st, uid)) {
                JsonObject l = first(a(c, "Items"), x -> i(x, "ItemId") == i(line, "ItemId") && i(x, "SizeId") == i(line, "SizeId"));
                if (l != null) a(c, "Items").remove(l);
                if (a(c, "Items").isEmpty()) r.st.delete("carts", c);
            }
        }
        return reply(true, "Added to wishlist", "تمت الإضافة إلى قائمة الأمنيات", null);
    }

    private static JsonElement wishlist(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject w : r.st.ofUser("wishlist", r.uid())) {
            JsonObject it = item(r.st, i(w, "ItemId"));
            if (it == null) continue;
            JsonObject size = size(it, i(w, "SizeId"));
            double unit = unitPrice(r.st, w);
            JsonArray adds = new JsonArray();
            for (JsonObject ad : list(a(w, "Additionals"))) {
                JsonObject[] f = addOn(it, i(ad, "AdditionalId"));
                if (f != null)
                    adds.add(obj("Id", i(ad, "AdditionalId"), "GroupId", i(f[1], "Id"), "AdditionalId", i(ad, "AdditionalId"), "AdditionalNameEn", s(f[0], "NameEn"),
                            "AdditionalNameAr", s(f[0], "NameAr"), "GroupNameEn", s(f[1], "NameEn"), "GroupNameAr", s(f[1], "NameAr"), "Qty", i(ad, "Quantity"),
                            "Price", addOnPrice(f[0], i(w, "SizeId")), "WishlistItemId", i(w, "Id")));
            }
            JsonObject o = obj("WishlistItemId", i(w, "Id"), "UserId", i(w, "UserId"), "StoreId", i(w, "StoreId"), "ItemId", i(it, "Id"), "SizeId", i(size, "SizeId"),
                    "CategoryId", i(it, "CategoryId"), "MainCategoryId", i(it, "MainCategoryId"), "SubCategoryId", i(it, "SubCategoryId"), "GrinderItemId", i(w, "GrinderItemId"),
                    "NameEn", s(it, "NameEn"), "NameAr", s(it, "NameAr"), "Image", s(it, "Image"), "Qty", i(w, "Quantity"), "BoxQty", Math.max(1, i(it, "BoxQty")),
                    "SizeNameEn", s(size, "SizeEn"), "SizeNameAr", s(size, "SizeAr"), "Price", d(size, "Price"), "DiscountedPrice", discountedPrice(size),
                    "ItemSubTotal", round2(unit), "ItemTotalPrice", round2(unit * i(w, "Quantity")), "TotalPrice", round2(unit * i(w, "Quantity")),
                    "Comments", s(w, "Comment"), "PromoCode", "", "CategoryNameEn", "", "WishlistAdditionals", adds, "SubItems", new JsonArray());
            pick(o, it, "IsBox", "IsCustomised", "ReferencePhoto", "PrintablePhoto", "MsgOnProduct", "MsgOnGreetings");
            o.add("CustomizedOrderDetails", customizedDetails(w, i(w, "Id")));
            out.add(o);
        }
        return ok(out);
    }

    private static JsonElement removeWishlistItem(Req r) {
        int uid = r.uid();
        JsonObject w = first(r.st.a("wishlist"), x -> i(x, "UserId") == uid && (i(x, "Id") == r.i("WishlistItemId") || (r.i("WishlistItemId") == 0 && i(x, "ItemId") == r.i("ItemId"))));
        if (w == null) return fail("Not in your wishlist", "غير موجود في قائمة الأمنيات");
        r.st.delete("wishlist", w);
        return reply(true, "Removed from wishlist", "تمت الإزالة من قائمة الأمنيات", null);
    }

    // ---- checkout ----

    static JsonObject promoView(JsonObject p) {
        JsonObject o = pick(new JsonObject(), p, "Id", "PromoCode", "PromoType", "DescriptionEn", "DescriptionAr", "StartDate", "EndDate", "ImageEn", "ImageAr",
                "IsEnable", "TitleEn", "TitleAr", "Discount", "FlatDiscount", "Cashback", "ExtraRewards", "TermsEn", "TermsAr");
        // the app reads the validity dates as date-times (yyyy-MM-dd'T'HH:mm:ss)
        if (s(p, "StartDate").length() == 10) o.addProperty("StartDate", s(p, "StartDate") + "T00:00:00");
        if (s(p, "EndDate").length() == 10) o.addProperty("EndDate", s(p, "EndDate") + "T23:59:59");
        o.addProperty("MessageEn", s(p, "TitleEn"));
        o.addProperty("MessageAr", s(p, "TitleAr"));
        o.addProperty("TextEn", s(p, "DescriptionEn"));
        o.addProperty("TextAr", s(p, "DescriptionAr"));
        return o;
    }

    private static JsonElement promotions(Req r) {
        String today = LocalDateTime.now().toLocalDate().toString();
        int uid = r.uid();
        JsonArray out = new JsonArray();
        for (JsonObject p : list(r.st.a("promotions"))) if (today.compareTo(s(p, "EndDate")) <= 0 && today.compareTo(s(p, "StartDate")) >= 0) out.add(promoView(p));
        for (JsonObject c : r.st.ofUser("coupons", uid)) if (!b(c, "Used")) out.add(promoView(c));
        return ok(out);
    }

    private static JsonElement applyPromo(Req r) {
        JsonObject c = r.st.byId("carts", r.i("CartId"));
        if (c == null || i(c, "UserId") != r.uid()) return fail("Cart not found", "السلة غير موجودة");
        if (r.i("action") == 2) {
            c.addProperty("PromoCode", "");
            return reply(true, "Promo code removed", "تمت إزالة الرمز", null);
        }
        JsonObject p = promo(r.st, r.s("PromoCode").trim(), r.uid());
        String problem = promoProblem(p, d(totals(r.st, c), "ItemTotal"));
        if (problem != null) return fail(problem, "رمز الخصم غير صالح");
        c.addProperty("PromoCode", s(p, "PromoCode"));
        JsonObject v = promoView(p);
        v.addProperty("Discount", d(totals(r.st, c), "PromoDiscount"));
        return reply(true, "Promo code applied", "تم تطبيق الرمز", v);
    }

    private static final DateTimeFormatter SLOT = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

    private static JsonElement shippingMethods(Req r) {
        JsonArray out = new JsonArray();
        JsonObject cart = r.st.byId("carts", r.i("OrderId"));
        double itemTotal = cart == null ? 0 : d(totals(r.st, cart), "ItemTotal");
        LocalDateTime now = LocalDateTime.now();
        for (JsonObject m : list(r.st.a("shippingMethods"))) {
            JsonObject o = m.deepCopy();
            o.addProperty("ShippingMethodId", i(m, "Id"));
            o.addProperty("CostId", i(m, "Id"));
            o.addProperty("ShippingCost", itemTotal >= d(m, "FreeDeliveryAmount") ? 0 : d(m, "ShippingCost"));
            o.addProperty("CurrentDateTime", now.format(TIME));
            o.addProperty("ShippingTime", now.plusHours(i(m, "MaxDeliveryHours")).format(TIME));
            o.addProperty("OffDay", "Friday");
            JsonArray days = new JsonArray();
            int start = Integer.parseInt(s(m, "StartTime").substring(0, 2)), end = Integer.parseInt(s(m, "EndTime").substring(0, 2)), step = Math.max(1, i(m, "TimeSlotMinutes") / 60);
            for (int day = 0; day <= i(m, "FutureDays"); day++) {
                LocalDateTime date = now.plusDays(day);
                int wd = date.getDayOfWeek().getValue() % 7;
                JsonArray slots = new JsonArray();
                for (int h = start, n = 1; h + step <= end; h += step, n++)
                    slots.add(obj("Id", i(m, "Id") * 1000 + day * 100 + n, "ShippingMethodId", i(m, "Id"), "WeekDay", wd, "StartTime", SLOT.format(LocalTime.of(h, 0)),
                            "EndTime", SLOT.format(LocalTime.of((h + step) % 24, 0)), "IsClose", day == 0 && h <= now.getHour(), "IsSlotFull", false));
                // the app matches the day by its English name ("Monday") and reads slot times as "hh:mm a"
                days.add(obj("wkDay", date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US), "weekday", wd, "Slot", slots));
            }
            o.add("ShippingSlots", days);
            out.add(o);
        }
        return ok(out);
    }

    private static JsonElement subOrderTypes(Req r) {
        JsonObject u = r.userOrNull();
        JsonArray cars = new JsonArray();
        if (u != null) for (JsonObject c : r.st.ofUser("cars", i(u, "Id"))) cars.add(MoreApi.carView(r.st, c));
        return ok(obj("SubOrderTypes", arr(where(r.st.a("subOrderTypes"), t -> i(t, "StoreId") == r.i("StoreId"))), "Cars", cars,
                "CarBrands", r.st.a("carBrands"), "CarColors", r.st.a("carColors")));
    }

    /** Distance-matrix answer computed from the two coordinates (straight line at 30 km/h in town). */
    private static JsonElement trafficTime(Req r) {
        String[] o = r.arg(0).split(","), dst = r.arg(1).split(",");
        if (o.length < 2 || dst.length < 2) return obj("status", "INVALID_REQUEST", "rows", new JsonArray(), "origin_addresses", new JsonArray(), "destination_addresses", new JsonArray());
        double km = distanceKm(Double.parseDouble(o[0].trim()), Double.parseDouble(o[1].trim()), Double.parseDouble(dst[0].trim()), Double.parseDouble(dst[1].trim()));
        // A real distance-matrix service works out its times from road routes and live traffic;
        // here the traffic duration is always the plain duration times 1.2. For 6 km, for example,
        // secs is 720 (12 mins) and traffic is 864 (14 mins).
        int secs = (int) Math.round(km / 30 * 3600), traffic = (int) Math.round(secs * 1.2);
        JsonObject el = obj("status", "OK", "distance", obj("text", String.format("%.1f km", km), "value", (int) Math.round(km * 1000)),
                "duration", obj("text", Math.max(1, secs / 60) + " mins", "value", secs), "duration_in_traffic", obj("text", Math.max(1, traffic / 60) + " mins", "value", traffic));
        // The real service answers with resolved place addresses for origin_addresses and
        // destination_addresses; this one sends back the two raw coordinate strings it was given.
        return obj("status", "OK", "origin_addresses", arr(List.of(r.arg(0))), "destination_addresses", arr(List.of(r.arg(1))),
                "rows", arr(List.of(obj("elements", arr(List.of(el))))));
    }
}
