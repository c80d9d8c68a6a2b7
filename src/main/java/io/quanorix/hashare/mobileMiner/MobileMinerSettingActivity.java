/*
 * Edits the miner's maximum CPU temperature and keep-screen-on option, loading both from
 * MinerPrefs when the screen opens and saving them on Confirm. If saveMaxTemperature returns
 * false, a toast shows the minimum and the screen stays open with nothing more saved. Otherwise
 * the screen option is saved as well and the screen closes.
 */
package io.quanorix.hashare.mobileMiner;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.util.Analytics;

import lorraro.commonlibs.utils.NumberUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class MobileMinerSettingActivity extends BaseActivity {

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.max_cpu_temperature_edit)
    EditText mMaxCPUTemperatureEdit;
    @BindView(R.id.keep_screen_on_toggle)
    CheckBox mKeepScreenOnToggle;

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile_miner_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpViews();
    }

    private void setUpViews() {
        mTopContentView.setTitle(R.string.Mine_Setting);
        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopContentView.setRightText(R.string.Confirm);
        mTopContentView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = mMaxCPUTemperatureEdit.getText().toString();
                // The entered text is parsed to an int before it is passed to MinerPrefs, which
                // decides whether to accept it.
                int temp = NumberUtils.parseInt(str);
                boolean ok = MinerPrefs.saveMaxTemperature(temp);
                if (!ok) {
                    // The number in the message is this literal 35, not a value read from
                    // MinerPrefs.
                    int minTemperature = 35;
                    ToastUtils.showToast(v.getContext(), String.format(ResourceUtils.getString(v.getContext(), R.string.The_Minimum_Temperature_Is_Set_To), minTemperature));
                    return;
                }
                // The screen option is saved only after the temperature is accepted, so a rejected
                // temperature leaves both settings unchanged.
                boolean checked = mKeepScreenOnToggle.isChecked();
                MinerPrefs.saveKeepScreenOn(checked);
                finish();
            }
        });
        mMaxCPUTemperatureEdit.setText(String.valueOf(MinerPrefs.getMaxTemperature()));
        // Puts the cursor after the loaded value so typing appends to it.
        mMaxCPUTemperatureEdit.setSelection(mMaxCPUTemperatureEdit.getText().length());
        mKeepScreenOnToggle.setChecked(MinerPrefs.isKeepScreenOn());
    }
}
