package lorraro.im.task;

/**
 * Unit of work run through a TaskHolder; subclasses supply run.
 */
public abstract class Task {
    /**
     * run task
     */
    public abstract void run();
}
