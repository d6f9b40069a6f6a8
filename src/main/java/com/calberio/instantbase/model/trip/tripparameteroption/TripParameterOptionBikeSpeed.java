/*
 * Holds the integer bike speed trip option, whose default is always 1 whatever the context. The
 * public constructor applies that default through setToDefaultValue. getContentValuesForStorage
 * and retrieveFromStorage keep the integer as is in the "COL_BIKE_SPEED" column. writeToParcel and
 * the Parcel constructor carry the fixedOnDefaultValue flag and then the value across a Parcel.
 */
package com.calberio.instantbase.model.trip.tripparameteroption;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Bike speed trip parameter option manager.
 */
public class TripParameterOptionBikeSpeed extends BaseTripParameterOption<Integer> implements Parcelable,
        BaseTripParameterOptionSavings {

    // region parcelable

    public static final Creator<TripParameterOptionBikeSpeed> CREATOR = new Creator<TripParameterOptionBikeSpeed>() {
        @Override
        public TripParameterOptionBikeSpeed createFromParcel(Parcel in) {
            return new TripParameterOptionBikeSpeed(in);
        }

        @Override
        public TripParameterOptionBikeSpeed[] newArray(int size) {
            return new TripParameterOptionBikeSpeed[size];
        }
    };

    // endregion parcelable

    // region constructors

    public TripParameterOptionBikeSpeed(final @NonNull Context context) {
        setToDefaultValue(context);
    }

    // endregion constructors

    // region BaseTripParameterOption

    @NonNull
    @Override
    public Integer getDefaultValue(final @NonNull Context context) {
        return 1;
    }

    @NonNull
    @Override
    public String getColumnName() {
        return "COL_BIKE_SPEED";
    }

    @NonNull
    @Override
    public ContentValues getContentValuesForStorage() {
        final ContentValues values = new ContentValues();
        // The column is filled only when isNotFixedOnDefaultValue() is true; otherwise the
        // returned ContentValues is empty.
        if (isNotFixedOnDefaultValue()) {
            values.put(getColumnName(), getValue());
        }
        return values;
    }

    @Override
    public void retrieveFromStorage(@NonNull Cursor c) {
        // A NULL column keeps the current value; any other integer is taken as a manual value
        // unchanged.
        if (!c.isNull(c.getColumnIndex(getColumnName()))) {
            setManualValue(c.getInt(c.getColumnIndex(getColumnName())));
        }
    }

    // endregion BaseTripParameterOption

    // region parcelable

    protected TripParameterOptionBikeSpeed(Parcel in) {
        fixedOnDefaultValue = in.readInt() == 1;
        value = in.readInt();
        // Integer.MIN_VALUE is the marker writeToParcel uses for null, so a speed of exactly
        // Integer.MIN_VALUE also comes back as null.
        if (value == Integer.MIN_VALUE) {
            value = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fixedOnDefaultValue ? 1 : 0);
        // Must stay in the same order the Parcel constructor reads: the flag, then the value.
        dest.writeInt(value == null ? Integer.MIN_VALUE : value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // endregion parcelable
}
