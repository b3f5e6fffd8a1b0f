/*
 * Empty abstract subclass of the support-library Fragment that adds no behavior of its own.
 */
package app.card;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
}
