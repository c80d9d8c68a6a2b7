package lorraro.commonlibs.structure;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * A blocking deque whose offer puts new elements at the head, so takers get the newest first.
 */
public class LIFOLinkedBlockingDeque<T> extends LinkedBlockingDeque<T> {

    private static final long serialVersionUID = -4114786347960826192L;

    @Override
    public boolean offer(T e) {
        return super.offerFirst(e);
    }
}
