/*
 * Supplies the two pages of the bonus screen for one peer. Each page is a SendBonusFragment for
 * the same peer, with a flag that tells it which page it is. Titles come from string resources
 * through the application context.
 */
package io.quanorix.hashare.chat.bonus;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.entity.PeerEntity;

import lorraro.commonlibs.utils.ResourceUtils;

/**
 * Two tabs for one peer: page 0 sends a red packet, page 1 a crowdfunding request.
 */
final class BonusPagerAdapter extends FragmentPagerAdapter {

    private final PeerEntity peerEntity;

    BonusPagerAdapter(FragmentManager fm, PeerEntity peerEntity) {
        super(fm);
        this.peerEntity = peerEntity;
    }

    @Override
    public Fragment getItem(int position) {
        // position != 0 is false for page 0 and true for page 1, the crowdfunding page.
        return SendBonusFragment.newInstance(peerEntity, position != 0);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ResourceUtils.getString(Lorraro.getAppContext(), position == 0 ? R.string.Red_Packet : R.string.Crowdfunding);
    }
}
