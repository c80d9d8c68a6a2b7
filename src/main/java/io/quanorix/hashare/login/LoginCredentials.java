/*
 * Serializable holder for a login name, session id, verified flag and avatar.
 */
package io.quanorix.hashare.login;

import java.io.Serializable;

/**
 * 登录的实体类
 */
final class LoginCredentials implements Serializable {

    public String loginName;

    public String sessionId;

    public boolean verified;

    public String avatar;
}
