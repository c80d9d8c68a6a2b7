/*
 * Singleton that builds request packs with RequestFactory, sends them over the shared
 * SocketManager and turns each reply into an event on the app's bus. Each send method posts its
 * own event type so listeners can tell the requests apart. A verification-code send yields
 * TradeResultEvent, a password reset by mobile yields ModifyResultEvent, and a user-description
 * update yields SendResultEvent. Every listener maps response, failure and timeout to SUCCESS,
 * ERROR and TIMEOUT, and the reply pack and error number are not passed on. The lifecycle hooks
 * and release do nothing.
 */
package io.quanorix.hashare.my;

import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;

import java.io.ObjectStreamException;

import lorraro.im.GdpPack;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.manager.BaseManager;
import lorraro.im.manager.SocketManager;

public final class PublicStatusManager extends BaseManager {

  /**
   * Obtained once, when the singleton is built, and every send goes through this instance.
   */
  private final SocketManager manager = SocketManager.getInstance();

  private PublicStatusManager() {
  }

  public static PublicStatusManager getInstance() {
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

  public void release() {

  }

  /**
   * Results arrive only as a TradeResultEvent on the bus, never as a return value.
   */
  void sendStatus( String token, String mobile,int Limited, int length){

    GdpPack pack = RequestFactory.sendVerifyCode(token, mobile, Limited,length);

    manager.send(pack, new TimeoutListener() {
      @Override
      public void onResponse(GdpPack pack) {
        AppHelper.postEvent(new TradeResultEvent(TradeResultEvent.SUCCESS));
      }

      @Override
      public void onFailure(int error) {
        AppHelper.postEvent(new TradeResultEvent(TradeResultEvent.ERROR));
      }

      @Override
      public void onTimeout() {
        AppHelper.postEvent(new TradeResultEvent(TradeResultEvent.TIMEOUT));
      }
    });
  }

  void sendAccountRequest( String verification, String password , String mobile , String bizNo   ){

    // The user id comes from the session at call time, and the arguments go to the factory in the
    // order mobile, password, verification, bizNo.
    GdpPack pack = RequestFactory.resetPasswordByMobile(SessionManager.currentUserId(), mobile , password,verification ,bizNo );

    manager.send(pack, new TimeoutListener() {
      @Override
      public void onResponse(GdpPack pack) {
        AppHelper.postEvent(new ModifyResultEvent(ModifyResultEvent.SUCCESS));
      }

      @Override
      public void onFailure(int error) {
        AppHelper.postEvent(new ModifyResultEvent(ModifyResultEvent.ERROR));
      }

      @Override
      public void onTimeout() {
        AppHelper.postEvent(new ModifyResultEvent(ModifyResultEvent.TIMEOUT));
      }
    });
  }

  void sendQueryRequest(String limited) {
    // The string argument is sent as the current user's description.
    GdpPack pack = RequestFactory.updateUserDesc(SessionManager.currentUserId(), limited);
    manager.send(pack, new TimeoutListener() {

      @Override
      public void onResponse(GdpPack pack) {
        AppHelper.postEvent(new SendResultEvent(SendResultEvent.SUCCESS));
      }

      @Override
      public void onFailure(int error) {
        AppHelper.postEvent(new SendResultEvent(SendResultEvent.ERROR));
      }

      @Override
      public void onTimeout() {
        AppHelper.postEvent(new SendResultEvent(SendResultEvent.TIMEOUT));
      }
    });
  }



  /**
   * Class initialization runs once, on the first getInstance call, so concurrent first callers
   * still get the same instance.
   */
  private static class SingletonHolder {
    public static PublicStatusManager INSTANCE = new PublicStatusManager();
  }
}
