/*
 * Integer row-type codes returned by getDashboardItemType, with header rows and content rows given
 * separate values.
 */
package com.quavodor.modules.dashboard.model.constants;

public interface DASHBOARD_ITEM_TYPE {
    int PREDICTION_TOP_HEADER = 0;
    int KNOW_MORE_ABOUT_HEADER = 1;
    int KNOW_MORE_ABOUT = 2;
    int MISSING_NUMBER_HEADER = 3;
    int MISSING_NUMBER = 4;
    int POPULAR_VIDEOS_HEADER = 5;
    int POPULAR_VIDEOS = 6;
    int BOOK_APPOINTMENT_HEADER = 7;
    int BOOK_APPOINTMENT = 8;
    int KNOW_MORE_ABOUT_OTHER = 9;
}
