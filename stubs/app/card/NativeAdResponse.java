// Stand-in for the Mobfox ads SDK (kept under app.card where the code names it): a native ad
// response, the inventory it answers.
package app.card;

public class NativeAdResponse {
    final String inventoryHash;

    NativeAdResponse(String inventoryHash) {
        this.inventoryHash = inventoryHash;
    }
}
