/*
 * Every request goes through serve. A path under /images/ gets the placeholder PNG whether or not
 * a handler exists, and an unregistered path gets a 404. Any other path has its query decoded and
 * its handler run while holding this server's lock, so handlers, newId and the synchronized test
 * hooks never change the shared lists and maps at the same moment. Any exception becomes a 500
 * whose body is the exception's text. All handlers are registered by path in the constructor
 * before server.start. Cart and order paths go to CartsAndOrders and payment paths to
 * PaymentStandIn; both are given this server and use its state and helpers. The rows parsed from
 * data.json are edited in place, so changes last until the process stops.
 */
package com.aldalix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * STAND-IN SERVER, not the app's real backend (which can't be had): a small working replacement
 * for the webservice that the request classes of com.aldalix.webservice call. It listens on
 * 127.0.0.1, keeps its state in memory, seeded from stubs/data.json, and answers each path from
 * the request's parameters and that state, in the JSON shape that the calling class parses:
 * {"settings":{"success":"1","message":"..."},"data":...}; a failure carries the settings alone, and
 * the query is decoded as a web server decodes it ('+' is a space). Image paths in the data are served as
 * one placeholder PNG. Cards and payments are in PaymentStandIn.
 * Run alone: mvn -q test-compile exec:java -Dexec.mainClass=com.aldalix.stubs.StubServer -Dexec.args=8080
 */
public class StubServer {

    interface Handler {
        JSONObject handle(Map<String, String> query) throws JSONException;
    }

    private final HttpServer server;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final byte[] placeholderPng;
    final PaymentStandIn payments;
    final String baseUrl;

    final List<JSONObject> users, favourites, restaurants, promotions, userPromotions, inbox, menu, countries;
    final Map<String, JSONObject> carts = new HashMap<>();
    final Map<String, JSONObject> orders = new HashMap<>();
    private final Set<String> recommendations = new LinkedHashSet<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final List<JSONObject> notifications = new ArrayList<>();
    private int nextId = 1000;

    public static void main(String[] args) throws Exception {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server at " + stub.url() + " (run the app with -Daldalix.api=" + stub.url() + ")");
    }

    /** Starts the server on the port; 0 takes a free one. */
    public static StubServer start(int port) throws IOException, JSONException {
        return new StubServer(port);
    }

    private StubServer(int port) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(resource("data.json"), StandardCharsets.UTF_8));
        placeholderPng = resource("placeholder.png");
        users = list(data, "users");
        favourites = list(data, "favourites");
        restaurants = list(data, "restaurants");
        promotions = list(data, "promotions");
        userPromotions = list(data, "user_promotions");
        inbox = list(data, "inbox");
        menu = list(data, "menu");
        countries = list(data, "countries");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        registerAccount();
        registerRestaurants();
        registerMenu();
        registerRewards();
        registerCartAndOrders();
        payments = new PaymentStandIn(this);
        payments.register();
        server.createContext("/", this::serve);
        server.start();
    }

    public String url() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    /** Billing stand-in: payments are declined until a test's own call switches approval on. */
    public synchronized void approvePayments(boolean approve) {
        payments.approvePayments = approve;
    }

    /** The table_id that the payment of the order sent, or null when the order is not paid. */
    public synchronized String paidTable(String orderId) {
        JSONObject order = orders.get(orderId);
        return order == null ? null : order.optString("paid_table", null);
    }

    // ---- plumbing ----

    void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    JSONObject handle(String path, Map<String, String> query) throws JSONException {
        return handlers.get(path).handle(query);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json";
        int status = 200;
        try {
            Handler handler = handlers.get(path);
            if (path.startsWith("/images/")) {
                body = placeholderPng;
                type = "image/png";
            } else if (handler == null) {
                status = 404;
                body = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
            } else {
                JSONObject reply;
                synchronized (this) {
                    reply = handler.handle(parseQuery(exchange.getRequestURI().getRawQuery()));
                }
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Decoded as a web server decodes a query: percent escapes, and a '+' is a space. */
    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            query.put(decode(key), decode(value));
        }
        return query;
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException(name + " is not on the class path");
            }
            return in.readAllBytes();
        }
    }

    private static List<JSONObject> list(JSONObject data, String key) throws JSONException {
        return list(data.getJSONArray(key));
    }

    static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    static JSONObject reply(String success, String message, Object data) throws JSONException {
        return settingsOnly(success, message).put("data", data == null ? new JSONArray() : data);
    }

    static JSONObject ok(String message, Object data) throws JSONException {
        return reply("1", message, data);
    }

    /** A reply of settings alone, with no data. */
    static JSONObject settingsOnly(String success, String message) throws JSONException {
        return new JSONObject().put("settings", new JSONObject().put("success", success).put("message", message));
    }

    static JSONObject fail(String message) throws JSONException {
        return settingsOnly("0", message);
    }

    static JSONArray rows(JSONObject... items) {
        JSONArray array = new JSONArray();
        for (JSONObject item : items) {
            array.put(item);
        }
        return array;
    }

    static JSONObject copy(JSONObject source, String... keys) throws JSONException {
        JSONObject copy = new JSONObject();
        for (String key : keys) {
            copy.put(key, source.optString(key));
        }
        return copy;
    }

    static JSONObject find(List<JSONObject> items, String key, String value) {
        for (JSONObject item : items) {
            if (value != null && value.equals(item.optString(key))) {
                return item;
            }
        }
        return null;
    }

    static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    synchronized String newId() {
        return String.valueOf(nextId++);
    }

    String image(String path) {
        return path.isEmpty() ? "" : baseUrl + path;
    }

    JSONObject user(Map<String, String> query) {
        return find(users, "u_users_id", query.get("user_id"));
    }

    JSONObject restaurant(String id) {
        return find(restaurants, "restaurant_id", id);
    }

    JSONObject promotion(String id) {
        return find(promotions, "r_restaurantpromotions_id", id);
    }

    /** Great-circle distance in miles from the query's lat/long, or "" when they are not numbers. */
    static String distance(Map<String, String> query, JSONObject restaurant) {
        double lat1 = number(query.get("lat")), lng1 = number(query.get("long"));
        double lat2 = number(restaurant.optString("latitude")), lng2 = number(restaurant.optString("longitude"));
        if (Double.isNaN(lat1 + lng1 + lat2 + lng2)) {
            return "";
        }
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return money(3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    // ---- account ----

    private void registerAccount() {
        on("/webservice/user_login", q -> {
            JSONObject user = find(users, "u_email", q.get("email"));
            if (user == null || !user.optString("password").equals(q.get("password"))) {
                return fail("Invalid email or password");
            }
            user.put("device_token", q.getOrDefault("device_token", ""));
            String userId = user.optString("u_users_id");
            JSONObject restaurant = restaurant(user.optString("restaurant_id"));
            JSONObject row = copy(user, "u_users_id", "u_name", "qrcode_type", "table_name", "u_email", "u_phone_no",
                    "u_d_o_b", "u_gender", "u_status", "u_forgot_password_status", "u_user_status", "restaurant_id", "table_id");
            JSONObject customer = payments.customerOf(userId);
            row.put("cust_id", customer == null ? "" : customer.optString("cust_id"));
            row.put("pre_order_id", openId(orders, userId, "o_orders_id"));
            row.put("user_cart_id", openId(carts, userId, "usercart_id"));
            row.put("restaurant_name", restaurant.optString("restaurant_name"));
            row.put("restaurant_qrcode", restaurant.optString("restaurant_generic_qrcode"));
            String token = UUID.randomUUID().toString();
            user.put("access_token", token);
            JSONObject data = new JSONObject().put("check_username_and_pass", rows(row))
                    .put("generate_access_token", rows(new JSONObject().put("access_token", token)));
            return ok("Login successful", data);
        });
        on("/webservice/forget_password", q -> {
            JSONObject user = find(users, "u_email", q.get("email"));
            if (user == null) {
                return fail("No account uses the email " + q.get("email"));
            }
            user.put("u_forgot_password_status", "1");
            return ok("A password reset link has been sent to " + user.optString("u_email"), rows());
        });
        on("/webservice/user_change_password", q -> {
            JSONObject user = user(q);
            if (user == null) {
                return fail("Unknown user");
            }
            if (!user.optString("password").equals(q.get("old_password"))) {
                return fail("Your old password is incorrect");
            }
            if (q.getOrDefault("new_password", "").length() < 6) {
                return fail("The new password needs at least 6 characters");
            }
            user.put("password", q.get("new_password"));
            return ok("Your password has been changed", rows());
        });
        on("/webservice/change_mobile_number", q -> {
            JSONObject user = user(q);
            String number = q.getOrDefault("mobile_number", "");
            if (user == null) {
                return fail("Unknown user");
            }
            if (!number.matches("\\+?[0-9]{7,15}")) {
                return fail("Please enter a valid mobile number");
            }
            user.put("u_phone_no", number);
            return ok("Your mobile number has been changed", rows(copy(user, "u_users_id", "u_phone_no")));
        });
        on("/webservice/home_screen", q -> {
            JSONObject user = user(q);
            if (user == null) {
                return fail("Unknown user");
            }
            String userId = user.optString("u_users_id");
            int unreadPromotions = 0, saved = 0, gifts = 0, unreadInbox = 0, favouriteCount = 0;
            for (JSONObject reward : userPromotions) {
                if (reward.optString("u_users_id").equals(userId)) {
                    unreadPromotions += reward.optString("u_promotion_status").equals("Unread") ? 1 : 0;
                    saved += reward.optString("u_status").equals("Saved") ? 1 : 0;
                    JSONObject promotion = promotion(reward.optString("u_restaurantpromotions_id"));
                    gifts += promotion != null && promotion.optString("p_promotion_type").equals("Gift") ? 1 : 0;
                }
            }
            for (JSONObject item : inbox) {
                unreadInbox += item.optString("u_users_id").equals(userId) && item.optString("u_is_read").equals("0") ? 1 : 0;
            }
            for (JSONObject favourite : favourites) {
                favouriteCount += favourite.optString("u_users_id").equals(userId) ? 1 : 0;
            }
            JSONObject row = copy(user, "u_email", "u_name", "u_phone_no", "u_d_o_b", "u_gender", "u_status",
                    "u_user_status", "u_city", "u_state");
            row.put("u_image", image(user.optString("u_image")));
            row.put("user_promotion_unread", String.valueOf(unreadPromotions));
            row.put("user_inbox", String.valueOf(unreadInbox));
            row.put("rewards", String.valueOf(saved));
            row.put("gifts", String.valueOf(gifts));
            row.put("user_fav_restaurant", String.valueOf(favouriteCount));
            return ok("Home screen", rows(row));
        });
        on("/webservice/user_inbox", q -> {
            JSONObject user = user(q);
            if (user == null) {
                return fail("Unknown user");
            }
            JSONArray items = new JSONArray();
            for (JSONObject item : inbox) {
                if (item.optString("u_users_id").equals(user.optString("u_users_id"))) {
                    JSONObject restaurant = restaurant(item.optString("u_restaurantmaster_id"));
                    items.put(new JSONObject(item.toString())
                            .put("r_restaurant_name", restaurant.optString("restaurant_name"))
                            .put("r1_logo", image(restaurant.optString("logo"))));
                }
            }
            return items.length() == 0 ? fail("Your inbox is empty") : ok("Inbox", items);
        });
        on("/webservice/change_userinbox_status", q -> {
            if (user(q) == null || !"Read".equals(q.get("status"))) {
                return fail("Unknown user or status");
            }
            int changed = 0;
            for (JSONObject item : inbox) {
                if (item.optString("u_users_id").equals(q.get("user_id")) && item.optString("u_is_read").equals("0")) {
                    item.put("u_is_read", "1");
                    changed++;
                }
            }
            return ok("Inbox marked as read", rows(new JSONObject().put("affected_rows", String.valueOf(changed))));
        });
        on("/webservice/read_user_promotion", q -> {
            if (user(q) == null) {
                return fail("Unknown user");
            }
            int changed = 0;
            for (JSONObject reward : userPromotions) {
                if (reward.optString("u_users_id").equals(q.get("user_id"))
                        && reward.optString("u_promotion_status").equals("Unread")) {
                    reward.put("u_promotion_status", "Read");
                    changed++;
                }
            }
            return ok("Promotions marked as read", rows(new JSONObject().put("affected_rows", String.valueOf(changed))));
        });
        on("/webservice/country_list", q -> {
            JSONArray rows = new JSONArray();
            for (JSONObject country : countries) {
                rows.put(new JSONObject(country.toString()).put("country_image", image("/images/" + country.optString("image_name"))));
            }
            return ok("Countries", rows);
        });
    }

    /** The id of the user's open order or cart, or "" when there is none. */
    private static String openId(Map<String, JSONObject> items, String userId, String idKey) {
        for (JSONObject item : items.values()) {
            if (item.optString("user_id").equals(userId) && item.optString("status").equals("open")
                    && !item.optString("order_type").equals("takeout")) {
                return item.optString(idKey);
            }
        }
        return "";
    }

    // ---- restaurants and the feed ----

    private boolean isFavourite(String userId, String restaurantId) {
        for (JSONObject favourite : favourites) {
            if (favourite.optString("u_users_id").equals(userId) && favourite.optString("restaurant_id").equals(restaurantId)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject feedEntry(JSONObject restaurant, Map<String, String> query) throws JSONException {
        String id = restaurant.optString("restaurant_id");
        JSONObject entry = new JSONObject()
                .put("r_restaurant_name", restaurant.optString("restaurant_name"))
                .put("r_restaurantmaster_id", id)
                .put("restaurant_status", restaurant.optString("restaurant_status"))
                .put("a_averagecheck_id", restaurant.optString("a_averagecheck_id"))
                .put("restaurant_generic_qrcode", restaurant.optString("restaurant_generic_qrcode"))
                .put("distance", distance(query, restaurant))
                .put("r2_image", image(restaurant.optString("r2_image")))
                .put("all_type_rest", rows(new JSONObject().put("all_type_str", restaurant.optString("all_type_str"))));
        JSONArray deals = new JSONArray();
        for (JSONObject promotion : promotions) {
            if (promotion.optString("r_restaurantmaster_id").equals(id)) {
                deals.put(copy(promotion, "r_description", "r_end_date", "r_restaurantpromotions_id", "r_title", "p_promotion_type")
                        .put("r_image", image(promotion.optString("r_image"))));
            }
        }
        return entry.put("select_promotions", deals);
    }

    private void registerRestaurants() {
        on("/webservice/feed_listing_front", q -> {
            JSONArray feed = new JSONArray();
            for (JSONObject restaurant : restaurants) {
                feed.put(feedEntry(restaurant, q));
            }
            return ok("Feed", feed);
        });
        on("/webservice/user_favourite_restaurant", q -> {
            if (user(q) == null) {
                return fail("Please log in to see your favourites");
            }
            JSONArray feed = new JSONArray();
            for (JSONObject favourite : favourites) {
                if (favourite.optString("u_users_id").equals(q.get("user_id"))) {
                    JSONObject restaurant = restaurant(favourite.optString("restaurant_id"));
                    feed.put(feedEntry(restaurant, q).put("u_userfavorites_id", favourite.optString("u_userfavorites_id"))
                            .put("all_type", restaurant.optString("all_type_str")));
                }
            }
            return feed.length() == 0 ? fail("You have no favourite restaurants") : ok("Favourites", feed);
        });
        on("/webservice/favourite_restaurant", q -> {
            if (user(q) == null || restaurant(q.get("restaurant_id")) == null) {
                return fail("Unknown user or restaurant");
            }
            if (isFavourite(q.get("user_id"), q.get("restaurant_id"))) {
                return fail("This restaurant is already a favourite");
            }
            String id = newId();
            favourites.add(new JSONObject().put("u_userfavorites_id", id).put("u_users_id", q.get("user_id"))
                    .put("restaurant_id", q.get("restaurant_id")));
            return ok("Added to your favourites", rows(new JSONObject().put("u_userfavorites_id", id)));
        });
        on("/webservice/unfavourite_restaurant", q -> {
            for (JSONObject favourite : favourites) {
                if (favourite.optString("u_users_id").equals(q.get("user_id"))
                        && favourite.optString("restaurant_id").equals(q.get("restaurant_id"))) {
                    favourites.remove(favourite);
                    return ok("Removed from your favourites", rows(new JSONObject().put("affected_rows", "1")));
                }
            }
            return fail("This restaurant is not a favourite");
        });
        on("/webservice/get_restaurant_profile_user", q -> {
            JSONObject restaurant = restaurant(q.get("restautant_id"));
            if (restaurant == null) {
                return fail("Restaurant not found");
            }
            JSONObject details = new JSONObject(restaurant.toString());
            for (String key : new String[] {"fees", "images", "amenities", "hours", "settings", "tax_percent"}) {
                details.remove(key);
            }
            LocalDateTime now = LocalDateTime.now();
            details.put("logo", image(restaurant.optString("logo"))).put("r2_image", image(restaurant.optString("r2_image")))
                    .put("is_fav", isFavourite(q.get("user_id"), q.get("restautant_id")) ? "1" : "0")
                    .put("server_current_time", now.format(DateTimeFormatter.ofPattern("HH:mm:ss")))
                    .put("server_current_day", now.getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, Locale.US));
            JSONArray images = new JSONArray();
            for (int i = 0; i < restaurant.getJSONArray("images").length(); i++) {
                images.put(new JSONObject().put("image", image(restaurant.getJSONArray("images").getString(i))));
            }
            JSONArray amenities = new JSONArray();
            for (int i = 0; i < restaurant.getJSONArray("amenities").length(); i++) {
                JSONObject amenity = restaurant.getJSONArray("amenities").getJSONObject(i);
                amenities.put(new JSONObject().put("a_amenitites", amenity.optString("a_amenitites"))
                        .put("a_image", image(amenity.optString("a_image"))));
            }
            JSONObject data = new JSONObject().put("get_restaurant_details", rows(details))
                    .put("get_rest_images", images).put("get_amenities", amenities);
            JSONObject hours = restaurant.getJSONObject("hours");
            for (String type : new String[] {"working", "bar", "takeout"}) {
                if (hours.has(type)) {
                    data.put(type, weekHours(type, hours.getJSONObject(type)));
                }
            }
            return ok("Restaurant profile", data);
        });
        on("/webservice/add_restaurant_feedback", q -> {
            if (user(q) == null || restaurant(q.get("restaurant_id")) == null) {
                return fail("Unknown user or restaurant");
            }
            for (String rating : new String[] {"rate_food", "rate_service", "rate_ambience"}) {
                double value = number(q.get(rating));
                if (!(value >= 1 && value <= 5)) {
                    return fail("Please rate food, service and ambience from 1 to 5");
                }
            }
            String id = newId();
            feedback.add(new JSONObject(q).put("feedback_id", id));
            return ok("Thank you for your feedback", rows(new JSONObject().put("feedback_id", id)));
        });
    }

    /** One get_<day> array a day that has hours; a closed day has no key. */
    private static JSONObject weekHours(String type, JSONObject week) throws JSONException {
        JSONObject days = new JSONObject();
        for (String day : new String[] {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"}) {
            JSONArray spans = week.optJSONArray(day);
            if (spans == null) {
                continue;
            }
            JSONArray rows = new JSONArray();
            for (int i = 0; i < spans.length(); i++) {
                rows.put(new JSONObject().put("restaurant_hours_type", type)
                        .put("day", Character.toUpperCase(day.charAt(0)) + day.substring(1))
                        .put("start_time", spans.getJSONArray(i).getString(0))
                        .put("end_time", spans.getJSONArray(i).getString(1)).put("status", "Open"));
            }
            days.put("get_" + day, rows);
        }
        return days;
    }

    // ---- menu ----

    JSONObject menuItem(String id) {
        return find(menu, "menumaster_id", id);
    }

    private void registerMenu() {
        on("/webservice/get_menu_items_front", q -> {
            JSONObject restaurant = restaurant(q.get("restaurant_id"));
            if (restaurant == null) {
                return fail("Restaurant not found");
            }
            JSONObject data = new JSONObject().put("restaurant_setting", restaurant.getJSONArray("settings"));
            for (String category : new String[] {"food", "drink", "dessert"}) {
                Map<String, JSONObject> byId = new java.util.LinkedHashMap<>();
                for (JSONObject item : menu) {
                    boolean ofType = "1".equals(q.get("is_all")) || item.getJSONArray("types").toString().contains("\"" + q.get("type") + "\"");
                    boolean available = !"1".equals(q.get("is_available")) || item.optString("available").equals("1");
                    if (item.optString("restaurantmaster_id").equals(q.get("restaurant_id"))
                            && item.optString("category").equals(category)) {
                        // every category is listed; one that no item of the request fits has no items array
                        JSONObject group = byId.computeIfAbsent(item.optString("cat_id"), id -> new JSONObject());
                        group.put("cat_id", item.optString("cat_id")).put("cat_name", item.optString("cat_name"));
                        if (!ofType || !available) {
                            continue;
                        }
                        if (!group.has("get_" + category + "_items")) {
                            group.put("get_" + category + "_items", new JSONArray());
                        }
                        JSONObject size = item.getJSONArray("sizes").getJSONObject(0);
                        group.getJSONArray("get_" + category + "_items").put(new JSONObject()
                                .put("r1_restaurantmaster_id", item.optString("restaurantmaster_id"))
                                .put("r_custom_type", item.optString("custom_type"))
                                .put("menu_image", image(item.optString("image")))
                                .put("menu_name", item.optString("name")).put("r_description", item.optString("description"))
                                .put("type", item.optString("type")).put("menu_master_id", item.optString("menumaster_id"))
                                .put("m_menuitemsize_id", size.optString("m_menuitemsize_id"))
                                .put("menu_price", size.optString("price")));
                    }
                }
                data.put("get_categories_" + category, new JSONArray(byId.values()));
            }
            return ok("Menu", data);
        });
        on("/webservice/menu_master_detail_front", q -> {
            JSONObject item = menuItem(q.get("menu_master_id"));
            String restaurantId = q.getOrDefault("restaurant_id", "");
            if (item == null || !(restaurantId.isEmpty() || item.optString("restaurantmaster_id").equals(restaurantId))) {
                return fail("This menu item was not found");
            }
            JSONObject master = copy(item, "restaurantmaster_id", "menumaster_id", "name", "description", "type", "tags",
                    "cuisine_type", "spice_level", "r_size_type", "r_preference_type_id", "naturepreference_type")
                    .put("image", image(item.optString("image")));
            JSONArray modifiers = new JSONArray();
            for (int i = 0; i < item.getJSONArray("modifiers").length(); i++) {
                JSONObject group = item.getJSONArray("modifiers").getJSONObject(i);
                modifiers.put(copy(group, "menuitemmodifiers_id", "modifier_question", "optional_choice",
                        "multioptional_choice", "no_choices", "no_free_choices")
                        .put("total_option", String.valueOf(group.getJSONArray("options").length()))
                        .put("get_modifier_options", group.getJSONArray("options")));
            }
            JSONObject data = new JSONObject().put("get_menu_master", rows(master))
                    .put("get_sizes", item.getJSONArray("sizes")).put("get_modifier", modifiers);
            return ok("Menu item", data);
        });
        on("/webservice/user_recommend_menu", q -> {
            if (user(q) == null || menuItem(q.get("menu_master_id")) == null) {
                return fail("Unknown user or menu item");
            }
            return recommendations.add(q.get("user_id") + ":" + q.get("menu_master_id"))
                    ? ok("Thanks for recommending this item", rows()) : fail("You already recommend this item");
        });
        on("/webservice/remove_recommend_menu", q -> recommendations.remove(q.get("user_id") + ":" + q.get("menu_master_id"))
                ? ok("Your recommendation was removed", rows()) : fail("You do not recommend this item"));
    }

    int recommendationCount(String menuId) {
        int count = 0;
        for (String recommendation : recommendations) {
            count += recommendation.endsWith(":" + menuId) ? 1 : 0;
        }
        return count;
    }

    boolean recommends(String userId, String menuId) {
        return recommendations.contains(userId + ":" + menuId);
    }

    // ---- rewards ----

    private JSONObject promotionRow(JSONObject promotion) throws JSONException {
        return copy(promotion, "r_restaurantpromotions_id", "r_restaurantmaster_id", "r_title", "r_description",
                "r_start_date", "r_end_date", "r_promotiontypemaster_id", "r_type")
                .put("r_image", image(promotion.optString("r_image")));
    }

    private JSONArray userRewards(Map<String, String> query, boolean savedOnly) throws JSONException {
        JSONArray rewards = new JSONArray();
        for (JSONObject reward : userPromotions) {
            if (reward.optString("u_users_id").equals(query.get("user_id"))
                    && (!savedOnly || reward.optString("u_status").equals("Saved"))) {
                JSONObject promotion = promotion(reward.optString("u_restaurantpromotions_id"));
                JSONObject restaurant = restaurant(promotion.optString("r_restaurantmaster_id"));
                rewards.put(copy(reward, "u_userpromotions_id", "u_users_id", "u_restaurantpromotions_id", "u_status",
                        "u_promotion_status")
                        .put("r_title", promotion.optString("r_title")).put("r_description", promotion.optString("r_description"))
                        .put("r_start_date", promotion.optString("r_start_date")).put("r_end_date", promotion.optString("r_end_date"))
                        .put("r_type", promotion.optString("r_type")).put("r_image", image(promotion.optString("r_image")))
                        .put("p_promotion_type", promotion.optString("p_promotion_type"))
                        .put("r_redeem_limit", promotion.optString("r_redeem_limit"))
                        .put("r_restaurantmaster_id", restaurant.optString("restaurant_id"))
                        .put("r1_restaurant_name", restaurant.optString("restaurant_name"))
                        .put("r1_owner_name", restaurant.optString("owner_name")).put("r1_city", restaurant.optString("city"))
                        .put("r1_address", restaurant.optString("address")).put("r1_state_id", restaurant.optString("state_id"))
                        .put("r1_country_id", restaurant.optString("country_id")).put("r1_zipcode", restaurant.optString("zipcode"))
                        .put("distance", distance(query, restaurant))
                        .put("restaurant_status", restaurant.optString("restaurant_status"))
                        .put("a_averagecheck_id", restaurant.optString("a_averagecheck_id"))
                        .put("a_average_check", restaurant.optString("a_average_check"))
                        .put("restaurant_type", restaurant.optString("restaurant_type"))
                        .put("cuisine_type", restaurant.optString("cuisine_type"))
                        .put("nightlife_type", restaurant.optString("nightlife_type"))
                        .put("all_type", restaurant.optString("all_type_str")));
            }
        }
        return rewards;
    }

    private void registerRewards() {
        on("/webservice/reward_store_feed", q -> {
            if (restaurant(q.get("restaurant_id")) == null) {
                return fail("Restaurant not found");
            }
            JSONArray general = new JSONArray(), own = new JSONArray();
            for (JSONObject promotion : promotions) {
                if (promotion.optString("r_restaurantmaster_id").equals(q.get("restaurant_id"))) {
                    (promotion.optString("general").equals("1") ? general : own).put(promotionRow(promotion));
                }
            }
            return ok("Reward store", new JSONObject().put("restaurant_promotion_general", general).put("restaurant_promotion", own));
        });
        on("/webservice/redeem_user_list", q -> {
            if (user(q) == null) {
                return fail("Unknown user");
            }
            JSONArray redeemable = new JSONArray();
            for (JSONObject reward : userPromotions) {
                JSONObject promotion = promotion(reward.optString("u_restaurantpromotions_id"));
                if (reward.optString("u_users_id").equals(q.get("user_id")) && reward.optString("u_status").equals("Saved")
                        && promotion.optString("r_restaurantmaster_id").equals(q.get("restaurant_id"))
                        && promotion.optString("r_type").equalsIgnoreCase(q.get("type"))) {
                    redeemable.put(promotionRow(promotion));
                }
            }
            return ok("Rewards to redeem", redeemable);
        });
        on("/webservice/user_saved_rewards", q -> user(q) == null ? fail("Unknown user") : ok("Saved rewards", userRewards(q, true)));
        on("/webservice/user_received_rewards", q -> user(q) == null ? fail("Unknown user") : ok("Received rewards", userRewards(q, false)));
        on("/webservice/save_my_reward", q -> {
            JSONObject reward = find(userPromotions, "u_userpromotions_id", q.get("user_promotion_id"));
            if (reward == null || !reward.optString("u_restaurantpromotions_id").equals(q.get("restaurant_promotion_id"))) {
                return fail("This reward was not found");
            }
            if (reward.optString("u_status").equals("Saved")) {
                return fail("This reward is already saved");
            }
            reward.put("u_status", "Saved");
            return ok("The reward is saved", rows(copy(reward, "u_userpromotions_id")));
        });
    }

    // ---- cart and orders ----

    private void registerCartAndOrders() {
        CartsAndOrders cartsAndOrders = new CartsAndOrders(this);
        on("/webservice/add_menu_to_cart", cartsAndOrders::addToCart);
        on("/webservice/mycart_listing", cartsAndOrders::cartListing);
        on("/webservice/delete_mycart_item", cartsAndOrders::deleteItem);
        on("/qr_code/apply_max_promotion_takeout.php", cartsAndOrders::applyPromotion);
        on("/webservice/my_order", cartsAndOrders::placeOrder);
        on("/webservice/myorder_listing", cartsAndOrders::orderListing);
        on("/webservice/check_order_status", cartsAndOrders::orderStatus);
        on("/webservice/check_order_completed", cartsAndOrders::orderCompleted);
        on("/webservice/confirm_order", cartsAndOrders::confirmOrder);
        on("/webservice/call_server", cartsAndOrders::callServer);
        on("/webservice/get_restaurant_fees", q -> {
            JSONObject restaurant = restaurant(q.get("restaurant_id"));
            return restaurant == null ? fail("Restaurant not found") : ok("Fees", rows(restaurant.getJSONObject("fees")));
        });
    }

    void notifyServer(JSONObject notification) {
        notifications.add(notification);
    }
}
