/*
 * Makes threads whose names join a fixed prefix with a per-factory counter starting at 1, each
 * with the configured priority clamped into the valid range.
 */
package lorraro.commonlibs.structure;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates threads named prefixN with the given priority.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final AtomicInteger count = new AtomicInteger(1);
    private final int priority;
    private final String prefix;

    public NamedThreadFactory(int priority, String prefix) {
        this.priority = priority;
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        // getAndIncrement is atomic, so concurrent callers still get distinct names: prefix1, then
        // prefix2, and so on.
        Thread thread = new Thread(r, prefix + count.getAndIncrement());
        // Clamping keeps setPriority from throwing: 15 becomes 10 and 0 becomes 1.
        thread.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority)));
        return thread;
    }
}
