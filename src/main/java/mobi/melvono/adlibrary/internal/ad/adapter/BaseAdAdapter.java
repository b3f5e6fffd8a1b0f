/*
 * Base for network adapters, and also the loaded ad handed to the app. Subclasses load the ad and
 * report through adListener. getContentView then returns the network's view or, for native ads, a
 * view built once from the ad's texts and images, and reports the show once that view is attached
 * to a window. Images for these views come from a shared pool of background threads and a shared
 * in-memory cache.
 */
package mobi.melvono.adlibrary.internal.ad.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ads.request.AdRequest;
import lib.ads.core.model.AdError;
import lib.ads.core.model.AdFlow;
import lib.ads.core.model.BaseNativeAd;
import mobi.melvono.adlibrary.R;
import mobi.melvono.adlibrary.internal.ad.IAd;
import mobi.melvono.adlibrary.internal.ad.WrapInterstitialAd;

/**
 * One ad network's loader for one slot. The core sets adListener and the request, calls
 * loadAd for a flow and hands the adapter to the app as the loaded IAd.
 */
public abstract class BaseAdAdapter implements IAd {

    /** What an adapter reports to the core. */
    public interface AdapterListener {
        void onAdLoaded(BaseAdAdapter adapter);

        void onNativeAdLoaded(BaseAdAdapter adapter);

        void onInterstitialLoaded(WrapInterstitialAd ad);

        void onAdFailed(AdError error);
    }

    public interface ImageLoadListener {
        void onImageLoaded(String imageUri, Bitmap loadedImage);

        void onImageFailed(String imageUri, int reason);
    }

    /**
     * LruCache counts entries here, not bytes, because sizeOf is not overridden. It holds at most
     * 24 bitmaps, shared by all adapters, and drops the least recently used first.
     */
    private static final LruCache<String, Bitmap> IMAGES = new LruCache<>(24);
    /**
     * Two threads shared by all adapters, so at most two image downloads run at once and the rest
     * wait in the queue.
     */
    private static final ExecutorService IMAGE_LOADER = Executors.newFixedThreadPool(2);

    protected Context context;
    public AdapterListener adListener;
    public AdRequest request;
    /**
     * Built the first time it is needed and then reused, so repeated getContentView calls return
     * the same native view.
     */
    private View nativeView;
    /**
     * Keeps the show report to one per adapter, whichever view is attached and however often.
     */
    private boolean showReported;

    public BaseAdAdapter(Context context) {
        this.context = context;
    }

    public abstract void loadAd(int flowIndex, AdFlow flow);

    @Override
    public View getContentView() {
        View view = getAdView();
        // A network view takes precedence. The drawn view is used only when there is no network
        // view and the ad is a BaseNativeAd.
        if (view == null && getNativeAd() instanceof BaseNativeAd) {
            if (nativeView == null) {
                nativeView = createNativeView((BaseNativeAd) getNativeAd());
            }
            view = nativeView;
        }
        if (view == null) {
            return null;
        }
        // Removes the view from its old parent first, because adding a view that already has a
        // parent throws IllegalStateException.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The listener removes itself on the first attach, so later attaches do not report
                // the show again.
                v.removeOnAttachStateChangeListener(this);
                if (!showReported) {
                    showReported = true;
                    showCustomAdView();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    /** Draws a native ad: "Ad" label, icon, title, text, cover and call to action. */
    private View createNativeView(BaseNativeAd ad) {
        View view = LayoutInflater.from(context).inflate(R.layout.ad_native_view, null);
        ((TextView) view.findViewById(R.id.ad_title)).setText(ad.getTitle());
        ((TextView) view.findViewById(R.id.ad_subtitle)).setText(ad.getSubtitle());
        TextView cta = (TextView) view.findViewById(R.id.ad_cta);
        cta.setText(ad.getCallToActionText());
        // A background of 0 leaves the call-to-action button as the layout defines it. Without a
        // request the white background is used.
        if (request != null && request.ctaBackground != 0) {
            cta.setBackgroundResource(request.ctaBackground);
        }
        if (request == null || !request.transparent) {
            view.setBackgroundColor(Color.WHITE);
        }
        showImage((ImageView) view.findViewById(R.id.ad_icon), ad.getIconImageUrl());
        showImage((ImageView) view.findViewById(R.id.ad_cover), ad.getCoverImageUrl());
        // The whole view is passed as both the main view and the root view, so a tap anywhere on
        // it counts as a tap on the ad.
        ad.registerViewForInteraction(view, view);
        return view;
    }

    private void showImage(final ImageView imageView, String url) {
        // The image stays hidden until a bitmap arrives, so a missing url or a failed load leaves
        // it gone.
        imageView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        loadImage(url, new ImageLoadListener() {
            @Override
            public void onImageLoaded(String imageUri, Bitmap loadedImage) {
                imageView.setImageBitmap(loadedImage);
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onImageFailed(String imageUri, int reason) {
            }
        });
    }

    /** Fetches an image into the memory cache. */
    protected void loadImage(String url) {
        loadImage(url, null);
    }

    /** Fetches an image in the background and answers on the main thread. */
    protected void loadImage(final String url, final ImageLoadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        IMAGE_LOADER.execute(new Runnable() {
            @Override
            public void run() {
                // The cache is read and filled on the worker thread; LruCache synchronizes its own
                // access.
                Bitmap bitmap = TextUtils.isEmpty(url) ? null : IMAGES.get(url);
                if (bitmap == null && !TextUtils.isEmpty(url)) {
                    // Any failure to open or read the url ends with a null bitmap, as does data
                    // that decodeStream cannot decode. A null result is never cached, so the next
                    // call tries again.
                    try (InputStream in = new URL(url).openStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (Exception e) {
                        bitmap = null;
                    }
                    if (bitmap != null) {
                        IMAGES.put(url, bitmap);
                    }
                }
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Without a listener the call only fills the cache. An empty url reaches
                        // onImageFailed with reason 0, the only reason used here.
                        if (listener == null) {
                            return;
                        }
                        if (result != null) {
                            listener.onImageLoaded(url, result);
                        } else {
                            listener.onImageFailed(url, 0);
                        }
                    }
                });
            }
        });
    }
}
