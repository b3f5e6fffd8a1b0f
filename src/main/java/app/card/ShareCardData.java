/*
 * Card model for the ShareCard type. Its constructor takes virusCount, privateCount, junkSize and
 * rating in that order. ShareCardView reads the virus count, private count and junk size through
 * their getters.
 */
package app.card;

import com.ixvidex.doctor.view.card.model.BaseCardData;

public class ShareCardData extends BaseCardData {
    private int virusCount;
    private long junkSize;
    private int privateCount;
    private int rating;

    public ShareCardData(int virusCount,int privateCount,long junkSize,int rating){
        this.virusCount = virusCount;
        this.junkSize = junkSize;
        this.privateCount=privateCount;
        this.rating=rating;
    }

    public int getVirusCount() {
        return virusCount;
    }

    public int getPrivateCount() {
        return privateCount;
    }

    public long getJunkSize(){
        return junkSize;
    }

    @Override
    public CardType getCardType() {
        return CardType.ShareCard;
    }
}
