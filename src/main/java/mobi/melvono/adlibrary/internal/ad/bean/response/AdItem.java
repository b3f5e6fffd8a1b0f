/*
 * Holds one ad parsed from a server response: store details, targeting fields, creative urls and
 * impression urls. registerView turns any view into a click target. At tap time its listener reads
 * clickUrl and asks the system to open it with an ACTION_VIEW intent. An empty url does nothing,
 * and a failed launch is only logged.
 */
package mobi.melvono.adlibrary.internal.ad.bean.response;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import mobi.melvono.adlibrary.internal.utils.MyLog;

/**
 * One ad of an ad server's response.
 */
public class AdItem {
    public String appCategory;
    public String appInstalls;
    public double appRating;
    public String appReviewNum;
    public String appSize;
    public String campaignId;
    public String clickUrl;
    public String connectionType;
    public String convFlow;
    public String countries;
    public String description;
    public String deviceType;
    public String iconUrl;
    public String incent;
    public String market;
    public String minOsVersion;
    public String os;
    public String payout;
    public String pkgName;
    public String title;
    public String bannerUrl;
    public ArrayList<String> impressionUrls;

    /** A tap on the view opens the ad's click url. */
    public void registerView(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickUrl is read when the tap happens, not when the listener is set, so a url
                // changed after registering is the one that opens.
                if (TextUtils.isEmpty(clickUrl)) {
                    return;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                    // The view's context need not be an activity, and starting an activity from a
                    // non-activity context without NEW_TASK throws.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(intent);
                } catch (Exception e) {
                    MyLog.w(MyLog.TAG, "cannot open " + clickUrl + ": " + e);
                }
            }
        });
    }
}
