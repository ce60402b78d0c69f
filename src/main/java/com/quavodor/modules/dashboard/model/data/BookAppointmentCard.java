/*
 * Dashboard row model for the book-appointment card; it holds no data and only reports type and
 * flow codes, both of value 8.
 */
package com.quavodor.modules.dashboard.model.data;

import com.quavodor.modules.dashboard.model.constants.DASHBOARD_ITEM_FLOW;
import com.quavodor.modules.dashboard.model.constants.DASHBOARD_ITEM_TYPE;

public class BookAppointmentCard implements DashboardItem {
    @Override
    public int getDashBoardItemFlow() {
        return DASHBOARD_ITEM_FLOW.BOOK_APPOINTMENT_FLOW;
    }

    @Override
    public int getDashboardItemType() {
        return DASHBOARD_ITEM_TYPE.BOOK_APPOINTMENT;
    }
}
