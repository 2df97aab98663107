package com.aldalix.stubs;

import static com.aldalix.stubs.StubServer.fail;
import static com.aldalix.stubs.StubServer.list;
import static com.aldalix.stubs.StubServer.ok;
import static com.aldalix.stubs.StubServer.reply;
import static com.aldalix.stubs.StubServer.rows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the card processor and billing, part of the stub server (see StubServer): the
 * stripe_* endpoints keep customers and cards in memory (the card number arrives Base64-encoded,
 * only its last four digits are kept), and mobile_user_payment is a billing stand-in that answers
 * unpaid (success 0) unless a test's own call to StubServer.approvePayments(true) switched
 * approval on; approved, the order is paid and completed.
 */
class PaymentStandIn {

    private static final String NO_CARD = "Please add Card from Payment";

    private final StubServer stub;
    private final Map<String, JSONObject> customers = new HashMap<>();
    boolean approvePayments;

    PaymentStandIn(StubServer stub) {
        this.stub = stub;
    }

    void register() {
        stub.on("/webservice/stripe_create_customer", q -> saveCard(q, true));
        stub.on("/webservice/save_user_card_stripe", q -> saveCard(q, false));
        stub.on("/webservice/stripe_list_cards", q -> {
            JSONObject customer = customer(q);
            if (customer == null) {
                return fail("No cards were found for this customer");
            }
            JSONArray cards = new JSONArray();
            for (int i = 0; i < customer.getJSONArray("cards").length(); i++) {
                JSONObject card = customer.getJSONArray("cards").getJSONObject(i);
                cards.put(StubServer.copy(card, "last4", "brand", "exp_year", "name", "cvc_check", "card_id")
                        .put("p_expiration_month", card.optString("exp_month")).put("p_zip_code", card.optString("zipcode"))
                        .put("p_country_id", card.optString("country")));
            }
            return ok("Cards", cards);
        });
        stub.on("/webservice/stripe_customer_list", q -> {
            if (stub.user(q) == null) {
                return fail("Unknown user");
            }
            JSONObject defaultCard = defaultCard(customer(q));
            return defaultCard == null ? reply("0", NO_CARD, rows(new JSONObject().put("error_message", NO_CARD)))
                    : ok("Default card", rows(defaultCard));
        });
        stub.on("/webservice/stripe_view_card_detail", q -> {
            JSONObject card = card(q);
            if (card == null) {
                return fail("This card was not found");
            }
            return ok("Card", rows(StubServer.copy(card, "brand", "exp_month", "exp_year", "zipcode", "country")
                    .put("card_number", "XXXX XXXX XXXX " + card.optString("last4")).put("error_message", "")));
        });
        stub.on("/webservice/stripe_update_card", q -> {
            JSONObject card = card(q);
            if (card == null) {
                return fail("This card was not found");
            }
            String expiry = checkExpiry(q);
            if (expiry != null) {
                return fail(expiry);
            }
            card.put("exp_month", q.get("exp_month")).put("exp_year", q.get("exp_year"));
            if (q.containsKey("address_zip")) {
                card.put("zipcode", q.get("address_zip")).put("country", q.getOrDefault("address_country", ""));
            }
            return ok("Your card is updated", rows(new JSONObject().put("error_message", "")));
        });
        stub.on("/webservice/stripe_delete_card", q -> {
            JSONObject customer = customer(q);
            JSONArray cards = customer == null ? new JSONArray() : customer.getJSONArray("cards");
            for (int i = 0; i < cards.length(); i++) {
                if (cards.getJSONObject(i).optString("card_id").equals(q.get("card_id"))) {
                    cards.remove(i);
                    if (customer.optString("default_card").equals(q.get("card_id"))) {
                        customer.put("default_card", cards.length() > 0 ? cards.getJSONObject(0).optString("card_id") : "");
                    }
                    return StubServer.settingsOnly("1", "Your card is deleted");
                }
            }
            return fail("This card was not found");
        });
        stub.on("/webservice/get_fees_and_stripe_details", q -> {
            JSONObject restaurant = stub.restaurant(q.get("restaurant_id"));
            if (restaurant == null || stub.user(q) == null) {
                return fail("Unknown user or restaurant");
            }
            JSONObject customer = customer(q);
            JSONObject defaultCard = defaultCard(customer);
            JSONObject cards = customer == null ? ok("", new JSONArray())
                    : stub.handle("/webservice/stripe_list_cards", q);
            return ok("Fees and cards", new JSONObject().put("get_restaurant_fees", rows(restaurant.getJSONObject("fees")))
                    .put("list_cards", cards.getJSONArray("data"))
                    .put("stripe_get_cust", rows(defaultCard == null ? new JSONObject().put("error_message", NO_CARD) : defaultCard)));
        });
        stub.on("/webservice/mobile_user_payment", q -> {
            if (!approvePayments) {
                return reply("0", "Your payment was declined", rows(new JSONObject().put("error_message", "Your card was declined")));
            }
            JSONObject order = stub.orders.get(q.get("order_id"));
            if (order == null || !order.optString("user_id").equals(q.get("user_id")) || order.optString("status").equals("completed")) {
                return fail("There is no open order to pay");
            }
            JSONObject customer = customer(q);
            if (customer == null || StubServer.find(list(customer.getJSONArray("cards")), "last4", q.get("card_number")) == null) {
                return fail("Please add Card from Payment");
            }
            order.put("status", "completed").put("final_tax", q.get("updated_tax")).put("tip", q.get("tip"))
                    .put("paid_table", q.get("table_id"))
                    .put("paid", q.get("payment_amount"));
            return ok("Your payment is complete", rows(new JSONObject().put("transaction_id", "txn_" + stub.newId())
                    .put("error_message", "")));
        });
    }

    JSONObject customerOf(String userId) {
        for (JSONObject customer : customers.values()) {
            if (customer.optString("user_id").equals(userId)) {
                return customer;
            }
        }
        return null;
    }

    private JSONObject customer(Map<String, String> q) {
        JSONObject customer = customers.get(q.get("cust_id"));
        return customer != null && customer.optString("user_id").equals(q.get("user_id")) ? customer : null;
    }

    private JSONObject card(Map<String, String> q) throws JSONException {
        JSONObject customer = customer(q);
        return customer == null ? null : StubServer.find(list(customer.getJSONArray("cards")), "card_id", q.get("card_id"));
    }


    private JSONObject defaultCard(JSONObject customer) throws JSONException {
        JSONObject card = customer == null ? null
                : StubServer.find(list(customer.getJSONArray("cards")), "card_id", customer.optString("default_card"));
        return card == null ? null : StubServer.copy(card, "last4", "exp_month", "exp_year")
                .put("default_card", card.optString("card_id")).put("error_message", "");
    }

    private static String checkExpiry(Map<String, String> q) {
        double month = StubServer.number(q.get("exp_month")), year = StubServer.number(q.get("exp_year"));
        if (!(month >= 1 && month <= 12) || Double.isNaN(year)) {
            return "Your card's expiry date is invalid";
        }
        return null;
    }

    /** The Luhn check that every card number passes. */
    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        return sum % 10 == 0;
    }

    private JSONObject saveCard(Map<String, String> q, boolean create) throws JSONException {
        if (stub.user(q) == null) {
            return fail("Unknown user");
        }
        String number;
        try {
            number = new String(Base64.getDecoder().decode(q.getOrDefault("card_number", "")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            number = "";
        }
        if (!number.matches("[0-9]{12,19}") || !luhn(number)) {
            return fail("Your card number is incorrect");
        }
        String expiry = checkExpiry(q);
        if (expiry != null || !q.getOrDefault("cvc", "").matches("[0-9]{3,4}")) {
            return fail(expiry != null ? expiry : "Your card's security code is invalid");
        }
        JSONObject customer = create ? null : customer(q);
        if (create && !q.getOrDefault("email", "").matches("[^@\\s]+@[^@\\s]+")) {
            return fail("Please enter a valid email");
        }
        if (create) {
            String customerId = "cus_" + stub.newId();
            customer = new JSONObject().put("cust_id", customerId).put("user_id", q.get("user_id"))
                    .put("email", q.get("email")).put("name", q.get("name")).put("default_card", "").put("cards", new JSONArray());
            customers.put(customerId, customer);
        } else if (customer == null) {
            return fail("This customer was not found");
        }
        String cardId = "card_" + stub.newId();
        char first = number.charAt(0);
        customer.getJSONArray("cards").put(new JSONObject().put("card_id", cardId)
                .put("last4", number.substring(number.length() - 4))
                .put("brand", first == '4' ? "Visa" : first == '5' ? "MasterCard" : first == '3' ? "American Express" : "Card")
                .put("exp_month", q.get("exp_month")).put("exp_year", q.get("exp_year")).put("name", q.get("name"))
                .put("cvc_check", "pass").put("zipcode", q.getOrDefault("zip_code", "")).put("country", q.getOrDefault("country", "")));
        if (customer.optString("default_card").isEmpty()) {
            customer.put("default_card", cardId);
        }
        JSONObject row = new JSONObject().put("card_id", cardId).put("error_message", "");
        if (create) {
            row.put("cust_id", customer.optString("cust_id"));
        }
        return ok("Your card is saved", rows(row));
    }
}
