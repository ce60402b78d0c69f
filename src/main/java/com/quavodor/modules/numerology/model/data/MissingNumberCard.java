package com.quavodor.modules.numerology.model.data;

import com.quavodor.modules.dashboard.model.data.DashboardItem;

public class MissingNumberCard implements DashboardItem {

    /**
     * Both methods return the fixed value 4, and the card carries no data of its own.
     */
    @Override
    public int getDashBoardItemFlow() {
        return 4;
    }

    @Override
    public int getDashboardItemType() {
        return 4;
    }
}
