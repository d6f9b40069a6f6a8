/*
 * Keeps two composable lambdas for the evidences list as static fields, each built once through
 * composableLambdaInstance with a fixed integer key around a shared lambda object. Getters give
 * callers access to those stored instances.
 */
package com.calberio.android.eticketing.ui.evidences;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

public final class ComposableSingletons$EvidencesListFragmentKt {
    public static final ComposableSingletons$EvidencesListFragmentKt INSTANCE = new ComposableSingletons$EvidencesListFragmentKt();
    /**
     * Wraps the $1 object as a four-argument body for lazy list items; the integer is its key.
     */
    public static Function4<LazyItemScope, Integer, Composer, Integer, Unit> lambda_1 = (Function4) ComposableLambdaKt.composableLambdaInstance(-985537070, false, ComposableSingletons$EvidencesListFragmentKt$1.INSTANCE);
    /**
     * Wraps the button-text lambda, so every use of lambda_2 refers to one shared instance.
     */
    public static Function3<RowScope, Composer, Integer, Unit> lambda_2 = (Function3) ComposableLambdaKt.composableLambdaInstance(-985535930, false, ComposableSingletons$EvidencesListFragmentKt$2.INSTANCE);

    /**
     * Returns the stored field, so repeated calls yield the same object unless the public static
     * field is reassigned.
     */
    public final Function4<LazyItemScope, Integer, Composer, Integer, Unit> getLambda_1$core_onlineRelease() {
        return lambda_1;
    }

    public final Function3<RowScope, Composer, Integer, Unit> getLambda_2$core_onlineRelease() {
        return lambda_2;
    }
}
