/*
 * Holds the string route criterion trip option, whose default is the "pref_criterion" shared
 * preference, falling back to "FASTEST". One constructor takes an explicit string; the other
 * applies the preference default through setToDefaultValue. The value is stored as text in the
 * "COL_CRITERION" column. It is written to a Parcel after the fixedOnDefaultValue flag.
 */
package com.calberio.instantbase.model.trip.tripparameteroption;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.calberio.instantbase.model.trip.TripSearchCriteria;

/**
 * Criterion trip parameter option manager.
 */
public class TripParameterOptionCriterion extends BaseTripParameterOption<String> implements Parcelable,
        BaseTripParameterOptionSavings {

    // region parcelable

    public static final Creator<TripParameterOptionCriterion> CREATOR = new Creator<TripParameterOptionCriterion>() {
        @Override
        public TripParameterOptionCriterion createFromParcel(Parcel in) {
            return new TripParameterOptionCriterion(in);
        }

        @Override
        public TripParameterOptionCriterion[] newArray(int size) {
            return new TripParameterOptionCriterion[size];
        }
    };

    // endregion parcelable

    // region constructors

    public TripParameterOptionCriterion(final @NonNull String value) {
        // Sets the value directly, without reading preferences or calling setToDefaultValue.
        this.value = value;
    }

    public TripParameterOptionCriterion(final @NonNull Context context) {
        setToDefaultValue(context);
    }

    // endregion constructors

    // region BaseTripParameterOption

    @NonNull
    @Override
    public String getDefaultValue(final @NonNull Context context) {
        final SharedPreferences preferences4Criterion = PreferenceManager.getDefaultSharedPreferences(context);
        final String savedCriterion = preferences4Criterion.getString("pref_criterion", "FASTEST");
        // Only names listed in TripSearchCriteria.CRITERIAS are returned as saved; a saved name
        // missing from that list falls through to the reset below.
        if (TripSearchCriteria.CRITERIAS.contains(savedCriterion)) {
            return savedCriterion;
        }
        // Replaces the unknown saved name with "FASTEST" so later reads find an accepted
        // criterion; apply() writes the change asynchronously.
        preferences4Criterion.edit().putString("pref_criterion", "FASTEST").apply();
        return "FASTEST";
    }

    @NonNull
    @Override
    public String getColumnName() {
        return "COL_CRITERION";
    }

    @NonNull
    @Override
    public ContentValues getContentValuesForStorage() {
        final ContentValues values = new ContentValues();
        // Nothing is put into the ContentValues while the option is fixed on its default.
        if (isNotFixedOnDefaultValue()) {
            values.put(getColumnName(), getValue());
        }
        return values;
    }

    @Override
    public void retrieveFromStorage(@NonNull Cursor c) {
        // A NULL column keeps the current value; otherwise the stored string becomes the manual
        // value as it is.
        if (!c.isNull(c.getColumnIndex(getColumnName()))) {
            setManualValue(c.getString(c.getColumnIndex(getColumnName())));
        }
    }

    // endregion BaseTripParameterOption

    // region parcelable

    protected TripParameterOptionCriterion(Parcel in) {
        // Reads in the order writeToParcel wrote: the int flag, then the string.
        fixedOnDefaultValue = in.readInt() == 1;
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fixedOnDefaultValue ? 1 : 0);
        // A null value is written as "FASTEST", so after a Parcel round trip the value is never
        // null.
        dest.writeString(value == null ? "FASTEST" : value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // endregion parcelable
}
