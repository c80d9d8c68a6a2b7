package io.quanorix.hashare.orders;

import io.quanorix.hashare.R;
import io.quanorix.hashare.home.CreateWorkSheetActivity;
import io.quanorix.hashare.home.MyWorkSheetActivity;

import java.io.File;

import org.junit.Test;

public class UploadOverTlsTest extends OrderSteps {

    @Test
    public void aPictureForAWorkOrderAsksForItsUploadUrlOverTls() throws Exception {
        // The stand-in backend's calls are reached on its HTTPS port alone: a cleartext URL keeps
        // its own port, where nothing listens. The upload URL it hands out names its own port.
        System.clearProperty("hashare.http.port");
        tab(logIn(app, customer("2025550191")), R.string.tab_me, R.id.tv_user_name)
                .findViewById(R.id.work_sheet_party).performClick();
        next(MyWorkSheetActivity.class).findViewById(R.id.create_work_sheet).performClick();
        CreateWorkSheetActivity create = next(CreateWorkSheetActivity.class);

        File photo = pickPicture(app, create, R.id.report_image_btn);

        waitForUploads(1, photo);
    }
}
