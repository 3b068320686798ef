/*
 * Adds the password to the inherited client id and token; it stays null until set.
 */
package frtc.sdk;

/**
 * Request parameters for signing in.
 */
public class SignInParam extends CommonParam {
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
