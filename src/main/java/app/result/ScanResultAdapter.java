/*
 * Binds a list of scan-result entries into a RecyclerView and picks one of three card layouts from
 * each entry's type string. getItemViewType maps the string to a view type and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder stores the holder in a shared field (head,
 * privacy or other), then a per-type setter fills that holder's views. Buttons on danger cards
 * report to the ProcessListener with the type and either the list position or -1. A tap on a whole
 * card reports the type read back from the view tag to the ItemClickListener. Privacy and app-lock
 * cards show up to four app icons in a nested two-column grid, backed by the privacyApps and
 * lockedApps lists that their nested adapter and decoration also read.
 */
package app.result;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.entity.AppEntity;
import com.supo.applock.entity.AppInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.card.AppLockManager;
import app.card.AppUtils;

import app.scan.model.AppInfo2;
import app.scan.model.DataItem;

/**
 * Serves as the list adapter and also as the click listener of every card root view created in
 * onCreateViewHolder.
 */
public class ScanResultAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    //用于创建ViewHolder
    private final LayoutInflater mInflater;
    //数据
    private List<DataItem> mDatas = null;
    /**
     * onClick calls this without a null check, so it must be set before the user can tap a card.
     */
    private ItemClickListener mClickListener = null;
    /**
     * The button listeners attached in onBindViewHolder call this directly, so it must be set
     * before any card button can be pressed.
     */
    private ProcessListener mProcessListener = null;
    //上下文
    private Context mContext;
    /**
     * Root views of the most recently inflated layout of each kind; each is replaced on every
     * onCreateViewHolder call of its type.
     */
    private View headView;
    private View privacyView;
    private View otherView;
    /**
     * Chooses between security-scan and deep-scan wording in the VIRUS, PERMISSION and PRIVACY
     * cards.
     */
    private AppEntity.ProcessType mType;
    /**
     * Holder most recently bound of each kind. onBindViewHolder assigns it first, and the setter
     * methods write only through these fields, so each setter must run right after that assignment
     * on the same bind.
     */
    private HeadViewHolder head;
    private PrivacyViewHolder privacy;
    private OtherViewHolder other;
    /**
     * Up to four apps for the privacy grid; refilled on each PRIVACY bind and read by
     * PrivacyAdapter and GridItemDecoration.
     */
    private List<AppInfo2> privacyApps = new ArrayList<>();

    /**
     * Up to four locked apps; refilled on each APPLOCK_ONE bind and read by AppLockAdapter and
     * AppLockDecoration.
     */
    private List<AppInfo> lockedApps = new ArrayList<>();
    /**
     * Gates the TROJAN ignore button: the first ignore sets it to false, and later ignore taps do
     * nothing until setItemCanClick(true) is called.
     */
    private boolean isItemCanClick = true;

    /**
     * Keeps the given list itself rather than a copy, so getItemCount and every bind read its
     * current contents.
     */
    public ScanResultAdapter(Context context, List<DataItem> data, AppEntity.ProcessType type) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        mDatas = data;
        this.mType = type;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mClickListener = listener;
    }

    public void setOnProcessDangerListener(ProcessListener listener) {
        mProcessListener = listener;
    }

    /**
     * Only ordinal() values reach RecyclerView as view types, and getItemViewType and
     * onCreateViewHolder both compare against ordinal(), so the two stay consistent if constants
     * are reordered.
     */
    public enum ITEM_TYPE {
        DANGER,     // 有修复按钮的item type
        PRIVACY,    // 隐私信息
        OTHER   // 其他的item type
    }

    /**
     * Any view type other than DANGER or PRIVACY falls into the OTHER layout. Each root view gets
     * this adapter as its click listener, and onClick later reads the type tag that
     * onBindViewHolder sets.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == ITEM_TYPE.DANGER.ordinal()) {
            headView = mInflater.inflate(R.layout.item_scan_protection, parent, false);
            headView.setOnClickListener(this);
            holder = new HeadViewHolder(headView);
        } else if (viewType == ITEM_TYPE.PRIVACY.ordinal()) {
            privacyView = mInflater.inflate(R.layout.item_scan_privacy, parent, false);
            privacyView.setOnClickListener(this);
            holder = new PrivacyViewHolder(privacyView);
        } else {
            otherView = mInflater.inflate(R.layout.item_scan_result, parent, false);
            otherView.setOnClickListener(this);
            holder = new OtherViewHolder(otherView);
        }


        return holder;
    }


    /**
     * Re-enables or disables the TROJAN ignore button; the listener in onBindViewHolder turns the
     * flag off after one use.
     */
    public void setItemCanClick(boolean canClick) {
        isItemCanClick = canClick;
    }

    /**
     * Sets margins, tags the root with the type string, records the holder in a shared field and
     * then branches on the type. Danger types fill head and attach fresh button listeners that
     * capture type and position. Other types fill privacy or other. A type that matches no branch
     * leaves the views as they were last bound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The last entry gets a margin on all four sides, and the others get no bottom margin, so
        // the space between cards comes from top margins alone.
        if (position == mDatas.size() - 1) {
            setLastItemMarginBottom(holder.itemView);
        } else {
            setItemMargin(holder.itemView);
        }
        final String type = mDatas.get(position).getType();
        // onClick reads this tag to tell the listener which card was tapped.
        holder.itemView.setTag(type);
        // Used only in the VIRUS card's description text.
        long time = ScanManager.getInstance().getVirusScanTime();
        // getItemViewType sends every danger type to a HeadViewHolder, so in the danger branches
        // below head is the holder just bound, and the same holds for privacy and other in their
        // branches.
        if (holder instanceof OtherViewHolder) {
            other = (OtherViewHolder) holder;
        } else if (holder instanceof PrivacyViewHolder) {
            privacy = (PrivacyViewHolder) holder;
        } else {
            head = (HeadViewHolder) holder;
        }
        // Listeners are replaced on every bind because holders are recycled; a listener from an
        // earlier bind would otherwise report that bind's type and position.
        if (type.equals("APPLOCK_ONE")) {
            setAppLockOneData();
            head.mOpenPro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These whole-card actions pass -1 as the position. Only the
                    // TROJAN/TROJAN_FILE open button and the two ignore buttons pass the real
                    // position.
                    mProcessListener.onProcess(type, -1);
                }
            });
        } else if (type.equals("VULNERABILITY")) {
            setVulnerabilityData();
            head.mOpenPro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProcessListener.onProcess(type, -1);
                }
            });
        } else if (type.equals("APPLOCK_TWO")) {
            setApplockTwoData();
            head.mOpenPro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProcessListener.onProcess(type, -1);
                }
            });
            // Only this card type wires the usage panel's ignore button; setUsageData hides that
            // button for USEAGE cards.
            head.mUsageIgnore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProcessListener.onIgnore(type, position);
                }
            });
        } else if (type.equals("USEAGE")) {
            setUsageData();
            head.mOpenPro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProcessListener.onProcess(type, -1);
                }
            });
        } else if (type.equals("PROTECTION")) {
            setProtectionData();
            head.mOpenPro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProcessListener.onProcess(type, -1);
                }
            });
        } else if (type.equals("TROJAN")||type.equals("TROJAN_FILE")) {
            // TROJAN and TROJAN_FILE share one panel; setTrojanData chooses the wording and the
            // ignore button's visibility by type.
            setTrojanData(type,position);
            head.mOpenPro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProcessListener.onProcess(type, position);
                }
            });
            // setTrojanData makes this button invisible for TROJAN_FILE, so only TROJAN cards show
            // it.
            head.mIgnore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A single flag is shared by all trojan cards, so after one ignore a tap on
                    // any trojan card is dropped until the flag is turned back on.
                    if (isItemCanClick) {
                        mProcessListener.onIgnore(type, position);
                        isItemCanClick = false;
                    }

                }
            });
        } else {
            if (type.equals("PRIVACY")) {
                // The PRIVACY entry's object must be a HashMap of AppInfo2 values, or this cast
                // throws ClassCastException.
                setPrivacyItemData((HashMap<String, AppInfo2>) mDatas.get(position).getObject(), position);
            } else if (type.equals("BROWSING")) {
                // BROWSING and SEARCH objects are lists, and the number shown is their size: for
                // example, a list of 12 shows "12".
                setOtherItemData(R.drawable.result_icon_browsing, ((List)mDatas.get(position).getObject()).size()+"", getStrings(R.string.result_browsing_num), getStrings(R.string.result_browsing_desc), R.color.result_icon_browsing_color);
            } else if (type.equals("SEARCH")) {
                setOtherItemData(R.drawable.result_icon_search, ((List)mDatas.get(position).getObject()).size()+"", getStrings(R.string.result_search_num), getStrings(R.string.result_search_desc), R.color.result_icon_search_color);
            } else if (type.equals("CLIPBOARD")) {
                // Clipboard cards always show a count of 1.
                setOtherItemData(R.drawable.result_icon_clipboard, "1", getStrings(R.string.result_clipboard_num), getStrings(R.string.result_clipboard_desc), R.color.result_icon_clipboard_color);
            } else if (type.equals("GARBAGE")) {
                // The GARBAGE object must be a Long; the size is shown as AppUtils' number
                // followed by its unit.
                long size = (Long) mDatas.get(position).getObject();
                setOtherItemData(R.drawable.result_icon_garbage, AppUtils.formatSizeNumber(size) + AppUtils.formatSizeUnit(size), getStrings(R.string.result_garbage_num), getStrings(R.string.result_garbage_desc), R.color.result_icon_garbage_color);
            } else if (type.equals("VIRUS")) {
                // num and desc stay null if mType is neither SECURITY_SCAN nor DEEP_SCAN.
                String num = null;
                String desc = null;
                if (mType.equals(AppEntity.ProcessType.SECURITY_SCAN)) {
                    num = getStrings(R.string.result_virus_num);
                    desc =  " " + getStrings(R.string.result_apps) + " ";
                } else if (mType.equals(AppEntity.ProcessType.DEEP_SCAN)) {
                    num = getStrings(R.string.result_files_num);
                    desc =  " " + getStrings(R.string.result_files) + " ";
                }
                // The count is always 0. The description joins the scanned total with the apps or
                // files word, so a total of 250 in a security scan reads as "250", the apps word,
                // then the scanned text.
                setOtherItemData(R.drawable.result_icon_trojan, 0 + "", num, time + desc+getStrings(R.string.result_scanned_num), R.color.result_icon_virus_color);
                // VIRUS and PERMISSION map to the OTHER layout, so other is the holder just bound
                // here.
                other.mProgressClean.setVisibility(View.GONE);
            } else if(type.equals("PERMISSION")){
                String num = null;
                String desc = null;
                if (mType.equals(AppEntity.ProcessType.SECURITY_SCAN)) {
                    num = getStrings(R.string.result_perimission_num);
                    desc = getStrings(R.string.result_perimission_desc);
                } else if (mType.equals(AppEntity.ProcessType.DEEP_SCAN)) {
                    num = getStrings(R.string.result_perimission_file_num);
                    desc = getStrings(R.string.result_perimission_file_desc);
                }
                setOtherItemData(R.drawable.card_lock_icon, 0 + "", num, desc, R.color.result_icon_permission_color);
                other.mProgressClean.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows only the vulnerability panel and stretches the progress bar to the card's full
     * measured height.
     */
    private void setVulnerabilityData() {
        head.mViewProtection.setVisibility(View.GONE);
        head.mViewUsage.setVisibility(View.GONE);
        head.mViewTrojan.setVisibility(View.GONE);
        head.mViewAppLock.setVisibility(View.GONE);
        head.mViewVulnerability.setVisibility(View.VISIBLE);
        head.mProgress.setVisibility(View.VISIBLE);
        // Measuring with UNSPECIFIED specs gives the card its natural content size. The progress
        // bar's params must be RelativeLayout.LayoutParams, or the cast below throws.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        head.itemView.measure(widthSpec, heightSpec);
        int recycledViewHeight = head.itemView.getMeasuredHeight();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) head.mProgress.getLayoutParams();
        lp.height = recycledViewHeight;
        head.mProgress.setLayoutParams(lp);

        head.mOpenPro.setText(mContext.getResources().getString(R.string.result_vulnerability_btn));
    }

    /**
     * Shows only the protection panel and sets the button text.
     */
    private void setProtectionData() {
        head.mViewProtection.setVisibility(View.VISIBLE);
        head.mViewUsage.setVisibility(View.GONE);
        head.mViewTrojan.setVisibility(View.GONE);
        head.mViewAppLock.setVisibility(View.GONE);
        head.mViewVulnerability.setVisibility(View.GONE);
        head.mProgress.setVisibility(View.GONE);
        head.mOpenPro.setText(mContext.getResources().getString(R.string.result_prtection_open));
    }

    /**
     * The entry's object must be an AppInfo2. TROJAN shows the install date and the ignore button;
     * TROJAN_FILE shows the version name.
     */
    private void setTrojanData(String type,int position) {
        head.mViewUsage.setVisibility(View.GONE);
        head.mViewTrojan.setVisibility(View.VISIBLE);
        head.mViewProtection.setVisibility(View.GONE);
        head.mViewAppLock.setVisibility(View.GONE);
        head.mViewVulnerability.setVisibility(View.GONE);
        head.mProgress.setVisibility(View.GONE);
        AppInfo2 app = (AppInfo2) mDatas.get(position).getObject();
        head.mTrojanName.setText(app.getAppName());
        if(type.equals("TROJAN")){
            head.mIgnore.setVisibility(View.VISIBLE);
            head.mOpenPro.setText(mContext.getResources().getString(R.string.result_trojan_unistall));
            head.mDescName.setText(getStrings(R.string.result_trojan_time));
            head.mInstallTime.setText(formatInstallTime(app.getCreateTime()));
        }else {
            // INVISIBLE keeps the ignore area's space in the layout, while GONE would remove it.
            head.mIgnore.setVisibility(View.INVISIBLE);
            head.mOpenPro.setText(mContext.getResources().getString(R.string.result_trojan_delete));
            head.mDescName.setText(getStrings(R.string.result_trojan_version));
            head.mInstallTime.setText(app.getAppVersionName());
        }
        // When the icon is null, the ImageView keeps whatever it already shows.
        if (app.getAppIcon(mContext) != null) {
            head.mTrojanIcon.setImageDrawable(app.getAppIcon(mContext));
        }
    }

    /**
     * Reuses the usage panel with usage wording and hides its ignore button.
     */
    private void setUsageData() {
        head.mViewUsage.setVisibility(View.VISIBLE);
        head.mViewTrojan.setVisibility(View.GONE);
        head.mViewProtection.setVisibility(View.GONE);
        head.mViewAppLock.setVisibility(View.GONE);
        head.mViewVulnerability.setVisibility(View.GONE);
        head.mProgress.setVisibility(View.GONE);
        head.mUsageIgnore.setVisibility(View.GONE);
        // The mAppLock* views written here are found through the usage_icon, tv_title and tv_desc
        // ids, and setApplockTwoData writes the same views.
        head.mAppLockIcon.setImageResource(R.drawable.to_usage_icon);
        head.mAppLockTitle.setText(R.string.result_usage_title);
        head.mAppLockDescOne.setText(getStrings(R.string.result_usage_desc_one));
        head.mAppLockDescTwo.setText(getStrings(R.string.result_usage_desc_two));
        head.mOpenPro.setText(getStrings(R.string.scan_result_grant_btn));
    }

    /**
     * Shows the app-lock panel with the total locked count, then either a default icon or a 2x2
     * grid of the first four locked apps.
     */
    private void setAppLockOneData() {
        head.mViewUsage.setVisibility(View.GONE);
        head.mViewTrojan.setVisibility(View.GONE);
        head.mViewProtection.setVisibility(View.GONE);
        head.mViewAppLock.setVisibility(View.VISIBLE);
        head.mViewVulnerability.setVisibility(View.GONE);
        head.mProgress.setVisibility(View.GONE);

        head.mOpenPro.setText(getStrings(R.string.result_applock_btn));
        // Cleared first so that rebinding does not add entries on top of the previous bind's.
        if (lockedApps.size() > 0) {
            lockedApps.clear();
        }

        // The count shows every locked app, but only the first four go into lockedApps.
        List<AppInfo> apps = AppLockManager.getInstance().getLockedApps();
        head.mAppLockNum.setText(apps.size() + " " + getStrings(R.string.result_applock_apps));
        // With 6 locked apps, the count shows 6 and lockedApps receives indices 0 to 3.
        for (int i = 0; i < apps.size(); i++) {
            if (i < 4) {
                lockedApps.add(apps.get(i));
            }
        }
        // The grid appears only when exactly four apps were collected; 0 to 3 apps show the
        // default icon.
        if (lockedApps.size() < 4) {
            head.mAppLockDefaultIcon.setVisibility(View.VISIBLE);
            head.mAppLockRecycler.setVisibility(View.GONE);
            head.mAppLockDefaultIcon.setImageResource(R.drawable.result_icon_applock);
        } else {
            head.mAppLockDefaultIcon.setVisibility(View.GONE);
            head.mAppLockRecycler.setVisibility(View.VISIBLE);
            // Two columns with four items give a 2x2 grid. The nested adapter reads lockedApps
            // directly, so it shows the list just refilled.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
            head.mAppLockRecycler.setAdapter(new AppLockAdapter());
            head.mAppLockRecycler.setLayoutManager(layoutManager);
            head.mAppLockRecycler.addItemDecoration(new AppLockDecoration((int) mContext.getResources().getDimension(R.dimen.gridview_item_gap),
                    (int) mContext.getResources().getDimension(R.dimen.gridview_item_gap_top)));
        }
    }

    /**
     * Uses the same usage panel as setUsageData, but with app-lock wording and the ignore button
     * visible.
     */
    private void setApplockTwoData() {
        head.mViewUsage.setVisibility(View.VISIBLE);
        head.mViewTrojan.setVisibility(View.GONE);
        head.mViewProtection.setVisibility(View.GONE);
        head.mViewAppLock.setVisibility(View.GONE);
        head.mViewVulnerability.setVisibility(View.GONE);
        head.mProgress.setVisibility(View.GONE);
        head.mUsageIgnore.setVisibility(View.VISIBLE);
        head.mAppLockDescOne.setText(getStrings(R.string.result_applock_title_one));
        head.mAppLockDescTwo.setText(getStrings(R.string.result_applock_desc_two));
        head.mAppLockIcon.setImageResource(R.drawable.result_icon_applock);
        head.mAppLockTitle.setText(R.string.result_applock_title_two);
        head.mOpenPro.setText(getStrings(R.string.scan_result_usage_btn));
    }

    /**
     * Treats the value as milliseconds since the epoch and formats it in the default time zone; in
     * a UTC zone, 0 gives "1970-01-01".
     */
    private String formatInstallTime(long date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(date);
        return formatter.format(curDate);
    }

    /**
     * color is a color resource id, not a color value. An icon of 0 leaves the current icon in
     * place.
     */
    private void setOtherItemData(int icon, String num, String end, String desc, int color) {
        other.mItemNum.setText(num);
        other.mItemNum.setTextColor(mContext.getResources().getColor(color));
        other.mItemEnd.setText(end);
        other.mItemDesc.setText(desc);
        if (icon != 0) {
            other.mItemIcon.setImageResource(icon);
        }
    }

    /**
     * Depends on privacy having just been set by onBindViewHolder. Fills the count, scan-type
     * wording and up to four app icons.
     */
    public void setPrivacyItemData(Map<String, AppInfo2> map, int position) {
        if(privacyApps.size()>0){
            privacyApps.clear();
        }
        // The count is the full map size, so a map of 7 shows "7" while the grid holds only 4
        // icons.
        privacy.mItemNum.setText(map.size() + "");

        String end = null;
        String desc = null;
        // Any type other than SECURITY_SCAN, including DEEP_SCAN, gets the file wording.
        if (mType.equals(AppEntity.ProcessType.SECURITY_SCAN)) {
            end = getStrings(R.string.result_privacy_num);
            desc = getStrings(R.string.result_privacy_desc);
        } else {
            end = getStrings(R.string.result_privacy_file_num);
            desc = getStrings(R.string.result_privacy_file_desc);
        }
        privacy.mItemEnd.setText(end);
        privacy.mItemDesc.setText(desc);
        // HashMap iteration order decides which four apps are collected; that order is not sorted.
        for (String key : map.keySet()) {
            if (privacyApps.size() < 4) {
                privacyApps.add(map.get(key));
            }
        }
        // One app gets a single large icon. Zero apps, or two or more, take the grid branch, and
        // zero gives an empty grid.
        if (privacyApps.size() == 1) {
            privacy.mIcon.setVisibility(View.VISIBLE);
            privacy.mRecycler.setVisibility(View.GONE);
            if (privacyApps.get(0).getAppIcon(mContext) != null) {
                privacy.mIcon.setImageDrawable(privacyApps.get(0).getAppIcon(mContext));
            } else {
                privacy.mIcon.setImageResource(R.drawable.default_trojan_icon);
            }
        } else {
            privacy.mIcon.setVisibility(View.GONE);
            privacy.mRecycler.setVisibility(View.VISIBLE);
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
            privacy.mRecycler.setAdapter(new PrivacyAdapter());
            privacy.mRecycler.setLayoutManager(layoutManager);
            privacy.mRecycler.addItemDecoration(new GridItemDecoration((int) mContext.getResources().getDimension(R.dimen.gridview_item_gap),
                    (int) mContext.getResources().getDimension(R.dimen.gridview_item_gap_top)));
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * 根据 title 手动设置 Item 的 ViewType,方便使用多个 Item 布局的时候
     */
    @Override
    public int getItemViewType(int position) {
        // The danger types listed here must match the onBindViewHolder branches that write through
        // head, so a new danger type needs updating in both places.
        String title = mDatas.get(position).getType();

        if (title.equals("PROTECTION") || title.equals("TROJAN")
                || title.equals("TROJAN_FILE")||title.equals("USEAGE")||title.equals("APPLOCK_ONE")||title.equals("APPLOCK_TWO")||title.equals("VULNERABILITY")) {
            return ITEM_TYPE.DANGER.ordinal();
        } else {
            if (title.equals("PRIVACY")) {
                return ITEM_TYPE.PRIVACY.ordinal();
            } else {
                return ITEM_TYPE.OTHER.ordinal();
            }
        }
    }

    /**
     * Runs once per HeadViewHolder creation. It changes the text size or maximum width of three
     * labels for some language codes from AppUtils.getLanguage, and other languages keep the
     * layout defaults.
     */
    private void adaptLanguage(TextView ignoreText, TextView usageTitle, TextView usageIgnore) {
        Log.e("Language", AppUtils.getLanguage(mContext));
        // "ru" shrinks both ignore labels and caps the title width. The middle group of codes caps
        // only the title, and "tl" caps only the usage ignore label.
        if ("ru".equals(AppUtils.getLanguage(mContext))) {
            ignoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.scan_result_ignore_ru));
            usageIgnore.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.scan_result_ignore_ru));
            usageTitle.setMaxWidth((int) mContext.getResources().getDimension(R.dimen.usage_card_title_max_width));
        } else if ("bg".equals(AppUtils.getLanguage(mContext)) || "cs".equals(AppUtils.getLanguage(mContext))
                || "ro".equals(AppUtils.getLanguage(mContext)) || "pt".equals(AppUtils.getLanguage(mContext))
                || "sv".equals(AppUtils.getLanguage(mContext)) || "sk".equals(AppUtils.getLanguage(mContext))
                || "es".equals(AppUtils.getLanguage(mContext))) {
            usageTitle.setMaxWidth((int) mContext.getResources().getDimension(R.dimen.usage_card_title_max_width_bg));
        } else if ("tl".equals(AppUtils.getLanguage(mContext))) {
            usageIgnore.setMaxWidth((int) mContext.getResources().getDimension(R.dimen.usage_card_ignore_max_width_tl));
        }
    }

    @Override
    public void onClick(View v) {
        // The type comes from the tag set in onBindViewHolder; a view tapped before any bind would
        // give null.
        String type = (String) v.getTag();
        mClickListener.onItemClick(v, type);
    }

    //获取字符串资源
    private String getStrings(int rid) {
        // Resolves a string resource through the adapter's context.
        return mContext.getResources().getString(rid);
    }

    //设置最后一个Item距离底部的距离
    private void setLastItemMarginBottom(View view) {
        RecyclerView.LayoutParams layoutP = (RecyclerView.LayoutParams) view.getLayoutParams();//取控件当前的布局参数
        int margin = (int) mContext.getResources().getDimension(R.dimen.result_last_item_margin_top);
        // One Build.MODEL value gets a larger bottom margin taken from recyclerview_height; every
        // other model uses the same margin on all sides.
        if (Build.MODEL.equals("Nexus 5X")) {
            layoutP.setMargins(margin, margin, margin, (int) mContext.getResources().getDimension(R.dimen.recyclerview_height));
        } else {
            layoutP.setMargins(margin, margin, margin, margin);
        }
        view.setLayoutParams(layoutP);// 使设置好的布局参数应用到控件
    }

    /**
     * Uses the same margin as the last item for top and sides, with a bottom of 0.
     */
    private void setItemMargin(View view) {
        RecyclerView.LayoutParams layoutP = (RecyclerView.LayoutParams) view.getLayoutParams();//取控件当前的布局参数
        int margin = (int) mContext.getResources().getDimension(R.dimen.result_last_item_margin_top);
        layoutP.setMargins(margin, margin, margin, 0);
        view.setLayoutParams(layoutP);// 使设置好的布局参数应用到控件
    }


    /**
     * Holds the views of every danger panel in one layout. Each setter shows one panel and hides
     * the others, so the card reflects only the type just bound.
     */
    public class HeadViewHolder extends RecyclerView.ViewHolder {
        //防护
        private final Button mOpenPro;
        private final LinearLayout mViewProtection;
        // 木马查杀
        private final LinearLayout mViewTrojan;
        private final ImageView mTrojanIcon;
        private final TextView mTrojanName;
        private final TextView mDescName;
        private final TextView mInstallTime;
        //忽略
        private final RelativeLayout mIgnore;
        // 忽略
        private final TextView mIgnoreText;
        //使用情况访问权限
        private final LinearLayout mViewUsage;
        private final RelativeLayout mUsageIgnore;
        private final TextView mUsageTitle;
        private final TextView mUsageIgnoreBtn;
        private final ImageView mAppLockIcon;
        private final TextView mAppLockTitle;
        private final TextView mAppLockDescOne;
        private final TextView mAppLockDescTwo;
        //applock
        private final LinearLayout mViewAppLock;
        private final RecyclerView mAppLockRecycler;
        private final ImageView mAppLockDefaultIcon;
        private final TextView mAppLockNum;
        private final RelativeLayout mViewVulnerability;
        public final ProgressBar mProgress;


        public HeadViewHolder(View itemView) {
            super(itemView);
            mOpenPro = (Button) itemView.findViewById(R.id.open_protection);

            mViewProtection = (LinearLayout) itemView.findViewById(R.id.ll_item_prtection);

            mViewTrojan = (LinearLayout) itemView.findViewById(R.id.ll_item_trojan);
            mTrojanIcon = (ImageView) itemView.findViewById(R.id.danger_icon);
            mTrojanName = (TextView) itemView.findViewById(R.id.tv_trojan_name);
            mDescName = (TextView) itemView.findViewById(R.id.tv_desc_name);
            mInstallTime = (TextView) itemView.findViewById(R.id.tv_install_time);
            mIgnore = (RelativeLayout) itemView.findViewById(R.id.rl_ignore);
            mIgnoreText = (TextView) itemView.findViewById(R.id.tv_ignore);

            mViewUsage = (LinearLayout) itemView.findViewById(R.id.ll_item_usage);
            mUsageIgnore = (RelativeLayout) itemView.findViewById(R.id.rl_usage_ignore);
            // Uses the same id as mAppLockTitle below, so both fields hold the same view, and
            // adaptLanguage resizes the title that the usage setters fill.
            mUsageTitle = (TextView) itemView.findViewById(com.common.lib.R.id.tv_title);
            mUsageIgnoreBtn = (TextView) itemView.findViewById(R.id.tv_usage_ignore);

            mAppLockIcon = (ImageView) itemView.findViewById(R.id.usage_icon);
            mAppLockTitle = (TextView) itemView.findViewById(com.common.lib.R.id.tv_title);
            mAppLockDescOne = (TextView) itemView.findViewById(R.id.tv_desc_one);
            mAppLockDescTwo = (TextView) itemView.findViewById(R.id.tv_desc_two);
            mViewAppLock = (LinearLayout) itemView.findViewById(R.id.ll_item_applock);
            mAppLockRecycler = (RecyclerView)itemView.findViewById(R.id.applock_recycler);
            mAppLockDefaultIcon = (ImageView)itemView.findViewById(R.id.applock_icon);
            mAppLockNum = (TextView)itemView.findViewById(R.id.applock_num);

            mViewVulnerability = (RelativeLayout) itemView.findViewById(R.id.ll_item_vulnerability);
            mProgress = (ProgressBar) itemView.findViewById(R.id.progressBar);

            // Language adjustments are made once when the holder is created, not on each bind.
            adaptLanguage(mIgnoreText, mUsageTitle, mUsageIgnoreBtn);
        }
    }


    /**
     * Privacy card views: a count, a description, and either a single icon or a nested grid.
     */
    public class PrivacyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mIcon;
        private final TextView mItemDesc;
        private final TextView mItemEnd;
        public final TextView mItemNum;
        public final RecyclerView mRecycler;

        public PrivacyViewHolder(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.iv_privacy_icon);
            mRecycler = (RecyclerView) itemView.findViewById(R.id.result_icon);
            mItemNum = (TextView) itemView.findViewById(R.id.result_num);
            mItemDesc = (TextView) itemView.findViewById(R.id.result_desc);
            mItemEnd = (TextView) itemView.findViewById(R.id.result_num_desc);
        }
    }

    /**
     * Views of the plain count card used by BROWSING, SEARCH, CLIPBOARD, GARBAGE, VIRUS and
     * PERMISSION.
     */
    public class OtherViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mItemIcon;
        public final TextView mItemNum;
        private final TextView mItemDesc;
        private final TextView mItemEnd;
        public final ProgressBar mProgressClean;

        public OtherViewHolder(View itemView) {
            super(itemView);
            mItemIcon = (ImageView) itemView.findViewById(R.id.result_icon);
            mItemNum = (TextView) itemView.findViewById(R.id.result_num);
            mItemDesc = (TextView) itemView.findViewById(R.id.result_desc);
            mProgressClean = (ProgressBar) itemView.findViewById(R.id.progress);
            mItemEnd = (TextView) itemView.findViewById(R.id.result_num_desc);
        }
    }

    /**
     * Receives whole-card taps together with the card's type string.
     */
    public interface ItemClickListener {
        void onItemClick(View view, String type);

    }

    /**
     * onProcess handles a card's main button and onIgnore its ignore button; the position is -1
     * for whole-card actions.
     */
    public interface ProcessListener {
        void onProcess(String type, int position);

        void onIgnore(String type, int position);
    }


    /**
     * Counts its own getItemOffsets calls in initSize and sets offsets only while that count is
     * below privacyApps.size(). Layout positions 0 and 1 form the first row and 2 and 3 the
     * second.
     */
    public class GridItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        private int top;
        private int initSize = 0;

        /**
         * space pads the outer left and top edges, and top is the gap between cells.
         */
        private GridItemDecoration(int space,int top) {
            this.space = space;
            this.top = top;
        }

        // 两列网格: 第一行顶部用 space, 其余行用 top; 第一列左边用 space, 第二列用 top
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With space 16 and top 8, positions 0 to 3 get (left, top) of (16,16), (8,16), (16,8)
            // and (8,8).
            if (initSize < privacyApps.size()) {
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.left = space;
                    outRect.top = space;
                } else if (parent.getChildLayoutPosition(view) == 1) {
                    outRect.left = top;
                    outRect.top = space;
                } else if (parent.getChildLayoutPosition(view) == 2) {
                    outRect.left = space;
                    outRect.top = top;
                } else {
                    outRect.left = top;
                    outRect.top = top;
                }
                initSize++;
            }
        }
    }

    /**
     * Same 2x2 offset layout as GridItemDecoration, but it counts calls against lockedApps.
     */
    public class AppLockDecoration extends RecyclerView.ItemDecoration {

        /**
         * space pads the outer edges and top is the gap between cells, as in GridItemDecoration.
         */
        private int space;

        private int top;
        private int initSize = 0;

        private AppLockDecoration(int space,int top) {
            this.space = space;
            this.top = top;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Offsets are applied only for the first lockedApps.size() calls on this instance.
            // Later calls leave outRect unchanged.
            if (initSize < lockedApps.size()) {
                // Position 0 is the top-left cell, 1 top-right, 2 bottom-left, and any later
                // position takes the bottom-right offsets.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.left = space;
                    outRect.top = space;
                } else if (parent.getChildLayoutPosition(view) == 1) {
                    outRect.left = top;
                    outRect.top = space;
                } else if (parent.getChildLayoutPosition(view) == 2) {
                    outRect.left = space;
                    outRect.top = top;
                } else {
                    outRect.left = top;
                    outRect.top = top;
                }
                initSize++;
            }
        }
    }

    /**
     * Nested grid adapter for the privacy card, with one icon per privacyApps entry.
     */
    public class PrivacyAdapter extends RecyclerView.Adapter {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_gridview,parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof ViewHolder){
                // Apps with no icon fall back to the default drawable, so a recycled cell never
                // keeps another app's image.
                if(privacyApps.get(position).getAppIcon(mContext)!=null){
                    ((ViewHolder) holder).mItemIcon.setImageDrawable(privacyApps.get(position).getAppIcon(mContext));
                }else {
                    ((ViewHolder) holder).mItemIcon.setImageResource(R.drawable.default_trojan_icon);
                }
            }
        }

        @Override
        public int getItemCount() {
            // At most four, because setPrivacyItemData stops collecting at four.
            return privacyApps.size();
        }


        class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView mItemIcon;

            public ViewHolder(View itemView) {
                super(itemView);
                mItemIcon = (ImageView)itemView.findViewById(R.id.iv_image);
            }
        }
    }


    /**
     * Nested grid adapter for the app-lock card, with one icon per lockedApps entry.
     */
    public class AppLockAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_gridview,parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof ViewHolder){
                // position is below lockedApps.size(), because getItemCount returns that size.
                if(lockedApps.get(position).getAppIcon(mContext)!=null) {
                    ((ViewHolder) holder).mItemIcon.setImageDrawable(lockedApps.get(position).getAppIcon(mContext));
                }else {
                    ((ViewHolder) holder).mItemIcon.setImageResource(R.drawable.default_trojan_icon);
                }
            }
        }

        @Override
        public int getItemCount() {
            // At most four; the grid is shown only when this is exactly four.
            return lockedApps.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView mItemIcon;

            public ViewHolder(View itemView) {
                super(itemView);
                mItemIcon = (ImageView) itemView.findViewById(R.id.iv_image);
            }
        }
    }

}
