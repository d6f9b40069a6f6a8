/*
 * Provides a reusable base fragment for screens built around a map. initViews binds the map's
 * action buttons (the centre button tells the OnGenericMapActions listener), initAndWrapView wraps
 * the screen so that a touch marks the next camera move as the user's, and once the view exists
 * the map is loaded into its container and handed to onMapReady, which subclasses extend; until
 * then mapView is null. The 3D mode (buildings shown, camera tilted) is kept in mapIn3D. The
 * device's positions come from the location client, as map points. T is the type of what the
 * subclass shows on its map.
 */
package com.is.android.views.base.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.calberio.core.util.location.FusedLocationClient;
import com.calberio.maps.CameraUpdateFactory;
import com.calberio.maps.MapKit;
import com.calberio.maps.SupportMapFragment;
import com.calberio.maps.model.CameraPosition;
import com.calberio.maps.model.LatLng;
import com.is.android.R;

import org.koin.java.KoinJavaComponent;

import kotlinx.coroutines.flow.Flow;

public abstract class GenericMapFragment<T> extends Fragment {

    /** Camera tilt of the 3D mode, in degrees. */
    private static final float TILT_3D = 45f;

    public interface OnGenericMapActions {
        void onCenterActionClick();
    }

    /** The map, null until it is ready. googleMap is the same map. */
    protected MapKit mapView;
    protected MapKit googleMap;

    /** True while the map shows buildings on a tilted camera. */
    protected boolean mapIn3D = false;

    private boolean nextCameraChangeIsManual = false;
    @Nullable
    private OnGenericMapActions actionsListener;
    @Nullable
    private View actionsContainer;

    private final FusedLocationClient locationClient = KoinJavaComponent.get(FusedLocationClient.class);

    protected void initViews(@NonNull View v) {
        actionsContainer = v.findViewById(R.id.generic_map_actions);
        View center = v.findViewById(R.id.generic_map_center);
        if (center != null) {
            center.setOnClickListener(view -> {
                if (actionsListener != null) actionsListener.onCenterActionClick();
            });
        }
    }

    /** The screen in a frame that notes the user's touches, so that the camera move they make is known as theirs. */
    @SuppressLint("ClickableViewAccessibility")
    @NonNull
    protected View initAndWrapView(@NonNull View v) {
        FrameLayout wrapper = new FrameLayout(v.getContext()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) nextCameraChangeIsManual = true;
                return super.dispatchTouchEvent(ev);
            }
        };
        wrapper.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return wrapper;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Fragment map = getChildFragmentManager().findFragmentById(R.id.generic_map_container);
        if (!(map instanceof SupportMapFragment)) {
            map = SupportMapFragment.Companion.newInstance();
            getChildFragmentManager().beginTransaction().replace(R.id.generic_map_container, map).commitNow();
        }
        ((SupportMapFragment) map).getMapAsync(this::onMapReady);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView = null;
        googleMap = null;
    }

    public void onMapReady(@NonNull MapKit map) {
        mapView = map;
        googleMap = map;
        map.setBuildingsEnabled(mapIn3D);
    }

    protected void hideActionsContainer() {
        if (actionsContainer != null) actionsContainer.setVisibility(View.GONE);
    }

    protected void setOnActionsListener(@Nullable OnGenericMapActions listener) {
        actionsListener = listener;
    }

    protected boolean isNextCameraChangeIsManual() {
        return nextCameraChangeIsManual;
    }

    protected void setNextCameraChangeIsManual(boolean manual) {
        nextCameraChangeIsManual = manual;
    }

    public void setBuildingsEnabled(boolean enabled) {
        mapIn3D = enabled;
        if (mapView != null) mapView.setBuildingsEnabled(enabled);
    }

    /** Tilts the camera for the 3D mode, or flattens it. */
    public void animateMapTilt(boolean in3D) {
        mapIn3D = in3D;
        if (mapView == null) return;
        CameraPosition camera = mapView.getCameraPosition();
        mapView.animateCamera(CameraUpdateFactory.INSTANCE.newCameraPosition(
                new CameraPosition(camera.getTarget(), camera.getZoom(), in3D ? TILT_3D : 0f, camera.getBearing())));
    }

    /** The device's positions, the last known one first when asked. */
    @NonNull
    protected Flow<LatLng> getLocationFlow(boolean withLastLocation) {
        LiveData<LatLng> positions = Transformations.map(locationClient.getLocationLiveData(withLastLocation),
                location -> new LatLng(location.getLatitude(), location.getLongitude()));
        return FlowLiveDataConversions.asFlow(positions);
    }

    @Nullable
    protected LatLng getFastLastPositionInBounds() {
        return locationClient.getFastLastPositionInBounds();
    }
}
