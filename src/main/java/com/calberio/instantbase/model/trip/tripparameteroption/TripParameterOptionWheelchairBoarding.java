/*
 * Holds the boolean wheelchair-boarding trip option, whose default is always false and never reads
 * preferences or the context. The public constructor applies that default through
 * setToDefaultValue. The value is stored as 1 or 0 in the "COL_WHEEL_CHAIR_BOARDING" column,
 * written only when the option is not fixed on its default. It is parcelled as the
 * fixedOnDefaultValue flag followed by the value.
 */
package com.calberio.instantbase.model.trip.tripparameteroption;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Wheelchair boarding trip parameter option manager.
 */
public class TripParameterOptionWheelchairBoarding extends BaseTripParameterOption<Boolean> implements Parcelable,
        BaseTripParameterOptionSavings  {

    // region parcelable

    public static final Creator<TripParameterOptionWheelchairBoarding> CREATOR = new Creator<TripParameterOptionWheelchairBoarding>() {
        @Override
        public TripParameterOptionWheelchairBoarding createFromParcel(Parcel in) {
            // Passes the Parcel to the protected constructor, whose read order must match
            // writeToParcel.
            return new TripParameterOptionWheelchairBoarding(in);
        }

        @Override
        public TripParameterOptionWheelchairBoarding[] newArray(int size) {
            return new TripParameterOptionWheelchairBoarding[size];
        }
    };

    // endregion parcelable

    // region constructors

    public TripParameterOptionWheelchairBoarding(final @NonNull Context context) {
        setToDefaultValue(context);
    }

    // endregion constructors

    // region BaseTripParameterOption

    @NonNull
    @Override
    public Boolean getDefaultValue(final @NonNull Context context) {
        return false;
    }

    @NonNull
    @Override
    public String getColumnName() {
        return "COL_WHEEL_CHAIR_BOARDING";
    }

    @NonNull
    @Override
    public ContentValues getContentValuesForStorage() {
        final ContentValues values = new ContentValues();
        // When isNotFixedOnDefaultValue() is false, the ContentValues returned stays empty and the
        // column is not touched.
        if (isNotFixedOnDefaultValue()) {
            values.put(getColumnName(), getValue() ? 1 : 0);
        }
        return values;
    }

    @Override
    public void retrieveFromStorage(@NonNull Cursor c) {
        // A NULL column keeps the current value; a stored 1 becomes true and any other integer
        // becomes false.
        if (!c.isNull(c.getColumnIndex(getColumnName()))) {
            setManualValue(c.getInt(c.getColumnIndex(getColumnName())) == 1);
        }
    }

    // endregion BaseTripParameterOption

    // region parcelable

    protected TripParameterOptionWheelchairBoarding(Parcel in) {
        fixedOnDefaultValue = in.readInt() == 1;
        int tmpMValue = in.readInt();
        // Integer.MIN_VALUE means a null value was written, so the value field is left unassigned
        // here.
        if (tmpMValue != Integer.MIN_VALUE) {
            value = tmpMValue == 1;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fixedOnDefaultValue ? 1 : 0);
        // The flag is written before the value to match the read order in the Parcel constructor.
        dest.writeInt(value == null ? Integer.MIN_VALUE : value ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // endregion parcelable
}
