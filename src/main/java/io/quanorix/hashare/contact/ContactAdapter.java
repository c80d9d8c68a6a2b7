/*
 * Backs a contact ListView: it holds a list of UserEntity rows, binds each row through a recycled
 * ViewHolder, and reacts to row clicks. The value passed to setMode decides whether a row's
 * checkbox is shown and whether a click toggles selection or opens the user's info screen.
 * Selection state lives in a map keyed by peer id: setContacts seeds it with false, markSelected
 * sets entries to true, and clicks in selectable mode write to it; each bind reads the checkbox
 * state back from the map. Section headers appear where a row's section name differs from the
 * previous row's, and getPositionForSection lets a letter side bar jump to the first row whose
 * pinyin starts with that letter.
 */
package io.quanorix.hashare.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.contact.buddy.UserInfoActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lorraro.commonlibs.image.ImageLoader2;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.uxkit.widget.imageView.RoundedImagView;

public final class ContactAdapter extends BaseAdapter
        implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, SectionIndexer {

    /**
     * These are the public modes for setMode. MODE_BROWSE and MODE_PROFILE fall to the default
     * branch in createItemView, so the checkbox keeps whatever state the inflated or recycled row
     * already had. The two differ only in which info screen a click opens.
     */
    public static final int MODE_SELECTABLE = 2;
    public static final int MODE_SELECTABLE_DISABLED = 3;
    public static final int MODE_BROWSE = 4;
    public static final int MODE_PROFILE = 5;

    /**
     * This is the mode until setMode is called; rows bound in it have their checkbox set to GONE.
     */
    private static final int MODE_HIDDEN_CHECKBOX = 1;

    private final Context context;
    /**
     * Maps peer id to checked state. Selectable modes expect an entry for each shown contact,
     * because the looked-up value is unboxed when the checkbox is bound. Ids passed to
     * markSelected may also appear here without a matching row.
     */
    private Map<Long, Boolean> selectionMap;
    /**
     * Holds peer ids whose checkbox is shown but disabled. It is read only in
     * MODE_SELECTABLE_DISABLED and is kept by reference, as passed to setDisabledIds.
     */
    private List<Long> disabledIds;
    private int mode = MODE_HIDDEN_CHECKBOX;
    private List<UserEntity> contacts = new ArrayList<>();
    /**
     * When true, the ListView has one header row before the adapter's rows, so onItemClick shifts
     * click positions down by one.
     */
    private boolean hasHeader = true;

    @Override
    public Object getItem(int i) {
        return getContact(i);
    }

    public ContactAdapter(Context context) {
        this.context = context;
        this.selectionMap = new HashMap<>();
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * A null or empty input is ignored and the old list stays; use clearContacts to empty it.
     * Every new contact's selection is reset to false, which overwrites earlier markSelected
     * calls. Null entries are skipped.
     */
    public void setContacts(List<UserEntity> contacts) {
        if (!CollectionUtils.isEmpty(contacts)) {
            this.contacts.clear();
            int size = contacts.size();
            for (int i = 0; i < size; ++i) {
                UserEntity friend = contacts.get(i);
                if (friend != null) {
                    getSelectionMap().put(friend.getPeerId(), false);
                }
            }
            this.contacts.addAll(contacts);
            // Drops every null entry that came with the input. The adapter keeps its own list, so
            // later changes to the caller's list are not seen until setContacts runs again.
            this.contacts.removeAll(Collections.singleton(null));
            notifyDataSetChanged();
        }
    }

    public void clearContacts() {
        // Notifies only when rows were actually removed. The selection map is left as it is.
        if (contacts != null && !contacts.isEmpty()) {
            contacts.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids change whenever setContacts reorders or
        // replaces the list.
        return position;
    }

    public UserEntity getContact(int position) {
        // Out-of-range positions return null instead of throwing, which lets callers pass header
        // or stale positions.
        if (contacts != null && position >= 0 && position < contacts.size()) {
            return contacts.get(position);
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    @Override
    public Object[] getSections() {
        // No section objects are exposed; the side bar only calls getPositionForSection, passing a
        // letter's char code.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans linearly for the first contact whose pinyin starts with the given character,
        // comparing by char code. For example, sectionIndex 'B' (66) returns the index of the
        // first row whose pinyin begins with 'B'. Rows with empty pinyin are counted but never
        // match, and -1 means no match. The result is an adapter index, so a list with a header
        // must add one.
        int pos = 0;
        for (UserEntity entity: contacts) {
            if (TextUtils.isEmpty(entity.getPinYinElement().pinyin)) {
                ++pos;
                continue;
            }
            if (entity.getPinYinElement().pinyin.charAt(0) == sectionIndex) {
                return pos;
            }
            ++pos;
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // ListView positions include the header, so subtracting one maps them to adapter indexes.
        // A click on the header itself becomes -1 and is ignored.
        if (hasHeader) {
            position -= 1;
        }
        if (position < 0) {
            return;
        }
        if (mode == MODE_SELECTABLE)  {
            // Toggles the checkbox on the clicked row's view, then writes the new checked state to
            // the selection map so it survives row recycling.
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.checkBox.toggle();
            UserEntity cc = getContact(position);
            if (cc != null) {
                getSelectionMap().put(cc.getPeerId(), holder.checkBox.isChecked());
            }
        } else {
            // Every mode other than MODE_SELECTABLE opens an info screen, including
            // MODE_SELECTABLE_DISABLED, where clicks never toggle the checkbox.
            UserEntity user = contacts.get(position);
            if (mode == MODE_PROFILE) {
                UserInfoActivity.openFromBlacklist(context, user.getPeerId());
            } else {
                UserInfoActivity.open(context, user.getPeerId());
            }
        }
    }

    private View createItemView(int position, View convertView, ViewGroup parent) {

        UserEntity contact = getContact(position);
        if (contact == null) {
            return null;
        }
        ViewHolder holder;
        final View view;
        // A recycled row already carries its ViewHolder in its tag, so the child lookups run only
        // for freshly inflated rows.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_contact, parent, false);
            holder.titleText = (TextView) view.findViewById(R.id.contact_item_title);
            holder.realNameText = (TextView) view.findViewById(R.id.contact_realname_title);
            holder.categoryTitle = (TextView) view.findViewById(R.id.contact_category_title);
            holder.divider = view.findViewById(R.id.contact_divider);
            holder.portrait = (RoundedImagView) view.findViewById(R.id.contact_portrait);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Rows are recycled, so each handled mode sets the checkbox state explicitly on every
        // bind.
        switch (mode) {
            case MODE_HIDDEN_CHECKBOX:
                holder.checkBox.setVisibility(View.GONE);
                break;
            case MODE_SELECTABLE:
                UserEntity cc = getContact(position);
                if (cc != null) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(getSelectionMap().get(cc.getPeerId()));
                }
                break;
            case MODE_SELECTABLE_DISABLED:
                UserEntity cc2 = getContact(position);
                if (cc2 != null) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(getSelectionMap().get(cc2.getPeerId()));
                    // Enables the checkbox first, so a recycled row that was disabled for another
                    // contact does not stay disabled.
                    holder.checkBox.setEnabled(true);
                    if (disabledIds != null && disabledIds.size() > 0) {
                        if (disabledIds.contains(cc2.getPeerId())) {
                            holder.checkBox.setEnabled(false);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Resets the portrait to the default before the image loader call below, so a recycled row
        // starts from the placeholder instead of the previous contact's picture.
        holder.portrait.setImageResource(R.drawable.ic_default_portrait);
        holder.titleText.setText(contact.getMainName());
        holder.divider.setVisibility(View.VISIBLE);
        holder.categoryTitle.setVisibility(View.VISIBLE);
        String sectionTitle = contact.getSectionName();
        // The category title is shown only on the first row of each run of equal section names.
        // For example, section names A, A, B give titles visible, hidden, visible. Row 0 always
        // shows its title, and so does any row whose previous section name is empty.
        if (position == 0) {
            holder.categoryTitle.setVisibility(View.VISIBLE);
            holder.categoryTitle.setText(sectionTitle);
        } else {
            UserEntity prevContact = getContact(position - 1);
            String prevSectionTitle = "";
            if (prevContact != null) {
                prevSectionTitle = prevContact.getSectionName();
            }
            if (!TextUtils.isEmpty(prevSectionTitle) && prevSectionTitle.equals(sectionTitle)) {
                holder.categoryTitle.setVisibility(View.GONE);
            } else {
                holder.categoryTitle.setVisibility(View.VISIBLE);
                holder.categoryTitle.setText(sectionTitle);
            }
        }

        ImageLoader2.getInstance().displayImage(holder.portrait, contact.getAvatar(),
                R.drawable.ic_default_portrait);
        holder.realNameText.setText(contact.getRealName());
        // The real name is filled in but always hidden in this row layout.
        holder.realNameText.setVisibility(View.GONE);

        return view;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns false, so long clicks are not consumed.
        return false;
    }

    /**
     * Sets each id in the set to true. A later setContacts resets any of those ids that appear in
     * the new list back to false, so call this after setContacts.
     */
    public void markSelected(Set<Long> set) {
        for (Long id: set) {
            selectionMap.put(id, true);
        }
    }

    /**
     * Returns the live map; changes made through it show up on the next bind.
     */
    public Map<Long, Boolean> getSelectionMap() {
        return selectionMap;
    }

    public void setDisabledIds(List<Long> disabledIds) {
        this.disabledIds = disabledIds;
    }

    /**
     * Caches a row's child views in the row's tag, so binding a recycled row skips the
     * findViewById calls.
     */
    private static class ViewHolder {
        TextView titleText;
        TextView realNameText;
        TextView categoryTitle;
        View divider;
        RoundedImagView portrait;
        CheckBox checkBox;
    }
}
