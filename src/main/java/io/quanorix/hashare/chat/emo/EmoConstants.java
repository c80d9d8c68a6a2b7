/*
 * Holds emoji panel constants: 21 items per page, and the emoji pixel size, which is read from
 * resources when the class loads.
 */
package io.quanorix.hashare.chat.emo;

import io.quanorix.hashare.R;

import lorraro.commonlibs.AppContextHolder;
import lorraro.commonlibs.utils.ResourceUtils;

final class EmoConstants {
    static final int PAGE_SIZE = 21;
    static final int EMO_SIZE = ResourceUtils.getDimensionPixelSize(AppContextHolder.getInstance().getContext(), R.dimen.emo_size);

    public EmoConstants() {
        throw new AssertionError();
    }

}
