package io.quanorix.hashare.trade.evaluate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.SendCallback;
import lorraro.im.manager.SocketManager;
import lorraro.im.session.SequenceCounter;
import lorraro.uxkit.widget.ToastUtils;

/**
 * The comments others left on a user's trades (IM 1011101, replied as a PersonEvaluateInfo).
 */
public final class PersonalEvaluationFragment extends Fragment {

    private ArrayAdapter<String> adapter;

    public static PersonalEvaluationFragment newInstance() {
        return new PersonalEvaluationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        UserEntity user = getArguments() == null ? null
                : (UserEntity) getArguments().getSerializable("io.quanorix.hashare.EXTRA_peerEntity");
        if (user != null) {
            load(user.getPeerId());
        }
        return listView;
    }

    private void load(long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", SessionManager.currentUserId());
        params.put("userId", userId);
        GdpPack pack = new GdpPack(SequenceCounter.getInstance().nextId(), 1011101, new Gson().toJson(params));
        SocketManager.getInstance().send(pack, new SendCallback() {
            @Override
            public void onSuccess(GdpPack response) {
                PersonEvaluateInfo info = new Gson().fromJson(response.getBodyBuffer(), PersonEvaluateInfo.class);
                final List<String> rows = new ArrayList<>();
                if (info != null && info.commentList != null) {
                    for (PersonEvaluateEntity entity : info.commentList) {
                        rows.add(entity.nickName + ": " + entity.comment);
                    }
                }
                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.clear();
                        adapter.addAll(rows);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode) {
                toast(R.string.Failure);
            }

            @Override
            public void onTimeout() {
                toast(R.string.Time_out);
            }
        });
    }

    private void toast(final int message) {
        ActivityUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ToastUtils.showToast(getActivity(), message);
                }
            }
        });
    }
}
