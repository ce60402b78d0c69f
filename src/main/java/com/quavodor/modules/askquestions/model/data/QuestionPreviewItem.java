/*
 * Contract for question-preview rows, each reporting one QUESTION_PREVIEW_ITEM_TYPE code.
 */
package com.quavodor.modules.askquestions.model.data;

public interface QuestionPreviewItem {
    int getQuestionPreviewItemType();
}
