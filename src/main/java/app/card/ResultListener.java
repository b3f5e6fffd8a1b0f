/*
 * Callback with two onResult overloads, one taking an error string and one a NativeAd2.
 */
package app.card;

public interface ResultListener {

    public void onResult(String error);

    public void onResult(NativeAd2 result);

}
