/*
 * Base for settings screens whose rows are built in code. onCreateView inflates the container and
 * calls initContentView before any row exists. It then inflates one row per item from getSetItem
 * and hands each row to setItemAction. onActivityCreated sets the host's title from
 * getSettingName, once the activity has been created.
 */
package app.result;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.entity.AppEntity;

import java.util.List;

import app.card.AppUtils;

/**
 * The fragment form of BaseSettingActivity: one row per item in R.id.container, each handed to
 * setItemAction; the host's title becomes getSettingName().
 */
public abstract class BaseSettingFragment extends Fragment {
    /**
     * Set in onCreateView and null before it, so subclasses can use it only from initContentView
     * on.
     */
    protected Context mContext;
    private LinearLayout mContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        mContext = getActivity();
        View root = inflater.inflate(R.layout.setting_fragment_container, parent, false);
        mContainer = (LinearLayout) root.findViewById(R.id.container);
        initContentView();
        List<AppEntity.AppSetItem> items = getSetItem();
        // A null list leaves the container empty.
        if (items != null) {
            for (AppEntity.AppSetItem item : items) {
                setItemAction(addAppSetItem(inflater, item), item);
            }
        }
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(getSettingName());
    }

    public abstract String getSettingName();

    public abstract void initContentView();

    public abstract List<AppEntity.AppSetItem> getSetItem();

    public abstract void setItemAction(LinearLayout layout, AppEntity.AppSetItem item);

    /**
     * Picks the row layout by item type, adds the row to the container and fills it from the
     * item's resources, where a negative id hides that view.
     */
    private LinearLayout addAppSetItem(LayoutInflater inflater, AppEntity.AppSetItem item) {
        int layoutRes;
        // TOGGLE, TOGGLECHECK and MORE have their own layouts; every other type uses the mid-text
        // layout.
        switch (item.type) {
            case TOGGLE:
                layoutRes = R.layout.setting_toggle_item;
                break;
            case TOGGLECHECK:
                layoutRes = R.layout.setting_toggle_check_item;
                break;
            case MORE:
                layoutRes = R.layout.setting_more_item;
                break;
            default:
                layoutRes = R.layout.setting_mid_text_item;
                break;
        }
        // Inflated against mContainer without attaching, so it gets the container's layout params,
        // then added explicitly.
        LinearLayout row = (LinearLayout) inflater.inflate(layoutRes, mContainer, false);
        mContainer.addView(row);
        // Every type except MIDTEXT gets the selector background.
        if (item.type != AppEntity.AppSetItemType.MIDTEXT) {
            row.findViewById(R.id.layout_item).setBackgroundResource(R.drawable.item_bg_selector);
        }
        TextView title = (TextView) row.findViewById(R.id.content_title);
        // The title is not null-checked, so each row layout must contain content_title.
        if (item.titleRes < 0) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(item.titleRes);
        }
        ImageView icon = (ImageView) row.findViewById(R.id.content_img);
        // Icon, message and detail views are null-checked, so a layout may leave them out.
        if (icon != null) {
            if (item.iconRes < 0) {
                icon.setVisibility(View.GONE);
            } else {
                icon.setImageResource(item.iconRes);
            }
        }
        TextView message = (TextView) row.findViewById(R.id.content_message);
        if (message != null) {
            if (item.messageRes < 0) {
                message.setVisibility(View.GONE);
            } else {
                message.setText(item.messageRes);
            }
            // For the language "el", the message text size is set in pixels from its own
            // dimension.
            if ("el".equals(AppUtils.getLanguage(mContext))) {
                message.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.setting_item_message_el_language));
            }
        }
        TextView detail = (TextView) row.findViewById(R.id.content_detail);
        if (detail != null) {
            // INVISIBLE keeps the row's space when there is no summary, and the action image takes
            // the same visibility as the detail.
            int visibility = TextUtils.isEmpty(item.summary) ? View.INVISIBLE : View.VISIBLE;
            detail.setVisibility(visibility);
            detail.setText(item.summary);
            row.findViewById(R.id.action_img).setVisibility(visibility);
        }
        // Disabled items only lose their gap line here; how they act is left to setItemAction.
        if (!item.enabled) {
            row.findViewById(R.id.gap_line).setVisibility(View.GONE);
        }
        return row;
    }
}
