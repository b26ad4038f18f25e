package com.dalnotra.alarm.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message between the user and the server that can travel inside an Intent; coordinates and the
 * MultiCastID are kept as strings, the send date as the server writes it.
 */
public class Message implements Parcelable {

    private String Sender;
    private String Receiver;
    private String MessageText;
    private String Latitude;
    private String Longitude;
    private String SendDate;
    private String MultiCastID;
    /**
     * The MultiCastID of the message this one answers; 0 for a new top-level message.
     */
    private int ReplyRef;


    public String getSender() {
        return Sender;
    }

    public void setSender(String sender) {
        Sender = sender;
    }

    public String getReceiver() {
        return Receiver;
    }

    public void setReceiver(String receiver) {
        Receiver = receiver;
    }

    public String getMessageText() {
        return MessageText;
    }

    public void setMessageText(String messageText) {
        MessageText = messageText;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getSendDate() {
        return SendDate;
    }

    public String getMultiCastID() {
        return MultiCastID;
    }

    public void setReplyRef(int replyRef) {
        ReplyRef = replyRef;
    }


    /**
     * Required by Parcelable; Android uses it to rebuild Message objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    public Message(Parcel in) {
        this.Sender = in.readString();
        this.Receiver = in.readString();
        this.MessageText = in.readString();
        this.Latitude = in.readString();
        this.Longitude = in.readString();
        this.SendDate = in.readString();
        this.MultiCastID = in.readString();
        this.ReplyRef = in.readInt();
    }

    public Message() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.Sender);
        parcel.writeString(this.Receiver);
        parcel.writeString(this.MessageText);
        parcel.writeString(this.Latitude);
        parcel.writeString(this.Longitude);
        parcel.writeString(this.SendDate);
        parcel.writeString(this.MultiCastID);
        parcel.writeInt(this.ReplyRef);
    }
}
