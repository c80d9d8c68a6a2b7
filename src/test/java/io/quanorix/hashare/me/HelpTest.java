/*
 * Walks the Help paths reached from the Me tab: the about and terms web pages, the FAQ list fed
 * from the test IM server, and a problem report with two pictures picked from the device's media.
 * The picker is two screens started for a result, an album list and an image grid. Each is built
 * by hand from its intent, and its result is handed back with receiveResult, innermost first. The
 * report is checked where it lands, in the server's report list.
 */
package io.quanorix.hashare.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import io.quanorix.hashare.DeviceMedia;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.help.FaqActivity;
import io.quanorix.hashare.help.HelpActivity;
import io.quanorix.hashare.help.ReportQuetionActivity;
import io.quanorix.hashare.my.MyActivity;
import io.quanorix.hashare.webview.WebViewActivity;

import java.util.List;

import lorraro.uxkit.album.activity.ImageGridActivity;
import lorraro.uxkit.album.activity.PickPhotoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class HelpTest extends StandInTest {

    @Test
    public void helpListsAnswersOpensItsPagesAndSendsAReportWithPictures() throws Exception {
        MePage.addUser("rosa");
        StandIns.im.state().addFaq("How do I add a miner?", "Scan the code on its label.");
        // The picker reads the device's media, so storage permission and mounted external storage
        // are set up before the pictures are added and the picker opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DeviceMedia.install();
        DeviceMedia.addImage("screen1.png", Color.GRAY);
        DeviceMedia.addImage("screen2.png", Color.GRAY);
        MyActivity me = MePage.open(app);

        me.findViewById(R.id.about_part).performClick();
        assertEquals("https://www.miningapp.example/aboutus_app?language=en", MePage.pageShown(StandIns.next(app, WebViewActivity.class)));

        me.findViewById(R.id.help_part).performClick();
        HelpActivity help = StandIns.next(app, HelpActivity.class);
        assertEquals(Lorraro.getVersionName(), ((TextView) help.findViewById(R.id.app_version)).getText().toString());
        help.findViewById(R.id.Service_part).performClick();
        assertEquals("https://www.site.example/terms_app?language=en", MePage.pageShown(StandIns.next(app, WebViewActivity.class)));

        help.findViewById(R.id.faq_part).performClick();
        FaqActivity faq = StandIns.next(app, FaqActivity.class);
        ListView questions = (ListView) faq.findViewById(R.id.faq_list_view);
        // The FAQ list fills asynchronously, and waiting for exactly the one added entry keeps
        // populateItems from laying out an empty list.
        StandIns.waitFor(() -> questions.getAdapter().getCount() == 1);
        // Robolectric does not lay out list rows by itself; populateItems creates them so
        // getChildAt(0) and the text search find a row.
        shadowOf(questions).populateItems();
        assertNotNull(StandIns.findText(questions, "How do I add a miner?"));
        questions.performItemClick(questions.getChildAt(0), 0, 0);
        // Tapping a question shows its answer in a dialog, searched through the latest dialog's
        // window.
        assertNotNull(StandIns.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Scan the code on its label."));

        help.findViewById(R.id.report_problem_part).performClick();
        ReportQuetionActivity report = StandIns.next(app, ReportQuetionActivity.class);
        report.findViewById(R.id.add_img).performClick();
        // The report screen starts the album picker for a result, and nextForResult gives the
        // intent needed to hand that result back below.
        ShadowActivity.IntentForResult album = MePage.nextForResult(report, PickPhotoActivity.class);
        PickPhotoActivity albums = Robolectric.buildActivity(PickPhotoActivity.class, album.intent).setup().get();
        ((ListView) albums.findViewById(R.id.list)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult grid = MePage.nextForResult(albums, ImageGridActivity.class);
        ImageGridActivity pictures = Robolectric.buildActivity(ImageGridActivity.class, grid.intent).setup().get();
        AbsListView cells = (AbsListView) pictures.findViewById(R.id.gridview);
        shadowOf(cells).populateItems();
        // Tapping the image of the first two cells selects two pictures, and finish then sets the
        // grid's result intent.
        cells.getChildAt(0).findViewById(R.id.image).performClick();
        cells.getChildAt(1).findViewById(R.id.image).performClick();
        pictures.findViewById(R.id.finish).performClick();
        // Results go back in reverse order of the starts: grid to album list, then album list to
        // report, each paired with the intent that started it.
        shadowOf(albums).receiveResult(grid.intent, Activity.RESULT_OK, shadowOf(pictures).getResultIntent());
        shadowOf(report).receiveResult(album.intent, Activity.RESULT_OK, shadowOf(albums).getResultIntent());
        assertEquals(2, ((ViewGroup) report.findViewById(R.id.img_container)).getChildCount());

        ((TextView) report.findViewById(R.id.content_et)).setText("The chart stays empty");
        report.findViewById(R.id.commit_btn).performClick();
        // runUpload is called once for each of the two pictures before the report screen is
        // awaited.
        StandIns.runUpload(app);
        StandIns.runUpload(app);
        StandIns.waitFor(report::isFinishing);
        // Each report arrives on the server as JSON. The first holds the typed text and one URL
        // per picture.
        List<JsonObject> reports = StandIns.im.state().reports();
        assertEquals("The chart stays empty", reports.get(0).get("content").getAsString());
        assertEquals(2, reports.get(0).getAsJsonArray("photoUrlList").size());
    }
}
