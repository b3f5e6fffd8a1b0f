/*
 * Keeps a process-wide stack of open activities behind a lazily created singleton, so screens can
 * be finished from the top, one at a time, all at once, or recreated together. Callers push
 * activities themselves and remove them when they end; nothing here registers them automatically.
 */
package app.card;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

public class ActivityStack{
    /**
     * Static, but assigned in the private constructor, so it exists only after the first
     * getInstance call.
     */
    private static Stack<Activity> activities;

    private static ActivityStack instance = null;

    public static ActivityStack getInstance(){
        if(null == instance) {
            instance = new ActivityStack();
        }
        return instance;
    }

    private ActivityStack(){
        activities = new Stack<Activity>();
    }

    public void push(Activity act) {
        activities.add(act);
    }

    public void removeActivity(Activity activity){
        activities.remove(activity);
    }

    public void finishTop(){
        if (!activities.isEmpty()) {
            // lastElement is the most recently pushed activity.
            Activity topActivity = activities.lastElement();
            finish(topActivity);
        }
    }

    public void finish(Activity activity){
        if (null != activity) {
            activities.remove(activity);
            activity.finish();
        }
    }

    /**
     * Builds every open screen again (after a language change); each new instance joins the stack.
     */
    public void recreateAll() {
        // Loops over a copy so that pushes or removals made while recreating do not disturb the
        // iteration.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.recreate();
        }
    }

    public void finishAll() {
        // Size is read once before the loop; finish() here does not remove entries, and the whole
        // stack is cleared afterwards.
        for (int i=0, size=activities.size(); i<size; ++i) {
            if (null != activities.get(i)) {
                    activities.get(i).finish();
            }
        }
        activities.clear();
    }
}
