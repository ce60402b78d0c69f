package com.quavodor.application.utilities

import android.content.Context
import android.util.Log
import zendesk.android.Zendesk

/**
 * Starts the Zendesk messaging SDK once at app start and opens its support chat.
 */
object ZendeskUtility {

    private const val TAG = "ZendeskUtility"

    /** The messaging channel key; the real key is not part of this source tree. */
    private const val CHANNEL_KEY = "zendesk_channel_key"

    fun init(context: Context) {
        Zendesk.initialize(context, CHANNEL_KEY)
    }

    /** Opens the support chat; does nothing when init has not run. */
    fun showMessaging(context: Context) {
        val zendesk = Zendesk.getInstance()
        if (zendesk == null) {
            Log.e(TAG, "Zendesk is not initialised")
            return
        }
        zendesk.showMessaging(context)
    }
}
