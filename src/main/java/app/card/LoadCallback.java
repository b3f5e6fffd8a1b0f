/*
 * Progress callbacks for a load: start, error with a message, and finish.
 */
package app.card;

public interface LoadCallback {
    void onStart();

    void onError(String msg);

    void onFinish();
}
