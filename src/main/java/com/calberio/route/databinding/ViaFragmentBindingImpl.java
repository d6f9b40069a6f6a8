/*
 * Binds via_fragment: the bar shows the view model's progress (the stay, in seconds) and the label
 * that duration in hours and minutes; moving the bar writes its value back to the progress (two-way),
 * which the validate button then hands to the route search. The progress LiveData is observed in
 * slot 0 while the binding has a lifecycle owner.
 */
package com.calberio.route.databinding;

import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.calberio.core.util.date.CoreFormatTools;
import com.calberio.route.BR;
import com.calberio.route.ui.via.ViaViewModel;

public class ViaFragmentBindingImpl extends ViaFragmentBinding {

    /**
     * No included layouts, so mapBindings has none to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array; slot 0 is kept for the root
        // LinearLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.calberio.route.R.id.viaValue, 1);
        sViewsWithIds.put(com.calberio.route.R.id.progressBar, 2);
        sViewsWithIds.put(com.calberio.route.R.id.validate, 3);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * One bit per flag listed at the end of the class; starting with all bits set marks everything
     * dirty before the first bind.
     */
    private long mDirtyFlags = -1L;

    public ViaFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills four slots: 0 the root, 1 viaValue, 2 progressBar, 3 validate.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ViaFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the view model's progress LiveData.
        super(bindingComponent, root, 1
            , (android.widget.SeekBar) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[1]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Every change, from the user or from setProgress, is written to the view model's
        // progress; with no view model set the change is dropped.
        this.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ViaViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    // setValue needs the main thread, where SeekBar callbacks run; it notifies the
                    // observer in slot 0 even for an equal value, and the rebind that follows
                    // leaves the bar as it is.
                    viewModel.getProgress().setValue(progress);
                }
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x3 sets both flags, viewModel and its progress, so the next executeBindings reads
            // everything again.
            mDirtyFlags = 0x3L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR.viewModel belongs to this layout; false for any other id tells the caller the
        // variable was not set.
        if (BR.viewModel == variableId) {
            setViewModel((ViaViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ViaViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Marks the view model flag; requestRebind then schedules executeBindings rather than
            // running it now.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the progress LiveData; returning true has the base class schedule a rebind,
        // while other slots report no change.
        if (localFieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Flags are cleared before reading, so a change arriving during the bind marks the
            // binding dirty again instead of being lost; the flags do not choose what is updated,
            // as both views are always recomputed.
            mDirtyFlags = 0;
        }
        ViaViewModel viewModel = mViewModel;
        Integer progress = null;
        if (viewModel != null) {
            // Re-points slot 0 at the current view model's LiveData, so after setViewModel the old
            // one's changes stop triggering rebinds.
            updateLiveDataRegistration(0, viewModel.getProgress());
            progress = viewModel.getProgress().getValue();
        }
        // A null value, or no view model, leaves both bar and label unchanged.
        if (progress != null) {
            // Skipping an equal value ends the loop through the listener: LiveData 3600 with the
            // bar at 3600 sets nothing, while 3600 against 1800 moves the bar, whose callback
            // writes 3600 back once.
            if (this.progressBar.getProgress() != progress) {
                this.progressBar.setProgress(progress);
            }
            // The label is formatted from the LiveData value with hours as the duration depth,
            // using the root's resources for its texts.
            this.viaValue.setText(CoreFormatTools.formatDurationToDisplay(progress.longValue(),
                getRoot().getResources(), CoreFormatTools.DurationDepth.Hour));
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.progress
        flag 1 (0x2L): viewModel
    flag mapping end*/
}
