/*
 * Wraps one zone string as a Parcelable so it can be put into Intents and Bundles.
 */
package com.quavodor.modules.numerology.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class LuckyZoneData implements Parcelable {
 private String zone;

 public String getZone ()
 {
  return zone;
 }

 public void setZone (String zone)
 {
  this.zone = zone;
 }

 @Override
 public void writeToParcel(Parcel dest, int flags) {
  dest.writeString(this.zone);
 }

 public LuckyZoneData() {
 }

 /**
  * Reads back the single string that writeToParcel wrote; CREATOR below delegates to this
  * constructor.
  */
 protected LuckyZoneData(Parcel in) {
  this.zone = in.readString();
 }

 public static final Creator<LuckyZoneData> CREATOR = new Creator<LuckyZoneData>() {
  @Override
  public LuckyZoneData createFromParcel(Parcel source) {
   return new LuckyZoneData(source);
  }

  @Override
  public LuckyZoneData[] newArray(int size) {
   return new LuckyZoneData[size];
  }
 };

 @Override
 public int describeContents() {
  return 0;
 }
}
