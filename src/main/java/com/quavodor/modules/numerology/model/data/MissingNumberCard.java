package com.quavodor.modules.numerology.model.data;

import com.quavodor.modules.dashboard.model.constants.DASHBOARD_ITEM_FLOW;
import com.quavodor.modules.dashboard.model.constants.DASHBOARD_ITEM_TYPE;
import com.quavodor.modules.dashboard.model.data.DashboardItem;

public class MissingNumberCard implements DashboardItem {

    /**
     * Both methods return the missing-number row's value, and the card carries no data of its own.
     */
    @Override
    public int getDashBoardItemFlow() {
        return DASHBOARD_ITEM_FLOW.MISSING_NUMBER_FLOW;
    }

    @Override
    public int getDashboardItemType() {
        return DASHBOARD_ITEM_TYPE.MISSING_NUMBER;
    }
}
