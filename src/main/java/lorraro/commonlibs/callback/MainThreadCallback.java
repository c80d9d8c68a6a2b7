package lorraro.commonlibs.callback;

import lorraro.commonlibs.cache.ResultCallback;

/**
 * A ResultCallback under the name the callers use.
 */
public abstract class MainThreadCallback<T> extends ResultCallback<T> {
}
