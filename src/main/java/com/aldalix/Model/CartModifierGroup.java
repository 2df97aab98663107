/*
 * Plain holder for one modifier question of a menu item and its options. The counts and choice
 * flags are Strings stored as given, and nothing here checks them against the options list or
 * against each other.
 */
package com.aldalix.Model;

import java.util.ArrayList;

public class CartModifierGroup {

    private String modifierId;
    private String question;
    private String optionalChoice;
    private String multiOptionalChoice;
    /**
     * Set on its own, not derived from options.size(), so the two can differ.
     */
    private String totalOption;
    /**
     * noChoices and noFreeChoices are text; comparing either with a selection count needs parsing
     * by the caller.
     */
    private String noChoices;
    private String noFreeChoices;
    /**
     * Null until setOptions; the list is held by reference, not copied.
     */
    private ArrayList<ModifierOption> options;

    public String getModifierId() {
        return modifierId;
    }

    public void setModifierId(String modifierId) {
        this.modifierId = modifierId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getOptionalChoice() {
        return optionalChoice;
    }

    public void setOptionalChoice(String optionalChoice) {
        this.optionalChoice = optionalChoice;
    }

    public String getMultiOptionalChoice() {
        return multiOptionalChoice;
    }

    public void setMultiOptionalChoice(String multiOptionalChoice) {
        this.multiOptionalChoice = multiOptionalChoice;
    }

    public String getTotalOption() {
        return totalOption;
    }

    public void setTotalOption(String totalOption) {
        this.totalOption = totalOption;
    }

    public String getNoChoices() {
        return noChoices;
    }

    public void setNoChoices(String noChoices) {
        this.noChoices = noChoices;
    }

    public String getNoFreeChoices() {
        return noFreeChoices;
    }

    public void setNoFreeChoices(String noFreeChoices) {
        this.noFreeChoices = noFreeChoices;
    }

    public ArrayList<ModifierOption> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<ModifierOption> options) {
        this.options = options;
    }
}
