/*
 * Checks how HdmiEdidInfo is written to and read back from a Parcel, including records framed by a
 * size header from writers with fewer or more fields. writeSized lays out such a record by hand.
 * Each test rewinds the parcel before reading, then checks that the reader stops exactly where the
 * next value begins.
 */
package com.nornelor.hdmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HdmiEdidInfoTest {

    /** Writes fields behind a size header, as a writer of another version would. */
    private static void writeSized(Parcel parcel, Consumer<Parcel> fields) {
        int start = parcel.dataPosition();
        parcel.writeInt(0);
        fields.accept(parcel);
        int end = parcel.dataPosition();
        parcel.setDataPosition(start);
        // The size is measured from start, so it includes the four header bytes; the position then
        // returns to end so later writes append.
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    @Test
    public void travelsInParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(7);
        IHdmiRemoteServiceTest.info("Maker", "Panel", 3).writeToParcel(parcel, 0);
        parcel.writeInt(42);
        // Position 4 skips the leading int 7, so reading starts at the record; the trailing 42
        // shows the reader leaves the position just past it.
        parcel.setDataPosition(4);

        HdmiEdidInfo read = HdmiEdidInfo.CREATOR.createFromParcel(parcel);
        assertEquals("Maker", read.manufacturerName);
        assertEquals("Panel", read.productName);
        assertEquals(3, read.portNumber);
        assertEquals(42, parcel.readInt());
    }

    @Test
    public void sizeHeaderBoundsWhatIsRead() {
        Parcel parcel = Parcel.obtain();
        // An older writer: productName only.
        writeSized(parcel, p -> p.writeString("Old"));
        // A newer writer: one field more after portNumber.
        writeSized(parcel, p -> {
            p.writeString("New");
            p.writeString("Maker");
            p.writeInt(7);
            p.writeLong(99L);
        });
        // A header of -1 followed by 42: the last readFromParcel call is expected to consume only
        // this int, keep every field, and leave 42 next.
        parcel.writeInt(-1);
        parcel.writeInt(42);
        parcel.setDataPosition(0);

        HdmiEdidInfo shorter = HdmiEdidInfo.CREATOR.createFromParcel(parcel);
        assertEquals("Old", shorter.productName);
        assertNull(shorter.manufacturerName);
        assertEquals(0, shorter.portNumber);

        // The extra long 99 must be skipped by way of the size header, or the next read would
        // start inside it.
        HdmiEdidInfo longer = HdmiEdidInfo.CREATOR.createFromParcel(parcel);
        assertEquals("New", longer.productName);
        assertEquals("Maker", longer.manufacturerName);
        assertEquals(7, longer.portNumber);

        longer.readFromParcel(parcel);
        assertEquals("New", longer.productName);
        assertEquals("Maker", longer.manufacturerName);
        assertEquals(7, longer.portNumber);
        assertEquals(42, parcel.readInt());
    }
}
