/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp;

/** Result code of an action: 0 before a call, else the UPnP error code (401, 402, 501, 7xx ...). */
public class UPnPStatus {
    public static final int INVALID_ACTION = 401;
    public static final int INVALID_ARGS = 402;
    public static final int OUT_OF_SYNC = 403;
    public static final int INVALID_VAR = 404;
    public static final int PRECONDITION_FAILED = 412;
    public static final int ACTION_FAILED = 501;

    private int code;
    private String description;

    public UPnPStatus() { this(0, ""); }
    public UPnPStatus(int code, String description) { this.code = code; this.description = description; }
    public int getCode() { return code; }
    public String getDescription() { return description; }
    public void setCode(int code) { this.code = code; }
    public void setDescription(String description) { this.description = description; }

    public static String code2String(int code) {
        switch (code) {
            case INVALID_ACTION: return "Invalid Action";
            case INVALID_ARGS: return "Invalid Args";
            case OUT_OF_SYNC: return "Out of Sync";
            case INVALID_VAR: return "Invalid Var";
            case PRECONDITION_FAILED: return "Precondition Failed";
            case ACTION_FAILED: return "Action Failed";
            default: return "Error " + code;
        }
    }
}
