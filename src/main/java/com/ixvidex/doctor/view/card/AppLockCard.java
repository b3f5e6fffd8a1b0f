/*
 * Shows a card with the icons of the data's suggested apps and a button that opens the app lock
 * screen. inflateView creates the card's view and bindView fills it, so bindView needs the view
 * that inflateView has already set.
 */
package com.ixvidex.doctor.view.card;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.constant.Constant;
import com.supo.applock.activity.AppLockerActivity;
import com.supo.applock.entity.AppInfo;

import mobi.norlevio.browserlibrary.LibConstants;

import app.card.AppLockCardData;
import app.card.BaseCard;
import app.card.StatsReporter;

/**
 * Suggests apps to lock: their icons and a button that opens the app lock.
 */
public class AppLockCard extends BaseCard<AppLockCardData> {

    public AppLockCard(Context context, AppLockCardData data) {
        super(context, data);
    }

    @Override
    protected void inflateView(ViewGroup parent) {
        view = inflater.inflate(R.layout.item_card_applock, parent, false);
    }

    @Override
    public void bindView() {
        LinearLayout icons = (LinearLayout) view.findViewById(R.id.ll_apps);
        // Clears earlier icons so that binding the same card again does not add a second set of
        // them.
        icons.removeAllViews();
        // Every icon gets the same square size in pixels, taken from the dimension resource.
        int size = context.getResources().getDimensionPixelSize(R.dimen.card_app_icon_size);
        for (AppInfo app : data.getAppList()) {
            ImageView icon = new ImageView(context);
            // Apps without an icon get the default drawable, so an ImageView is never left empty.
            if (app.getAppIcon(context) != null) {
                icon.setImageDrawable(app.getAppIcon(context));
            } else {
                icon.setImageResource(R.drawable.default_trojan_icon);
            }
            icons.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts the tap before the lock screen opens. The extra tells the lock screen
                // where it was opened from.
                StatsReporter.reportDealResult(LibConstants.AnalyseDealResultEnum.APPLOCK_MORE_APPS);
                Intent intent = new Intent(context, AppLockerActivity.class);
                intent.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode11);
                context.startActivity(intent);
            }
        });
    }
}
