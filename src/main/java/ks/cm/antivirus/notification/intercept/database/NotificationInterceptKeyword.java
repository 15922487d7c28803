package ks.cm.antivirus.notification.intercept.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A keyword and its insert time, passed between components as a Parcelable.
 */
public class NotificationInterceptKeyword implements Parcelable {
    String keyword;
    long insertTime;
    public static final Parcelable.Creator<NotificationInterceptKeyword> CREATOR = new Parcelable.Creator<NotificationInterceptKeyword>() {
        @Override // android.os.Parcelable.Creator
        public NotificationInterceptKeyword createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override // android.os.Parcelable.Creator
        public NotificationInterceptKeyword[] newArray(int size) {
            return createArray(size);
        }

        // Fields must be read in the same order and with the same types as writeToParcel writes
        // them. That order is the keyword string first, then insertTime as a long.
        public NotificationInterceptKeyword readFromParcel(Parcel source) {
            NotificationInterceptKeyword keyword = new NotificationInterceptKeyword();
            keyword.keyword = source.readString();
            // This must stay paired with writeLong in writeToParcel. Changing the type on one side
            // alone shifts every later read.
            keyword.insertTime = source.readLong();
            return keyword;
        }

        public NotificationInterceptKeyword[] createArray(int size) {
            return new NotificationInterceptKeyword[size];
        }
    };

    public String getKeyword() {
        return this.keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public long getInsertTime() {
        return this.insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order and types that CREATOR reads back
        dest.writeString(this.keyword);
        dest.writeLong(this.insertTime);
    }
}
