/*
 * Plays short raw-resource sound effects through one static SoundPool. Each resource is loaded on
 * first use, and its cached sample is replayed on later calls. The first request for an effect
 * plays from the load-complete callback; later requests play at once.
 */
package io.quanorix.hashare.chat.media.audioplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.support.annotation.RawRes;
import android.util.SparseIntArray;

public final class SoundEffectUtils {

    private static SoundPool sSoundPool;
    private static final SparseIntArray sSoundIds = new SparseIntArray();

    /**
     * Throws, so the class is used only through its static method.
     */
    public SoundEffectUtils() {
        throw new RuntimeException("SoundPoolTools stub!");
    }

    /**
     * 播放指定音效一次
     */
    public static void playSound(Context context, @RawRes int effectResId) {
        if (context == null) throw new RuntimeException("Context is Null!");

        // A single pool is shared by all calls, and each effect is loaded into it once.
        if (sSoundPool == null) {
            sSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);// 第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
        }
        // A stored 0 is treated as not yet loaded.
        int cachedId = sSoundIds.get(effectResId, 0);
        if (cachedId != 0) {
            sSoundPool.play(cachedId, 0.3f, 0.3f, 0, 0, 1f);
            return;
        }
        sSoundIds.put(effectResId, sSoundPool.load(context, effectResId, 0));
        // The listener is replaced on every first-time load and plays whichever sample finished
        // loading: volume 0.3 on both channels, played once, at normal rate.
        sSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // 第一个参数id为所加载的 声音
                // 第二个参数为左声道音量
                // 第三个参数为右声道音量
                // 第四个参数为流的优先级，这里为 0
                // 第五个参数为是否循环-1表示无限循环（也可以设置成其他值，比如0）
                soundPool.play(sampleId, 0.3f, 0.3f, 0, 0, 1f);
            }
        });
    }
}
