/*
 * Builds and posts the ongoing notification bar with six shortcut buttons. Each button sends a
 * broadcast to PushReceiver that carries the real target intent as an extra. buildNotification
 * takes the RemoteViews from buildRemoteViews, then sets the red badge, the flashlight icon and a
 * drawn usage ring for the second button. It then marks the notification as ongoing and not
 * clearable. show builds the notification, records it through onShow and posts it under the fixed
 * id 256. redStatus, given to the constructor, controls the badge and the request code of the
 * first button.
 */
package app.card;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.ixvidex.doctor.MyApp;
import com.ixvidex.doctor.R;
import com.ixvidex.doctor.constant.Constant;
import com.ixvidex.doctor.entity.AppEntity;

import mobi.norlevio.browserlibrary.push.PushConstants;
import mobi.norlevio.browserlibrary.push.receiver.PushReceiver;

import org.dragonboy.alog.ALog;

import app.result.CleanActivity;
import app.result.MainActivity;
import app.result.PhoneBoostActivity;
import app.result.ResultSafetyActivity;
import app.receiver.BackgroundWorkService;

public class PersistNotification extends PushBase {

    /**
     * Controls whether the red badge is visible and whether the home button uses request code 1007
     * or 1008.
     */
    private boolean redStatus = false;

    public PersistNotification(boolean redStatus) {
        super();
        this.redStatus = redStatus;
        // Fixed id, so each post replaces the same notification instead of adding another.
        notifyId = 256;
    }

    @Override
    public String getChannelId() {
        return "OnGoingNotify";
    }

    @Override
    public String getActionName() {
        return "com.doctor.cleaner.antivirus.ACTION_NOTIFY_PERSIST";
    }

    @Override
    public Intent createIntent(Context context) {
        // Returns null; taps go through the per-button pending intents, and buildNotification sets
        // the content intent to null.
        return null;
    }

    @Override
    public void onShow(Context context) {
        // Stores the cache key under the notification id as a string, then asks AlarmScheduler to
        // schedule.
        NotifyCache.put(notifyId + "", cacheKey);
        AlarmScheduler.getInstance(context).schedule();
    }

    @Override
    public boolean show(Context context) {

        // The notification is built before the try, so an exception while building escapes show
        // instead of turning into a false result.
        Notification n = buildNotification(context);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // onShow runs inside the try ahead of notify. If it throws, notify is skipped and
            // show returns false.
            onShow(context);
            nm.notify(notifyId, n);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Maps a button view id to a target intent and a request code, and wraps the target in a
     * PushReceiver broadcast under PUSH_INTENT_KEY. The outer intents share component and action
     * and differ only in extras. Without distinct request codes, FLAG_UPDATE_CURRENT would merge
     * them into one PendingIntent and each button would overwrite the others' extras.
     */
    protected PendingIntent buildPendingIntent(final Context context, int resId) {
        Intent target = null;
        Intent intent = new Intent(context, PushReceiver.class);
        // 1001 remains only when the id matches no button; then there is no target and only the
        // plain broadcast is sent.
        int requestCode = 1001;
        if(resId == R.id.ly_first){
            target = new Intent(context, MainActivity.class);
            // The home button's code depends on redStatus: 1007 when the badge is shown, 1008 when
            // it is not.
            if(redStatus){
                requestCode = 1007;
            }else{
                requestCode = 1008;
            }
        }else if(resId == R.id.ly_secend){
        	long lastBoostTime = SettingsStore2.getInstance().getLong("PHONE_BOOST_LAST_TIME", 0L);
        	// A boost within the last five minutes (300,000 ms) counts as recent: a boost 2
        	// minutes ago leads to the result screen with zero memory freed, while one 6 minutes
        	// ago opens the boost screen.
        	if(System.currentTimeMillis() - lastBoostTime > 5*60*1000){
        		target = new Intent(context, PhoneBoostActivity.class);
        	}else{
        	    target = new Intent(context, ResultSafetyActivity.class);
           	    target.putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.PHONE_BOOST);
                target.putExtra(Constant.PrefKeys.SpaceMemoryKeys.keyCleanSpace, 0L);
                target.putExtra(Constant.PrefKeys.SpaceMemoryKeys.keyUseMemory, 0);
        	}
            requestCode = 1002;
        }else if(resId == R.id.ly_third){
        	// Opens cleaning only when needsClean reports work; otherwise it opens the result
        	// screen with zero space cleaned.
        	if(AppConfig.getInstance().needsClean()){
        	    target = new Intent(context, CleanActivity.class);	
        	}else{
        	    target = new Intent(context, ResultSafetyActivity.class);
           	    target.putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.CLEAN);
           	    target.putExtra(Constant.PrefKeys.BoostKeys.keyBoostCleanSpace, 0L);
        	}
            requestCode = 1003;
        }else if(resId == R.id.ly_fourth){
            // Targets the system settings screen instead of an app activity, and tags it with the
            // open-recent intent type.
            target = new Intent(android.provider.Settings.ACTION_SETTINGS);
            target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            requestCode = 1004;
            target.putExtra(Constant.IntentKeys.intentTypeKey, "com.doctor.cleaner.antivirus.INTNT_TYPE_OPEN_RECENT");
        }else if(resId == R.id.ly_fifth){
        	// The flashlight button targets a service with the flashlight action instead of an
        	// activity.
        	target = new Intent(MyApp.getAppContext(), BackgroundWorkService.class);
    		target.setAction("com.doctor.cleaner.antivirus.service.action.ACTION_FLASH_LIGHT");
    		requestCode = 1005;
        }else if(resId == R.id.ly_six){
            target = new Intent(context, MainActivity.class);
            requestCode = 1006;
        }
        if (target != null) {
            // setFlags replaces the flags, so every target ends up with only
            // FLAG_ACTIVITY_NEW_TASK, which starting an activity from outside an activity
            // requires.
            target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            target.putExtra(PushConstants.PushExtras.KEY_NOTIFY_ID, requestCode);
            target.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode16);
            intent.putExtra("PUSH_INTENT_KEY", target);

        }
        intent.setAction(getActionName());
        // The outer broadcast repeats the request code as its notify id and carries a fixed
        // show-persist action for PushReceiver.
        intent.putExtra(PushConstants.PushExtras.KEY_NOTIFY_ID, requestCode);
        intent.putExtra(PushConstants.PushExtras.KEY_ACTION, "com.doctor.cleaner.antivirus.NOTIFICATION_SHOW_PERSIST_ACTION");
        // Because of FLAG_UPDATE_CURRENT, each rebuild refreshes the nested target, so the boost
        // and clean choices reflect the state at build time.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected Intent getDeleteIntent(Context context) {
        // Dismissal sends the delete action with this notification's id to PushReceiver.
        Intent intent = new Intent(context, PushReceiver.class);
        intent.setAction("com.doctor.cleaner.antivirus.ACTION_DELETE_PUSH");
        intent.putExtra(PushConstants.PushExtras.KEY_NOTIFY_ID, notifyId);

        return intent;
    }

    @Override
    protected RemoteViews buildRemoteViews(Context context) {
        // Each button gets its click intent and label only when its PendingIntent is non-null; the
        // sixth button gets an intent but no label.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notification_bar);

        PendingIntent pi1 = buildPendingIntent(context, R.id.ly_first);
        if (pi1 != null) {
            rv.setOnClickPendingIntent(R.id.ly_first, pi1);
            rv.setTextViewText(R.id.tv_first, context.getText(R.string.home));
        }
        PendingIntent pi2 = buildPendingIntent(context, R.id.ly_secend);
        if (pi2 != null) {
            rv.setOnClickPendingIntent(R.id.ly_secend, pi2);
            rv.setTextViewText(R.id.tv_secend, context.getText(R.string.notifi_secend));
        }
        PendingIntent pi3 = buildPendingIntent(context, R.id.ly_third);
        if (pi3 != null) {
            rv.setOnClickPendingIntent(R.id.ly_third, pi3);
            rv.setTextViewText(R.id.tv_third, context.getText(R.string.notifi_third));
        }
        PendingIntent pi4 = buildPendingIntent(context, R.id.ly_fourth);
        if (pi4 != null) {
            rv.setOnClickPendingIntent(R.id.ly_fourth, pi4);
            rv.setTextViewText(R.id.tv_fourth, context.getText(R.string.notifi_fourth));
        }
        PendingIntent pi5 = buildPendingIntent(context, R.id.ly_fifth);
        if (pi5 != null) {
            rv.setOnClickPendingIntent(R.id.ly_fifth, pi5);
            rv.setTextViewText(R.id.tv_fifth, context.getText(R.string.notifi_fifth));
        }
        PendingIntent pi6 = buildPendingIntent(context, R.id.ly_six);
        if (pi6 != null) {
            rv.setOnClickPendingIntent(R.id.ly_six, pi6);
        }
        return rv;
    }
    //draw percent bitmap
    public static Bitmap drawPercentBitmap(final int size, final int paddingDp, final int strokeWidthDp, final float percent) {
    	// Sizes arrive in dp and are converted to pixels; the bitmap is square, width by width.
    	int width = DisplayUtils.dpToPx(MyApp.getAppContext(), size);
    	int padding = DisplayUtils.dpToPx(MyApp.getAppContext(), paddingDp);
    	int strokeWidth = DisplayUtils.dpToPx(MyApp.getAppContext(), strokeWidthDp);
    	Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(bitmap);
    	RectF targetRect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
    	ALog.e("getNumberBitmap", 2, canvas.getWidth()+"  "+canvas.getHeight()+"  "+width+"  "+padding+"  "+strokeWidth);
    	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
    	float centerX = targetRect.centerX();
		RectF oval = new RectF(targetRect);
		float cx = oval.centerX();
		float cy = oval.centerY();
		// The radius leaves room for the padding and half the stroke so the ring stays inside the
		// bitmap: width 75 px, stroke 6 and padding 3 give 37.5 - 3 - 3 = 31.5, truncated to 31.
		int radius = (int) (centerX - strokeWidth/2 - padding) ;
		
		paint.setColor(Color.DKGRAY);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);
		// The full dark-grey circle is the track drawn under the coloured progress arc.
		canvas.drawCircle(cx, cy, radius, paint);
		int textSize = DisplayUtils.spToPx(MyApp.getAppContext(), 8);
		Log.e("log", centerX+"");
		int color=0;
        // Colour bands are below 60 blue, 60 to below 80 yellow, and 80 and up red; 79.9 is
        // yellow.
        if(percent < 60){
        	color = MyApp.getAppContext().getResources().getColor(R.color.nt_blue_main);
        }else if(percent < 80){
        	color = MyApp.getAppContext().getResources().getColor(R.color.nt_yellow_main);
        }else{
        	color = MyApp.getAppContext().getResources().getColor(R.color.nt_red_main);
        }

		paint.setStrokeWidth(1);
		paint.setColor(color);
		paint.setTextSize(textSize);
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(Typeface.DEFAULT_BOLD);

		//draw center text
		int textPercent = (int)(percent/100 * 100);
		// percent/100*100 truncates to a whole percent, so 42.7 shows "42%"; the text width is
		// measured to centre it horizontally.
		float textWidth = paint.measureText( textPercent + "%");
		
		// A percent that truncates to zero draws no label, leaving only the ring.
		if(textPercent != 0){
			// The x and y positions both use centerX, which is valid only because the bitmap is
			// square. The baseline sits half a text size below the centre.
			canvas.drawText(textPercent + "%", centerX - textWidth / 2 , textSize/2 + centerX, paint);
		}
        
        //draw percent progress
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);
		// The arc rectangle uses centerX for both axes, which again relies on the square bitmap,
		// and matches the track circle's radius.
		RectF arcRect = new RectF(centerX - radius, centerX - radius, centerX + radius, centerX + radius);
		paint.setStyle(Paint.Style.STROKE);
		// The sweep is that share of a full turn, starting at the 3 o'clock position and going
		// clockwise; 25 gives a 90-degree arc.
		float percentSweep = 360 * percent / 100;
		canvas.drawArc(arcRect, 0, percentSweep, false, paint);
    	
    	return bitmap;
    }
    @Override
    public Notification buildNotification(Context context) {
    	
        Notification.Builder builder = new Notification.Builder(context);
        RemoteViews contentView = buildRemoteViews(context);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        }
        
        // Reports the badge state each time the notification is built.
        EventReporter.getInstance().report("app_nf_red_status", redStatus?"1":"0");
        contentView.setViewVisibility(R.id.iv_righttop, redStatus?View.VISIBLE:View.GONE);
        
        // The fifth icon reflects the flashlight state at the moment the notification is built.
        if(FlashLightManager.getInstance(MyApp.getAppContext()).isFlashOn()){
        	contentView.setImageViewResource(R.id.iv_fifth, R.drawable.flash_light);
        }else{
        	contentView.setImageViewResource(R.id.iv_fifth, R.drawable.flash_light_off);
        }
        //draw second small button
        try {
        	// Draws a 25 dp ring with 1 dp padding and a 2 dp stroke from the same progress value
        	// MemoryCleanPush2 reads; if drawing fails, the error is printed and the rest of the
        	// notification still builds.
        	contentView.setImageViewBitmap(R.id.iv_secend, drawPercentBitmap(25, 1, 2, AppManager.getInstance().getProgress()));
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        builder.setContent(contentView);
        Intent intent = getDeleteIntent(context);
        if (intent != null) {
            // The delete PendingIntent uses notifyId 256 as its request code, which differs from
            // every button code from 1001 to 1008.
            PendingIntent p = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setDeleteIntent(p);
        }
        builder.setWhen(System.currentTimeMillis());
        builder.setOngoing(isOngoing()).setAutoCancel(true).setContentIntent(null)
                .setSmallIcon(R.drawable.notify_small_logo);
        Notification n = builder.getNotification();
        // The flags are assigned, not ORed, so this replaces everything the builder set, including
        // auto-cancel, and leaves only ongoing and no-clear.
        n.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        
        return n;
    }

    @Override
    public boolean isOngoing() {
        return true;
    }

}
