/*
 * Holds the profile update route that ProfileManager appends to CommonConstants.MN_DOMAIN_NAME.
 */
package com.quavodor.modules.profile.model.data;

public class ProfileConstants {
	public static final String UPDATE_PROFILE = "/numerology/user/updateprofile";
}
