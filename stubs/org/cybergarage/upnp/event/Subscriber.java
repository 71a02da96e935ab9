/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.event;

/** Device side: one GENA subscription to a service. */
public class Subscriber {
    public final String sid;
    public final String callback;
    public long seq;
    public long expiry;

    public Subscriber(String sid, String callback, long timeoutSec) {
        this.sid = sid;
        this.callback = callback;
        renew(timeoutSec);
    }

    public void renew(long timeoutSec) { expiry = System.currentTimeMillis() + timeoutSec * 1000; }
    public boolean isExpired() { return System.currentTimeMillis() > expiry; }

    /** SEQ of the next event: 0 first, then 1 ... 4294967295 and on to 1 again. */
    public synchronized long nextSeq() {
        long s = seq;
        seq = seq >= 4294967295L ? 1 : seq + 1;
        return s;
    }
}
