/*
 * Abstract fragment that sets activityCreated to true once onActivityCreated runs, after the
 * superclass call. It also keeps dataLoaded and lazyLoadEnabled flags at their initial values.
 */
package app.card;

import android.os.Bundle;

public abstract class BaseLazyFragment extends BaseFragment {
    private boolean dataLoaded = false;
    private boolean lazyLoadEnabled = true;
    private boolean activityCreated = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
    }
}
