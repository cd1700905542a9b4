package com.britezo.godoxflash.livedata

import androidx.lifecycle.MutableLiveData

/**
 * The app's LiveData for state that others set and observe (AppViewModel's Bluetooth changes).
 */
class QLiveData<T> : MutableLiveData<T>()
