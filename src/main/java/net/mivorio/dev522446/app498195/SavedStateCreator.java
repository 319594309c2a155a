/*
 * Parcelable creator that rebuilds a SlidingPanel$SavedState from a parcel and gives the framework
 * correctly typed arrays of it.
 */
package net.mivorio.dev522446.app498195;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds SlidingPanel$SavedState objects from a parcel.
 */
final class SavedStateCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return new SlidingPanel$SavedState(in, (byte) 0);
    }

    @Override
    public Object[] newArray(int size) {
        return new SlidingPanel$SavedState[size];
    }
}
