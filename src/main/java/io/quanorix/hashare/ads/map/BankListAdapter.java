/*
 * Binds a mixed list into one row layout. Each item is checked for BankInfo or AdsEntity, and the
 * title and detail texts are filled to match.
 */
package io.quanorix.hashare.ads.map;

import android.view.View;
import android.widget.TextView;

import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.R;
import io.quanorix.hashare.ads.AdsEntity;

import java.util.List;

import lorraro.uxkit.baseui.adapter.ViewHolder;
import lorraro.uxkit.baseui.adapter.ViewHolderAdapter;

/**
 * The map's result list: banks (name, address and how many ads they have), then face-to-face ads
 * (seller, price and where).
 */
final class BankListAdapter extends ViewHolderAdapter<Object> {

    BankListAdapter() {
        // Takes the application context, so it needs no activity.
        super(Lorraro.getAppContext());
    }

    void setData(List<Object> data) {
        // The caller's list is passed on without a copy.
        setItems(data);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_near_bank;
    }

    @Override
    protected View bindView(int position, View view, ViewHolder holder) {
        TextView title = (TextView) holder.findView(R.id.bank_name);
        TextView detail = (TextView) holder.findView(R.id.address);
        Object item = getItem(position);
        if (item instanceof BankInfo) {
            BankInfo bank = (BankInfo) item;
            // The count is the size of the bank's ad list, so a bank with three ads reads "Name
            // (3)".
            title.setText(bank.name + " (" + bank.adList.size() + ")");
            detail.setText(bank.address);
        } else if (item instanceof AdsEntity) {
            AdsEntity ad = (AdsEntity) item;
            title.setText(ad.nickName + "  " + ad.price + " " + ad.currency);
            detail.setText(ad.location);
        }
        return view;
    }
}
