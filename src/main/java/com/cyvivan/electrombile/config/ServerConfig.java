/*
 * Holds static server and crash report settings, read once when the class loads; the non-final
 * fields can also be reassigned while the app runs.
 */
package com.cyvivan.electrombile.config;

/**
 * Server settings. The version server and Bugly's app id can be set with system properties, so
 * that runs and tests point them at this machine.
 */
public class ServerConfig {
    /** QoS of MQTT publish and subscribe. */
    public static final int mqttQos = 1;
    /** The JS bundle version server: a bundle's category is appended. */
    public static String versionServer = System.getProperty("xc.versionServer", "https://api.vendor.example/v1/jsFiles/");
    public static String buglyAppId = System.getProperty("xc.buglyAppId", "electrombile");
    /**
     * Boolean.getBoolean is true only when the property is set to "true", ignoring case, so an
     * unset property leaves debug off.
     */
    public static boolean buglyDebug = Boolean.getBoolean("xc.buglyDebug");
}
