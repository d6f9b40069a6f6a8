/*
 * Builds a wrapping row of small icons that shows what else can be reached from a stop area.
 * addConnectionsIcons is the entry point: it adds a mode icon for bike stations and one for
 * park-and-ride, then one line icon per connected line, leaving out the line whose schedule is on
 * screen and any train line. The mode icon height is a dimension read once into modeIconSize by
 * init, which every constructor calls before any icon can be added. Icons are only ever appended,
 * so each call adds to the children already present.
 */
package com.is.android.views.schedules.stops;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calberio.instantbase.model.line.Line;
import com.calberio.instantbase.model.stop.StopArea;
import com.calberio.model.core.data.transport.Modes;
import com.is.android.R;
import com.is.android.components.drawable.line.LineIconView;
import com.is.android.components.view.ModeIconView;
import com.is.android.domain.network.location.stop.StopAreaExtensionsKt;
import com.is.android.sharedextensions.ViewsKt;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class ConnectedLinesFlowLayout extends FlowLayout {

    /**
     * Pixel height of every mode icon, and its width when the drawable is square; it stays 0 until
     * init has run.
     */
    private int modeIconSize = 0;

    public ConnectedLinesFlowLayout(Context context) {
        super(context);
        init(context);
    }

    public ConnectedLinesFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConnectedLinesFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        modeIconSize = context.getResources().getDimensionPixelSize(R.dimen.small_size_icon_img_mode);
    }

    private void addModeIconLayout(Context context, Modes newMode) {
        ModeIconView modeImageView = new ModeIconView(context);

        modeImageView.build(newMode);
        Drawable drawable = modeImageView.getDrawable();

        // Square drawables get a square box of modeIconSize on each side, e.g. with a 24 px
        // dimension a 48x48 drawable is laid out at 24x24.
        int iconWidth = modeIconSize;

        boolean isSquared = drawable.getIntrinsicWidth() == drawable.getIntrinsicHeight();
        if (!isSquared) {
            iconWidth = drawable.getIntrinsicWidth() * modeIconSize / drawable.getIntrinsicHeight();
        }

        addView(modeImageView, new LinearLayout.LayoutParams(iconWidth, modeIconSize));
    }

    private void addLineIconLayout(Context context, Line line) {
        LineIconView lineImageView = new LineIconView(context);
        // A view is added only when buildSmallLineIcon reports success, so a line that cannot be
        // drawn leaves no empty slot in the row.
        if (lineImageView.buildSmallLineIcon(line)) {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 4 dp is converted to pixels and applied on both sides so neighbouring line badges do
            // not touch.
            int margin = ViewsKt.dp2px(context, 4);
            params.setMargins(margin, 0, margin, 0);
            addView(lineImageView, params);
        }
    }

    /**
     * Icons appear in a fixed order: bike, then park-and-ride, then lines in the order
     * getLinesObject returns them. Nothing is removed first, so calling this twice on the same
     * layout shows every icon twice.
     */
    protected void addConnectionsIcons(String currentSchedulesLineId, StopArea stopsAreaData) {
        if (stopsAreaData.hasBikeStations()) {
            addModeIconLayout(getContext(), Modes.BIKE);
        }
        if (stopsAreaData.hasParkAndRides()) {
            addModeIconLayout(getContext(), Modes.PARKANDRIDE);
        }

        // Lines are looked at when the stop either carries a non-empty list of line ids or reports
        // that it has lines.
        if ((stopsAreaData.getLineIds() != null && !stopsAreaData.getLineIds().isEmpty()) || stopsAreaData.hasLines()) {
            List<Line> filteredLines = getLinesWithoutCurrentLineId(currentSchedulesLineId, StopAreaExtensionsKt.getLinesObject(stopsAreaData));
            if (!filteredLines.isEmpty()) {
                for (Line line: filteredLines) {
                    addLineIconLayout(getContext(), line);
                }
            }
        }
    }

    /**
     * Builds a new list and keeps the input order, e.g. with current id "A" and lines A (bus), B
     * (train), C (bus) the result is [C]. If currentLineId is null, equals never matches, so every
     * non-train line is kept.
     */
    private List<Line> getLinesWithoutCurrentLineId(String currentLineId, List<Line> stopConnectedLines) {
        List<Line> linesWithoutCurrentLineId = new ArrayList<>();

        for (Line line : stopConnectedLines) {
            if (!line.getId().equals(currentLineId) && !line.isTrainLine()) {
                linesWithoutCurrentLineId.add(line);
            }
        }

        return linesWithoutCurrentLineId;
    }




}
