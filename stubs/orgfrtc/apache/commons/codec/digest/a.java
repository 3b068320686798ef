/*
 * Stand-in for the copy of commons-codec that the FRTC SDK ships shaded (relocated to orgfrtc.*,
 * names shortened): the digest helper that the sign-in and password-change tasks hash passwords
 * with. It hands on to the served commons-codec; the digest is SHA-256 as lowercase hex, and the
 * meeting-server stand-in hashes passwords the same way.
 */
package orgfrtc.apache.commons.codec.digest;

import org.apache.commons.codec.digest.DigestUtils;

public class a {

    private a() {
    }

    public static String c(String data) {
        return DigestUtils.sha256Hex(data);
    }
}
