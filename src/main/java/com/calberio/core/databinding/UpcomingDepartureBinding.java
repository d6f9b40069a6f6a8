/*
 * View binding of upcoming_departure, a merge layout whose parent is the UpcomingDepartureView
 * itself: the departure text and the real-time symbol. bind finds both in the view they were
 * inflated into and fails with the name of a missing one.
 */
package com.calberio.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.calberio.core.R;

public final class UpcomingDepartureBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView symbol;

    @NonNull
    public final TextView text;

    private UpcomingDepartureBinding(@NonNull View rootView, @NonNull ImageView symbol, @NonNull TextView text) {
        this.rootView = rootView;
        this.symbol = symbol;
        this.text = text;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static UpcomingDepartureBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        inflater.inflate(R.layout.upcoming_departure, parent);
        return bind(parent);
    }

    @NonNull
    public static UpcomingDepartureBinding bind(@NonNull View rootView) {
        ImageView symbol = rootView.findViewById(R.id.symbol);
        if (symbol == null) {
            throw new NullPointerException("Missing required view with ID: symbol");
        }
        TextView text = rootView.findViewById(R.id.text);
        if (text == null) {
            throw new NullPointerException("Missing required view with ID: text");
        }
        return new UpcomingDepartureBinding(rootView, symbol, text);
    }
}
