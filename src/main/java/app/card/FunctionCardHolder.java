/*
 * Shows three function shortcuts, each with an icon, a description and an arrow, and opens the
 * screen for the tapped one. initViews binds the views, fills them from the first three entries of
 * data.getFunctions() through refreshCards and registers this holder as the click listener.
 * onClick reports analytics and maps each arrow to index 0 to 2, and launchByType turns that
 * entry's type code into a launch method. Phone boost and CPU cooler check a last-run time in
 * SettingsStore2 and open ResultSafetyActivity instead within five minutes, while clean uses
 * AppConfig.needsClean to make the same choice. Every launch tags its intent with requestCode15 as
 * the source.
 */
package app.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

/**
 * The holder is its own click listener, so one handler serves all three arrows and tells them
 * apart by view id.
 */
public class FunctionCardHolder extends BaseCard<FunctionHomeCardData> implements View.OnClickListener {
  private ImageView iconOne;
  private ImageView iconTwo;
  private ImageView iconThree;
  private TextView descOne;
  private TextView descTwo;
  private TextView descThree;

  private AppEntity.ProcessType processType;

  public FunctionCardHolder(Context context, FunctionHomeCardData data) {
    super(context, data);

  }

  @Override protected void onAttach() {

  }

  @Override protected void onRecycle() {

  }

  /**
   * The view lookups must come before refreshCards, which writes into these fields. view must
   * already be inflated by inflateView.
   */
  @Override public void initViews() {
    processType = data.getProcessType();
    iconOne = (ImageView) view.findViewById(R.id.iv_icon_one);
    iconTwo = (ImageView) view.findViewById(R.id.iv_icon_two);
    iconThree = (ImageView) view.findViewById(R.id.iv_icon_three);
    descOne = (TextView) view.findViewById(R.id.tv_desc_one);
    descTwo = (TextView) view.findViewById(R.id.tv_desc_two);
    descThree = (TextView) view.findViewById(R.id.tv_desc_three);

    refreshCards();
    view.findViewById(R.id.iv_to_one).setOnClickListener(this);
    view.findViewById(R.id.iv_to_two).setOnClickListener(this);
    view.findViewById(R.id.iv_to_three).setOnClickListener(this);
  }

  @Override protected void inflateView(ViewGroup viewGroup) {
    view = inflater.inflate(R.layout.item_card_function, viewGroup, false);
  }

  @Override public void onClick(View v) {
    // The report comes before the id check, so each tap on any of the three arrows is counted
    // before its screen opens.
    CardAnalytics.reportMainCard(LibConstants.AnalyseMainCardEnum.FUNCTION);
    switch (v.getId()) {
      case R.id.iv_to_one:
        launchByType(0);
        break;
      case R.id.iv_to_two:
        launchByType(1);
        break;
      case R.id.iv_to_three:
        launchByType(2);
        break;
      default:
        break;
    }
  }

  // The function type is stored as an int code on each entry
  private void launchByType(int position) {
    // Codes map to screens: 0 deep scan, 1 clean, 2 boost, 3 battery scan, 4 CPU cooler. Any other
    // code does nothing. position is always 0 to 2, coming from onClick.
    switch (data.getFunctions().get(position).getType()) {
      case 0:
        launchSdScan();
        break;
      case 1:
        launchClean();
        break;
      case 2:
        launchPhoneBoost();
        break;
      case 3:
        launchBatteryScan();
        break;
      case 4:
        launchCpuCooler();
        break;
      default:
        break;
    }
  }

  private void launchPhoneBoost() {
    long curMillis = System.currentTimeMillis();
    // A missing time reads as 0, so the difference is huge and the first boost opens
    // PhoneBoostActivity. The window is 5 * 60 * 1000 = 300000 ms. A difference of 299999 or
    // exactly 300000 shows the result screen, because the test is a strict greater-than.
    long lastTime = SettingsStore2.getInstance().getLong("PHONE_BOOST_LAST_TIME", 0L);
    // Within five minutes of the last boost, go straight to the result screen
    if (curMillis - lastTime > 5 * 60 * 1000) {
      Intent intent = new Intent(context, PhoneBoostActivity.class);
      // Marks the launch as coming from a card click.
      intent.putExtra(Constant.IntentKeys.intentTypeKey, "com.doctor.cleaner.antivirus.INTNT_TYPE_CARD_CLICK");
      intent
          .putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode15);
      context.startActivity(intent);
      // The transition is overridden only when context is an Activity; other contexts start the
      // screen without this call.
      if (context instanceof Activity) {
        ((Activity) context).overridePendingTransition(0, 0);
      }
    } else {
      // The result screen gets zero cleaned space and zero memory, since no boost runs in this
      // branch.
      Intent intent = new Intent(context, ResultSafetyActivity.class);
      intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode15);
      intent.putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.PHONE_BOOST);
      intent.putExtra(Constant.PrefKeys.SpaceMemoryKeys.keyCleanSpace, 0L);
      intent.putExtra(Constant.PrefKeys.SpaceMemoryKeys.keyUseMemory, 0);
      context.startActivity(intent);
      if (context instanceof Activity) {
        ((Activity) context).overridePendingTransition(0, 0);
      }
    }
  }

  /**
   * Both branches pass ProcessType.CLEAN, so the next screen can tell which flow it is reporting.
   */
  private void launchClean() {
    // needsClean chooses between the cleaning flow and the result screen with a zero cleaned
    // size.
    if (AppConfig.getInstance().needsClean()) {
      Intent intent = new Intent(context, CleanActivity.class);
      intent.putExtra(Constant.IntentKeys.intentTypeKey, "com.doctor.cleaner.antivirus.INTNT_TYPE_CARD_CLICK");
      intent
          .putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode15);
      intent.putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.CLEAN);
      context.startActivity(intent);
      if (context instanceof Activity) {
        ((Activity) context).overridePendingTransition(0, 0);
      }
    } else {
      Intent intent = new Intent(context, ResultSafetyActivity.class);
      intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode15);
      intent.putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.CLEAN);
      // The zero cleaned size goes under the BoostKeys key, even though this is the clean flow.
      intent.putExtra(Constant.PrefKeys.BoostKeys.keyBoostCleanSpace, 0L);
      context.startActivity(intent);
      if (context instanceof Activity) {
        ((Activity) context).overridePendingTransition(0, 0);
      }
    }
  }

  /**
   * Battery scan and deep scan always open their screens, with no time check and no transition
   * override.
   */
  private void launchBatteryScan() {
    Intent intent = new Intent(context, BatteryScanActivity.class);
    intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode15);
    intent.putExtra(Constant.IntentKeys.intentTypeKey, "com.doctor.cleaner.antivirus.INTNT_TYPE_CARD_CLICK");
    context.startActivity(intent);
  }

  private void launchSdScan() {
    Intent intent = new Intent(context, DeepScanActivity.class);
    intent.putExtra(Constant.IntentKeys.intentTypeKey, "com.doctor.cleaner.antivirus.INTNT_TYPE_CARD_CLICK");
    intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode15);
    context.startActivity(intent);
  }

  private void launchCpuCooler() {
    long curMillis = System.currentTimeMillis();
    // This uses the same five-minute window as phone boost but its own key, so the two time checks
    // are independent of each other.
    long lastTime = SettingsStore2.getInstance().getLong("CPU_COOLER_LAST_TIME", 0L);
    // Within five minutes of the last cooling, go straight to the result screen
    if (curMillis - lastTime > 5 * 60 * 1000) {
      Intent intent = new Intent(context, CpuCoolerActivity.class);
      intent.putExtra(Constant.IntentKeys.intentTypeKey, "com.doctor.cleaner.antivirus.INTNT_TYPE_CARD_CLICK");
      intent
          .putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode15);
      context.startActivity(intent);
      if (context instanceof Activity) {
        ((Activity) context).overridePendingTransition(0, 0);
      }
    } else {
      Intent intent = new Intent(context, ResultSafetyActivity.class);
      intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode15);
      intent.putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.CPU_COOLER);
      // The temperature is read when the card is clicked. The dropped temperature is passed as the
      // String "0", not as a number.
      intent.putExtra(Constant.PrefKeys.CpuKeys.keyCpuTemp, CoolerUtil.getCpuTemp());
      intent.putExtra(Constant.PrefKeys.CpuKeys.keyCpuDroppedTemp, "0");
      intent.putExtra(Constant.PrefKeys.keyDoneWithType, Constant.DoneWithType.EMPTY);
      context.startActivity(intent);
      if (context instanceof Activity) {
        ((Activity) context).overridePendingTransition(0, 0);
      }
    }
  }

  /**
   * Needs at least three entries. Index i fills row i, and launchByType reads the same index, so
   * the icon shown and the screen opened come from the same entry.
   */
  private void refreshCards() {
    setIcons(
        data.getFunctions().get(0).getIconResId(),
        data.getFunctions().get(1).getIconResId(),
        data.getFunctions().get(2).getIconResId()
    );
    setDescriptions(
        data.getFunctions().get(0).getDescResId(),
        data.getFunctions().get(1).getDescResId(),
        data.getFunctions().get(2).getDescResId()
    );
  }

  private void setIcons(int iconRes1, int iconRes2, int iconRes3) {
    iconOne.setImageResource(iconRes1);
    iconTwo.setImageResource(iconRes2);
    iconThree.setImageResource(iconRes3);
  }

  /**
   * The arguments are string resource ids, resolved to text here.
   */
  private void setDescriptions(int descRes1, int descRes2, int descRes3) {
    descOne.setText(context.getResources().getString(descRes1));
    descTwo.setText(context.getResources().getString(descRes2));
    descThree.setText(context.getResources().getString(descRes3));
  }
}
