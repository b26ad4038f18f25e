/*
 * Holds one vehicle record (unit key, coordinates as strings, an int speed, a date-time string and
 * a long dbID) and carries it between components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the six fields in one shared order, so adding or moving a field means
 * changing both in step; the no-argument constructor leaves every field at its Java default until
 * the setters run.
 */
package com.dalnotra.alarm.models;

import android.os.Parcel;
import android.os.Parcelable;

public class VehicleUnitRecord implements Parcelable {

    private String VehicleUnitPk;
    private String Latitude;
    private String Longitude;
    private int Speed;
    private String DateTime;
    /**
     * 0 for a record built with the no-argument constructor; otherwise carried through parcelling
     * like the other fields.
     */
    private long dbID;

    public String getVehicleUnitPk() {
        return VehicleUnitPk;
    }

    public void setVehicleUnitPk(String vehicleUnitPk) {
        this.VehicleUnitPk = vehicleUnitPk;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        this.Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        this.Longitude = longitude;
    }

    public int getSpeed() {
        return this.Speed;
    }

    public void setSpeed(int speed) {
        this.Speed = speed;
    }


    /**
     * Android looks up this field by name to rebuild records from a Parcel; newArray only
     * allocates an empty array of the given size.
     */
    public static final Parcelable.Creator<VehicleUnitRecord> CREATOR = new Parcelable.Creator<VehicleUnitRecord>() {
        public VehicleUnitRecord createFromParcel(Parcel in) {
            return new VehicleUnitRecord(in);
        }

        public VehicleUnitRecord[] newArray(int size) {
            return new VehicleUnitRecord[size];
        }
    };

    /**
     * Read order is three strings, the int Speed, the DateTime string, then the long dbID,
     * matching writeToParcel value for value.
     */
    public VehicleUnitRecord(Parcel in) {
        this.VehicleUnitPk = in.readString();
        this.Latitude = in.readString();
        this.Longitude = in.readString();
        this.Speed = in.readInt();
        this.DateTime = in.readString();
        this.dbID = in.readLong();
    }

    public VehicleUnitRecord() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.VehicleUnitPk);
        parcel.writeString(this.Latitude);
        parcel.writeString(this.Longitude);
        parcel.writeInt(this.Speed);
        parcel.writeString(this.DateTime);
        parcel.writeLong(this.dbID);
    }

    public String getDateTime() {
        return this.DateTime;
    }

    public void setDateTime(String dateTime) {
        this.DateTime = dateTime;
    }

    public long getDbID() {
        return dbID;
    }

    public void setDbID(long dbID) {
        this.dbID = dbID;
    }
}
