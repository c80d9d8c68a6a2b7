package lorraro.im.task;

/**
 * Unit of work run through a TaskHolder; subclasses supply run2.
 */
public abstract class Task {
    /**
     * run task
     */
    public abstract void run2();
}
