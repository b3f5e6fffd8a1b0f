/*
 * Shows one promotional card whose title, text, button label, icon and background come from a
 * CommonCardData, and routes a tap on the card or its button to an action chosen by the card's
 * type. The base class inflates the layout through inflateView and then calls bindView, which
 * needs view and data already set. bindView fills the widgets, tints the title by type through
 * applyIconColor, and installs the click listeners. A click first reports a statistic mapped from
 * the type by toDealResult. It then opens a store page, the app lock screen, a configured link or
 * a promoted ad, and finally runs the recycle hook.
 */
package app.card;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.doctor.constant.Constant;
import com.ixvidex.doctor.view.card.model.CommonCardData;
import com.loopme.R;
import com.supo.applock.activity.AppLockerActivity;

import mobi.norlevio.browserlibrary.LibConstants;

public class CommonCard extends BaseCard<CommonCardData> {


    /**
     * Kept from the constructor and used for resources, configuration lookups and starting
     * activities from the click handlers.
     */
    private Context cardContext;
    /**
     * Held as a field so that applyIconColor, which bindView calls after this is assigned, can
     * tint it.
     */
    private TextView titleView;

    public CommonCard(Context context, CommonCardData data) {
        super(context, data);
        this.cardContext = context;
    }

    @Override
    protected void onInit() {

    }

    @Override
    protected void onRecycle() {

    }

    @Override
    public void bindView() {
        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(data.getTitle());
        // Must run after titleView is looked up two lines above, otherwise applyIconColor would
        // dereference a null field.
        applyIconColor();
        TextView contentTv = (TextView) view.findViewById(com.ixvidex.doctor.R.id.content);
        contentTv.setText(data.getContent());
        ((Button)view.findViewById(com.ixvidex.doctor.R.id.btn_ok)).setText(data.getButtonText());
        ((ImageView)view.findViewById(com.ixvidex.doctor.R.id.iv_icon)).setImageResource(data.getIconRes());
        ((ImageView)view.findViewById(com.ixvidex.doctor.R.id.iv_bg)).setImageResource(data.getBackgroundRes());
        // The whole card and the ok button below lead to the same action, so a tap anywhere on the
        // card acts alike.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCardClick();
            }
        });

        ((Button)view.findViewById(com.ixvidex.doctor.R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCardClick();
            }
        });

    }

    private void onCardClick() {
        // The report is sent before the switch, so it happens even for a type with no case here;
        // toDealResult yields NONE for such a type.
        StatsReporter.reportDealResult(toDealResult(data.getType()));
        switch (data.getType()) {
            case PHONEBOOSTER:
                // PHONEBOOSTER opens the market with the guidClean value read from the app
                // configuration at click time.
                MarketLauncher.openMarket(cardContext, ConfigProvider.getConfig(cardContext).guidClean);
                break;
            case PROTECTION:
                // Records that the app lock card was clicked before handing over to
                // AppLockerActivity; the source extra tells that screen which entry point opened
                // it.
                SettingsStore2.getInstance().setAppLockClickState(true);
                SettingsStore2.getInstance().getApplockCardUnclickCount();
                SettingsStore2.getInstance().getApplockCardLastTime();

                Intent intent = new Intent(cardContext, AppLockerActivity.class);
                intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode11);
                cardContext.startActivity(intent);
                break;
            case FACEBOOK:
                Intent facebookIntent = new Intent();
                facebookIntent.setAction(Intent.ACTION_VIEW);
                // The link is read from configuration on each click, so a changed config takes
                // effect without rebinding the card.
                Uri facebookUrl = Uri.parse(ConfigProvider.getConfig(cardContext).getGuidFacebook());
                facebookIntent.setData(facebookUrl);
                cardContext.startActivity(facebookIntent);
                break;
            case POWWERSAVE:
                // Both this case and COOLDOWN delegate to the ad manager and differ only in the
                // tag string they pass.
                AdManager.getInstance().handlePromoteAd(cardContext, "BATTERY");
                break;
            case COOLDOWN:
                AdManager.getInstance().handlePromoteAd(cardContext, "BOOST");
                break;
        }
        // Runs after every branch, including a type that matches no case.
        onRecycle();

    }



    @Override
    protected void inflateView(ViewGroup container) {
        // Inflated with attachToRoot false, so the caller decides when the view joins the
        // container.
        view = inflater.inflate(com.ixvidex.doctor.R.layout.item_card_common, container, false);
    }


    /**
     * A type without a case here keeps the title colour from the layout.
     */
    private void applyIconColor() {
        switch (data.getType()) {
            case PHONEBOOSTER:
                titleView.setTextColor(cardContext.getResources().getColor(com.ixvidex.doctor.R.color.safe_icon_phonebooster_color));
                break;
            case POWWERSAVE:
                titleView.setTextColor(cardContext.getResources().getColor(com.ixvidex.doctor.R.color.safe_icon_smart_color));
                break;
            case COOLDOWN:
                titleView.setTextColor(cardContext.getResources().getColor(com.ixvidex.doctor.R.color.safe_icon_cooling_color));
                break;
            case PROTECTION:
                titleView.setTextColor(cardContext.getResources().getColor(com.ixvidex.doctor.R.color.safe_icon_applock_color));
                break;
            case FACEBOOK:
                titleView.setTextColor(cardContext.getResources().getColor(com.ixvidex.doctor.R.color.safe_icon_facebook_color));
                break;
        }
    }


    /**
     * Maps a card type to the statistics enum: FACEBOOK gives FACEBOOK, POWWERSAVE gives
     * SUPO_BATTERY, COOLDOWN gives SUPO_CLEAN, PROTECTION gives APPLOCK_GUIDE, and PHONEBOOSTER or
     * any unlisted type keeps NONE.
     */
    private LibConstants.AnalyseDealResultEnum toDealResult(CommonCardData.CommonCardType type) {
        LibConstants.AnalyseDealResultEnum result = LibConstants.AnalyseDealResultEnum.NONE;

        if (type == CommonCardData.CommonCardType.FACEBOOK) {
            result = LibConstants.AnalyseDealResultEnum.FACEBOOK;
        } else if(type == CommonCardData.CommonCardType.POWWERSAVE) {
            result = LibConstants.AnalyseDealResultEnum.SUPO_BATTERY;
        } else if(type == CommonCardData.CommonCardType.COOLDOWN) {
            result = LibConstants.AnalyseDealResultEnum.SUPO_CLEAN;
        } else if(type == CommonCardData.CommonCardType.PHONEBOOSTER) {
            // the booster card keeps NONE
        } else if(type == CommonCardData.CommonCardType.PROTECTION) {
            result = LibConstants.AnalyseDealResultEnum.APPLOCK_GUIDE;
        }


        return result;
    }
}
