package io.quanorix.hashare.ads.defaults;

import com.google.gson.Gson;

import io.quanorix.hashare.ads.filter.AdsFilterEntity;
import io.quanorix.hashare.ads.publish.AdsAdvanceEntity;
import io.quanorix.hashare.ads.publish.AdsPriceEntity;
import io.quanorix.hashare.ads.publish.AdsRangeEntity;
import io.quanorix.hashare.session.SessionManager;

import java.util.HashMap;
import java.util.Map;

import lorraro.im.GdpPack;
import lorraro.im.callback.SendCallback;
import lorraro.im.manager.SocketManager;
import lorraro.im.session.SequenceCounter;

/**
 * The server's default ad values (IM 1009102). They are asked for when first needed; until the
 * reply has arrived every getter returns null.
 */
public final class AdsDefaults {

    private static final AdsDefaults INSTANCE = new AdsDefaults();

    private volatile AdsDefaultEntity entity;

    private AdsDefaults() {
    }

    public static AdsDefaults getInstance() {
        if (INSTANCE.entity == null) {
            INSTANCE.load();
        }
        return INSTANCE;
    }

    private void load() {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", SessionManager.currentUserId());
        GdpPack pack = new GdpPack(SequenceCounter.getInstance().nextId(), 1009102, new Gson().toJson(params));
        SocketManager.getInstance().send(pack, new SendCallback() {
            @Override
            public void onSuccess(GdpPack response) {
                entity = new AdsDefaultEntity(response.getBodyBuffer());
            }
        });
    }

    public AdsFilterEntity getFilterEntity() {
        return entity == null ? null : entity.buildAdsFilterEntity();
    }

    public AdsPriceEntity getPriceEntity() {
        return entity == null ? null : entity.buildAdsPriceEntity();
    }

    public AdsRangeEntity getRangeEntity() {
        return entity == null ? null : entity.buildAdsRangeEntity();
    }

    public AdsAdvanceEntity getAdvance() {
        return entity == null ? null : entity.buildAdsAdvanceEntity();
    }
}
