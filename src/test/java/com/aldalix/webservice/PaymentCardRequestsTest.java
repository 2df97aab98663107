/*
 * Runs the card and payment requests against the test server. saveCard posts a card with a fixed
 * expiry of 12/2029 and fixed remaining fields. Its create flag chooses between making a new
 * customer and adding the card to the customer already in the session. The customer id and card id
 * that saving leaves in the session are read by the later list, detail, update, delete and payment
 * requests. The payment tests place an order through the inherited placeOrder() and switch the
 * server between declining and approving payments with approvePayments.
 */
package com.aldalix.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.aldalix.ServerTest;

import org.junit.Test;

public class PaymentCardRequestsTest extends ServerTest {

    private StripeCardSaver saveCard(String number, boolean create) {
        StripeCardSaver saver = new StripeCardSaver(app);
        // With create set to true a new customer is made. With false the card is added to the
        // session's existing customer, as savedCardJoinsTheCustomer shows.
        saver.createCard(number, "12", "2029", "1", "123", "78701", create);
        return saver;
    }


    @Test
    public void createdCustomerKeepsTheCardsLastFourDigits() {
        login();
        // The email is placed in the session before the customer is created.
        session.setEmail("ana+cards@example.com");
        StripeCardSaver saver = saveCard("4242424242424242", true);
        assertEquals(saver.getMessage(), 1, saver.getStatusCode());
        // The new customer id starts with "cus_", and the id of the saved card becomes the
        // session's card id.
        assertTrue(session.getCustomerId().startsWith("cus_"));
        assertEquals(saver.getCardId(), session.getCardId());

        CardList cards = new CardList(app);
        cards.fetchCards();
        assertEquals(1, cards.getCards().size());
        assertEquals("4242", cards.getCards().get(0).getLast4());
        assertEquals("Visa", cards.getCards().get(0).getBrand());
        assertEquals("12", cards.getCards().get(0).getExpMonth());
    }

    @Test
    public void wrongCardNumberIsRefused() {
        login();
        // A number that differs only in its last digit is refused, and no customer id is stored.
        StripeCardSaver saver = saveCard("4242424242424241", true);
        assertEquals(0, saver.getStatusCode());
        assertEquals("Your card number is incorrect", saver.getMessage());
        assertEquals("", session.getCustomerId());
    }

    @Test
    public void savedCardJoinsTheCustomer() {
        login();
        saveCard("4242424242424242", true);
        String customerId = session.getCustomerId();
        // The second card keeps the same customer, and the list then holds both cards in the order
        // they were added.
        StripeCardSaver saver = saveCard("5555555555554444", false);
        assertEquals(1, saver.getStatusCode());
        assertEquals(customerId, session.getCustomerId());
        CardList cards = new CardList(app);
        cards.fetchCards();
        assertEquals(2, cards.getCards().size());
        assertEquals("MasterCard", cards.getCards().get(1).getBrand());
    }

    @Test
    public void defaultCardOrAskToAddOne() {
        CardListRequest list = new CardListRequest(app);
        // Before login the listing fails for an unknown user. After login with no cards, hasCard
        // is false and the message asks the user to add a card.
        list.loadCards();
        assertEquals(0, list.getStatusCode());
        assertEquals("Unknown user", list.getMessage());
        login();
        list.loadCards();
        assertFalse(list.hasCard());
        assertEquals("Please add Card from Payment", list.getMessage());
        saveCard("4242424242424242", true);
        list.loadCards();
        assertTrue(list.hasCard());
        assertEquals(1, list.getStatusCode());
        // The default card is the one just saved, and its expiry year is the 2029 that saveCard
        // always sends.
        assertEquals(session.getCardId(), list.getDefaultCard());
        assertEquals("2029", list.getExpYear());
    }

    @Test
    public void cardDetailIsStoredInTheSession() {
        login();
        saveCard("4242424242424242", true);
        CardDetailRequest detail = new CardDetailRequest(app);
        detail.fetchCardDetail(session.getCardId());
        assertEquals(1, detail.getStatusCode());
        assertEquals("Visa", session.getCardBrand());
        // The stored number is masked except for its last four digits.
        assertEquals("XXXX XXXX XXXX 4242", session.getCardNumber());
        detail.fetchCardDetail("card_0");
        assertEquals("This card was not found", detail.getMessage());
    }

    @Test
    public void updatedCardShowsItsNewExpiry() {
        login();
        saveCard("4242424242424242", true);
        UpdateCardRequest update = new UpdateCardRequest(app);
        // The month keeps its leading zero in the list. An empty error message marks success.
        update.updateCard("03", "2031", "2", session.getCardId(), "10001", true);
        assertEquals(1, update.getStatusCode());
        assertEquals("", update.getErrorMessage());
        CardList cards = new CardList(app);
        cards.fetchCards();
        assertEquals("03", cards.getCards().get(0).getExpMonth());
        assertEquals("10001", cards.getCards().get(0).getZipCode());
        // Month 13 fails with the server's expiry message.
        update.updateCard("13", "2031", "", session.getCardId(), "", false);
        assertEquals("Your card's expiry date is invalid", update.getMessage());
    }

    @Test
    public void deletedCardLeavesTheList() {
        login();
        saveCard("4242424242424242", true);
        DeleteCardRequest delete = new DeleteCardRequest(app);
        delete.deleteCard(session.getCardId());
        assertEquals(1, delete.getStatusCode());
        CardList cards = new CardList(app);
        cards.fetchCards();
        assertEquals(0, cards.getCards().size());
        // Deleting the same card a second time fails.
        delete.deleteCard(session.getCardId());
        assertEquals(0, delete.getStatusCode());
    }

    @Test
    public void feesAndStripeDetailsComeTogether() {
        login();
        saveCard("4242424242424242", true);
        FeesAndStripe details = new FeesAndStripe(app);
        details.fetchFeesAndStripe();
        assertEquals(1, details.getStatusCode());
        // A single request fills the fee config and also returns the card list, the has-card flag
        // and the default card.
        assertEquals(0.015f, app.getFeeConfig().getRestaurantFeePercentage(), 1e-6);
        assertEquals(1, details.getCards().size());
        assertTrue(details.isHasCard());
        assertEquals(session.getCardId(), details.getDefaultCard());
    }

    @Test
    public void paymentIsDeclinedUnlessApproved() {
        login();
        saveCard("4242424242424242", true);
        placeOrder();
        PaymentApi payment = new PaymentApi(app);
        // The fifth amount, 15.59, equals the sum of the first three: 12.99 + 2 + 0.6.
        payment.submitPayment(12.99f, 2f, 0.6f, 0.99f, 15.59f, "Visa", "4242");
        // Without approvePayments the server declines the payment. The order status check still
        // succeeds afterwards, so the order stays open.
        assertEquals(0, payment.getStatus());
        assertEquals("Your card was declined", payment.getErrorMessage());
        CheckOrderStatusRequest status = new CheckOrderStatusRequest(app);
        status.checkOrderStatus();
        assertEquals(1, status.getStatusCode());
    }

    @Test
    public void approvedPaymentCompletesTheOrder() {
        login();
        saveCard("4242424242424242", true);
        placeOrder();
        server.approvePayments(true);
        PaymentApi payment = new PaymentApi(app);
        payment.submitPayment(12.99f, 2f, 0.6f, 0.99f, 15.59f, "Visa", "4242");
        assertEquals(1, payment.getStatus());

        CheckOrderStatusRequest status = new CheckOrderStatusRequest(app);
        status.checkOrderStatus();
        // After an approved payment the status check fails, and the order listing still reports
        // the tax that was sent, 0.99.
        assertEquals(0, status.getStatusCode());
        OrderListingLoader listing = new OrderListingLoader(app);
        listing.fetch();
        assertEquals("0.99", listing.getOrderData().getPromotions().get(0).getTotalTax());

        AddToCart add = new AddToCart(app);
        add.addToCart("1", "302", "dine-in", "3021", "", "6.00", null, "");
        // Adding to the cart after the order is paid returns 101, a code separate from 0 and 1,
        // together with the completed message.
        assertEquals(101, add.getStatusCode());
        assertEquals("Your order is completed", add.getMessage());

        payment = new PaymentApi(app);
        payment.submitPayment(12.99f, 2f, 0.6f, 0.99f, 15.59f, "Visa", "4242");
        // Paying a second time for the same order fails.
        assertEquals(0, payment.getStatus());
    }

    @Test
    public void takeoutPaymentSendsTheTakeoutTable() {
        login();
        saveCard("4242424242424242", true);
        app.setRestaurantType("takeout");
        // For takeout the session's takeout table id is sent with the payment, and the server
        // records 12 as the paid table for this order.
        session.setTakeoutTableId("12");
        placeOrder();
        server.approvePayments(true);
        PaymentApi payment = new PaymentApi(app);
        payment.submitPayment(6.49f, 0f, 0f, 0.49f, 6.49f, "Visa", "4242");
        assertEquals(1, payment.getStatus());
        assertEquals("12", server.paidTable(String.valueOf(session.getOrderId())));
    }
}
