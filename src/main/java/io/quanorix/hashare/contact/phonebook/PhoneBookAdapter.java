/*
 * Binds each PhoneBook to a row of item_phone_book. For the row's number it reads the saved action
 * state and the linked user id from PhoneBookPrefs. It shows the user's name from ContactManager
 * if one is known, otherwise the number, and labels the action button by state. A category header
 * shows only where the section name differs from the row above. Button clicks forward the bound
 * state and the item to the OperationListener. For the side bar, only getPositionForSection does
 * real work: it finds the first item whose pinyin starts with the given character.
 */
package io.quanorix.hashare.contact.phonebook;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.SectionIndexer;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.contact.ContactManager;

import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.baseui.adapter.ImageListAdapter;
import lorraro.uxkit.baseui.adapter.ViewHolder;

public final class PhoneBookAdapter extends ImageListAdapter<PhoneBook> implements SectionIndexer {
    private final Context context =Lorraro.getAppContext();
    private OperationListener listener;
    private final PhoneBookPrefs preferences = new PhoneBookPrefs(Lorraro.getAppContext());

    public PhoneBookAdapter(Context context, int maxSize) {
        super(context, maxSize);
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected View bindView(int position, View view, ViewHolder holder) {
        final PhoneBook book = getItem(position);
        final String phoneNumber = book.getPhoneNumber();
        final int state;

        // Numbers with no saved state fall back to 0, the invite state.
        if (preferences.hasState(phoneNumber))
            state = preferences.getState(phoneNumber);
        else
            state = 0;

        // The user id is reloaded from prefs on every bind and overwrites whatever the item held.
        // It is 0 when none was saved, and the fragment's add and chat actions read it.
        book.setUserId(preferences.getUserId(phoneNumber));
        ((TextView) holder.findView(R.id.phone_book_name)).setText(book.getPhoneBookName());
        // With no known user name the row shows the raw number; otherwise it shows the label
        // string followed by the name.
        String userName = ContactManager.getUserName(book.getUserId());
        ((TextView) holder.findView(R.id.phone_book_number)).setText(TextUtils.isEmpty(userName) ? book.getPhoneNumber() :
                ResourceUtils.getString(context, R.string.User_name) + userName);
        // 分隔线

        holder.findView(R.id.contact_divider).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        Button btnOperation = (Button) holder.findView(R.id.phone_book_operation_btn);
        // Only the three known states set the text. Any other value leaves the button text as the
        // reused view already had it.
        switch (state) {
            case PhoneBookPrefs.STATE_INVITE:
                btnOperation.setText(ResourceUtils.getString(context, R.string.Invite));
                break;
            case PhoneBookPrefs.STATE_ADD:
                btnOperation.setText(ResourceUtils.getString(context, R.string.Add));
                break;
            case PhoneBookPrefs.STATE_CHATS:
                btnOperation.setText(ResourceUtils.getString(context, R.string.Chats));
                break;
        }
        //分类标题
        TextView tvCategory = (TextView) holder.findView(R.id.phonebook_category_title);
        String sectionName = book.getSectionName();
        if (position == 0) {
            tvCategory.setVisibility(View.VISIBLE);
            tvCategory.setText(sectionName);
        } else {
            final PhoneBook preBook = getItem(position - 1);
            String preSectionName = preBook.getSectionName();

            // The header is hidden only when the previous row's section is non-empty and equal.
            // For sections "a","a","b", headers show at rows 0 and 2. Two rows in a row with empty
            // sections both show an empty header.
            if (!TextUtils.isEmpty(preSectionName) && preSectionName.equals(sectionName)) {
                tvCategory.setVisibility(View.GONE);
            } else {
                tvCategory.setVisibility(View.VISIBLE);
                tvCategory.setText(sectionName);
            }
        }
        // Clicks are wired only if a listener was set before this row was bound, so set it before
        // the list is filled.
        if (listener != null) {
            final int buttonState = state;
            btnOperation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onOperationClick(buttonState, book);
                }
            });
        }

        return view;
    }

    @Override
    public Object[] getSections() {
        // No section objects are exposed. The side bar works through getPositionForSection
        // instead.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Compares the pinyin's first char with sectionIndex as a char code, case-sensitively. For
        // 'b' (98), it returns the index of the first item whose pinyin starts with 'b'. Items
        // with empty pinyin are skipped, but an item with null pinyin ends the scan with -1.
        int i = 0;
        for (PhoneBook phoneBookItem : items) {
            if (phoneBookItem.getPinYinElement() != null && phoneBookItem.getPinYinElement().pinyin != null) {
                int section = sectionIndex;
                String pinyin = phoneBookItem.getPinYinElement().pinyin;
                if (!pinyin.isEmpty() && pinyin.charAt(0) == section) {
                    return i;
                } else {
                    i++;
                }
            } else {
                return -1;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

    @Override
    protected int ensureItems() {
        return R.layout.item_phone_book;
    }

    /**
     * Receives the state the row had when it was bound, not a fresh read from prefs.
     */
    public interface OperationListener {
        void onOperationClick(int operationType, PhoneBook item);
    }
}
