/*
 * Tests of the new-conversation form and its compose screen. The package-level static helpers
 * (chooseFirstRecipient, compose and send) are also used by ConversationTabsTest to run the same
 * flow from the tab screen. A test signs in, builds the form, picks choices through
 * TestServer.pick and the MultiSelectionSpinner, presses compose to get the compose screen, and
 * sends from there. The checks cover how the template is merged with the recipient's name, the
 * message given for each missing choice, role loading after coming back online, and the student
 * adapter's two views.
 */
package com.norlalio.teacher.conversations;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.NewConversationActivity;
import com.norlalio.teacher.activities.NewConversationComposeActivity;
import com.norlalio.teacher.adapters.StudentSpinnerAdapter;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.model.Conversation;
import com.norlalio.teacher.model.Student;
import com.norlalio.teacher.model.ToList;
import com.norlalio.teacher.testsupport.TestServer;
import com.norlalio.teacher.util.MultiSelectionSpinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The new-conversation form and its compose screen. */
@RunWith(RobolectricTestRunner.class)
public class NewConversationTest {
    /**
     * JUnit applies this public rule field around every test method.
     */
    @Rule
    public TestServer.Reset server = new TestServer.Reset();

    /** Ticks the first recipient once the picker has its list. */
    static void chooseFirstRecipient(MultiSelectionSpinner recipients) {
        // The recipient list arrives asynchronously, so the tick is retried on each idle until a
        // selection holds. Once one does, the loop stops, so the tick is not applied twice.
        TestServer.idleUntil(() -> {
            recipients.onClick(null, 0, true);
            return !recipients.getSelectedItems().isEmpty();
        });
    }

    /** Presses compose on the form and returns the compose screen it started. */
    static NewConversationComposeActivity compose(Activity form) {
        form.findViewById(R.id.buttonCompose).performClick();
        // The compose screen is started as a plain activity, not for a result, so
        // getNextStartedActivity finds it.
        Intent intent = shadowOf(form).getNextStartedActivity();
        assertEquals(NewConversationComposeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewConversationComposeActivity.class, intent).setup().get();
    }

    /** Sends from the compose screen and waits for it to finish. */
    static void send(NewConversationComposeActivity compose) {
        compose.findViewById(R.id.buttonSend).performClick();
        // Sending is asynchronous; the poll waits for the compose screen to finish itself, and
        // only then is the result code read.
        TestServer.idleUntil(compose::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(compose).getResultCode());
    }

    @Test
    public void toThePrincipalWithATemplateMergedWithTheName() {
        TestServer.signIn("teacher1", "teacher123");
        NewConversationActivity form = Robolectric.buildActivity(NewConversationActivity.class).setup().get();
        TestServer.pick(form.findViewById(R.id.spinnerToList), 2); // Principal
        // For the Principal choice the recipient picker is still spinnerStudent, and its first
        // entry is the principal.
        chooseFirstRecipient(form.findViewById(R.id.spinnerStudent));
        TestServer.pick(form.findViewById(R.id.spinnerCommunicationCategories), 0); // Meeting
        TestServer.pick(form.findViewById(R.id.spinnerConversationTemplates), 0);
        // The form shows the template with its "<name>" placeholder untouched; the placeholder is
        // only filled in on the sent message, as "Dear Sunita Deshpande, …".
        assertEquals("Dear <name>, may I meet you this week?", ((EditText) form.findViewById(R.id.editTextMessage)).getText().toString());

        NewConversationComposeActivity compose = compose(form);
        assertTrue(((TextView) compose.findViewById(R.id.textViewRecipients)).getText().toString().contains("Sunita Deshpande"));
        send(compose);
        Conversation sent = Screens.conversation("CONV-1");
        assertEquals("Dear Sunita Deshpande, may I meet you this week?", sent.getConversationText());
        assertEquals("P101", sent.getTo().getID());
        assertEquals("Principal", sent.getTo().getRole());
    }

    @Test
    public void missingChoicesGiveTheirMessages() {
        TestServer.signIn("teacher1", "teacher123");
        NewConversationActivity form = Robolectric.buildActivity(NewConversationActivity.class).setup().get();
        // Each press of compose reports the first missing choice, in this order: recipient type,
        // class, student, then message.
        form.findViewById(R.id.buttonCompose).performClick();
        assertEquals(form.getString(R.string.error_msg_select_todo_list), Screens.message(null));

        TestServer.pick(form.findViewById(R.id.spinnerToList), 0); // Students
        form.findViewById(R.id.buttonCompose).performClick();
        assertEquals(form.getString(R.string.error_msg_select_class), Screens.message(null));

        TestServer.pick(form.findViewById(R.id.spinnerClassSection), 0);
        form.findViewById(R.id.buttonCompose).performClick();
        assertEquals(form.getString(R.string.error_msg_select_student), Screens.message(null));

        chooseFirstRecipient(form.findViewById(R.id.spinnerStudent));
        form.findViewById(R.id.buttonCompose).performClick();
        // No template was picked, so the message is still empty once a recipient is chosen.
        assertEquals(form.getString(R.string.error_no_message_conversation), Screens.message(null));
        // None of the failed presses may have started the compose screen.
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void aPrincipalBackOnlineGetsThePrincipalsRecipientRoles() {
        TestServer.signIn("principal1", "principal123");
        String token = MyApplication.getInstance().getFromSharedPreference("user_token_of_app");
        // With the token expired, the first role load gets nothing.
        MyApplication.getInstance().addToSharedPreference("user_token_of_app", "expired"); // no roles at the start
        NewConversationActivity form = Robolectric.buildActivity(NewConversationActivity.class).setup().get();
        MyApplication.getInstance().addToSharedPreference("user_token_of_app", token);
        // Coming back online is expected to load the roles again, now with the real token that was
        // put back.
        TestServer.setOnline(true);
        Spinner roles = form.findViewById(R.id.spinnerToList);
        TestServer.idleUntil(() -> roles.getCount() > 0);
        // Three entries: a hint, Teachers and Students. The principal is offered no Principal
        // entry.
        assertEquals(3, roles.getCount()); // hint, Teachers, Students
        assertEquals("Teacher", ((ToList) roles.getAdapter().getItem(1)).getRole());
    }

    @Test
    public void theStudentDropdownNamesTheRowsOfTheClosedSpinner() {
        TestServer.signIn("teacher1", "teacher123");
        NewConversationActivity form = Robolectric.buildActivity(NewConversationActivity.class).setup().get();
        ArrayList<Student> students = new ArrayList<>();
        // The students are added in unsorted order, bob before Alice, so a view that sorts and one
        // that does not would name different students at position 0.
        for (String name : new String[]{"bob", "Alice"}) {
            Student student = new Student();
            student.setStudentFirstName(name);
            student.setStudentLastName("Rao");
            students.add(student);
        }
        StudentSpinnerAdapter adapter = new StudentSpinnerAdapter(form, R.layout.item_student_spinner, students);
        // A parent is passed so that inflating the row layouts has layout parameters to attach to.
        FrameLayout parent = new FrameLayout(form);
        String closed = ((TextView) adapter.getView(0, null, parent).findViewById(R.id.textView)).getText().toString();
        String open = ((TextView) adapter.getDropDownView(0, null, parent).findViewById(R.id.textViewName)).getText().toString();
        // The closed spinner and its dropdown read the name from different TextView ids, yet both
        // must show the same student for the same position.
        assertEquals(closed, open);
    }
}
