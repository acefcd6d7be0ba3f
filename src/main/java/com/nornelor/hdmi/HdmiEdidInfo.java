/*
 * Carries a product name, manufacturer name and port number across Binder as a size-prefixed
 * Parcelable. writeToParcel writes a length header, then productName, manufacturerName and
 * portNumber in that order, and readFromParcel must read them in the same order. CREATOR builds an
 * empty instance and fills it through readFromParcel.
 */
package com.nornelor.hdmi;

import android.os.Parcel;
import android.os.Parcelable;

public class HdmiEdidInfo implements Parcelable {
    public String manufacturerName;
    public String productName;
    public int portNumber;

    public static final Creator<HdmiEdidInfo> CREATOR = new Creator<HdmiEdidInfo>() {
        public HdmiEdidInfo createFromParcel(Parcel parcel) {
            HdmiEdidInfo hdmiEdidInfo = new HdmiEdidInfo();
            hdmiEdidInfo.readFromParcel(parcel);
            return hdmiEdidInfo;
        }

        public HdmiEdidInfo[] newArray(int size) {
            return new HdmiEdidInfo[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        int dataPosition = parcel.dataPosition();
        // Placeholder for the payload size, patched once the fields are written
        parcel.writeInt(0);
        parcel.writeString(this.productName);
        parcel.writeString(this.manufacturerName);
        parcel.writeInt(this.portNumber);

        // The header is patched with the byte count measured from the header's start, so it
        // includes its own four bytes; e.g. a header at 100 with writing ending at 140 stores 40,
        // and the cursor is then put back at 140 so later writes follow the object.
        int position = parcel.dataPosition();
        parcel.setDataPosition(dataPosition);
        parcel.writeInt(position - dataPosition);
        parcel.setDataPosition(position);
    }

    public final void readFromParcel(Parcel parcel) {
        int dataPosition = parcel.dataPosition();
        int size = parcel.readInt();
        // A negative size means there is no payload: the cursor stays just past the header and
        // every field keeps its default.
        if (size < 0) {
            return;
        }

        // Read only as many fields as the size header covers, then skip to its end
        try {
            this.productName = parcel.readString();

            if (parcel.dataPosition() - dataPosition < size) {
                this.manufacturerName = parcel.readString();

                if (parcel.dataPosition() - dataPosition < size) {
                    this.portNumber = parcel.readInt();
                }
            }
        } finally {
            // This runs even if a read throws, so trailing bytes from a longer payload are skipped
            // and the next value in the parcel is read from the right place.
            parcel.setDataPosition(dataPosition + size);
        }
    }
}
