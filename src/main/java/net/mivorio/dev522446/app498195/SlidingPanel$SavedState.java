/*
 * View state that can be written to a Parcel, holding one int after the base View state. Because
 * writeToParcel writes the int after the superclass data, the Parcel constructor must read it back
 * in that same order.
 */
package net.mivorio.dev522446.app498195;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class SlidingPanel$SavedState extends View.BaseSavedState {
	int value;

	private SlidingPanel$SavedState(Parcel in) {
		super(in);
		value = in.readInt();
	}

	SlidingPanel$SavedState(Parcel in, byte unused) {
		this(in);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeInt(value);
	}

	public static final Parcelable.Creator CREATOR = new SavedStateCreator();
}
