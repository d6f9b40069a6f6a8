/*
 * The app's map: what the map screens draw (markers, lines, areas, circles, images laid over an area, all
 * readable back through markers(), polylines(), polygons(), circles() and groundOverlays()), where the camera looks and how it
 * moves, the location and building layers, padding and the user's gestures through listeners.
 * Java, so that Kotlin callers both call the setters (setMyLocationEnabled) and use the flags as
 * properties (isMyLocationEnabled, buildingsEnabled, cameraPosition, uiSettings).
 */
package com.calberio.maps;

import androidx.annotation.Nullable;

import com.calberio.maps.model.CameraPosition;
import com.calberio.maps.model.Circle;
import com.calberio.maps.model.CircleOptions;
import com.calberio.maps.model.GroundOverlay;
import com.calberio.maps.model.GroundOverlayOptions;
import com.calberio.maps.model.LatLngBounds;
import com.calberio.maps.model.MapType;
import com.calberio.maps.model.Marker;
import com.calberio.maps.model.MarkerOptions;
import com.calberio.maps.model.Polygon;
import com.calberio.maps.model.PolygonOptions;
import com.calberio.maps.model.Polyline;
import com.calberio.maps.model.PolylineOptions;

import java.util.List;

public interface MapKit {

    Marker addMarker(MarkerOptions options);

    Polyline addPolyline(PolylineOptions options);

    Polygon addPolygon(PolygonOptions options);

    Circle addCircle(CircleOptions options);

    /** Lays an image over a rectangle of the map (e.g. a traffic layer). */
    GroundOverlay addGroundOverlay(GroundOverlayOptions options);

    /** Removes every marker, line, area and circle. */
    void clear();

    List<Marker> markers();

    List<Polyline> polylines();

    List<Polygon> polygons();

    List<Circle> circles();

    List<GroundOverlay> groundOverlays();

    CameraPosition getCameraPosition();

    /** The part of the world the camera shows now. */
    LatLngBounds getVisibleRegion();

    void moveCamera(CameraUpdate update);

    void animateCamera(CameraUpdate update);

    void animateCamera(CameraUpdate update, int durationMs, @Nullable CancelableCallback callback);

    void setPadding(int left, int top, int right, int bottom);

    boolean isMyLocationEnabled();

    void setMyLocationEnabled(boolean enabled);

    boolean getBuildingsEnabled();

    void setBuildingsEnabled(boolean enabled);

    MapType getMapType();

    void setMapType(MapType type);

    void setMinZoomPreference(float zoom);

    void setMaxZoomPreference(float zoom);

    UiSettings getUiSettings();

    void setOnCameraMoveStartedListener(@Nullable OnCameraMoveStartedListener listener);

    void setOnCameraMoveListener(@Nullable OnCameraMoveListener listener);

    void setOnCameraIdleListener(@Nullable OnCameraIdleListener listener);

    void setOnMarkerClickListener(@Nullable OnMarkerClickListener listener);

    void setOnMapClickListener(@Nullable OnMapClickListener listener);

    void setOnMapLongClickListener(@Nullable OnMapLongClickListener listener);

    void setOnPolygonClickListener(@Nullable OnPolygonClickListener listener);

    interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    interface OnCameraMoveListener {
        void onCameraMove();
    }

    interface OnCameraIdleListener {
        void onCameraIdle();
    }

    /** Returns true when it handled the tap, false to let the map centre on the marker. */
    interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    interface OnMapClickListener {
        void onMapClick(com.calberio.maps.model.LatLng latLng);
    }

    interface OnMapLongClickListener {
        void onMapLongClick(com.calberio.maps.model.LatLng latLng);
    }

    interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
