package com.quavodor.modules.askquestions.model.data;

import com.quavodor.modules.askquestions.model.constants.QUESTION_PREVIEW_ITEM_TYPE;

/**
 * Comment box row of the review list; text holds what the user typed.
 */
public class PreviewComment implements QuestionPreviewItem {
    private String text;

    @Override
    public int getQuestionPreviewItemType() {
        return QUESTION_PREVIEW_ITEM_TYPE.COMMENT;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
