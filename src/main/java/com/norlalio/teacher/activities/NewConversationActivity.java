/*
 * Drives a form for starting a conversation, where a chain of spinner listeners makes each choice
 * reset or reload the choices below it: To list role, then class, recipients, communication
 * category and template. onCreate picks which To list loader to call from the stored user role,
 * and onNetworkConnectionChanged calls it again on reconnect if the To list spinner is still
 * empty. The compose button checks connectivity, then validate gathers the selections and message
 * text and shows a dialog for the first missing piece. Otherwise it starts
 * NewConversationComposeActivity for a result, and a RESULT_OK or RESULT_CANCELED from that screen
 * finishes this one.
 */
package com.norlalio.teacher.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.norlalio.teacher.R;
import com.norlalio.teacher.adapters.ConversationTemplatesAdapter;
import com.norlalio.teacher.adapters.StudentSpinnerAdapter;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.contracts.ConnectivityReceiverListener;
import com.norlalio.teacher.model.SClass;
import com.norlalio.teacher.model.Template;
import com.norlalio.teacher.model.ToList;
import com.norlalio.teacher.util.MultiSelectionSpinner;
import com.norlalio.teacher.util.NetworkRequestUtil;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewConversationActivity extends BaseActivity implements ConnectivityReceiverListener {

    private NetworkRequestUtil requestUtil;
    /**
     * Passed unchanged as the last argument of getClassesFromServer when the Student role is
     * chosen.
     */
    private String className = "conversation";
    private MaterialSpinner spinnerToList,spinnerClassSection, spinnerCommunicationCategories, spinnerConversationTemplates;
    private EditText editTextMessage;
    private Button buttonCompose;
    /**
     * Multi-select recipient list; validate reads display names from getSelectedItems and the ids
     * that are sent on from getClassIds.
     */
    private MultiSelectionSpinner spinnerStudent;
    private static final String TAG = NewConversationActivity.class.getSimpleName();
    /**
     * Request code for the compose screen, matched in onActivityResult so only that screen's
     * result can close this activity.
     */
    private final int REQUEST_EXIT = 1234;
    private AdapterView.OnItemSelectedListener classSectionSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // A negative position means no real item is chosen, so the recipient list is hidden
            // and any message text is cleared.
            if(i >= 0){
                SClass sClass = (SClass) adapterView.getItemAtPosition(i);
                // Replaces the initial "Select Class" title set in setupViews once a class exists
                // to pick students from.
                spinnerStudent.setTitle("Select Student");
                // Recipients depend on the chosen class, so each class change hands the new class
                // id to getStudentsFromServer to refill spinnerStudent.
                getStudentsFromServer(sClass.getClassID(), requestUtil, spinnerStudent);
                spinnerStudent.setVisibility(View.VISIBLE);
            }else{
                spinnerStudent.setVisibility(View.GONE);
                editTextMessage.setText("");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    private AdapterView.OnItemSelectedListener studentSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if(i >= 0){
                // Picking a recipient can make a template fill the message, because
                // performTemplateSelection writes text only once at least one recipient is
                // selected.
                performTemplateSelection();
            }else{
                editTextMessage.setText("");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    private AdapterView.OnItemSelectedListener toListSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if(i >= 0){
                // The role string of the chosen To list entry decides every branch below.
                String selectedToListVal = ((ToList) adapterView.getSelectedItem()).getRole();

                // Categories are reloaded for every real role choice, with the role wrapped in a
                // one-element array and "Conversation" as the last argument.
                getCommunicationCategoriesFromServer(requestUtil, spinnerCommunicationCategories, new String[]{selectedToListVal},"Conversation");

                // The Student role needs a class first, so the class spinner is shown and loaded
                // and recipients come later from the class listener.
                if(selectedToListVal.equals("Student")){
                    spinnerClassSection.setVisibility(View.VISIBLE);
                    spinnerStudent.setVisibility(View.VISIBLE);
                    getClassesFromServer(requestUtil, spinnerClassSection, multiSelectionSpinner, className);
                }else if (selectedToListVal.equalsIgnoreCase("Principal")){
                    spinnerClassSection.setVisibility(View.GONE);
                    spinnerStudent.setVisibility(View.VISIBLE);
                    String branchId = MyApplication.getInstance().getFromSharedPreference("BRANCH_ID");
                    getTeacherFromServer(branchId,requestUtil,spinnerStudent,selectedToListVal);
                }else if (selectedToListVal.equalsIgnoreCase("Teacher")){
                    spinnerClassSection.setVisibility(View.GONE);
                    spinnerStudent.setVisibility(View.VISIBLE);
                    String branchId = MyApplication.getInstance().getFromSharedPreference("BRANCH_ID");
                    getTeacherFromServer(branchId,requestUtil,spinnerStudent,selectedToListVal);
                }else{
                    spinnerClassSection.setVisibility(View.GONE);
                    spinnerStudent.setVisibility(View.GONE);
                }
                // After any role change the template list and message are emptied so text built
                // for the old role does not stay.
                emptyTemplatesRelatedViews();
            }else{
                spinnerClassSection.setVisibility(View.GONE);
                spinnerStudent.setVisibility(View.GONE);
                // Hint chosen on the To list: the category and template spinners get empty
                // adapters and the message is cleared.
                resetDropdownAfterMasterSelection();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    private AdapterView.OnItemSelectedListener communicationCategoriesSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if(i >= 0){
                String selectedCategory = (String) adapterView.getSelectedItem();
                ToList selectedToListVal = (ToList) spinnerToList.getSelectedItem();
                // Templates are reloaded for the pair of the current To list role and this
                // category, e.g. Student plus a chosen category.
                getConversationTemplatesFromServer(requestUtil, spinnerConversationTemplates, selectedToListVal, selectedCategory);
                editTextMessage.setText("");

                // The "Others" category hides the template spinner, leaving the message to be
                // written without a template.
                if(selectedCategory.equals("Others")){
                    spinnerConversationTemplates.setVisibility(View.GONE);
                }else{
                    spinnerConversationTemplates.setVisibility(View.VISIBLE);
                }
            }else{
                // Clearing the category also empties templates and the message, so no template
                // from the previous category survives.
                emptyTemplatesRelatedViews();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    private AdapterView.OnItemSelectedListener conversationTemplatesSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if(i >= 0){
                // Only a real template position fills the message; the hint row leaves the text as
                // it is.
                performTemplateSelection();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            // With no template selected at all, the message is cleared.
            editTextMessage.setText("");
        }
    };
    private View.OnClickListener composeClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // validate runs only with a network connection; otherwise the no-internet dialog is
            // shown and nothing is checked.
            if(MyApplication.getInstance().isConnectedToNetwork(NewConversationActivity.this)){
                validate();
            }else{
                MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_no_internet), NewConversationActivity.this);
            }
        }
    };
    MultiSelectionSpinner multiSelectionSpinner;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_conversation);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_new_conversation);

        /* Instantiate Utility methods that take care of network requests */
        requestUtil = new NetworkRequestUtil(this);

        /* Set up views */
        setupViews();

        /* Fetch the To list matching the user's role from server */
        String userRole = MyApplication.getInstance().getFromSharedPreference("UER_ROLE");

        // The stored role picks the To list loader, e.g. a value of "principal" matches here
        // regardless of case and loads the principal To list.
        if(userRole.equalsIgnoreCase("Principal")){
            getToListForPrincipalConversationFromServer(requestUtil, spinnerToList);
        }else{
            getToListForTeacherConversationFromServer(requestUtil, spinnerToList);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The action bar up arrow closes the screen without passing any result back.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void setupViews(){
        // Find out view references
        editTextMessage = findViewById(R.id.editTextMessage);
        spinnerToList = findViewById(R.id.spinnerToList);
        spinnerClassSection = findViewById(R.id.spinnerClassSection);

        spinnerStudent = findViewById(R.id.spinnerStudent);
        spinnerStudent.setTitle("Select Class");
        // The OK callback only logs the count; the selections themselves are read later in
        // validate.
        spinnerStudent.setMultiSelectListner(new MultiSelectionSpinner.OnOkButtonClicked() {
            @Override
            public void onOkButtonClicked(List<String> selectedItems) {
                Log.i("Selected Items", "Size : "+selectedItems.size());
            }
        });

        // Register for select/deselect events for spinners
        spinnerClassSection.setOnItemSelectedListener(classSectionSelectListener);
        spinnerToList.setOnItemSelectedListener(toListSelectListener);

        spinnerCommunicationCategories = findViewById(R.id.spinnerCommunicationCategories);
        spinnerCommunicationCategories.setOnItemSelectedListener(communicationCategoriesSelectListener);

        spinnerConversationTemplates = findViewById(R.id.spinnerConversationTemplates);
        spinnerConversationTemplates.setOnItemSelectedListener(conversationTemplatesSelectListener);

        buttonCompose = findViewById(R.id.buttonCompose);
        buttonCompose.setOnClickListener(composeClickedListener);
    }

    /**
     * Replacing the category and template adapters with empty ones removes entries loaded for the
     * previous role.
     */
    private void resetDropdownAfterMasterSelection(){
        ArrayAdapter<String> dataAdapterCats = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        spinnerCommunicationCategories.setAdapter(dataAdapterCats);

        ConversationTemplatesAdapter conversationTemplatesAdapter = new ConversationTemplatesAdapter(this, R.layout.item_spinner, new ArrayList<Template>());
        spinnerConversationTemplates.setAdapter(conversationTemplatesAdapter);

        new StudentSpinnerAdapter(this, R.layout.item_student_spinner, new ArrayList<>());

        editTextMessage.setText("");
    }

    private void emptyTemplatesRelatedViews(){
        // Clear up templates dropdown
        if(spinnerConversationTemplates != null) {
            ConversationTemplatesAdapter conversationTemplatesAdapter = new ConversationTemplatesAdapter(this, R.layout.item_spinner, new ArrayList<Template>());
            spinnerConversationTemplates.setAdapter(conversationTemplatesAdapter);
        }

        editTextMessage.setText("");
    }

    /**
     * Fills the message from the selected template, passing its content to mergeTemplateWithData
     * with "<name>" and null. With no template or no selected recipient the message is left
     * unchanged. If the merge throws, the raw template content is used instead. The outer catch
     * absorbs failures such as a bad cast of the selected item.
     */
    private void performTemplateSelection(){
        try {
            Template selection = (Template) spinnerConversationTemplates.getSelectedItem();

            if (selection != null) {
                try {
                    if (spinnerStudent.getSelectedItems().size() > 0) {
                        String newTemplateText = mergeTemplateWithData(selection.getContent(), "<name>", null);
                        editTextMessage.setText(newTemplateText);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error : "+e.toString());
                    editTextMessage.setText(selection.getContent());
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows its dialog and returns: the To list
     * is checked first, then a class when the role is Student, then at least one recipient id,
     * then the message through isValid. For example, a Student role with no class shows
     * error_msg_select_class even if recipients and a message exist.
     */
    private void validate(){
        List<String> studentIds = new ArrayList<>();
        List<String> studentNames = null;
        ToList selectedToList = null;
        String category = null;
        Template selectedTemplate = null;
        SClass selectedClass = null;

        String userRole = MyApplication.getInstance().getFromSharedPreference("UER_ROLE");

        // Reads are wrapped so a failed cast leaves the value null and ends in a validation dialog
        // instead of a crash.
        try{
            selectedToList = (ToList) spinnerToList.getSelectedItem();
            category = (String) spinnerCommunicationCategories.getSelectedItem();
            selectedTemplate = (Template) spinnerConversationTemplates.getSelectedItem();
        }catch (Exception e){
            Log.e(TAG, "Error : "+ e.toString());
        }

        try{
            // Both roles read recipient names from getSelectedItems and recipient ids from
            // getClassIds.
            if(userRole.equalsIgnoreCase("Principal")){
                studentNames = spinnerStudent.getSelectedItems();
                studentIds = spinnerStudent.getClassIds();
            }else{
                studentNames = spinnerStudent.getSelectedItems();
                studentIds = spinnerStudent.getClassIds();
            }

            // The class is read for every role but only required when the role is Student; for
            // other roles it may be sent on as null.
            selectedClass = (SClass) spinnerClassSection.getSelectedItem();
        }catch (Exception e){
            Log.e(TAG, "Error : "+e.toString());
        }

        // First check selection for To List dropdown
        if(selectedToList ==  null){
            MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_select_todo_list), NewConversationActivity.this);
            return;
        }else{
            // Check if TO list selection is 'Student' then a class section is mandatory
            if (selectedToList.getRole().equals("Student")) {
                if (selectedClass == null) {
                    MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_select_class), this);
                    return;
                }
            }
            // An empty or null id list means no recipient was chosen, which blocks the compose
            // screen for every role.
            if (studentIds == null || studentIds.size() == 0) {
                MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_select_student), this);
                return;
            }
        }

        // Check if we have a valid communication message
        if(isValid(editTextMessage.getText().toString())){
            Intent intent = new Intent(this, NewConversationComposeActivity.class);
            // Template and class may be null, for example with the "Others" category or a
            // non-Student role; the id and name lists are cast to Serializable to fit putExtra.
            intent.putExtra("selectedTemplate", selectedTemplate);
            intent.putExtra("selectedClass", selectedClass);
            intent.putExtra("selectedCategory", category);
            intent.putExtra("selectedToList", selectedToList);
            if(userRole.equalsIgnoreCase("Principal")){
                intent.putExtra("selectedStudent", (Serializable) studentIds);
                intent.putExtra("selectedStudentName", (Serializable) studentNames);
            }else{
                intent.putExtra("selectedStudent", (Serializable) studentIds);
                intent.putExtra("selectedStudentName", (Serializable) studentNames);
            }

            intent.putExtra("message", editTextMessage.getText().toString());
            // Started for a result so onActivityResult can close this screen once composing ends.
            startActivityForResult(intent, REQUEST_EXIT);
        }else{
            MyApplication.getInstance().showMessageDialog(getString(R.string.error_no_message_conversation), NewConversationActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK is passed back to this screen's caller before finishing; RESULT_CANCELED just
        // finishes; any other code keeps the form open.
        if(requestCode == REQUEST_EXIT){
            if(resultCode == RESULT_OK){
                setResult(RESULT_OK);
                finish();
            }else if(resultCode == RESULT_CANCELED){
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume so connectivity changes reach onNetworkConnectionChanged
        // while this screen is in front.
        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if(isConnected){
            // The To list is reloaded only if it is still empty, so a reconnect after a successful
            // load keeps the user's current choices.
            if(spinnerToList.getCount() == 0) {
                if(MyApplication.getInstance().getFromSharedPreference("UER_ROLE").equalsIgnoreCase("Principal")){
                    getToListForPrincipalConversationFromServer(requestUtil, spinnerToList);
                }else{
                    getToListForTeacherConversationFromServer(requestUtil, spinnerToList);
                }
            }
        }
    }
}
