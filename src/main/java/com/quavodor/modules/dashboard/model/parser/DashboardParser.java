/*
 * Dashboard ApiParser whose parseApiResponse returns null for any url, response or tag it gets, so
 * a caller must handle a null AppData.
 */
package com.quavodor.modules.dashboard.model.parser;

import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.parser.ApiParser;

import org.json.JSONException;

public class DashboardParser implements ApiParser {

    private int quesPos;

    @Override
    public AppData parseApiResponse(String url, String response, String tag) throws JSONException {

        return null;
    }
}
