/*
 * Sends the socket requests for the security-question flow and turns each outcome into an event
 * posted through AppHelper. Each TimeoutListener maps onResponse to code 1, onFailure to code 2
 * and onTimeout to code 3, wrapped in QuestionState, Status or PasswordState. Subscribers such as
 * SecurityQuestionFragment.onEventMainThread then react to these events. When a response body has
 * to be read, it is parsed in an AsyncUtils background task before posting, while failure and
 * timeout events are posted straight from the callback. The singleton instance only serves the
 * BaseManager lifecycle, since the three request methods are static.
 */
package io.quanorix.hashare.securityQuestion;

import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;
import lorraro.im.GdpPack;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.manager.BaseManager;
import lorraro.im.manager.SocketManager;
import lorraro.commonlibs.asyn.AsyncUtils;

import java.io.ObjectStreamException;
import java.util.List;
import java.util.Map;

public final class SecurityQuestionManager extends BaseManager {

    private SecurityQuestionManager() {}

    public static SecurityQuestionManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialization makes that thread-safe.
     */
    private static class InstanceHolder {
        public static SecurityQuestionManager instance = new SecurityQuestionManager();
    }

    /**
     * Deserialization returns the shared instance in place of the freshly read object, keeping a
     * single manager.
     */
    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

    /**
     * A response yields QuestionState(1, isVerified, securityQuestionList), with isVerified taken
     * as 0 when the body lacks it.
     */
    public static void sendSecurityAnswers(String nationalCode, String cellphone, String agentId) {
        GdpPack request = RequestFactory.registerByMobile(nationalCode, cellphone, agentId);

        SocketManager.getInstance().send(request, new TimeoutListener() {
            @Override
            public void onResponse(final GdpPack response) {
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        List list = (List) GdpPack.BodyReader.getObject("securityQuestionList", response);
                        int isSet = GdpPack.BodyReader.getInt("isVerified", response, 0);
                        QuestionState questionState = new QuestionState(1, isSet, list);
                        AppHelper.postEvent(questionState);
                    }
                });
            }

            @Override
            public void onFailure(int failureCode) {
                QuestionState questionState = new QuestionState(2);
                AppHelper.postEvent(questionState);
            }

            @Override
            public void onTimeout() {
                QuestionState questionState = new QuestionState(3);
                AppHelper.postEvent(questionState);
            }
        });
    }

    /**
     * Called by the fragment's submit button. The response body is not read, so any reply posts
     * Status(1), and the fragment treats that as success.
     */
    static void submitAnswers(Map<String, String> map) {
        GdpPack pack = RequestFactory.submitCommit(SessionManager.currentUserId(), map);
        SocketManager.getInstance().send(pack, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack pack) {
                Status status = new Status(1);
                AppHelper.postEvent(status);
            }

            @Override
            public void onFailure(int failureCode) {
                Status status = new Status(2);
                AppHelper.postEvent(status);
            }

            @Override
            public void onTimeout() {
                Status status = new Status(3);
                AppHelper.postEvent(status);
            }
        });
    }

    /**
     * On a response, the body's "password" value is read in the background and posted as
     * PasswordState(1, password).
     */
    static void fetchPassword(SecurityQuestionEntity entity) {
        GdpPack request = RequestFactory.submitSecurityQuestion(entity);
        SocketManager.getInstance().send(request, new TimeoutListener() {
            @Override
            public void onResponse(final GdpPack response) {
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        String password = GdpPack.BodyReader.getString("password", response);
                        PasswordState state = new PasswordState(1, password);
                        AppHelper.postEvent(state);
                    }
                });
            }

            @Override
            public void onFailure(int failureCode) {
                PasswordState state = new PasswordState(2);
                AppHelper.postEvent(state);
            }

            @Override
            public void onTimeout() {
                PasswordState state = new PasswordState(3);
                AppHelper.postEvent(state);
            }
        });
    }

    /**
     * No lifecycle work; the requests hold no manager state.
     */
    @Override
    public void onStart() {
        // do nothing
    }

    @Override
    public void onStop() {
        // do nothing
    }

}
