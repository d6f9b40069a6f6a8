/*
 * Holds the boolean avoid-tolls trip option, whose default comes from the "pref_avoid_tolls"
 * shared preference, or false when that preference has never been saved. The public constructor
 * applies that default through setToDefaultValue. The value is kept as 1 or 0 in the
 * "COL_AVOID_TOLLS" column. It is parcelled as two ints: the fixedOnDefaultValue flag, then the
 * value, with Integer.MIN_VALUE standing for null.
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
 * Avoid tolls trip parameter option manager.
 */
public class TripParameterOptionAvoidTolls extends BaseTripParameterOption<Boolean> implements Parcelable,
        BaseTripParameterOptionSavings {

    // region parcelable

    public static final Creator<TripParameterOptionAvoidTolls> CREATOR = new Creator<TripParameterOptionAvoidTolls>() {
        @Override
        public TripParameterOptionAvoidTolls createFromParcel(Parcel in) {
            // Hands the Parcel to the protected constructor, which must read the same field order
            // writeToParcel produced.
            return new TripParameterOptionAvoidTolls(in);
        }

        @Override
        public TripParameterOptionAvoidTolls[] newArray(int size) {
            return new TripParameterOptionAvoidTolls[size];
        }
    };

    // endregion parcelable

    // region constructors

    public TripParameterOptionAvoidTolls(final @NonNull Context context) {
        setToDefaultValue(context);
    }

    // endregion constructors

    // region BaseTripParameterOption

    @NonNull
    @Override
    public Boolean getDefaultValue(final @NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_avoid_tolls", false);
    }

    @NonNull
    @Override
    public String getColumnName() {
        return "COL_AVOID_TOLLS";
    }

    @NonNull
    @Override
    public ContentValues getContentValuesForStorage() {
        final ContentValues values = new ContentValues();
        // An option still fixed on its default contributes an empty ContentValues, so no column is
        // written for it.
        if (isNotFixedOnDefaultValue()) {
            values.put(getColumnName(), getValue() ? 1 : 0);
        }
        return values;
    }

    @Override
    public void retrieveFromStorage(@NonNull Cursor c) {
        // NULL in the column keeps whatever value the object already has; a stored 1 sets true,
        // and any other integer sets false.
        if (!c.isNull(c.getColumnIndex(getColumnName()))) {
            setManualValue(c.getInt(c.getColumnIndex(getColumnName())) == 1);
        }
    }

    // endregion BaseTripParameterOption

    // region parcelable

    protected TripParameterOptionAvoidTolls(Parcel in) {
        fixedOnDefaultValue = in.readInt() == 1;
        int tmpMValue = in.readInt();
        // A read of Integer.MIN_VALUE means the value was null when written, so the value field is
        // left unassigned.
        if (tmpMValue != Integer.MIN_VALUE) {
            value = tmpMValue == 1;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fixedOnDefaultValue ? 1 : 0);
        // The write order must match the Parcel constructor: the flag first, then the value.
        dest.writeInt(value == null ? Integer.MIN_VALUE : value ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // endregion parcelable
}
