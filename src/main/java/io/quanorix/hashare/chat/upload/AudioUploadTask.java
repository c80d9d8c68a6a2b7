package io.quanorix.hashare.chat.upload;

import android.content.Intent;

import io.quanorix.hashare.chat.MessageEvent;
import io.quanorix.hashare.chat.message.AudioMessage;

import java.io.File;

import lorraro.commonlibs.net.http.FallbackSource;
import lorraro.commonlibs.net.http.HttpUploader;

/**
 * 上传语音
 */
public final class AudioUploadTask extends UploadTask {

    @Override
    public void upload(Intent intent) {

        // The message extra is read outside the try. A missing or wrong extra throws instead of
        // reporting AUDIO_UPLOAD_FAILED.
        final AudioMessage message = (AudioMessage) intent
                .getSerializableExtra(UploadService.extraMsg);
        File audioFile = new File(message.getPath());

        try {
            // reset reports AUDIO_UPLOAD_SUCCESS. Both error callbacks mark the message failed
            // (status 2, saved) and return "upload fail", and the error code is not used.
            HttpUploader.uploadFile(new FallbackSource() {
                @Override
                public void reset() {
                    eventBus.handleUploadResult(
                            new MessageEvent(MessageEvent.Event.AUDIO_UPLOAD_SUCCESS, message));
                }

                @Override
                public String fallbackResult() {
                    return describeError(0);
                }

                @Override
                public String describeError(int errorCode) {
                    return reportFailure(message);
                }
            }, message.getUploadUrl(), audioFile, null);
        } catch (Exception e) {
            // This path reports the failure to eventBus only. The message status in the database
            // is left unchanged.
            eventBus.handleUploadResult(
                    new MessageEvent(MessageEvent.Event.AUDIO_UPLOAD_FAILED, message));
        }
    }
}
