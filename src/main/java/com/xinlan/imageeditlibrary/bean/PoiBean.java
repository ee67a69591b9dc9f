/*
 * Carries one place's fields between components as a Parcelable. writeToParcel and the Parcel
 * constructor must use the same order: two strings, three doubles, then the flag as an int. The
 * no-argument constructor leaves both strings null and all numbers zero.
 */
package com.xinlan.imageeditlibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place shown on the POI screen: name, address, position and its accuracy in metres. World POIs
 * (outside China) get a wider zoom.
 */
public class PoiBean implements Parcelable {
    private String name;
    private String address;
    private double latitude;
    private double longitude;
    private double accuracy;
    private boolean world;

    public PoiBean() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. A new field has to be added at the same
     * position in both methods.
     */
    protected PoiBean(Parcel in) {
        name = in.readString();
        address = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        accuracy = in.readDouble();
        // The flag travels as an int, and any nonzero value reads back as true.
        world = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(accuracy);
        dest.writeInt(world ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this field by its name CREATOR, so it must stay public and static.
     */
    public static final Creator<PoiBean> CREATOR = new Creator<PoiBean>() {
        @Override
        public PoiBean createFromParcel(Parcel in) {
            return new PoiBean(in);
        }

        @Override
        public PoiBean[] newArray(int size) {
            // Returns an array whose slots are all null.
            return new PoiBean[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public boolean isWorld() {
        return world;
    }

    public void setWorld(boolean world) {
        this.world = world;
    }
}
