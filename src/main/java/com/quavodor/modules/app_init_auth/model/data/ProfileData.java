/*
 * Holds one user's profile and signup/login state as an ORMLite entity stored in the table
 * user_profile and keyed by userId. Most setters return this, so updates can be chained, for
 * example profile.setTempToken(t).setMobileVerified(true); setUserId returns void and cannot be
 * chained. isSignUpPending treats the sentinel id DEFAULT_USER_ID as a signup that has not
 * finished. The OTP screen reads mobileNumber and isd for its requests and writes tempToken and
 * isMobileVerified after a successful verification.
 */
package com.quavodor.modules.app_init_auth.model.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quavodor.application.model.data.AppData;

@DatabaseTable(tableName = "user_profile")
public class ProfileData extends AppData {

    /**
     * Sentinel id for a signup that has not completed. Because userId is the table key, every
     * profile still pending signup carries the same key, -2.
     */
    public static final long DEFAULT_USER_ID = -2;

    /**
     * id = true makes userId the primary key, with its value supplied by the code rather than
     * generated by the database. A new object's userId is the Java default 0, not DEFAULT_USER_ID.
     */
    @DatabaseField(id = true)
    private long userId;

    /**
     * The explicit false applies only to new objects; a row loaded from the table carries its
     * stored value.
     */
    @DatabaseField
    private boolean isUserLoggedIn = false;

    @DatabaseField
    private String loginToken;              // Default value 'null'

    @DatabaseField
    private String fullName;                // Default value 'null'

    @DatabaseField
    private String popularName;             // Default value 'null'

    @DatabaseField
    private String mobileNumber;            // Default value 'null'

    @DatabaseField
    private String emailId;                 // Default value 'null'

    @DatabaseField
    private String dateOfBirth;

    @DatabaseField
    private String timeOfBirth;

    @DatabaseField
    private String gender;

    @DatabaseField
    private String placeOfBirth;

    @DatabaseField
    private String state;

    @DatabaseField
    private String country;

    @DatabaseField
    private String password;                // Default value 'null'

    /**
     * Sent alongside mobileNumber in both the OTP send and verify requests.
     */
    @DatabaseField
    private String isd;

    /**
     * Filled from the OTP verify response just before the profile is saved and navigation
     * continues.
     */
    @DatabaseField
    private String tempToken;               // Default value 'null'

    /**
     * Set to true once the OTP verify call succeeds, before the profile is saved.
     */
    @DatabaseField
    private boolean isMobileVerified;       // Default value 'false'

    @DatabaseField
    private boolean isEmailVerified;        // Default value 'false'

    @DatabaseField
    private boolean isExtraDetailsTaken;    // Default value 'false'

    /**
     * Has no initializer, so it starts as the Java default false until set or loaded from a row.
     */
    @DatabaseField
    private boolean isProfileDetailFetched;


    public boolean isProfileDetailFetched() {
        return isProfileDetailFetched;
    }

    public ProfileData setProfileDetailFetched(boolean profileDetailFetched) {
        isProfileDetailFetched = profileDetailFetched;
        return this;
    }

    public boolean isUserLoggedIn() {
        return isUserLoggedIn;
    }

    public ProfileData setUserLoggedIn(boolean userLoggedIn) {
        isUserLoggedIn = userLoggedIn;
        return this;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Unlike the other setters, this returns void and so ends a chain of setter calls.
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public ProfileData setLoginToken(String loginToken) {
        this.loginToken = loginToken;
        return this;
    }

    public String getFullName() {
        return fullName;
    }

    public ProfileData setFullName(String fullName) {
        this.fullName = fullName;
        return this;
    }

    public String getPopularName() {
        return popularName;
    }

    public ProfileData setPopularName(String popularName) {
        this.popularName = popularName;
        return this;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public ProfileData setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
        return this;
    }

    public String getEmailId() {
        return emailId;
    }

    public ProfileData setEmailId(String emailId) {
        this.emailId = emailId;
        return this;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public ProfileData setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
        return this;
    }

    public String getTimeOfBirth() {
        return timeOfBirth;
    }

    public ProfileData setTimeOfBirth(String timeOfBirth) {
        this.timeOfBirth = timeOfBirth;
        return this;
    }

    public String getGender() {
        return gender;
    }

    public ProfileData setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public String getPlaceOfBirth() {
        return placeOfBirth;
    }

    public ProfileData setPlaceOfBirth(String placeOfBirth) {
        this.placeOfBirth = placeOfBirth;
        return this;
    }

    public String getState() {
        return state;
    }

    public ProfileData setState(String state) {
        this.state = state;
        return this;
    }

    public String getCountry() {
        return country;
    }

    public ProfileData setCountry(String country) {
        this.country = country;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public ProfileData setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getIsd() {
        return isd;
    }

    public ProfileData setIsd(String isd) {
        this.isd = isd;
        return this;
    }

    public String getTempToken() {
        return tempToken;
    }

    public ProfileData setTempToken(String tempToken) {
        this.tempToken = tempToken;
        return this;
    }

    public boolean isMobileVerified() {
        return isMobileVerified;
    }

    public ProfileData setMobileVerified(boolean mobileVerified) {
        isMobileVerified = mobileVerified;
        return this;
    }

    public boolean isEmailVerified() {
        return isEmailVerified;
    }

    public ProfileData setEmailVerified(boolean emailVerified) {
        isEmailVerified = emailVerified;
        return this;
    }

    public boolean isExtraDetailsTaken() {
        return isExtraDetailsTaken;
    }

    public ProfileData setExtraDetailsTaken(boolean extraDetailsTaken) {
        isExtraDetailsTaken = extraDetailsTaken;
        return this;
    }

    /**
     * Check if Signup is completed or not
     * If user have not completed Signup successfully then userId = default_userId (DEFAULT_USER_ID)
     */
    public boolean isSignUpPending() {
        // Example: new ProfileData() has userId 0, so this returns false until
        // setUserId(DEFAULT_USER_ID) is called. After setUserId(-2) it returns true, and any other
        // id gives false.
        return getUserId() == DEFAULT_USER_ID;
    }
}
