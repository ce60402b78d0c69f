package com.quavodor.modules.dashboard.model.data;

/**
 * Dashboard row callbacks. A know-more tap passes its category, while a monthly prediction tap
 * passes nothing.
 */
public interface DashboardItemListener {
    void onKnowMoreClick(String category);
    void onMonthlyPredictionClick();
}
