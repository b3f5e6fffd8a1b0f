/*
 * Home card model with no fields that reports the ScoreCard home card type.
 */
package app.card;

import com.ixvidex.doctor.view.card.model.BaseHomeCardData;

public class ScoreHomeCardData  extends BaseHomeCardData {
    @Override
    public HomeCardType getHomeCardType() {
        return HomeCardType.ScoreCard;
    }
}
