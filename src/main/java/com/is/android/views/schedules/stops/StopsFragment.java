/*
 * A screen that lists stop areas in a RecyclerView and lets the user filter them from a toolbar
 * search view. Once the view exists it builds an adapter whose delegates draw stop rows, errors,
 * loading and search states, then starts a StopsPresenter that drives the IStopsView methods to
 * swap the adapter's contents. Queries shorter than three characters are filtered as an empty
 * query. Tapping a stop saves it as recent, tracks an event and opens next departures. An optional
 * menu action launches a QR scanner whose result goes to QRCodeManager. The contextType read from
 * the arguments picks the search hint, hides the QR action for the train context and is handed to
 * the presenter.
 */
package com.is.android.views.schedules.stops;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenu;
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenuItem;
import com.calberio.feature.interop.instantbase.INextDeparturesNavigationHelper;
import com.calberio.instantbase.model.line.Line;
import com.calberio.instantbase.model.stop.StopArea;
import com.calberio.log.Timber;
import com.calberio.model.core.data.transport.Modes;
import com.calberio.sdk.tools.KeyboardTools;
import com.calberio.sdk.tools.ViewInsetterKt;
import com.calberio.sdktagmanager.SDKTagManager;
import com.calberio.sdktagmanager.events.Events;
import com.calberio.sdktagmanager.tags.BaseTag;
import com.is.android.R;
import com.is.android.components.itemdecoration.VerticalSpaceItemDecoration;
import com.is.android.domain.network.NetworkIds;
import com.is.android.domain.network.location.Locality;
import com.is.android.domain.network.location.stop.StopAreaExtensionsKt;
import com.is.android.domain.qrcode.QRCodeManager;
import com.is.android.sharedextensions.ArraysKt;
import com.is.android.sharedextensions.ToastKt;
import com.is.android.sharedextensions.ViewsKt;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.base.behaviour.SearchableFragmentBehaviour;
import com.is.android.views.schedules.base.IScheduleAdapterItem;
import com.is.android.views.schedules.base.MenuClickListener;
import com.is.android.views.schedules.base.RecentItemsManager;
import com.is.android.views.schedules.base.RecentMenuInteractionListener;
import com.is.android.views.schedules.base.ScheduleAdapterItem;
import com.is.android.views.schedules.base.ScheduleEmptySearchDelegate;
import com.is.android.views.schedules.base.ScheduleErrorDelegate;
import com.is.android.views.schedules.base.ScheduleLoadingDelegate;
import com.is.android.views.schedules.base.ScheduleSearchDelegate;
import com.is.android.views.schedules.base.SchedulesErrorClickListener;
import com.is.android.views.schedules.base.SchedulesItemClickReceiver;
import com.is.android.views.schedules.stops.v2.*;
import com.ncapdevi.fragnav.NavigationFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Lazy;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.koin.java.KoinJavaComponent;

public class StopsFragment extends NavigationFragment
        implements SearchView.OnQueryTextListener, IStopsView,
        SearchView.OnCloseListener, SchedulesItemClickReceiver, RecentMenuInteractionListener, SchedulesErrorClickListener {
    /**
     * Static, so it is shared by all instances and reachable from the static click listener; Koin
     * resolves it on the first getValue call.
     */
    private static final Lazy<SDKTagManager> sdkTagManager = KoinJavaComponent.<SDKTagManager>inject(SDKTagManager.class);
    private RecyclerView recyclerStops;
    private StopsAdapter<IScheduleAdapterItem> stopsAdapter;
    /**
     * These three one-item placeholder lists are built in setRecycleView and reused by the show
     * methods, which pass the same list objects to the adapter each time.
     */
    private List<StopsAdapterItem> search;
    private List<StopsAdapterItem> emptySearch;
    private List<StopsAdapterItem> loading;
    private StopsPresenter stopsPresenter;

    /**
     * Read from the "tab_context" argument in onCreate, defaulting to "" when that key is absent.
     */
    private String contextType = "";
    private SearchableFragmentBehaviour searchableBehaviour;

    public StopsFragment() {
        super();
        // Navigation events are turned off in the constructor, before any lifecycle callback runs.
        setNavigationEventsEnabled(false);
    }

    /**
     * Height last pushed through bottomHeightSet; while it is 0, onCreateView uses the parent
     * fragment's padding instead.
     */
    private int bottomPadding = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the options menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true);

        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        contextType = arguments.getString("tab_context", "");
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.schedules_stops_fragment, container, false);
        recyclerStops = view.findViewById(R.id.recycleStops);
        // Lets rows scroll into the padded area instead of being cut off at its edge.
        recyclerStops.setClipToPadding(false);

        int dp8 = ViewsKt.dp2px(this, 8);
        recyclerStops.addItemDecoration(new VerticalSpaceItemDecoration(dp8));
        // A local copy lets the parent's value be used for this layout without overwriting the
        // field, e.g. field 0, parent 56 px and dp8 24 px give a bottom padding of 80 px.
        int bottomPadding = this.bottomPadding;
        if (this.getParentFragment() != null && this.bottomPadding == 0) {
            bottomPadding = ((NavigationFragment) this.getParentFragment()).getBotPaddingHeight();
        }
        recyclerStops.setPadding(dp8, dp8, dp8, bottomPadding + dp8);
        ViewInsetterKt.setBottomScrollingInsets(recyclerStops, false);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clearing first prevents duplicate items when the menu is rebuilt, and the filter is
        // reset so the list does not stay filtered by a query the new search view no longer shows.
        menu.clear();
        clearSearchFilter();
        inflater.inflate(R.menu.stops_menu, menu);

        // Only the train context gets the train hint; every other context gets the stop hint.
        int queryHint = contextType.equals("TER_SCHEDULES_STOPAREAS_V1")
                ? com.calberio.core.R.string.schedules_search_train_hint
                : com.calberio.core.R.string.schedules_search_stop_hint;
        searchableBehaviour = new SearchableFragmentBehaviour(this, menu, queryHint);

        // For networks with remote stop areas the search view is opened at once.
        if (NetworkIds.isRemoteStopAreas(requireContext())) {
            openSearchView();
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The QR action is visible only when the resource flag is true and the context is not the
        // train one; in every other case it is hidden.
        if (getResources().getBoolean(R.bool.has_schedules_stop_qr_code)) {
            if (contextType.equals("TER_SCHEDULES_STOPAREAS_V1")){
                menu.findItem(R.id.action_qr_code).setVisible(false);
                return;
            }

            MenuItem item = menu.findItem(R.id.action_qr_code);
            item.setVisible(true);
            item.setOnMenuItemClickListener(clickedItem -> {
                try {
                    Intent intent = new Intent("com.calberio.feature.barcode.SCAN_QR_CODE");
                    // 3001 is the request code onActivityResult checks to pick out the scan
                    // result.
                    startActivityForResult(intent, 3001);
                } catch (Exception e) {
                    Timber.w(e);
                    if (getContext() != null)
                        ToastKt.toast(getContext(), com.calberio.core.R.string.error_generic);
                }
                // Returning false leaves the click unconsumed, so normal menu handling still runs.
                return false;
            });
        } else {
            menu.findItem(R.id.action_qr_code).setVisible(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is acted on only for that request code, a successful result, data present and
        // a MainCalbeRio host; the "BARCODE_OBJECT" extra is passed on unchanged.
        if (requestCode == 3001 && resultCode == Activity.RESULT_OK && getActivity() instanceof MainCalbeRio && data != null) {
            new QRCodeManager((MainCalbeRio) getActivity()).getQRCodeAction(data.getStringExtra("BARCODE_OBJECT"));
        }
    }

    @Override
    public void bottomHeightSet(int height) {
        // Stored so a later onCreateView keeps this height over the parent's; recyclerStops is
        // used directly, so this needs the view to have been created.
        this.bottomPadding = height;
        int dp8 = ViewsKt.dp2px(this, 8);
        recyclerStops.setPadding(dp8, dp8, dp8, height + dp8);
        ViewInsetterKt.setBottomScrollingInsets(recyclerStops, false);
    }

    private void openSearchView() {
        // searchableBehaviour exists only after onCreateOptionsMenu, so an earlier call does
        // nothing.
        if (searchableBehaviour != null) {
            searchableBehaviour.show();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built before the presenter starts, because the show callbacks the
        // presenter drives all use stopsAdapter.
        setRecycleView();
        stopsPresenter = new StopsPresenter(contextType, false, requireContext());
        stopsPresenter.attachView(this);
        stopsPresenter.init();
    }

    private void setRecycleView() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        LinearLayoutManager lm = new LinearLayoutManager(activity);
        recyclerStops.setLayoutManager(lm);

        // The adapter picks one delegate per item, so every kind of item placed in the adapter
        // needs a matching delegate registered here.
        AdapterDelegatesManager<List<IScheduleAdapterItem>> delegatesManager = new AdapterDelegatesManager<>();
        delegatesManager.addDelegate(
                new StopsDelegate(
                        getStopClickListener(this, (MainCalbeRio) getActivity(), nextDeparturesNavigationHelperLazy.getValue()),
                        getStopMenuClickListener((AppCompatActivity) getActivity(), this)
                )
        ).addDelegate(
                new ScheduleErrorDelegate(this)
        ).addDelegate(
                new ScheduleLoadingDelegate()
        ).addDelegate(
                new ScheduleSearchDelegate(com.calberio.core.R.string.schedules_stops_search_text, R.drawable.ic_directions_bus_black_24dp)
        ).addDelegate(
                new ScheduleEmptySearchDelegate(com.calberio.core.R.string.schedules_stops_empty_search_text, R.drawable.ic_directions_bus_black_24dp)
        );
        // Placeholder items for the loading, search prompt and empty search states
        loading = new ArrayList();
        loading.add(new StopsAdapterItem(12));
        search = new ArrayList();
        search.add(new StopsAdapterItem(14));
        emptySearch = new ArrayList();
        emptySearch.add(new StopsAdapterItem(15));
        // lifecycleScope cancels its work when the fragment is destroyed, so work the adapter
        // starts there does not outlive the screen.
        stopsAdapter = new StopsAdapter<>(delegatesManager, this, requireContext(), LifecycleOwnerKt.getLifecycleScope(this));
        recyclerStops.setAdapter(stopsAdapter);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Nothing extra happens on submit because filtering already follows every keystroke; false
        // leaves the search view's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        if (stopsAdapter != null) {
            // For example, "ab" is filtered as "" while "abc" is filtered as typed.
            if (s.length() < MIN_CHARACTERS_FOR_SEARCH) {
                s = "";
            }
            // The text is kept on the adapter as well as given to its filter.
            stopsAdapter.setFilterText(s);
            stopsAdapter.getFilter().filter(s);
        }
        return false;
    }

    /**
     * An instance field, so onQueryTextChange can use it even though it is declared further down.
     */
    private final int MIN_CHARACTERS_FOR_SEARCH = 3;

    @Override
    public boolean onClose() {
        clearSearchFilter();
        // false keeps the search view's own close behaviour.
        return false;
    }

    private void clearSearchFilter() {
        if (stopsAdapter != null) {
            stopsAdapter.setFilterText("");
            stopsAdapter.getFilter().filter("");
        }
    }

    @Override
    public void showStopAreas(List<StopArea> stopsAreas) {
        // Each stop area becomes a type 3 row in the order the presenter gave. This goes through
        // setStopsAdapterItems, while the placeholder and error states go through setItems.
        List list = new ArrayList();

        for (StopArea stopArea : stopsAreas) {
            list.add(new StopsAdapterItem(3, stopArea));
        }

        stopsAdapter.setStopsAdapterItems(list);
        stopsAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        // The full data set is redrawn, since the adapter receives a whole new list.
        stopsAdapter.setItems(loading);
        stopsAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptySearch() {
        // Shows the search prompt placeholder held in search, not the empty-results one held in
        // emptySearch.
        stopsAdapter.setItems(search);
        stopsAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptySearchResults() {
        stopsAdapter.setItems(emptySearch);
        stopsAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(Integer errorImageId, Integer errorMessageId) {
        List list = new ArrayList();
        // The error row carries only the image and message ids; the error delegate was given this
        // fragment, so its retry click comes back to onRefreshErrorClicked.
        list.add(new ScheduleAdapterItem(13, null, null, errorImageId, errorMessageId));
        stopsAdapter.setItems(list);
        stopsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshErrorClicked() {
        // Retry reruns the same presenter start-up used in onViewCreated.
        stopsPresenter.init();
    }

    /**
     * Static and fed a receiver, so it reads no fragment state apart from sdkTagManager.
     */
    public static View.OnClickListener getStopClickListener(SchedulesItemClickReceiver fromView, MainCalbeRio activity, INextDeparturesNavigationHelper nextDeparturesNavigationHelper) {
        return v -> {
            StopArea stopArea = fromView.getStopFromAdapter(v);
            // Null when the clicked view no longer maps to a stop row; the click is logged and
            // ignored.
            if (stopArea == null) {
                Timber.i("onListItemClicked: stop null!");
                return;
            }
            // Order: the keyboard is hidden, the stop is saved to recents, the event is tracked,
            // then navigation runs with the stop id, name and coordinates.
            KeyboardTools.Companion.hideKeyboard(activity);
            RecentItemsManager.Companion.getInstance(v.getContext()).add(stopArea);
            tagStopArea(stopArea.getName(), StopAreaExtensionsKt.getModes(stopArea), sdkTagManager.getValue());
            nextDeparturesNavigationHelper.launchWithStopArea(activity, activity.getNavController(),  null, stopArea.getId(), stopArea.getName(), stopArea.getLat(), stopArea.getLon());
        };
    }

    private static void tagStopArea(String s, List<Modes> modes, SDKTagManager sdkTagManager) {
        // Nothing is tracked when the stop name or the modes list is null.
        if (s == null || modes == null)
            return;
        sdkTagManager.track(Events.SCHEDULES_STOP.getValue(), trackBuilder -> {
            // One tag list holding the stop name and the joined modes is shared by both tracking
            // builders.
            List tags = Arrays.asList(
                    new BaseTag(Events.STOP.getValue(), s),
                    new BaseTag(Events.STOP_CATEGORY.getValue(), ArraysKt.joinAsString(modes))
            );

            trackBuilder.mixpanel(ob -> {
                ob.setExtras(tags);
                // Unit.INSTANCE is returned because the builders take Kotlin functions that return
                // Unit.
                return Unit.INSTANCE;
            });

            trackBuilder.batch(bb -> {
                bb.setTags(tags);
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    public static MenuClickListener getStopMenuClickListener(FragmentActivity activity, RecentMenuInteractionListener interactionListener) {
        // Each click builds a fresh one-item menu whose delete entry sends the clicked view and
        // its position to interactionListener.
        return (clickedView, recentItemPosition) -> {
            List<BottomSheetMenuItem> list = new ArrayList<>();
            list.add(new BottomSheetMenuItem(Integer.valueOf(com.calberio.core.R.drawable.ic_delete_black_24dp), com.calberio.core.R.string.delete, com.calberio.design.R.color.black, null, null, () -> {
                interactionListener.onRemoveRecentClick(clickedView, recentItemPosition);
                return null;
            }));
            BottomSheetMenu.show(activity, list);
        };
    }

    @Override
    public void onRemoveRecentClick(View recentItemView, int recentItemPosition) {
    }

    /**
     * Maps a clicked view to its row through the enclosing view holder and its adapter position.
     * It returns null when the view is not inside the list, when the position is NO_POSITION (for
     * example during a pending update), or when the row is not a StopsAdapterItem, such as the
     * error row.
     */
    private StopsAdapterItem getItemForItemView(View view) {
        RecyclerView.ViewHolder viewHolder = recyclerStops.findContainingViewHolder(view);
        if (viewHolder != null && stopsAdapter != null) {
            int itemPosition = viewHolder.getAdapterPosition();
            if (itemPosition == RecyclerView.NO_POSITION) {
                return null;
            }
            IScheduleAdapterItem item = stopsAdapter.getItem(itemPosition);
            if (item instanceof StopsAdapterItem) {
                return (StopsAdapterItem) item;
            }
        }
        return null;
    }

    @Override
    public StopArea getStopFromAdapter(View clickedView) {
        StopsAdapterItem item = getItemForItemView(clickedView);
        return item != null ? item.getStopArea() : null;
    }

    @Override
    public Line getLineFromAdapter(View clickedView) {
        return null;
    }

    @Override
    public Locality getLocalityFromAdapter(View clickedView) {
        return null;
    }

    /**
     * Koin resolves this on the first getValue call, which happens when setRecycleView builds the
     * stop click listener.
     */
    private Lazy<INextDeparturesNavigationHelper> nextDeparturesNavigationHelperLazy = KoinJavaComponent.inject(INextDeparturesNavigationHelper.class);
}
