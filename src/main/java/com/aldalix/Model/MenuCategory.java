/*
 * Groups menu items under one category name and id; the items list is null until set and is held
 * by reference, so changes to the passed list show through getItems.
 */
package com.aldalix.Model;

import java.util.ArrayList;

public class MenuCategory {

    private String categoryName;
    private String categoryId;
    private ArrayList<MenuCategoryItem> items;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public ArrayList<MenuCategoryItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<MenuCategoryItem> items) {
        this.items = items;
    }
}
