/*
 * Panel action for sending photos into the chat, taken either with the camera or from an album
 * picker. onTrigger requests camera permission when onlySupportCamera is set, and otherwise pauses
 * the chat list of the hosting ChatActivity. Results then arrive through onActivityResult (code
 * 100 for a camera shot, 101 for an album selection) or through onImagesSelected. Each path ends
 * in sendImages, which builds plain or trade image messages depending on tradeId and starts one
 * upload per image. The camera path compresses the file on a background thread and then returns to
 * the UI thread to send.
 */
package io.quanorix.hashare.chat.action;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import io.quanorix.hashare.R;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.chat.message.ImageMessage;
import io.quanorix.hashare.chat.photo.ImageItem;
import io.quanorix.hashare.util.Analytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.permission.PermissionCallback;
import lorraro.commonlibs.image.BitmapUtils;
import lorraro.commonlibs.image.ImageLoader2;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.album.bean.ImageBean;
import lorraro.uxkit.album.media.CameraHelper;
import lorraro.uxkit.album.permission.PermissionRequester;
import lorraro.uxkit.widget.ToastUtils;

public final class ImageAction extends BasePanelAction<Intent> {

    private final ImageLoader2 albumHelper = ImageLoader2.getInstance();

    /**
     * When true, onTrigger goes straight to the camera permission request instead of pausing the
     * chat list; the default is false.
     */
    private boolean onlySupportCamera;

    public ImageAction(Context context) {
        super(context);
    }

    public ImageAction(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageAction(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnlySupportCamera(boolean onlySupportCamera) {
        this.onlySupportCamera = onlySupportCamera;
    }

    @Override
    public void onTrigger() {
        super.onTrigger();
        if (getActivity() == null) {
            return;
        }

        if (onlySupportCamera) {
            PermissionRequester.requestCamera(getActivity(), 1675526);
        } else {
            ((ChatActivity) activityRef.get()).pauseChatList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, final Intent data) {
        switch (requestCode) {
            case 100:
                if (getActivity() != null) {
                    // The loading indicator is later dismissed on every exit of the background
                    // task: either on the UI thread after sending, or by showAddImageFailed.
                    getActivity().showLoading();
                }

                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        // The captured photo is read from the CameraHelper singleton, not from the
                        // intent; the intent only supplies an optional watermark text.
                        File photoFile = CameraHelper.getInstance().getImageFile();
                        if (photoFile != null && photoFile.exists()) {

                            if (TextUtils.isEmpty(photoFile.getAbsolutePath())) {
                                showAddImageFailed();
                                return;
                            }

                            // 压缩图片
                            try {
                                // If compression fails, the failure is logged and the original
                                // file is still sent.
                                BitmapUtils.compressImage(photoFile.getAbsolutePath());
                            } catch (Exception e) {
                                LogUtils.logException(e);
                            }

                            final List<ImageItem> list = new ArrayList<>();
                            ImageItem imageItem = new ImageItem();
                            imageItem.setImagePath(photoFile.getAbsolutePath());

                            if (data != null && data.hasExtra("lorraro.uxkit_album_EXTRA_water_text")) {
                                imageItem.setWatermarkText(data.getStringExtra("lorraro.uxkit_album_EXTRA_water_text"));
                            }
                            list.add(imageItem);

                            // Sending and dismissing the loading indicator run back on the main
                            // thread; if the activity is gone by then, the list is dropped.
                            ActivityUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        getActivity().dismissLoading();
                                        sendImages(list);
                                    }
                                }
                            });
                        } else {
                            showAddImageFailed();
                        }
                    }
                });
                break;
            case 101:
                // Album results need both the intent and the image list extra; a missing extra or
                // an empty list ends the case without sending.
                if (data == null || data.getSerializableExtra("lorraro.uxkit_album_EXTRA_image_list") == null) {
                    break;
                }

                List<ImageBean> imageList = (List<ImageBean>) data.getSerializableExtra("lorraro.uxkit_album_EXTRA_image_list");
                if (CollectionUtils.isEmpty(imageList)) {
                    break;
                }

                // The warning appears at five or more images, but the whole list is still sent.
                // For example, picking seven images shows the warning and still sends seven
                // messages.
                if (imageList.size() >= 5) {
                    albumHelper.showLimitWarning();
                }

                sendImages(ImageItem.convertImageBeanListToImageItemList(imageList));
                break;
            default:
                break;
        }
    }

    /**
     * Always posts to the UI thread because it is called from the background task. It shows a
     * toast, then dismisses the loading indicator and finishes the hosting activity.
     */
    private void showAddImageFailed() {
        ActivityUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.add_image_fail));
                if (getActivity() != null) {
                    getActivity().dismissLoading();
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Follows the same path as the album result case: five or more images show the limit warning,
     * and an empty list sends nothing.
     */
    public void onImagesSelected(List<ImageBean> imageList) {
        if (!CollectionUtils.isEmpty(imageList)) {
            if (imageList.size() >= 5) {
                albumHelper.showLimitWarning();
            }

            sendImages(ImageItem.convertImageBeanListToImageItemList(imageList));
        }
    }

    private void sendImages(List<ImageItem> list) {
        List<ImageMessage> imageMessages;
        // A tradeId of zero means an ordinary chat; any other value builds trade image messages
        // that carry tradeId and tradeType.
        if (tradeId == 0) {
            imageMessages = chatHelper.buildImageMessages(list, peer, handler, messageWhat);
        } else {
            imageMessages = chatHelper.buildTradeImageMessages(list, peer, handler, messageWhat, tradeId, tradeType);
        }
        // Images and messages are paired by index up to the shorter list. For example, if three
        // images yield two messages, only the first two images are uploaded.
        int size = Math.min(list.size(), imageMessages.size());
        for (int i = 0; i < size; i++) {
            chatHelper.uploadImage(list.get(i), imageMessages.get(i));
        }

        Analytics.onEvent(getActivity(), "chat_send_image");
    }

    public void initView() {
        // Once camera permission is granted, asks ChatMessageManager to select an image for the
        // live activity; nothing happens if the activity is gone.
        PermissionRequester.runIfCameraGranted(getContext(), new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                if (getActivity() != null) {
                    chatHelper.selectImage(getActivity());
                }
            }
        });
    }

    public void openCamera() {
        // Once storage permission is granted, starts ChatMessageManager's multi-image selection
        // for the live activity.
        PermissionRequester.runIfStorageGranted(new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                if (getActivity() != null) {
                    chatHelper.selectImages(getActivity());
                }
            }
        });
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_chat_photo_normal;
    }

    @Override
    public int getTitle() {
        return R.string.Photo;
    }
}
