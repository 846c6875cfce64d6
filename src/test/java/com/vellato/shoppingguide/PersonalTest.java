/*
 * Tests the personal screen, screen 2 of the main pager. They cover cache size and clearing, the
 * version name, sharing, the update check against the stub's /version, and the rows that open
 * pages of the server. startOnPersonal writes a 2048-byte file into the cache folder before the
 * screen is shown, so the shown size is known. click returns the next started activity, or null if
 * none was started.
 */
package com.vellato.shoppingguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dataoke.shoppingguide.app651322.R;
import com.vellato.shoppingguide.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class PersonalTest extends AppTestBase {

    private MainActivity activity;
    private View root;

    private void startOnPersonal() throws Exception {
        activity = startMain();
        // 2048 bytes are shown as 2.0KB, that is 2048 / 1024 with one decimal.
        Files.write(new File(activity.getCacheDir(), "page.html").toPath(), new byte[2048]);
        activity.findViewById(R.id.tv_main_tab_personal).performClick();
        root = screen(activity, 2);
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Intent click(int id) {
        root.findViewById(id).performClick();
        // Robolectric removes the intent from its queue here, so each click's intent is read only
        // once.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void waitForToast(int message) {
        waitFor(() -> activity.getString(message).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsCacheSizeVersionAndLogo() throws Exception {
        startOnPersonal();
        assertEquals("2.0KB", text(R.id.tv_personal_cache_size));
        assertEquals("1.0.0", text(R.id.tv_personal_version_name));
        assertEquals(View.VISIBLE, root.findViewById(R.id.linear_version_name).getVisibility());
        assertNotNull(((ImageView) root.findViewById(R.id.image_personal_top_logo)).getDrawable());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        startOnPersonal();
        click(R.id.linear_personal_clear_cache);
        // Clearing deletes every file in the cache folder, the size then reads 0.0KB, and a toast
        // confirms it.
        assertEquals(0, activity.getCacheDir().list().length);
        assertEquals("0.0KB", text(R.id.tv_personal_cache_size));
        waitForToast(R.string.cache_cleared);
    }

    @Test
    public void shareSendsTheShareTextThroughAChooser() throws Exception {
        startOnPersonal();
        Intent chooser = click(R.id.linear_personal_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void checkUpdateSaysLatestOffersNewerAndTellsWhenServerIsDown() throws Exception {
        startOnPersonal();
        // The stub reports 1.0.0, the same as the shown version, so the app says it is the latest.
        click(R.id.linear_personal_update);
        waitForToast(R.string.latest_version);

        server.stop();
        // A server reporting 1.1.0 makes the app offer an update in a dialog. Its positive button
        // opens the link the stub gives, server_address plus download.apk.
        server = startServer("1.1.0");
        click(R.id.linear_personal_update);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(activity.getString(R.string.server_address) + "download.apk", download.getDataString());

        server.stop();
        // With no server the check ends in the unreachable toast. Setting the field to null keeps
        // stopServer from stopping the server a second time.
        server = null;
        click(R.id.linear_personal_update);
        waitForToast(R.string.server_unreachable);
    }

    @Test
    public void webAndTradeRowsOpenTheServersPageForTheirNumber() throws Exception {
        startOnPersonal();
        // Each row pairs a view id with the page type number the app puts in the web?type= query.
        // The stub serves a titled page for each of these eight numbers.
        int[][] rows = {{R.id.linear_personal_foot, 20005}, {R.id.linear_personal_suggestion, 20006},
                {R.id.linear_personal_service, 20007}, {R.id.linear_personal_about_us, 20008},
                {R.id.linear_to_myorder, 30002}, {R.id.linear_to_mycar, 30001},
                {R.id.linear_to_logistics, 30003}, {R.id.linear_to_after_sale, 30004}};
        for (int[] row : rows) {
            Intent page = click(row[0]);
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(activity.getString(R.string.server_address) + "web?type=" + row[1], page.getDataString());
        }
    }
}
