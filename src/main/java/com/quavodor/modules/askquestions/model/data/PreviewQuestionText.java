/*
 * Holds the question text shown in the review list. It reports QUESTION_PREVIEW_ITEM_TYPE.QUESTION
 * so the list can tell this row from the comment, details and field rows.
 */
package com.quavodor.modules.askquestions.model.data;

import com.quavodor.modules.askquestions.model.constants.QUESTION_PREVIEW_ITEM_TYPE;

/**
 * Question text row of the review list.
 */
public class PreviewQuestionText implements QuestionPreviewItem {
    /**
     * Null until setText is called.
     */
    private String text;

    @Override
    public int getQuestionPreviewItemType() {
        return QUESTION_PREVIEW_ITEM_TYPE.QUESTION;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
