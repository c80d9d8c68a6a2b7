/*
 * Holds the settings a chat panel action needs: the peer, the hosting activity, a message type, a
 * trade id and type, and a Handler. Each setter stores one value and returns the same builder so
 * calls can be chained, and any field left unset keeps its Java default of null or 0.
 */
package io.quanorix.hashare.chat.action;

import android.os.Handler;

import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.db.entity.PeerEntity;

public final class ActionBuilder {

	PeerEntity peer;
	BaseActivity activity;
	int messageType;
	long tradeId;
	int tradeType;
	Handler handler;

	public ActionBuilder setActivity(BaseActivity activity) {
		this.activity = activity;
		return this;
	}

	public ActionBuilder setPeer(PeerEntity peer) {
		this.peer = peer;
		return this;
	}

	public ActionBuilder setHandler(Handler handler) {
		this.handler = handler;
		return this;
	}

	public ActionBuilder setMessageType(int messageType) {
		this.messageType = messageType;
		return this;
	}

	public ActionBuilder setTradeId(long tradeId) {
		this.tradeId = tradeId;
		return this;
	}

	public ActionBuilder setTradeType(int tradeType) {
		this.tradeType = tradeType;
		return this;
	}
}
