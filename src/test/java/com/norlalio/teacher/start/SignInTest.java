/*
 * Exercises the sign-in flow: home sends a fresh install to sign-in, a sign-in leads home with
 * nine tiles and a saved tile index, and a later launch goes straight home. Other tests cover the
 * empty-field shake with its snackbar, the server's rejection text, a user without a role, a
 * failed version check, and the help and forgot-password screens. Dialog text is read through
 * Start.message after ShadowDialog.reset clears stale dialogs. Snackbars are read through the
 * local snackbar helper, and every wait uses TestServer.idleUntil.
 */
package com.norlalio.teacher.start;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.ForgetPasswordActivity;
import com.norlalio.teacher.activities.HelpAtSignInActivity;
import com.norlalio.teacher.activities.MainActivity;
import com.norlalio.teacher.activities.SignInActivity;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.testsupport.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.norlalio.teacher.start.Start.message;
import static com.norlalio.teacher.start.Start.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule
    public TestServer.Reset server = new TestServer.Reset();

    @Test
    public void firstLaunchSignsInAndALaterLaunchGoesHome() {
        // With nothing stored, home finishes itself at once and starts the sign-in screen.
        MainActivity launch = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(launch.isFinishing());
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());

        // Built with the redirect intent, as the system would start it.
        final SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, next).setup().get();
        type((EditText) signIn.findViewById(R.id.username), "teacher1");
        type((EditText) signIn.findViewById(R.id.password), "teacher123");
        signIn.findViewById(R.id.btn_sign_in).performClick();
        // peek only looks, so the intent is still there for get to take and check.
        TestServer.idleUntil(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        next = shadowOf(signIn).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Sign-in finishes itself, so going back from home does not return to it.
        assertTrue(signIn.isFinishing());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertHome(home);
        // The tile index map is stored as JSON text in shared preferences; its 9 entries match the
        // 9 tiles assertHome counts.
        JsonObject tabIndex = new JsonParser().parse(
                MyApplication.getInstance().getFromSharedPreference("pref_tile_index_map")).getAsJsonObject();
        assertEquals(9, tabIndex.size());
        assertEquals(1, tabIndex.get("Notification").getAsInt());
        assertEquals(8, tabIndex.get("Transport").getAsInt());

        // A plain launch now stays home, because the sign-in state saved above persists in shared
        // preferences for the rest of the test.
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertHome(later);
    }

    /**
     * Home must stay open, start nothing, and offer 9 tiles with My Day first.
     */
    private static void assertHome(MainActivity home) {
        assertFalse(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
        GridView tiles = home.findViewById(R.id.gridViewTiles);
        assertEquals(9, tiles.getAdapter().getCount());
        // getView with a null convertView builds the first tile straight from the adapter, without
        // waiting for the grid's layout.
        View first = tiles.getAdapter().getView(0, null, tiles);
        assertEquals("My Day", ((TextView) first.findViewById(R.id.textViewTile)).getText().toString());
    }

    @Test
    public void anEmptyFieldShakesAWrongPasswordShowsTheServersMessageAndNoRoleIsTold() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        EditText user = signIn.findViewById(R.id.username);
        EditText password = signIn.findViewById(R.id.password);
        // Only the password is filled, so the user-name check fails: that field shakes and the
        // password field does not.
        type(password, "teacher123");
        signIn.findViewById(R.id.btn_sign_in).performClick();
        assertNotNull(user.getAnimation());
        assertNull(password.getAnimation());
        assertEquals(signIn.getString(R.string.error_username), snackbar(signIn));

        // A new activity, so the earlier animation and snackbar do not carry over.
        signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        user = signIn.findViewById(R.id.username);
        password = signIn.findViewById(R.id.password);
        type(user, "teacher1");
        signIn.findViewById(R.id.btn_sign_in).performClick();
        assertNotNull(password.getAnimation());
        assertNull(user.getAnimation());
        assertEquals(signIn.getString(R.string.error_password), snackbar(signIn));

        // With both fields filled, the server rejects the password and its own text shows in a
        // failed-login dialog.
        type(password, "not-my-password");
        signIn.findViewById(R.id.btn_sign_in).performClick();
        assertEquals("Invalid user name or password.", message());
        assertEquals(signIn.getString(R.string.title_login_failed),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        // The button is enabled again after the failure so the form can be retried.
        assertTrue(signIn.findViewById(R.id.btn_sign_in).isEnabled());

        // Clears the failed-login dialog so message waits for the next one.
        ShadowDialog.reset();
        type(user, "staff1");
        type(password, "staff123");
        signIn.findViewById(R.id.btn_sign_in).performClick();
        assertEquals(signIn.getString(R.string.err_role_not_assigned), message());
        // A user without a role is stopped before sign-in is recorded: is_user_login stays false
        // and no home screen starts.
        assertFalse(MyApplication.getInstance().getBooleanFromSharedPreference("is_user_login"));
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    @Test
    public void aFailedVersionCheckIsToldAndTheFormCanBeUsedAgain() {
        // Failing the version endpoint makes the sign-in click end in the processing-error
        // message.
        TestServer.fail("/GetApplicationVersion");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(signIn.findViewById(R.id.username), "teacher1");
        type(signIn.findViewById(R.id.password), "teacher123");
        signIn.findViewById(R.id.btn_sign_in).performClick();
        assertEquals(signIn.getString(R.string.error_msg_processing_massage), message());
        assertTrue(signIn.findViewById(R.id.btn_sign_in).isEnabled());
    }

    /**
     * The snackbar is added to the window asynchronously, so this waits until its text view exists
     * before reading it.
     */
    private static String snackbar(SignInActivity signIn) {
        TestServer.idleUntil(() -> signIn.getWindow().getDecorView().findViewById(R.id.snackbar_text) != null);
        return ((TextView) signIn.getWindow().getDecorView().findViewById(R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void helpAndForgotPasswordFromTheSignInScreen() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Help opens a separate screen that shows the sign-in help string.
        signIn.findViewById(R.id.help_img_btn).performClick();
        Intent help = shadowOf(signIn).getNextStartedActivity();
        assertEquals(HelpAtSignInActivity.class.getName(), help.getComponent().getClassName());
        HelpAtSignInActivity helpScreen = Robolectric.buildActivity(HelpAtSignInActivity.class, help).setup().get();
        assertEquals(signIn.getString(R.string.help_sign_in_text),
                ((TextView) helpScreen.findViewById(R.id.textViewHelp)).getText().toString());

        signIn.findViewById(R.id.tvForgetPassword).performClick();
        Intent forgot = shadowOf(signIn).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), forgot.getComponent().getClassName());
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class, forgot).setup().get();
        EditText user = screen.findViewById(R.id.editTextUserName);
        EditText contact = screen.findViewById(R.id.editTextContact);
        View submit = screen.findViewById(R.id.buttonSubmit);

        // Only the user name is filled, so the empty-contact check fails before anything is sent.
        type(user, "teacher1");
        submit.performClick();
        assertEquals(screen.getString(R.string.error_contact), message());
        ShadowDialog.reset();
        // A contact not on record gets the server's mismatch text.
        type(contact, "someone@else.test");
        submit.performClick();
        assertEquals("The user name and contact do not match the school's records.", message());
        ShadowDialog.reset();
        // The contact on record is accepted, and the reply names where the new password goes.
        type(contact, "9000000101");
        submit.performClick();
        assertEquals("Your request has been received. The school will send your new password to 9000000101.", message());
        // Pressing OK on the success message closes the screen.
        Start.ok();
        assertTrue(screen.isFinishing());
    }
}
