/*
 * Dashboard row model for the prediction header card, holding the prediction strings to show and a
 * flag for a failed load. Both type and flow codes have value 0.
 */
package com.quavodor.modules.dashboard.model.data;

import com.quavodor.modules.dashboard.model.constants.DASHBOARD_ITEM_FLOW;
import com.quavodor.modules.dashboard.model.constants.DASHBOARD_ITEM_TYPE;

public class PredictionCard implements DashboardItem {
    boolean isFailed;
    /**
     * Null until setPredictionData is called, so readers must handle a card that has no data yet.
     */
    String[] predictionData;

    public boolean isFailed() {
        return isFailed;
    }

    public void setFailed(boolean failed) {
        isFailed = failed;
    }

    public String[] getPredictionData() {
        return predictionData;
    }

    public void setPredictionData(String[] predictionData) {
        this.predictionData = predictionData;
    }

    @Override
    public int getDashboardItemType() {
        return DASHBOARD_ITEM_TYPE.PREDICTION_TOP_HEADER;
    }

    @Override
    public int getDashBoardItemFlow() {
        return DASHBOARD_ITEM_FLOW.PREDICTION_TOP_HEADER_FLOW;
    }
}
