package app.scan.model;

/**
 * One row of the scan-result list: its kind ("TROJAN", "BROWSING", ...) and the finding it shows.
 */
public class DataItem {

    private String type;
    private Object object;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
