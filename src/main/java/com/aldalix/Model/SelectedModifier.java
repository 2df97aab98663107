/*
 * Holds one chosen modifier option as Strings: the modifier-details, modifier and option ids, the
 * price, a free marker and the option text.
 */
package com.aldalix.Model;

public class SelectedModifier {

    private String modifierDetailsId;
    private String modifierId;
    /**
     * optionId and optionText share names with fields of ModifierOption, but no code here copies
     * values between the two classes.
     */
    private String optionId;
    private String price;
    /**
     * free is a String rather than a boolean, so callers compare its text. It is independent of
     * price: nothing here zeroes price when free is set.
     */
    private String free;
    private String optionText;

    public String getModifierDetailsId() {
        return modifierDetailsId;
    }

    public void setModifierDetailsId(String modifierDetailsId) {
        this.modifierDetailsId = modifierDetailsId;
    }

    public String getModifierId() {
        return modifierId;
    }

    public void setModifierId(String modifierId) {
        this.modifierId = modifierId;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFree() {
        return free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public String getOptionText() {
        return optionText;
    }

    public void setOptionText(String optionText) {
        this.optionText = optionText;
    }
}
