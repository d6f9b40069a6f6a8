/*
 * Holds integer ids for networks and small checks that compare the configured network, read
 * through Parameters.getNetwork, against those ids. It also reads one boolean resource, and the
 * Def annotation lets lint check int parameters against the id set.
 */
package com.is.android.domain.network;

import android.content.Context;

import androidx.annotation.IntDef;

import com.is.android.Parameters;
import com.is.android.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

public class NetworkIds {

    public static final int UNDEFINIED = -1;
    public static final int CHAMBERY = 3;
    public static final int RATP = 2;

    public static final int TANEO = 15;
    public static final int GINKO = 20;
    public static final int SETRAM = 25;
    public static final int YVON = 27;
    public static final int DIVIA = 30;
    public static final int GIRO = 43;
    public static final int ALESY = 51;
    public static final int METZ = 55;

    /**
     * Arrays.asList gives a fixed-size list, so calling add or remove on it throws
     * UnsupportedOperationException.
     */
    public static  final List<Integer> RIDESHARINGS = Arrays.asList(SETRAM, YVON, DIVIA, GINKO, ALESY);

    /**
     * Reads a compile-time resource flag, so the result depends on the build's resources and not
     * on the selected network.
     */
    public static boolean isRemoteStopAreas(Context context) {
        return context.getResources().getBoolean(R.bool.is_remote_stop_areas);
    }

    public static boolean isAlesy(Context context) {
        return Parameters.getNetwork(context) == ALESY;
    }

    public static boolean isGiro(Context context) {
        return Parameters.getNetwork(context) == GIRO;
    }


    /**
     * Source retention means lint can check the values, but the annotation is not kept in the
     * compiled class.
     */
    @IntDef({UNDEFINIED, RATP, CHAMBERY, TANEO, GINKO, SETRAM, YVON, DIVIA, GIRO, ALESY, METZ})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Def {
    }
}
