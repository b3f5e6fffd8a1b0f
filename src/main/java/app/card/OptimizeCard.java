/*
 * Shows a single optimisation suggestion card, filled from a GeneralCardData. On tap it reports a
 * statistic and opens the screen for the card's type: cleaning, boosting, battery scan, file scan,
 * CPU cooling or notification cleaning. bindView sets the icon background, title, content, button
 * text and icon, then installs one click listener that holds all the routing. For cleaning,
 * boosting and cooling, the listener first checks whether the job is due, through an app config
 * check or a five-minute timestamp gate; if it is not, it jumps straight to the result screen with
 * empty figures. bindTitle appends the temperature to a cooling title only above a threshold in
 * the current unit, and setStyledTitle styles that suffix.
 */
package app.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.constant.Constant;
import com.ixvidex.doctor.entity.AppEntity;
import com.ixvidex.doctor.view.card.model.GeneralCardData;

import mobi.norlevio.browserlibrary.LibConstants;

import org.myteam.notiaggregatelib.NotiAggregate;

import app.result.BatteryScanActivity;
import app.result.CleanActivity;
import app.result.CpuCoolerActivity;
import app.result.DeepScanActivity;
import app.result.PhoneBoostActivity;
import app.result.ResultSafetyActivity;
import app.result.ScanManager;

public class OptimizeCard extends BaseCard<GeneralCardData> {

    OptimizeListener listener;
    private Handler handler = new Handler();

    public interface OptimizeListener {

    }

    public OptimizeCard(Context context, GeneralCardData data, OptimizeListener listener) {
        super(context, data);
        this.listener = listener;
    }

    @Override
    protected void onInit() {
    }

    @Override
    protected void onRecycle() {
    }

    @Override
    public void bindView() {
        ((RelativeLayout) view.findViewById(R.id.rl_icon_bg)).setBackgroundResource(data.getIconBackgroundRes());
        TextView title = (TextView) view.findViewById(com.common.lib.R.id.tv_title);
        // bindTitle chooses between the plain title and one with a styled temperature suffix.
        bindTitle(title);
        TextView content = (TextView) view.findViewById(com.common.lib.R.id.tv_content);
        content.setText(data.getContent());
        TextView resultBtn = (TextView) view.findViewById(R.id.btn_ok);
        resultBtn.setText(data.getButtonText());
        ImageView icon = (ImageView)view.findViewById(R.id.iv_icon);
        icon.setImageResource(data.getIconRes());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the recycle hook first, before the report and the routing.
                onRecycle();
                // Reported for every tap, including a type without a case, which maps to NONE.
                StatsReporter.reportDealResult(toDealResult(data.getType()));
                switch (data.getType()) {
                    case CLEAN:
                        // needsClean decides whether the cleaning screen opens. If cleaning is not
                        // needed, the result screen opens with the CLEAN type and 0L cleaned.
                        if(AppConfig.getInstance().needsClean()) {
                            Intent intent = new Intent(context, CleanActivity.class);
                            intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode3);
                            context.startActivity(intent);
                            // Only an Activity can override its transition; 0, 0 suppresses the
                            // enter and exit animations.
                            if(context instanceof Activity) {
                                ((Activity) context).overridePendingTransition(0, 0);
                            }
                        } else {
                            Intent intent=new Intent(context, ResultSafetyActivity.class);
                            intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode3);
                            intent.putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.CLEAN);
                            intent.putExtra(Constant.PrefKeys.BoostKeys.keyBoostCleanSpace,0L);
                            context.startActivity(intent);
                            if(context instanceof Activity) {
                                ((Activity) context).overridePendingTransition(0, 0);
                            }
                        }
                        break;
                    case PHONEBOOSTER:
                        // The last boost time defaults to 0L, so with no stored value the boost
                        // screen opens.
                        long lastTime = SettingsStore2.getInstance().getLong("PHONE_BOOST_LAST_TIME", 0L);
                        // Five minutes is 300000 ms. A boost done 60000 ms ago shows the result
                        // screen with zero space and memory; one done 600000 ms ago runs the boost
                        // again.
                        if(System.currentTimeMillis() - lastTime > 5*60*1000) {
                            Intent intent=new Intent(context, PhoneBoostActivity.class);
                            intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode3);
                            context.startActivity(intent);
                            if(context instanceof Activity) {
                                ((Activity) context).overridePendingTransition(0, 0);
                            }
                        } else {
                            Intent intent=new Intent(context, ResultSafetyActivity.class);
                            intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode3);
                            intent.putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.PHONE_BOOST);
                            intent.putExtra(Constant.PrefKeys.SpaceMemoryKeys.keyCleanSpace, 0L);
                            intent.putExtra(Constant.PrefKeys.SpaceMemoryKeys.keyUseMemory,0);
                            context.startActivity(intent);
                            if(context instanceof Activity) {
                                ((Activity) context).overridePendingTransition(0, 0);
                            }
                        }
                        break;
                    case BATTERY:
                        // This intent variable is declared in this case and reused by SDSCAN and
                        // CPUCOOLING below, because all cases of a switch share one scope. The
                        // battery and file scan screens open with no gate.
                        Intent intent =new Intent(v.getContext(), BatteryScanActivity.class);
                        intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode3);
                        intent.putExtra(Constant.IntentKeys.intentTypeKey, "com.doctor.cleaner.antivirus.INTNT_TYPE_CARD_CLICK");
                        context.startActivity(intent);
                        break;
                    case SDSCAN:
                        intent =new Intent(v.getContext(), DeepScanActivity.class);
                        intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode3);
                        intent.putExtra(Constant.IntentKeys.intentTypeKey, "com.doctor.cleaner.antivirus.INTNT_TYPE_CARD_CLICK");
                        context.startActivity(intent);
                        break;
                    case CPUCOOLING:
                        long lastCoolTime = SettingsStore2.getInstance().getLong("CPU_COOLER_LAST_TIME", 0L);

                        // Cooling uses its own timestamp with the same five-minute window; the
                        // result path passes the current CPU temperature and a dropped temperature
                        // of "0".
                        if(System.currentTimeMillis() - lastCoolTime > 5*60*1000) {
                            intent =new Intent(context, CpuCoolerActivity.class);
                            intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode3);
                            context.startActivity(intent);
                            if(context instanceof Activity) {
                                ((Activity)context).overridePendingTransition(0, 0);
                            }
                        } else {
                            intent =new Intent(context, ResultSafetyActivity.class);
                            intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode3);
                            intent.putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.CPU_COOLER);
                            intent.putExtra(Constant.PrefKeys.CpuKeys.keyCpuTemp, CoolerUtil.getCpuTemp());
                            intent.putExtra(Constant.PrefKeys.CpuKeys.keyCpuDroppedTemp,"0");
                            intent.putExtra(Constant.PrefKeys.keyDoneWithType, Constant.DoneWithType.EMPTY);
                            context.startActivity(intent);
                            if(context instanceof Activity) {
                                ((Activity) context).overridePendingTransition(0, 0);
                            }
                        }
                        break;
                    case NOTIFICATION_CLEANER:
                        // When notification access is already granted, aggregation is started and
                        // handed the result screen's class name.
                        if(NotiAggregate.checkPermision(context)){
                            if(NotiAggregate.startAggregate(context, ResultSafetyActivity.class.getName())) {

                            }
                        } else {
                            // Without permission, the request is made only when the host context
                            // is a ResultSafetyActivity, since getPermision takes that type; from
                            // any other context the tap does nothing further.
                            if(context instanceof ResultSafetyActivity) {
                                NotiAggregate.getPermision((ResultSafetyActivity) context);
                            }
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void inflateView(ViewGroup container) {
        view = inflater.inflate(R.layout.item_card_optimize, container, false);
    }

    /**
     * Maps the card type to a statistics value. CPUCOOLING splits on temperature: a temperature of
     * -1 gives CPU_NORMAL, and any other value, for example 65, gives CPU_HIGH.
     */
    private LibConstants.AnalyseDealResultEnum toDealResult(GeneralCardData.GeneralCardType type) {
        LibConstants.AnalyseDealResultEnum result = LibConstants.AnalyseDealResultEnum.NONE;
        if(type == GeneralCardData.GeneralCardType.BATTERY) {
            result = LibConstants.AnalyseDealResultEnum.BATTERY_INNER;
        } else if (type == GeneralCardData.GeneralCardType.CLEAN) {
            result = LibConstants.AnalyseDealResultEnum.CLEAN_INNER;
        } else if (type == GeneralCardData.GeneralCardType.PHONEBOOSTER) {
            result = LibConstants.AnalyseDealResultEnum.BOOST_INNER;
        } else if (type == GeneralCardData.GeneralCardType.SDSCAN) {
            result = LibConstants.AnalyseDealResultEnum.FILE_SCAN;
        } else if (type == GeneralCardData.GeneralCardType.CPUCOOLING) {
            result = data.getTemperature() == -1L ? LibConstants.AnalyseDealResultEnum.CPU_NORMAL : LibConstants.AnalyseDealResultEnum.CPU_HIGH;
        } else if (type == GeneralCardData.GeneralCardType.NOTIFICATION_CLEANER) {
            result = LibConstants.AnalyseDealResultEnum.NOTIFICATION_CLEANER;
        }

        return result;
    }

    // the temperature is appended to the cooling title only when it is high
    private void bindTitle(TextView titleText) {
        // Starts true, is overwritten on every Celsius path, and is cleared in other units only
        // below the threshold.
        boolean showCurrentTemp = true;
        String title = data.getTitle();
        long currentTemp = data.getTemperature();
        String tempUnit = ScanManager.getInstance().getTemperatureUnit();
        // In Celsius the threshold is 50, so 48 hides the temperature and 50 shows it. Any other
        // unit compares against 50 + 72 = 122, so 121 hides it and 122 shows it.
        if (tempUnit.equals("°C")) {
            showCurrentTemp = currentTemp >= 50;
        } else {
            if (currentTemp < 50 + 72) {
                showCurrentTemp = false;
            }
        }
        // Built for every type but used only for a cooling card above the threshold; it starts
        // with a space so it stands apart from the title, for example " 65°C".
        String temp = " " + currentTemp + tempUnit;
        if (data.getType() == GeneralCardData.GeneralCardType.CPUCOOLING) {
            if (showCurrentTemp){
                setStyledTitle(titleText, title, temp);
            } else {
                titleText.setText(title);
            }
        } else {
            titleText.setText(title);
        }
    }

    private void setStyledTitle(TextView textView, String title, String temp) {
        // The title length marks where the temperature starts in the joined text.
        int separator = title.length();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(title + temp);
        // The span covers only the temperature part and is exclusive at both ends, so text added
        // at either edge is not styled. With a title of length 7 and a temp of " 65°C", the span
        // runs from 7 to 12.
        stringBuilder.setSpan(new TextAppearanceSpan(context, R.style.card_coolingtxt), separator, separator + temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(stringBuilder);
    }

}
