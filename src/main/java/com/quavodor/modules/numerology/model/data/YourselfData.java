/*
 * Carries one person's numerology profile as a mutable bean of strings, two string lists and a
 * boolean flag, and lets Android pass it between components as a Parcelable. writeToParcel and the
 * Parcel constructor mirror each other field for field in a fixed order. The lists sit in slots
 * seven and fourteen and the boolean in slot fifteen, the last. CREATOR rebuilds instances through
 * the protected constructor, so changing a field means changing both methods identically.
 */
package com.quavodor.modules.numerology.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class YourselfData implements Parcelable {
    private String psychicNo;
    private String destinyNo;
    private String nameNo;
    private String rulingPlanet;
    private String luckyDay;
    private String luckyColor;
    /**
     * Typed as ArrayList, which matches the return type of createStringArrayList used in the
     * Parcel constructor.
     */
    private ArrayList<String> characteristics;
    private String dateBestOption;
    private String dateSecondBestOption;
    private String dateToBeAvoided;
    private String destinyNoDefinition;
    private String psychicNoDefinition;
    private String relationBetweenPsychicNoAndDestinyNo;
    private ArrayList<String> luckyYears;
    /**
     * This field is a primitive, so it is false on a new instance and can never be null, unlike
     * the other fields.
     */
    private boolean mobileNoFriendly;

    public String getPsychicNoDefinition() {
        return psychicNoDefinition;
    }

    public void setPsychicNoDefinition(String psychicNoDefinition) {
        this.psychicNoDefinition = psychicNoDefinition;
    }

    public String getDestinyNoDefinition() {
        return destinyNoDefinition;
    }

    public void setDestinyNoDefinition(String destinyNoDefinition) {
        this.destinyNoDefinition = destinyNoDefinition;
    }

    public String getPsychicNo() {
        return psychicNo;
    }

    public void setPsychicNo(String psychicNo) {
        this.psychicNo = psychicNo;
    }

    public String getDestinyNo() {
        return destinyNo;
    }

    public void setDestinyNo(String destinyNo) {
        this.destinyNo = destinyNo;
    }

    public String getNameNo() {
        return nameNo;
    }

    public void setNameNo(String nameNo) {
        this.nameNo = nameNo;
    }

    public String getRulingPlanet() {
        return rulingPlanet;
    }

    public void setRulingPlanet(String rulingPlanet) {
        this.rulingPlanet = rulingPlanet;
    }

    public String getLuckyDay() {
        return luckyDay;
    }

    public void setLuckyDay(String luckyDay) {
        this.luckyDay = luckyDay;
    }

    public String getLuckyColor() {
        return luckyColor;
    }

    public void setLuckyColor(String luckyColor) {
        this.luckyColor = luckyColor;
    }

    /**
     * Returns the stored list itself, so adding or removing items through the result changes this
     * object.
     */
    public ArrayList<String> getCharacteristics() {
        return characteristics;
    }

    public void setCharacteristics(ArrayList<String> characteristics) {
        this.characteristics = characteristics;
    }

    public String getDateBestOption() {
        return dateBestOption;
    }

    public void setDateBestOption(String dateBestOption) {
        this.dateBestOption = dateBestOption;
    }

    public String getDateSecondBestOption() {
        return dateSecondBestOption;
    }

    public void setDateSecondBestOption(String dateSecondBestOption) {
        this.dateSecondBestOption = dateSecondBestOption;
    }

    public String getDateToBeAvoided() {
        return dateToBeAvoided;
    }

    public void setDateToBeAvoided(String dateToBeAvoided) {
        this.dateToBeAvoided = dateToBeAvoided;
    }

    public String getRelationBetweenPsychicNoAndDestinyNo() {
        return relationBetweenPsychicNoAndDestinyNo;
    }

    public void setRelationBetweenPsychicNoAndDestinyNo(
            String relationBetweenPsychicNoAndDestinyNo) {
        this.relationBetweenPsychicNoAndDestinyNo = relationBetweenPsychicNoAndDestinyNo;
    }

    public boolean isMobileNoFriendly() {
        return mobileNoFriendly;
    }

    public void setMobileNoFriendly(boolean mobileNoFriendly) {
        this.mobileNoFriendly = mobileNoFriendly;
    }

    public ArrayList<String> getLuckyYears() {
        return luckyYears;
    }

    public void setLuckyYears(ArrayList<String> luckyYears) {
        this.luckyYears = luckyYears;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.psychicNo);
        dest.writeString(this.destinyNo);
        dest.writeString(this.nameNo);
        dest.writeString(this.rulingPlanet);
        dest.writeString(this.luckyDay);
        dest.writeString(this.luckyColor);
        // writeStringList stores the size and then each element, or a null marker for a null list,
        // and createStringArrayList reads the same layout back.
        dest.writeStringList(this.characteristics);
        dest.writeString(this.dateBestOption);
        dest.writeString(this.dateSecondBestOption);
        dest.writeString(this.dateToBeAvoided);
        dest.writeString(this.destinyNoDefinition);
        dest.writeString(this.psychicNoDefinition);
        dest.writeString(this.relationBetweenPsychicNoAndDestinyNo);
        dest.writeStringList(this.luckyYears);
        // The boolean travels as an int: true becomes 1 and false becomes 0.
        dest.writeInt(this.mobileNoFriendly ? 1 : 0);
    }

    /**
     * Creates an instance with null fields and mobileNoFriendly false. It must be declared
     * explicitly because the Parcel constructor removes the implicit default constructor.
     */
    public YourselfData() {
    }

    /**
     * Reads slots in the order writeToParcel wrote them. For example, the seventh slot is a string
     * list and lands in characteristics, and the fifteenth slot is the int flag.
     */
    protected YourselfData(Parcel in) {
        this.psychicNo = in.readString();
        this.destinyNo = in.readString();
        this.nameNo = in.readString();
        this.rulingPlanet = in.readString();
        this.luckyDay = in.readString();
        this.luckyColor = in.readString();
        this.characteristics = in.createStringArrayList();
        this.dateBestOption = in.readString();
        this.dateSecondBestOption = in.readString();
        this.dateToBeAvoided = in.readString();
        this.destinyNoDefinition = in.readString();
        this.psychicNoDefinition = in.readString();
        this.relationBetweenPsychicNoAndDestinyNo = in.readString();
        this.luckyYears = in.createStringArrayList();
        // Only an exact 1 restores true, and any other int, such as 0, gives false.
        this.mobileNoFriendly = in.readInt() == 1;
    }

    /**
     * Android finds this public static CREATOR field by reflection when it unparcels a
     * YourselfData.
     */
    public static final Parcelable.Creator<YourselfData> CREATOR = new Parcelable.Creator<YourselfData>() {
        @Override
        public YourselfData createFromParcel(Parcel source) {
            return new YourselfData(source);
        }

        @Override
        public YourselfData[] newArray(int size) {
            // Returns an array of nulls of the requested size for when a Parcel holds an array of
            // these objects.
            return new YourselfData[size];
        }
    };
}
