/*
 * Adds a 40 dp gift box image to a container when the gift config's showGift is 1. The image is
 * the first of up to four gift URLs whose file is already in the gift folder and decodes;
 * otherwise it is the bundled gift icon. A tap sends an "innersdk_gift_click" event and opens the
 * app wall. The view is tagged so a later call can find and replace it.
 */
package app.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.mobi.inner.InnerSdk;
import com.android.mobi.inner.dot.InnerEventsManager;
import com.ixvidex.doctor.R;

import java.io.File;

import mobi.melvono.adlibrary.internal.utils.AdUtils;

/**
 * Puts the gift box into a header when the inner config shows it: the first downloaded gift
 * image, else the plain gift icon. A tap opens the app wall.
 */
public class GiftBoxRenderer {
    private static final String GIFT_TAG = "inner_gift_box";
    private final Context context;

    public GiftBoxRenderer(Context context) {
        this.context = context;
    }

    /** Replaces the gift box of an earlier call, or removes it when the config hides it. */
    public void addTo(ViewGroup container) {
        // Removing the tagged view first keeps repeated calls from stacking gift boxes, and it
        // means a config that hides the gift leaves none.
        View old = container.findViewWithTag(GIFT_TAG);
        if (old != null) {
            container.removeView(old);
        }
        GiftBean gift = ConfigManager.getInstance(context).getGiftBean();
        if (gift == null || gift.showGift != 1) {
            return;
        }
        ImageView giftView = new ImageView(context);
        giftView.setTag(GIFT_TAG);
        giftView.setContentDescription(context.getString(R.string.inner_gift_box));
        Bitmap image = loadGift(gift.gifUrl1, gift.gifUrl2, gift.gifUrl3, gift.gifUrl4);
        if (image != null) {
            giftView.setImageBitmap(image);
        } else {
            giftView.setImageResource(R.drawable.inner_gift_box);
        }
        giftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InnerEventsManager.getInstance(context).sendEvent("innersdk_gift_click", null, System.currentTimeMillis());
                InnerSdk.getInstance().activityToWall(context);
            }
        });
        int size = AdUtils.dip2px(context, 40);
        container.addView(giftView, new ViewGroup.LayoutParams(size, size));
    }

    /**
     * Tries the URLs in order and skips empty ones. A file that is missing or does not decode
     * falls through to the next URL, so with only the third downloaded, its image is used.
     */
    private Bitmap loadGift(String... urls) {
        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            File file = GifUtil.getGifFile(context, GifUtil.getFileName(url));
            Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }
}
