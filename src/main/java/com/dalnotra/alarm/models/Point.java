/*
 * Holds one point record, mostly as strings plus two integer keys, and lets it travel between
 * Android components as a Parcelable. writeToParcel flattens the fields in a fixed sequence, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same sequence, so the
 * two must always change together; readFromParcel repeats the same read order. The no-argument
 * constructor is for building a record through setters, and leaves PointGroupPk at -1 and PointPk
 * at 0 until they are set.
 */
package com.dalnotra.alarm.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Point implements Parcelable {

    private String PointName;
    /**
     * Coordinates are kept as strings; nothing in this class parses or range-checks them.
     */
    private String PointLatitude;
    private String PointLongitude;
    private String Address;
    private String PhoneNumber;
    private String CustomerName;
    private String StoreName;
    private String Activity;
    private String Code;
    private String InsertUserID;
    private String UpdateUserID;
    /**
     * -1 applies only to records built with the no-argument constructor; a record rebuilt from a
     * Parcel takes whatever value was written.
     */
    private int PointGroupPk = -1;
    /**
     * 0 until set, or until overwritten by the int read from a Parcel.
     */
    private int PointPk = 0;


    public String getPointName() {
        return PointName;
    }

    public void setPointName(String pointName) {
        PointName = pointName;
    }

    public String getPointLatitude() {
        return PointLatitude;
    }

    public void setPointLatitude(String pointLatitude) {
        PointLatitude = pointLatitude;
    }

    public String getPointLongitude() {
        return PointLongitude;
    }

    public void setPointLongitude(String pointLongitude) {
        PointLongitude = pointLongitude;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public String getActivity() {
        return Activity;
    }

    public void setActivity(String activity) {
        Activity = activity;
    }

    public int getPointGroupPk() {
        return PointGroupPk;
    }

    public void setPointGroupPk(int pointGroupPk) {
        PointGroupPk = pointGroupPk;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public int getPointPk() {
        return PointPk;
    }

    public void setPointPk(int pointPk) {
        PointPk = pointPk;
    }

    public String getInsertUserID() {
        return InsertUserID;
    }

    public void setInsertUserID(String insertUserID) {
        InsertUserID = insertUserID;
    }

    public String getUpdateUserID() {
        return UpdateUserID;
    }

    public void setUpdateUserID(String updateUserID) {
        UpdateUserID = updateUserID;
    }


    /**
     * Android finds this public static field by name to rebuild Point objects from a Parcel, for
     * example when getParcelableExtra is called on an Intent; newArray only allocates an empty
     * array of the requested length.
     */
    public static final Parcelable.Creator<Point> CREATOR = new Parcelable.Creator<Point>() {
        public Point createFromParcel(Parcel in) {
            return new Point(in);
        }

        public Point[] newArray(int size) {
            return new Point[size];
        }
    };

    /**
     * Reads thirteen values in write order: eight strings, the int PointGroupPk, the Code string,
     * the int PointPk, then two user ID strings. Swapping two string reads would silently put
     * values into the wrong fields, and reading an int where a string was written would shift
     * every later read.
     */
    public Point(Parcel in) {
        this.PointName = in.readString();
        this.PointLatitude = in.readString();
        this.PointLongitude = in.readString();
        this.Address = in.readString();
        this.PhoneNumber = in.readString();
        this.CustomerName = in.readString();
        this.StoreName = in.readString();
        this.Activity = in.readString();
        this.PointGroupPk = in.readInt();
        this.Code = in.readString();
        this.PointPk = in.readInt();
        this.InsertUserID = in.readString();
        this.UpdateUserID = in.readString();

    }

    public Point() {

    }


    /**
     * 0 means no field is a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in exactly the order the Parcel constructor reads them; the flags argument is
     * not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.PointName);
        parcel.writeString(this.PointLatitude);
        parcel.writeString(this.PointLongitude);
        parcel.writeString(this.Address);
        parcel.writeString(this.PhoneNumber);
        parcel.writeString(this.CustomerName);
        parcel.writeString(this.StoreName);
        parcel.writeString(this.Activity);
        parcel.writeInt(this.PointGroupPk);
        parcel.writeString(this.Code);
        parcel.writeInt(this.PointPk);
        parcel.writeString(this.InsertUserID);
        parcel.writeString(this.UpdateUserID);

    }

    /**
     * Same read order as the Parcel constructor, so it must be kept in step with writeToParcel as
     * well.
     */
    private void readFromParcel(Parcel in) {
        this.PointName = in.readString();
        this.PointLatitude = in.readString();
        this.PointLongitude = in.readString();
        this.Address = in.readString();
        this.PhoneNumber = in.readString();
        this.CustomerName = in.readString();
        this.StoreName = in.readString();
        this.Activity = in.readString();
        this.PointGroupPk = in.readInt();
        this.Code = in.readString();
        this.PointPk = in.readInt();
        this.InsertUserID = in.readString();
        this.UpdateUserID = in.readString();
    }
}
