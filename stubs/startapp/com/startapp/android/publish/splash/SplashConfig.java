/*
 * Stand-in for the StartApp ad SDK's splash settings: it only keeps what it is given.
 */
package com.startapp.android.publish.splash;

public class SplashConfig {

    public enum Theme { ASHEN_SKY }

    public enum Orientation { PORTRAIT }

    private String appName;

    /**
     * Theme, logo and orientation are dropped in this stub, unlike the StartApp SDK, which styles
     * its splash screen with them.
     */
    public SplashConfig setTheme(Theme theme) {
        return this;
    }

    public SplashConfig setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public SplashConfig setLogo(int logo) {
        return this;
    }

    public SplashConfig setOrientation(Orientation orientation) {
        return this;
    }

    public String getAppName() {
        return appName;
    }
}
