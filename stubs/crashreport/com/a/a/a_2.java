/*
 * Stand-in for the crash reporting kit that App hands to b.a.a.a.f (no registry serves it).
 */
package com.a.a;

public class a_2 {
    @Override
    public String toString() {
        return "CrashReportKit";
    }
}
