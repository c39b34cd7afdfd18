/*
 * Holds one advertised app as plain immutable strings taken from the ad service's list. The icon
 * value is a name, not image data: it is the key into the shared icon map and into the on-disk
 * icon cache.
 */
package app.model;

/**
 * One advertised app, as the ad service lists it.
 */
public class AppItem {

    private String userHash;
    private String platform;
    private String country;
    private String name;
    private String packageName;
    private String icon;
    private String description;

    /**
     * All arguments are strings and positional, so a swapped pair still compiles. The order is
     * user hash, platform, country, name, package, icon name, description.
     */
    public AppItem(String userHash, String platform, String country, String name, String packageName, String icon, String description) {
        this.userHash = userHash;
        this.platform = platform;
        this.country = country;
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.description = description;
    }

    public String getPlatform() {
        return platform;
    }

    public String getCountry() {
        return country;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }
}
