// Stand-in for the Mobfox ads SDK (kept under app.card where the code names it): banner callbacks.
package app.card;

import android.view.View;

public interface BannerAdListener {
    void onBannerError(View banner, Exception e);

    void onBannerLoaded(View banner);

    void onBannerClosed(View banner);

    void onBannerFinished();

    void onBannerClicked(View banner);

    void onBannerNoFill(View banner);
}
