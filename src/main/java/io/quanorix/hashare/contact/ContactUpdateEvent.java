/*
 * Event values for contact, user, group and phonebook info, each an UPDATE paired with an OK.
 */
package io.quanorix.hashare.contact;

public enum ContactUpdateEvent {
  CONTACT_INFO_UPDATE, CONTACT_INFO_OK,
  USER_INFO_UPDATE, USER_INFO_OK,
  GROUP_INFO_UPDATE, GROUP_INFO_OK,
  PHONEBOOK_INFO_UPDATE,PHONEBOOK_INFO_OK;
}
