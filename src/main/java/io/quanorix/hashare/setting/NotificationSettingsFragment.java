/*
 * Shows four notification toggles (sound and vibration for ordinary chat and for trade chat) and
 * keeps each one in a boolean preference owned by the current user. createContentView inflates the
 * layout, loads the stored values and then applies them. Each checkbox writes its own key back
 * whenever it changes. TOGGLE_KEYS and TOGGLE_IDS are parallel arrays paired by index, so their
 * order must match. The inflate step must run before the apply step, because applyConfigs reads
 * the checkBoxes array that inflateViews fills.
 */
package io.quanorix.hashare.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity2;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.login.LoginManager;

/**
 * 消息提醒设置
 */
public final class NotificationSettingsFragment extends BaseActivity2{

	/**
	 * 普通聊天声音开关
	 */
	public static final String ORDINARY_CHAT_SOUND_TOGGLE = "ordinary_chat_sound_toggle";

	/**
	 * 普通聊天震动开关
	 */
	public static final String ORDINARY_CHAT_VIBRATE_TOGGLE = "ordinary_chat_vibrate_toggle";

	/**
	 * 交易聊天声音开关
	 */
	public static final String TRADE_CHAT_SOUND_TOGGLE = "trade_chat_sound_toggle";

	/**
	 * 交易聊天震动开关
	 */
	public static final String TRADE_CHAT_VIBRATE_TOGGLE = "trade_chat_vibrate_toggle";

    /**
     * 各个设置 KEY
     */
    private static final String[] TOGGLE_KEYS = new String[] {
            ORDINARY_CHAT_SOUND_TOGGLE,
			ORDINARY_CHAT_VIBRATE_TOGGLE,
			TRADE_CHAT_SOUND_TOGGLE,
			TRADE_CHAT_VIBRATE_TOGGLE
    };

    /**
     * 各个设置所在的控件
     */
    private static final int[] TOGGLE_IDS = new int[] {
            R.id.ordinary_chat_sound_toggle,
			R.id.ordinary_chat_vibrate_toggle,
			R.id.trade_chat_sound_toggle,
			R.id.trade_chat_vibrate_toggle
    };

    /**
     * Shared preferences singleton used for both reading and writing the toggles.
     */
    private final AppPreferences preferences = AppPreferences.getInstance();

    /**
     * 所有的CheckBox
     */
    private CheckBox[] checkBoxes;


    /**
     * Set by inflateViews and returned as the content view, so it is null until createContentView
     * runs.
     */
    private View rootView2;



    /**
     * Builds a plain instance with no arguments, because the screen reads everything it needs from
     * preferences and the login state.
     */
    public static NotificationSettingsFragment newInstance(){
        NotificationSettingsFragment notificationSettingsFragment = new NotificationSettingsFragment();

        return notificationSettingsFragment;
    }



    @Override
    public void onVisible() {
    }

	/**
	 * Binding the listeners happens inside inflateViews, before applyConfigs, so setting the
	 * loaded states can fire those listeners.
	 */
	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        inflateViews(inflater);
        applyConfigs(loadConfigs());


		return rootView2;
	}

    private void inflateViews(LayoutInflater inflater)
    {

        // Inflated with no parent, so the view is not attached here and is only handed back to the
        // caller.
        rootView2 = inflater.inflate(R.layout.fragment_notifications_settings, null);
        final int len = TOGGLE_IDS.length;
        checkBoxes = new CheckBox[len];
        // Index i pairs TOGGLE_IDS[i] with TOGGLE_KEYS[i], and the same index is captured by the
        // listener built in bindCheckBox.
        for (int i = 0; i < len; i++)
        {
            checkBoxes[i] = (CheckBox) rootView2.findViewById(TOGGLE_IDS[i]);
            bindCheckBox(checkBoxes[i], i);
        }
    }

    /**
     * Captures the index so the listener knows which preference key to write.
     */
    private void bindCheckBox(CheckBox checkBox, final int index)
    {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Guards the index against TOGGLE_KEYS, because the listener only receives the
                // index and not the key itself.
                if (TOGGLE_KEYS == null || index >= TOGGLE_KEYS.length)
                {
                    throw new ArrayIndexOutOfBoundsException("SP_CHAT_CONFIGS is null or index out of bound");
                }
                // The key gets the user id appended, so each account keeps its own setting. For
                // example, user 42 writes "trade_chat_sound_toggle42".
                preferences.putBoolean(TOGGLE_KEYS[index] + LoginManager.getCurrentUserId(), isChecked);
            }
        });
    }

    /**
     * Reads each key with the same user suffix used by the listener. A value that was never stored
     * defaults to true, so every toggle starts enabled.
     */
    private boolean[] loadConfigs()
    {
        final int len = TOGGLE_KEYS.length;
        boolean[] configs = new boolean[len];
        for (int i = 0; i < len; i++)
        {
            configs[i] = preferences.getBoolean(TOGGLE_KEYS[i] + LoginManager.getCurrentUserId(), true);
        }
        return configs;
    }

    private void applyConfigs(boolean[] configs)
    {
        // The configs array must have one entry per checkbox, since index i is applied to
        // checkBoxes[i].
        if (configs == null || configs.length != checkBoxes.length)
        {
            throw new RuntimeException("configs is null or configs len != checkboxes len");
        }
        final int len = configs.length;
        for (int i = 0; i < len; i++)
        {
            // If this changes a box's state, the listener from bindCheckBox fires and writes the
            // same value back to preferences.
            checkBoxes[i].setChecked(configs[i]);
        }
    }
}
