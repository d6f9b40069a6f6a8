/*
 * Renders a list of ModeLineItem entries as a wrapping row of views. Each run of consecutive items
 * that share a mode starts with one mode or operator icon, is followed by that run's line badges,
 * and is separated from the next run by a grey dot. setItems drives everything: it clears the
 * layout, builds a horizontal group for each item, fills it through the icon helpers and appends
 * it. The itemsShowed counter, reset at each divider, decides which line badges are hidden and
 * where a "..." badge goes once setLimitItems has turned limiting on. Text items skip grouping and
 * are added as plain text views.
 */
package com.is.android.components.layouts.modeline;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.calberio.core.util.LineIconLoader;
import com.calberio.model.core.data.network.AppNetwork;
import com.calberio.model.core.data.transport.Modes;
import com.is.android.R;
import com.is.android.components.layouts.LineInfoLayout;
import com.is.android.components.view.ModeIconView;
import com.is.android.components.view.OperatorIconView;
import com.is.android.tools.Tools;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apmem.tools.layouts.FlowLayout;

public class ModesLinesFlowLayout extends FlowLayout {
    /**
     * When true, maxItemsToShow caps the line badges per mode run. Both stay false and 0 until
     * setLimitItems is called, so by default every line is shown.
     */
    private boolean shouldShowMore;
    private int maxItemsToShow;
    /**
     * Icon height in pixels (32dp), set once in init; icon widths are derived from it by aspect
     * ratio.
     */
    private int modeIconSize;

    public ModesLinesFlowLayout(Context context) {
        super(context);
        init();
    }

    public ModesLinesFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ModesLinesFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Shared by all three constructors, so every instance gets the same direction, icon size and
     * gravity.
     */
    private void init() {
        // Layout direction is forced to RTL only when the is_rtl resource says so; otherwise the
        // inherited direction stays.
        if (getResources().getBoolean(com.is.android.R.bool.is_rtl)) {
            ViewCompat.setLayoutDirection(this, ViewCompat.LAYOUT_DIRECTION_RTL);
        }
        modeIconSize = (int) Tools.convertDpToPixel(32f, getContext());
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);


        // In the layout editor this fills in three sample items and a fixed 48px height so
        // previews show content; at runtime the block is skipped.
        if (isInEditMode()) {
            setItems(Arrays.asList(
                    new ModeLineItem(Modes.TRAMWAY),
                    new ModeLineItem(Modes.BIKE),
                    new ModeLineItem(Modes.RIDESHARING, "VELIB")
            ));
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 48));
        }
    }

    /**
     * Only stores the limit; it takes effect on the next setItems call, because views that are
     * already built are not rebuilt.
     */
    public void setLimitItems(boolean shouldShowMore, int maxItemsToShow) {
        this.shouldShowMore = shouldShowMore;
        this.maxItemsToShow = maxItemsToShow;
    }

    /**
     * Rebuilds all children from items; a null list leaves the layout empty. The operators map is
     * handed to the operator icon views to look up each operatorId.
     */
    public void setItems(List<ModeLineItem> items, Map<String, AppNetwork.Operator> operators) {
        // Clearing first makes repeated calls replace the content instead of appending to it, and
        // lets shouldDisplayDivider see an empty layout for the first run.
        clear();

        Context context = getContext();

        int maxIndex = (items == null ? 0 : items.size());
        // Holds the mode of the last non-text item. A new icon and divider are emitted only when
        // the mode changes, so each mode appears once only if items arrive grouped by mode.
        Modes lastAddedModes = null;
        int itemsShowed = 0;

        for (int i = 0; i < maxIndex; i++) {
            ModeLineItem item = items.get(i);
            // Built for every item, but only used in the non-text branch.
            LinearLayout groupedViews = createGroupedView(context);

            // Text items go straight into the flow layout and leave lastAddedModes and itemsShowed
            // untouched, so a following item of the same mode still joins the earlier run.
            if (!TextUtils.isEmpty(item.getText())) {
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.modes_lines_flow_layout_text_view, this, false);
                textView.setText(item.getText());
                addView(textView);
            } else {
                View viewModeIcon = null;
                Modes modes = item.getMode();
                boolean addModesIcon = !Objects.equals(lastAddedModes, modes);

                String operatorId = item.getOperatorId();
                if (addModesIcon) {
                    // Closes the previous run: if it counted more items than the limit, the "..."
                    // badge goes after it, before the divider. With maxItemsToShow 3, a run of
                    // four lines leaves itemsShowed at 4, and 4 > 3 adds the badge here.
                    if (shouldShowMore && itemsShowed > maxItemsToShow) {
                        addMoreImage();
                    }
                    // No divider goes before the very first child; after each divider the counter
                    // restarts for the new run.
                    if (shouldDisplayDivider()) {
                        addImageDivider();
                        itemsShowed = 0;
                    }
                    if (TextUtils.isEmpty(operatorId)) {
                        ModeIconView view = new ModeIconView(context);
                        viewModeIcon = view;
                        view.build(modes);
                    } else if (!TextUtils.isEmpty(operatorId)) {
                        OperatorIconView view = new OperatorIconView(context);
                        viewModeIcon = view;
                        view.build(operatorId, operators);
                    }

                    if (viewModeIcon != null) {
                        // The cast relies on both ModeIconView and OperatorIconView being
                        // AppCompatImageView subclasses.
                        Drawable modeIconDrawable = ((AppCompatImageView) viewModeIcon).getDrawable();
                        int modeIconSize = this.modeIconSize;
                        // Height stays fixed while a non-square drawable widens or narrows the
                        // slot: with a 64px icon size and a 100x50 drawable, the width becomes
                        // 64*100/50 = 128px, and integer division truncates any fraction.
                        if (modeIconDrawable != null && modeIconDrawable.getIntrinsicWidth() != modeIconDrawable.getIntrinsicHeight()) {
                            // Keep the drawable's aspect ratio at the fixed icon height
                            modeIconSize = this.modeIconSize * modeIconDrawable.getIntrinsicWidth() / modeIconDrawable.getIntrinsicHeight();
                        }
                        LinearLayout.LayoutParams modeIconLayoutParam = new LinearLayout.LayoutParams(modeIconSize, this.modeIconSize);
                        // The 4dp end gap separates the icon from the badges that follow it in the
                        // group.
                        modeIconLayoutParam.setMargins(0, 0, (int) Tools.convertDpToPixel(4f, context), 0);
                        groupedViews.addView(viewModeIcon, modeIconLayoutParam);
                    }
                }

                // Every item with an operator gets its own operator icon in its group, whether or
                // not the mode changed.
                if (!TextUtils.isEmpty(operatorId)) {
                    addOperatorIconView(context, groupedViews, operatorId, operators);
                }
                if (item.getLine() != null) {
                    // Lines beyond the limit are skipped, but the group is still added and
                    // counted, so hidden items still raise itemsShowed.
                    if (itemsShowed < maxItemsToShow || !shouldShowMore) {
                        LineInfoLayout lineInfoLayout = new LineInfoLayout(context);
                        lineInfoLayout.build(item.getLine(), item.getDisruption());
                        groupedViews.addView(lineInfoLayout);
                    }
                }

                addView(groupedViews);

                // The last run has no later mode change, so its overflow badge is checked here.
                // This runs before the increment, so the last item is not counted yet: with a limit
                // of 3, a run of 4 items reaches here at 3 and gets the badge.
                if (i == maxIndex - 1) {
                    if (shouldShowMore && itemsShowed >= maxItemsToShow) {
                        addMoreImage();
                    }
                }
                itemsShowed++;

                lastAddedModes = modes;
            }
        }
    }

    /**
     * Convenience overload that passes an empty operator map, for callers without operator data.
     */
    public void setItems(List<ModeLineItem> items) {
        setItems(items, new HashMap<>());
    }

    /**
     * Sizes the operator icon like the mode icon, with a fixed height and an aspect-preserving
     * width, but without the end margin.
     */
    private void addOperatorIconView(Context context, ViewGroup groupedViews, String operatorId, Map<String, AppNetwork.Operator> operators) {
        OperatorIconView operatorIconView = new OperatorIconView(context);
        operatorIconView.build(operatorId, operators);

        Drawable operatorIconViewDrawable = operatorIconView.getDrawable();
        int operatorIconViewSize = this.modeIconSize;
        if (operatorIconViewDrawable != null && operatorIconViewDrawable.getIntrinsicWidth() != operatorIconViewDrawable.getIntrinsicHeight()) {
            // Keep the drawable's aspect ratio at the fixed icon height
            operatorIconViewSize = this.modeIconSize * operatorIconViewDrawable.getIntrinsicWidth() / operatorIconViewDrawable.getIntrinsicHeight();
        }

        LinearLayout.LayoutParams operatorIconParams = new LinearLayout.LayoutParams(operatorIconViewSize, this.modeIconSize);
        groupedViews.addView(operatorIconView, operatorIconParams);
    }

    /**
     * True once anything has been added, including a text item, so the first run never gets a
     * leading dot.
     */
    private boolean shouldDisplayDivider() {
        return getChildCount() > 0;
    }

    /**
     * Grey dot between runs: it wraps its width, fills the row height and is centered with 4dp on
     * each side.
     */
    private void addImageDivider() {
        Context context = getContext();

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.ic_grey_dot);
        FlowLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        int margin = (int) Tools.convertDpToPixel(4f, context);
        layoutParams.setMargins(margin, 0, margin, 0);
        layoutParams.setGravity(Gravity.CENTER);
        addView(imageView, layoutParams);
    }

    /**
     * Overflow badge: a 30dp square drawable that LineIconLoader builds from the grey_dark and
     * white colors and the "..." text, with a 4dp bottom margin.
     */
    private void addMoreImage() {
        Context context = getContext();
        ImageView imageView = new ImageView(context);

        imageView.setImageDrawable(
                LineIconLoader.getInstance().getLineCustomDrawable(
                        context,
                        ContextCompat.getColor(context, com.calberio.design.R.color.grey_dark),
                        Color.WHITE,
                        "..."
                )
        );
        int squaredSize = (int) Tools.convertDpToPixel(30f, context);
        LayoutParams layoutParams = new LayoutParams(squaredSize, squaredSize);
        layoutParams.setMargins(0, 0, 0, (int) Tools.convertDpToPixel(4f, context));
        layoutParams.setGravity(Gravity.CENTER);
        addView(imageView, layoutParams);
    }

    /**
     * Public so callers can empty the layout without supplying items; setItems also calls it
     * first.
     */
    public void clear() {
        removeAllViews();
    }

    /**
     * Each non-text item gets one horizontal, vertically centered row, and its 5dp bottom margin
     * spaces wrapped rows in the flow layout.
     */
    private LinearLayout createGroupedView(Context context) {
        LinearLayout groupedViews = new LinearLayout(context);
        groupedViews.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        groupedViews.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams.setMargins(0, 0, 0, (int) Tools.convertDpToPixel(5f, context));
        groupedViews.setLayoutParams(layoutParams);
        return groupedViews;
    }
}
