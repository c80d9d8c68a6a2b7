/*
 * Carries one upload outcome as an event: a fixed index and one of the four STATE_ constants, plus
 * an ImageItem or SimpleVideo attached by the matching constructor.
 */
package io.quanorix.hashare.chat.upload;

import io.quanorix.hashare.chat.media.videoplayer.SimpleVideo;
import io.quanorix.hashare.chat.photo.ImageItem;

/**
 *  上传结果
 */

public final class UploadResult {
	public final static int STATE_SUCCESS = 1;
	public final static int STATE_FAILED = 2;
	public final static int STATE_TIMEOUT = 3;
	public final static int STATE_CANCELLED = 4; //取消
	
	public final int index;
	public final int state;	
	/**
	 * Stays null unless the ImageItem constructor is used; video likewise stays null unless the
	 * SimpleVideo constructor is used.
	 */
	public ImageItem image;
	public SimpleVideo video;

	public UploadResult(int index, int state) {
		super();
		this.index = index;
		this.state = state;
	}

	public UploadResult(int index, int state, SimpleVideo video) {
		this(index, state);
		this.video = video;
	}

	public UploadResult(int index, int state, ImageItem image) {
		this(index, state);
		this.image = image;
	}


}
