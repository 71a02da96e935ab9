/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.util;

/** Warning output of the UPnP replacement; on by default, switched with on()/off(). */
public class Debug {
    /**
     * Starts true, while CyberLink's Debug starts off until on().
     */
    public static boolean enabled = true;

    public static void on() { enabled = true; }
    public static void off() { enabled = false; }
    public static void message(String s) { if (enabled) System.out.println("CyberGarage message : " + s); }
    public static void warning(String s) { if (enabled) System.out.println("CyberGarage warning : " + s); }
    public static void warning(Exception e) { if (enabled) warning(String.valueOf(e)); }
}
