package com.quavodor.modules.askquestions.model.data;

import com.quavodor.modules.askquestions.model.constants.ASK_QUESTION_ITEM_TYPE;

/**
 * Description row at the top of the ask-question list. It keeps its default text until setDesc
 * is called.
 */
public class DescriptionItem implements AskQuestionItem {
    private String desc = "Ask our numerologist a question and get a personal answer.";

    @Override
    public int getAskQuestionItemType() {
        return ASK_QUESTION_ITEM_TYPE.DESCRIPTION;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
