package com.veldatia.ezdx.ezdx.base;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Base of the model implementations: work is wrapped in a cold Observable, and the presenter
 * that subscribes picks the threads.
 */
public abstract class BaseModel {

    /**
     * Runs func once per subscription, emits its result (null allowed) and completes; an
     * exception thrown by func goes to onError.
     */
    protected <T> Observable<T> makeObservable(Callable<T> func) {
        return Observable.fromCallable(func);
    }
}
