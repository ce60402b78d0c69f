/*
 * A data-free row that always reports the ALL_QUESTIONS type, code 4.
 */
package com.quavodor.modules.askquestions.model.data;

import com.quavodor.modules.askquestions.model.constants.ASK_QUESTION_ITEM_TYPE;

public class AllQuestionsItem implements AskQuestionItem{
    @Override
    public int getAskQuestionItemType() {
        return ASK_QUESTION_ITEM_TYPE.ALL_QUESTIONS;
    }
}
