/*
 * Empty Marker implementation that ComponentHolder uses as its default marker.
 */
package app.card;

import app.base.Marker;

public class DefaultComponent implements Marker {
}
