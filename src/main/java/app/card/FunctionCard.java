/*
 * Shows a card with three shortcut entries and opens a matching feature screen when an entry's
 * arrow is tapped. Each entry's icon and description come from the first three items of the data's
 * function list. bindView caches the six widgets, fills them through bindCardItems, and registers
 * this class as the click listener of the three arrows. onClick reports a statistic, turns the
 * clicked arrow into a list position from 0 to 2, and openTargetCard uses that item's type to pick
 * a screen. For boosting and cooling, a timestamp kept in settings decides between running the
 * feature and going straight to the result screen; for cleaning, an app config check decides.
 */
package app.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.constant.Constant;
import com.ixvidex.doctor.entity.AppEntity;

import mobi.norlevio.browserlibrary.LibConstants;

import app.result.BatteryScanActivity;
import app.result.CleanActivity;
import app.result.CpuCoolerActivity;
import app.result.DeepScanActivity;
import app.result.PhoneBoostActivity;
import app.result.ResultSafetyActivity;

public class FunctionCard extends BaseCard<FunctionCardData> implements View.OnClickListener {
    private ImageView iconOne;
    private ImageView iconTwo;
    private ImageView iconThree;
    private TextView descOne;
    private TextView descTwo;
    private TextView descThree;
    private AppEntity.ProcessType processType;

    public FunctionCard(Context context, FunctionCardData data) {
        super(context, data);
    }

    @Override
    protected void onInit() {

    }

    @Override
    protected void onRecycle() {

    }

    @Override
    public void bindView() {
        processType = data.getProcessType();
        iconOne = (ImageView) view.findViewById(R.id.iv_icon_one);
        iconTwo = (ImageView) view.findViewById(R.id.iv_icon_two);
        iconThree = (ImageView) view.findViewById(R.id.iv_icon_three);
        descOne = (TextView) view.findViewById(R.id.tv_desc_one);
        descTwo = (TextView) view.findViewById(R.id.tv_desc_two);
        descThree = (TextView) view.findViewById(R.id.tv_desc_three);
        // Needs the six widget fields above assigned first, and needs the function list to hold at
        // least three items, since items 0, 1 and 2 are read by index.
        bindCardItems();
        // Only the arrows are clickable, not the whole card, and all three share this object's
        // onClick.
        view.findViewById(R.id.iv_to_one).setOnClickListener(this);
        view.findViewById(R.id.iv_to_two).setOnClickListener(this);
        view.findViewById(R.id.iv_to_three).setOnClickListener(this);
        logLanguage();
    }

    @Override
    protected void inflateView(ViewGroup container) {
        view = inflater.inflate(R.layout.item_card_function, container, false);
    }

    private void logLanguage() {
        // Writes the value from AppUtils to the log at error level under the tag Language; no
        // state is changed.
        Log.e("Language", AppUtils.getLanguage(context));
    }

    @Override
    public void onClick(View v) {
        // Reported for any click that reaches this method, before the view id is checked.
        StatsReporter.reportDealResult(LibConstants.AnalyseDealResultEnum.FUNCTION_CARD);
        // Each arrow id maps to its position in the function list: iv_to_one to 0, iv_to_two to 1,
        // iv_to_three to 2.
        switch (v.getId()) {
            case R.id.iv_to_one:
                openTargetCard(0);
                break;
            case R.id.iv_to_two:
                openTargetCard(1);
                break;
            case R.id.iv_to_three:
                openTargetCard(2);
                break;
        }
    }

    // the item type decides which screen opens
    private void openTargetCard(int position) {
        // Positions come only from onClick, so they stay between 0 and 2. An item type outside 0
        // to 4 matches no case and nothing opens; for example, an item of type 3 at position 1
        // opens the battery scan.
        CardItem target = data.getFunctions().get(position);
        switch (target.getType()) {
            case 0:
                openScanScreen();
                break;
            case 1:
                openCleanScreen();
                break;
            case 2:
                openBoostScreen();
                break;
            case 3:
                openBatteryScreen();
                break;
            case 4:
                openCoolerScreen();
                break;
        }
    }

    private void openBoostScreen() {
        // A missing timestamp defaults to 0, so with no stored value the last boost counts as long
        // ago and the boost screen opens.
        long lastTime = SettingsStore2.getInstance().getLong("PHONE_BOOST_LAST_TIME", 0L);
        // 5*60*1000 is 300000 milliseconds, five minutes. If the last boost was 400000 ms ago the
        // boost runs again; if it was 120000 ms ago the result screen is shown instead.
        if(System.currentTimeMillis() - lastTime > 5*60*1000) {
            Intent intent=new Intent(context, PhoneBoostActivity.class);
            intent.putExtra(Constant.IntentKeys.intentTypeKey, "com.doctor.cleaner.antivirus.INTNT_TYPE_CARD_CLICK");
            intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode6);
            context.startActivity(intent);
        } else {
            // The result screen gets the PHONE_BOOST process type with 0L cleaned space and 0
            // memory, so it reports nothing freed.
            Intent intent=new Intent(context, ResultSafetyActivity.class);
            intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode6);
            intent.putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.PHONE_BOOST);
            intent.putExtra(Constant.PrefKeys.SpaceMemoryKeys.keyCleanSpace, 0L);
            intent.putExtra(Constant.PrefKeys.SpaceMemoryKeys.keyUseMemory,0);
            context.startActivity(intent);
        }
    }

    private void openCleanScreen() {
        // When cleaning is not needed, the result screen opens with the CLEAN type and a cleaned
        // size of 0L.
        if(AppConfig.getInstance().needsClean()) {
            Intent intent =new Intent(context, CleanActivity.class);
            intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode6);
            context.startActivity(intent);
        } else {
            Intent intent=new Intent(context, ResultSafetyActivity.class);
            intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode6);
            intent.putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.CLEAN);
            intent.putExtra(Constant.PrefKeys.BoostKeys.keyBoostCleanSpace,0L);
            context.startActivity(intent);
        }
    }

    private void openBatteryScreen() {
        // The battery and deep scan screens open with no time or need check.
        Intent intent =new Intent(context, BatteryScanActivity.class);
        intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode6);
        intent.putExtra(Constant.IntentKeys.intentTypeKey, "com.doctor.cleaner.antivirus.INTNT_TYPE_CARD_CLICK");
        context.startActivity(intent);
    }

    private void openScanScreen() {
        Intent intent =new Intent(context, DeepScanActivity.class);
        intent.putExtra(Constant.IntentKeys.intentTypeKey, "com.doctor.cleaner.antivirus.INTNT_TYPE_CARD_CLICK");
        intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode6);
        context.startActivity(intent);
    }

    private void openCoolerScreen() {
        // Uses the same five-minute gate as openBoostScreen, but keyed on the cooler timestamp.
        long lastTime = SettingsStore2.getInstance().getLong("CPU_COOLER_LAST_TIME", 0L);

        if (System.currentTimeMillis() - lastTime > 5 * 60 * 1000) {
            Intent intent = new Intent(context, CpuCoolerActivity.class);
            intent.putExtra(Constant.IntentKeys.intentTypeKey, "com.doctor.cleaner.antivirus.INTNT_TYPE_CARD_CLICK");
            intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode6);
            context.startActivity(intent);
            // overridePendingTransition exists only on Activity, so it is skipped for any other
            // kind of Context; passing 0, 0 drops the switch animation.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        } else {
            Intent intent = new Intent(context, ResultSafetyActivity.class);
            intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode6);
            intent.putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.CPU_COOLER);
            // The current temperature is read at click time and passed with a dropped temperature
            // of "0", so the result screen shows no drop.
            intent.putExtra(Constant.PrefKeys.CpuKeys.keyCpuTemp, CoolerUtil.getCpuTemp());
            intent.putExtra(Constant.PrefKeys.CpuKeys.keyCpuDroppedTemp, "0");
            intent.putExtra(Constant.PrefKeys.keyDoneWithType, Constant.DoneWithType.EMPTY);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        }
    }

    private void bindCardItems() {
        // Indexes 0 to 2 are read directly, so a list shorter than three throws
        // IndexOutOfBoundsException during binding.
        setIcons(data.getFunctions().get(0).getIconResId(), data.getFunctions().get(1).getIconResId(), data.getFunctions().get(2).getIconResId());
        setDescriptions(data.getFunctions().get(0).getDescResId(), data.getFunctions().get(1).getDescResId(), data.getFunctions().get(2).getDescResId());
    }

    private void setIcons(int iconOneId, int iconTwoId, int iconThreeId) {
        iconOne.setImageResource(iconOneId);
        iconTwo.setImageResource(iconTwoId);
        iconThree.setImageResource(iconThreeId);
    }

    private void setDescriptions(int idOne, int idTwo, int idThree) {
        // The ids are string resource ids, resolved through the context's resources.
        descOne.setText(context.getResources().getString(idOne));
        descTwo.setText(context.getResources().getString(idTwo));
        descThree.setText(context.getResources().getString(idThree));
    }
}
