/*
 * View-type codes 0 to 4 for rows of the ask-question list.
 */
package com.quavodor.modules.askquestions.model.constants;

public interface ASK_QUESTION_ITEM_TYPE {
    int DESCRIPTION = 0;
    int TITLE = 1;
    int SUB_TITLE = 2;
    int QUESTION_CATEGORY = 3;
    int ALL_QUESTIONS = 4;
}
