/*
 * Holds a response's numeric code, message and text payload.
 */
package app.scan.model;

public class ApiResponse {
    public int code;

    public String msg;

    public String data;
}
