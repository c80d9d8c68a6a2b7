/*
 * Backs a RecyclerView that always holds a single row inflated from item_history_account. That
 * row, at position 0, shows the month header. Tapping the month text opens a date wheel dialog
 * that starts at the current month and reports a non-empty chosen date through
 * AccountSelectListener. Any other position would hide the header, and refresh re-runs binding
 * through notifyDataSetChanged.
 */
package io.quanorix.hashare.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ui.DateWheelDialog;
import io.quanorix.hashare.ui.DialogFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HistoryAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private static final int VIEW_TYPE = 0;
    private Context context;

    private AccountSelectListener listener;

    public void setListener(AccountSelectListener listener) {
        this.listener = listener;
    }

    public HistoryAccountAdapter(Context context) {
        this.context = context;
    }

    /**
     * Rebinds all rows. The adapter holds no data of its own, so this only re-runs
     * onBindViewHolder.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        // One view type for every position, because header and plain rows share one layout and
        // differ only in monthContainer visibility.
        return VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_history_account, parent, false);
        return new HistoryAccountHolder(context, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only position 0 counts as the header, and getItemCount returns 1, so this branch is the
        // one taken for the single row.
        if (isHeaderPosition(position)) {
            HistoryAccountHolder typeHolder = (HistoryAccountHolder) holder;
            typeHolder.monthContainer.setVisibility(View.VISIBLE);
            typeHolder.monthText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogFactory.showDateDialog(context,
                            HistoryAccountAdapter.formatCurrentMonth(),
                            new DateWheelDialog.OnDateSelectListener() {
                                @Override
                                public void onDateSelected(String date, String displayStr) {
                                    // An empty date means nothing was chosen, so the listener is
                                    // not called. The listener is called without a null check, so
                                    // setListener has to be called before the user picks a date.
                                    if (TextUtils.isEmpty(date)) {
                                        return;
                                    }
                                    listener.onAccountSelected(date,displayStr);
                                }
                            });
                }
            });
            typeHolder.feeDetailContainer.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {

                }
            });
        } else {
            HistoryAccountHolder typeHolder = (HistoryAccountHolder) holder;
            // Holders are reused, so the header has to be hidden explicitly for non-header
            // positions.
            typeHolder.monthContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Supplies the dialog's starting value. The pattern yyyy.MM gives a four-digit year, a dot and
     * a two-digit month. A new SimpleDateFormat is created on each call.
     */
    public static String formatCurrentMonth() {//格式化当前年月
        Date currentDate = new Date();
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy.MM", Locale.CHINA);
        return simpleDate.format(currentDate);
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    /**
     * Looks up the row's views once per holder, so binding does not search the view tree again.
     */
    public class HistoryAccountHolder extends RecyclerView.ViewHolder {
        private RelativeLayout monthContainer;
        private RelativeLayout feeDetailContainer;
        private TextView monthText;
        private TextView monthTitle;
        private TextView accountFeePaidView;
        private TextView feeNeedAlsoView;
        private TextView amountText;
        private TextView statusText;
        private View divider;


        public HistoryAccountHolder(Context context, View itemView) {
            super(itemView);
            monthContainer = (RelativeLayout) itemView.findViewById(R.id.transaction_month_container);
            feeDetailContainer = (RelativeLayout) itemView.findViewById(R.id.fee_detail_container);
            monthText = (TextView) itemView.findViewById(R.id.transaction_month_text);
            monthTitle = (TextView) itemView.findViewById(R.id.month_title);
            accountFeePaidView = (TextView)itemView.findViewById(R.id.current_account_fee_payed);
            feeNeedAlsoView = (TextView)itemView.findViewById(R.id.current_fee_need_also);
            amountText = (TextView) itemView.findViewById(R.id.transaction_amount_text);
            statusText = (TextView) itemView.findViewById(R.id.transaction_status_text);
            divider = itemView.findViewById(R.id.transaction_divider);
        }

    }

    @Override
    public int getItemCount() {
        // A fixed single row: the count does not depend on any data set.
        return 1;
    }

    /**
     * Receives the date string chosen in the dialog together with its display text.
     */
    public interface AccountSelectListener{
        void onAccountSelected(String date, String displayStr);
    }
}
