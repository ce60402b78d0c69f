/*
 * Dashboard row model for the know-more card; it carries no data and reports type and flow codes,
 * both of value 2.
 */
package com.quavodor.modules.dashboard.model.data;

import com.quavodor.modules.dashboard.model.constants.DASHBOARD_ITEM_FLOW;
import com.quavodor.modules.dashboard.model.constants.DASHBOARD_ITEM_TYPE;

public class KnowMoreAboutCard implements DashboardItem {
    @Override
    public int getDashboardItemType() {
        return DASHBOARD_ITEM_TYPE.KNOW_MORE_ABOUT;
    }

    @Override
    public int getDashBoardItemFlow() {
        return DASHBOARD_ITEM_FLOW.KNOW_MORE_ABOUT_FLOW;
    }
}
