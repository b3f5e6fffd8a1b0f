/*
 * Abstract partial NativeAd2 implementation whose getters mostly return null defaults for
 * subclasses to override. timestamp starts at -1 and is returned as the expire time. clickCount
 * starts at zero and rises by one on each unbindView call, so isVideo becomes true after the first
 * call. getSource returns the protected title field, while getTitle always returns an empty
 * string.
 */
package app.card;

import android.view.View;

public abstract class CardBase implements NativeAd2 {
    protected long timestamp = -1;
    protected int clickCount = 0;
    protected String title;

    @Override
    public long getExpireTime() {
        return timestamp;
    }

    @Override
    public boolean isVideo() {
        return clickCount > 0;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getCallToAction() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getSource() {
        return title;
    }

    @Override
    public String getLandingUrl() {
        return null;
    }

    @Override
    public Object getNativeObject() {
        return null;
    }

    @Override
    public String getAdId() {
        return null;
    }

    @Override
    public void unbindView(View view) {
        clickCount++;
    }
}
