/*
 * Converts a Celsius integer to Fahrenheit as a float.
 */
package app.card;

/**
 * Temperature unit conversion.
 */
public class TempConverter {

    public static float toFahrenheit(int celsius) {
        // For example, 25 gives 25 * 9 / 5 + 32 = 77.0.
        return celsius * 9f / 5f + 32f;
    }
}
