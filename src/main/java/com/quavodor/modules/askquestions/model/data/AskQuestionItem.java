/*
 * Contract for ask-question list rows, each reporting one ASK_QUESTION_ITEM_TYPE code.
 */
package com.quavodor.modules.askquestions.model.data;

public interface AskQuestionItem {
    int getAskQuestionItemType();
}
