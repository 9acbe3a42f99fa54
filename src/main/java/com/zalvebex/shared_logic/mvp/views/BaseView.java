package com.zalvebex.shared_logic.mvp.views;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

/**
 * Base of every screen's view. Java, so Kotlin callers can use both getAppContext() and appContext.
 */
public interface BaseView extends LifecycleOwner {

    void displayLoading();

    void hideLoading();

    void displayError(String message);

    Context getAppContext();
}
