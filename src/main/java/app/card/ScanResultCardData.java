package app.card;

import com.ixvidex.doctor.view.card.model.BaseHomeCardData;

/**
 * The home share card: the totals of all scans so far. The argument order is virus, private,
 * junk, rating (as ShareCardData); the rating is not shown on the home card.
 */
public class ScanResultCardData extends BaseHomeCardData {
    private int virusCount;
    private int privateCount;
    private long junkSize;

    public ScanResultCardData(int virusCount, int privateCount, long junkSize, int rating) {
        this.virusCount = virusCount;
        this.privateCount = privateCount;
        this.junkSize = junkSize;
    }

    public int getVirusCount() {
        return virusCount;
    }

    public int getPrivateCount() {
        return privateCount;
    }

    public long getJunkSize() {
        return junkSize;
    }

    @Override
    public HomeCardType getHomeCardType() {
        return HomeCardType.ShareCard;
    }
}
