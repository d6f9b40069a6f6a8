/*
 * Storage side of a trip parameter option: the database column that holds it, the ContentValues
 * to write (empty while the option is fixed on its default) and the read back from a Cursor row.
 */
package com.calberio.instantbase.model.trip.tripparameteroption;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

/**
 * Trip parameter option that can be saved in and restored from a database row.
 */
public interface BaseTripParameterOptionSavings {

    /** Name of the column that holds the option. */
    @NonNull
    String getColumnName();

    /** Values to write for the option; empty when nothing differs from the default. */
    @NonNull
    ContentValues getContentValuesForStorage();

    /** Restores the option from the current row of the cursor; a NULL column keeps the value. */
    void retrieveFromStorage(@NonNull Cursor c);
}
