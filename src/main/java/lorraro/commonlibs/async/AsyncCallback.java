package lorraro.commonlibs.async;

import lorraro.commonlibs.cache.ResultCallback;

/**
 * A ResultCallback under the name the callers use.
 */
public abstract class AsyncCallback<T> extends ResultCallback<T> {
}
