/*
 * Pairs a name with a list of app entries behind getters; the list is stored as given, not copied.
 */
package app.card;

import app.scan.model.AppInfo2;

import java.util.List;

public class NamedAppGroup {
    private String name;
    private List<AppInfo2> apps;

    public NamedAppGroup(String name, List<AppInfo2> apps) {
        this.name = name;
        this.apps = apps;
    }

    public String getName() {
        return name;
    }

    public List<AppInfo2> getApps() {
        return apps;
    }
}
