/*
 * Callback for a tapped emoji cell, given its position and group index.
 */
package io.quanorix.hashare.chat.emo;

/**
 * EMO点击事件 接口
 */
public interface EmoClickListener {

    void onEmoClick(int position, int group);

}
