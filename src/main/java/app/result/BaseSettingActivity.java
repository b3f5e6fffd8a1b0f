/*
 * Base screen for settings pages: subclasses supply a title, a list of AppSetItem rows and an
 * action per row, and this class builds the toolbar and one inflated row per item inside the
 * container layout. onCreate sets the layout, then calls initHeadView, initContentView and
 * initData in that order; refreshView clears the container and repeats the last two. A row's look
 * follows the item's type and resource ids, where a negative id hides the matching view.
 * setItemAction then receives the inflated row to wire up its controls.
 */
package app.result;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.entity.AppEntity;

import java.util.List;

import app.card.AppUtils;

public abstract class BaseSettingActivity extends ToolbarBaseActivity {
    /**
     * Both this field and mActivity hold this activity, set in onCreate; they are null before
     * that.
     */
    protected Context mContext;
    protected Activity mActivity;
    protected List<AppEntity.AppSetItem> mData = null;
    /**
     * The device SDK level, read once when the class is loaded.
     */
    protected static final int API = Build.VERSION.SDK_INT;

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must provide the toolbar and container views that initHeadView and
        // addAppSetItem look up by id.
        setContentView(R.layout.seting_general_container);
        mContext = this;
        mActivity = this;

        // mContext is set first because addAppSetItem uses it for the inflater, and rows are
        // appended only after the toolbar and content view exist.
        initHeadView();
        initContentView();
        initData();
    }

    public void initHeadView(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getSettingName());
        setSupportActionBar(toolbar);
        // Swaps the up arrow for the back drawable; tapping it reaches onOptionsItemSelected,
        // which finishes the page.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Removes every row first because initData only appends; without this a refresh would show
     * each row twice.
     */
    public void refreshView(){
         ((LinearLayout) findViewById(R.id.container)).removeAllViews();
        initContentView();
        initData();
    }

    /**
     * 设置顶部的标题
     *
     * @return
     */
    public abstract String getSettingName();

    /**
     * 设置具体的设置项的名称等内容
     *
     * @return
     */
    public abstract List<AppEntity.AppSetItem> getSetItem();

    /**
     * 初始化设置内容
     */
    public abstract void initContentView();

    /**
     * @param layout 具体的设置项的布局
     * @param item   设置项
     * @设置具体的设置项的功能
     */
    public abstract void setItemAction(LinearLayout layout, AppEntity.AppSetItem item);

    /**
     * 添加设置项.
     *
     * @param item
     * @return 当前调用这个接口添加的对象
     */
    private LinearLayout addAppSetItem(AppEntity.AppSetItem item) {
        // Rows are appended to this container in the order of the item list.
        LinearLayout layout = (LinearLayout) findViewById(R.id.container);
        layout.setVerticalScrollBarEnabled(false);
        // Rows are inflated with a null parent, so the root's XML layout params are dropped and
        // addView gives them default ones.
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout itemParent = null;
        switch (item.gapType) {

            case GAPLINE:
                itemParent = (LinearLayout) inflater.inflate(R.layout.div_gap_line, null);
                break;
            case GPAGROUP:
                itemParent = (LinearLayout) inflater.inflate(R.layout.div_gap_group, null);
                break;
            case NONE:
                itemParent = (LinearLayout) inflater.inflate(R.layout.div_gap_none, null);
                break;
            default:
                break;
        }
        // The row layout is picked by item.type. TOGGLE, TOGGLECHECK and MORE share a pattern: a
        // selector background, an icon hidden when iconRes is negative, and a message hidden when
        // messageRes is negative.
        switch (item.type) {
            case TOGGLE:
                itemParent = (LinearLayout) inflater.inflate(R.layout.setting_toggle_item, null);
                itemParent.findViewById(R.id.layout_item).setBackgroundResource(R.drawable.item_bg_selector);
                TextView content_title = (TextView) itemParent.findViewById(R.id.content_title);
                // The title is set again for every type after addView, so both places show the
                // same text.
                if (item.titleRes >= 0)
                    content_title.setText(item.titleRes);
                if (item.iconRes < 0)
                    itemParent.findViewById(R.id.content_img).setVisibility(View.GONE);
                else {
                    itemParent.findViewById(R.id.content_img).setVisibility(View.VISIBLE);
                    ((ImageView) itemParent.findViewById(R.id.content_img)).setImageResource(item.iconRes);
                }
                TextView content_message = (TextView) itemParent.findViewById(R.id.content_message);
                if (item.messageRes < 0)
                    content_message.setVisibility(View.GONE);
                else
                    content_message.setText(item.messageRes);

                // For the "el" language the message size comes from a dimension; COMPLEX_UNIT_PX
                // is used because getDimension already returns pixels.
                if("el".equals(AppUtils.getLanguage(mContext))){
                    content_message.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            mContext.getResources().getDimension(R.dimen.setting_item_message_el_language));
                }

                break;
            case TOGGLECHECK:
                itemParent = (LinearLayout) inflater.inflate(R.layout.setting_toggle_check_item, null);
                itemParent.findViewById(R.id.layout_item).setBackgroundResource(R.drawable.item_bg_selector);
                TextView checkTitle = (TextView) itemParent.findViewById(R.id.content_title);
                TextView checkMessage = (TextView) itemParent.findViewById(R.id.content_message);
                if (item.messageRes < 0)
                    checkMessage.setVisibility(View.GONE);
                else
                    checkMessage.setText(item.messageRes);
                if (item.iconRes < 0)
                    itemParent.findViewById(R.id.content_img).setVisibility(View.GONE);
                else {
                    itemParent.findViewById(R.id.content_img).setVisibility(View.VISIBLE);
                    ((ImageView) itemParent.findViewById(R.id.content_img)).setImageResource(item.iconRes);

                }

                if("el".equals(AppUtils.getLanguage(mContext))){
                    checkMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            mContext.getResources().getDimension(R.dimen.setting_item_message_el_language));
                }

                break;
            case MORE:
                itemParent = (LinearLayout) inflater.inflate(R.layout.setting_more_item, null);
                itemParent.findViewById(R.id.layout_item).setBackgroundResource(R.drawable.item_bg_selector);
                TextView moreTitle = (TextView) itemParent.findViewById(R.id.content_title);
                TextView content_detail = (TextView) itemParent.findViewById(R.id.content_detail);
                if (item.iconRes < 0)
                    itemParent.findViewById(R.id.content_img).setVisibility(View.GONE);
                else {
                    itemParent.findViewById(R.id.content_img).setVisibility(View.VISIBLE);
                    ((ImageView) itemParent.findViewById(R.id.content_img)).setImageResource(item.iconRes);

                }
                TextView moreMessage = (TextView) itemParent.findViewById(R.id.content_message);
                if (item.messageRes < 0)
                    moreMessage.setVisibility(View.GONE);
                else
                    moreMessage.setText(item.messageRes);

                // An empty or null summary makes the detail text and action image INVISIBLE rather
                // than GONE, so the row keeps their space.
                if (TextUtils.isEmpty(item.summary)) {
                    itemParent.findViewById(R.id.content_detail).setVisibility(View.INVISIBLE);
                    itemParent.findViewById(R.id.action_img).setVisibility(View.INVISIBLE);
                } else {
                    itemParent.findViewById(R.id.action_img).setVisibility(View.VISIBLE);
                    itemParent.findViewById(R.id.content_detail).setVisibility(View.VISIBLE);
                    ((TextView) itemParent.findViewById(R.id.content_detail))
                            .setText(item.summary);
                }



                if("el".equals(AppUtils.getLanguage(mContext))){
                    moreMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            mContext.getResources().getDimension(R.dimen.setting_item_message_el_language));
                }
                break;
            case MIDTEXT:
                itemParent = (LinearLayout) inflater.inflate(R.layout.setting_mid_text_item, null);
                itemParent.findViewById(R.id.layout_item);
                TextView items_title = (TextView) itemParent.findViewById(R.id.content_title);
                break;

            default:
                itemParent = null;
                break;
        }

        layout.addView(itemParent);

        // Title visibility is settled after the row is added, whatever the type: a negative
        // titleRes hides it, and otherwise the resource text is shown.
        if (item.titleRes < 0)
            itemParent.findViewById(R.id.content_title).setVisibility(View.GONE);
        else {
            itemParent.findViewById(R.id.content_title).setVisibility(View.VISIBLE);
            ((TextView) itemParent.findViewById(R.id.content_title)).setText(item.titleRes);
        }
        // A disabled item hides its gap_line view; an enabled item leaves it as inflated.
        if (!item.enabled)
            itemParent.findViewById(R.id.gap_line).setVisibility(View.GONE);

        return itemParent;
    }

    /**
     * 执行view中具体的动作
     */
    public void initData() {
        // mData keeps the last list returned by getSetItem. A null or empty list adds no rows.
        mData = getSetItem();
        if (mData != null) {
            for (AppEntity.AppSetItem item : mData) {
                LinearLayout layout = addAppSetItem(item);
                // Each row is wired right after it is added, so setItemAction gets both the row's
                // views and the item that produced them.
                setItemAction(layout, item);
            }
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, the home arrow included, closes the page.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onThemeSettings() {
        super.onThemeSettings();

    }

}
