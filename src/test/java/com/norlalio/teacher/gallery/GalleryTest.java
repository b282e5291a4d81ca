/*
 * Tests the gallery and assets tabs of the tab menu, and the folder and viewer screens reached
 * from them, against the stub server. A helper opens TabMenuActivity on a given tab index and
 * waits for that tab's fragment view. Further helpers bind list rows by hand, find the text field
 * of a dialog, create a folder through the add button, and ask the server directly for the stored
 * picture keys. The tests cover the listing for two branches, who sees the add button, folder
 * creation including a duplicate name and a failed listing, uploading picked pictures, opening the
 * viewer on a tapped picture, and the assets list.
 */
package com.norlalio.teacher.gallery;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.GalleryActivity;
import com.norlalio.teacher.activities.GalleryBranchActivity;
import com.norlalio.teacher.activities.TabMenuActivity;
import com.norlalio.teacher.fragments.FragmentAssets;
import com.norlalio.teacher.fragments.FragmentGalleryBranch;
import com.norlalio.teacher.testsupport.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Tab positions passed as tab_selection_extra; they have to match the order of a teacher's
     * tiles in the menu.
     */
    private static final int GALLERY_TAB = 6, ASSETS_TAB = 7; // among a teacher's tiles

    @Rule
    public TestServer.Reset server = new TestServer.Reset();

    /** the tab's fragment, once its view is up */
    private static Fragment tab(String user, String password, int index) {
        TestServer.signIn(user, password);
        TabMenuActivity activity = Robolectric.buildActivity(TabMenuActivity.class,
                new Intent().putExtra("tab_selection_extra", index)).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // instantiateItem gives the fragment the pager holds for that position, and the wait then
        // covers the creation of its view.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        TestServer.idleUntil(() -> fragment.getView() != null);
        return fragment;
    }

    /** the gallery tab of a user, once its list and the upload permission have arrived */
    private static Fragment galleryTab(String user, String password, int entries) {
        Fragment fragment = tab(user, password, GALLERY_TAB);
        assertTrue(fragment instanceof FragmentGalleryBranch);
        RecyclerView list = fragment.getView().findViewById(R.id.recycleView);
        // Waits for the expected number of entries, not merely for an adapter, because the list is
        // filled by a later reply.
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == entries);
        return fragment;
    }

    /** lets the replies sent with the list's (the upload permission) arrive */
    private static void settle() throws InterruptedException {
        // Twenty rounds of idling the main looper with 50 ms sleeps give about a second for
        // background replies to be posted and handled. This is for checks that something stays
        // unchanged, since no condition can signal that.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** row i of a list, bound */
    private static View row(RecyclerView list, int i) {
        // Creates and binds a holder directly, so the row exists whether or not the list has laid
        // out that position.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static List<String> folderNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView name = row(list, i).findViewById(R.id.tvBranchName);
            // A picture row hides the folder-name text, so it is recorded as (picture).
            names.add(name.getVisibility() == View.VISIBLE ? name.getText().toString() : "(picture)");
        }
        return names;
    }

    private static EditText field(View view) {
        // Searches the view tree depth-first for the first EditText and returns null if there is
        // none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** taps the add button and creates a folder of that name in the dialog; returns the dialog */
    private static AlertDialog createFolder(Fragment gallery, String name) {
        gallery.getView().findViewById(R.id.fab).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        field(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main thread before the caller inspects the result.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** the keys of the stored pictures in a gallery folder of branch BR1 */
    private static List<String> storedPictures(String folder) {
        JsonObject body = new JsonObject();
        // Queries the server directly with the signed-in user's token, independent of what the
        // screen shows.
        body.addProperty("userToken", com.norlalio.teacher.application.MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
        body.addProperty("prefix", "BR1");
        body.addProperty("type", "Gallery/Homepage/" + folder);
        List<String> keys = new ArrayList<>();
        for (JsonElement e : TestServer.post("/uploadImage/getAllFileByTypeWithBody", body).getAsJsonArray("Contents")) {
            // Entries of size zero are skipped, so only keys with content are returned.
            if (e.getAsJsonObject().get("Size").getAsInt() > 0) keys.add(e.getAsJsonObject().get("Key").getAsString());
        }
        return keys;
    }

    @Test
    public void galleryTabListsTheBranchFoldersAndPictures() {
        Fragment gallery = galleryTab("teacher1", "teacher123", 3);
        RecyclerView list = gallery.getView().findViewById(R.id.recycleView);
        // Folders come first in alphabetical order, followed by the picture.
        assertEquals("[Annual Day, Sports Day, (picture)]", folderNames(list).toString());
        // The add button appears only after the upload permission reply, so it is awaited.
        TestServer.idleUntil(() -> gallery.getView().findViewById(R.id.fab).getVisibility() == View.VISIBLE);
    }

    @Test
    public void singleFolderListIsThatFolderAndNoAddButtonForOthers() throws Exception {
        // BR2 holds one folder with a picture: the tab shows the folder, not the picture inside it
        Fragment gallery = galleryTab("teacher4", "teacher456", 1);
        RecyclerView list = gallery.getView().findViewById(R.id.recycleView);
        assertEquals("[Science Fair]", folderNames(list).toString());
        // There is no change to wait on here, so settle gives the permission reply time to arrive
        // before checking that the button stays hidden.
        settle();
        assertEquals(View.GONE, gallery.getView().findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void createdFolderAppears() {
        Fragment gallery = galleryTab("teacher1", "teacher123", 3);
        TestServer.idleUntil(() -> gallery.getView().findViewById(R.id.fab).getVisibility() == View.VISIBLE);
        createFolder(gallery, "Science Week");
        RecyclerView list = gallery.getView().findViewById(R.id.recycleView);
        // Once the new folder is in, the list has four entries and the new folder sorts between
        // the existing ones by name.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("[Annual Day, Science Week, Sports Day, (picture)]", folderNames(list).toString());
    }

    @Test
    public void existingFolderNameGivesAnError() {
        Fragment gallery = galleryTab("teacher1", "teacher123", 3);
        TestServer.idleUntil(() -> gallery.getView().findViewById(R.id.fab).getVisibility() == View.VISIBLE);
        AlertDialog first = createFolder(gallery, "Sports Day");
        // A duplicate name leads to a second, showing dialog that keeps the typed name and carries
        // the error on its field.
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != first && again.isShowing());
        EditText name = field(again.getWindow().getDecorView());
        assertEquals("Sports Day", name.getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.err_dir_already_exist), String.valueOf(name.getError()));
    }

    @Test
    public void aFolderCanStillBeCreatedWhenTheListFailed() {
        // The listing endpoint fails, so the list never fills; the no-internet toast shows the
        // failure was handled.
        TestServer.fail("/uploadImage/getAllFileByTypeWithBody");
        Fragment gallery = tab("teacher1", "teacher123", GALLERY_TAB);
        TestServer.idleUntil(() -> ShadowToast.showedToast(gallery.getString(R.string.error_msg_no_internet)));
        TestServer.idleUntil(() -> gallery.getView().findViewById(R.id.fab).getVisibility() == View.VISIBLE);
        AlertDialog dialog = createFolder(gallery, "Science Week");
        // The dialog is dismissed even though no listing was loaded to compare the name with.
        assertFalse(dialog.isShowing());
    }

    /** opens the Annual Day folder from the gallery tab of teacher1 (who may upload) */
    private static GalleryBranchActivity openAnnualDay() {
        Fragment gallery = galleryTab("teacher1", "teacher123", 3);
        TestServer.idleUntil(() -> gallery.getView().findViewById(R.id.fab).getVisibility() == View.VISIBLE);
        RecyclerView list = gallery.getView().findViewById(R.id.recycleView);
        // Tapping the first folder only records a start of GalleryBranchActivity, so the test
        // builds that activity from the recorded intent.
        row(list, 0).findViewById(R.id.rootLayout).performClick();
        Intent intent = shadowOf(gallery.getActivity()).getNextStartedActivity();
        assertEquals(GalleryBranchActivity.class.getName(), intent.getComponent().getClassName());
        GalleryBranchActivity folder = Robolectric.buildActivity(GalleryBranchActivity.class, intent).setup().get();
        RecyclerView pictures = folder.findViewById(R.id.recycleView);
        // Annual Day holds two pictures in the stub data.
        TestServer.idleUntil(() -> pictures.getAdapter() != null && pictures.getAdapter().getItemCount() == 2);
        return folder;
    }

    @Test
    public void folderShowsItsPicturesAndUploadsPickedOnes() throws Exception {
        GalleryBranchActivity folder = openAnnualDay();
        assertEquals("Annual Day", folder.getSupportActionBar().getTitle());
        View upload = folder.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, upload.getVisibility());
        upload.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(folder).getNextStartedActivityForResult();
        ClipData picked = null;
        for (String name : new String[]{"blue.png", "orange.png"}) {
            Uri uri = Uri.parse("content://media/external/images/media/" + name);
            // Registers each resource as the content of a media URI, so the activity can read the
            // picked pictures through its content resolver.
            shadowOf(folder.getContentResolver()).registerInputStream(uri, GalleryTest.class.getResourceAsStream("/stubschool/files/" + name));
            // The first URI creates the ClipData and later ones are added to it, the form a
            // multi-select picker returns.
            if (picked == null) picked = ClipData.newRawUri("pictures", uri);
            else picked.addItem(new ClipData.Item(uri));
        }
        Intent data = new Intent();
        data.setClipData(picked);
        // Delivers the picker result for the recorded request, as the activity's onActivityResult
        // would receive it.
        shadowOf(folder).receiveResult(pick.intent, Activity.RESULT_OK, data);
        RecyclerView pictures = folder.findViewById(R.id.recycleView);
        TestServer.idleUntil(() -> pictures.getAdapter().getItemCount() == 4);
        // The server's count also rises to four, so both uploads were stored and not only listed.
        assertEquals(4, storedPictures("Annual Day/").size());
    }

    @Test
    public void tappedPictureOpensTheViewerOnIt() {
        GalleryBranchActivity folder = openAnnualDay();
        RecyclerView pictures = folder.findViewById(R.id.recycleView);
        // Taps the second picture, which is index 1 in the viewer's list.
        row(pictures, 1).findViewById(R.id.imageView).performClick();
        Intent intent = shadowOf(folder).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        String tapped = storedPictures("Annual Day/").get(1);
        GalleryActivity viewer = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        // The viewer pages through both pictures of the folder and opens on the tapped one.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The intent's URL list is in the same order as the server's keys, so index 1 is the
        // tapped picture.
        assertEquals(tapped, intent.getStringArrayListExtra("BUNDLE_URL_LIST").get(1));
        // Waits until the page tagged with the tapped key has a drawable, meaning its image has
        // loaded.
        TestServer.idleUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ImageView page = (ImageView) pager.getChildAt(i);
                if (tapped.equals(page.getTag()) && page.getDrawable() != null) return true;
            }
            return false;
        });
    }

    @Test
    public void assetsTabListsTheStoredAssetFiles() {
        Fragment assets = tab("teacher1", "teacher123", ASSETS_TAB);
        assertTrue(assets instanceof FragmentAssets);
        ListView list = assets.getView().findViewById(R.id.listView);
        // The stub data holds two asset files, and the adapter's items are their display names.
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Fee structure.txt", list.getAdapter().getItem(0));
        assertEquals("School map.png", list.getAdapter().getItem(1));
    }
}
