/*
 * Mutable data holder for QoS figures: two integer fields and a CPU-usage string.
 */
package com.weltator.pjdirectplaylibrary.utils;

public class QosObject {

    public int pss;
    public int vss;
    public String cpuUsage;

}
