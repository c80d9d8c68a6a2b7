package io.quanorix.hashare.securityQuestion;

/**
 * Result of recovering the password by security questions: code 1 success with the password, 2
 * failure, 3 timeout.
 */
public final class PasswordState {

    public final int code;
    /**
     * Set only on success.
     */
    public String password;

    PasswordState(int code) {
        this.code = code;
    }

    PasswordState(int code, String password) {
        this.code = code;
        this.password = password;
    }
}
