package com.quavodor.modules.askquestions.model.data;

import java.util.ArrayList;

/**
 * Payload of the ask-question categories response: the description text shown at the top and the
 * categories to choose from.
 */
public class AskQuestionCategoriesData {
    private String text;
    private ArrayList<CategoryItem> categoryItems;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ArrayList<CategoryItem> getCategoryItems() {
        return categoryItems;
    }

    public void setCategoryItems(ArrayList<CategoryItem> categoryItems) {
        this.categoryItems = categoryItems;
    }
}
