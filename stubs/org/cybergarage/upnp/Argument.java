/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp;

/** One action argument: name, direction (in/out), related state variable and the value carried. */
public class Argument {
    private final String name;
    private final String direction;
    private final String relatedStateVariable;
    private String value = "";

    public Argument(String name, String direction, String relatedStateVariable) {
        this.name = name;
        this.direction = direction;
        this.relatedStateVariable = relatedStateVariable;
    }

    public String getName() { return name; }
    public String getDirection() { return direction; }
    public String getRelatedStateVariableName() { return relatedStateVariable; }
    public boolean isInDirection() { return "in".equalsIgnoreCase(direction); }
    public boolean isOutDirection() { return !isInDirection(); }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value == null ? "" : value; }
    public void setValue(int value) { this.value = Integer.toString(value); }
    public int getIntegerValue() {
        try { return Integer.parseInt(value.trim()); } catch (NumberFormatException e) { return 0; }
    }
}
