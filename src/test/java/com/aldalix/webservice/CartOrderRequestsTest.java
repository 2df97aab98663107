/*
 * Runs the cart and order requests end to end against the test server. The helpers chain the usual
 * flow: tacoModifiers takes modifier groups from the menu detail request, add posts an item and
 * asserts it succeeded, and cart reads the current listing back. An order is placed by
 * MyOrdersRequest.fetchOrders, which moves the cart into the session's order. That order is then
 * read by OrderListingLoader and checked by the status, confirm and completed requests. The tests
 * depend on shared session state: one cart id per restaurant type, the order id, and the cart and
 * order item counts that the requests update.
 */
package com.aldalix.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.aldalix.Model.CartItem;
import com.aldalix.Model.CartModifierGroup;
import com.aldalix.Model.CartOrderData;
import com.aldalix.ServerTest;

import org.junit.Test;

import java.util.ArrayList;

public class CartOrderRequestsTest extends ServerTest {

    /** The taco's modifier groups as the menu item screen gets them, with the given options of the salsa group selected. */
    private ArrayList<CartModifierGroup> tacoModifiers(int... selectedSalsas) {
        // The groups come from the real menu detail response for item 300, so their ids and shape
        // match what the server expects back. Selection happens on the first group only, by option
        // index.
        MenuMasterDetailApi detail = new MenuMasterDetailApi(app);
        detail.fetchMenuDetail("300");
        ArrayList<CartModifierGroup> groups = detail.getMenuDetail().getModifierGroups();
        for (int option : selectedSalsas) {
            // An index past the group's option count throws, so callers must pass indexes the
            // server's menu actually has.
            groups.get(0).getOptions().get(option).setSelected(true);
        }
        return groups;
    }

    private AddToCart add(String quantity, String menuId, String sizeId, String price, ArrayList<CartModifierGroup> groups) {
        AddToCart add = new AddToCart(app);
        // The restaurant type is read from app on every call, so changing app's type sends later
        // adds to the other cart. Every item added through this helper carries a note containing a
        // comma and escaped quotes.
        add.addToCart(quantity, menuId, app.getRestaurantType(), sizeId, "no onions, \"please\"", price, groups, "");
        // A failed add stops the test here and shows the server's message as the reason.
        assertEquals(add.getMessage(), 1, add.getStatusCode());
        return add;
    }

    private CartOrderData cart() {
        CartListingLoader listing = new CartListingLoader(app);
        // The listing is fetched fresh on each call, so it reflects the cart for app's current
        // restaurant type at that moment.
        listing.fetch();
        assertEquals(listing.getMessage(), 1, listing.getSuccess());
        return listing.getCartData();
    }

    @Test
    public void addedItemShowsInTheCartListing() {
        login();
        // null is passed for modifier groups because this item has none.
        add("2", "302", "3021", "6.00", null);
        // The first add creates the dine-in cart and stores its id in the session.
        assertNotEquals(0, session.getDineInCartId());
        CartOrderData cart = cart();
        CartItem item = cart.getItems().get(0);
        assertEquals("Churros", item.getName());
        assertEquals("2", item.getQuantity());
        // The row total is quantity times price, 2 × 6.00 = 12.00. The cart total below adds the
        // tax: 12.00 + 0.99 = 12.99.
        assertEquals("12.00", item.getRowTotal());
        assertEquals("0.99", item.getTaxAmount());
        assertEquals("12.99", cart.getPromotions().get(0).getTotalAmount());
        // The cart count follows item quantity (2), not the number of rows (1).
        assertEquals(2, session.getCartCount());

        // A custom name containing an ampersand and a plus sign must come back unchanged as the
        // second row's custom menu name.
        new AddToCart(app).addToCart("1", "302", "dine-in", "3021", "", "6.00", null, "Fish & chips + lime");
        assertEquals("Fish & chips + lime", cart().getItems().get(1).getCustomMenuName());
    }

    @Test
    public void modifierJsonPricesChoicesPastTheFreeLimit() {
        login();
        // Options 0 and 2 of the salsa group are selected. The first is free and priced 0.00, and
        // the second, Habanero, costs 1.00. The row total is then 2 × (4.50 + 1.00) = 11.00.
        add("2", "300", "3001", "4.50", tacoModifiers(0, 2));
        CartItem item = cart().getItems().get(0);
        assertEquals("2", item.getTotalModifiers());
        assertEquals("0.00", item.getModifiers().get(0).getPrice());
        assertEquals("1", item.getModifiers().get(0).getFree());
        assertEquals("Habanero", item.getModifiers().get(1).getOptionText());
        assertEquals("1.00", item.getModifiers().get(1).getPrice());
        assertEquals("11.00", item.getRowTotal());
    }

    @Test
    public void dineInAndTakeoutCartsAreKeptApart() {
        login();
        add("1", "302", "3021", "6.00", null);
        // The dine-in cart id is kept so later steps can show that adding again, or switching
        // type, leaves it unchanged.
        int dineInCart = session.getDineInCartId();
        // Calling tacoModifiers() with no arguments sends the groups with nothing selected.
        add("1", "300", "3002", "12.00", tacoModifiers());
        assertEquals(dineInCart, session.getDineInCartId());
        assertEquals(2, cart().getItems().size());

        // After the switch, add sends the takeout type. A separate takeout cart id appears, and
        // the listing shows only that cart's single row.
        app.setRestaurantType("takeout");
        add("3", "302", "3021", "6.00", null);
        assertNotEquals(0, session.getTakeoutCartId());
        assertNotEquals(dineInCart, session.getTakeoutCartId());
        assertEquals(dineInCart, session.getDineInCartId());
        assertEquals(1, cart().getItems().size());
        assertEquals("takeout", cart().getPromotions().get(0).getOrderType());
        // The count is now 3, the takeout item's quantity, rather than a total across both carts.
        assertEquals(3, session.getCartCount());
    }

    @Test
    public void addToCartFailsWithTheServersMessage() {
        login();
        AddToCart add = new AddToCart(app);
        // Size 9999 is refused, and no dine-in cart id is created for the failed add.
        add.addToCart("1", "302", "dine-in", "9999", "", "6.00", null, "");
        assertEquals(0, add.getStatusCode());
        assertEquals("Please select a size", add.getMessage());
        assertEquals(0, session.getDineInCartId());
    }

    @Test
    public void deletedItemLeavesTheCart() {
        login();
        add("1", "302", "3021", "6.00", null);
        // The row's details id is the key the delete request uses.
        String itemId = cart().getItems().get(0).getDetailsId();
        DeleteCartItemRequest delete = new DeleteCartItemRequest(app);
        delete.deleteCartItem(itemId);
        assertEquals(1, delete.getStatusCode());
        CartOrderData emptied = cart();
        // An emptied cart lists its items as null rather than an empty list, yet it still returns
        // a promotions row with zero items.
        assertNull(emptied.getItems());
        assertEquals("0", emptied.getPromotions().get(0).getTotalItems());
        // Deleting the same id a second time fails with a not-found message.
        delete.deleteCartItem(itemId);
        assertEquals("This cart item was not found", delete.getMessage());
    }

    @Test
    public void bestPromotionIsAppliedToTheCart() {
        login();
        add("2", "302", "3021", "6.00", null);
        // With no app promotion id in the session, the server picks the promotion. Here 12.99 less
        // a 1.80 deduction gives 11.19.
        new PromotionApplier(app).applyPromotion();
        CartOrderData cart = cart();
        assertEquals("Happy Hour Margaritas", cart.getPromotions().get(0).getTitle());
        assertEquals("1.80", cart.getPromotions().get(0).getTotalDeductionAmount());
        assertEquals("11.19", cart.getPromotions().get(0).getTotalAmount());
        // Setting a promotion id in the session makes the next apply use that promotion, shown by
        // its code.
        session.setAppPromoId("100");
        new PromotionApplier(app).applyPromotion();
        assertEquals("TACO10", cart().getPromotions().get(0).getPromotionCode());
    }

    @Test
    public void placedOrderIsListedWithItsTotals() {
        login();
        add("2", "302", "3021", "6.00", null);
        // This taco has option 1 of the salsa group selected, which lists as Chipotle in the order
        // below.
        add("1", "300", "3001", "4.50", tacoModifiers(1));
        MyOrdersRequest order = new MyOrdersRequest(app);
        // Placing the order stores a non-zero order id in the session.
        order.fetchOrders();
        assertEquals(1, order.getSuccess());
        assertNotEquals(0, session.getOrderId());

        OrderListingLoader listing = new OrderListingLoader(app);
        listing.fetch();
        assertEquals(1, listing.getSuccess());
        assertEquals(2, listing.getOrderData().getItems().size());
        assertEquals("Baja Fish Taco", listing.getOrderData().getItems().get(1).getName());
        assertEquals("Chipotle", listing.getOrderData().getItems().get(1).getModifiers().get(0).getOptionText());
        // The item count is 3: two churros plus one taco. The total tax, 1.36, is taken from the
        // whole order.
        assertEquals("3", listing.getOrderData().getPromotions().get(0).getTotalItems());
        assertEquals("1.36", listing.getOrderData().getPromotions().get(0).getTotalTax());
        assertEquals(3, session.getOrderItemCount());

        // Placing again fails with an empty-cart message, which shows the first placement emptied
        // the cart.
        order.fetchOrders();
        assertEquals(0, order.getSuccess());
        assertEquals("Your cart is empty", order.getMessage());
    }

    @Test
    public void nextCartGoesIntoTheOpenOrder() {
        login();
        add("1", "302", "3021", "6.00", null);
        new MyOrdersRequest(app).fetchOrders();
        int orderId = session.getOrderId();
        add("1", "301", "3011", "9.00", null);
        // A second placement while the order is open reuses the same order id, and the order then
        // lists both items.
        new MyOrdersRequest(app).fetchOrders();
        assertEquals(orderId, session.getOrderId());
        OrderListingLoader listing = new OrderListingLoader(app);
        listing.fetch();
        assertEquals(2, listing.getOrderData().getItems().size());
    }

    @Test
    public void orderStatusFollowsConfirmationAndCompletion() {
        login();
        add("1", "302", "3021", "6.00", null);
        new MyOrdersRequest(app).fetchOrders();

        CheckOrderStatusRequest status = new CheckOrderStatusRequest(app);
        // For a freshly placed order the status check succeeds, and isStatusMissing stays false.
        status.checkOrderStatus();
        assertEquals(1, status.getStatusCode());
        assertFalse(status.isStatusMissing());

        CheckOrderCompletedRequest completed = new CheckOrderCompletedRequest(app);
        completed.checkOrderCompleted();
        assertEquals(1, completed.getStatusCode());

        ConfirmOrderRequest confirm = new ConfirmOrderRequest(app);
        confirm.confirmOrder();
        assertEquals(1, confirm.getStatusCode());
        // The second confirm of the same order fails: isPending becomes true, the status code is
        // 0, and the server's already-confirmed message is kept.
        confirm.confirmOrder();
        assertTrue(confirm.isPending());
        assertEquals(0, confirm.getStatusCode());
        assertEquals("Your order is already confirmed", confirm.getMessage());
    }

    @Test
    public void pendingOrderAndCompletedOrderClearTheApplicationsOrder() {
        login();
        add("1", "302", "3021", "6.00", null);
        new MyOrdersRequest(app).fetchOrders();
        new ConfirmOrderRequest(app).confirmOrder();
        // The app's own order id, cart and cart id are filled in so the next check can be seen
        // clearing them.
        app.setOrderId(String.valueOf(session.getOrderId()));
        app.setCart(new ArrayList<CartItem>());
        app.getCart().add(new CartItem());
        app.setCartId("5");

        CheckOrderCompletedRequest pending = new CheckOrderCompletedRequest(app);
        // On a confirmed but unfinished order the check reports pending, not completed. It empties
        // app's order id, cart and cart id.
        pending.checkOrderCompleted();
        assertTrue(pending.isPending());
        assertFalse(pending.isCompleted());
        assertEquals("", app.getOrderId());
        assertEquals(0, app.getCart().size());
        assertEquals("", app.getCartId());

        // An order id the server does not know is reported as completed, with a message.
        session.setOrderId(424242);
        CheckOrderCompletedRequest gone = new CheckOrderCompletedRequest(app);
        gone.checkOrderCompleted();
        assertTrue(gone.isCompleted());
        assertEquals("Your order is completed", gone.getMessage());
    }

    @Test
    public void unknownOrderFailsWithTheServersMessage() {
        login();
        session.setOrderId(424242);
        CheckOrderStatusRequest status = new CheckOrderStatusRequest(app);
        status.checkOrderStatus();
        assertEquals(0, status.getStatusCode());
        // A status code of 0 with isStatusMissing false shows that a failed lookup is kept apart
        // from a missing status.
        assertFalse(status.isStatusMissing());
        ConfirmOrderRequest confirm = new ConfirmOrderRequest(app);
        confirm.confirmOrder();
        assertEquals(0, confirm.getStatusCode());
        assertEquals("This order was not found", confirm.getMessage());
    }

    @Test
    public void callServerNeedsATable() {
        login();
        CallServer call = new CallServer(app);
        call.callServer();
        assertEquals(1, call.getStatusCode());
        assertEquals("Your server is on the way to Table 7", call.getMessage());
        // The table name, ampersand included, is echoed verbatim in the server's reply.
        session.setTableName("Patio & Bar");
        call.callServer();
        assertEquals("Your server is on the way to Patio & Bar", call.getMessage());
        // An empty table name together with table id "0" counts as no table, so the call is
        // refused.
        session.setTableName("");
        session.setTableId("0");
        call.callServer();
        assertEquals(0, call.getStatusCode());
        assertEquals("Please scan the code on your table first", call.getMessage());
    }

    @Test
    public void restaurantFeesFillTheFeeConfig() {
        login();
        RestaurantFees fees = new RestaurantFees(app);
        fees.fetchFees();
        assertEquals(1, fees.getStatusCode());
        // The fee values are floats, so they are compared within a tolerance of 1e-6.
        assertEquals(0.025f, app.getFeeConfig().getAppFeePercentage(), 1e-6);
        assertEquals(0.30f, app.getFeeConfig().getAppFeeCent(), 1e-6);
        assertEquals(0.15f, app.getFeeConfig().getHotelRestaurantFeeCent(), 1e-6);
        // An unknown restaurant id fails with the server's message.
        session.setRestaurantId("77");
        fees.fetchFees();
        assertEquals("Restaurant not found", fees.getMessage());
    }
}
