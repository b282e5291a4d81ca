/*
 * Covers the account screens: a password change walked through each validation message to a
 * successful change, a change whose request fails, and the profile's stored details with a camera
 * photo upload. A last test loads the profile and a gallery at once and runs uploads that succeed
 * or hit an invalid token. Form input and dialog messages go through Start's type, message and ok
 * helpers. Server state is rigged and read through TestServer, whose stores show what a change or
 * an upload recorded. Each asynchronous step is awaited with idleUntil or by idling the main
 * looper.
 */
package com.norlalio.teacher.start;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.ChangePasswordActivity;
import com.norlalio.teacher.activities.GalleryBranchActivity;
import com.norlalio.teacher.activities.TeacherProfileActivity;
import com.norlalio.teacher.activities.ui.teacherprofile.TeacherProfileViewModel;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.testsupport.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.norlalio.teacher.start.Start.message;
import static com.norlalio.teacher.start.Start.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric supplies activities, dialogs, toasts and the main looper without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public TestServer.Reset server = new TestServer.Reset();

    @Test
    public void changePasswordValidatesThenTheNewOneSignsIn() {
        TestServer.signIn("teacher1", "teacher123");
        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        EditText oldPwd = a.findViewById(R.id.editTextOldPassword);
        EditText newPwd = a.findViewById(R.id.editTextNewPassword);
        EditText confirm = a.findViewById(R.id.editTextConfirmePassword);
        // Each row is old, new, confirm, expected message. The first three rows show the order of
        // the screen's checks: row one gets the new-password error though old is empty, row two
        // the confirm error though old is still empty, and only row three the old-password error.
        // Row four expects the new-equals-old error for old FRESH99 and new fresh99, which differ
        // only in case. Row five is refused by the server, and row six succeeds.
        String[][] steps = {
                {"", "abc", "", a.getString(R.string.error_msg_new_pwd)},
                {"", "fresh99", "fresh98", a.getString(R.string.error_confirme_pass)},
                {"abc", "fresh99", "fresh99", a.getString(R.string.error_msg_old_pwd)},
                {"FRESH99", "fresh99", "fresh99", a.getString(R.string.error_new_old_pass)},
                {"wrong12", "fresh99", "fresh99", "The old password is wrong."},
                {"teacher123", "fresh99", "fresh99", "Your password has been changed."}};
        // The same activity is reused, so the final step only runs after the five rejections left
        // the screen open.
        for (String[] step : steps) {
            type(oldPwd, step[0]);
            type(newPwd, step[1]);
            type(confirm, step[2]);
            // Clearing earlier dialogs makes message wait for this click's dialog instead of
            // returning the previous one.
            ShadowDialog.reset();
            a.findViewById(R.id.buttonSubmit).performClick();
            assertEquals(step[3], message());
        }
        // Pressing OK on the success message is what finishes the screen with RESULT_OK.
        Start.ok();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        // Posts the old credentials straight to the login endpoint and expects status "1", then
        // signs in through the helper with the new password.
        assertEquals("1", TestServer.post("/login/", Start.login("teacher1", "teacher123")).get("status").getAsString());
        TestServer.signIn("teacher1", "fresh99");
    }

    @Test
    public void aFailedPasswordChangeIsTold() {
        TestServer.signIn("teacher1", "teacher123");
        // Makes the change-password call fail, so valid input still ends in the no-internet
        // message.
        TestServer.fail("/user/ChangePassword");
        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(a.findViewById(R.id.editTextOldPassword), "teacher123");
        type(a.findViewById(R.id.editTextNewPassword), "fresh99");
        type(a.findViewById(R.id.editTextConfirmePassword), "fresh99");
        a.findViewById(R.id.buttonSubmit).performClick();
        assertEquals(a.getString(R.string.error_msg_no_internet), message());
    }

    @Test
    public void profileShowsTheStoredProfileAndAnUploadedPhoto() {
        TestServer.signIn("teacher1", "teacher123");
        TeacherProfileActivity a = Robolectric.buildActivity(TeacherProfileActivity.class).setup().get();
        final TextView name = a.findViewById(R.id.textViewName);
        // The name view is empty until the profile reply has been shown.
        TestServer.idleUntil(() -> name.length() > 0);
        assertEquals("Asha  Rao", name.getText().toString());
        assertEquals("teacher1", ((TextView) a.findViewById(R.id.textViewUserId)).getText().toString());
        assertEquals("9000000101", ((TextView) a.findViewById(R.id.tvMobile1)).getText().toString());
        assertEquals("0205551101", ((TextView) a.findViewById(R.id.tvMobile2)).getText().toString());
        assertEquals("teacher1@sample-school.test", ((TextView) a.findViewById(R.id.tvEmail)).getText().toString());
        assertEquals("4 Temple Street, Riverside, Pune, India, 411001. ",
                ((TextView) a.findViewById(R.id.textViewAddress)).getText().toString());

        // The picture button asks in an AlertDialog; its positive button leads to the camera here,
        // as the started image-capture intent shows.
        a.findViewById(R.id.btProfilePic).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, so the camera intent has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A 20 by 12 bitmap; its width of 20 is what later tells the shown image is this photo.
        Bitmap photo = Bitmap.createBitmap(20, 12, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Delivers the photo as the camera result's data extra, as a thumbnail capture does.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        // the upload's reply, not only the stored key, must have come before the clock moves on
        TestServer.idleUntil(() -> TestServer.store("start").has("Photo_T101")
                && "Image uploaded successfully".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The key the server stored for the uploaded photo, compared below with what the app kept.
        String key = TestServer.store("start").get("Photo_T101").getAsString();
        // idleFor moves the paused looper's clock forward; without it the delayed refetch would
        // never run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the profile is fetched again after 3 s
        final ImageView image = a.findViewById(R.id.imageViewProfile);
        // Only the uploaded bitmap is 20 wide, so this waits until the refetched profile shows it.
        TestServer.idleUntil(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 20);
        // The app saves the server's photo key in shared preferences under UER_PHOTO.
        assertEquals(key, MyApplication.getInstance().getFromSharedPreference("UER_PHOTO"));
    }

    @Test
    public void profileAndGalleryAskingAtOnceEachGetTheirAnswersAndTheUploadsTheirs() {
        TestServer.signIn("teacher1", "teacher123");
        TeacherProfileActivity a = Robolectric.buildActivity(TeacherProfileActivity.class).setup().get();
        // The gallery opens for branch BR1 and its folder, so both screens have requests in flight
        // together.
        GalleryBranchActivity gallery = Robolectric.buildActivity(GalleryBranchActivity.class, new Intent()
                .putExtra("BUNDLE_BRANCH_ID", "BR1").putExtra("BUNDLE_GALLERY_FILE_NAME", "Annual Day/")).setup().get();
        final TextView name = a.findViewById(R.id.textViewName);
        final RecyclerView pictures = gallery.findViewById(R.id.recycleView);
        // Each screen must get its own answer: the profile its name and the gallery exactly two
        // pictures.
        TestServer.idleUntil(() -> name.length() > 0 && pictures.getAdapter() != null && pictures.getAdapter().getItemCount() == 2);

        // The profile's ViewModel is scoped to the activity's first fragment, so it is fetched
        // there to call the upload directly.
        TeacherProfileViewModel profile = ViewModelProviders.of(a.getSupportFragmentManager().getFragments().get(0))
                .get(TeacherProfileViewModel.class);
        Bitmap photo = Bitmap.createBitmap(20, 12, Bitmap.Config.ARGB_8888);
        profile.uploadImage(a, photo);
        TestServer.idleUntil(() -> "Image uploaded successfully".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Replacing the stored app token makes the next upload get the server's invalid-token
        // reply, shown as a toast.
        MyApplication.getInstance().addToSharedPreference("user_token_of_app", "expired");
        profile.uploadImage(a, photo);
        TestServer.idleUntil(() -> "Invalid token".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
