/*
 * Holds the integer walk speed trip option, whose default is always 1 whatever the context. The
 * public constructor applies that default through setToDefaultValue. The value is stored unchanged
 * in the "COL_WALK_SPEED" integer column. It is parcelled after the fixedOnDefaultValue flag, with
 * Integer.MIN_VALUE standing for null.
 */
package com.calberio.instantbase.model.trip.tripparameteroption;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Walk speed trip parameter option manager.
 */
public class TripParameterOptionWalkSpeed extends BaseTripParameterOption<Integer> implements Parcelable,
        BaseTripParameterOptionSavings {

    // region parcelable

    public static final Creator<TripParameterOptionWalkSpeed> CREATOR = new Creator<TripParameterOptionWalkSpeed>() {
        @Override
        public TripParameterOptionWalkSpeed createFromParcel(Parcel in) {
            return new TripParameterOptionWalkSpeed(in);
        }

        @Override
        public TripParameterOptionWalkSpeed[] newArray(int size) {
            return new TripParameterOptionWalkSpeed[size];
        }
    };

    // endregion parcelable

    // region constructors

    public TripParameterOptionWalkSpeed(final @NonNull Context context) {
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
        return "COL_WALK_SPEED";
    }

    @NonNull
    @Override
    public ContentValues getContentValuesForStorage() {
        final ContentValues values = new ContentValues();
        // An option fixed on its default yields an empty ContentValues, so its column is not
        // written.
        if (isNotFixedOnDefaultValue()) {
            values.put(getColumnName(), getValue());
        }
        return values;
    }

    @Override
    public void retrieveFromStorage(@NonNull Cursor c) {
        // A NULL column keeps the current value; otherwise the stored integer is applied as a
        // manual value.
        if (!c.isNull(c.getColumnIndex(getColumnName()))) {
            setManualValue(c.getInt(c.getColumnIndex(getColumnName())));
        }
    }

    // endregion BaseTripParameterOption

    // region parcelable

    protected TripParameterOptionWalkSpeed(Parcel in) {
        fixedOnDefaultValue = in.readInt() == 1;
        value = in.readInt();
        // Integer.MIN_VALUE is the null marker from writeToParcel, so a stored speed of exactly
        // Integer.MIN_VALUE is also read back as null.
        if (value == Integer.MIN_VALUE) {
            value = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fixedOnDefaultValue ? 1 : 0);
        // Must follow the same order the Parcel constructor reads: the flag, then the value.
        dest.writeInt(value == null ? Integer.MIN_VALUE : value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // endregion parcelable
}
