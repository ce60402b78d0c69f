/*
 * Holds one year value as a string and makes it Parcelable, so it can pass between Android
 * components with writeToParcel and the Parcel constructor handling that single field.
 */
package com.quavodor.modules.numerology.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BestInvestmentYearData implements Parcelable {
 private String year;

 public String getYear ()
 {
  return year;
 }

 public void setYear (String year)
 {
  this.year = year;
 }

 @Override
 public void writeToParcel(Parcel dest, int flags) {
  dest.writeString(this.year);
 }

 public BestInvestmentYearData() {
 }

 /**
  * Reads the string from the position where writeToParcel wrote it, so a null year round-trips as
  * null.
  */
 protected BestInvestmentYearData(Parcel in) {
  this.year = in.readString();
 }

 public static final Creator<BestInvestmentYearData> CREATOR = new Creator<BestInvestmentYearData>() {
  @Override
  public BestInvestmentYearData createFromParcel(Parcel source) {
   return new BestInvestmentYearData(source);
  }

  @Override
  public BestInvestmentYearData[] newArray(int size) {
   return new BestInvestmentYearData[size];
  }
 };

 @Override
 public int describeContents() {
  return 0;
 }
}
