package io.quanorix.hashare.trade.evaluate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;

import io.quanorix.hashare.R;
import io.quanorix.hashare.session.SessionManager;

import java.util.HashMap;
import java.util.Map;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.SendCallback;
import lorraro.im.manager.SocketManager;
import lorraro.im.session.SequenceCounter;
import lorraro.uxkit.widget.ToastUtils;

/**
 * Rates the other side of a finished trade with one to five stars and a comment (IM 1012101).
 */
public final class EditEvaluateFragment extends Fragment {

    public static EditEvaluateFragment newInstance() {
        return new EditEvaluateFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        TextView title = new TextView(getContext());
        title.setText(R.string.Review);
        layout.addView(title);
        final RatingBar ratingBar = new RatingBar(getContext());
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        ratingBar.setRating(5);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final EditText commentEdit = new EditText(getContext());
        layout.addView(commentEdit);
        Button submit = new Button(getContext());
        submit.setText(R.string.Submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit((int) ratingBar.getRating(), commentEdit.getText().toString());
            }
        });
        layout.addView(submit);
        return layout;
    }

    private void submit(int score, String comment) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", SessionManager.currentUserId());
        params.put("tradeId", args.getLong(EditEvaluateActivity.EXTRA_TRADE_ID, -1));
        params.put("role", args.getInt(EditEvaluateActivity.EXTRA_EDIT_EVALUATE_ROLE, -1));
        params.put("coin", args.getString("io.quanorix.hashare.EXTRA_coin"));
        params.put("score", score);
        params.put("comment", comment);
        GdpPack pack = new GdpPack(SequenceCounter.getInstance().nextId(), 1012101, new Gson().toJson(params));
        SocketManager.getInstance().send(pack, new SendCallback() {
            @Override
            public void onSuccess(GdpPack response) {
                done(R.string.Success, true);
            }

            @Override
            public void onFailure(int errorCode) {
                done(R.string.Failure, false);
            }

            @Override
            public void onTimeout() {
                done(R.string.Time_out, false);
            }
        });
    }

    private void done(final int message, final boolean finish) {
        ActivityUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ToastUtils.showToast(getActivity(), message);
                    if (finish) {
                        getActivity().finish();
                    }
                }
            }
        });
    }
}
