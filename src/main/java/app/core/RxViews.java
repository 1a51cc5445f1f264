package app.core;

import android.view.View;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * Click events of a view as an Observable, in the manner of RxBinding's RxView.clicks.
 */
public class RxViews {

    /**
     * Emits null on every click. The view's click listener is set on subscribe and cleared on
     * unsubscribe.
     */
    public static Observable<Void> clicks(final View view) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(null);
                        }
                    }
                });
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        view.setOnClickListener(null);
                    }
                }));
            }
        });
    }
}
