/*
 * Version information record mapped from JSON by Gson: an id, the Android and iOS version strings,
 * a created string and per-platform force-update flags. It implements Parcelable so it can be put
 * into a Bundle or Intent and rebuilt on the other side. The parcel constructor reads the fields
 * in exactly the order writeToParcel writes them, and because all fields are boxed, writeValue and
 * readValue carry a type tag that lets null values come back as null.
 */
package com.quavodor.modules.dashboard.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseData implements Parcelable {

    /**
     * The static CREATOR named CREATOR is what the Parcelable mechanism looks up to rebuild
     * instances and arrays from a parcel.
     */
    public static final Creator<ResponseData> CREATOR = new Creator<ResponseData>() {
        @Override
        public ResponseData createFromParcel(Parcel in) {
            return new ResponseData(in);
        }

        @Override
        public ResponseData[] newArray(int size) {
            return new ResponseData[size];
        }
    };
    /**
     * Expose only matters when the Gson instance is built to skip fields without it;
     * SerializedName fixes the JSON key for each field.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("androidVersion")
    @Expose
    private String androidVersion;
    @SerializedName("iosVersion")
    @Expose
    private String iosVersion;
    @SerializedName("created")
    @Expose
    private String created;
    @SerializedName("forceUpdateIOS")
    @Expose
    private Boolean forceUpdateIOS;
    @SerializedName("forceUpdateAndroid")
    @Expose
    private Boolean forceUpdateAndroid;

    /**
     * Read order must match the write order in writeToParcel field for field; a field added in one
     * place but not the other shifts every later value.
     */
    protected ResponseData(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        androidVersion = (String) in.readValue(String.class.getClassLoader());
        iosVersion = (String) in.readValue(String.class.getClassLoader());
        created = (String) in.readValue(String.class.getClassLoader());
        forceUpdateIOS = (Boolean) in.readValue(Boolean.class.getClassLoader());
        forceUpdateAndroid = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Leaves every field null, which the boxed types allow.
     */
    public ResponseData() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getIosVersion() {
        return iosVersion;
    }

    public void setIosVersion(String iosVersion) {
        this.iosVersion = iosVersion;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public Boolean getForceUpdateIOS() {
        return forceUpdateIOS;
    }

    public void setForceUpdateIOS(Boolean forceUpdateIOS) {
        this.forceUpdateIOS = forceUpdateIOS;
    }

    public Boolean getForceUpdateAndroid() {
        return forceUpdateAndroid;
    }

    public void setForceUpdateAndroid(Boolean forceUpdateAndroid) {
        this.forceUpdateAndroid = forceUpdateAndroid;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is the contract the parcel constructor reads back: id, both version strings,
        // created, then the iOS and Android flags.
        dest.writeValue(id);
        dest.writeValue(androidVersion);
        dest.writeValue(iosVersion);
        dest.writeValue(created);
        dest.writeValue(forceUpdateIOS);
        dest.writeValue(forceUpdateAndroid);
    }
}
