/*
 * Bundles the main activity, held both directly and as a MarkerType, with a DefaultComponent
 * marker.
 */
package app.card;

import app.result.MainActivity;
import app.base.Marker;

public class ComponentHolder {

    MainActivity activity;
    MarkerType markerType;
    Marker marker;

    public ComponentHolder(MainActivity activity) {

        this.activity =  activity ;
        markerType = activity;
        marker = new DefaultComponent();
    }
}
