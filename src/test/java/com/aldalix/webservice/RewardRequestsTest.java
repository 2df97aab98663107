/*
 * Tests for the reward request classes against ServerTest's server. PromotionsRequest reads either
 * the reward store or the redeemed list, and RewardRedeemerApi saves the reward picked out by the
 * user and restaurant promotion ids in the session. SavedRewardsApi and ReceivedRewardsRequest
 * list those rewards back. The session ids must be set before redeemReward() is called, because
 * that call reads them from the session.
 */
package com.aldalix.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.aldalix.Model.Promotion;
import com.aldalix.ServerTest;

import org.junit.Test;

import java.util.ArrayList;

public class RewardRequestsTest extends ServerTest {

    @Test
    public void rewardStoreReadsTheObjectShapeOfData() {
        login();
        PromotionsRequest store = new PromotionsRequest(app);
        // false fetches the store. After it, the session's redeemed ids are still empty.
        store.fetchPromotions(false);
        assertEquals(1, store.getSuccess());
        ArrayList<Promotion> promotions = store.getPromotions();
        assertEquals(3, promotions.size());
        assertEquals("Taco Tuesday", promotions.get(0).getTitle());
        assertEquals("Happy Hour Margaritas", promotions.get(1).getTitle());
        assertEquals("", session.getRedeemedPromotionIds());
    }

    @Test
    public void redeemListReadsTheArrayShapeAndStoresTheIds() {
        login();
        RewardRedeemerApi redeemer = new RewardRedeemerApi(app);
        session.setUserPromotionId("500");
        session.setRestaurantPromotionId("101");
        // Redeeming the pair 500/101 makes that reward show up when the list is fetched with true,
        // and that fetch writes "101" into the session.
        redeemer.redeemReward();
        assertEquals(1, redeemer.getStatus());
        PromotionsRequest redeem = new PromotionsRequest(app);
        redeem.fetchPromotions(true);
        assertEquals(1, redeem.getPromotions().size());
        assertEquals("101", session.getRedeemedPromotionIds());
        app.setRestaurantType("takeout");
        // Once the app is set to takeout, the same request returns no rewards and the stored ids
        // go back to empty, so each fetch overwrites the session value instead of adding to it.
        redeem.fetchPromotions(true);
        assertEquals(0, redeem.getPromotions().size());
        assertEquals("", session.getRedeemedPromotionIds());
    }

    @Test
    public void savedRewardThenShowsInTheSavedRewards() {
        login();
        SavedRewardsApi saved = new SavedRewardsApi(app);
        saved.loadSavedRewards("30.2672", "-97.7431");
        assertEquals(1, saved.getRewards().size());
        assertEquals("Noodle Night", saved.getRewards().get(0).getTitle());
        assertEquals("11", saved.getRewards().get(0).getRestaurantId());
        assertEquals("78701", saved.getRewards().get(0).getZipCode());

        session.setUserPromotionId("501");
        session.setRestaurantPromotionId("102");
        RewardRedeemerApi redeemer = new RewardRedeemerApi(app);
        redeemer.redeemReward();
        assertEquals("The reward is saved", redeemer.getMessage());
        // Repeating the redeem of the same pair is refused with status 0. The saved list therefore
        // grows by only one, to 2, with the new reward listed first.
        redeemer.redeemReward();
        assertEquals(0, redeemer.getStatus());
        assertEquals("This reward is already saved", redeemer.getMessage());
        saved.loadSavedRewards("30.2672", "-97.7431");
        assertEquals(2, saved.getRewards().size());
        assertEquals("Free Churros", saved.getRewards().get(0).getTitle());
    }

    @Test
    public void receivedRewardsListEveryRewardOfTheUser() {
        login();
        ReceivedRewardsRequest received = new ReceivedRewardsRequest(app);
        received.fetchRewards("30.2672", "-97.7431");
        assertEquals(3, received.getRewards().size());
        Promotion first = received.getRewards().get(0);
        assertEquals("Happy Hour Margaritas", first.getTitle());
        assertEquals("Received", first.getStatus());
        assertEquals("Casa Verde", first.getRestaurantName());
        assertEquals("0.25", first.getDistance());
    }

    @Test
    public void rewardsOfAnUnknownUserFail() {
        // This test does not log in. An unknown user id gives success 0 and a null reward list,
        // not an empty one.
        session.setUserId("99");
        ReceivedRewardsRequest received = new ReceivedRewardsRequest(app);
        received.fetchRewards("0", "0");
        assertEquals(0, received.getSuccess());
        assertNull(received.getRewards());
        session.setUserPromotionId("500");
        session.setRestaurantPromotionId("110");
        RewardRedeemerApi redeemer = new RewardRedeemerApi(app);
        redeemer.redeemReward();
        assertEquals("This reward was not found", redeemer.getMessage());
    }
}
