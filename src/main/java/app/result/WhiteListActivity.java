/*
 * Shows the apps that ScanManager reports as ignored, split into a malware group and a risk group,
 * and lets the user pick apps to take off that list. initData hands loading to Scheduler.execute,
 * which fills groupWhiteList and the state; message 0 on handler then builds the list, listeners
 * and toolbar look. The int state moves between EMPTY, EDITABLE and EDITING through the back and
 * edit buttons, and the adapter reads it to show or hide checkboxes. Checked apps gather in
 * removelists, which the delete action passes to ScanManager.processVirusList before they are
 * dropped from the groups.
 */
package app.result;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvidex.doctor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.card.AppIconLoader;
import app.card.AppUtils2;
import app.card.NamedAppGroup;
import app.card.Scheduler;
import app.result.AvlConstants.AppStatuses;
import app.result.AvlConstants.ScanModes;
import app.scan.model.AppInfo2;

public class WhiteListActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout mBack;
    private ImageView mSelectAll;
    private ImageView mEdit;
    private ImageView mBackIcon;
    private ExpandableListView mRecycler;
    private WhiteListAdapter mAdapter;

    /**
     * Screen modes held in state: EMPTY when no group exists, EDITABLE for the plain list with an
     * edit button, EDITING while checkboxes and select-all are shown.
     */
    private final int EMPTY = 0;
    private final int EDITABLE = 1;  //默认是非编辑状态的可点击编辑的
    private final int EDITING = 2;
    private int state;
    private LinearLayout mEmpty;
    private List<AppInfo2> whitelists = new ArrayList<>();
    /**
     * Apps the user has checked for removal; an app is added only once, and the select-all icon
     * compares this size with the total app count.
     */
    private List<AppInfo2> removelists = new ArrayList<>();
    /**
     * Groups shown by the adapter, with "virus" before "risks" when both exist;
     * handleSelectedDatas depends on this index order.
     */
    private List<NamedAppGroup> groupWhiteList = new ArrayList<>();
    private ProgressBar mLoadingProgress;
    private List<AppInfo2> mViruses = new ArrayList<>();
    private List<AppInfo2> mRisks = new ArrayList<>();
    /**
     * Created with the activity, so message 0 from the loading task runs view setup on the
     * activity's thread once data and state are ready.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0){
                mLoadingProgress.setVisibility(View.INVISIBLE);
                initView();
                initListener();
                changeState();
            }
        }
    };

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_list);
        initHeadView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(handler != null){
            // Drops a pending message 0 so view setup does not run after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initData() {
        mLoadingProgress = (ProgressBar) findViewById(R.id.progress);
        // The spinner is shown only when there are ignored apps to load.
        if (ScanManager.getInstance().getIgnoredApps().size() > 0)
            mLoadingProgress.setVisibility(View.VISIBLE);
        Scheduler.execute(new Runnable() {
            @Override
            public void run() {
                getWhiteListData();
                // state is set before the message is sent because changeState reads it when the
                // message is handled.
                state = isListEmpty() ? EMPTY : EDITABLE;
                handler.sendEmptyMessage(0);
            }
        });
    }

    private void getWhiteListData() {
        // Clearing first keeps a repeated load from duplicating entries.
        if (groupWhiteList.size() > 0){
            groupWhiteList.clear();
        }
        if (mViruses.size() > 0){
            mViruses.clear();
        }
        if (mRisks.size() > 0){
            mRisks.clear();
        }
        Map<String, AppInfo2> ignoredApps = ScanManager.getInstance().getIgnoredApps();
        if(ignoredApps != null && ignoredApps.size() > 0){
            for (AppInfo2 item:ignoredApps.values()) {
                // Apps that PermissionLevels excludes are left out, and a missing icon is loaded
                // here so row binding finds it ready.
                if(!PermissionLevels.getInstance().isExcluded(item.getPackageName())){
                    if (item.getAppIcon(WhiteListActivity.this) == null){
                        item.setAppIcon(AppIconLoader.loadIcon(WhiteListActivity.this, item.getPackageName()));
                    }
                    addTypeData(item);
                }
        }
            // Only non-empty groups are added, so a result with no matching apps leaves
            // groupWhiteList empty and isListEmpty true.
            if (mViruses.size() > 0)
                groupWhiteList.add(new NamedAppGroup("virus", mViruses));
            if (mRisks.size() > 0)
                groupWhiteList.add(new NamedAppGroup("risks", mRisks));
        }
    }

    /**
     * Sorts an app by scan type: scanCustom goes to mViruses and scanFull to mRisks, each only if
     * the package is still installed. Any other type is dropped, and an exception from the install
     * check is printed and the app skipped.
     */
    private void addTypeData(AppInfo2 item){
        try {
            if (item.getType() == ScanModes.scanCustom &&
                    AppUtils2.isInstalled(WhiteListActivity.this, item.getPackageName())){
                mViruses.add(item);
            } else if (item.getType() == ScanModes.scanFull &&
                    AppUtils2.isInstalled(WhiteListActivity.this, item.getPackageName())){
                mRisks.add(item);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private boolean isListEmpty(){
        return groupWhiteList.size() <= 0;
    }

    /**
     * The back and edit buttons go to onClick at once; the select-all button gets its listener
     * only after loading, in initListener.
     */
    private void initHeadView(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mBack = (RelativeLayout) findViewById(R.id.rl_back);
        mSelectAll = (ImageView) findViewById(R.id.select_all);
        mEdit = (ImageView) findViewById(R.id.iv_edit);
        mBackIcon = (ImageView) findViewById(R.id.iv_back);
        //默认非全选状态
        mSelectAll.setImageResource(R.drawable.white_list_unselect_all);

        /*******************点注入*****************************/
        mBack.setOnClickListener(this);
        mEdit.setOnClickListener(this);
        /*end*/
    }

    private void initView() {
        mEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        mRecycler = (ExpandableListView) findViewById(R.id.recyclerView);
        mAdapter = new WhiteListAdapter();
        mRecycler.setAdapter(mAdapter);
        // Every group is expanded and group clicks are consumed by returning true, so the user
        // cannot collapse them.
        if (groupWhiteList.size() > 0){
            for(int i = 0; i < groupWhiteList.size(); i++){
                mRecycler.expandGroup(i);
            }
            mRecycler.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return  true;
                }
            });
        }
    }

    private void initListener(){
        mSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Counts every app across groups; if all are already in removelists the click
                // clears every selection, otherwise it selects every app. With 3 apps, 2 checked
                // selects all and 3 checked clears all.
                int white_list_sum = 0;
                for (int i = 0; i < groupWhiteList.size(); i++){
                    for (int j = 0; j < groupWhiteList.get(i).getApps().size(); j++){
                        white_list_sum++;
                    }
                }
                if (removelists.size() == white_list_sum){
                    changeAllListData(false);
                } else {
                    changeAllListData(true);
                }
            }
        });
    }

    /**
     * Sets the flag on each app and keeps removelists and the select-all icon in step through
     * initRemoveList, then rebinds rows so the checkboxes show the new flags.
     */
    private void changeAllListData(boolean is_selected){
        for (NamedAppGroup whitegroup:groupWhiteList) {
            for (AppInfo2 whiteitem:whitegroup.getApps()) {
                whiteitem.setSelected(is_selected);
                initRemoveList(whiteitem.isSelected(), whiteitem);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void initRemoveList(boolean checked,AppInfo2 model){
        // Checking marks the app statusNew and adds it once; unchecking sets statusIgnored and
        // removes it.
        if(checked){
            model.setStatus(AppStatuses.statusNew);
            if(!removelists.contains(model)){
                removelists.add(model);
            }
        }else{
            model.setStatus(AppStatuses.statusIgnored);
            if(removelists.contains(model)){
                removelists.remove(model);
            }
        }
        int white_list_sum = 0;
        for (int i = 0; i < groupWhiteList.size(); i++){
            for (int j = 0; j < groupWhiteList.get(i).getApps().size(); j++){
                white_list_sum++;
            }
        }
        // The select-all icon shows the full state only when every app in the groups is checked.
        if(removelists.size() == white_list_sum){
            mSelectAll.setImageResource(R.drawable.white_list_select_all);
        }else{
            mSelectAll.setImageResource(R.drawable.white_list_unselect_all);
        }
    }

    /**
     * Applies the visibility and icons for the current state. EDITABLE and EDITING rebind the list
     * because bindChildView shows checkboxes only in EDITING; entering EDITING also resets the
     * select-all icon and turns back and edit into cancel and delete.
     */
    private void changeState(){
        switch (state){
            case EMPTY:
                mEmpty.setVisibility(View.VISIBLE);
                mRecycler.setVisibility(View.INVISIBLE);
                mEdit.setVisibility(View.INVISIBLE);
                mSelectAll.setVisibility(View.INVISIBLE);
                mBackIcon.setImageResource(R.drawable.back);
                break;
            case EDITABLE:
                mEmpty.setVisibility(View.INVISIBLE);
                mRecycler.setVisibility(View.VISIBLE);
                mEdit.setVisibility(View.VISIBLE);
                mSelectAll.setVisibility(View.INVISIBLE);
                mBackIcon.setImageResource(R.drawable.back);
                mEdit.setImageResource(R.drawable.white_list_edit);
                mAdapter.notifyDataSetChanged();
                break;
            case EDITING:
                mEmpty.setVisibility(View.INVISIBLE);
                mRecycler.setVisibility(View.VISIBLE);
                mEdit.setVisibility(View.VISIBLE);
                mSelectAll.setVisibility(View.VISIBLE);
                //非全选状态
                mSelectAll.setImageResource(R.drawable.white_list_unselect_all);
                mBackIcon.setImageResource(R.drawable.white_list_cancel);
                mEdit.setImageResource(R.drawable.white_list_delete);
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                // While editing, back cancels the edit and clears every check; in any other state
                // it closes the screen.
                if(state == EDITING){
                    state = EDITABLE;
                    changeState();
                    //change datas
                    cancelSelectDatas();
                }else{
                    finish();
                }
                break;
            case R.id.iv_edit:
                // From EDITABLE the button starts editing with nothing checked. Otherwise it acts
                // as delete: the checked apps go to ScanManager before handleSelectedDatas removes
                // them from the groups and empties removelists, so this order must be kept.
                if(state == EDITABLE){
                    state = EDITING;
                    changeState();
                    //change datas
                    cancelSelectDatas();
                }else{
                    // 在这里会把两条list移除的，酌情考虑 TODO
                    //解除禁忌
                    ScanManager.getInstance().processVirusList(removelists);
                    handleSelectedDatas();
                    //非全选状态
                    mSelectAll.setImageResource(R.drawable.white_list_unselect_all);
                    // The screen stays in EDITING after a delete unless no group is left, in which
                    // case it switches to the empty view.
                    if(groupWhiteList.size() == 0){
                        state = EMPTY;
                        changeState();
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Removes each checked app from the first group if it is there, otherwise from the second. A
     * group that becomes empty is dropped at once, which shifts any later group to index 0 for the
     * remaining apps.
     */
    private void handleSelectedDatas(){
        for (AppInfo2 reitem:removelists) {
            if (groupWhiteList.get(0).getApps().contains(reitem)){
                groupWhiteList.get(0).getApps().remove(reitem);
                //删除整个group
                if (groupWhiteList.get(0).getApps().size() == 0){
                    groupWhiteList.remove(0);
                }
            } else {
                groupWhiteList.get(1).getApps().remove(reitem);
                //删除整个group
                if (groupWhiteList.get(1).getApps().size() == 0){
                    groupWhiteList.remove(1);
                }
            }
        }
        removelists.clear();
    }

    /**
     * Clears the check marks and the apps marked for removal.
     */
    private void cancelSelectDatas(){
        for (NamedAppGroup group:groupWhiteList) {
            for (AppInfo2 item:group.getApps()) {
                item.setSelected(false);
            }
        }
        removelists.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Gives the view bottom padding of the risk_app_padding_bottom dimension, which bindChildView
     * applies to the last row of a group.
     */
    private void setLastItemMarginBottom(View view){
    view.setPadding(0, 0, 0, (int)getResources().getDimension(R.dimen.risk_app_padding_bottom));
    }

    /**
     * Resets padding to zero, needed because a recycled row may still carry the last-row padding.
     */
    private void setItemMargin(View view){
        view.setPadding(0, 0, 0, 0);
    }

    /**
     * Caches a child row's subviews and is stored as the row's tag, so recycled rows skip the
     * lookups.
     */
    class ChildViewHolder{
        ImageView icon;
        TextView name;
        CheckBox checkBox;
        View divider;

        private ChildViewHolder() {}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item selection closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Presents groupWhiteList as expandable groups with one row per app; its methods read the
     * activity's lists directly, so changes to them appear after notifyDataSetChanged.
     */
    public class WhiteListAdapter extends BaseExpandableListAdapter{

        @Override
        public int getGroupCount() {
            return groupWhiteList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groupPosition > groupWhiteList.size() ? 0 :
                    groupWhiteList.get(groupPosition).getApps().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupWhiteList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groupWhiteList.get(groupPosition).getApps().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new title view is inflated on every call; convertView is not reused.
            View v = LayoutInflater.from(WhiteListActivity.this).inflate(R.layout.item_risk_title, null);
            bindGroupTitle(v,groupPosition);
            return v;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View contentView;
            final ChildViewHolder holder;
            // A fresh row gets a holder that keeps its subviews; a recycled row reuses the holder
            // from its tag.
            if (convertView == null) {
                contentView = LayoutInflater.from(WhiteListActivity.this).inflate(R.layout.item_risk_apps, null);
                holder = new ChildViewHolder();
                holder.name = (TextView)contentView.findViewById(R.id.tv_app_name);
                holder.icon = (ImageView)contentView.findViewById(R.id.iv_icon);
                holder.checkBox = (CheckBox)contentView.findViewById(R.id.cb_action);
                holder.divider = contentView.findViewById(R.id.view_line);
                contentView.setTag(holder);
            }else{
                contentView = convertView;
                holder = (ChildViewHolder)contentView.getTag();
            }
            bindChildView(contentView, holder,groupPosition,childPosition);
            return contentView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable; selection happens only through each row's checkbox.
            return false;
        }

        private void bindGroupTitle(View v,int position){
            TextView tvTitle = (TextView) v.findViewById(R.id.tv_title_content);
            // The group names set in getWhiteListData pick the title string; any other name leaves
            // the layout's own text.
            if (groupWhiteList.get(position).getName().equals("virus")){
                tvTitle.setText(getResources().getString(R.string.white_malware));
            } else if (groupWhiteList.get(position).getName().equals("risks")){
                tvTitle.setText(getResources().getString(R.string.white_risk_apps));
            }
        }

        private void bindChildView(View contentView, ChildViewHolder holder, final int groupPosition, final int childPosition){
            //添加最后一个item时的底部间距
            if (childPosition == getChildrenCount(groupPosition) - 1){
                setLastItemMarginBottom(contentView);
                // The last row of a group, such as childPosition 2 when the group has 3 apps, also
                // hides its divider.
                holder.divider.setVisibility(View.GONE);
            } else {
                setItemMargin(contentView);
                holder.divider.setVisibility(View.VISIBLE);
            }
            if(groupWhiteList.size() > 0 && groupWhiteList.get(groupPosition).getApps().size() > 0) {
                final AppInfo2 info = groupWhiteList.get(groupPosition).getApps().get(childPosition);
                if (info.getAppIcon(WhiteListActivity.this) != null)
                    holder.icon.setImageDrawable(info.getAppIcon(WhiteListActivity.this));
                else
                    holder.icon.setImageResource(R.drawable.default_trojan_icon);
                holder.name.setText(info.getAppName());
                // The checkbox follows state; INVISIBLE rather than GONE keeps the row layout the
                // same in both modes.
                if(state == EDITING){
                    holder.checkBox.setVisibility(View.VISIBLE);
                }else{
                    holder.checkBox.setVisibility(View.INVISIBLE);
                }
                // The old listener is removed before setChecked so that restoring a recycled row's
                // check state does not fire the listener of the app the row showed before and
                // change that app's selection or removelists.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(info.isSelected());
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // User toggles update the app flag, removelists and the select-all icon.
                        info.setSelected(isChecked);
                        initRemoveList(isChecked,info);
                    }
                });
            }
        }

    }
}
