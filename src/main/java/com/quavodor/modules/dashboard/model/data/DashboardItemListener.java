package com.quavodor.modules.dashboard.model.data;

/**
 * Dashboard row callbacks. A know-more tap passes its title, while a monthly prediction tap passes
 * nothing.
 */
public interface DashboardItemListener {
    void onKnowMoreClick(String title);
    void onMonthlyPredictionClick();
}
