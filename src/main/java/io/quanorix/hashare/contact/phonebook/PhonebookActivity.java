/*
 * Hosts PhoneBookFragment in a single-fragment activity with a styled top bar whose back button
 * closes it. It also receives the contacts permission outcome. When request 1 is granted, or
 * READ_CONTACTS is held after result 157, contacts load in the background into the fragment. When
 * request 1 is cancelled, the screen closes. The loads use the fragment reference set in
 * createFragment3, so they need it to have run first.
 */
package io.quanorix.hashare.contact.phonebook;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.contact.ContactManager;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.permission.PermissionCancel;
import lorraro.commonlibs.permission.PermissionChecker;
import lorraro.commonlibs.permission.PermissionReload;
import lorraro.commonlibs.permission.PermissionRequest;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.uxkit.baseui.activity.SingleFragmentActivity;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * 电话本列表，前台用于显示
 */
public final class PhonebookActivity extends SingleFragmentActivity {
    /**
     * Application context, used for the permission check after an activity result.
     */
    private final Context context = Lorraro.getAppContext();
    /**
     * Assigned only in createFragment3, and null before that. Both loaders pass it to
     * ContactManager.
     */
    private PhoneBookFragment phonebookFragment;

    @Override
      protected Fragment createFragment() {
        return createFragment3();
    }

    @Override
    protected void setupTopBar(TopContentView topBar) {
        if (topBar != null) {
            topBar.setTitle(R.string.Mobile_Contact);
            topBar.setTitleColor(getResources().getColor(R.color.abs_white));
            topBar.setTopBarColor(getResources().getColor(R.color.color_015c72));
            topBar.setLeftButton(R.drawable.ic_chat_back_arrow);
            topBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
    protected PhoneBookFragment createFragment3() {
        phonebookFragment = PhoneBookFragment.newInstance();
        return phonebookFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 157) {
            // After result 157, contacts load only if READ_CONTACTS is now granted.
            if (PermissionChecker.hasPermission(context, "android.permission.READ_CONTACTS")) {
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        ContactManager.loadPhoneContacts(phonebookFragment);
                    }
                });
            }
        }
    }

    @PermissionRequest(1)
    public void syncContacts() {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                ContactManager.loadPhoneContacts(phonebookFragment);
            }
        });
    }

    @PermissionCancel(1)
    public void close() {
        finish();
    }

    @PermissionReload(1)
    public void onReload() {
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, PhonebookActivity.class);
        ActivityUtils.startActivity(context, starter);
    }
}
