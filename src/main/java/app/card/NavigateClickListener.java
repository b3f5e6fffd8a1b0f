/*
 * Callback that receives the type of the navigation item that was clicked.
 */
package app.card;

import com.ixvidex.doctor.entity.UIBean;

public interface NavigateClickListener {
    void onclick(UIBean.NavigateItemType type);
}
