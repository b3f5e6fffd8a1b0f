/*
 * Callback pair that is notified when something is shown and when it is closed.
 */
package app.card;

public interface ActionCallback {

    void onShow();

    void onClose();
}
