/*
 * Integer flow codes returned by getDashBoardItemFlow; each value equals the same-named constant
 * in DASHBOARD_ITEM_TYPE.
 */
package com.quavodor.modules.dashboard.model.constants;

public interface DASHBOARD_ITEM_FLOW {
    int PREDICTION_TOP_HEADER_FLOW = 0;
    int KNOW_MORE_ABOUT_HEADER_FLOW = 1;
    int KNOW_MORE_ABOUT_FLOW = 2;
    int MISSING_NUMBER_HEADER_FLOW = 3;
    int MISSING_NUMBER_FLOW = 4;
    int POPULAR_VIDEOS_HEADER_FLOW = 5;
    int POPULAR_VIDEOS_FLOW = 6;
    int BOOK_APPOINTMENT_HEADER_FLOW = 7;
    int BOOK_APPOINTMENT_FLOW = 8;
    int KNOW_MORE_ABOUT_OTHER_FLOW = 9;
}
