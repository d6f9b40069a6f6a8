/*
 * Base of every trip parameter option: holds the option's value and whether that value is still
 * the default one. setToDefaultValue reads the subclass's default and marks the option as fixed on
 * it; setManualValue stores a value chosen by the user (or read back from storage) and clears that
 * mark, so that storage writes only options that differ from their default.
 */
package com.calberio.instantbase.model.trip.tripparameteroption;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Trip parameter option holding one value of type T.
 */
public abstract class BaseTripParameterOption<T> {

    /** Current value; null only before a default or manual value was set. */
    @Nullable
    protected T value;

    /** True while the value is the default one (set by setToDefaultValue). */
    protected boolean fixedOnDefaultValue;

    /**
     * Default value of the option, read from preferences or resources by each subclass.
     */
    @NonNull
    public abstract T getDefaultValue(@NonNull Context context);

    /**
     * Sets the value to the subclass's default and marks the option as fixed on it.
     */
    public void setToDefaultValue(@NonNull Context context) {
        value = getDefaultValue(context);
        fixedOnDefaultValue = true;
    }

    /**
     * Sets a value chosen by hand; the option is no longer fixed on its default.
     */
    public void setManualValue(@Nullable T manualValue) {
        value = manualValue;
        fixedOnDefaultValue = false;
    }

    @Nullable
    public T getValue() {
        return value;
    }

    public boolean isFixedOnDefaultValue() {
        return fixedOnDefaultValue;
    }

    public boolean isNotFixedOnDefaultValue() {
        return !fixedOnDefaultValue;
    }
}
