/*
 * Holds the backend address parts as static strings that are read once when the class loads, so
 * changing the system properties later has no effect.
 */
package com.example.health_and_beauty.common;

/**
 * The backend's address. domainName comes from the setting "health.domainName" (a system property that the start
 * command and the tests point at the backend); image paths are appended to it, controller to it, then "&a=<action>".
 */
public class DomainName {
    public static String domainName = System.getProperty("health.domainName", "http://127.0.0.1:8080");
    public static String controller = "/index.php?m=app&c=api";
    public static String apikey = System.getProperty("health.apikey", "health_and_beauty");
}
