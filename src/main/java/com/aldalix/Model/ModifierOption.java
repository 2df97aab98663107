/*
 * Holds one option of a modifier group, with its display text, its price as text and whether the
 * user has ticked it.
 */
package com.aldalix.Model;

public class ModifierOption {

    private String optionId;
    private String optionText;
    private String price;
    /**
     * Starts false. ModifierListAdapter copies each check box's state into it on every tap, so
     * several options of one group can be true at once.
     */
    private boolean selected;

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getOptionText() {
        return optionText;
    }

    public void setOptionText(String optionText) {
        this.optionText = optionText;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
