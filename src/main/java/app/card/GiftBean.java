package app.card;

/**
 * The inner config's gift box: shown when showGift is 1, with up to four gift images.
 */
public class GiftBean {
    public int showGift;
    public String gifUrl1;
    public String gifUrl2;
    public String gifUrl3;
    public String gifUrl4;
}
