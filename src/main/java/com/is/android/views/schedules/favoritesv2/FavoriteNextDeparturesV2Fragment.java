/*
 * Shows the user's favorite schedules as a list with their next departures and line disruptions,
 * and refreshes them every 30 seconds while the list is shown. The view model's favorite-schedule
 * LiveData feeds an observer that wraps each favorite with empty departures and passes the list to
 * refreshFavorites. refreshFavorites fills the adapter and starts a main-thread Handler loop. Each
 * tick sends one schedule request per row and one disruption request for all distinct lines,
 * turning the suspending service calls into CompletableFutures whose results are posted back to
 * the main looper. A per-row refreshing flag lets onRefreshFinished hide the loading state once
 * every row is done, and the bottom-sheet menu reorders or deletes favorites through the view
 * model, which then reloads the list.
 */
package com.is.android.views.schedules.favoritesv2;

import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.calberio.core.R;
import com.calberio.core.data.view.DisruptionCategory;
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenu;
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenuItem;
import com.calberio.core.util.InvalidRefreshTokenException;
import com.calberio.core.util.NetworkState;
import com.calberio.design.tools.DialogsKt;
import com.calberio.feature.interop.instantbase.INextDeparturesNavigationHelper;
import com.calberio.features.Authentication;
import com.calberio.instantbase.model.line.Line;
import com.calberio.log.Timber;
import com.calberio.sdk.data.commons.Resource;
import com.calberio.sdk.data.commons.Status;
import com.calberio.sdk.tools.StringTools;
import com.calberio.sdk.tools.ViewInsetterKt;
import com.calberio.sdktagmanager.SDKTagManager;
import com.calberio.webservice.core.data.nextdepartures.NextDeparturesResponse;
import com.is.android.Contents;
import com.is.android.components.itemdecoration.VerticalSpaceItemDecoration;
import com.is.android.domain.LineTimeSortedLinesDisruptionsResponse;
import com.is.android.domain.favorites.HandleFavoriteScheduleClickUseCase;
import com.is.android.favorites.domain.ISLine;
import com.is.android.favorites.domain.ISStopArea;
import com.is.android.favorites.repository.local.db.entity.FavoriteType;
import com.is.android.favorites.repository.local.domain.IFavoriteSchedule;
import com.is.android.sharedextensions.ViewsKt;
import com.is.android.tools.ComponentCallbacksExtKt;
import com.is.android.tools.Tools;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.schedules.SchedulesTabFragmentViewModel;
import com.is.android.views.schedules.favoritesv2.FavoriteNextDeparturesV2FragmentViewModel.FavoriteScheduleWithNextDepartures;
import com.is.android.views.schedules.favoritesv2.adapterdelegates.FavoriteNextDeparturesV2GenericAdapterDelegate;
import com.ncapdevi.fragnav.NavigationFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Lazy;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.koin.java.KoinJavaComponent;

public class FavoriteNextDeparturesV2Fragment extends NavigationFragment implements FavoriteNextDeparturesV2GenericAdapterDelegate.OnFavoriteNextDepartureItemListener {

    /**
     * Injected lazily and only resolved on the first row click, where it decides what happens with
     * the tapped favorite.
     */
    private Lazy<HandleFavoriteScheduleClickUseCase> onFavoriteItemClicked = KoinJavaComponent.inject(HandleFavoriteScheduleClickUseCase.class);
    private RecyclerView recyclerView;
    /**
     * Shown in place of the list when the loaded favorite list is empty; its bottom padding
     * follows the navigation bar height.
     */
    private FavoriteNextDepartureV2PlaceHolder emptyView;

    /**
     * Méthode à utiliser pour instancier le fragment
     */
    @SuppressWarnings("unused")
    public static FavoriteNextDeparturesV2Fragment newInstance() {
        Bundle args = new Bundle();
        FavoriteNextDeparturesV2Fragment fragment = new FavoriteNextDeparturesV2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Holds the list that every index-based call reads: callApi, the menu actions and the click
     * handlers all index into adapter.getItems(), so positions must match its current contents.
     */
    private FavoriteNextDeparturesV2Adapter adapter;

    private SwipeRefreshLayout swipeLayout;

    private ViewGroup listContainer;

    private ConstraintLayout spinner;
    /**
     * Together with runnable, this is the current auto-refresh loop; stopRefreshSchedules removes
     * exactly this runnable from this handler, so both are replaced together before a new loop
     * starts.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Stays null when there is no parent fragment or the lookup throws; every use checks for null,
     * so favorite counts are then simply not reported.
     */
    private SchedulesTabFragmentViewModel parentContainerViewModel = null;
    private Lazy<SDKTagManager> sdkTagManager = KoinJavaComponent.inject(SDKTagManager.class);
    private Lazy<INextDeparturesNavigationHelper> nextDeparturesNavigationHelperLazy = KoinJavaComponent.<INextDeparturesNavigationHelper>inject(INextDeparturesNavigationHelper.class);
    private FavoriteNextDeparturesV2GenericAdapterDelegate favoriteNextDepartureAdapterDelegate;
    private FavoriteNextDeparturesV2FragmentViewModel viewModel;


    public FavoriteNextDeparturesV2Fragment() {
        setNavigationEventsEnabled(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // getViewModel can throw when the parent does not provide this view model; the failure is
        // only logged as a warning and the fragment keeps working without count updates.
        if (getParentFragment() != null) {
            try {
                parentContainerViewModel = ComponentCallbacksExtKt.getViewModel(getParentFragment(), null, SchedulesTabFragmentViewModel.class);
            } catch (Exception exception) {
                Timber.w(exception, "Could not retrieve a viewmodel from the parent. Is that expected ?");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(com.is.android.R.layout.favorites_nextdepartures_v2_fragment, container, false);

        // Scoped to the fragment rather than its view, so the same view model and its LiveData
        // survive view recreation; that is why the observer is removed explicitly in
        // onDestroyView.
        viewModel = ViewModelProviders.of(this).get(FavoriteNextDeparturesV2FragmentViewModel.class);

        // Views must be bound before the recycler setup and padding calls below, which dereference
        // them directly.
        initViews(root);
        initAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration((int) Tools.convertDpToPixel(16f, getActivity())));
        recyclerView.setAdapter(adapter);

        // Example: with 16 dp converting to 48 px and a bottom bar of 150 px, the list gets 48 px
        // on three sides and 198 px at the bottom, so the last row can scroll above the bar.
        int padding = ViewsKt.dp2px(root.getContext(), 16);
        int bottomNavBarHeight = 0;
        if (getParentFragment() != null) {
            // The cast requires the parent to be a NavigationFragment; any other parent type
            // throws a ClassCastException here.
            bottomNavBarHeight = ((NavigationFragment) getParentFragment()).getBotPaddingHeight();
        }

        emptyView.setPadding(0, 0, 0, bottomNavBarHeight);
        recyclerView.setPadding(padding, padding, padding, padding + bottomNavBarHeight);

        swipeLayout.setOnRefreshListener(() -> {
            viewModel.refreshData();
        });

        // Observed with the view lifecycle so delivery stops with the view; the refreshData call
        // that follows triggers the first load, whose result arrives through
        // favoriteScheduleObserver.
        viewModel.getFavoriteSchedules().observe(getViewLifecycleOwner(), favoriteScheduleObserver);
        viewModel.refreshData();
        return root;
    }

    private void initViews(View root) {
        recyclerView = root.findViewById(com.is.android.R.id.results_list);
        emptyView = root.findViewById(com.is.android.R.id.emptyView);
        swipeLayout = root.findViewById(com.is.android.R.id.refreshLayout);
        listContainer = root.findViewById(com.is.android.R.id.list_container);
        spinner = root.findViewById(com.is.android.R.id.spinner);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removal is explicit in addition to the lifecycle owner, so an old observer instance is
        // never attached twice to the view model's LiveData.
        viewModel.getFavoriteSchedules().removeObserver(favoriteScheduleObserver);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the list container until the first successful result, where refreshFavorites calls
        // showLoading(false).
        showLoading(true);
    }

    @Override
    public void bottomHeightSet(final int height) {
        // Uses an 8 dp margin instead of the 16 dp set in onCreateView, so once this inset
        // callback fires the side padding also shrinks. Example: height 120 px and 8 dp as 24 px
        // gives 24 px on three sides and 144 px at the bottom.
        int listElementMargin = ViewsKt.dp2px(this, 8);
        emptyView.setPadding(0, 0, 0, height);
        recyclerView.setPadding(listElementMargin, listElementMargin, listElementMargin, listElementMargin + height);
        ViewInsetterKt.setBottomScrollingInsets(recyclerView, false);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restarts the 30-second loop that onPause stopped, refreshing at once; removing it first
        // keeps a single loop posting.
        if (handler != null && runnable != null) {
            stopRefreshSchedules();
            handler.post(runnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the 30-second loop; onResume starts it again, as does refreshFavorites when the
        // observer delivers a non-empty successful list.
        stopRefreshSchedules();

    }

    /**
     * Only a SUCCESS with non-null data rebuilds the list, and loading states and other errors
     * leave the current rows untouched. Each favorite starts with a null next departure until its
     * own request answers.
     */
    private Observer<Resource<List<IFavoriteSchedule>>> favoriteScheduleObserver = resource -> {
        if (resource != null && resource.data != null && resource.status == Status.SUCCESS) {

            List<FavoriteScheduleWithNextDepartures> data = new ArrayList<>();
            for (IFavoriteSchedule favoriteSchedule : resource.data) {
                data.add(new FavoriteScheduleWithNextDepartures(favoriteSchedule, null));
            }

            refreshFavorites(data);

        } else if (resource != null && resource.status == Status.ERROR && resource.apiError != null && resource.apiError.exception instanceof InvalidRefreshTokenException) {
            // Invalid Refresh Token: once resumed, ask the user to sign in again
            LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()).launchWhenResumed((scope, continuation) -> {
                // launchWhenResumed delays the dialog until the view lifecycle is resumed, so it
                // is never shown over a paused screen. The positive button opens the
                // authentication screen, and the negative button only dismisses. The lambda's null
                // return is its result to the continuation.
                DialogsKt.alert(requireContext(), null, builder -> {
                    builder.setTitleResource(R.string.signup_alert_user_disconnected_title);
                    builder.setMessageResource(R.string.signup_alert_user_disconnected_body);
                    builder.positiveButton(R.string.signup_alert_positive_button, dialog -> {
                        findNavController().navigate(Authentication.INSTANCE.getMainClass(requireContext()));
                        return Unit.INSTANCE;
                    });
                    builder.negativeButton(R.string.close, dialog -> Unit.INSTANCE);
                    return Unit.INSTANCE;
                }).show();
                return null;
            });
        }
    };

    /**
     * Reloads the favorites on any event, ignoring its content, but only while a context is
     * attached and NetworkState reports a connection.
     */
    public void onEventMainThread(final Object event) {

        if (getContext() != null && NetworkState.INSTANCE.currentState(getContext())) {
            viewModel.refreshData();
        }
    }

    private void initAdapter() {
        // A single delegate renders every row and receives this fragment as the listener for the
        // row, stop-area and menu clicks.
        AdapterDelegatesManager<List<FavoriteScheduleWithNextDepartures>> manager = new AdapterDelegatesManager<>();
        favoriteNextDepartureAdapterDelegate = new FavoriteNextDeparturesV2GenericAdapterDelegate(getLayoutInflater(), this);
        manager.addDelegate(favoriteNextDepartureAdapterDelegate);
        // Starts empty; refreshFavorites replaces the items with setItems on every successful
        // load.
        adapter = new FavoriteNextDeparturesV2Adapter(manager, new ArrayList<>());
    }

    /**
     * An empty list only shows the placeholder. A non-empty list replaces the rows, stops any
     * previous loop, and starts a new one that fetches departures and disruptions immediately and
     * then every 30 s.
     */
    private void refreshFavorites(List<FavoriteScheduleWithNextDepartures> data) {
        showLoading(false);
        if (data.isEmpty()) {
            showError(true);
        } else {
            showError(false);
            if (swipeLayout != null) {
                // Turns the swipe spinner on while rows load; showLoading(false), reached from
                // onRefreshFinished when no row is still refreshing, turns it off.
                swipeLayout.setRefreshing(true);
            }

            adapter.setItems(data);
            adapter.notifyDataSetChanged();

            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }

            // Removing the old runnable first keeps a single loop posting, otherwise each reload
            // would add another 30-second cycle.
            stopRefreshSchedules();

            //Launch refresh api call
            handler = new Handler();
            // The runnable reposts itself 30000 ms after firing both calls, and the post below
            // runs it at once. new Handler() binds to the calling thread's looper, which here is
            // the main thread because the LiveData observer calls refreshFavorites.
            runnable = new Runnable() {
                @Override
                public void run() {
                    Timber.d("Automatically refreshing schedules.");
                    callApiForAllFavorites();
                    callDisruptionsForAllFavorites();
                    handler.postDelayed(this, 30000L);
                }
            };
            handler.post(runnable);
        }

    }

    /**
     * Sends one request per row by index, so each callback can update exactly that row with
     * notifyItemChanged.
     */
    private void callApiForAllFavorites() {
        List<FavoriteScheduleWithNextDepartures> items = adapter.getItems();

        for (int i = 0; i < items.size(); i++) {
            callApi(i);
        }
    }

    /**
     * The anonymous Continuation lets a suspending service method be called from Java: resumeWith
     * completes the future with the resumed value cast to a Retrofit Response (null when the call
     * failed), and the result handling chained on the future runs later.
     */
    private void callApi(final int itemIndex) {
        int networkId = Contents.get().getNetwork().getId();

        final List<FavoriteScheduleWithNextDepartures> favorites = adapter.getItems();

        final FavoriteScheduleWithNextDepartures scheduleWithNextDepartures = favorites.get(itemIndex);
        IFavoriteSchedule favoriteSchedule = scheduleWithNextDepartures.getFavoriteSchedule();
        ISLine line = favoriteSchedule.getLine();
        FavoriteType favoriteType = favoriteSchedule.getFavoriteType();


        // Direction is the enum name of the favorite's direction type, or null when it has none;
        // it is sent for line-less favorites and for the two direction-based types.
        String direction = null;
        if (favoriteSchedule.getDirection() != null) {
            direction = favoriteSchedule.getDirection().getType().name();
        }

        CompletableFuture<retrofit2.Response<NextDeparturesResponse>> future = new CompletableFuture<>();
        Continuation<retrofit2.Response<NextDeparturesResponse>> continuation = new Continuation<retrofit2.Response<NextDeparturesResponse>>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(@NonNull Object o) {
                future.complete(o instanceof Result.Failure ? null : (retrofit2.Response<NextDeparturesResponse>) o);
            }
        };
        // A favorite without a line is queried by its stop area alone, filtered by direction.
        if (line == null) {
            // StopArea
            Contents.get().getInstantCoreService().getSchedules(networkId, favoriteSchedule.getStopArea().getId(), direction, null, null, continuation);
        } else {
            // With a line but no type, only the loading state is hidden and no request is sent, so
            // this row's refreshing flag is left as it was.
            if (favoriteType == null) {
                showLoading(false);
                return;
            }
            switch (favoriteType) {
                case STOPAREA:
                    // Without a stop area nothing can be queried, so the row is marked done and
                    // the completion check runs so the spinner can still stop.
                    if (favoriteSchedule.getStopArea() == null) {
                        scheduleWithNextDepartures.setRefreshing(false);
                        onRefreshFinished(favorites);
                        return;
                    }

                    // StopArea
                    Contents.get().getInstantCoreService().getSchedules(networkId, favoriteSchedule.getStopArea().getId(), null, null, null, continuation);
                    break;
                case LINE_STOPAREA:
                    // Line - StopArea
                    Contents.get().getInstantCoreService().getSchedulesWithLine(networkId, line.getId(), favoriteSchedule.getStopArea().getId(), "", null, null, continuation);
                    break;
                case LINE_STOPAREA_DISPLAY:
                    // Line - StopArea - DisplayName
                    Contents.get().getInstantCoreService().getSchedulesWithDisplayName(networkId, line.getId(), favoriteSchedule.getStopArea().getId(), favoriteSchedule.getDestinationName(), continuation);
                    break;
                case LINE_STOPPOINT_DIRECTION:
                    // Line - StopPoint - Direction
                    if (favoriteSchedule.getStopPoint() != null) {
                        Contents.get().getInstantCoreService().getSchedulesStopPointDirection(networkId, line.getId(), favoriteSchedule.getStopPoint().getId(), direction, null, null, continuation);

                    }
                    break;
                case LINE_STOPAREA_DIRECTION:
                    //Line - StopArea - Direction
                    Contents.get().getInstantCoreService().getSchedulesWithLine(networkId, line.getId(), favoriteSchedule.getStopArea().getId(), direction, null, null, continuation);
                    break;

                case LINE_STOPAREA_TO_STOPAREA:
                    // Line  - from StopArea to StopArea
                    if (favoriteSchedule.getToStopArea() == null || favoriteSchedule.getFromStopArea() == null) {
                        scheduleWithNextDepartures.setRefreshing(false);
                        onRefreshFinished(favorites);
                        return;
                    }

                    Contents.get().getInstantCoreService().getSchedulesDirect(networkId, line.getId(), favoriteSchedule.getFromStopArea().getId(), favoriteSchedule.getToStopArea().getId(), "", continuation);
                    break;
            }
        }
        // thenAccept runs on whatever thread completes the future, so the update is posted to the
        // main looper before touching the adapter. Both branches clear the row's refreshing flag
        // and redraw it, but only a successful response with a body replaces its departures, so a
        // failed call keeps what the row showed before.
        future.thenAccept(response -> new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    NextDeparturesResponse result = response.body();
                    scheduleWithNextDepartures.setNextDeparture(result);
                    scheduleWithNextDepartures.setRefreshing(false);
                    adapter.notifyItemChanged(itemIndex);
                    onRefreshFinished(favorites);
                } else {
                    scheduleWithNextDepartures.setRefreshing(false);
                    adapter.notifyItemChanged(itemIndex);
                    onRefreshFinished(favorites);
                }
            }
        }));

    }

    @SuppressWarnings("unchecked")
    private void callDisruptionsForAllFavorites() {
        // Collects the distinct ids of favorites that have a line, keeping first-seen order.
        // Example: rows on lines A, B, A and a stop-area favorite give A and B, sent as "A|B".
        final List<FavoriteScheduleWithNextDepartures> favorites = adapter.getItems();
        final List<String> linesId = new ArrayList<>();
        for (int i = 0; i < favorites.size(); i++) {
            ISLine favoriteLine = adapter.getItems().get(i).getFavoriteSchedule().getLine();
            if (favoriteLine == null) {
                continue;
            }
            String id = favoriteLine.getId();
            if (!linesId.contains(id)) {
                linesId.add(id);
            }
        }

        CompletableFuture<retrofit2.Response<LineTimeSortedLinesDisruptionsResponse>> future = new CompletableFuture<>();
        Continuation<retrofit2.Response<LineTimeSortedLinesDisruptionsResponse>> continuation = new Continuation<retrofit2.Response<LineTimeSortedLinesDisruptionsResponse>>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(@NonNull Object o) {
                future.complete(o instanceof Result.Failure ? null : (retrofit2.Response<LineTimeSortedLinesDisruptionsResponse>) o);
            }
        };
        // One request covers every favorite line, with ids joined by "|"; the future bridges the
        // suspending call exactly as in callApi.
        Contents.get().getInstantCoreService().getSpecificDisruptions(Contents.get().getNetwork().getId(), StringTools.join(linesId, "|"), continuation);
        future.thenAccept(response -> new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // On failure or an empty body, no disruption fields change and the list is not
                // redrawn.
                if (response != null && response.isSuccessful() && response.body() != null) {

                    LineTimeSortedLinesDisruptionsResponse result = response.body();
                    List<Line> linesDisrupted = result.getAllDisruptedLines();

                    for (int i = 0; i < favorites.size(); i++) {
                        addDisruptionForFavorites(favorites.get(i), linesDisrupted);
                    }
                    // A full redraw, since any number of rows may have gained a disruption.
                    adapter.notifyDataSetChanged();
                }
            }
        }));
    }

    /**
     * Uses the first disrupted line whose id matches and that has disruption data. A null category
     * or NONE (compared case-insensitively) leaves the favorite unchanged; the fields are only
     * ever set here, never cleared, so a disruption stays shown once reported.
     */
    private void addDisruptionForFavorites(FavoriteScheduleWithNextDepartures fav, List<Line> linesDisrupted) {
        if (fav.getFavoriteSchedule().getLine() == null) {
            return;
        }

        for (Line line : linesDisrupted) {
            if (line.getId().equals(fav.getFavoriteSchedule().getLine().getId()) && line.getDisruptions() != null) {
                String disruptionCategory = line.getDisruptions().getCategory();
                String disruptionCriticity = line.getDisruptions().getCriticity();
                if (disruptionCategory != null && !disruptionCategory.equalsIgnoreCase(DisruptionCategory.NONE.name())) {
                    fav.setDisruptionCategory(disruptionCategory);
                    fav.setDisruptionCriticity(disruptionCriticity);
                }
                break;
            }
        }
    }

    /**
     * Hides the loading state only when no row is still refreshing. The parent is sent the row
     * count on every call, so it hears the same count once per finished row.
     */
    private void onRefreshFinished(List<FavoriteScheduleWithNextDepartures> favorites) {
        boolean someAreRefreshing = false;
        for (FavoriteScheduleWithNextDepartures favorite : favorites) {
            if (favorite.isRefreshing()) {
                someAreRefreshing = true;
                break;
            }
        }
        if (!someAreRefreshing) {
            showLoading(false);
        }

        if (parentContainerViewModel != null) {
            parentContainerViewModel.onFavoriteCountChanged(favorites.size());
        }
    }

    /**
     * false shows the list container and stops the swipe spinner; true only hides the container
     * and never starts the swipe spinner.
     */
    private void showLoading(boolean b) {
        if (swipeLayout != null && !b) {
            swipeLayout.setRefreshing(false);
        }
        listContainer.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    /**
     * Toggles between the placeholder and the list. The star setup runs on every call, including
     * when the placeholder is being hidden: a resource flag decides its visibility, and an
     * animated vector drawable is restarted each time.
     */
    private void showError(boolean b) {
        emptyView.setVisibility(b ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(b ? View.GONE : View.VISIBLE);

        ImageView imgStar = emptyView.findViewById(com.is.android.R.id.img_star);
        if (imgStar != null) {
            if (this.getContext().getResources().getBoolean(com.is.android.R.bool.has_empty_favorite_list_with_icon)) {
                imgStar.setVisibility(View.VISIBLE);
                if (imgStar.getDrawable() instanceof AnimatedVectorDrawable) {
                    ((AnimatedVectorDrawable) imgStar.getDrawable()).start();
                }
            } else {
                imgStar.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onFavoriteNextDepartureItemMenuOnClick(View v, final int position) {
        // Reordering needs at least two rows; "up" is left out for the first row and "down" for
        // the last. Example: with three rows, position 0 offers down and delete, position 1 offers
        // all three, and position 2 offers up and delete.
        final boolean canReorder = adapter.getItemCount() > 1;

        final List<FavoriteScheduleWithNextDepartures> items = adapter.getItems();

        List<BottomSheetMenuItem> items1 = new ArrayList<>();

        if (canReorder && position > 0) {
            items1.add(new BottomSheetMenuItem(com.is.android.R.drawable.ic_keyboard_arrow_up_black_24dp, R.string.reorder_up, com.calberio.design.R.color.black, null, null,
                    () -> {
                        swapItems(items, position, position - 1);
                        return null;
                    }));
        }

        if (canReorder && position < adapter.getItems().size() - 1) {
            items1.add(new BottomSheetMenuItem(com.is.android.R.drawable.ic_keyboard_arrow_down_black_24dp, R.string.reorder_down, com.calberio.design.R.color.black, null, null,
                    () -> {
                        swapItems(items, position, position + 1);
                        return null;
                    }));
        }

        //Delete option always comes last
        items1.add(new BottomSheetMenuItem(R.drawable.ic_delete_black_24dp, R.string.delete, com.calberio.design.R.color.black, null, null,
                () -> {
                    // The row stays in the adapter's backing list until the reloaded favorites
                    // replace it, then the deletion is observed. LOADING shows the spinner, and
                    // SUCCESS reloads, toasts and reports the count without the deleted row.
                    FavoriteScheduleWithNextDepartures departureItem = items.get(position);
                    viewModel.deleteFavoriteSchedule(departureItem.getFavoriteSchedule().getFavoriteId()).observe(this, stringResource -> {
                        if (stringResource != null) {
                            if (stringResource.status == Status.LOADING) {
                                spinner.setVisibility(View.VISIBLE);
                            } else {
                                spinner.setVisibility(View.GONE);
                            }
                            if (stringResource.status == Status.SUCCESS) {
                                viewModel.refreshData();
                                Tools.toastShort(getActivity(), getString(R.string.favorite_deleted));

                                if (parentContainerViewModel != null) {
                                    parentContainerViewModel.onFavoriteCountChanged(items.size() - 1);
                                }
                            }
                        }
                    });
                    return null;
                }));

        // The bottom sheet needs an AppCompatActivity host; otherwise the menu is not shown at
        // all.
        if (getActivity() instanceof AppCompatActivity) {
            BottomSheetMenu.show((AppCompatActivity) getActivity(), items1);
        }
    }

    /**
     * Builds the id list in the current order and moves the id at firstItemIndex to
     * secondItemIndex. Example: ids [a, b, c] with (0, 1) become [b, c] after the removal, then
     * [b, a, c] after the insertion, and this new full order is sent to the view model.
     */
    private void swapItems(List<FavoriteScheduleWithNextDepartures> items, int firstItemIndex, int secondItemIndex) {
        List<String> newOrder = new ArrayList<>();
        for (FavoriteScheduleWithNextDepartures item : items) {
            newOrder.add(item.getFavoriteSchedule().getFavoriteId());
        }
        String idToSwap = newOrder.get(firstItemIndex);
        newOrder.remove(firstItemIndex);
        newOrder.add(secondItemIndex, idToSwap);
        // The flag lets only the first SUCCESS trigger a reload, even if the LiveData delivers
        // SUCCESS again. On ERROR the adapter is told the row moved from the target position back
        // to the source.
        AtomicBoolean ab = new AtomicBoolean(true);
        viewModel.updateFavoriteSchedule(newOrder).observe(this, resource -> {
            if (resource != null) {
                if (resource.status == Status.ERROR) {
                    adapter.notifyItemMoved(secondItemIndex, firstItemIndex);
                }
                if (resource.status == Status.SUCCESS && ab.compareAndSet(true, false)) {
                    viewModel.refreshData();
                }
            }
        });
    }

    @Override
    public void onFavoriteNextDepartureItemOnClick(View view, int position) {
        if (getActivity() == null) {
            return;
        }

        if (position >= 0 && position < adapter.getItemCount()) {
            FavoriteScheduleWithNextDepartures favoriteItem = adapter.getItems().get(position);
            IFavoriteSchedule favoriteSchedule = favoriteItem.getFavoriteSchedule();
            onFavoriteItemClicked.getValue().invoke(favoriteSchedule, favoriteItem.getNextDeparture() != null && favoriteItem.getNextDeparture().hasResult(), (MainCalbeRio)requireActivity());
        }
    }

    @Override
    public void onFavoriteNextDepartureStopAreaItemOnClick(View view, int position) {
        if (getActivity() == null) {
            return;
        }

        if (position >= 0 && position < adapter.getItemCount()) {
            FavoriteScheduleWithNextDepartures favoriteItem = adapter.getItems().get(position);
            IFavoriteSchedule favoriteSchedule = favoriteItem.getFavoriteSchedule();
            ISStopArea stopArea = favoriteSchedule.getStopArea();

            if (favoriteSchedule != null && favoriteSchedule.getLine() != null && stopArea != null) {
                nextDeparturesNavigationHelperLazy.getValue().launchWithStopArea((MainCalbeRio) getActivity(), this.findNavController(), null, stopArea.getId(), stopArea.getName(), stopArea.getLat(), stopArea.getLon());
            }
        }
    }


    /**
     * Both fields stay null until the first non-empty list starts a loop, so calls before that do
     * nothing.
     */
    private void stopRefreshSchedules() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

}
