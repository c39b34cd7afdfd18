/*
 * Installs a default cookie manager for the process when none is set, so HTTP requests share
 * cookies. Later calls leave any handler that is already there in place.
 */
package app.network;

import java.net.CookieHandler;
import java.net.CookieManager;

public class NetworkSetup {

    /**
     * Sets one process-wide cookie store, once, so the requests that follow share the service's
     * cookies.
     */
    public static void prepare() {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
    }
}
