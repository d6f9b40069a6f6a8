/*
 * One shared three-argument composable body for a button in a row scope, which shows the
 * submit-documents string as text. The generic invoke unboxes its arguments and passes them to the
 * typed invoke. That method either skips its group or emits the text.
 */
package com.calberio.android.eticketing.ui.evidences;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.material.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ComposableSingletons$EvidencesListFragmentKt$2 extends Lambda implements Function3 {
    public static final ComposableSingletons$EvidencesListFragmentKt$2 INSTANCE = new ComposableSingletons$EvidencesListFragmentKt$2();

    @Override
    public Object invoke(Object scope, Object composer, Object changed) {
        // The flags arrive boxed as a Number and are unboxed to an int before delegating; the
        // result is always Unit.
        invoke((RowScope) scope, (Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(RowScope $this$LoadableButton, Composer composer, int changed) {
        Intrinsics.checkNotNullParameter($this$LoadableButton, "$this$LoadableButton");
        // Skip recomposition when nothing relevant changed
        if ((changed & 0x51 ^ 0x10) == 0 && composer.getSkipping()) {
            // The previous output is kept when the composer reports it may skip.
            composer.skipToGroupEnd();
        } else {
            TextKt.Text_fLXpl1I(StringResources_androidKt.stringResource(com.calberio.android.eticketing.R.string.mticket_submit_documents,
                    composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, null, null, composer,
                    0, 0, 65534);
        }
    }

    ComposableSingletons$EvidencesListFragmentKt$2() {
        // Arity 3 matches Function3: scope, composer and change flags.
        super(3);
    }
}
