package io.quanorix.hashare.localphoto;

import java.util.List;

/**
 * Progress of one gallery pick. onStart comes first and onFinish last; in between exactly one of
 * onSuccess (the picked file paths), onCancel or onError.
 */
public interface GalleryCallback {

    void onStart();

    void onSuccess(List<String> photos);

    void onCancel();

    void onFinish();

    void onError();
}
