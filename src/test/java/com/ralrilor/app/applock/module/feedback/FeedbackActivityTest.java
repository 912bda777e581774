package com.ralrilor.app.applock.module.feedback;

import static com.ralrilor.app.applock.module.main.ui.HomeJobsTest.await;
import static com.ralrilor.app.applock.module.main.ui.HomeJobsTest.opens;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.module.main.ui.MainActivity;
import com.ralrilor.app.applock.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

/** Feedback from the home drawer, posted to the API stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private static final String LONG = "The lock screen shows up twice after I unlock my phone.";
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private FeedbackActivity a;

    @Before
    public void open() throws Exception {
        server = new ApiServer().start(0);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        a = Robolectric.buildActivity(FeedbackActivity.class, opens(home, home.findViewById(R.id.menu_feedback))).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens the picker behind the view and confirms the choice at index. */
    private void choose(int viewId, int index) {
        a.findViewById(viewId).performClick();
        // Lets the picker dialog appear so getLatestDialog returns it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog d = ShadowDialog.getLatestDialog();
        ((RadioGroup) d.findViewById(R.id.dialog_radio_group)).check(index);
        d.findViewById(R.id.dialog_tv_sure).performClick();
    }

    private String send(String message, String contact) {
        ((EditText) a.findViewById(R.id.edt_message)).setText(message);
        ((EditText) a.findViewById(R.id.edt_email)).setText(contact);
        // Cleared so the returned text comes from this send only, or is null if no toast was
        // shown.
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(R.id.txt_send).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void feedbackWithPictureReachesTheServer() throws Exception {
        choose(R.id.tv_problem_type, 1);
        choose(R.id.tv_contact_type, 0);
        File pic = File.createTempFile("shot", ".png");
        // Five bytes, so the server must report file1.size "5". One picture means no file2.
        Files.write(pic.toPath(), new byte[]{1, 2, 3, 4, 5});
        RecyclerView pics = a.findViewById(R.id.rv_pic_pick);
        // The first picker cell asks for ACTION_PICK. The result hands back this file's URI as the
        // chosen picture.
        Intent pick = opens(a, pics.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));

        send(LONG, "user@mail.test");
        await(a::isFinishing);
        assertEquals(app.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        Map<String, String> got = server.getFeedbacks().get(0);
        assertEquals(LONG, got.get("content"));
        assertEquals("2", got.get("problemType"));
        assertEquals("1", got.get("contactType"));
        assertEquals("user@mail.test", got.get("email"));
        assertEquals("5", got.get("file1.size"));
        assertNull(got.get("file2.size"));
    }

    @Test
    public void shortTextOrBadContactIsRefused() throws Exception {
        choose(R.id.tv_problem_type, 0);
        choose(R.id.tv_contact_type, 0);
        // "Too short to help." has 18 characters and LONG has 55. The limit lies between them.
        assertEquals(app.getString(R.string.feedback_input_byte_limit), send("Too short to help.", "user@mail.test"));
        assertEquals(app.getString(R.string.error_email), send(LONG, "not-an-address"));
        choose(R.id.tv_contact_type, 1);
        // A phone contact with letters is refused, and the message names the contact type "Phone".
        assertEquals(app.getString(R.string.feedback_input_contact_err, "Phone"), send(LONG, "12ab"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // None of the three refused sends may reach the server.
        assertTrue(server.getRequests().isEmpty());
        assertFalse(a.isFinishing());
    }
}
