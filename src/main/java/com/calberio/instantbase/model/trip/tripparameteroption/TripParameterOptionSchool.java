/*
 * Holds the boolean school-trip option. Its default is the "pref_use_school_trip" shared
 * preference, or the R.bool.pref_school_lines_general_value resource when the preference is unset.
 * The public constructor applies that default through setToDefaultValue. The value is kept as 1 or
 * 0 in the "COL_USE_SCHOOL" column and parcelled as two ints: the fixedOnDefaultValue flag, then
 * the value, with Integer.MIN_VALUE standing for null.
 */
package com.calberio.instantbase.model.trip.tripparameteroption;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.calberio.core.R;

/**
 * School trip parameter option manager.
 */
public class TripParameterOptionSchool extends BaseTripParameterOption<Boolean> implements Parcelable,
        BaseTripParameterOptionSavings {

    // region parcelable

    public static final Creator<TripParameterOptionSchool> CREATOR = new Creator<TripParameterOptionSchool>() {
        @Override
        public TripParameterOptionSchool createFromParcel(Parcel in) {
            return new TripParameterOptionSchool(in);
        }

        @Override
        public TripParameterOptionSchool[] newArray(int size) {
            return new TripParameterOptionSchool[size];
        }
    };

    // endregion parcelable

    // region constructors

    public TripParameterOptionSchool(final @NonNull Context context) {
        setToDefaultValue(context);
    }

    // endregion constructors

    // region BaseTripParameterOption

    @NonNull
    @Override
    public Boolean getDefaultValue(final @NonNull Context context) {
        // The resource value is used only when the preference has never been saved; once saved,
        // the preference wins.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_use_school_trip",
                context.getResources().getBoolean(R.bool.pref_school_lines_general_value));
    }

    @NonNull
    @Override
    public String getColumnName() {
        return "COL_USE_SCHOOL";
    }

    @NonNull
    @Override
    public ContentValues getContentValuesForStorage() {
        final ContentValues values = new ContentValues();
        if (isNotFixedOnDefaultValue()) {
            // Writes the column only when isNotFixedOnDefaultValue() is true; otherwise the
            // returned ContentValues stays empty.
            values.put(getColumnName(), getValue() ? 1 : 0);
        }
        return values;
    }

    @Override
    public void retrieveFromStorage(@NonNull Cursor c) {
        // NULL keeps the current value; a stored 1 becomes true, and any other integer, for
        // example 0, becomes false.
        if (!c.isNull(c.getColumnIndex(getColumnName()))) {
            setManualValue(c.getInt(c.getColumnIndex(getColumnName())) == 1);
        }
    }

    // endregion BaseTripParameterOption

    // region parcelable

    protected TripParameterOptionSchool(Parcel in) {
        // Fields are read in the order writeToParcel wrote them: the flag first, then the value.
        fixedOnDefaultValue = in.readInt() == 1;
        int tmpMValue = in.readInt();
        // Integer.MIN_VALUE was written for a null value, so the value field is not assigned in
        // that case.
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
