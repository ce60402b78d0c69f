/*
 * Common type for dashboard rows: each reports a row-type code and a flow code.
 */
package com.quavodor.modules.dashboard.model.data;

public interface DashboardItem {
    int getDashboardItemType();
    int getDashBoardItemFlow();
}
