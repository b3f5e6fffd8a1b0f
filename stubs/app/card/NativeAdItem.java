// Stand-in for the Mobfox ads SDK (kept under app.card where the code names it): one native ad
// with plain texts that say it is an ad; a registered view reports taps to the loader's listener.
package app.card;

import android.content.Context;
import android.view.View;

public class NativeAdItem {
    private final String inventoryHash;
    private final NativeAdListener listener;

    NativeAdItem(String inventoryHash, NativeAdListener listener) {
        this.inventoryHash = inventoryHash;
        this.listener = listener;
    }

    public void prepare(Context context) {
    }

    public String getTitle() {
        return "Ad - Mobfox";
    }

    public String getDescription() {
        return "Native ad of inventory " + inventoryHash;
    }

    public String getCtaText() {
        return "Open";
    }

    public void registerView(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNativeClick(NativeAdItem.this);
            }
        });
    }
}
