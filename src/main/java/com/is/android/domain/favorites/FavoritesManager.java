/*
 * Exposes one shared favorites service that hands every place, line and schedule operation to a
 * matching sub-manager and every sync operation to external helper functions. getInstance builds
 * the only instance on its first call. It pulls the repository, sync delegate and trip preferences
 * from Koin, reads the default shared preferences, and builds the three sub-managers over that
 * single repository. Callers always go through getInstance, because the constructor is private and
 * the fields stay empty until that first call fills them. The sync methods pass the same stored
 * delegate, user repository, trip preferences, preferences and application context to their
 * helpers on every call.
 */
package com.is.android.domain.favorites;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.preference.PreferenceManager;

import com.calberio.instantbase.model.line.Line;
import com.calberio.instantbase.model.schedules.nextdepartures.v3.ScheduleDirection;
import com.calberio.instantbase.model.stop.StopArea;
import com.calberio.instantbase.model.stop.StopPoint;
import com.calberio.repository.core.data.transport.trippreferences.TripPreferences;
import com.calberio.sdk.data.commons.Resource;
import com.calberio.sdk.feature.auth.UserRepository;
import com.is.android.domain.alerting.AlertingCompat;
import com.is.android.favorites.domain.ISLine;
import com.is.android.favorites.domain.favorites.FavoritesManagerImpl;
import com.is.android.favorites.repository.FavoriteRepository;
import com.is.android.favorites.repository.FavoriteSyncDelegate;
import com.is.android.favorites.repository.local.domain.IFavoriteLine;
import com.is.android.favorites.repository.local.domain.IFavoritePlace;
import com.is.android.favorites.repository.local.domain.IFavoriteSchedule;
import com.is.android.favorites.repository.remote.api.request.FavoriteLineRequest;
import com.is.android.favorites.repository.remote.api.request.FavoritePlaceRequest;

import java.util.List;

import org.koin.java.KoinJavaComponent;

public class FavoritesManager extends FavoritesManagerImpl {
    protected FavoriteRepository repository;
    protected FavoriteSyncDelegate syncInterface;
    protected SharedPreferences sharedPreferences;
    protected UserRepository userRepository;
    protected TripPreferences tripPreferences;
    /**
     * The three sub-managers below all receive the same repository instance in getInstance, so
     * places, lines and schedules read and write through one store.
     */
    protected FavoritePlaceManager favoritePlaceManager;
    protected FavoriteLineManager favoriteLineManager;
    protected FavoriteScheduleManager favoriteScheduleManager;
    /**
     * Holds the application context rather than the caller's context, because a static singleton
     * outlives any activity that might have been passed in.
     */
    protected Context applicationContext;

    private FavoritesManager(){}


    /**
     * Assigned once by getInstance and never reset here, so the context given on the very first
     * call decides the preferences and application context for the rest of the process.
     */
    protected static FavoritesManager instance = null;

    /**
     * Synchronized so that two threads cannot both see null and build separate managers. Later
     * calls ignore their context argument and return the existing instance unchanged.
     */
    public static synchronized FavoritesManager getInstance(Context context){
        if (instance == null) {
            instance = new FavoritesManager();
            instance.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            instance.repository = KoinJavaComponent.get(FavoriteRepository.class);
            instance.syncInterface = KoinJavaComponent.get(FavoriteSyncDelegate.class);
            instance.tripPreferences = KoinJavaComponent.get(TripPreferences.class);
            // The sub-managers are built after the repository line above, because each one takes
            // that repository in its constructor.
            instance.favoritePlaceManager = new FavoritePlaceManager(instance.repository);
            instance.favoriteLineManager = new FavoriteLineManager(instance.repository);
            instance.favoriteScheduleManager = new FavoriteScheduleManager(instance.repository);
            // getOrNull leaves this field null when no UserRepository is registered, and the sync
            // helpers receive that null as is.
            instance.userRepository = KoinJavaComponent.getOrNull(UserRepository.class);
            instance.applicationContext = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * Static, so callers can check whether favorite lines are enabled without building the
     * singleton.
     */
    public static boolean isFavoriteLinesEnabled(Context context) { return AlertingCompat.hasAlertingOrStifMonitoringEnabledForLines(context); }

    @Override
    public LiveData<Resource<List<IFavoritePlace>>> getFavoritePlaces() {
        return favoritePlaceManager.getFavoritePlaces();
    }

    @Override
    public LiveData<Resource<IFavoritePlace>> addFavoritePlace(FavoritePlaceRequest favoritePlaceRequest) {
        return favoritePlaceManager.addFavoritePlace(favoritePlaceRequest);
    }

    @Override
    public LiveData<Resource<IFavoritePlace>> getFavoritePlace(String favoriteId) {
        return favoritePlaceManager.getFavoritePlace(favoriteId);
    }

    @Override
    public LiveData<Resource<IFavoritePlace>> updateFavoritePlace(FavoritePlaceRequest body, String favoriteId) {
        return favoritePlaceManager.updateFavoritePlace(body, favoriteId);
    }

    /**
     * Not an override, so only callers holding this concrete type can reorder places. The ordered
     * id list goes to the place sub-manager unchanged.
     */
    public LiveData<Resource<Void>> updateFavoritePlaceOrder(List<String> orderedIdList) {
        return favoritePlaceManager.updateFavoritePlaceOrder(orderedIdList);
    }

    @Override
    public LiveData<Resource<Void>> removeFavoritePlace(String favoriteId) {
        return favoritePlaceManager.removeFavoritePlace(favoriteId);
    }

    @Override
    public LiveData<Resource<List<IFavoriteLine>>> getFavoriteLines() {
        return favoriteLineManager.getFavoriteLines();
    }

    @Override
    public LiveData<Resource<Void>> updateFavoriteLine(List<String> favoriteIdList) {
        return favoriteLineManager.updateFavoriteLine(favoriteIdList);
    }

    public LiveData<Resource<IFavoriteLine>> addFavoriteLine(FavoriteLineRequest<Line> request) {
        return favoriteLineManager.addFavoriteLine(request);
    }

    /**
     * Unlike the other line methods, this returns the converted request directly instead of
     * wrapping it in LiveData.
     */
    public FavoriteLineRequest<ISLine> getISLine(FavoriteLineRequest<Line> sdkLine) {
        return favoriteLineManager.getISLine(sdkLine);
    }

    @Override
    public LiveData<Resource<Void>> removeFavoriteLine(String remoteLineId, String favoriteId) {
        return favoriteLineManager.removeFavoriteLine(favoriteId);
    }

    @Override
    public LiveData<Resource<List<IFavoriteSchedule>>> getFavoriteSchedules() {
        return favoriteScheduleManager.getFavoriteSchedules();
    }

    /**
     * The context here is only passed through for this call and is not stored. The field set in
     * getInstance stays as it was.
     */
    public LiveData<Resource<List<IFavoriteSchedule>>> buildFavoriteSchedules(Line line, StopArea fromStopArea, StopArea toStopArea, StopPoint stopPoint, ScheduleDirection direction, Context context) {
        return favoriteScheduleManager.buildFavoriteSchedules(line, fromStopArea, toStopArea, stopPoint, direction, context);
    }

    @Override
    public LiveData<Resource<IFavoriteSchedule>> addFavoriteSchedule(IFavoriteSchedule favoriteSchedule) {
        return favoriteScheduleManager.addFavoriteSchedule(favoriteSchedule);
    }

    @Override
    public LiveData<Resource<Void>> updateFavoriteSchedule(List<String> favoriteIdList) {
        return favoriteScheduleManager.updateFavoriteSchedule(favoriteIdList);
    }

    @Override
    public LiveData<Resource<Void>> removeFavoriteSchedule(String favoriteId) {
        return favoriteScheduleManager.removeFavoriteSchedule(favoriteId);
    }

    @Override
    public void sync() {
        // Every sync helper reads the same shared state, so changing the preferences instance or
        // trip preferences in getInstance changes what all three sync paths use.
        FavoritesManagerExtKt.syncInternal(syncInterface, userRepository, tripPreferences, sharedPreferences, applicationContext);
    }

    @Override
    public void syncAfterUpdate(Boolean isLocalOperation) {
        // Passes isLocalOperation on untouched, so the helper can treat local edits differently
        // from other updates.
        FavoritesManagerExtKt.syncAfterUpdateInternal(syncInterface, userRepository, tripPreferences, isLocalOperation, sharedPreferences, applicationContext);
    }

    @Override
    public void unsync() {
        // Unsync only needs the delegate. It does not use the user repository, the preferences or
        // the context.
        FavoritesManagerExtKt.unsyncFavorites(syncInterface);
    }

}
