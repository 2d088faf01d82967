package zmhy.yimeiquan.com.yimeiquan;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import zmhy.yimeiquan.com.yimeiquan.view.AddDiseaseActivity;
import zmhy.yimeiquan.com.yimeiquan.view.DiseaseActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zmhy.yimeiquan.com.yimeiquan.CaseFragmentTest.idleFor;

/** Adding a record to a case's course (AddDiseaseActivity). */
public class AddDiseaseActivityTest extends AppTestBase {
    /**
     * Each test gets a fresh directory for the PNGs that photo() writes, and the rule deletes it
     * after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void addsARecordWithPhotosAndTheCourseReloadsWithIt() throws Exception {
        loginAs(DOCTOR);
        DiseaseActivity course = DiseaseActivityTest.openCourse(0); // 王芳, three records
        course.findViewById(R.id.title_right_image).performClick();
        // The + tap starts the form for a result. The captured request is used twice: its intent
        // builds the form with the course's extras, and it later routes the result back.
        ShadowActivity.IntentForResult request = shadowOf(course).getNextStartedActivityForResult();
        AddDiseaseActivity add = Robolectric.buildActivity(AddDiseaseActivity.class, request.intent).setup().get();

        pickType(add, "手术");
        // DatePicker months start at 0, so month index 2 is shown as month 3 in tv_case_date.
        pickDate(add, 2025, 2, 5);
        assertEquals("2025-3-5", DiseaseActivityTest.text(add, R.id.tv_case_date));
        ((EditText) add.findViewById(R.id.ed_jianyi)).setText("术后恢复良好，继续冰敷");
        // Different colours make the two files differ byte for byte, so their order on the server
        // can be told apart. photo() also names each file after its colour.
        File red = photo(Color.RED), blue = photo(Color.BLUE);
        addPhoto(add, red);
        addPhoto(add, blue);
        assertEquals(3, ((GridView) add.findViewById(R.id.gv_photos)).getAdapter().getCount()); // two photos and the add tile
        // bt_sumbit is the layout's id as spelled.
        add.findViewById(R.id.bt_sumbit).performClick();
        // The upload and the post answer on other threads, so waitForToast keeps running the main
        // looper until the success toast appears.
        waitForToast("添加成功");
        assertTrue(add.isFinishing());

        // the server holds the record with both photos, newest first
        JsonObject record = records().get(0).getAsJsonObject();
        assertEquals(3, record.get("patient_id").getAsInt());
        assertEquals("2025-3-5", record.get("time").getAsString());
        JsonArray img = record.getAsJsonArray("img");
        assertArrayEquals(Files.readAllBytes(blue.toPath()), download(img.get(0)));
        assertArrayEquals(Files.readAllBytes(red.toPath()), download(img.get(1)));

        // the course takes the result and reloads with the new record on top
        ShadowActivity result = shadowOf(add);
        // receiveResult hands the form's result code and intent to the course. Passing the
        // original request intent lets the shadow match it to the pending request.
        shadowOf(course).receiveResult(request.intent, result.getResultCode(), result.getResultIntent());
        // 4 is the three records the case already had plus the new one.
        waitUntil(() -> DiseaseActivityTest.records(course).getAdapter().getItemCount() == 4);
        View top = DiseaseActivityTest.records(course).findViewHolderForAdapterPosition(0).itemView;
        // In a course row, tv_partent_id shows the record's type.
        assertEquals("手术", DiseaseActivityTest.text(top, R.id.tv_partent_id));
        assertEquals("2025-3-5", DiseaseActivityTest.text(top, R.id.tv_jointime));
        assertEquals("术后恢复良好，继续冰敷", DiseaseActivityTest.text(top, R.id.tv_desc));
        // A course row's photo grid has no add tile, so two photos give a count of exactly 2.
        assertEquals(2, ((GridView) top.findViewById(R.id.gv_dis)).getAdapter().getCount());
    }

    @Test
    public void refusesAMissingTypeDateAdviceOrPhotoInThatOrder() {
        loginAs(DOCTOR);
        AddDiseaseActivity add = openForm();
        View submit = add.findViewById(R.id.bt_sumbit);
        submit.performClick();
        assertEquals("其选择类型!", ShadowToast.getTextOfLatestToast());
        pickType(add, "出院");
        submit.performClick();
        assertEquals("请选择时间!", ShadowToast.getTextOfLatestToast());
        pickDate(add, 2025, 0, 20);
        EditText advice = add.findViewById(R.id.ed_jianyi);
        // Advice made only of spaces counts as missing, so the same toast as an empty field is
        // expected.
        advice.setText("   ");
        submit.performClick();
        assertEquals("请输入医生建议", ShadowToast.getTextOfLatestToast());
        advice.setText("复查");
        submit.performClick();
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

        // Gives any request that a refused submit might have started time to reach the server
        // before the counts below are read.
        waitUntil(() -> idleFor(300));
        assertFalse(add.isFinishing());
        // Still three records and no uploads: no refused submit sent anything.
        assertEquals(3, records().size());
        assertEquals(0, server.db().getAsJsonArray("uploads").size());
    }

    @Test
    public void aRefusedRecordKeepsTheForm() throws Exception {
        loginAs(DOCTOR);
        AddDiseaseActivity add = openForm();
        pickType(add, "出院");
        pickDate(add, 2025, 0, 20);
        ((EditText) add.findViewById(R.id.ed_jianyi)).setText("复查");
        addPhoto(add, photo(Color.GREEN));
        // Removing cases[0] also shifts what records() reads, so this test checks only toasts,
        // view state and uploads.
        server.db().getAsJsonArray("cases").remove(0); // the case is gone meanwhile: the server refuses the record
        add.findViewById(R.id.bt_sumbit).performClick();
        waitForToast("添加失败");
        assertFalse(add.isFinishing());
        // The loading view is hidden again after the refusal, so the form can be used and sent
        // again.
        assertFalse(add.findViewById(R.id.my_loading).isShown());
        assertEquals(1, server.db().getAsJsonArray("uploads").size()); // the one photo went up on its own
    }

    @Test
    public void aFailedUploadSaysSo() throws Exception {
        AddDiseaseActivity add = filledForm();
        addPhoto(add, photo(Color.GREEN));
        server.stop();
        add.findViewById(R.id.bt_sumbit).performClick();   // one photo
        waitForToast("图片上传失败!");
        // Clears the toasts shown so far, so the next wait can only pass on a new failure toast.
        ShadowToast.reset();
        addPhoto(add, photo(Color.RED));
        add.findViewById(R.id.bt_sumbit).performClick();   // two photos
        waitForToast("图片上传失败!");
        assertFalse(add.isFinishing());
    }

    @Test
    public void aSecondTapWhileSendingAddsNoSecondRecord() throws Exception {
        AddDiseaseActivity add = filledForm();
        addPhoto(add, photo(Color.GREEN));
        add.findViewById(R.id.bt_sumbit).performClick();
        // The second tap comes before any answer has arrived, while the first submit is still in
        // flight.
        add.findViewById(R.id.bt_sumbit).performClick();
        waitForToast("添加成功");
        // requestsDone() checks that OkHttp's dispatcher is empty, so any duplicate request would
        // have reached the server before the counts are read.
        waitUntil(() -> idleFor(300) && requestsDone());
        // Three old records plus exactly one new one, and a single upload for the single photo.
        assertEquals(4, records().size());
        assertEquals(1, server.db().getAsJsonArray("uploads").size());
    }

    /** The form of the first case with type, date and advice filled. */
    AddDiseaseActivity filledForm() {
        // filledForm logs in itself, so tests that use it skip loginAs.
        loginAs(DOCTOR);
        AddDiseaseActivity add = openForm();
        pickType(add, "出院");
        pickDate(add, 2025, 0, 20);
        ((EditText) add.findViewById(R.id.ed_jianyi)).setText("复查");
        return add;
    }

    /** The form, opened by + on the course of the first case. */
    static AddDiseaseActivity openForm() {
        // Index 0 is the same case that records() reads from the server's db.
        DiseaseActivity course = DiseaseActivityTest.openCourse(0);
        course.findViewById(R.id.title_right_image).performClick();
        // The intent the + tap started is given unchanged to the form, as the system would deliver
        // it.
        return Robolectric.buildActivity(AddDiseaseActivity.class, shadowOf(course).getNextStartedActivityForResult().intent).setup().get();
    }

    JsonArray records() {
        return server.db().getAsJsonArray("cases").get(0).getAsJsonObject().getAsJsonArray("records");
    }

    static byte[] download(JsonElement img) throws IOException {
        try (InputStream in = new URL(img.getAsJsonObject().get("img_path").getAsString()).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Opens the type wheel, taps the named row and confirms. */
    static void pickType(Activity add, String name) {
        add.findViewById(R.id.rl_case_name).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The wheel's rows appear only after the dialog is shown and laid out, so the loop waits
        // for children before reading them.
        waitUntil(() -> ((ListView) picker.findViewById(R.id.wheelview)).getChildCount() > 0);
        ListView wheel = picker.findViewById(R.id.wheelview);
        // Only rows that exist as child views are compared, so the name must be among the rows on
        // screen. A matching row is clicked with its adapter position.
        for (int i = 0; i < wheel.getChildCount(); i++) {
            View row = wheel.getChildAt(i);
            if (((TextView) row).getText().toString().equals(name))
                wheel.performItemClick(row, wheel.getPositionForView(row), 0);
        }
        // bt_sure confirms the choice. The assertion then shows the name reached the form's
        // tv_case_name.
        picker.findViewById(R.id.bt_sure).performClick();
        assertEquals(name, DiseaseActivityTest.text(add, R.id.tv_case_name));
    }

    static void pickDate(Activity add, int year, int month, int day) {
        add.findViewById(R.id.rl_case_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, the same as the picker itself.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's click is delivered through the looper, so idling runs the app's
        // date listener before the caller reads the date.
        shadowOf(getMainLooper()).idle();
    }

    /** Taps the add tile, picks 相册, and answers as the gallery does with the picked file. */
    static void addPhoto(Activity add, File file) {
        GridView grid = add.findViewById(R.id.gv_photos);
        // Waits until the grid has a child view for every adapter item, so getChildAt(last) is a
        // real view.
        waitUntil(() -> grid.getChildCount() == grid.getAdapter().getCount());
        // The add tile is the grid's last item, after every photo already added.
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(last), last, 0);
        // The source choice opens asynchronously, so the wait goes on until the latest dialog is a
        // showing AlertDialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle(); // a dialog button's click arrives through the looper
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        // Checks that the gallery path was taken: the form asked for content with
        // ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Answers with RESULT_OK and a file URI as the picked content, as a gallery result carries
        // it.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    File photo(int color) throws IOException {
        // The name comes from the colour in hex, so two photos of one colour in one test would
        // share a file.
        File file = new File(tmp.getRoot(), "photo-" + Integer.toHexString(color) + ".png");
        writePng(file, color);
        return file;
    }

    /** A real 40x30 PNG of one colour. */
    static void writePng(File file, int color) throws IOException {
        // A 40 x 30 RGB image with every pixel set, written by ImageIO as a valid PNG the app can
        // decode.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 30; y++) image.setRGB(x, y, color);
        // Creates the temporary folder's directory first if needed, because ImageIO does not
        // create it.
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
    }
}
