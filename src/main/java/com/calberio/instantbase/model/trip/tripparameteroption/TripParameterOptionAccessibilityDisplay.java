/*
 * Holds the boolean trip option for showing all accessibilities, with its default taken from the
 * "pref_display_all_accessibilities" shared preference, or false when that preference is unset.
 * The public constructor starts from that default through setToDefaultValue.
 * getContentValuesForStorage and retrieveFromStorage map the value to a 1/0 integer column.
 * writeToParcel and the Parcel constructor carry the value across a Parcel along with the
 * fixedOnDefaultValue flag.
 */
package com.calberio.instantbase.model.trip.tripparameteroption;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

/**
 * Accessibility trip parameter option manager.
 */
public class TripParameterOptionAccessibilityDisplay extends BaseTripParameterOption<Boolean> implements Parcelable,
        BaseTripParameterOptionSavings {

    // region parcelable

    public static final Creator<TripParameterOptionAccessibilityDisplay> CREATOR = new Creator<TripParameterOptionAccessibilityDisplay>() {
        @Override
        public TripParameterOptionAccessibilityDisplay createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which reads fields in the order
            // writeToParcel wrote them.
            return new TripParameterOptionAccessibilityDisplay(in);
        }

        @Override
        public TripParameterOptionAccessibilityDisplay[] newArray(int size) {
            return new TripParameterOptionAccessibilityDisplay[size];
        }
    };

    // endregion parcelable

    // region constructors

    public TripParameterOptionAccessibilityDisplay(final @NonNull Context context) {
        setToDefaultValue(context);
    }

    // endregion constructors

    // region BaseTripParameterOption

    @NonNull
    @Override
    public Boolean getDefaultValue(final @NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_display_all_accessibilities", false);
    }

    @NonNull
    @Override
    public String getColumnName() {
        return "COL_ACCESSIBILITY_DISPLAY";
    }

    @NonNull
    @Override
    public ContentValues getContentValuesForStorage() {
        final ContentValues values = new ContentValues();
        // The column is written only when isNotFixedOnDefaultValue() is true; otherwise the
        // returned ContentValues is empty and nothing is stored for this option.
        if (isNotFixedOnDefaultValue()) {
            values.put(getColumnName(), getValue() ? 1 : 0);
        }
        return values;
    }

    @Override
    public void retrieveFromStorage(@NonNull Cursor c) {
        // A NULL column leaves the current value untouched; otherwise 1 becomes true and any other
        // integer, such as 0 or 2, becomes false.
        if (!c.isNull(c.getColumnIndex(getColumnName()))) {
            setManualValue(c.getInt(c.getColumnIndex(getColumnName())) == 1);
        }
    }

    // endregion BaseTripParameterOption

    // region parcelable

    protected TripParameterOptionAccessibilityDisplay(Parcel in) {
        // Reads the flag first and then the value, the same order writeToParcel writes them.
        fixedOnDefaultValue = in.readInt() == 1;
        int tmpMValue = in.readInt();
        // Integer.MIN_VALUE is the marker for a null value, so in that case the value field is not
        // assigned here.
        if (tmpMValue != Integer.MIN_VALUE) {
            value = tmpMValue == 1;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fixedOnDefaultValue ? 1 : 0);
        dest.writeInt(value == null ? Integer.MIN_VALUE : value ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // endregion parcelable
}
