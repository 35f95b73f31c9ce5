/*
 * Stand-in for the Crashlytics kit that App hands to Fabric (no registry serves it).
 */
package com.crashlytics.android;

public class Crashlytics {
    @Override
    public String toString() {
        return "CrashReportKit";
    }
}
