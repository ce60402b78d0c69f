package com.quavodor.modules.askquestions.model.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Data class to hold the server's response status.
 */
data class ResponseStatus(
    @SerializedName("statusCode") val statusCode: String?= null
) : Serializable
