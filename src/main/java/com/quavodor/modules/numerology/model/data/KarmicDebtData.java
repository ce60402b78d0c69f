/*
 * Bundles karmic-debt information: a history string plus three string lists holding dates, the
 * applicable debts and their descriptions. It is Parcelable: it writes the string and then each
 * list in turn, and the Parcel constructor reads them back in the same order.
 */
package com.quavodor.modules.numerology.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class KarmicDebtData implements Parcelable {
    private String history;

    private ArrayList<String> karmicDebtDates;
    private ArrayList<String> applicableKarmicDebtList;
    private ArrayList<String> descriptionList;

    /**
     * The list getters return the stored lists themselves, so a caller that adds to one changes
     * this object.
     */
    public ArrayList<String> getApplicableKarmicDebtList() {
        return applicableKarmicDebtList;
    }

    public void setApplicableKarmicDebtList(ArrayList<String> applicableKarmicDebtList) {
        this.applicableKarmicDebtList = applicableKarmicDebtList;
    }

    public ArrayList<String> getDescriptionList() {
        return descriptionList;
    }

    public void setDescriptionList(ArrayList<String> descriptionList) {
        this.descriptionList = descriptionList;
    }

    public ArrayList<String> getKarmicDebtDates() {
        return karmicDebtDates;
    }

    public void setKarmicDebtDates(ArrayList<String> karmicDebtDates) {
        this.karmicDebtDates = karmicDebtDates;
    }

    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.history);
        // writeStringList writes a length before the items, or a marker for null, so a null list
        // comes back as null and an empty list comes back empty.
        dest.writeStringList(this.karmicDebtDates);
        dest.writeStringList(this.applicableKarmicDebtList);
        dest.writeStringList(this.descriptionList);
    }

    public KarmicDebtData() {
    }

    protected KarmicDebtData(Parcel in) {
        this.history = in.readString();
        // createStringArrayList builds a new ArrayList on each call, so the rebuilt object holds
        // its own lists; the three reads here match the three writes.
        this.karmicDebtDates = in.createStringArrayList();
        this.applicableKarmicDebtList = in.createStringArrayList();
        this.descriptionList = in.createStringArrayList();
    }

    public static final Parcelable.Creator<KarmicDebtData> CREATOR = new Parcelable.Creator<KarmicDebtData>() {
        @Override
        public KarmicDebtData createFromParcel(Parcel source) {
            return new KarmicDebtData(source);
        }

        @Override
        public KarmicDebtData[] newArray(int size) {
            return new KarmicDebtData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
