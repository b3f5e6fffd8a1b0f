/*
 * Holds a name and a list of app entries; both fields are public and are also exposed through
 * getters.
 */
package app.card;

import app.scan.model.AppInfo2;

import java.util.List;

/**
 * 应用分组
 */
public class AppGroup {
    public List<AppInfo2> apps;
    public String name;

    public AppGroup(List<AppInfo2> apps,String name){
        this.apps = apps;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<AppInfo2> getApps() {
        return apps;
    }
}
