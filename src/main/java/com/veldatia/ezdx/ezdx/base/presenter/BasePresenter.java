/*
 * Common presenter base on Nucleus's RxPresenter. Each lifecycle override calls the superclass
 * first and then writes a verbose Timber log, so RxPresenter's own handling always runs before
 * logging. Subclasses overriding these hooks must still call super.
 */
package com.veldatia.ezdx.ezdx.base.presenter;

import android.os.Bundle;

import nucleus.presenter.RxPresenter;

import timber.log.Timber;

public class BasePresenter<ViewType> extends RxPresenter<ViewType> {

    public BasePresenter() {
        Timber.v("constructor");
    }

    @Override
    protected void onCreate(Bundle savedState) {
        // onCreate only delegates and, unlike the other hooks, logs nothing.
        super.onCreate(savedState);
    }

    @Override
    protected void onTakeView(ViewType view) {
        super.onTakeView(view);
        Timber.v("onTakeView");
    }

    @Override
    protected void onSave(Bundle state) {
        super.onSave(state);
        Timber.v("onSave");
    }

    @Override
    protected void onDropView() {
        super.onDropView();
        Timber.v("onDropView");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Timber.v("onDestroy");
    }
}
