package app.core;

/**
 * Callbacks for the start, each move, and the end of a gesture.
 */
public interface GestureListener {
    void onStart();

    void onMove(float dx, float dy);

    void onEnd();
}
