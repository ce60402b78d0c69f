/*
 * Carries one weekday's colour result between Android components as a Parcelable. writeToParcel
 * writes the day, the colour, the fruit list and the vegetable list in that order. The Parcel
 * constructor, reached through CREATOR, reads them back in the same order.
 */
package com.quavodor.modules.numerology.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One weekday with its lucky colour. The fruit and vegetable lists are filled only for the fruit
 * result and stay null for the cloth result.
 */
public class ColorData implements Parcelable {
    private String day;
    private String colour;
    private ArrayList<String> fruitList;
    private ArrayList<String> vegetableList;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public ArrayList<String> getFruitList() {
        return fruitList;
    }

    public void setFruitList(ArrayList<String> fruitList) {
        this.fruitList = fruitList;
    }

    public ArrayList<String> getVegetableList() {
        return vegetableList;
    }

    public void setVegetableList(ArrayList<String> vegetableList) {
        this.vegetableList = vegetableList;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes must stay in step with the reads in ColorData(Parcel). A field added to
        // only one side shifts every later field into the wrong slot.
        dest.writeString(this.day);
        dest.writeString(this.colour);
        // writeStringList records a null list as null, and createStringArrayList gives null back,
        // so the cloth result's unset lists come back null rather than empty.
        dest.writeStringList(this.fruitList);
        dest.writeStringList(this.vegetableList);
    }

    public ColorData() {
    }

    protected ColorData(Parcel in) {
        this.day = in.readString();
        this.colour = in.readString();
        this.fruitList = in.createStringArrayList();
        this.vegetableList = in.createStringArrayList();
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild single objects and
     * arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<ColorData> CREATOR = new Parcelable.Creator<ColorData>() {
        @Override
        public ColorData createFromParcel(Parcel source) {
            return new ColorData(source);
        }

        @Override
        public ColorData[] newArray(int size) {
            return new ColorData[size];
        }
    };
}
