package lorraro.im.manager;

public abstract class BaseManager {

    /**
     * Starts the Manager
     */
    public void start() {
        // Subclasses do their own setup in onStart.
        onStart();
    }

    /**
     * Stops the Manager
     */
    public abstract void onStop();

    public abstract void onStart();

}
