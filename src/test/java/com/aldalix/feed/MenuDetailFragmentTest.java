/*
 * Robolectric tests of the menu item screen, opened through HomeActivity against the stub server.
 * They cover what the item shows, how sizes, required modifier groups and the quantity are
 * checked, and what add to cart does to the session cart and the back stack, depending on the
 * first-order count, the order status and payment. Each test logs in, may seed session or app
 * state, then calls open; every other helper reads home, so open must come first. alertMessage
 * reports only a plain alert that is still showing, so a progress dialog never ends a wait.
 */
package com.aldalix.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldalix.Activity.HomeActivity;
import com.aldalix.R;
import com.aldalix.ServerTest;
import com.aldalix.webservice.PaymentApi;
import com.aldalix.webservice.StripeCardSaver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class MenuDetailFragmentTest extends ServerTest {

    /**
     * This field is set by open and is null before it.
     */
    private HomeActivity home;

    /** Opens the menu item screen as the app does, through HomeActivity's "menuID" extra, and waits for the item. */
    private void open(String menuId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("menuID", menuId);
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // The wait also accepts an alert, because a failed load (menu "999") shows an alert
        // instead of the main layout.
        waitUntil(() -> home.findViewById(R.id.fragment_menu_detail_ll_main) != null
                && (view(R.id.fragment_menu_detail_ll_main).getVisibility() == View.VISIBLE || alertMessage() != null));
        // add to cart is ignored within a second of the clock's last tap, which starts at 0
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private View view(int id) {
        return home.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog and becomes the latest dialog while an add runs, so
        // it is excluded. A dismissed alert stays the latest one, hence the isShowing check.
        return alert == null || alert instanceof ProgressDialog || !alert.isShowing() ? null
                : shadowOf(alert).getMessage().toString();
    }

    /** Taps a row of one of the screen's lists: a size of the price list, or an option of a modifier group. */
    private void tapPrice(int position) {
        ListView prices = (ListView) view(R.id.fragment_menu_detail_slv_price);
        // getView with a null convertView builds a fresh row bound to the same adapter. The tests
        // rely on clicking its radio button reaching the fragment's size selection even though the
        // row is not on screen.
        prices.getAdapter().getView(position, null, prices).findViewById(R.id.row_price_rb_size).performClick();
    }

    private void tapOption(int group, int option) {
        ListView modifiers = (ListView) view(R.id.fragment_menu_detail_slv_modifier);
        // group is the adapter position of the modifier group; option is a child index inside that
        // row's option container.
        View row = modifiers.getAdapter().getView(group, null, modifiers);
        ((LinearLayout) row.findViewById(R.id.row_modifier_ll_options)).getChildAt(option).performClick();
    }

    private void addToCart() throws InterruptedException {
        view(R.id.fragment_menu_detail_tv_add_to_cart).performClick();
        // The wait ends on any showing alert (a refusal, the first-order dialog or a status
        // message) or on an empty back stack, which means the screen closed after an add.
        waitUntil(() -> alertMessage() != null || home.getFragmentManager().getBackStackEntryCount() == 0);
    }

    @Test
    public void menuItemIsShownWithSizesAndModifierGroups() throws InterruptedException {
        login();
        open("300");
        assertEquals("Baja Fish Taco", text(R.id.fragment_menu_detail_tv_menu_name));
        assertEquals("Beer-battered cod, cabbage and lime crema.", text(R.id.fragment_menu_detail_tv_desc));
        assertEquals("Mexican", text(R.id.fragment_menu_detail_tv_cuisine_type));
        assertEquals("Casa Verde", text(R.id.actionbar_tv_title));
        assertTrue(((CheckBox) view(R.id.fragment_menu_detail_chk_spice_two)).isChecked());
        assertFalse(((CheckBox) view(R.id.fragment_menu_detail_chk_spice_three)).isChecked());
        // Item 300 has two sizes, so the top price is hidden and the size list is shown; item 301
        // below, with one size, shows the reverse.
        assertEquals(View.GONE, view(R.id.fragment_menu_detail_tv_menu_price_top).getVisibility());
        ListView prices = (ListView) view(R.id.fragment_menu_detail_slv_price);
        assertEquals(2, prices.getAdapter().getCount());
        View row = prices.getAdapter().getView(1, null, prices);
        assertEquals("Plate of three $12.00", ((TextView) row.findViewById(R.id.row_price_rb_size)).getText().toString());
        ListView modifiers = (ListView) view(R.id.fragment_menu_detail_slv_modifier);
        View group = modifiers.getAdapter().getView(0, null, modifiers);
        assertEquals("Choose your salsas", ((TextView) group.findViewById(R.id.row_modifier_tv_question)).getText().toString());
        assertEquals(3, ((LinearLayout) group.findViewById(R.id.row_modifier_ll_options)).getChildCount());
    }

    @Test
    public void oneSizeIsPreselectedAndNoImageIsHidden() throws InterruptedException {
        login();
        open("301");
        assertEquals("$9.00", text(R.id.fragment_menu_detail_tv_menu_price_top));
        assertEquals(View.GONE, view(R.id.fragment_menu_detail_slv_price).getVisibility());
        assertEquals(View.GONE, view(R.id.fragment_menu_detail_iv).getVisibility());
        assertEquals(View.GONE, view(R.id.fragment_menu_detail_ll_spice).getVisibility());
        assertEquals(View.GONE, view(R.id.fragment_menu_detail_tv_cuisine_type).getVisibility());
    }

    @Test
    public void failedLoadShowsTheServersMessage() throws InterruptedException {
        login();
        open("999");
        // The alert text is the message sent by the server for an unknown item.
        assertEquals("This menu item was not found", alertMessage());
    }

    @Test
    public void addWithoutASizeAsksForOne() throws InterruptedException {
        login();
        open("300");
        addToCart();
        // Item 300 has two sizes and none has been tapped yet.
        assertEquals("Please select a size.", alertMessage());
    }

    @Test
    public void forcedGroupLeftEmptyIsRefused() throws InterruptedException {
        login();
        open("300");
        tapPrice(1);
        addToCart();
        // A size is chosen but no salsa option, so the required group refuses the add.
        assertEquals("Please select up to 2 for Choose your salsas.", alertMessage());
        // A cart id still at the session default shows that no cart was created.
        assertEquals(0, session.getDineInCartId());
    }

    @Test
    public void addedItemGrowsTheCartAndShowsTheFirstOrderDialog() throws InterruptedException {
        login();
        open("300");
        tapPrice(0);
        tapOption(0, 1);
        view(R.id.fragment_menu_detail_iv_quantity_plus).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        addToCart();
        assertEquals("Your item is in the cart. Open the cart to place your order.", alertMessage());
        // The quantity was raised to 2, and the cart count grows by 2, so the count adds the
        // quantity rather than one per add.
        assertEquals(2, session.getDineInCartCount());
        assertTrue(session.getDineInCartId() != 0);

        // Pressing OK on the first-order dialog closes the screen and refreshes the home badge to
        // the new count.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, home.getFragmentManager().getBackStackEntryCount());
        assertEquals("2", ((TextView) home.findViewById(R.id.activity_home_tv_cart_badge)).getText().toString());
    }

    @Test
    public void addedItemClosesTheScreenAfterTheFirstOrder() throws InterruptedException {
        login();
        // With a first-order count of 1 no dialog is shown, so the screen closes straight after
        // the add.
        session.setDineInFirstOrderCount(1);
        open("302");
        addToCart();
        assertEquals(0, home.getFragmentManager().getBackStackEntryCount());
        assertEquals(1, session.getDineInCartCount());
    }

    @Test
    public void quantityNeverDropsBelowOne() throws InterruptedException {
        login();
        open("302");
        // Pressing minus at 1 leaves the quantity at 1.
        view(R.id.fragment_menu_detail_iv_quantity_minus).performClick();
        assertEquals("1", text(R.id.fragment_menu_detail_tv_quantity));
        view(R.id.fragment_menu_detail_iv_quantity_plus).performClick();
        view(R.id.fragment_menu_detail_iv_quantity_plus).performClick();
        assertEquals("3", text(R.id.fragment_menu_detail_tv_quantity));
        view(R.id.fragment_menu_detail_iv_quantity_minus).performClick();
        assertEquals("2", text(R.id.fragment_menu_detail_tv_quantity));
    }

    @Test
    public void addToCartRightAfterAnotherAddIsIgnored() throws InterruptedException {
        login();
        session.setDineInFirstOrderCount(1);
        open("302");
        view(R.id.fragment_menu_detail_iv_quantity_plus).performClick();
        view(R.id.fragment_menu_detail_tv_add_to_cart).performClick();
        // The progress dialog of the first add is kept so the test can check afterwards that no
        // second one replaced it.
        AlertDialog addProgress = ShadowAlertDialog.getLatestAlertDialog();
        view(R.id.fragment_menu_detail_tv_add_to_cart).performClick();
        // a second add that went ahead would have shown a progress dialog of its own at once
        assertSame(addProgress, ShadowAlertDialog.getLatestAlertDialog());
        waitUntil(() -> home.getFragmentManager().getBackStackEntryCount() == 0);
        // The quantity is 2 and the count is 2 even though add was tapped twice, which shows the
        // second tap was ignored.
        assertEquals(2, session.getDineInCartCount());
    }

    @Test
    public void displayModeOneHidesTheOrderingControls() throws InterruptedException {
        login();
        app.setDisplayMode(1);
        open("302");
        assertEquals(View.GONE, view(R.id.fragment_menu_detail_tv_add_to_cart).getVisibility());
        assertEquals(View.GONE, view(R.id.fragment_menu_detail_ll_qty_modifier).getVisibility());
        assertEquals(View.GONE, view(R.id.fragment_menu_detail_et_comment).getVisibility());
        app.setDisplayMode(0);
    }

    private void payForAnOrder() {
        placeOrder();
        new StripeCardSaver(app).createCard("4242424242424242", "12", "2029", "1", "123", "78701", true);
        // The stub is told to approve payments, so the following submitPayment succeeds and the
        // order ends up paid.
        server.approvePayments(true);
        new PaymentApi(app).submitPayment(6.49f, 0f, 0f, 0.49f, 6.49f, "Visa", "4242");
    }

    @Test
    public void addToACompletedOrderShowsTheOrderCompletedAlert() throws InterruptedException {
        login();
        payForAnOrder();
        open("302");
        addToCart();
        // The order has been paid, so a further add is refused with the completed alert.
        assertEquals("Your order is completed.", alertMessage());
    }

    @Test
    public void orderStatusIsCheckedFirstAndAClosedTabStopsTheAdd() throws InterruptedException {
        login();
        payForAnOrder();
        // With a paid order and a status of 1, the closed-tab message is shown instead of the
        // completed one, so the status check comes first.
        session.setOrderStatus(1);
        open("302");
        addToCart();
        assertEquals("Your venue has closed your tab.", alertMessage());
    }

    @Test
    public void openOrderPassesTheStatusCheckAndTheItemIsAdded() throws InterruptedException {
        login();
        placeOrder();
        // An open order with a status of 1 lets the add go through, so the refusal in the previous
        // test needs the paid order and not the stored status alone.
        session.setOrderStatus(1);
        open("302");
        addToCart();
        assertEquals(0, home.getFragmentManager().getBackStackEntryCount());
        assertEquals(1, session.getDineInCartCount());
    }
}
