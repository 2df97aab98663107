/*
 * Tests for the restaurant request classes, run against the server that ServerTest provides. Each
 * test builds a request around the shared app, calls its load or send method, then reads the
 * parsed status, message and models through getters. Most tests call login() first: a favourites
 * feed asked for before login comes back with status 0 and a message instead of rows. Some tests
 * reuse one request object for several calls, and the later assertions show that each call
 * replaces the status, message and lists left by the call before.
 */
package com.aldalix.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.aldalix.Model.FeedModel;
import com.aldalix.Model.OpeningHours;
import com.aldalix.ServerTest;

import org.junit.Test;

import java.util.ArrayList;

public class RestaurantRequestsTest extends ServerTest {

    @Test
    public void feedListsRestaurantsWithTheirDealsAndDistance() {
        FeedListingRequest feed = new FeedListingRequest(app);
        feed.loadFeed("30.2672", "-97.7431", false);
        assertEquals(1, feed.getStatusCode());
        FeedModel first = feed.getFeeds().get(0);
        assertEquals("Casa Verde", first.getRestaurantName());
        assertEquals("10", first.getRestaurantMasterId());
        assertEquals("Mexican, Casual, Bar", first.getAllType());
        assertEquals(3, first.getDealCount());
        assertEquals("100", first.getDeals().get(0).getPromotionId());
        assertEquals("Taco Tuesday", first.getDeals().get(0).getTitle());
        // Distance stays a string and is compared as text, so "0.25" has to match exactly, not
        // merely as a number.
        assertEquals("0.25", first.getDistance());
        // The expected URL is built from server.url() at run time, so this check holds whatever
        // address the test server gets.
        assertEquals(server.url() + "/images/deal100.png", first.getDeals().get(0).getImage());
    }

    @Test
    public void favouritesOnlySendsTheUserId() {
        FeedListingRequest feed = new FeedListingRequest(app);
        // With favourites asked for and no login yet, the answer is a failure (status 0 with a
        // log-in message), not an empty list.
        feed.loadFeed("30.2672", "-97.7431", true);
        assertEquals(0, feed.getStatusCode());
        assertEquals("Please log in to see your favourites", feed.getMessage());
        login();
        // The same request object is used again after login(), and this call overwrites the failed
        // status and message from the first call.
        feed.loadFeed("30.2672", "-97.7431", true);
        assertEquals(1, feed.getStatusCode());
        assertEquals(1, feed.getFeeds().size());
        assertEquals("Noodle Yard", feed.getFeeds().get(0).getRestaurantName());
        // A favourite carries its own favourite id, "40" here, which is separate from the
        // restaurant id.
        assertEquals("40", feed.getFeeds().get(0).getFavoriteId());
    }

    @Test
    public void favouriteToggleChangesTheFavourites() {
        login();
        FavouriteRestaurantLoader favourite = new FavouriteRestaurantLoader(app);
        // true adds the restaurant. Adding the same one a second time is refused with status 0 and
        // a message, so the favourite is not stored twice.
        favourite.toggleFavourite(true);
        assertEquals(1, favourite.getSuccess());
        favourite.toggleFavourite(true);
        assertEquals(0, favourite.getSuccess());
        assertEquals("This restaurant is already a favourite", favourite.getMessage());
        FeedListingRequest feed = new FeedListingRequest(app);
        feed.loadFeed("0", "0", true);
        assertEquals(2, feed.getFeeds().size());
        // false removes the favourite again, which brings the count checked below back from 2 to
        // 1.
        favourite.toggleFavourite(false);
        assertEquals(1, favourite.getSuccess());
        feed.loadFeed("0", "0", true);
        assertEquals(1, feed.getFeeds().size());
    }

    @Test
    public void unfavouriteSendsNothingWithoutConfirm() {
        login();
        UnfavouriteRestaurantApi unfavourite = new UnfavouriteRestaurantApi(app);
        unfavourite.unfavouriteRestaurant("11", false);
        assertEquals(0, unfavourite.getStatus());
        assertEquals("", unfavourite.getMessage());
        unfavourite.unfavouriteRestaurant("11", true);
        assertEquals(1, unfavourite.getStatus());
        // The first confirmed call removed restaurant "11", so a second confirmed call fails
        // because it is no longer a favourite.
        unfavourite.unfavouriteRestaurant("11", true);
        assertEquals(0, unfavourite.getStatus());
        assertEquals("This restaurant is not a favourite", unfavourite.getMessage());
    }

    @Test
    public void profileHasDetailsImagesAmenitiesAndHours() {
        login();
        RestaurantProfileLoader profile = new RestaurantProfileLoader(app);
        profile.fetch();
        assertEquals(1, profile.getSuccess());
        assertEquals("Casa Verde", profile.getRestaurant().getName());
        assertTrue(profile.getRestaurant().isTakeoutOn());
        assertEquals("0", profile.getRestaurant().getFavourite());
        // Category ids are compared as one exact string with their order kept, so "3,1,2" must not
        // come back sorted.
        assertEquals("3,1,2", profile.getRestaurant().getCategoryIds());
        assertEquals(2, profile.getImages().size());
        assertEquals("Wi-Fi", profile.getAmenities().get(0).getName());
        // There are 8 working-hours rows for a 7-day week, so at least one day has more than one
        // row. Row 5 is the one that starts at 17:00.
        assertEquals(8, profile.getWorkingHours().size());
        assertEquals("17:00", profile.getWorkingHours().get(5).getStartTime());
        assertEquals("bar", profile.getBarHours().get(4).getHoursType());
        assertEquals(7, profile.getTakeoutHours().size());
    }

    @Test
    public void closedDaysAreAddedAsClosed() {
        login();
        RestaurantProfileLoader profile = new RestaurantProfileLoader(app);
        profile.fetch();
        ArrayList<OpeningHours> working = profile.getWorkingHours();
        // The last working-hours row is Sunday. A closed day therefore still gets a row, with
        // "Closed" in place of a start time, instead of being left out.
        OpeningHours sunday = working.get(working.size() - 1);
        assertEquals("Sunday", sunday.getDay());
        assertEquals("Closed", sunday.getStartTime());
        // Bar hours start at Monday. Their first row is a closed day, so a closed row can sit at
        // the front of a list as well as at the end.
        assertEquals("Monday", profile.getBarHours().get(0).getDay());
        assertEquals("Closed", profile.getBarHours().get(0).getStartTime());
        assertEquals("Closed", profile.getTakeoutHours().get(5).getStartTime());
    }

    @Test
    public void profileOfAnUnknownRestaurantFails() {
        // This test does not log in; it only sets a restaurant id that the server does not know.
        // Success is 0 and the result fields stay null, not empty.
        session.setRestaurantId("77");
        RestaurantProfileLoader profile = new RestaurantProfileLoader(app);
        profile.fetch();
        assertEquals(0, profile.getSuccess());
        assertEquals("Restaurant not found", profile.getMessage());
        assertNull(profile.getRestaurant());
        assertNull(profile.getWorkingHours());
    }

    @Test
    public void feedbackNeedsEveryRating() {
        login();
        AddRestaurantFeedbackRequest feedback = new AddRestaurantFeedbackRequest(app);
        // An empty ambience rating is refused with a message that names the 1 to 5 range. The
        // comment holds & and double quotes in both calls, and the second call shows that those
        // characters do not block an otherwise complete submission.
        feedback.submitFeedback("5", "4", "", "Great tacos & \"salsa\"");
        assertEquals("Please rate food, service and ambience from 1 to 5", feedback.getMessage());
        feedback.submitFeedback("5", "4", "3", "Great tacos & \"salsa\"");
        assertEquals("Thank you for your feedback", feedback.getMessage());
    }

    @Test
    public void menuItemsComeInTheirCategories() {
        login();
        MenuItemsApi menu = new MenuItemsApi(app);
        // Besides the categories, this fetch turns on both the request's remove-menu-header flag
        // and the app's hasMenuItems flag. The items come back split into food, drink and dessert
        // category lists.
        menu.fetchMenuItems("1");
        assertEquals(1, menu.getStatus());
        assertTrue(menu.isRemoveMenuHeader());
        assertTrue(app.hasMenuItems());
        assertEquals("Tacos", menu.getFoodCategories().get(0).getCategoryName());
        assertEquals(1, menu.getFoodCategories().get(0).getItems().size());
        assertEquals("Baja Fish Taco", menu.getFoodCategories().get(0).getItems().get(0).getMenuName());
        // Prices stay strings with two decimals, so "4.50" is compared as text.
        assertEquals("4.50", menu.getFoodCategories().get(0).getItems().get(0).getMenuPrice());
        assertEquals("House Margarita", menu.getDrinkCategories().get(0).getItems().get(0).getMenuName());
        assertEquals("Churros", menu.getDessertCategories().get(0).getItems().get(0).getMenuName());
    }

    @Test
    public void takeoutMenuLeavesOutDineInOnlyItems() {
        login();
        // With the app switched to takeout, the first food category comes back with 2 items and
        // the first drink category with none.
        app.setRestaurantType("takeout");
        MenuItemsApi menu = new MenuItemsApi(app);
        menu.fetchMenuItems("0");
        assertEquals(2, menu.getFoodCategories().get(0).getItems().size());
        assertEquals(0, menu.getDrinkCategories().get(0).getItems().size());
        app.setIsAll(1);
        // After setIsAll(1) a fresh MenuItemsApi is built, and with it the drinks come back as
        // exactly one category.
        menu = new MenuItemsApi(app);
        menu.fetchMenuItems("1");
        assertEquals(1, menu.getDrinkCategories().size());
    }

    @Test
    public void menuDetailHasSizesAndModifierGroups() {
        login();
        MenuMasterDetailApi detail = new MenuMasterDetailApi(app);
        detail.fetchMenuDetail("300");
        assertEquals(1, detail.getStatus());
        assertEquals("Baja Fish Taco", detail.getMenuDetail().getMenuItems().get(0).getName());
        assertEquals("2", detail.getMenuDetail().getMenuItems().get(0).getSpiceLevel());
        // Sizes are listed under prices, and index 1 is the second size, with id "3002".
        assertEquals("3002", detail.getMenuDetail().getPrices().get(1).getMenuItemSizeId());
        assertEquals("Forced", detail.getMenuDetail().getModifierGroups().get(0).getOptionalChoice());
        assertEquals("3", detail.getMenuDetail().getModifierGroups().get(0).getTotalOption());
        assertEquals("Chipotle", detail.getMenuDetail().getModifierGroups().get(0).getOptions().get(1).getOptionText());
        // The same detail object is reused with an unknown id. Status drops to 0 and the not-found
        // message replaces the earlier result.
        detail.fetchMenuDetail("999");
        assertEquals(0, detail.getStatus());
        assertEquals("This menu item was not found", detail.getMessage());
    }

    @Test
    public void recommendationIsAddedOnceAndRemoved() {
        login();
        RecommendMenu recommend = new RecommendMenu(app);
        // false adds a recommendation, and repeating it is refused with status 0. true removes it,
        // and a second removal fails with a message, so status cannot be 1.
        recommend.sendRecommend("300", false);
        assertEquals(1, recommend.getStatusCode());
        recommend.sendRecommend("300", false);
        assertEquals(0, recommend.getStatusCode());
        recommend.sendRecommend("300", true);
        assertEquals(1, recommend.getStatusCode());
        recommend.sendRecommend("300", true);
        assertEquals("You do not recommend this item", recommend.getMessage());
        assertFalse(recommend.getStatusCode() == 1);
    }
}
