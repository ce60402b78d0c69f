/*
 * Holds the subtitle text for the ask-question list and identifies itself as
 * ASK_QUESTION_ITEM_TYPE.SUB_TITLE. Unlike DescriptionItem it has no default, so desc is null
 * until setDesc.
 */
package com.quavodor.modules.askquestions.model.data;

import com.quavodor.modules.askquestions.model.constants.ASK_QUESTION_ITEM_TYPE;

/**
 * Subtitle row of the ask-question list.
 */
public class SubTitleItem implements AskQuestionItem {
    private String desc;

    @Override
    public int getAskQuestionItemType() {
        return ASK_QUESTION_ITEM_TYPE.SUB_TITLE;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
