/*
 * Contract for a native ad: source, ID, display texts, image, icon and landing URLs, video flag
 * and expiry time, plus binding to a view and access to the underlying ad object.
 */
package app.card;

import android.view.View;

public  interface  NativeAd2 {

     public String getSource() ;

     public String getAdId() ;

     public String getTitle() ;

     public String getDescription() ;

     public String getCallToAction() ;

     public String getImageUrl() ;

     public String getIconUrl() ;

     public String getLandingUrl() ;

     public boolean isVideo() ;

     public long getExpireTime() ;

     public void bindView(View parent);

     public void unbindView(View parent);

     public Object getNativeObject();

}
