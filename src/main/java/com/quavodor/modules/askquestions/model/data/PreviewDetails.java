package com.quavodor.modules.askquestions.model.data;

import com.quavodor.modules.askquestions.model.constants.QUESTION_PREVIEW_ITEM_TYPE;

/**
 * Profile details row of the review list, where birth date, time and place are confirmed.
 */
public class PreviewDetails implements QuestionPreviewItem {
    private String text;

    @Override
    public int getQuestionPreviewItemType() {
        return QUESTION_PREVIEW_ITEM_TYPE.DETAILS;
    }

    public void setText(String text) {
        this.text = text;
    }
}
