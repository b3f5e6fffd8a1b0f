/*
 * Card model for the ScanSummerCard type that holds a virus count, a private-item count and a junk
 * size fixed at construction. StatusCardView reads these values to fill its three rows. The
 * constructor takes them in the order virus, private, junk.
 */
package app.card;

import com.ixvidex.doctor.view.card.model.BaseCardData;

public class ScanSummaryCardData extends BaseCardData {
    private int virusCount;
    private int privateCount;
    private long junkSize;



    public int getVirusCount(){
        return virusCount;
    }
    public int getPrivateCount(){
        return privateCount;
    }
    public long getJunkSize(){
        return junkSize;
    }
    public ScanSummaryCardData(int virusCount,int privateCount,long junkSize){
        this.privateCount=privateCount;
        this.virusCount = virusCount;
        this.junkSize = junkSize;
    }

    @Override
    public CardType getCardType() {
        return CardType.ScanSummerCard;
    }
}
