/*
 * Holds tasks deferred until the connection is ready; ConnectManager drains it with runAll after
 * the marker event. enqueue adds at the front and runAll polls from the front, so the newest task
 * runs first and each task runs once.
 */
package lorraro.im.task;

import java.io.ObjectStreamException;
import java.util.ArrayDeque;

public final class TaskQueue {

    public static final long TIMEOUT_MS = 1500;

    private static volatile TaskQueue instance;
    private final ArrayDeque<TaskHolder> tasks = new ArrayDeque<>(12);

    private TaskQueue() {
    }

    public static TaskQueue getInstance() {
        if (instance == null) {
            synchronized (TaskQueue.class) {
                if (instance == null) {
                    instance = new TaskQueue();
                }
            }
        }
        return instance;
    }

    private Object readResolve() throws ObjectStreamException {
        return instance;
    }

    public void enqueue(TaskHolder taskHolder) {
        // TaskHolder keeps Object equality, so this matches the same holder instance, and
        // enqueueing it again moves it to the front.
        if (tasks.contains(taskHolder)) {
            remove(taskHolder);
        }

        tasks.addFirst(taskHolder);
    }

    public void remove(TaskHolder taskHolder) {
        tasks.remove(taskHolder);
    }

    public void runAll() {
        while (!tasks.isEmpty()) {
            tasks.poll().run();
        }
    }

    public void clear() {
        if (!tasks.isEmpty()) {
            tasks.clear();
        }
    }

}
