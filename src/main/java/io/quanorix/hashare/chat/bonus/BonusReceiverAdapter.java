/*
 * Lists who drew a bonus and how much, one two-line row per receiver. Each row shows the nick
 * name, starred for the champion once the bonus is finished, and the amount in the coin or in
 * mBTC, with points appended for crowdfunding. setData and setUnit refresh the list; setCrowd and
 * setFinished do not, so call them before setData.
 */
package io.quanorix.hashare.chat.bonus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.quanorix.hashare.wallet.CoinUtils;

import java.util.List;

/**
 * Rows of a bonus detail: who drew how much. Amounts are stored in integer units (1e8 a coin);
 * unit 2 shows BTC as mBTC.
 */
final class BonusReceiverAdapter extends BaseAdapter {

    private final Context context;
    private final String coin;
    /**
     * getCount reports 0 while this is null.
     */
    private List<BonusReceiverEntity> receivers;
    private boolean crowd;
    private boolean finished;
    private int unit = 1;

    BonusReceiverAdapter(Context context, String coin) {
        this.context = context;
        this.coin = coin;
    }

    void setCrowd(boolean crowd) {
        this.crowd = crowd;
    }

    void setFinished(boolean finished) {
        this.finished = finished;
    }

    void setData(List<BonusReceiverEntity> receivers) {
        this.receivers = receivers;
        notifyDataSetChanged();
    }

    void setUnit(int unit) {
        this.unit = unit;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return receivers == null ? 0 : receivers.size();
    }

    @Override
    public BonusReceiverEntity getItem(int position) {
        return receivers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        BonusReceiverEntity receiver = getItem(position);
        boolean mBtc = unit == 2 && CoinUtils.COIN_BTC.equals(coin);
        // For example, 150000 units of BTC with unit 2 gives toCoin 0.0015, and times 1000 that is
        // 1.5 mBTC. For any other coin, unit 2 changes nothing.
        double amount = CoinUtils.toCoin(receiver.amount) * (mBtc ? 1000 : 1);
        // The best draw is marked only once every share is taken.
        String name = finished && receiver.champion == 1 ? receiver.nickName + " \u2605" : receiver.nickName;
        String detail = CoinUtils.formatAmount(amount) + " " + (mBtc ? CoinUtils.UNIT_MBTC : coin);
        if (crowd) {
            // Points follow the amount only on crowdfunding rows, as in "1.5 mBTC  +3".
            detail = detail + "  +" + receiver.points;
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(name);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(detail);
        return convertView;
    }
}
