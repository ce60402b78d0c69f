/*
 * Carries a single alphabet string and makes it Parcelable, so it can travel in an Intent or
 * Bundle; the Parcel layout is just that one string.
 */
package com.quavodor.modules.numerology.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class FavouriteAlphabetData implements Parcelable {
    private String alphabet;

    public String getAlphabet() {
        return alphabet;
    }

    public void setAlphabet(String alphabet) {
        this.alphabet = alphabet;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.alphabet);
    }

    public FavouriteAlphabetData() {
    }

    /**
     * Rebuilds the object by reading back the one string; if writeToParcel gains fields, this
     * constructor must read them in the same order.
     */
    protected FavouriteAlphabetData(Parcel in) {
        this.alphabet = in.readString();
    }

    public static final Parcelable.Creator<FavouriteAlphabetData> CREATOR = new Parcelable.Creator<FavouriteAlphabetData>() {
        @Override
        public FavouriteAlphabetData createFromParcel(Parcel source) {
            return new FavouriteAlphabetData(source);
        }

        @Override
        public FavouriteAlphabetData[] newArray(int size) {
            return new FavouriteAlphabetData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
