package com.quavodor.modules.dashboard.model.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped body of the app version response; the version details sit under "responseData".
 */
public class AppVersionResponse {

    @SerializedName("responseData")
    @Expose
    private ResponseData responseData;

    public ResponseData getResponseData() {
        return responseData;
    }
}
