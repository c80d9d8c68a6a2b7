/*
 * Groups the activity classes used by the login flow into one constant array, covering login,
 * registration, password recovery, manual verification, area and region choice, video recording
 * and playback, and a map screen. Nothing in this file reads the array, so its order carries no
 * meaning here.
 */
package io.quanorix.hashare.login;

import io.quanorix.hashare.area.AreaCodeActivity;
import io.quanorix.hashare.area.ChooseRegionActivity;
import io.quanorix.hashare.chat.map.AutoMapActivity;
import io.quanorix.hashare.chat.media.videoplayer.PlayVideoActivity;
import io.quanorix.hashare.chat.media.videorecord.RecorderVideoActivity;
import io.quanorix.hashare.forgetpwd.FindbackPasswordWaysActivity;
import io.quanorix.hashare.forgetpwd.ForgetPasswordActivity;
import io.quanorix.hashare.register.FillRegsterDetailAcitvity;
import io.quanorix.hashare.register.RegisterActivity;
import io.quanorix.hashare.securityQuestion.FindbackPasswordBySecQuestionActivity;
import io.quanorix.hashare.verify.CommitManualVerifyActivity;
import io.quanorix.hashare.verify.ManualVerifyActivity;

/**
 * 登录模块涉及Activity
 */
interface LoginFlowActivities {

    /**
     * One entry per activity class. Each is listed once, and code that walks this array sees them
     * in the order written.
     */
    Class<?>[] ACTIVITIES = new Class[] {
        LoginActivity.class,
        RegisterActivity.class,
        ForgetPasswordActivity.class,
        FindbackPasswordWaysActivity.class,
        FindbackPasswordBySecQuestionActivity.class,
        ManualVerifyActivity.class,
        RecorderVideoActivity.class,
        AreaCodeActivity.class,
        FillRegsterDetailAcitvity.class,
        CommitManualVerifyActivity.class,
        PlayVideoActivity.class,
        ChooseRegionActivity.class,
        AutoMapActivity.class
    };
}
