/*
 * Serializable wrapper for one UserDetail in a friend-add message; toString prints an empty string
 * when the user is null.
 */
package io.quanorix.hashare.chat;

import io.quanorix.hashare.contact.buddy.UserDetail;

import java.io.Serializable;

public final class AddFriendMsgMedia implements Serializable {

  public UserDetail userDetail;

  @Override
  public String toString() {

    return "AddFriendMsgMedia{"
        + "userDetail=" + ((userDetail != null) ? userDetail.toString() : "") + '}';
  }
}
