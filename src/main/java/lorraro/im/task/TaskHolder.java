/*
 * Wraps a Task so that running the holder skips a null task.
 */
package lorraro.im.task;

public final class TaskHolder {

    private final Task task;

    public TaskHolder(Task task) {
        this.task = task;
    }

    public void run() {
        if (task != null) {
            task.run();
        }
    }

}
