/*
 * Implemented by PhoneBookFragment to receive loaded contacts and redraw requests.
 */
package io.quanorix.hashare.contact.phonebook;

import java.io.Serializable;
import java.util.List;

public interface PhoneBookView {

    void onPhoneBooksLoaded(List<? extends Serializable> phoneBookItems);

    void refresh();
}
