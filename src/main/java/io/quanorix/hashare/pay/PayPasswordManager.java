/*
 * Singleton that sends the verify and change requests for the payment password, for the current
 * session user, through the shared SocketManager. Replies are not returned. Each outcome is posted
 * as a sticky bus event: PayType for verification and PayMode for a change, with code 1 on
 * response, 2 on failure and 3 on timeout. Because the posts are sticky, a subscriber that
 * registers later still receives the last one.
 */
package io.quanorix.hashare.pay;

import java.io.ObjectStreamException;

import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;

import lorraro.im.GdpPack;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.manager.BaseManager;
import lorraro.im.manager.SocketManager;

final class PayPasswordManager extends BaseManager {

  private PayPasswordManager() {
  }

  public static PayPasswordManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  //序列化时永远返回同一实例
  private Object readResolve() throws ObjectStreamException {
    return getInstance();
  }

  @Override
  public void onStart() {

  }

  @Override
  public void onStop() {

  }

  /**
   * The error number and the reply content are dropped, and only the code reaches subscribers.
   */
  void sendVerifyRequest(String password) {

    GdpPack pack = RequestFactory.verifyPayPassword(SessionManager.currentUserId(), password);

    SocketManager.getInstance().send(pack, new TimeoutListener() {
      @Override
      public void onResponse(GdpPack response) {
        AppHelper.postStickyEvent(new PayType(1));
      }

      @Override
      public void onFailure(int error) {
        AppHelper.postStickyEvent(new PayType(2));
      }

      @Override
      public void onTimeout() {
        AppHelper.postStickyEvent(new PayType(3));
      }
    });
  }

  void sendModifyRequest(String oldPassword, String newPassword)

  {
    GdpPack pack = RequestFactory.changePayPassword(SessionManager.currentUserId(), oldPassword, newPassword);
    SocketManager.getInstance().send(pack, new TimeoutListener() {
      @Override
      public void onResponse(GdpPack response) {
        AppHelper.postStickyEvent(new PayMode(1));
      }

      @Override
      public void onFailure(int error) {

        AppHelper.postStickyEvent(new PayMode(2));
      }

      @Override
      public void onTimeout() {
        AppHelper.postStickyEvent(new PayMode(3));
      }
    });
  }

  /**
   * Class initialization runs once, so every caller of getInstance shares one instance.
   */
  private static class SingletonHolder {
    public static PayPasswordManager INSTANCE = new PayPasswordManager();
  }
}
