/*
 * Dashboard Manager subclass whose constructors either pass a parser and response listener to the
 * base Manager or supply neither.
 */
package com.quavodor.modules.dashboard.model.manager;

import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.application.model.manager.Manager;
import com.quavodor.application.model.parser.ApiParser;

public class DashboardManager extends Manager {
    /**
     * 30*24*60*60 is computed as the int 2,592,000, and multiplying by 1000L widens it to the long
     * 2,592,000,000, which is above the int maximum.
     */
    private static final long TIME_30_DAYS_IN_MILLIS = 30 * 24 * 60 * 60 * 1000L;

    public DashboardManager(ApiParser apiParser, OnAPIResponseListener apiResponseListener) {
        super(apiParser, apiResponseListener);
    }

    public DashboardManager(){

    }
}
