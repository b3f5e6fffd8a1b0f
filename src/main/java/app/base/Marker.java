package app.base;

/**
 * Marker interface with no members.
 */
public interface Marker {
}
