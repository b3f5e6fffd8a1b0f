/*
 * Supplies the PUSH_APP_LOCKER tag for a push check whose check method does nothing.
 */
package app.card;

public class AppLockerPush2 extends PushCheck {
    @Override
    public void check() {

    }

    @Override
    public String getTag() {
        return "PUSH_APP_LOCKER";
    }

}
