/*
 * Card model for the AppLock card type that wraps a list of app entries. The field stores the
 * caller's list reference, so later changes to that list show through getAppList.
 */
package app.card;

import com.ixvidex.doctor.view.card.model.BaseCardData;
import com.supo.applock.entity.AppInfo;

import java.util.List;

public class AppLockCardData extends BaseCardData {
    private List<AppInfo> appList;

    public AppLockCardData(List<AppInfo> apps){
        this.appList=apps;
    };
    public List<AppInfo> getAppList(){
        return appList;
    };
    @Override
    public BaseCardData.CardType getCardType() {
        return CardType.AppLock;
    }
}
