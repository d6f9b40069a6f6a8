/*
 * Resolves a scanned QR code into an in-app action. The code and the current network id go to the
 * core service, and the reply comes back through a continuation that completes a future. The reply
 * then either opens next departures for a stop point or stop area, or opens a URL in an internal
 * browser view. A failed or empty reply shows an error toast instead. Each UI step first checks
 * that the held activity is not finishing, because the reply can arrive after the screen has
 * closed.
 */
package com.is.android.domain.qrcode;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.calberio.core.R;
import com.calberio.feature.interop.instantbase.INextDeparturesNavigationHelper;
import com.calberio.feature.interop.instantbase.QRCodeManagerInterface;
import com.calberio.instantbase.model.stop.StopPoint;
import com.is.android.Contents;
import com.is.android.data.remote.request.QRCodeActionRequest;
import com.is.android.data.remote.response.QRCodeActionResponse;
import com.is.android.tools.Tools;

import java.util.concurrent.CompletableFuture;

import kotlin.Lazy;
import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.koin.java.KoinJavaComponent;

import retrofit2.Response;

public class QRCodeManager implements QRCodeManagerInterface {
    private final FragmentActivity activity;
    /**
     * Koin resolves the helper lazily, on the first getValue call. So building the manager needs
     * no navigation dependencies until an action actually has to be handled.
     */
    private Lazy<INextDeparturesNavigationHelper> nextDeparturesNavigationHelperLazy = KoinJavaComponent.inject(INextDeparturesNavigationHelper.class);

    public QRCodeManager(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Dispatches on the action string. "STOPPOINTS_ID_SCHEDULES" builds a StopPoint that carries
     * only its id. "WEB" opens the action URL. Every other value, including an unrecognised one,
     * navigates by stop area with a null stop point.
     */
    private void handleQRCodeAction(QRCodeAction action) {
        if(!activity.isFinishing()) {
            switch (action.getAction()) {
                case "STOPPOINTS_ID_SCHEDULES":
                    StopPoint stopPoint = new StopPoint();
                    stopPoint.setId(action.getStopPointId());
                    nextDeparturesNavigationHelperLazy
                            .getValue()
                            .launchFromQRCode(activity, stopPoint, null, true);
                    break;
                case "WEB":
                    Tools.openInternalViewInBrowser(activity, action.getUrl(), -1);
                    break;
                default:
                    nextDeparturesNavigationHelperLazy
                            .getValue()
                            .launchFromQRCode(activity, null,
                                    action.getStopAreaId(), true);
                    break;
            }
        }
    }

    @Override
    public void getQRCodeAction(String qrCode) {
        // The continuation below completes this future, so the handling code can be chained on it
        // with thenAcceptAsync.
        CompletableFuture<Response<QRCodeActionResponse>> future = new CompletableFuture<>();
        // Bridges the suspending service call into a future from Java
        Continuation<Response<QRCodeActionResponse>> continuation = new Continuation<Response<QRCodeActionResponse>>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object o) {
                // A failed call (network or server exception) completes the future with null, so
                // the thenAcceptAsync callback shows the error toast; a response completes it as is.
                future.complete(o instanceof Result.Failure ? null : (Response<QRCodeActionResponse>) o);
            }
        };
        Contents.get().getInstantCoreService().getQRCodeAction(Contents.get().getNetwork().getId(), new QRCodeActionRequest(qrCode), continuation);
        // The service resumes on its network thread; the callback runs on the activity's main
        // thread, where the toast and the navigation can be made.
        future.thenAcceptAsync(it -> {
            // Both an HTTP success status and a non-null body are needed before the action is
            // handled. Anything else falls through to the error toast.
            if (it != null && it.isSuccessful() && it.body() != null) {
                handleQRCodeAction(it.body().getAction());
            } else {
                if(!activity.isFinishing()) {
                    Toast.makeText(activity, R.string.qr_code_error, Toast.LENGTH_SHORT).show();
                }
            }
        }, activity::runOnUiThread);
    }
}
