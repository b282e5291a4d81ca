/*
 * Screen for sending one nudge conversation, whose template title and text come from the
 * notification passed in the arguments. The teacher's classes load as chips. Tapping a class
 * fetches its students, and the multi-select spinner opens by itself once they arrive. Students
 * picked there or returned from the search activity are added, without repeats, to a single
 * recipient list shown as removable chips. Send turns that list into one personalised message per
 * student and hands it to the view model. A result observer shows the outcome and finishes the
 * host activity.
 */
package com.norlalio.teacher.activities.ui.newnudgeconversation;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.chip.Chip;
import android.support.design.chip.ChipGroup;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.SearchStudentActivity;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.model.DataState;
import com.norlalio.teacher.model.MultiSelectData;
import com.norlalio.teacher.model.NudgeNotification;
import com.norlalio.teacher.model.SClass;
import com.norlalio.teacher.model.Student;
import com.norlalio.teacher.model.Template;
import com.norlalio.teacher.model.ToList;
import com.norlalio.teacher.util.MultiDataSelectionSpinner;

import java.util.ArrayList;
import java.util.List;

public class NewNudgeConversationFragment extends Fragment {

    private NewNudgeConversationViewModel mViewModel;

    private MultiDataSelectionSpinner spinnerStudent;
    private ChipGroup chipGroup;
    private ChipGroup chipGroupClass;
    private Button buttonSend;
    private TextView tvConversationTitle;
    private TextView tvConversationText;

    /**
     * Last class chip tapped. Students chosen from the spinner are tagged with it, and it is
     * passed along when the conversation is sent.
     */
    SClass mClass;

    /**
     * Each class from which students were picked in the spinner, recorded once.
     */
    ArrayList<SClass> sClassList;

    private ToList selectedToList = null;
    private String selectedCategory = null;
    private String message = null;
    private Template selectedTemplate = null;
    private ArrayList<String> selectedStudentName = null;
    private ArrayList<String> selectedStudentId = null;

    /**
     * Recipients accumulated from the spinner and the search screen. It is created lazily, and
     * contains() on Student equality keeps out repeats.
     */
    private ArrayList<Student> studentList;
    private static int REQUEST_CODE_SEARCH_STUDENT = 8888;
    private NudgeNotification notification;

    private LiveData<DataState<ArrayList<Student>>> studentLiveData;
    private LiveData<DataState<Boolean>> conversationLiveData;
    private LiveData<DataState<ArrayList<SClass>>> classLiveData;

    public static NewNudgeConversationFragment newInstance(Bundle bundle) {
        NewNudgeConversationFragment fragment = new NewNudgeConversationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Required so onCreateOptionsMenu and onPrepareOptionsMenu get called for this fragment.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.new_nudge_conversation_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem itemSearch = menu.findItem(R.id.action_search);
        // The inflated search action is always shown on this screen.
        itemSearch.setVisible(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.serach_student_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                return true;

            case R.id.action_search:
                Intent intent = new Intent(getActivity(), SearchStudentActivity.class);
                // The chosen students come back in onActivityResult under this request code.
                startActivityForResult(intent, REQUEST_CODE_SEARCH_STUDENT);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments must be set, as newInstance does. A null notification leaves the template
        // views empty and makes Send do nothing.
        notification = (NudgeNotification) getArguments().getSerializable("BUNDLE_NUDGE_NOTIFICATION");

        // Scoped to this fragment, so the view model and its LiveData survive configuration
        // changes.
        mViewModel = ViewModelProviders.of(this).get(NewNudgeConversationViewModel.class);
        spinnerStudent = view.findViewById(R.id.spinnerStudent);
        chipGroup = view.findViewById(R.id.chipGroup);
        chipGroupClass = view.findViewById(R.id.chipGroupClass);
        buttonSend = view.findViewById(R.id.buttonSend);

        tvConversationTitle = view.findViewById(R.id.tvConversationTitle);
        tvConversationText = view.findViewById(R.id.tvConversationText);

        if (notification != null) {
            tvConversationTitle.setText(notification.getConversationTemplateName());
            tvConversationText.setText(notification.getConversationText());
        }
        //init the multiSelection view
        spinnerStudent.setMultiSelectListner(new MultiDataSelectionSpinner.OnOkButtonClicked() {
            @Override
            public void onOkButtonClicked(ArrayList<MultiSelectData> selected) {
                // Also replaces an empty list with a new one, which is harmless since nothing is
                // lost.
                if (studentList == null || studentList.size() == 0) {
                    studentList = new ArrayList<Student>();
                }

                if (selected != null && selected.size() > 0) {
                    for (int index = 0; index < selected.size(); index++) {
                        // Spinner items wrap Student objects, so getData() is checked against the
                        // recipient list directly.
                        if (!studentList.contains(selected.get(index).getData())) {
                            Student student = null;
                            // Tagging the student with the current class makes its chip read
                            // "First Last - Class".
                            if (mClass != null) {
                                student = (Student) selected.get(index).getData();
                                student.setsClass(mClass);
                            }
                            studentList.add(student);
                        }
                    }
                    refreshChip();

                    if (sClassList == null) sClassList = new ArrayList<>();


                    if (!sClassList.contains(mClass)) {
                        sClassList.add(mClass);
                    }
                }
            }
        });

        // All observers use the view lifecycle owner, so they are detached when the view is
        // destroyed and not duplicated when it is recreated.
        classLiveData = mViewModel.getClassListFromWeb(getContext());
        classLiveData.observe(getViewLifecycleOwner(), new Observer<DataState<ArrayList<SClass>>>() {
            @Override
            public void onChanged(@Nullable DataState<ArrayList<SClass>> arrayListDataState) {
                // A null state, or null data with no exception, is the pending state and is
                // ignored. An exception (a failed request) is shown as the no-internet message.
                if (arrayListDataState != null) {
                    if (arrayListDataState.getData() != null) {
                        if (arrayListDataState.getData().size() > 0) {

                            ArrayList<SClass> classList = arrayListDataState.getData();
                            refreshClassChip(classList);
                        } else {
                            MyApplication.getInstance().showMessageDialog("Class is not allocated to you, please contact admin", getContext());
                        }
                    } else if (arrayListDataState.getException() != null) {
                        arrayListDataState.getException().printStackTrace();
                        MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_no_internet), getContext());
                    }
                }
            }
        });

        // This stream is filled when a class chip calls getStudentDataFromWeb. The same observer
        // handles every class tapped.
        studentLiveData = mViewModel.getStudentData(getContext());
        studentLiveData.observe(getViewLifecycleOwner(), new Observer<DataState<ArrayList<Student>>>() {
            @Override
            public void onChanged(@Nullable DataState<ArrayList<Student>> arrayListDataState) {

                if (arrayListDataState != null) {
                    if (arrayListDataState.getData() != null) {
                        if (arrayListDataState.getData().size() > 0) {

                            ArrayList<MultiSelectData> multiSelectList = new ArrayList<>();
                            ArrayList<String> studentNames = new ArrayList<String>();
                            List<Student> students = arrayListDataState.getData();

                            // Names and wrapped items are built in step, so position i in the
                            // spinner's labels matches position i in its data.
                            for (int index = 0; index < students.size(); index++) {// populate spinner with fetched data
                                multiSelectList.add(new MultiSelectData(students.get(index)));
                                studentNames.add(students.get(index).getStudentFirstName() + " " + (students.get(index)).getStudentLastName());
                            }
                            spinnerStudent.setTitle("Select Student");
                            spinnerStudent.setItems("Select Student", studentNames,  multiSelectList);

                            // Opens the picker as soon as a class's students arrive, without a
                            // separate tap.
                            spinnerStudent.performClick();
                        } else {
                            MyApplication.getInstance().showMessageDialog("Students are not available for selected class", getContext());
                        }
                    } else if (arrayListDataState.getException() != null) {
                        arrayListDataState.getException().printStackTrace();
                        MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_no_internet), getContext());
                    }
                }
            }
        });

        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendConversation();
            }
        });

        // The observer is registered before any send, so it also receives the view model's result
        // from startNewConversation.
        conversationLiveData = mViewModel.initSendConversationObserver(getContext());
        conversationLiveData.observe(getViewLifecycleOwner(), new Observer<DataState<Boolean>>() {
            @Override
            public void onChanged(@Nullable DataState<Boolean> booleanDataState) {
                if (booleanDataState != null) {
                    if (booleanDataState.getData() != null) {

                        // On success, the status update runs at once. Only after the user confirms
                        // the dialog does the activity return RESULT_OK.
                        if (booleanDataState.getData()) {
                            MaterialDialog.SingleButtonCallback positiveListener = new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                    getActivity().setResult(Activity.RESULT_OK, null);
                                    getActivity().finish();
                                }
                            };

                            MyApplication.getInstance().showMessageDialogWithListener("Conversation Sent Successfully", getContext(), positiveListener);
                            mViewModel.updatedNudgeNotificationStatus(notification,"Done");
                        } else {
                            MyApplication.getInstance().showMessageDialog("Some problem in sending your conversation", getContext());
                            getActivity().setResult(Activity.RESULT_CANCELED, null);
                            getActivity().finish();
                        }
                    } else if (booleanDataState.getException() != null) {
                        // A request error is only printed; the screen stays open.
                        booleanDataState.getException().printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds every chip from studentList. A close icon removes the student at its index and
     * rebuilds, so the remaining chips get fresh indices. For example, with three students,
     * closing the second removes index 1 and redraws the other two at indices 0 and 1.
     */
    private void refreshChip() {
        chipGroup.removeAllViews();
        for (int index = 0; index < studentList.size(); index++) {
            Student student = studentList.get(index);
            Chip chip = new Chip(getContext());
            if (student.getsClass() != null)
                chip.setText(student.getStudentFirstName() + " " + student.getStudentLastName() + " - " + student.getsClass().getClassName());
            else
                chip.setText(student.getStudentFirstName() + " " + student.getStudentLastName());
            chip.setCloseIconVisible(true);
            chip.setTop(index);
            chip.setClickable(true);
            chip.setCheckable(false);
            chipGroup.addView(chip);
            // Captured copy of the loop index for the close listener.
            int i = index;
            chip.setOnCloseIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chipGroup.removeView(chip);
                    studentList.remove(i);
                    refreshChip();
                }
            });
        }
    }

    /**
     * Class chips cannot be closed. Tapping one makes it the current class and requests its
     * students.
     */
    private void refreshClassChip(ArrayList<SClass> classList) {
        chipGroupClass.removeAllViews();
        for (int index = 0; index < classList.size(); index++) {
            SClass sClass = classList.get(index);
            Chip chip = new Chip(getContext());
            chip.setText(sClass.getClassName());
            chip.setCloseIconVisible(false);
            chip.setTop(index);
            chip.setClickable(true);
            chip.setCheckable(false);
            chipGroupClass.addView(chip);
            int i = index;
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (i >= 0) {
                        mClass = classList.get(i);
                        spinnerStudent.setTitle("Select Student");
                        // The spinner is hidden while the class's students load. The student
                        // observer then opens the picker with performClick.
                        spinnerStudent.setVisibility(View.GONE);
                        mViewModel.getStudentDataFromWeb(getContext(), mClass.getClassID());
                    } else
                        spinnerStudent.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SEARCH_STUDENT && resultCode == Activity.RESULT_OK) {

            // The search result must carry the list under BUNDLE_STUDENT_LIST. Students already
            // present are skipped, and these students are not tagged with mClass.
            ArrayList<Student> tempStudentList = (ArrayList<Student>) data.getExtras().getSerializable("BUNDLE_STUDENT_LIST");


            if (studentList == null)
                studentList = new ArrayList<Student>();
            for (int index = 0; index < tempStudentList.size(); index++) {
                if (!studentList.contains(tempStudentList.get(index))) {
                    studentList.add(tempStudentList.get(index));
                }
            }
            refreshChip();
        }
    }

     /**
      * Runs only when a notification was passed. Recipients are always addressed with role and
      * text "Student", and the notification's template name serves as both category and title.
      */
     private void sendConversation() {
        if (notification != null) {
            ArrayList<String> messageList = new ArrayList<>();
            ToList toList = new ToList();
            toList.setRole("Student");
            toList.setText("Student");
            selectedToList = toList;
            selectedCategory = notification.getConversationTemplateName();
            selectedTemplate = new Template();
            selectedTemplate.setCommunicationCategory(selectedCategory);
            // the template and text that the screen shows
            selectedTemplate.setTitle(notification.getConversationTemplateName());
            message = notification.getConversationText();

            // one personalised message per selected student
            if (studentList != null && studentList.size() > 0) {
                selectedStudentName = new ArrayList<String>();
                selectedStudentId = new ArrayList<String>();
                for (int index = 0; index < studentList.size(); index++) {
                    selectedStudentName.add(studentList.get(index).getStudentFirstName() + " " + studentList.get(index).getStudentLastName());
                    selectedStudentId.add(studentList.get(index).get_id());
                    // Fills the "<name>" placeholder with the student's full name. For example,
                    // "Hi <name>" for first name A and last name B becomes "Hi A B".
                    messageList.add(message.replaceAll("<name>", selectedStudentName.get(index)));
                }


                // Messages, IDs and names line up by index with studentList. mClass is whatever
                // class was tapped last, or null if no class chip was tapped.
                mViewModel.startNewConversation(getContext(), messageList, selectedStudentId, mClass, selectedToList, selectedTemplate);

            } else {
                // With no students selected, only a toast is shown and nothing is sent.
                Toast.makeText(getContext(), getString(R.string.error_msg_select_student), Toast.LENGTH_LONG).show();
            }
        }

    }
}//end class
