/*
 * View-type codes 0 to 4 for rows of a question preview.
 */
package com.quavodor.modules.askquestions.model.constants;

public interface QUESTION_PREVIEW_ITEM_TYPE {
    int QUESTION = 0;
    int FIELDS = 1;
    int DETAILS = 2;
    int COMMENT = 3;
    int TESTIMONIAL = 4;
}
