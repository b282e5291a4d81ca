/*
 * Drills from a per-class bar chart down to a per-teacher bar chart for one branch, counting
 * assignments, conversations or engagement scores as chosen by the BUNDLE_DATA_TYPE argument.
 * onViewCreated reads branch, class and chart type from the arguments. It opens the class chart,
 * or goes straight to the teacher chart when a class name is given. Tapping a class bar stores its
 * name in className and loads the teacher chart, and tapping a teacher bar may open a message
 * dialog that launches NewConversationComposeActivity. Both charts live in the class_conversation
 * container of the child fragment manager, whose back stack onBackPressed unwinds before finishing
 * the activity.
 */
package com.norlalio.teacher.charts.activity.ui.classteacherassignment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.NewConversationComposeActivity;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.charts.model.DataEntry;
import com.norlalio.teacher.charts.ui.barchart.BarChartFragment;
import com.norlalio.teacher.charts.utils.AppConstant;
import com.norlalio.teacher.model.ToList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassTeacherAssignmentFragment extends Fragment {

    private ClassTeacherAssignmentViewModel mViewModel;

    private View view;

    /**
     * The child fragment manager, set in onViewCreated and kept for later calls to
     * loadDetailsFragment and onBackPressed.
     */
    FragmentManager fragmentManager;

    private String branchName,className;

    /**
     * ASSIGNMENT and CONVERSATION pick those charts; any other value, including null, picks
     * engagement score.
     */
    private AppConstant.TeacherChartType dataType;

    public static ClassTeacherAssignmentFragment newInstance(Bundle bundle) {
        ClassTeacherAssignmentFragment classTeacherAssignmentFragment = new ClassTeacherAssignmentFragment();
        classTeacherAssignmentFragment.setArguments(bundle);
        return classTeacherAssignmentFragment;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.class_teacher_assignment_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created directly rather than through ViewModelProviders, so each new view gets a fresh
        // instance.
        mViewModel = new ClassTeacherAssignmentViewModel();
        this.view = view;
        Bundle extras = getArguments();
        // A null arguments bundle throws here; the exception is printed and branchName stays
        // unset.
        try {
            branchName = extras.getString("BUNDLE_BRANCH_NAME");
        } catch (Exception e) {
            e.printStackTrace();
        }
        dataType = (AppConstant.TeacherChartType) extras.getSerializable("BUNDLE_DATA_TYPE");
        // getString returns null for a missing key, which selects the class chart below.
        try {
            className = extras.getString("BUNDLE_CLASS_NAME");
        } catch (Exception e) {
            className = null;
        }

        // Assigned only once, so a view recreated on the same fragment instance reuses the same
        // manager.
        if (fragmentManager == null)
            fragmentManager = getChildFragmentManager();
        if (className == null) {
            initFragment();
        } else
            loadDetailsFragment();
    }

    private void initFragment() {
        ArrayList<DataEntry> list = new ArrayList<>();
        String title;
        if (dataType == AppConstant.TeacherChartType.ASSIGNMENT) {
            title = getString(R.string.class_teacher_assignment);
            list = mViewModel.getClassAssignmentCount(this.getContext(), branchName);
        } else if (dataType == AppConstant.TeacherChartType.CONVERSATION) {
            list = mViewModel.getClassConversationCount(this.getContext(), branchName);
            title = getString(R.string.class_teacher_conversation);
        } else {
            list = mViewModel.getClassEngagementScoreCount(this.getContext(), branchName);
            title = getString(R.string.class_teacher_engagement_score);
        }

        BarChartFragment barChartFragment = BarChartFragment.newInstance(title, list);
        barChartFragment.setOnChartValueSelected(new BarChartFragment.OnChartValueSelected() {
            @Override
            public void onChartValueSelected(DataEntry dataEntry) {
                // The chosen class name is shown and then used for the teacher chart.
                Toast.makeText(getContext(), dataEntry.getData(), Toast.LENGTH_LONG).show();
                className = dataEntry.getData();
                loadDetailsFragment();

            }
        });

        fragmentManager.beginTransaction().replace(R.id.class_conversation, barChartFragment).commitNow();

    }


    private void loadDetailsFragment() {
        ArrayList<DataEntry> list = new ArrayList<>();
        String title;
        if (dataType == AppConstant.TeacherChartType.ASSIGNMENT) {
            title = getString(R.string.teacher_assignment);
            list = mViewModel.getTeacherAssignmentCount(this.getContext(), branchName, className);
        } else if (dataType == AppConstant.TeacherChartType.CONVERSATION) {
            list = mViewModel.getTeacherConversationCount(this.getContext(), branchName, className);
            title = getString(R.string.teacher_conversation);
        } else {
            list = mViewModel.getTeacherEngagementScoreCount(this.getContext(), branchName, className);
            title = getString(R.string.teacher_engagement_score);
        }

        BarChartFragment barChartFragment = BarChartFragment.newInstance(title, list);
        barChartFragment.setOnChartValueSelected(new BarChartFragment.OnChartValueSelected() {
            @Override
            public void onChartValueSelected(DataEntry dataEntry) {
                // Only entries with a non-empty id can open the message dialog, and only when the
                // stored role is present and not SchoolAdmin, compared ignoring case; entries
                // without an id just show their name.
                if (dataEntry.getId() != null && dataEntry.getId().length() > 0) {
                    String userRole = MyApplication.getInstance().getFromSharedPreference("UER_ROLE");
                    if (userRole != null && !userRole.equalsIgnoreCase("SchoolAdmin")) {
                        showDialog(dataEntry.getData(), dataEntry.getId());
                    }
                } else {
                    Toast.makeText(getContext(), dataEntry.getData(), Toast.LENGTH_LONG).show();
                }
            }
        });

        try {
            // Without a branch the teacher chart replaces the current one outside the back stack,
            // so Back finishes the activity. With a branch it is pushed under the class name,
            // which serves as both tag and back stack name. commitAllowingStateLoss is used there
            // because commitNow cannot be combined with addToBackStack; it runs the change later
            // and does not throw if state was already saved.
            if (branchName == null)
                fragmentManager.beginTransaction().replace(R.id.class_conversation, barChartFragment, className).commitNow();
            else
                fragmentManager.beginTransaction().replace(R.id.class_conversation, barChartFragment, className).addToBackStack(className).commitAllowingStateLoss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Pops one chart off the child back stack, or finishes the activity when nothing is left; e.g.
     * after one class tap, the first Back returns to the class chart and the second finishes.
     */
    public void onBackPressed() {
        if (fragmentManager.getBackStackEntryCount() == 0) {
            getActivity().finish();
        } else {
            fragmentManager.popBackStack();
        }
    }

    private void showDialog(String fullName, String teacherId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Send Message");
        builder.setMessage("Enter message");

        // A single full-size text field for the message body; its text is read only when Send is
        // pressed.
        final EditText input = new EditText(getContext());
        input.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
        );
        builder.setView(input);
        builder.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String message = input.getText().toString();
                List<String> selectedList = new ArrayList<>();
                selectedList.add(teacherId);
                List<String> selectedNameList = new ArrayList<>();
                selectedNameList.add(fullName);

                // Opens the compose screen with the category Other, a Teacher recipient type,
                // one-item lists holding the teacher id and name, and the typed message, which may
                // be empty.
                Intent i = new Intent(getContext(), NewConversationComposeActivity.class);
                i.putExtra("selectedCategory", "Other");
                i.putExtra("selectedToList", new ToList("Teacher", "Teacher"));
                i.putExtra("selectedStudent", (Serializable) selectedList);
                i.putExtra("selectedStudentName", (Serializable) selectedNameList);
                i.putExtra("message", message);
                startActivity(i);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }
}
