/*
 * Wraps one version string, set in the constructor and never changed.
 */
package com.galsatra.client.Models;

public class Versions {
    private String version;

    public Versions(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
