/*
 * Shows one menu item's details and lets the user choose a size, required modifiers, a quantity
 * and a comment, then add the item to the cart over the network. initViews reads the item id from
 * the arguments and starts LoadMenuTask, whose result is stored in menuItemDetails and drawn by
 * showMenuDetails. An add-to-cart tap goes straight to addToCart when the stored order status is
 * 0. Otherwise CheckStatusTask runs first and calls addToCart only when the server answers with
 * status code 1. addToCart validates the choices held in menuItemDetails and hands them to
 * AddToCartTask, and all three tasks share the single progressDialog field.
 */
package com.aldalix.feed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldalix.Activity.HomeActivity;
import com.aldalix.CustomComponents.ScrollableListView;
import com.aldalix.AldaLixApplication;
import com.aldalix.R;
import com.aldalix.Model.CartModifierGroup;
import com.aldalix.Model.MenuDetail;
import com.aldalix.Model.ModifierOption;
import com.aldalix.adapter.ModifierListAdapter;
import com.aldalix.adapter.PriceListAdapter;
import com.aldalix.util.ImageUtils;
import com.aldalix.util.SessionStore;
import com.aldalix.webservice.AddToCart;
import com.aldalix.webservice.CheckOrderCompletedRequest;
import com.aldalix.webservice.MenuMasterDetailApi;

import java.util.ArrayList;

/**
 * The fragment registers itself as the click listener for the quantity and add-to-cart views, so
 * every tap arrives in onClick.
 */
public class MenuDetailFragment extends BaseFragment {

    /**
     * Each task field is kept so the launch helper can run a still-PENDING task, start a new one
     * only when none exists or the last one is FINISHED, and ignore the call while one is RUNNING.
     */
    private LoadMenuTask menuTask;
    private AddToCartTask addToCartTask;
    private CheckStatusTask statusTask;
    /**
     * Set from the "menuID" argument, or empty when the key is absent; it is sent both to the
     * detail request and to the add-to-cart request.
     */
    private String menuId;
    /**
     * Every task's onPreExecute overwrites this field, and onPostExecute and onDestroyView dismiss
     * whatever dialog it currently holds.
     */
    private ProgressDialog progressDialog;
    private ImageView image;
    private TextView nameText, priceTopText, descText, cuisineText, cuisineLabel, spiceLabel, quantityText, addToCartText;
    private LinearLayout spiceLayout, modifierLayout;
    private ImageView minusButton, plusButton;
    /**
     * Starts at 1 and the minus button never takes it below 1; it is sent as a string and added to
     * the stored cart count on success.
     */
    private int quantity = 1;
    /**
     * Time from SystemClock.elapsedRealtime of the last add-to-cart tap that got through; it
     * starts at 0, so in practice the first tap is not throttled.
     */
    private long lastClickTime = 0;
    private CheckBox spiceOne, spiceTwo, spiceThree, spiceFour;
    private EditText commentInput;
    private ScrollView scrollView;
    private LinearLayout mainLayout;
    private ScrollableListView priceList, modifierList;
    /**
     * Null until LoadMenuTask succeeds; addToCart reads the selected flags on its prices and
     * modifier options, which the list adapters and showMenuDetails set.
     */
    private MenuDetail menuItemDetails;
    /**
     * True when the stored first-order count for the current restaurant type is zero; on a
     * successful add it shows the first-time dialog instead of closing at once.
     */
    private boolean firstTimeOrder = false;
    private AldaLixApplication app;

    /**
     * Binds the views, starts the detail load, works out firstTimeOrder and shows or hides the
     * ordering controls for the display mode.
     */
    @Override
    protected void initViews(View rootView) {

        app = (AldaLixApplication) getActivity().getApplicationContext();
        ((HomeActivity)getActivity()).configureActionBar();
        ((HomeActivity)getActivity()).updateCartBadge();
        // The SessionStore supplies the restaurant name for the title here and the first-order
        // counts used below.
        SessionStore sessionStore = new SessionStore(getActivity());
        TextView title = rootView.findViewById(R.id.actionbar_tv_title);
        title.setText(sessionStore.getRestaurantName());
        image = rootView.findViewById(R.id.fragment_menu_detail_iv);
        nameText = rootView.findViewById(R.id.fragment_menu_detail_tv_menu_name);
        priceTopText = rootView.findViewById(R.id.fragment_menu_detail_tv_menu_price_top);
        descText = rootView.findViewById(R.id.fragment_menu_detail_tv_desc);
        cuisineText = rootView.findViewById(R.id.fragment_menu_detail_tv_cuisine_type);
        addToCartText = rootView.findViewById(R.id.fragment_menu_detail_tv_add_to_cart);
        quantityText = rootView.findViewById(R.id.fragment_menu_detail_tv_quantity);
        minusButton = rootView.findViewById(R.id.fragment_menu_detail_iv_quantity_minus);
        plusButton = rootView.findViewById(R.id.fragment_menu_detail_iv_quantity_plus);
        cuisineLabel = rootView.findViewById(R.id.fragment_menu_detail_tv_cuisine_type_lbl);
        spiceLabel = rootView.findViewById(R.id.fragment_menu_detail_tv_spice_lbl);
        spiceLayout = rootView.findViewById(R.id.fragment_menu_detail_ll_spice);
        modifierLayout = rootView.findViewById(R.id.fragment_menu_detail_ll_qty_modifier);
        priceList = rootView.findViewById(R.id.fragment_menu_detail_slv_price);
        modifierList = rootView.findViewById(R.id.fragment_menu_detail_slv_modifier);
        commentInput = rootView.findViewById(R.id.fragment_menu_detail_et_comment);
        spiceOne = rootView.findViewById(R.id.fragment_menu_detail_chk_spice_one);
        spiceTwo = rootView.findViewById(R.id.fragment_menu_detail_chk_spice_two);
        spiceThree = rootView.findViewById(R.id.fragment_menu_detail_chk_spice_three);
        spiceFour = rootView.findViewById(R.id.fragment_menu_detail_chk_spice_four);
        scrollView = rootView.findViewById(R.id.fragment_menu_detail_sl);
        mainLayout = rootView.findViewById(R.id.fragment_menu_detail_ll_main);

        // Without arguments no request is made and menuId stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            menuId = bundle.getString("menuID", "");
            loadMenuItem(menuId);
        }

        // The takeout resource string is compared case-insensitively; every other restaurant type,
        // bar types included, reads the dine-in first-order count.
        if (app.getRestaurantType().equalsIgnoreCase(getActivity().getString(R.string.restaurant_type_takeout))) {
            firstTimeOrder = sessionStore.getTakeoutFirstOrderCount() == 0;
        } else {
            firstTimeOrder = sessionStore.getDineInFirstOrderCount() == 0;
        }

        // All three views route to onClick, which tells them apart by reference.
        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        addToCartText.setOnClickListener(this);

        // Display-only mode hides ordering controls
        if(app.getDisplayMode() == 1){
            modifierLayout.setVisibility(View.GONE);
            addToCartText.setVisibility(View.GONE);
            commentInput.setVisibility(View.GONE);
        } else {
            modifierLayout.setVisibility(View.VISIBLE);
            addToCartText.setVisibility(View.VISIBLE);
            commentInput.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Hides the keyboard on every tap, then adjusts the quantity or handles add-to-cart.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        ImageUtils.hideKeyboard(getActivity(), v);
        if (v == plusButton) {
            quantity++;
            quantityText.setText(String.valueOf(quantity));
        } else if (v == minusButton) {
            // Example: at quantity 1 the minus tap leaves it at 1 and rewrites "1"; at 3 it
            // becomes 2.
            if (quantity != 1)
                quantity--;
            quantityText.setText(String.valueOf(quantity));
        }
        // Plus and minus change the quantity before this check, so rapid taps still count. Only
        // the add-to-cart action is dropped within 1000 ms of the last add-to-cart tap.
        if (v != addToCartText || SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // The timestamp is stored before any request starts, so the tap that launches a task also
        // throttles the next one.
        lastClickTime = SystemClock.elapsedRealtime();
        if (v == addToCartText) {
            SessionStore sessionStore = new SessionStore(getActivity());
            // Status 0 adds directly; any other value first asks the server through
            // CheckStatusTask, which calls addToCart on success.
            if (sessionStore.getOrderStatus() == 0) {
                addToCart();
            } else {
                startStatusCheck();
            }
        }
    }

    /**
     * Checks the chosen size and every Forced modifier group, shows at most one alert, and calls
     * submitAddToCart only when both pass.
     */
    private void addToCart() {
        // Verify the selected size and modifiers
        boolean hasModifierError = false;
        // Any type whose lower-cased text contains "bar" is sent as the dine-in string. Example:
        // "Sports Bar" becomes "sports bar", which matches.
        String restaurantType = app.getRestaurantType().toLowerCase().contains("bar")
                ? getString(R.string.restaurant_type_dine_in)
                : app.getRestaurantType();
        // The first price entry marked selected supplies both the size id and the price. An empty
        // price means no size was picked, which leads to the size alert below.
        String sizeCode = "", price = "";
        for (int i = 0; i < menuItemDetails.getPrices().size(); i++) {
            if (menuItemDetails.getPrices().get(i).isSelected()) {
                sizeCode = menuItemDetails.getPrices().get(i).getMenuItemSizeId();
                price = menuItemDetails.getPrices().get(i).getPrice();
                break;
            }
        }
        if (!TextUtils.isEmpty(price)) {
            if (menuItemDetails.getModifierGroups().size() != 0) {

                for (int i = 0; i < menuItemDetails.getModifierGroups().size(); i++) {
                    // Only groups whose optional choice equals "Forced", ignoring case, are
                    // checked, and each needs at least one selected option.
                    if (menuItemDetails.getModifierGroups().get(i).getOptionalChoice().equalsIgnoreCase("Forced")) {
                        boolean isSelected = false;
                        for (int j = 0; j < menuItemDetails.getModifierGroups().get(i).getOptions().size(); j++) {
                            ModifierOption modifierOption = menuItemDetails.getModifierGroups().get(i).getOptions().get(j);
                            if (modifierOption.isSelected()) {
                                isSelected = modifierOption.isSelected();
                                break;
                            }
                        }
                        if (!isSelected) {
                            // noChoices must parse as an integer, and 0 is shown as 1. Example:
                            // noChoices "0" gives "up to 1", then the loop stops at this first
                            // failing group.
                            int maxValue = Integer.parseInt(menuItemDetails.getModifierGroups().get(i).getNoChoices());
                            if (maxValue == 0) {
                                maxValue = 1;
                            }
                            String message = getActivity().getString(R.string.alert_please_select_maximum_up_to, maxValue, menuItemDetails.getModifierGroups().get(i).getQuestion());
                            ImageUtils.showAlert(getActivity(), getString(R.string.app_name), message);
                            hasModifierError = true;
                            break;
                        }
                    }
                }

            }
            if (!hasModifierError && !TextUtils.isEmpty(price)) {
                // The whole modifier group list is passed along with the typed comment and the
                // quantity as text.
                submitAddToCart(String.valueOf(quantity), menuId, restaurantType, sizeCode, commentInput.getText().toString(),
                        price, menuItemDetails.getModifierGroups());
            }
        } else {
            ImageUtils.showAlert(getActivity(), getString(R.string.app_name), getString(R.string.alert_please_select_a_size));
        }
    }

    /**
     * Clears all four boxes, then checks the first value boxes in order. Example: 3 checks one,
     * two and three and leaves four clear; 5 checks all four; 0 or below checks none.
     */
    private void setSpiceLevel(int value) {

        spiceOne.setChecked(false);
        spiceTwo.setChecked(false);
        spiceThree.setChecked(false);
        spiceFour.setChecked(false);

        if (value >= 1) {
            spiceOne.setChecked(true);
            if (value >= 2) {
                spiceTwo.setChecked(true);
                if (value >= 3) {
                    spiceThree.setChecked(true);
                    if (value >= 4) {
                        spiceFour.setChecked(true);
                    }
                }
            }
        }

    }

    /**
     * Only inflates the layout; the views are bound in initViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_detail, container, false);
    }

    /**
     * With no network it shows an alert and loads nothing; a call made while the task is RUNNING
     * is ignored.
     */
    private void loadMenuItem(String menuId) {
        if (ImageUtils.isNetworkAvailable(getActivity())) {
            if (menuTask != null && menuTask.getStatus() == AsyncTask.Status.PENDING) {
                menuTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, menuId);
            } else {
                if (menuTask == null || menuTask.getStatus() == AsyncTask.Status.FINISHED) {
                    menuTask = new LoadMenuTask();
                    menuTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, menuId);
                }
            }
        } else {
            ImageUtils.showAlert(getActivity(), getString(R.string.app_name), getString(R.string.alert_no_internet));
        }
    }

    /**
     * In the PENDING branch the existing task runs with the values it was built with, and the
     * arguments of this call go unused.
     */
    private void submitAddToCart(String quantity, String menuId, String orderType, String size, String comment, String price,
            ArrayList<CartModifierGroup> modifierGroups) {
        if (ImageUtils.isNetworkAvailable(getActivity())) {
            if (addToCartTask != null && addToCartTask.getStatus() == AsyncTask.Status.PENDING) {
                addToCartTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                if (addToCartTask == null || addToCartTask.getStatus() == AsyncTask.Status.FINISHED) {
                    addToCartTask = new AddToCartTask(quantity, menuId, orderType, size, comment, price, modifierGroups);
                    addToCartTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } else {
            ImageUtils.showAlert(getActivity(), getString(R.string.app_name), getString(R.string.alert_no_internet));
        }
    }

    /**
     * Follows the same reuse rules as the other launch helpers; with no network only the alert is
     * shown.
     */
    private void startStatusCheck() {
        if (ImageUtils.isNetworkAvailable(getActivity())) {
            if (statusTask != null && statusTask.getStatus() == AsyncTask.Status.PENDING) {
                statusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                if (statusTask == null || statusTask.getStatus() == AsyncTask.Status.FINISHED) {
                    statusTask = new CheckStatusTask();
                    statusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } else {
            ImageUtils.showAlert(getActivity(), getString(R.string.app_name), getString(R.string.alert_no_internet));
        }
    }

    /**
     * Asks the server whether the current order can still take items. Status 1 continues into
     * addToCart; otherwise a completed order gets the closed-tab notice and anything else shows
     * the server message.
     */
    private class CheckStatusTask extends AsyncTask<Void, Void, Void> {
        private CheckOrderCompletedRequest statusRequest;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ImageUtils.showProgressDialog(getActivity());
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Any exception is only printed, and onPostExecute still runs and reads
                // statusRequest.
                statusRequest = new CheckOrderCompletedRequest(getActivity());
                statusRequest.checkOrderCompleted();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // All dialog and fragment work is skipped once the activity has been destroyed.
            if (!getActivity().isDestroyed()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (!isCancelled()) {
                    if (statusRequest.getStatusCode() == 1) {
                        addToCart();
                    } else {
                        if (statusRequest.isCompleted()) {
                            ImageUtils.showInfoAlert(getActivity(), getString(R.string.app_name),
                                    getString(R.string.alert_your_venue_has_closed_tab));
                        } else {
                            ImageUtils.showAlert(getActivity(), getString(R.string.app_name), statusRequest.getMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds the add-to-cart values captured when the task is built, rather than using execute
     * parameters.
     */
    private class AddToCartTask extends AsyncTask<String, Void, Void> {
        private AddToCart cartRequest;

        final String quantity, menuId, orderType, sizeCode,
                comment, price;
        final ArrayList<CartModifierGroup> modifiers;

        private AddToCartTask(String quantity, String menuId,
                String orderType, String sizeCode,
                String comment, String price,
                ArrayList<CartModifierGroup> modifiers) {
            this.quantity = quantity;
            this.menuId = menuId;
            this.orderType = orderType;
            this.sizeCode = sizeCode;
            this.comment = comment;
            this.price = price;
            this.modifiers = modifiers;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ImageUtils.showProgressDialog(getActivity());
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                cartRequest = new AddToCart(getActivity());
                // The final argument is passed as an empty string.
                cartRequest.addToCart(quantity, menuId, orderType, sizeCode, comment, price, modifiers, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (!getActivity().isDestroyed()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (!isCancelled()) {
                    // On status 1 the quantity is added to the stored cart count for the
                    // restaurant type. Example: a takeout count of 2 and quantity "3" store 5;
                    // non-takeout types update the dine-in count.
                    if (cartRequest.getStatusCode() == 1) {
                        SessionStore sessionStore = new SessionStore(getActivity());
                        if(app.getRestaurantType().equalsIgnoreCase(getActivity().getString(R.string.restaurant_type_takeout))) {
                            sessionStore.setTakeoutCartCount(sessionStore.getTakeoutCartCount() + Integer.parseInt(quantity));
                        } else {
                            sessionStore.setDineInCartCount(sessionStore.getDineInCartCount() + Integer.parseInt(quantity));
                        }
                        // On a first order while the stored status is still 0, the dialog's button
                        // closes this fragment; otherwise it is popped from the back stack and
                        // removed right away.
                        if (sessionStore.getOrderStatus() == 0 && firstTimeOrder) {
                            showErrorDialog(getActivity(), getActivity().getString(R.string.app_name), getString(R.string.alert_menu_detail_first_time_add_cart));
                        } else {
                            getFragmentManager().popBackStack();
                            getFragmentManager().beginTransaction().remove(MenuDetailFragment.this).commit();
                        }
                    } else if (cartRequest.getStatusCode() == 101) {
                        ImageUtils.showOrderCompletedAlert(getActivity(),
                                getActivity().getString(R.string.app_name),
                                getActivity().getString(R.string.alert_fragment_checkout_your_order_is_completed));
                    } else {
                        ImageUtils.showAlert(getActivity(), getString(R.string.app_name), cartRequest.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Fetches the detail for the id given as the first execute parameter and, on status 1, stores
     * it and fills the views.
     */
    private class LoadMenuTask extends AsyncTask<String, Void, Void> {
        private MenuMasterDetailApi menuRequest;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ImageUtils.showProgressDialog(getActivity());
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // With no parameters no request object is created.
                if (params.length > 0) {
                    menuRequest = new MenuMasterDetailApi(getActivity());
                    menuRequest.fetchMenuDetail(params[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (!getActivity().isDestroyed()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (!isCancelled()) {
                    if (menuRequest.getStatus() == 1) {
                        menuItemDetails = menuRequest.getMenuDetail();
                        showMenuDetails();
                    } else {
                        ImageUtils.showErrorAlert(getActivity(), getString(R.string.app_name),
                                menuRequest.getMessage());
                    }
                }
            }


        }
    }

    /**
     * Draws only the first entry of getMenuItems; an empty list leaves every view as it is,
     * mainLayout included.
     */
    private void showMenuDetails() {
        if (menuItemDetails.getMenuItems().size() != 0) {
            // Any image string containing "noimage" hides the image view instead of loading it.
            if (menuItemDetails.getMenuItems().get(0).getImage().contains("noimage")) {
                image.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
                ImageUtils.loadImage(getActivity(), menuItemDetails.getMenuItems().get(0).getImage(), image);
            }
            nameText.setText(menuItemDetails.getMenuItems().get(0).getName());
            String description = menuItemDetails.getMenuItems().get(0).getDescription();
            if (TextUtils.isEmpty(description)) {
                descText.setVisibility(View.GONE);
            } else {
                descText.setVisibility(View.VISIBLE);
                descText.setText(description);
            }
            // With exactly one price it is preselected so addToCart finds a size without user
            // input, shown in the top text, and the price list is hidden. Otherwise the list shows
            // all prices and the user must pick one.
            if (menuItemDetails.getPrices() != null && menuItemDetails.getPrices().size() == 1) {
                menuItemDetails.getPrices().get(0).setSelected(true);
                priceTopText.setText(getActivity()
                        .getString(R.string.fragment_menu_detail_tv_price_top, menuItemDetails.getPrices().get(0).getPrice()));
                priceList.setVisibility(View.GONE);
            } else {
                priceList.setVisibility(View.VISIBLE);
                priceTopText.setVisibility(View.GONE);
                priceList.setAdapter(new PriceListAdapter(getActivity(), menuItemDetails.getPrices()));
            }
            modifierList.setAdapter(new ModifierListAdapter(getActivity(), menuItemDetails.getModifierGroups()));
            String cuisine = menuItemDetails.getMenuItems().get(0).getCuisineType();
            if (TextUtils.isEmpty(cuisine)) {
                cuisineLabel.setVisibility(View.GONE);
                cuisineText.setVisibility(View.GONE);
            } else {
                cuisineLabel.setVisibility(View.VISIBLE);
                cuisineText.setVisibility(View.VISIBLE);
                cuisineText.setText(cuisine);
            }

            // Empty or "0" hides the spice row; any other value must parse as an integer. Example:
            // "2" checks the first two boxes.
            String spiceLevel = menuItemDetails.getMenuItems().get(0).getSpiceLevel();
            if (!TextUtils.isEmpty(spiceLevel) && !spiceLevel.equalsIgnoreCase("0")) {
                spiceLabel.setVisibility(View.VISIBLE);
                spiceLayout.setVisibility(View.VISIBLE);
                setSpiceLevel(Integer.parseInt(spiceLevel));
            } else {
                spiceLabel.setVisibility(View.GONE);
                spiceLayout.setVisibility(View.GONE);
            }
            // Each list height is set after its adapter is attached; a failure is only printed and
            // the rest of the screen is still filled.
            try {
                ImageUtils.setListViewHeight(priceList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ImageUtils.setListViewHeight(modifierList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The two lists are made non-focusable and the scroll view is sent to the top before
            // mainLayout is made visible.
            modifierList.setFocusable(false);
            priceList.setFocusable(false);
            scrollView.fullScroll(ScrollView.FOCUS_UP);
            scrollView.setSmoothScrollingEnabled(true);
            scrollView.smoothScrollTo(0, 0);
            mainLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels, with interruption, only the tasks that are RUNNING, then dismisses the shared
     * dialog if it is showing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (menuTask != null && menuTask.getStatus() == AsyncTask.Status.RUNNING) {
            menuTask.cancel(true);
        }
        if (addToCartTask != null && addToCartTask.getStatus() == AsyncTask.Status.RUNNING) {
            addToCartTask.cancel(true);
        }
        if (statusTask != null && statusTask.getStatus() == AsyncTask.Status.RUNNING) {
            statusTask.cancel(true);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Refreshes the action bar and the cart badge each time the fragment is shown again; any
     * exception from this is ignored.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                //noinspection ConstantConditions
                ((HomeActivity) getActivity()).configureActionBar();
                ((HomeActivity) getActivity()).updateCartBadge();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows nothing when the message equals the logged-in-elsewhere string, and shows the generic
     * error text when the message is empty. The context must be an Activity, since it is cast for
     * the isFinishing check.
     */
    public void showErrorDialog(final Context context, String title, String message) {
        if (!message.equalsIgnoreCase(context.getString(R.string.alert_something_went_wrong_logged_in_from_else))) {
            AlertDialog alert = new AlertDialog.Builder(context).create();
            alert.setTitle(title);
            // Because the dialog cannot be cancelled, only its button closes it, and that button
            // also removes this fragment.
            alert.setCancelable(false);
            if (TextUtils.isEmpty(message)) {
                alert.setMessage(context.getString(R.string.alert_something_went_wrong));
            } else {
                alert.setMessage(message);
            }
            alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.str_got_it), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Pops the back stack and removes this fragment before dismissing the dialog,
                    // which is the same exit taken on a successful add that isn't a first order.
                    getFragmentManager().popBackStack();
                    getFragmentManager().beginTransaction().remove(MenuDetailFragment.this).commit();
                    dialog.dismiss();
                }
            });
            // The dialog is built but not shown when the activity is already finishing.
            if (!((Activity) context).isFinishing()) {
                alert.show();
            }
        }
    }
}
