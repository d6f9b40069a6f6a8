/*
 * Shows a favorite button for a set of candidate schedules, each a line plus a destination, and
 * reports which candidate the user picks. Candidates are loaded into the adapter with
 * setFavoriteSchedulesCandidates and saved favorites with setFavoriteSchedules. Each of these
 * copies favorite ids onto matching candidates through areContentsTheSame, so the two calls may
 * come in either order. After either call, updateMenuIcon sets the button icon and the view's
 * content description. A click on the view either hands the single candidate to the callback or
 * opens a popup list of all candidates.
 */
package com.is.android.views.schedules.favoritesv2;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;

import com.calberio.core.ui.LineIconViewV2;
import com.calberio.sdktagmanager.SDKTagManager;
import com.is.android.R;
import com.is.android.favorites.domain.ISLine;
import com.is.android.favorites.repository.local.domain.IFavoriteSchedule;
import com.is.android.sharedextensions.StringsKt;
import com.is.android.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class FavoriteNextDeparturesLayout extends LinearLayout {

    private ImageView favoriteNextDepartureAdd;
    private List<IFavoriteSchedule> favoriteSchedules;
    private IFavoriteSchedule favoriteSchedule;
    private OnFavoriteSelectedCallback callback;
    private final Lazy<SDKTagManager> sdkTagManager = KoinJavaComponent.inject(SDKTagManager.class);
    /**
     * Rows reuse convertView when one is given and inflate otherwise; each row shows the line
     * icon, the destination and a filled or empty favorite mark chosen by whether the item's
     * favoriteId is empty.
     */
    private ArrayAdapter<IFavoriteSchedule> adapter = new ArrayAdapter<IFavoriteSchedule>(getContext(), R.layout.next_departures_favorite_selection_item, new ArrayList<IFavoriteSchedule>()) {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.next_departures_favorite_selection_item, parent, false);
            }

            LineIconViewV2 lineIconView = v.findViewById(R.id.line_icon_view);
            TextView destinationText = v.findViewById(R.id.destination_text);
            ImageView favoriteImage = v.findViewById(R.id.favorite_image);

            IFavoriteSchedule item = getItem(position);
            // A null item leaves the row's child views untouched, so a recycled view keeps
            // whatever it last showed.
            if (item != null) {
                ISLine line = item.getLine();
                // Opaque black and opaque white are passed to parseColor as the fallbacks for the
                // line color and the text color.
                lineIconView.build(line.getId(), StringsKt.parseColor(line.getColor(), 0xFF000000), StringsKt.parseColor(line.getTextColor(), 0xFFFFFFFF), line.getsName(), line.getImageTimestamp(), line.getImageName(), true, null, null, null);
                destinationText.setText(item.getDestinationName());
                if (!TextUtils.isEmpty(item.getFavoriteId())) {
                    favoriteImage.setImageResource(com.calberio.design.R.drawable.ic_add_fav_on);
                    favoriteImage.setContentDescription(getResources().getString(com.calberio.core.R.string.remove_schedule_to_favorite));
                } else {
                    favoriteImage.setImageResource(com.calberio.design.R.drawable.ic_add_fav_off);
                    favoriteImage.setContentDescription(getResources().getString(com.calberio.core.R.string.add_schedule_to_favorite));
                }

            }

            return v;
        }
    };

    /**
     * Receives the candidate chosen by direct click or from the popup; its favoriteId is non-empty
     * only when a stored favorite matched it.
     */
    public interface OnFavoriteSelectedCallback {
        void onFavoriteScheduleSelected(IFavoriteSchedule favoriteSchedule);
    }

    public FavoriteNextDeparturesLayout(Context context) {
        super(context);
        init(context);
    }

    public FavoriteNextDeparturesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FavoriteNextDeparturesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.favorite_next_departure_layout, this);
        favoriteNextDepartureAdd = this.findViewById(R.id.favorite_next_departure_button);
        // The listener sits on the whole layout, not only on the inner button, so a tap anywhere
        // in the view counts.
        setOnClickListener(view -> onFavoriteButtonOnClick());
        // Starts empty, so candidates set before any favorites keep whatever ids they already
        // carry.
        favoriteSchedules = new ArrayList<>();
    }

    public void setCallback(OnFavoriteSelectedCallback callback) {
        this.callback = callback;
    }

    /**
     * Recomputes the icon from the favoriteId values currently on the adapter items, without
     * reloading either list.
     */
    public void refresh() {
        updateMenuIcon();
    }

    /**
     * The first candidate with a non-empty id makes the icon filled and ends the loop. With 3
     * candidates and only the second holding an id, the icon is filled and the description is
     * manage_favorites. With 0 candidates the loop does nothing, the icon is empty and the
     * description is manage_favorites, because 0 is not 1.
     */
    private void updateMenuIcon() {
        for (int i = 0; i < adapter.getCount(); i++) {
            final IFavoriteSchedule item = adapter.getItem(i);
            if (item != null && !TextUtils.isEmpty(item.getFavoriteId())) {
                favoriteNextDepartureAdd.setImageResource(com.calberio.design.R.drawable.ic_add_fav_on);
                if (adapter.getCount() == 1) {
                    setContentDescription(getResources().getString(com.calberio.core.R.string.remove_schedule_to_favorite));
                } else {
                    setContentDescription(getResources().getString(com.calberio.core.R.string.manage_favorites));
                }
                return;
            }
        }

        favoriteNextDepartureAdd.setImageResource(com.calberio.design.R.drawable.ic_add_fav_off);
        if (adapter.getCount() == 1) {
            setContentDescription(getResources().getString(com.calberio.core.R.string.schedule_to_favorite));
        } else {
            setContentDescription(getResources().getString(com.calberio.core.R.string.manage_favorites));
        }
    }

    /**
     * Exactly one candidate is reported at once with no popup. A count of zero also falls to the
     * popup branch.
     */
    private void onFavoriteButtonOnClick() {
        if (adapter.getCount() == 1) {
            favoriteSchedule = adapter.getItem(0);
            if (callback != null) {
                callback.onFavoriteScheduleSelected(favoriteSchedule);
            }
            invalidate();
        } else {
            displayFavoritesList();
        }
    }

    private void displayFavoritesList() {
        Context context = getContext();
        if (!(context instanceof AppCompatActivity) && context instanceof ContextThemeWrapper) {
            // Unwrap the theme wrapper unless the context is an AppCompatActivity.
            context = ((ContextThemeWrapper) context).getBaseContext();
        }
        final ListPopupWindow listPopupWindow = new ListPopupWindow(context);

        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            favoriteSchedule = adapter.getItem(position);
            if (callback != null) {
                callback.onFavoriteScheduleSelected(favoriteSchedule);
            }
            listPopupWindow.dismiss();
        });
        listPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // This call sets the popup width to 300 dp converted to pixels, replacing the WRAP_CONTENT
        // value set on the line above.
        listPopupWindow.setWidth((int) Tools.convertDpToPixel(300f, getContext()));
        listPopupWindow.setModal(true);
        // The popup is anchored below the add button, found again by its id.
        listPopupWindow.setAnchorView(findViewById(favoriteNextDepartureAdd.getId()));
        listPopupWindow.show();
    }

    /**
     * The given favorites are copied into the field's own list. Every candidate's id is then reset
     * to an empty string before matching, so a favorite that has been removed no longer shows as
     * set. When several favorites match one candidate, the last match in the list wins.
     */
    public void setFavoriteSchedules(List<IFavoriteSchedule> favorites) {
        this.favoriteSchedules.clear();
        this.favoriteSchedules.addAll(favorites);
        for (int i = 0; i < adapter.getCount(); i++) {
            IFavoriteSchedule candidate = adapter.getItem(i);
            if (candidate != null) {
                candidate.setFavoriteId("");
                for (IFavoriteSchedule favorite : this.favoriteSchedules) {
                    if (favorite.areContentsTheSame(candidate)) {
                        candidate.setFavoriteId(favorite.getFavoriteId());
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
        updateMenuIcon();
    }


    /**
     * Candidate ids are not cleared here, so a candidate that already holds an id keeps it when no
     * stored favorite matches. The caller's objects are changed in place before they replace the
     * adapter's contents.
     */
    public void setFavoriteSchedulesCandidates(List<IFavoriteSchedule> favoriteSchedules) {
        for (IFavoriteSchedule favorite : this.favoriteSchedules) {
            for (IFavoriteSchedule candidate : favoriteSchedules) {
                if (favorite.areContentsTheSame(candidate)) {
                    candidate.setFavoriteId(favorite.getFavoriteId());
                }
            }
        }

        adapter.clear();
        adapter.addAll(favoriteSchedules);
        adapter.notifyDataSetChanged();
        // The button is hidden when there are no candidates, which covers the empty-list state
        // that updateMenuIcon still labels.
        favoriteNextDepartureAdd.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
        updateMenuIcon();
    }



}
