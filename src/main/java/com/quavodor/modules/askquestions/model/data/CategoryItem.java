package com.quavodor.modules.askquestions.model.data;

import com.quavodor.modules.askquestions.model.constants.ASK_QUESTION_ITEM_TYPE;

/**
 * One category cell of the ask-question list. The id is kept as text because it is appended to
 * the questions URL as it came.
 */
public class CategoryItem implements AskQuestionItem {
    private String id;
    private String name;
    private String icon;

    @Override
    public int getAskQuestionItemType() {
        return ASK_QUESTION_ITEM_TYPE.QUESTION_CATEGORY;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
