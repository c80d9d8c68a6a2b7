package io.quanorix.hashare.wallet;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for one-shot loads: subclasses handle onNext and onError; subscription and completion
 * need nothing.
 */
public abstract class DataObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }
}
