/*
 * Walks the certification screen through its three steps against the test server. Step one is a
 * name, an organization and an area picked from a three-column popup. Step two is four photos,
 * each taken through a chooser dialog and a camera intent. The last step is a finish screen.
 * MediaScanner stands in for the media provider so the camera intent gets a content URI whose path
 * is a real file. takePhoto writes an image there and feeds the result back. Each test reads the
 * user record on the server after each step: settlein, role and the uploads list.
 */
package zmhy.yimeiquan.com.yimeiquan;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import zmhy.yimeiquan.com.yimeiquan.view.RzRolue2Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Certification in three steps, and the checks of its forms. */
public class RzRolue2ActivityTest extends AppTestBase {
    /**
     * The certification activity is rebuilt before every test, with a fresh uncertified login.
     */
    private RzRolue2Activity rz;

    @Before
    public void openCertification() {
        // The external storage state is set to mounted before the activity starts, so the camera
        // path is not refused.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // the camera needs the SD card
        // MediaScanner is registered under the media authority so the platform's scan call made
        // for the camera output reaches it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        loginAs(UNCERTIFIED);
        rz = Robolectric.buildActivity(RzRolue2Activity.class).setup().get();
    }

    /**
     * The system's media provider, as far as a camera intent needs it: Android (the app targets SDK 28)
     * has it scan the file:// output path into a content:// one (here content://media/<the path>),
     * whose file the camera then writes.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://" + MediaStore.AUTHORITY + path));
            return out;
        }

        @Override
        public boolean onCreate() { return true; }

        /**
         * The remaining overrides are stubs that return null or zero; only call gives back a
         * value.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }

        @Override
        public String getType(Uri uri) { return null; }

        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private String text(int id) {
        // This reads a TextView's current text as a plain String, so it can be compared with
        // equals.
        return ((TextView) rz.findViewById(id)).getText().toString();
    }

    private JsonObject user() {
        // The user at index 1 of the server's users array is the one being certified here.
        return server.db().getAsJsonArray("users").get(1).getAsJsonObject();
    }

    /** Taps a row of one column of the area popup. */
    private static void tap(ListView column, int row) {
        // performItemClick needs a row view, so the adapter builds one without a recycled view;
        // the row index doubles as the id.
        column.performItemClick(column.getAdapter().getView(row, null, column), row, row);
    }

    /** Opens the area popup and picks 广东省 - 广州市 - 天河区. */
    private void pickArea() {
        rz.findViewById(R.id.ll_ares).performClick();
        // The application shadow records popups, and the latest one is the area picker just
        // opened.
        PopupWindow popup = shadowOf(rz.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        tap((ListView) popup.getContentView().findViewById(R.id.lv_province), 0);
        tap((ListView) popup.getContentView().findViewById(R.id.lv_city), 0);
        // Picking province 0 and city 0 fills the next columns; district 2 completes the pick and
        // closes the popup.
        tap((ListView) popup.getContentView().findViewById(R.id.lv_district), 2);
        assertFalse(popup.isShowing());
    }

    /** Taps a photo tile, chooses 相机, and answers as the camera does: a 400 x 300 photo at the asked path. */
    private void takePhoto(int tile) throws IOException {
        rz.findViewById(tile).performClick();
        // The chooser dialog may show only after posted work runs, so the test waits for it to be
        // showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("相机", source.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        source.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda store the intent it finds, since a lambda may only
        // capture effectively final locals.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // getNextStartedActivityForResult removes the entry it returns, so the one found is kept
        // rather than fetched again.
        waitUntil(() -> (started[0] = shadowOf(rz).getNextStartedActivityForResult()) != null);
        Intent camera = started[0].intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);   // the scanned file, content://media/<path>
        // A 400 x 300 PNG is written at the output URI's path, where the activity reads the photo
        // back.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", new File(output.getPath()));
        // RESULT_OK is sent with null data, as a camera does when it was given EXTRA_OUTPUT.
        shadowOf(rz).receiveResult(camera, Activity.RESULT_OK, null);
        // The tile shows the photo scaled down, so a width of 100 (a quarter of 400) marks that
        // this photo reached the tile.
        waitUntil(() -> ((ImageView) rz.findViewById(tile)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) rz.findViewById(tile)).getDrawable()).getBitmap().getWidth() == 100);
    }

    @Test
    public void certifyInThreeSteps() throws IOException {
        ((EditText) rz.findViewById(R.id.ed_user_name)).setText("张三");
        ((EditText) rz.findViewById(R.id.ed_user_organization)).setText("广州市第一人民医院");
        pickArea();
        assertEquals("广东省-广州市-天河区", text(R.id.tv_quyu));
        // Step one's button sends the form; the step name switches to 证件照片 once the server has
        // accepted it.
        rz.findViewById(R.id.bt_next).performClick();
        waitUntil(() -> "证件照片".equals(text(R.id.tv_step_name)));
        JsonObject form = user().getAsJsonObject("settlein");
        assertEquals("张三", form.get("name").getAsString());
        // diqu_ids joins the province, city and district codes with commas.
        assertEquals("44,4401,440106", form.get("diqu_ids").getAsString());
        assertEquals("广州市第一人民医院", form.get("infirmary").getAsString());

        takePhoto(R.id.iv_card_z);
        takePhoto(R.id.iv_card_f);
        takePhoto(R.id.iv_qualification_z);
        takePhoto(R.id.iv_qualification_f);
        rz.findViewById(R.id.bt_sumbit).performClick();
        waitUntil(() -> "完成".equals(text(R.id.tv_step_name)));
        assertEquals("图片上传成功，认证已提交", ShadowToast.getTextOfLatestToast());
        // The four photos make four uploads; the first matches the front card photo and the fourth
        // the back qualification photo.
        assertEquals(4, server.db().getAsJsonArray("uploads").size());
        // identitycard holds comma-separated URLs, and its first entry ends with the first
        // upload's name.
        String[] ids = form.get("identitycard").getAsString().split(",");
        assertTrue(ids[0].endsWith(server.db().getAsJsonArray("uploads").get(0).getAsString()));
        assertTrue(form.get("doctorzige").getAsString().endsWith(server.db().getAsJsonArray("uploads").get(3).getAsString()));
        assertEquals(400, ImageIO.read(new URL(ids[0])).getWidth());   // the photo itself went up
        // Role becomes 12 on a successful submit; the failing test shows it stays 10 otherwise.
        assertEquals("12", user().get("role").getAsString());

        rz.findViewById(R.id.bt_ok).performClick();
        // The finish screen's OK button closes the activity.
        assertTrue(rz.isFinishing());
    }

    @Test
    public void formsRequireNameAreaAndFourPhotos() throws IOException {
        // With nothing filled in, the name check fails first.
        rz.findViewById(R.id.bt_next).performClick();
        assertEquals("请输入名字", ShadowToast.getTextOfLatestToast());
        ((EditText) rz.findViewById(R.id.ed_user_name)).setText("张三");
        // With a name but no area, the area check fails next.
        rz.findViewById(R.id.bt_next).performClick();
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
        // Neither refusal reaches the server: no settlein is stored.
        assertNull(user().get("settlein"));

        pickArea();
        rz.findViewById(R.id.bt_next).performClick();
        waitUntil(() -> "证件照片".equals(text(R.id.tv_step_name)));
        takePhoto(R.id.iv_card_z);
        takePhoto(R.id.iv_card_f);
        takePhoto(R.id.iv_qualification_z);
        // With only three photos the submit is refused before any upload is made.
        rz.findViewById(R.id.bt_sumbit).performClick();
        assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.db().getAsJsonArray("uploads").size());

        takePhoto(R.id.iv_qualification_f);
        // Stopping the server makes the upload fail; the screen stays on the photo step and the
        // role stays 10.
        server.stop();
        rz.findViewById(R.id.bt_sumbit).performClick();
        waitForToast("网络错误");
        assertEquals("证件照片", text(R.id.tv_step_name));
        assertEquals("10", user().get("role").getAsString());
    }

    @Test
    public void anotherProvinceTappedAfterAPickKeepsThePickedArea() {
        ((EditText) rz.findViewById(R.id.ed_user_name)).setText("张三");
        pickArea();
        rz.findViewById(R.id.ll_ares).performClick();
        View popup = shadowOf(rz.getApplication()).getLatestPopupWindow().getContentView();
        tap((ListView) popup.findViewById(R.id.lv_province), 1);          // 浙江省, then closed without a district
        assertEquals(0, ((ListView) popup.findViewById(R.id.lv_district)).getCount());   // no 广州市 districts left to tap
        // tv_diss closes the popup without completing a new pick.
        popup.findViewById(R.id.tv_diss).performClick();
        assertEquals("广东省-广州市-天河区", text(R.id.tv_quyu));
        rz.findViewById(R.id.bt_next).performClick();
        waitUntil(() -> "证件照片".equals(text(R.id.tv_step_name)));
        // The area sent is still the first pick, not the partial one.
        assertEquals("44,4401,440106", user().getAsJsonObject("settlein").get("diqu_ids").getAsString());
    }
}
