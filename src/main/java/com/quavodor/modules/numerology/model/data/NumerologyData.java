/*
 * Holds the text of a numerology result as a mutable bean of nullable strings and two string
 * arrays. Callers fill it through setters and read it through getters, and Android can pass it
 * between components as a Parcelable. writeToParcel and the Parcel constructor must stay in
 * lockstep, because fields are written and read by position in one fixed sequence, with the two
 * arrays in slots nineteen and twenty of twenty-one. CREATOR is the entry point the platform uses
 * to rebuild instances, and it hands each Parcel to the protected constructor.
 */
package com.quavodor.modules.numerology.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class NumerologyData implements Parcelable {
    private String heading;
    private String mainResult;
    private String detailResult;
    private String relationshipBetweenDestinyNumber;
    private String relationshipOfNameNumber;
    private String relationshipBetweenPsychicNumber;
    private String overAllRating;
    private String relationshipBetweenDestinyAndNameNo;
    private String relationshipBetweenPsychicAndNameNo;
    private String suggestedNameNo;
    private String relationshipBetweenNameNumber;
    private String relationshipBetweenPsychicAndNameNumber;
    private String relationshipBetweenPsychicAndDestinyNo;
    private String relationshipBetweenDestinyNoAndNameNo;
    private String suggestedNameNumbers;
    private String suggestedNameChars;
    private String compatibilityWithAddress;
    private String suggestedHouseNo;
    /**
     * The brackets after the name mean the same as String[] in Java. This field and
     * suggestedBrandChars are the only array fields, so they are parceled with writeStringArray
     * and createStringArray instead of writeString.
     */
    private String suggestedBrandNo[];
    private String suggestedBrandChars[];
    /**
     * suggestedNameNo, suggestedNameNumbers and this field are separate values, each with its own
     * parcel slot; this one is written last, after the arrays.
     */
    private String suggestedNameNos;

    /**
     * Returns the stored array itself, not a copy, so changing an element through the result also
     * changes this object.
     */
    public String[] getSuggestedBrandNo() {
        return suggestedBrandNo;
    }

    /**
     * Keeps the caller's array reference. A null array is parceled with a null marker and comes
     * back as null.
     */
    public void setSuggestedBrandNo(String[] suggestedBrandNo) {
        this.suggestedBrandNo = suggestedBrandNo;
    }

    public String[] getSuggestedBrandChars() {
        return suggestedBrandChars;
    }

    public void setSuggestedBrandChars(String[] suggestedBrandChars) {
        this.suggestedBrandChars = suggestedBrandChars;
    }

    public String getCompatibilityWithAddress() {
        return compatibilityWithAddress;
    }

    public void setCompatibilityWithAddress(String compatibilityWithAddress) {
        this.compatibilityWithAddress = compatibilityWithAddress;
    }

    public String getSuggestedHouseNo() {
        return suggestedHouseNo;
    }

    public void setSuggestedHouseNo(String suggestedHouseNo) {
        this.suggestedHouseNo = suggestedHouseNo;
    }

    public String getSuggestedNameNos() {
        return suggestedNameNos;
    }

    public void setSuggestedNameNos(String suggestedNameNos) {
        this.suggestedNameNos = suggestedNameNos;
    }

    public String getRelationshipBetweenDestinyNumber() {
        return relationshipBetweenDestinyNumber;
    }

    public void setRelationshipBetweenDestinyNumber(
            String relationshipBetweenDestinyNumber) {
        this.relationshipBetweenDestinyNumber = relationshipBetweenDestinyNumber;
    }

    public String getRelationshipOfNameNumber() {
        return relationshipOfNameNumber;
    }

    public void setRelationshipOfNameNumber(String relationshipOfNameNumber) {
        this.relationshipOfNameNumber = relationshipOfNameNumber;
    }

    public String getRelationshipBetweenPsychicNumber() {
        return relationshipBetweenPsychicNumber;
    }

    public void setRelationshipBetweenPsychicNumber(
            String relationshipBetweenPsychicNumber) {
        this.relationshipBetweenPsychicNumber = relationshipBetweenPsychicNumber;
    }

    public String getOverAllRating() {
        return overAllRating;
    }

    public void setOverAllRating(String overAllRating) {
        this.overAllRating = overAllRating;
    }

    public String getRelationshipBetweenDestinyAndNameNo() {
        return relationshipBetweenDestinyAndNameNo;
    }

    public void setRelationshipBetweenDestinyAndNameNo(
            String relationshipBetweenDestinyAndNameNo) {
        this.relationshipBetweenDestinyAndNameNo = relationshipBetweenDestinyAndNameNo;
    }

    public String getRelationshipBetweenPsychicAndNameNo() {
        return relationshipBetweenPsychicAndNameNo;
    }

    public void setRelationshipBetweenPsychicAndNameNo(
            String relationshipBetweenPsychicAndNameNo) {
        this.relationshipBetweenPsychicAndNameNo = relationshipBetweenPsychicAndNameNo;
    }

    public String getSuggestedNameNo() {
        return suggestedNameNo;
    }

    public void setSuggestedNameNo(String suggestedNameNo) {
        this.suggestedNameNo = suggestedNameNo;
    }

    public String getRelationshipBetweenNameNumber() {
        return relationshipBetweenNameNumber;
    }

    public void setRelationshipBetweenNameNumber(
            String relationshipBetweenNameNumber) {
        this.relationshipBetweenNameNumber = relationshipBetweenNameNumber;
    }

    public String getRelationshipBetweenPsychicAndNameNumber() {
        return relationshipBetweenPsychicAndNameNumber;
    }

    public void setRelationshipBetweenPsychicAndNameNumber(
            String relationshipBetweenPsychicAndNameNumber) {
        this.relationshipBetweenPsychicAndNameNumber = relationshipBetweenPsychicAndNameNumber;
    }

    public String getRelationshipBetweenPsychicAndDestinyNo() {
        return relationshipBetweenPsychicAndDestinyNo;
    }

    public void setRelationshipBetweenPsychicAndDestinyNo(
            String relationshipBetweenPsychicAndDestinyNo) {
        this.relationshipBetweenPsychicAndDestinyNo = relationshipBetweenPsychicAndDestinyNo;
    }

    public String getRelationshipBetweenDestinyNoAndNameNo() {
        return relationshipBetweenDestinyNoAndNameNo;
    }

    public void setRelationshipBetweenDestinyNoAndNameNo(
            String relationshipBetweenDestinyNoAndNameNo) {
        this.relationshipBetweenDestinyNoAndNameNo = relationshipBetweenDestinyNoAndNameNo;
    }

    public String getSuggestedNameNumbers() {
        return suggestedNameNumbers;
    }

    public void setSuggestedNameNumbers(String suggestedNameNumbers) {
        this.suggestedNameNumbers = suggestedNameNumbers;
    }

    public String getSuggestedNameChars() {
        return suggestedNameChars;
    }

    public void setSuggestedNameChars(String suggestedNameChars) {
        this.suggestedNameChars = suggestedNameChars;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getMainResult() {
        return mainResult;
    }

    public void setMainResult(String mainResult) {
        this.mainResult = mainResult;
    }

    public String getDetailResult() {
        return detailResult;
    }

    public void setDetailResult(String detailResult) {
        this.detailResult = detailResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.heading);
        dest.writeString(this.mainResult);
        dest.writeString(this.detailResult);
        dest.writeString(this.relationshipBetweenDestinyNumber);
        dest.writeString(this.relationshipOfNameNumber);
        dest.writeString(this.relationshipBetweenPsychicNumber);
        dest.writeString(this.overAllRating);
        dest.writeString(this.relationshipBetweenDestinyAndNameNo);
        dest.writeString(this.relationshipBetweenPsychicAndNameNo);
        dest.writeString(this.suggestedNameNo);
        dest.writeString(this.relationshipBetweenNameNumber);
        dest.writeString(this.relationshipBetweenPsychicAndNameNumber);
        dest.writeString(this.relationshipBetweenPsychicAndDestinyNo);
        dest.writeString(this.relationshipBetweenDestinyNoAndNameNo);
        dest.writeString(this.suggestedNameNumbers);
        dest.writeString(this.suggestedNameChars);
        dest.writeString(this.compatibilityWithAddress);
        dest.writeString(this.suggestedHouseNo);
        // writeStringArray records the length, or a null marker, before the elements so that
        // createStringArray can rebuild the array. Reading this slot with readString would
        // misalign every field after it.
        dest.writeStringArray(this.suggestedBrandNo);
        dest.writeStringArray(this.suggestedBrandChars);
        // Written after both arrays, so the constructor must also read it after them.
        dest.writeString(this.suggestedNameNos);
    }

    /**
     * Creates an instance with every field null, ready for the setters. It must be declared
     * explicitly because the Parcel constructor below removes the implicit default constructor.
     */
    public NumerologyData() {
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them, so each readString takes
     * the next slot. For example, the seventh value read lands in overAllRating because
     * overAllRating was the seventh value written. The constructor is protected, so outside code
     * normally goes through CREATOR.
     */
    protected NumerologyData(Parcel in) {
        this.heading = in.readString();
        this.mainResult = in.readString();
        this.detailResult = in.readString();
        this.relationshipBetweenDestinyNumber = in.readString();
        this.relationshipOfNameNumber = in.readString();
        this.relationshipBetweenPsychicNumber = in.readString();
        this.overAllRating = in.readString();
        this.relationshipBetweenDestinyAndNameNo = in.readString();
        this.relationshipBetweenPsychicAndNameNo = in.readString();
        this.suggestedNameNo = in.readString();
        this.relationshipBetweenNameNumber = in.readString();
        this.relationshipBetweenPsychicAndNameNumber = in.readString();
        this.relationshipBetweenPsychicAndDestinyNo = in.readString();
        this.relationshipBetweenDestinyNoAndNameNo = in.readString();
        this.suggestedNameNumbers = in.readString();
        this.suggestedNameChars = in.readString();
        this.compatibilityWithAddress = in.readString();
        this.suggestedHouseNo = in.readString();
        // createStringArray allocates a new array from the stored length, so the rebuilt object
        // does not share its array with the sender's object.
        this.suggestedBrandNo = in.createStringArray();
        this.suggestedBrandChars = in.createStringArray();
        this.suggestedNameNos = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR by reflection to unparcel the type,
     * and reading a NumerologyData from a Parcel fails without it.
     */
    public static final Parcelable.Creator<NumerologyData> CREATOR = new Parcelable.Creator<NumerologyData>() {
        @Override
        public NumerologyData createFromParcel(Parcel source) {
            return new NumerologyData(source);
        }

        @Override
        public NumerologyData[] newArray(int size) {
            // Returns an array of nulls of the requested size for when a Parcel holds an array of
            // these objects.
            return new NumerologyData[size];
        }
    };
}
