/*
 * Feeds the launch news screen: singleNews gets the news to show, read once when the view model is
 * made, on the io dispatcher; nothing is posted when there is none.
 */
package com.`is`.android.views.launchnews

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.`is`.android.data.launchnews.model.LaunchNews
import com.`is`.android.domain.usecases.GetLaunchNewsUseCase
import kotlinx.coroutines.launch

class LaunchNewsViewModel(
    getLaunchNews: GetLaunchNewsUseCase,
    dispatcherProvider: CoroutinesDispatcherProvider,
) : ViewModel() {

    private val _singleNews = MutableLiveData<LaunchNews>()
    val singleNews: LiveData<LaunchNews> get() = _singleNews

    init {
        viewModelScope.launch(dispatcherProvider.io) {
            getLaunchNews()?.let { _singleNews.postValue(it) }
        }
    }
}
