/*
 * Exercises the app's background jobs against the stub school server under Robolectric. These are
 * the sync service that pushes locally flagged conversation read-states once the app is online
 * again, the download service that saves a file and posts notifications, the S3-backed handler
 * that fetches pictures and attachments by key, and the helper that folds a flat key listing into
 * top-level folders and files. Each test signs in as the same teacher first. Asynchronous work is
 * awaited by polling a condition with TestServer.idleUntil, not by fixed delays.
 */
package com.norlalio.teacher.foundation;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norlalio.teacher.R;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.aws.AwsHandler;
import com.norlalio.teacher.db.domain.ConversationDB;
import com.norlalio.teacher.model.GalleryBean;
import com.norlalio.teacher.services.DownloadService;
import com.norlalio.teacher.services.SyncService;
import com.norlalio.teacher.testsupport.TestServer;
import com.norlalio.teacher.util.FileHandler;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The foundation's jobs against the stub school server: the offline read-flag sync on reconnect, the
 * attachment download service, and files fetched by key from the S3 store.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundationJobsTest {

    @Rule
    public TestServer.Reset server = new TestServer.Reset();

    /**
     * The running test's application; its shadow records the services and activities the code
     * starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        TestServer.signIn("teacher1", "teacher123");
        // FileProvider keeps its roots in a static cache, which outlives the previous test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is reached by reflection and read with a null
        // instance.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Saves a conversation row for T101 whose JSON marks it read by the receiver; needSync decides
     * whether the sync service should send it.
     */
    private static ConversationDB conversation(String id, boolean needSync) {
        ConversationDB row = new ConversationDB(id, "T101", "{\"ConversationID\":\"" + id
                + "\",\"ReadByReceiver\":\"true\",\"ReadReply\":\"false\"}", needSync, true, false, false, null, new Date());
        row.save();
        return row;
    }

    private static boolean needsSync(ConversationDB row) {
        // Reads the flag back from the database, so the check sees what the service wrote rather
        // than the state of the test's own in-memory row.
        return ConversationDB.findById(ConversationDB.class, row.getId()).getNeedSync();
    }

    /** Starts the SyncService that the connectivity broadcast asked for. */
    private void reconnectAndSync() {
        // Going online should make the app start SyncService. The shadow only records that start,
        // so the test builds the service from the recorded intent and runs onStartCommand itself.
        TestServer.setOnline(true);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SyncService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(SyncService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void reconnectingSendsTheFlaggedReadStatesAndClearsTheirFlag() {
        ConversationDB flagged = conversation("CV1", true);
        ConversationDB synced = conversation("CV2", false);

        reconnectAndSync();

        // Polls until the flagged row is cleared in the database, which comes after the server has
        // accepted the read flag.
        TestServer.idleUntil(() -> !needsSync(flagged));
        JsonArray flags = TestServer.store("conversations").getAsJsonArray("readFlags");
        // Exactly one entry is stored, because only CV1 had needSync set and CV2 was not sent.
        assertEquals(1, flags.size());
        JsonObject row = flags.get(0).getAsJsonObject();
        assertEquals("CV1", row.get("ConversationID").getAsString());
        assertEquals("T101", row.get("TeacherID").getAsString());
        assertEquals("true", row.get("ReadByReceiver").getAsString());
        assertFalse(needsSync(synced));
    }

    @Test
    public void aRejectedSyncKeepsTheFlag() {
        ConversationDB flagged = conversation("CV1", true);
        // With an expired token the server rejects the call. Nothing changes in the database, so a
        // finished-request counter is the signal that the attempt is over.
        MyApplication.getInstance().addToSharedPreference("user_token_of_app", "expired");
        AtomicInteger finished = new AtomicInteger();
        RequestQueue queue = MyApplication.getInstance().getRequestQueue();
        queue.addRequestFinishedListener(request -> finished.incrementAndGet());

        reconnectAndSync();

        TestServer.idleUntil(() -> finished.get() > 0);
        assertTrue(needsSync(flagged));
        // When nothing was accepted, the store has no readFlags key at all.
        assertFalse(TestServer.store("conversations").has("readFlags"));
    }

    private void download(String type, String id) {
        // The extras give the stored folder and the id of the file the service fetches.
        Intent intent = new Intent(app, DownloadService.class).putExtra("AttachmentType", type).putExtra("AttachmentID", id);
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void downloadServiceSavesTheFileAndOffersToOpenIt() throws Exception {
        download("attachments", "school-rules.txt");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two notifications are expected: the progress one and the final one.
        TestServer.idleUntil(() -> shadowOf(manager).getAllNotifications().size() == 2);
        // the manager lists them in no set order: the progress one has id 0, the other one tells the end
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Takes whichever of the two posted notifications is not the one with id 0.
        Notification done = posted.get(posted.get(0) == shadowOf(manager).getNotification(0) ? 1 : 0);
        assertEquals("File Downloaded", done.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content", open.getData().getScheme());
        // The file is offered through a content URI ending in its own name.
        assertTrue(open.getData().getPath().endsWith("/school-rules.txt"));
        File file = FileHandler.getDownloadFile(null, "school-rules.txt");
        // Reads the saved file back from the download folder, with a null folder argument as used
        // here, and checks the start of its contents.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").startsWith("Sample school rules"));
    }

    @Test
    public void downloadServiceTellsAMissingFile() {
        download("attachments", "no-such-file.txt");

        // A missing file gives no notification, only a toast, so the wait is on the toast.
        TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("File not found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void awsHandlerShowsTheStoredPicture() throws Exception {
        ImageView view = new ImageView(app);

        // The last argument names the cache subfolder, and the picture is saved there under the
        // key's last segment, as cacheDir/std_profile/ST01.png.
        new AwsHandler(app).downloadImageFile("students/ST01.png", view, "std_profile");

        TestServer.idleUntil(() -> view.getDrawable() != null);
        byte[] stored;
        // The expected bytes are the stub server's stored file, read from the test resources.
        try (InputStream in = getClass().getResourceAsStream("/stubschool/files/blue.png")) {
            stored = new byte[in.available()];
            assertEquals(stored.length, in.read(stored));
        }
        assertArrayEquals(stored, Files.readAllBytes(new File(app.getCacheDir(), "std_profile/ST01.png").toPath()));
    }

    @Test
    public void awsHandlerOpensAStoredAttachmentAndTellsAMissingOne() {
        AwsHandler handler = new AwsHandler(app);

        handler.downloadAndOpenAttachmentFile("attachments/school-rules.txt", "attachment");
        // The attachment is opened by starting a viewing activity; peek waits for that start
        // without consuming it.
        TestServer.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().getPath().endsWith("/attachment/school-rules.txt"));
        // A .txt attachment is expected to open as text/plain.
        assertEquals("text/plain", open.getType());

        handler.downloadAndOpenAttachmentFile("attachments/missing.txt", "attachment");
        TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.err_file_not_found), ShadowToast.getTextOfLatestToast());
        // For the missing key no activity is started and no file is left in the download folder.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(FileHandler.getDownloadFile("attachment", "missing.txt").exists());
    }

    /**
     * Builds one listing entry from a key and its kind, like the entries the bucket listing
     * supplies.
     */
    private static GalleryBean bean(String key, GalleryBean.fileType type) {
        GalleryBean bean = new GalleryBean();
        bean.setPath(key);
        bean.setType(type);
        return bean;
    }

    @Test
    public void aGalleryListingBecomesItsTopLevelFoldersAndFiles() {
        ArrayList<GalleryBean> listing = new ArrayList<>();
        // A flat listing holds the folder itself, a subfolder, a file inside that subfolder, a
        // file two levels down whose folder Trip has no entry of its own, and a top-level file.
        listing.add(bean("BR1/Gallery/Homepage/", GalleryBean.fileType.DIR));
        listing.add(bean("BR1/Gallery/Homepage/Sports/", GalleryBean.fileType.DIR));
        listing.add(bean("BR1/Gallery/Homepage/Sports/a.png", GalleryBean.fileType.FILE));
        listing.add(bean("BR1/Gallery/Homepage/Trip/2019/b.png", GalleryBean.fileType.FILE));
        listing.add(bean("BR1/Gallery/Homepage/c.png", GalleryBean.fileType.FILE));

        // The bare branch prefix and the full folder prefix must give the same result.
        for (String prefix : new String[]{"BR1", "BR1/Gallery/Homepage/"}) {
            ArrayList<GalleryBean> top = FileHandler.getFileStructure(listing, prefix);
            // Three entries: Sports and Trip as folders and c.png as a file. The nested files are
            // folded into their folders, and the Homepage entry itself does not appear.
            assertEquals(3, top.size());
            assertEquals("Sports", top.get(0).getDirName());
            assertEquals("Trip", top.get(1).getDirName());
            assertEquals(GalleryBean.fileType.DIR, top.get(1).getType());
            assertEquals("BR1/Gallery/Homepage/c.png", top.get(2).getPath());
        }
    }
}
