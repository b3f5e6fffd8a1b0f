package mobi.norlevio.browserlibrary.push;

/**
 * Extra keys and tip kinds shared by the pushes, PushReceiver and PushService.
 */
public class PushConstants {

    public static class PushExtras {
        public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
        public static final String ACTION = "ACTION";
        /** Same keys under the names the notification bar writes them with. */
        public static final String KEY_NOTIFY_ID = NOTIFICATION_ID;
        public static final String KEY_ACTION = ACTION;
    }

    public enum TipType {
        TOAST
    }
}
