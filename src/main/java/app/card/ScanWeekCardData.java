/*
 * Card model for the ScanWeekCard type that holds a virus count, a junk size and a private count
 * fixed at construction. TimesCardView shows all three. Its constructor takes junkSize second,
 * unlike ScanSummaryCardData and ShareCardData.
 */
package app.card;

import com.ixvidex.doctor.view.card.model.BaseCardData;

public class ScanWeekCardData extends BaseCardData {
    private int virusCount;
    private long junkSize;
    private int privateCount;

    public ScanWeekCardData(int virusCount,long junkSize,int privateCount){
        this.virusCount = virusCount;
        this.junkSize = junkSize;
        this.privateCount=privateCount;
    }

    public int getVirusCount() {
        return virusCount;
    }

    public long getJunkSize() {
        return junkSize;
    }

    public int getPrivateCount(){
        return privateCount;
    }

    @Override
    public CardType getCardType() {
        return CardType.ScanWeekCard;
    }
}
