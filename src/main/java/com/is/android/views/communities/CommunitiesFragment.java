/*
 * Shows the list of communities and lets the user join one, leave one, or start code validation,
 * either as a normal screen or as a registration step. A CommunitiesViewModel supplies the list as
 * a flow, which onViewCreated collects into the CommunitiesAdapter. A CommunityPresenter attached
 * in onCreateView drives loading and refetches through the CommunityMVP.View callbacks. Row clicks
 * go through onClickCommunity, which picks an action from the clicked model and the user's
 * membership, then reports the outcome through communityAction or errorCommunity. Listener and
 * registration flag must be set through newInstance or the setters before the view is created,
 * since onCreateView reads them once.
 */
package com.is.android.views.communities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.calberio.core.R;
import com.calberio.core.domain.AppEventBus;
import com.calberio.instantbase.model.communities.Community;
import com.calberio.log.Timber;
import com.is.android.Parameters;
import com.is.android.sharedextensions.ArraysKt;
import com.is.android.tools.ComponentCallbacksExtKt;
import com.is.android.tools.Tools;
import com.is.android.views.MainMenuEvent;
import com.is.android.views.user.register.Loginable;
import com.kennyc.view.MultiStateView;
import com.ncapdevi.fragnav.NavigationFragment;
import com.ncapdevi.fragnav.ToolbarOptions;

import java.util.List;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.CoroutineStart;

import org.koin.java.KoinJavaComponent;

public class CommunitiesFragment extends NavigationFragment implements
        CommunityMVP.View {
    MultiStateView multiStateView;

    RecyclerView recyclerView;

    ViewGroup alreadyMemberLayout;

    View alreadyMemberButton;

    Button submitCommunityButton;

    CoordinatorLayout snackbarPosition;

    private CommunitiesAdapter adapter;
    private CommunitiesViewModel viewModel;
    /**
     * Resolved from Koin on first getValue; used to post a MainMenuEvent after each successful
     * join or leave.
     */
    private Lazy<AppEventBus> bus = KoinJavaComponent.inject(AppEventBus.class);
    private CommunityPresenter presenter;
    private Loginable listener;
    /**
     * Read in onCreateView to show the submit button and hide the already-member row; also decides
     * whether join or leave changes the submit button's enabled state.
     */
    private boolean isRegistrationStep;
    /**
     * Updated on each click to the community the adapter marks as the user's, keeping its old
     * value if none is marked; used only to name it in the already-has-community dialog.
     */
    private Community userCommunity = null;
    /**
     * Handles each row click in one of three ways. On a community the user belongs to, it asks to
     * leave. On any other community while the user already has one, it says which one they have.
     * Otherwise it joins an open community directly and opens CommunityValidationActivity for a
     * closed one.
     */
    private View.OnClickListener onClickCommunity = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // If several models claim the user, the last one in list order wins.
            for (CommunityModel model : adapter.getItems()) {
                if (model.userHasThisCommunity()) {
                    userCommunity = model.getCommunity();
                }
            }

            // Null when the view is not inside a bound row or its position is gone; the click then
            // does nothing.
            CommunityModel item = getItemForItemView(view);

            Community community = null;
            if (item != null) {
                community = item.getCommunity();
            }

            if (community != null) {
                if (item.userHasThisCommunity()) {
                    // Copied into an effectively final local because community is reassigned above
                    // and so cannot be captured by the lambda.
                    Community communityToLeave = community;
                    //leave a community
                    new MaterialAlertDialogBuilder(getActivity())
                            .setPositiveButton(R.string.KEY_OK, (di, i) -> {

                                // Leaving starts only after confirmation; the dialog stays open
                                // until the success or error callback dismisses it.
                                showLoading();

                                viewModel.performCommunityAction(
                                        CommunityMVP.Action.LEAVE,
                                        communityToLeave,
                                        () -> {
                                            hideLoading();
                                            // During registration the user now has no community,
                                            // so submitting is blocked until another join.
                                            if (isRegistrationStep) {
                                                submitCommunityButton.setEnabled(false);
                                            }
                                            communityAction(CommunityMVP.Action.LEAVE);
                                            // Tells other screens through the bus that membership
                                            // changed.
                                            bus.getValue().tryEmit(new MainMenuEvent());
                                            di.dismiss();
                                            return Unit.INSTANCE;
                                        },
                                        e -> {
                                            hideLoading();
                                            errorCommunity(CommunityMVP.Action.LEAVE, e.getMessage());
                                            di.dismiss();
                                            return Unit.INSTANCE;
                                        });
                            }).setNegativeButton(R.string.KEY_CANCEL, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setMessage(getActivity().getString(
                            R.string.question_leave_community,
                            community.getName()))
                            .create()
                            .show();
                } else {

                    // Checks the clicked row's user rather than userCommunity, so the dialog can
                    // show an empty name when no row is marked as the user's.
                    if (CommunityModel.userHasCommunity(item.getUser())) {
                        String nameCommunity = userCommunity != null ? userCommunity.getName() : "";
                        new MaterialAlertDialogBuilder(getActivity())
                                .setPositiveButton(R.string.KEY_OK, (d, i) -> {
                                    d.dismiss();
                                }).setMessage(getActivity().getString(
                                R.string.already_has_community, nameCommunity))
                                .create()
                                .show();

                    } else {
                        if (community.isOpen()) {
                            //Join community
                            showLoading();
                            // Joining needs no confirmation; both callbacks return the screen to
                            // content before reporting.
                            viewModel.performCommunityAction(CommunityMVP.Action.JOIN, community,
                                    () -> {
                                        hideLoading();
                                        communityAction(CommunityMVP.Action.JOIN);
                                        bus.getValue().tryEmit(new MainMenuEvent());
                                        return Unit.INSTANCE;
                                    },
                                    e -> {
                                        hideLoading();
                                        errorCommunity(CommunityMVP.Action.JOIN, e.getMessage());
                                        return Unit.INSTANCE;
                                    });
                        } else {
                            //community need a validation code
                            Intent intent = new Intent(view.getContext(), CommunityValidationActivity.class);
                            intent.putExtra("community_id", community.getId());
                            intent.putExtra("community_name", community.getName());
                            intent.putExtra("member_ship_rule", community.getMembershipRule());
                            // Request code 301 is matched in onActivityResult, which refreshes the
                            // user only when the result code is 302.
                            startActivityForResult(intent, 301);
                        }

                    }
                }
            }
        }
    };


    /**
     * Maps a clicked view to its model through the holder's adapter position. Returns null for a
     * view outside any holder, for a missing adapter, or for position -1 (no position).
     */
    private CommunityModel getItemForItemView(View view) {
        RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(view);

        if (holder != null && this.adapter != null) {
            final int position = holder.getAdapterPosition();
            if (position != -1) {
                CommunityModel item = this.adapter.getItems().get(position);

                if (item != null) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it already exists when the view is built and the flow is
        // collected.
        viewModel = ComponentCallbacksExtKt.getViewModel(this, null, CommunitiesViewModel.class);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        View v = inflater.inflate(com.is.android.R.layout.communities_fragment, container, false);

        initViews(v);

        setHasOptionsMenu(true);

        // A new presenter is made each time the view is created; onStart calls it, so onStart
        // relies on onCreateView having run first.
        presenter = new CommunityPresenter();

        presenter.attachView(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Every row shares this listener, so all row clicks go through onClickCommunity.
        adapter = new CommunitiesAdapter(onClickCommunity);
        recyclerView.setAdapter(adapter);

        // The already-member row appears only when a listener exists outside registration.
        alreadyMemberLayout.setVisibility((listener == null || isRegistrationStep) ? View.GONE : View.VISIBLE);

        alreadyMemberButton.setOnClickListener((View view) -> {
            if (listener != null) {
                listener.onLogin();
            }
        });

        submitCommunityButton.setVisibility(isRegistrationStep ? View.VISIBLE : View.GONE);
        // Submit starts disabled and is enabled only after a join in communityAction.
        submitCommunityButton.setEnabled(false);

        submitCommunityButton.setOnClickListener((View v1) -> {
            // Navigation runs one second after the tap, and the listener is checked then, not at
            // the tap. When Parameters.quickCreateAdView returns false it goes to quickCreateAd,
            // otherwise to showHome.
            v1.setEnabled(false);
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                if (listener != null && getActivity() != null) {
                    if (!Parameters.quickCreateAdView(getActivity())) {
                        listener.quickCreateAd();
                    } else {
                        listener.showHome();
                    }
                }
            }, 1000);
        });

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Collection is tied to the view lifecycle scope, so it stops when the view is destroyed
        // and starts again with a new view. The handler swallows any exception thrown while
        // collecting.
        BuildersKt.launch(
                LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()),
                EmptyCoroutineContext.INSTANCE.plus(
                        CoroutineExceptionHandlerKt.CoroutineExceptionHandler((coroutineContext, throwable) -> Unit.INSTANCE)
                ),
                CoroutineStart.DEFAULT,
                (coroutineScope, continuation) -> {
                    return viewModel.getModels().collect((items, continuation1) -> {
                        Timber.i(ArraysKt.joinAsString(items));
                        // Each emission replaces the adapter's whole list and rebinds every row.
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        return Unit.INSTANCE;
                    }, continuation);
                }
        );

    }

    /**
     * InitialiseComponent
     *
     * @param v : main view
     */
    private void initViews(View v) {
        multiStateView = v.findViewById(com.is.android.R.id.multi_states_container);
        recyclerView = v.findViewById(com.is.android.R.id.communities_recycler);
        alreadyMemberLayout = v.findViewById(com.is.android.R.id.alreadyMemberContainer);
        alreadyMemberButton = v.findViewById(com.is.android.R.id.alreadyMember);
        submitCommunityButton = v.findViewById(com.is.android.R.id.submit_community_button);
        snackbarPosition = v.findViewById(com.is.android.R.id.snackbarPosition);
    }

    /**
     * Builds a fragment outside registration; isRegistrationStep keeps its default false.
     */
    public static CommunitiesFragment newInstance(Loginable communityValidationListener) {
        CommunitiesFragment communitiesFragment = new CommunitiesFragment();
        communitiesFragment.setListener(communityValidationListener);
        return communitiesFragment;
    }

    public static CommunitiesFragment newInstance(Loginable communityValidationListener, boolean isRegistrationStep) {
        CommunitiesFragment communitiesFragment = new CommunitiesFragment();
        communitiesFragment.setListener(communityValidationListener);
        communitiesFragment.setIsRegistrationStep(isRegistrationStep);
        return communitiesFragment;
    }

    public void setListener(Loginable listener) {
        this.listener = listener;
    }

    public void setIsRegistrationStep(boolean isRegistrationStep) {
        this.isRegistrationStep = isRegistrationStep;
    }

    @Override
    public ToolbarOptions hasToolbar() {
        return new ToolbarOptions.Builder().setTitle(getString(R.string.communities)).build();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the validation activity started with 301 and finishing with 302 leads to the user
        // update.
        if (requestCode == 301 && resultCode == CommunityValidationActivity.RESULT_JOINED) {
            presenter.updateUserAfterValidation(viewModel.getRidesharingUser());
        }
    }

    @Override
    public void showLoading() {
        multiStateView.setViewState(MultiStateView.ViewState.LOADING);
    }

    @Override
    public void hideLoading() {
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
    }

    /**
     * Presenter results go into the view model; the collector started in onViewCreated then pushes
     * them to the adapter.
     */
    @Override
    public void showCommunities(List<Community> community) {
        viewModel.setCommunities(community);
    }

    @Override
    public void showError() {
        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
    }


    @Override
    public void communityAction(CommunityMVP.Action action) {
        // Join gets its own success text; every other action value shows the leave text.
        Tools.showSnack(snackbarPosition, getString(action == CommunityMVP.Action.JOIN ? R.string.community_validation_community_success : R.string.success_community_leave), Snackbar.LENGTH_SHORT);

        if (adapter != null) {
            // Rebinds all rows with the adapter's current items.
            adapter.notifyDataSetChanged();
        }

        if (isRegistrationStep) {
            // Enabled after a join and disabled after a leave.
            submitCommunityButton.setEnabled(action == CommunityMVP.Action.JOIN);
        }
    }

    @Override
    public void errorCommunity(CommunityMVP.Action action, String message) {
        // Only leave failures show a message; for any action the list is fetched again.
        if (action == CommunityMVP.Action.LEAVE) {
            Tools.showErrorSnack(snackbarPosition, getActivity().getString(R.string.error_leave_community), Snackbar.LENGTH_LONG);
        }
        presenter.fetchCommunities();
    }
}
