/*
 * Rx helper that subscribes on the IO scheduler, observes on the Android main thread and ends the
 * stream with the given activity's lifecycle.
 */
package com.torrelix.lib_common.utils

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 *
 * Rx切换线程
 *
 */

fun <T> Observable<T>.switchSchedulers(activity: RxAppCompatActivity): Observable<T> {
    return subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(activity.bindToLifecycle())
}
