/*
 * Reads and writes a VersionedParcel over an Android Parcel that stores each field as a size int,
 * a field id int and then the field's data. lb opens a field and back-patches the previous field's
 * size, and uk patches the last one. kb walks these headers from mReadPosition to find a field
 * before the read methods consume it, and vk makes a nested instance on the same Parcel at the
 * current position.
 */
package com.quadabex.propack;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

import androidx.versionedparcelable.VersionedParcel;

public class ParcelWriter extends VersionedParcel {

    /**
     * Maps each field id to the Parcel position of its size int, so that size can be rewritten
     * once the field's data is written.
     */
    public final SparseIntArray mFieldPositions;
    public final Parcel mParcel;
    public final int mOffset;
    public final int mEnd;
    public final String mIndent;

    /**
     * Id of the field open for writing; -1 means none has been opened yet, so nothing is patched.
     */
    public int mCurrentFieldStart = -1;
    /**
     * Next header position to inspect; it only moves forward, so fields must be looked up in the
     * order they were written.
     */
    public int mReadPosition = 0;

    public ParcelWriter(Parcel parcel, int offset, int end, String indent) {
        this.mFieldPositions = new SparseIntArray();

        this.mParcel = parcel;
        this.mOffset = offset;
        this.mEnd = end;

        this.mReadPosition = mOffset;

        this.mIndent = indent;
    }

    @Override
    public void a(Parcelable p) {
        this.mParcel.writeParcelable(p, 0);
    }

    @Override
    public boolean kb(int fieldID) {
        int i = -1;
        // Find the field
        while (this.mReadPosition < this.mEnd) {
            this.mParcel.setDataPosition(this.mReadPosition);
            int fieldSize = this.mParcel.readInt();
            int fieldNum = this.mParcel.readInt();
            // The stored size includes the header, so adding it lands on the next header; a field
            // at 100 with size 40 sends the search to 140.
            this.mReadPosition += fieldSize;
            if (fieldNum == fieldID) {
                // After the two readInt calls this is the first byte of the field's data.
                i = this.mParcel.dataPosition();
                break;
            }
        }

        // When the id is not found before mEnd, the Parcel position stays wherever the last header
        // read stopped.
        if (i == -1) {
            return false;
        }

        mParcel.setDataPosition(i);
        return true;
    }

    @Override
    public void lb(int fieldId) {
        // Close out or update parent token
        if (this.mCurrentFieldStart >= 0) {
            int start = this.mFieldPositions.get(this.mCurrentFieldStart);
            int end = this.mParcel.dataPosition();
            this.mParcel.setDataPosition(start);
            // Size is measured from the size int itself; with start 100 and end 140, the value 40
            // replaces the placeholder.
            this.mParcel.writeInt(end - start);
            this.mParcel.setDataPosition(end);
        }

        this.mCurrentFieldStart = fieldId;
        this.mFieldPositions.put(fieldId, mParcel.dataPosition());

        // New token
        this.mParcel.writeInt(0);
        this.mParcel.writeInt(fieldId);
    }

    @Override
    public int readInt() {
        return this.mParcel.readInt();
    }

    @Override
    public String readString() {
        return this.mParcel.readString();
    }

    /**
     * Must be called after the last field is written; otherwise that field keeps the 0 placeholder
     * size.
     */
    @Override
    public void uk() {
        if (this.mCurrentFieldStart >= 0) {
            int start = this.mFieldPositions.get(this.mCurrentFieldStart);
            int end = this.mParcel.dataPosition();
            this.mParcel.setDataPosition(start);
            this.mParcel.writeInt(end - start);
            this.mParcel.setDataPosition(end);
        }
    }

    @Override
    public VersionedParcel vk() {
        return new ParcelWriter(
                this.mParcel,
                this.mParcel.dataPosition(),
                (this.mReadPosition == mOffset) ? this.mEnd
                        : this.mReadPosition,
                new StringBuilder().append(this.mIndent).append("  ").toString());
    }

    @Override
    public void writeByteArray(byte[] byteArray) {
        if (byteArray != null) {
            // The extra length lets xk size the array before Parcel.readByteArray fills it, and -1
            // marks null.
            this.mParcel.writeInt(byteArray.length);
            this.mParcel.writeByteArray(byteArray);
        } else {
            this.mParcel.writeInt(-1);
        }
    }

    @Override
    public void writeInt(int val) {
        this.mParcel.writeInt(val);
    }

    @Override
    public void writeString(String val) {
        this.mParcel.writeString(val);
    }

    @Override
    public byte[] xk() {
        int len = this.mParcel.readInt();
        // A negative length, as written for a null array, yields null.
        if (len < 0) {
            return null;
        } else {
            byte[] deserializedByteArray = new byte[len];
            mParcel.readByteArray(deserializedByteArray);
            return deserializedByteArray;
        }
    }

    @Override
    public <T extends Parcelable> T yk() {
        // Resolves the Parcelable's class with this class's class loader.
        return this.mParcel.readParcelable(getClass().getClassLoader());
    }

}
