/*
 * Abstract base for the icon-over-label buttons in the chat panel. Construction styles the text
 * view with the subclass icon on top, a grey 11sp label and the subclass title. setBuilder then
 * wires in the activity, peer, handler, message code and trade fields that the concrete actions
 * use when sending. onTrigger, which subclasses extend by calling super first, hides the keyboard
 * of the input given through setInput. The activity is held weakly, and getActivity yields null
 * once it is gone or not alive.
 */
package io.quanorix.hashare.chat.action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.db.entity.PeerEntity;
import io.quanorix.hashare.chat.ChatMessageManager;

import java.lang.ref.WeakReference;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.LocaleInputUtils;
import lorraro.commonlibs.utils.Preconditions;
import lorraro.commonlibs.utils.ResourceUtils;

abstract class BasePanelAction<T> extends AppCompatTextView implements PanelCallback<T> {

    protected final ChatMessageManager chatHelper = ChatMessageManager.getInstance();

    protected WeakReference<BaseActivity> activityRef;

    protected PeerEntity peer;

    protected Handler handler;

    protected int messageWhat;

    protected long tradeId;

    protected int tradeType;

    private EditText input;

    @DrawableRes
    abstract int getIcon();

    @StringRes
    abstract int getTitle();

    public BasePanelAction(Context context) {
        this(context, null);
    }

    public BasePanelAction(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePanelAction(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView calls getIcon and getTitle from the constructor, before subclass fields are
        // initialized, so both must return constants.
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        // This call goes through the override below, which sizes the top drawable. A subclass
        // override, such as the one in LocationAction, is also used here even though the subclass
        // is still being constructed.
        setCompoundDrawablesWithIntrinsicBounds(
                null,
                ResourceUtils.getDrawable(getContext(), getIcon()),
                null,
                null);
        setTextColor(ResourceUtils.getColor(getContext(), R.color.color_808080));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setText(ResourceUtils.getString(getContext(), getTitle()));
    }

    BaseActivity getActivity() {
        if (activityRef != null && ActivityUtils.isActivityAlive(activityRef.get())) {
            return activityRef.get();
        }

        return null;
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@Nullable Drawable left,
                                                        @Nullable Drawable top,
                                                        @Nullable Drawable right,
                                                        @Nullable Drawable bottom) {
        // Forces the top icon into an 80 by 80 pixel box regardless of its intrinsic size.
        // setCompoundDrawables then keeps those bounds instead of resetting them to the intrinsic
        // ones.
        if (top != null) {
            top.setBounds(0, 0, 80, 80);
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    public final void setBuilder(@NonNull ActionBuilder builder) {
        Preconditions.checkNotNull(builder);
        this.activityRef = new WeakReference<>(builder.activity);
        this.peer = builder.peer;
        this.handler = builder.handler;
        this.messageWhat = builder.messageType;
        this.tradeId = builder.tradeId;
        this.tradeType = builder.tradeType;
    }

    /**
     * Subclasses call this first, so the keyboard is hidden before they open another screen.
     */
    @CallSuper
    @Override
    public void onTrigger() {
        // 共享的动作行为
        if (input != null) {
            LocaleInputUtils.hideSoftInput(getContext(), input);
        }
    }

    @Override
    public void setInput(EditText input) {
        this.input = input;
    }
}
