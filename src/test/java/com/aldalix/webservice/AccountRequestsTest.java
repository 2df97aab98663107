/*
 * Runs the account request classes against the test server that ServerTest provides. Each test
 * builds a request around the shared app, calls its single action method, and then reads back the
 * result code, the message, and whatever the request wrote into session or into app's user
 * profile. Several tests chain requests so that one request's effect is seen through another: a
 * mobile change is read back through the home screen load, and inbox marking is read back by
 * fetching again. Most tests call login() first because the later requests act on the user that
 * login leaves in session.
 */
package com.aldalix.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.aldalix.Model.CountryModel;
import com.aldalix.Model.InboxItem;
import com.aldalix.ServerTest;

import org.junit.Test;

import java.util.ArrayList;

public class AccountRequestsTest extends ServerTest {

    @Test
    public void loginFillsTheSessionAndTheUser() {
        // The device token goes into the session before the login request runs.
        session.setDeviceToken("device-1");
        LoginRequest login = new LoginRequest(app);
        login.login("ana@example.com", "tacos123");
        assertEquals(1, login.getSuccess());
        assertEquals("Ana Reyes", login.getUser().getUserName());
        assertEquals("1", session.getUserId());
        assertEquals("10", session.getRestaurantId());
        assertEquals("Casa Verde", session.getRestaurantName());
        assertEquals("Table 7", session.getTableName());
        assertEquals("7", session.getTableId());
        // Only the token's length is checked, not a fixed value.
        assertEquals(36, session.getAccessToken().length());
        // A fresh login leaves the order id at 0.
        assertEquals(0, session.getOrderId());
        // This is a reference comparison: login hands app the very user object it keeps, not an
        // equal copy.
        assertTrue(app.getUserProfile() == login.getUser());
        // Reusing the same request object must overwrite the session user id from the first login.
        // The plus sign in this address has to reach the server intact for the login to succeed.
        login.login("ben+noodles@example.com", "noodles42");
        // The server's message is passed as the assertion text so that a failure shows why the
        // login was refused.
        assertEquals(login.getMessage(), 1, login.getSuccess());
        assertEquals("2", session.getUserId());
    }

    @Test
    public void loginWithAWrongPasswordFailsWithTheServersMessage() {
        LoginRequest login = new LoginRequest(app);
        login.login("ana@example.com", "wrong");
        assertEquals(0, login.getSuccess());
        assertEquals("Invalid email or password", login.getMessage());
        assertNull(login.getUser());
        // A refused login leaves the session user id as an empty string, not null.
        assertEquals("", session.getUserId());
    }

    @Test
    public void passwordResetIsSentOnlyForAKnownEmail() {
        ForgetPasswordRequest reset = new ForgetPasswordRequest(app);
        reset.sendPasswordReset("ana@example.com");
        // Success is reported as status code 1 and failure as 0, the same convention the other
        // requests use through getSuccess or getStatusCode.
        assertEquals(1, reset.getStatusCode());
        assertEquals("A password reset link has been sent to ana@example.com", reset.getMessage());
        reset.sendPasswordReset("nobody@example.com");
        assertEquals(0, reset.getStatusCode());
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneDoesNot() {
        login();
        ChangePasswordRequest change = new ChangePasswordRequest(app);
        // The new password holds a space and an ampersand. The next successful login shows they
        // reached the server unaltered.
        change.changePassword("tacos123", "salsa & lime");
        assertEquals(change.getMessage(), 1, change.getStatusCode());
        LoginRequest login = new LoginRequest(app);
        login.login("ana@example.com", "tacos123");
        assertEquals(0, login.getSuccess());
        login.login("ana@example.com", "salsa & lime");
        assertEquals(1, login.getSuccess());
        // The same request object is reused. A failure replaces both the status code and the
        // message from the earlier success.
        change.changePassword("wrong", "another1");
        assertEquals(0, change.getStatusCode());
        assertEquals("Your old password is incorrect", change.getMessage());
    }

    @Test
    public void mobileNumberChangeShowsOnTheHomeScreen() {
        login();
        ChangeMobileRequest change = new ChangeMobileRequest(app);
        change.changeMobileNumber("1", "5125550199");
        assertEquals(1, change.getSuccess());
        // Text that is not a number is refused, while the international form with a leading plus
        // sign below is accepted.
        change.changeMobileNumber("1", "call me");
        assertEquals(0, change.getSuccess());
        assertEquals("Please enter a valid mobile number", change.getMessage());
        change.changeMobileNumber("1", "+525512345678");
        assertEquals(1, change.getSuccess());
        // Reading the number back through a home screen load shows the change was stored on the
        // server and not only in the local profile.
        new HomeScreenRequest(app).loadHomeScreen("1");
        assertEquals("+525512345678", app.getUserProfile().getPhoneNumber());
    }

    @Test
    public void homeScreenFillsTheApplicationsUser() {
        login();
        HomeScreenRequest home = new HomeScreenRequest(app);
        home.loadHomeScreen("1");
        assertEquals(1, home.getSuccess());
        assertEquals("2", app.getUserProfile().getUnreadPromotions());
        assertEquals("1", app.getUserProfile().getUserInbox());
        assertEquals("1", app.getUserProfile().getRewards());
        assertEquals("1", app.getUserProfile().getGifts());
        assertEquals("1", app.getUserProfile().getFavoriteRestaurants());
        assertEquals("Active", app.getUserProfile().getUserStatus());
        // The server returns the image as a full URL under the test server's base url.
        assertEquals(server.url() + "/images/user1.png", app.getUserProfile().getImage());
    }

    @Test
    public void inboxIsMarkedReadAndPromotionsToo() {
        login();
        InboxRequest inbox = new InboxRequest(app);
        inbox.fetchInbox("1");
        ArrayList<InboxItem> items = inbox.getInboxItems();
        assertEquals(2, items.size());
        assertEquals("Welcome to Casa Verde", items.get(0).getTitle());
        assertEquals("Casa Verde", items.get(0).getRestaurantName());
        assertEquals("0", items.get(0).getIsRead());

        InboxStatusRequest status = new InboxStatusRequest(app);
        // markRead(true) changes one row and marks the first inbox item read. markRead(false)
        // changes two rows and takes unread promotions from 2 to 0. So the flag chooses between
        // the inbox and the promotions.
        status.markRead(true);
        assertEquals("1", app.getUserProfile().getAffectedRows());
        inbox.fetchInbox("1");
        assertEquals("1", inbox.getInboxItems().get(0).getIsRead());
        status.markRead(false);
        assertEquals(1, status.getSuccess());
        assertEquals("2", app.getUserProfile().getAffectedRows());
        new HomeScreenRequest(app).loadHomeScreen("1");
        assertEquals("0", app.getUserProfile().getUnreadPromotions());
    }

    @Test
    public void inboxOfAnUnknownUserFails() {
        InboxRequest inbox = new InboxRequest(app);
        // For user 99 the request fails, and the item list stays null rather than becoming an
        // empty list.
        inbox.fetchInbox("99");
        assertEquals(0, inbox.getSuccess());
        assertEquals("Unknown user", inbox.getMessage());
        assertNull(inbox.getInboxItems());
    }

    @Test
    public void countriesAreListed() {
        CountryListRequest countries = new CountryListRequest(app);
        countries.loadCountries();
        ArrayList<CountryModel> list = countries.getCountries();
        assertEquals(3, list.size());
        // Index 1 is the second of the three countries the server lists.
        assertEquals("Mexico", list.get(1).getCountry());
        assertEquals("+52", list.get(1).getPhoneCode());
        assertEquals(server.url() + "/images/mx.png", list.get(1).getCountryImage());
    }

    @Test
    public void noServerLeavesTheRequestUnanswered() {
        // With the server stopped there is no response. The request reports status 0 and an empty
        // message, and it still leaves a non-null country list instead of throwing.
        server.stop();
        CountryListRequest countries = new CountryListRequest(app);
        countries.loadCountries();
        assertEquals(0, countries.getStatusCode());
        assertEquals("", countries.getMessage());
        assertFalse(countries.getCountries() == null);
    }
}
