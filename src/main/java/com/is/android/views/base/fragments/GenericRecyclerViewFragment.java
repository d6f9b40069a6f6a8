/*
 * Provides a reusable base fragment that inflates a list screen and binds its views in init. The
 * layout is either the generic one or one set through setLayout. The bound views are the recycler,
 * pull-to-refresh, empty, error, spinner and last-updated views. Subclasses then call a
 * buildAdapter overload to attach their adapter and decorations, and toggle the spinner, empty
 * view, error views and update label as their data loads. All view fields are filled only during
 * onCreateView, so every helper here must run after the view exists.
 */
package com.is.android.views.base.fragments;

import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calberio.model.core.data.type.StringResource;
import com.is.android.R;
import com.is.android.components.itemdecoration.SpaceItemDecoration;
import com.is.android.tools.Tools;
import com.is.android.views.base.adapter.GenericRecycleViewAdapter;
import com.ncapdevi.fragnav.NavigationFragment;

/**
 * T is the item type the adapter given to buildAdapter must hold; the fragment itself never reads
 * the items.
 */
public abstract class GenericRecyclerViewFragment<T> extends NavigationFragment {

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    private View emptyView;
    private LinearLayout llNoTrafficInfo;
    private TextView lastUpdatedText;
    private ImageView errorImageView;
    private TextView errorTextView;
    public Button refreshBtn;
    private ProgressBar spinner;
    /**
     * Null until setLayout is called, in which case getLayout falls back to the generic layout.
     */
    protected Integer layout;

    /**
     * Navigation events are switched off for every instance at construction, before any arguments
     * or views exist.
     */
    public GenericRecyclerViewFragment() {
        setNavigationEventsEnabled(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(getLayout(), container, false);

        // Subclasses that override init must call super, or the view fields here stay null.
        init(view);

        return view;
    }

    @LayoutRes
    protected int getLayout() {
        if (layout != null)
            return layout;
        else
            return R.layout.generic_recyclerview_fragment;
    }

    /**
     * Only takes effect if called before onCreateView, because getLayout is read once there.
     */
    public void setLayout(@LayoutRes int layout) {
        this.layout = layout;
    }

    /**
     * Views missing from the chosen layout come back null from findViewById. Spinner and
     * swipeRefreshLayout are null-checked later, but lastUpdatedText, llNoTrafficInfo and the
     * error views are used directly, so a custom layout must include them.
     */
    protected void init(View view) {

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        swipeRefreshLayout = view.findViewById(R.id.refreshLayout);
        if (swipeRefreshLayout != null) {
            // Pull-to-refresh starts disabled; a subclass must enable it through
            // getSwipeRefreshLayout to use it.
            swipeRefreshLayout.setEnabled(false);
        }

        emptyView = view.findViewById(R.id.emptyview);

        llNoTrafficInfo = view.findViewById(R.id.ll_no_traffic_info);

        errorImageView = view.findViewById(R.id.errorImageView);
        errorTextView = view.findViewById(R.id.errorTextView);

        refreshBtn = view.findViewById(R.id.refreshButton);

        spinner = view.findViewById(R.id.progressBar);

        lastUpdatedText = view.findViewById(R.id.last_updated);
        // Hidden until setUpdated supplies a time.
        lastUpdatedText.setVisibility(View.GONE);
    }

    /**
     * Defaults to a vertical divider and no extra spacing.
     */
    protected void buildAdapter(GenericRecycleViewAdapter<T> adapter) {
        buildAdapter(adapter, true);
    }

    protected void buildAdapter(GenericRecycleViewAdapter<T> adapter, boolean needItemDecoration) {
        buildAdapter(adapter, needItemDecoration, 0);
    }

    /**
     * Each call adds decorations without removing earlier ones, so calling it twice on the same
     * recycler stacks dividers and spacing.
     */
    protected void buildAdapter(GenericRecycleViewAdapter<T> adapter, boolean needItemDecoration, int recyclerDpSpacing) {
        recyclerView.setAdapter(adapter);

        if (needItemDecoration) {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
            recyclerView.addItemDecoration(dividerItemDecoration);
        }

        // Zero means no spacing; otherwise the converted pixel value is used both as item spacing
        // and as padding on all four sides.
        if(recyclerDpSpacing != 0) {
            int recyclerPxSpacing = (int)Tools.convertDpToPixel(recyclerDpSpacing, getContext());
            recyclerView.addItemDecoration(new SpaceItemDecoration(recyclerPxSpacing));
            recyclerView.setPadding(recyclerPxSpacing, recyclerPxSpacing, recyclerPxSpacing, recyclerPxSpacing);
            // With clipping off, items scroll through the padding area instead of being cut at its
            // inner edge.
            recyclerView.setClipToPadding(false);
        }
    }

    protected void startSpinner() {
        if (spinner != null) {
            spinner.setVisibility(View.VISIBLE);
        }
    }

    protected void stopSpinner() {
        if (spinner != null) {
            spinner.setVisibility(View.GONE);
        }
    }

    /**
     * The previous empty view is hidden before being replaced so it does not stay on screen; the
     * new view's visibility is left as given.
     */
    public void setEmptyView(View emptyView) {
        if (this.emptyView != null)
            this.emptyView.setVisibility(View.GONE);

        this.emptyView = emptyView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Reports the home item as handled here without acting on it; every other item goes to the
        // parent.
        if (item.getItemId() == android.R.id.home)
            return true;

        return super.onOptionsItemSelected(item);
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public View getEmptyView() {
        return emptyView;
    }

    protected void setNoTrafficInfoVisible(boolean visible) {
        // llNoTrafficInfo is not null-checked, so the layout must contain it.
        llNoTrafficInfo.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setErrorViews(@DrawableRes int drawable, @NonNull StringResource textResource) {
        // requireContext throws if the fragment is detached, so this must be called only while
        // attached.
        errorImageView.setImageDrawable(AppCompatResources.getDrawable(requireContext(), drawable));
        errorTextView.setText(textResource.getString(requireContext()));
    }

    public void setUpdated(String time) {
        if (lastUpdatedText != null) {
            lastUpdatedText.setText(time);
            lastUpdatedText.setVisibility(View.VISIBLE);
            // The label's background must be a TransitionDrawable or this cast throws; a 300 ms
            // transition starts each time a new time is set.
            TransitionDrawable transition = (TransitionDrawable) lastUpdatedText.getBackground();
            transition.startTransition(300);
        }
    }
}
