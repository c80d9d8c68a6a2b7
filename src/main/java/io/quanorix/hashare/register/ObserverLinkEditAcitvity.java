/*
 * Reuses the observer-link form of ObserverLinkAcitvity to edit a saved link. start puts the login
 * id and the link into the intent, and onCreate reads the link back to fill both fields. send adds
 * the link's id before it calls the edit request. storeLink deletes the old stored row, then saves
 * the edited entity under the old id and coin type.
 */
package io.quanorix.hashare.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.ObserverLinkEntity;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.WalletRemote;

import java.util.Map;

import lorraro.commonlibs.utils.ActivityUtils;

/**
 * The observer-link screen for a link already saved: it opens with the link and its remark filled
 * in, and sends the changes for that link's id; the edited link replaces the stored one.
 */
public class ObserverLinkEditAcitvity extends ObserverLinkAcitvity {

    public static final String EXTRA_LINK = "io.quanorix.hashare.EXTRA_observerLink";

    private ObserverLinkEntity link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The link must come from start; its fields are read on the next lines.
        link = (ObserverLinkEntity) getIntent().getSerializableExtra(EXTRA_LINK);
        observeLinkEdit.setText(link.getLinkName());
        remarkEdit.setText(link.getReminder());
    }

    @Override
    protected void send(Map<String, String> params, ResultCallback<String> callback) {
        // The id goes out as a decimal string next to the parameters the parent form has already
        // put in.
        params.put("observerlinkid", "" + link.getObserverlinkid());
        WalletRemote.editUserObserverLink(params, callback);
    }

    @Override
    protected void storeLink(ObserverLinkEntity entity) {
        // The old row is deleted by its old name before the save, so a renamed link leaves no
        // stale copy behind.
        DBInterface.deleteObserverLink(link.getLinkName(), link.getCoinType(), link.getLoginId());
        // These carry the original id and coin type over, so the saved row stays tied to the link
        // being edited.
        entity.setObserverlinkid(link.getObserverlinkid());
        entity.setCoinType(link.getCoinType());
        super.storeLink(entity);
    }

    public static void start(Context context, ObserverLinkEntity link) {
        Intent intent = new Intent(context, ObserverLinkEditAcitvity.class);
        intent.putExtra(EXTRA_LOGIN_ID, LoginSP.getInstance().getLoginId());
        intent.putExtra(EXTRA_LINK, link);
        ActivityUtils.startActivity(context, intent);
    }
}
