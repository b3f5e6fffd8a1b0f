package app.card;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds which rows of a list are on screen.
 */
public class VisibleItemHelper {

    /**
     * Adapter positions of the rows of which some part is drawn inside the list and above the
     * bottom of the activity's screen, in layout order.
     */
    public static List<Integer> getVisiblePositions(Activity activity, RecyclerView recyclerView) {
        List<Integer> positions = new ArrayList<>();
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        Rect rect = new Rect();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && child.getGlobalVisibleRect(rect)
                    && rect.top < screenHeight) {
                positions.add(position);
            }
        }
        return positions;
    }
}
