/*
 * Describes a recommended gemstone with its weight, the day and time for wearing it, the finger,
 * the procedure and the metal, all held as plain strings. writeToParcel flattens the seven fields
 * into a Parcel in a fixed order. The protected Parcel constructor, which CREATOR calls, restores
 * them, so the object can be passed between Android components.
 */
package com.quavodor.modules.numerology.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class GemstoneData implements Parcelable {
    private String gemstone;
    private String weight;
    private String dayForWearing;
    private String timeForWearing;
    private String wearingFinger;
    private String procedure;
    private String metalToBeUsed;

    public String getGemstone() {
        return gemstone;
    }

    public void setGemstone(String gemstone) {
        this.gemstone = gemstone;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getDayForWearing() {
        return dayForWearing;
    }

    public void setDayForWearing(String dayForWearing) {
        this.dayForWearing = dayForWearing;
    }

    public String getTimeForWearing() {
        return timeForWearing;
    }

    public void setTimeForWearing(String timeForWearing) {
        this.timeForWearing = timeForWearing;
    }

    public String getWearingFinger() {
        return wearingFinger;
    }

    public void setWearingFinger(String wearingFinger) {
        this.wearingFinger = wearingFinger;
    }

    public String getProcedure() {
        return procedure;
    }

    public void setProcedure(String procedure) {
        this.procedure = procedure;
    }

    public String getMetalToBeUsed() {
        return metalToBeUsed;
    }

    public void setMetalToBeUsed(String metalToBeUsed) {
        this.metalToBeUsed = metalToBeUsed;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gemstone);
        dest.writeString(this.weight);
        dest.writeString(this.dayForWearing);
        dest.writeString(this.timeForWearing);
        dest.writeString(this.wearingFinger);
        dest.writeString(this.procedure);
        dest.writeString(this.metalToBeUsed);
    }

    public GemstoneData() {
    }

    /**
     * Must read in exactly the order writeToParcel wrote; swapping two lines would silently put
     * the weight into dayForWearing, for example, instead of failing.
     */
    protected GemstoneData(Parcel in) {
        this.gemstone = in.readString();
        this.weight = in.readString();
        this.dayForWearing = in.readString();
        this.timeForWearing = in.readString();
        this.wearingFinger = in.readString();
        this.procedure = in.readString();
        this.metalToBeUsed = in.readString();
    }

    /**
     * Android finds this static CREATOR field by name when it rebuilds GemstoneData instances from
     * a Parcel.
     */
    public static final Creator<GemstoneData> CREATOR = new Creator<GemstoneData>() {
        @Override
        public GemstoneData createFromParcel(Parcel source) {
            return new GemstoneData(source);
        }

        @Override
        public GemstoneData[] newArray(int size) {
            return new GemstoneData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
