/*
 * The favourite next departures screen's view model: the user's favourite schedules (a Resource
 * LiveData that refreshData asks again), and the reorder and delete of a favourite, each a
 * LiveData of its outcome. FavoriteScheduleWithNextDepartures is one row of the screen: the
 * favourite, its last next-departures answer, whether its request is still running, and the
 * disruption of its line.
 */
package com.is.android.views.schedules.favoritesv2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.calberio.sdk.data.commons.Resource;
import com.calberio.webservice.core.data.nextdepartures.NextDeparturesResponse;
import com.is.android.domain.favorites.FavoritesManager;
import com.is.android.favorites.repository.local.domain.IFavoriteSchedule;

import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class FavoriteNextDeparturesV2FragmentViewModel extends ViewModel {

    private final Lazy<FavoritesManager> favoritesManager = KoinJavaComponent.inject(FavoritesManager.class);

    private final MediatorLiveData<Resource<List<IFavoriteSchedule>>> favoriteSchedules = new MediatorLiveData<>();

    /** The source of the last refresh, replaced by the next one. */
    private LiveData<Resource<List<IFavoriteSchedule>>> source;

    public LiveData<Resource<List<IFavoriteSchedule>>> getFavoriteSchedules() {
        return favoriteSchedules;
    }

    /** Asks the favourite schedules again; their answer comes through getFavoriteSchedules. */
    public void refreshData() {
        if (source != null) {
            favoriteSchedules.removeSource(source);
        }
        source = favoritesManager.getValue().getFavoriteSchedules();
        favoriteSchedules.addSource(source, favoriteSchedules::setValue);
    }

    public LiveData<Resource<Void>> deleteFavoriteSchedule(String favoriteId) {
        return favoritesManager.getValue().removeFavoriteSchedule(favoriteId);
    }

    /** Stores the favourites in the order of their ids. */
    public LiveData<Resource<Void>> updateFavoriteSchedule(List<String> favoriteIds) {
        return favoritesManager.getValue().updateFavoriteSchedule(favoriteIds);
    }

    public static class FavoriteScheduleWithNextDepartures {

        private final IFavoriteSchedule favoriteSchedule;
        private NextDeparturesResponse nextDeparture;
        /** True until the row's first answer (or failure) arrives. */
        private boolean refreshing = true;
        private String disruptionCategory;
        private String disruptionCriticity;

        public FavoriteScheduleWithNextDepartures(IFavoriteSchedule favoriteSchedule, NextDeparturesResponse nextDeparture) {
            this.favoriteSchedule = favoriteSchedule;
            this.nextDeparture = nextDeparture;
        }

        public IFavoriteSchedule getFavoriteSchedule() {
            return favoriteSchedule;
        }

        public NextDeparturesResponse getNextDeparture() {
            return nextDeparture;
        }

        public void setNextDeparture(NextDeparturesResponse nextDeparture) {
            this.nextDeparture = nextDeparture;
        }

        public boolean isRefreshing() {
            return refreshing;
        }

        public void setRefreshing(boolean refreshing) {
            this.refreshing = refreshing;
        }

        public String getDisruptionCategory() {
            return disruptionCategory;
        }

        public void setDisruptionCategory(String disruptionCategory) {
            this.disruptionCategory = disruptionCategory;
        }

        public String getDisruptionCriticity() {
            return disruptionCriticity;
        }

        public void setDisruptionCriticity(String disruptionCriticity) {
            this.disruptionCriticity = disruptionCriticity;
        }
    }
}
