/*
 * Holds the old and new password as plain strings next to the inherited client id and token;
 * nothing here checks that they differ or are non-empty.
 */
package frtc.sdk;

/**
 * Request parameters for changing the signed-in user's password.
 */
public class PasswordUpdateParam extends CommonParam {
    private String passwordOld;
    private String passwordNew;

    public String getPasswordOld() {
        return passwordOld;
    }

    public String getPasswordNew() {
        return passwordNew;
    }

    public void setPasswordOld(String passwordOld) {
        this.passwordOld = passwordOld;
    }

    public void setPasswordNew(String passwordNew) {
        this.passwordNew = passwordNew;
    }
}
