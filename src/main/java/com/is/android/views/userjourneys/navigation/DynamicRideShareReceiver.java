package com.is.android.views.userjourneys.navigation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calberio.core.R;
import com.calberio.instantbase.model.ridesharing.Request;
import com.calberio.instantbase.model.ridesharing.userjourney.UserJourney;
import com.calberio.instantbase.model.trip.Journey;
import com.calberio.instantbase.model.trip.results.Path;
import com.calberio.instantbase.model.user.User;
import com.calberio.log.Timber;
import com.is.android.Contents;
import com.is.android.domain.ridesharing.userjourney.UserJourneys;
import com.is.android.domain.trip.results.JourneyStepFactory;
import com.is.android.infrastructure.fcm.FcmMessageType;
import com.is.android.views.user.profile.UserRatingView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DynamicRideShareReceiver extends BroadcastReceiver {
    private Activity activity;
    private boolean popupIsDismissed;
    private static final Long MODALVIEWTIMER = 30000L;

    public DynamicRideShareReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.i("onReceive");
        String type = intent.getStringExtra("type");
        String userid = intent.getStringExtra("userid");
        String journeyid = intent.getStringExtra("journeyid");
        String userjourneyid = intent.getStringExtra("userjourneyid");
        String userjourneyidfrom = intent.getStringExtra("userjourneyidfrom");
        long userIdToFetch = 0;
        if (userid != null) {
            userIdToFetch = Long.parseLong(userid);
        }

        FcmMessageType fcmMessageType = FcmMessageType.fromEnum(type);
        switch (fcmMessageType) {
            case USERACCEPTED:
                fetchUserJourney(userjourneyid, userIdToFetch, userjourneyidfrom, fcmMessageType);
                break;
            case NEWJOURNEY:
                fetchJourney(journeyid, userjourneyid);
                break;
            case NEWREQUEST:
                fetchUserJourney(userjourneyidfrom, userIdToFetch, userjourneyid, fcmMessageType);
                break;
            default:
                Timber.i("type unknown " + fcmMessageType);
                break;
        }
    }

    private void fetchJourney(String journeyid, final String userjourneyid) {
        Contents.get().getInstantService().getJourney(journeyid).enqueue(new Callback<Journey>() {
            @Override
            public void onResponse(Call<Journey> call, Response<Journey> response) {
                if (response.isSuccessful()) {
                    Journey journey = response.body();
                    Path path = JourneyStepFactory.rideSharingPathAvailable(journey);
                    if (path != null) {
                        UserJourney userJourney = path.getUserjourneys().get(0);
                        buildModalView(userJourney, userjourneyid, FcmMessageType.NEWJOURNEY, activity.getResources().getString(R.string.newroute), journey);
                    }
                }
            }

            @Override
            public void onFailure(Call<Journey> call, Throwable t) {
                Timber.w(t, " route not updated ");
            }
        });
    }

    private void fetchUserJourney(final String userjourneyidfrom, final long userid, final String userjourneyid, final FcmMessageType fcmMessageType) {
        if (userjourneyidfrom != null && !userjourneyidfrom.isEmpty()) {
            Contents.get().getInstantService().getUserJourneys(userid, userjourneyid).enqueue(new Callback<UserJourneys>() {
                @Override
                public void onResponse(Call<UserJourneys> call, Response<UserJourneys> response) {
                    if (response.isSuccessful()) {
                        UserJourneys newUserJourneys = response.body();
                        if (newUserJourneys != null) {
                            UserJourney userJourneyFrom = newUserJourneys.getUserjourneys().get(0);
                            if (userJourneyFrom != null) {
                                for (Request r : userJourneyFrom.getRequests()) {
                                    if (r.getOtheruserjourneyid().equals(userjourneyidfrom)) {
                                        buildModalView(r, userjourneyid, fcmMessageType, activity.getResources().getString(R.string.newrequest));
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserJourneys> call, Throwable t) {
                    Timber.w(t);
                }
            });
        }
    }

    private void buildModalView(final Request r, String userjourneyid, FcmMessageType fcmMessageType, String title) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(com.is.android.R.layout.ridesharing_dynamic_dialog_view, null);
        final PopupWindow popupWindow = new PopupWindow(v, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final String myUserJournerId = userjourneyid;
        final FcmMessageType type = fcmMessageType;

        if (title != null && !title.equals("")) {
            TextView textViewTitle = v.findViewById(com.is.android.R.id.title);
            textViewTitle.setVisibility(View.VISIBLE);
            textViewTitle.setText(title);
        }

        User user = r.getOtherUser();
        TextView view = v.findViewById(com.is.android.R.id.text);
        view.setText(String.format(activity.getResources().getString(R.string.startcarpoolingwith), user.getAlias()));

        UserRatingView userRatingView = v.findViewById(com.is.android.R.id.userRatingView);
        userRatingView.setUser(user);
        userRatingView.setUserTextColor(Color.BLACK);

        CircularProgressBar progressBar = v.findViewById(com.is.android.R.id.progressBarModal);
        if (r != null) {
            ((TextView) v.findViewById(com.is.android.R.id.from_text)).setText(r.getFrom().getAddressString());
            ((TextView) v.findViewById(com.is.android.R.id.to_text)).setText(r.getTo().getAddressString());
        } else {
            ((TextView) v.findViewById(com.is.android.R.id.from_text)).setText("");
            ((TextView) v.findViewById(com.is.android.R.id.to_text)).setText("");
        }

        popupWindow.setOnDismissListener(() -> {
            popupIsDismissed = true;
        });

        if (type.equals(FcmMessageType.USERACCEPTED)) {
            v.findViewById(com.is.android.R.id.modal_request_status).findViewById(com.is.android.R.id.noButton);
        }

        if (myUserJournerId != null && !myUserJournerId.isEmpty()) {
            v.findViewById(com.is.android.R.id.modal_request_status).findViewById(com.is.android.R.id.okButton).setOnClickListener(v1 -> {
                switch (type) {
                    case USERACCEPTED:
                        popupWindow.dismiss();
                        break;
                    case NEWJOURNEY:
                        popupWindow.dismiss();
                        break;
                    case NEWREQUEST:
                        sendRideSharingRequest(popupWindow, r, myUserJournerId, "ACCEPT");
                        popupWindow.dismiss();
                        break;
                    default:
                        popupWindow.dismiss();
                }
            });

            v.findViewById(com.is.android.R.id.modal_request_status).findViewById(com.is.android.R.id.noButton).setOnClickListener(v12 -> {
                switch (type) {
                    case NEWJOURNEY:
                        popupWindow.dismiss();
                        break;
                    case NEWREQUEST:
                        sendRideSharingRequest(popupWindow, r, myUserJournerId, "REFUSE");
                        popupWindow.dismiss();
                        break;
                    default:
                        popupWindow.dismiss();
                }
            });

            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgressWithAnimation(0, MODALVIEWTIMER);

            // Refuse automatically if the popup is still open when the timer runs out
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (popupWindow != null && !popupIsDismissed) {
                        sendRideSharingRequest(popupWindow, r, myUserJournerId, "REFUSE");
                        popupWindow.dismiss();
                    }
                }
            }, MODALVIEWTIMER);
        } else {
            v.findViewById(com.is.android.R.id.modal_request_status).setVisibility(View.GONE);
        }
        popupIsDismissed = false;
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void buildModalView(final UserJourney userJourney, String userjourneyid, FcmMessageType fcmMessageType, String title, final Journey journey) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(com.is.android.R.layout.ridesharing_dynamic_dialog_view, null);
        final PopupWindow popupWindow = new PopupWindow(v, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        userJourney.getRidesharingtype();

        final String myUserJournerId = userjourneyid;
        final FcmMessageType type = fcmMessageType;
        if (title != null && !title.equals("")) {
            TextView textViewTitle = v.findViewById(com.is.android.R.id.title);
            textViewTitle.setVisibility(View.VISIBLE);
            textViewTitle.setText(title);
        }

        User user = userJourney.getUser();

        TextView view = v.findViewById(com.is.android.R.id.text);
        view.setText(String.format(activity.getResources().getString(R.string.startcarpoolingwith), user.getAlias()));

        UserRatingView userRatingView = v.findViewById(com.is.android.R.id.userRatingView);
        userRatingView.setLightUser(user);
        userRatingView.setUserTextColor(Color.BLACK);

        CircularProgressBar progressBar = v.findViewById(com.is.android.R.id.progressBarModal);

        Request r = getRequest(userjourneyid, userJourney);
        if (r != null) {
            ((TextView) v.findViewById(com.is.android.R.id.from_text)).setText(r.getFrom().getAddressString());
            ((TextView) v.findViewById(com.is.android.R.id.to_text)).setText(r.getTo().getAddressString());
        } else {
            ((TextView) v.findViewById(com.is.android.R.id.from_text)).setText("");
            ((TextView) v.findViewById(com.is.android.R.id.to_text)).setText("");
        }

        popupWindow.setOnDismissListener(() -> {
            popupIsDismissed = true;
        });
        if (type.equals(FcmMessageType.USERACCEPTED)) {
            v.findViewById(com.is.android.R.id.modal_request_status).findViewById(com.is.android.R.id.noButton);
        }

        if (myUserJournerId != null && !myUserJournerId.isEmpty()) {
            v.findViewById(com.is.android.R.id.modal_request_status).findViewById(com.is.android.R.id.okButton).setOnClickListener(v1 -> {
                if (type == FcmMessageType.NEWREQUEST) {
                    sendRideSharingRequest(popupWindow, userJourney, myUserJournerId, "ACCEPT");
                    popupWindow.dismiss();
                } else {
                    popupWindow.dismiss();
                }
            });

            v.findViewById(com.is.android.R.id.modal_request_status).findViewById(com.is.android.R.id.noButton).setOnClickListener(v12 -> {
                if (type == FcmMessageType.NEWREQUEST) {
                    sendRideSharingRequest(popupWindow, userJourney, myUserJournerId, "REFUSE");
                    popupWindow.dismiss();
                } else {
                    popupWindow.dismiss();
                }
            });

            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgressWithAnimation(0, MODALVIEWTIMER);

            // Refuse automatically if the popup is still open when the timer runs out
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (popupWindow != null && !popupIsDismissed) {
                        sendRideSharingRequest(popupWindow, userJourney, myUserJournerId, "REFUSE");
                        popupWindow.dismiss();
                    }
                }
            }, MODALVIEWTIMER);
        } else {
            v.findViewById(com.is.android.R.id.modal_request_status).setVisibility(View.GONE);
        }
        popupIsDismissed = false;
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private Request getRequest(String userjourneyid, UserJourney userJourney) {
        for(Request request : userJourney.getRequests()){
            if(request.getFromuserjourneyid().equals(userjourneyid)
                    || request.getTouserjourneyid().equals(userjourneyid)){
                return request;
            }
        }
        return null;
    }

    private void sendRideSharingRequest(final PopupWindow popupWindow, final UserJourney userJourneyFrom, String myUserJournerId, String text) {

        final Call<Object> requestCall = Contents.get().getInstantService().sendRideSharingRequest(text, userJourneyFrom.getId(), myUserJournerId, userJourneyFrom.getFrom().getPositionId(), userJourneyFrom.getFrom().getPositionId());
        requestCall.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    if (activity instanceof MapNavigationActivity) {
                        ((MapNavigationActivity) activity).updateRoute();
                    }
                }
                popupWindow.dismiss();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Timber.w(t);
                popupWindow.dismiss();
            }
        });
    }

    private void sendRideSharingRequest(final PopupWindow popupWindow, final Request request, String myUserJournerId, String text) {

        final Call<Object> requestCall = Contents.get().getInstantService().sendRideSharingRequest(text, request.getOtheruserjourneyid(), myUserJournerId, request.getFrom().getPositionId(), request.getTo().getPositionId());
        requestCall.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    if (activity instanceof MapNavigationActivity) {
                        ((MapNavigationActivity) activity).updateRoute();
                    }
                }
                popupWindow.dismiss();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Timber.w(t);
            }
        });
    }
}
