/*
 * Abstract base for chat panel actions that show an inflated layout inside a RelativeLayout. The
 * subclass supplies a layout, which is inflated into this view during construction. setBuilder
 * then copies the activity, peer, handler, message code and trade fields from an ActionBuilder.
 * onTrigger hides the soft keyboard for any EditText registered through setInput. The activity is
 * held only weakly, and getActivity returns it only while ActivityUtils reports it alive, so
 * callers must handle null. Subclass code that reads peer, handler or the trade fields needs
 * setBuilder to have run first, because those fields stay null or zero until then.
 */
package io.quanorix.hashare.chat.action;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;

import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.db.entity.PeerEntity;
import io.quanorix.hashare.chat.ChatMessageManager;

import java.lang.ref.WeakReference;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.LocaleInputUtils;
import lorraro.commonlibs.utils.Preconditions;

public abstract class BaseComponentAction<T> extends RelativeLayout implements PanelCallback<T> {

    protected final ChatMessageManager chatHelper = ChatMessageManager.getInstance();

    protected WeakReference<BaseActivity> activityRef;

    protected PeerEntity peer;

    protected Handler handler;

    protected int messageWhat;

    protected long tradeId;

    protected int tradeType;

    private EditText input;

    public BaseComponentAction(Context context) {
        this(context, null);
    }

    public BaseComponentAction(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseComponentAction(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs on every constructor path. getLayoutRes is therefore called before the
        // subclass's own field initializers have run, so it must return a constant.
        initView();
    }

    @LayoutRes
    abstract int getLayoutRes();

    private void initView() {
        inflate(getContext(), getLayoutRes(), this);
    }

    public final void setBuilder(@NonNull ActionBuilder builder) {
        Preconditions.checkNotNull(builder);
        // Only a weak reference is kept, so this view does not keep the activity alive after it is
        // destroyed.
        this.activityRef = new WeakReference<>(builder.activity);
        this.peer = builder.peer;
        this.handler = builder.handler;
        this.messageWhat = builder.messageType;
        this.tradeId = builder.tradeId;
        this.tradeType = builder.tradeType;
    }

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

    protected final EditText getInput() {
        return input;
    }

    BaseActivity getActivity() {
        // Both checks are needed: the reference is null before setBuilder, and the activity it
        // points to may have been collected or may no longer be alive.
        if (activityRef != null && ActivityUtils.isActivityAlive(activityRef.get())) {
            return activityRef.get();
        }

        return null;
    }
}
