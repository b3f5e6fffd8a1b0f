/*
 * Empty marker interface; ComponentHolder stores the main activity under this type.
 */
package app.card;

public interface MarkerType {
}
