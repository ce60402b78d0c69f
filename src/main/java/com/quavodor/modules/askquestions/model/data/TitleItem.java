/*
 * Holds the title text for the ask-question list and identifies itself as
 * ASK_QUESTION_ITEM_TYPE.TITLE. Title stays null until setTitle is called.
 */
package com.quavodor.modules.askquestions.model.data;

import com.quavodor.modules.askquestions.model.constants.ASK_QUESTION_ITEM_TYPE;

/**
 * Title row of the ask-question list.
 */
public class TitleItem implements AskQuestionItem {
    private String title;

    @Override
    public int getAskQuestionItemType() {
        return ASK_QUESTION_ITEM_TYPE.TITLE;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
