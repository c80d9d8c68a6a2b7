/*
 * Base row holder for chat messages: each subclass wraps a cell view and implements bind to fill
 * it from a data object.
 */
package io.quanorix.hashare.chat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.quanorix.hashare.contact.ContactManager;

abstract class BaseMessageHolder extends RecyclerView.ViewHolder {
    protected final ContactManager contactManager;

    BaseMessageHolder(View itemView) {
        super(itemView);
        // Each holder fetches the shared ContactManager for its sender lookups.
        this.contactManager = ContactManager.getInstance();
    }

    abstract void bind(Object data);
}
