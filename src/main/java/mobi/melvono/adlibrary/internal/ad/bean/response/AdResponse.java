package mobi.melvono.adlibrary.internal.ad.bean.response;

import java.util.ArrayList;

/**
 * An ad server's response: status, message and the ads.
 */
public class AdResponse {
    public String status;
    public String message;
    public AdsData ads;

    public class AdsData {
        public int totalRecords;
        public ArrayList<AdItem> ads;
    }
}
