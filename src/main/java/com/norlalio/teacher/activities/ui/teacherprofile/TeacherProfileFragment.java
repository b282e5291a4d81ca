/*
 * Shows the signed-in teacher's profile and lets the teacher replace the profile photo.
 * onViewCreated binds the views, gets TeacherProfileViewModel and observes its LiveData, and
 * setData fills the screen each time a state with data arrives. The photo button opens a
 * Camera/Gallery/Cancel dialog. The picked or captured image comes back through onActivityResult,
 * is compressed and handed to the ViewModel for upload. After a successful upload the ViewModel
 * fetches the profile again into the same LiveData, so the observer redraws the screen with the
 * new photo.
 */
package com.norlalio.teacher.activities.ui.teacherprofile;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlalio.teacher.R;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.aws.AwsHandler;
import com.norlalio.teacher.model.DataState;
import com.norlalio.teacher.model.TeacherDetailsList;
import com.norlalio.teacher.util.FileHandler;

public class TeacherProfileFragment extends Fragment {

    /**
     * Distinct request codes that let onActivityResult tell a camera capture apart from a gallery
     * pick.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static final int PICK_IMAGE = 1999;

    private TeacherProfileViewModel mViewModel;
    private TextView textViewName;
    private TextView textViewAddress;
    private TextView tvMobile1;
    private TextView tvMobile2;
    private TextView tvEmail;
    private TextView textViewUserId;
    private ImageView imageViewProfile;
    private ImageButton btProfilePic;

    public static TeacherProfileFragment newInstance() {
        return new TeacherProfileFragment();
    }

    /**
     * Holds the ViewModel's profile LiveData; the observer below stays attached for the fragment's
     * lifecycle.
     */
    LiveData<DataState<TeacherDetailsList>> liveData;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.teacher_profile_fragment, container, false);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        textViewName = view.findViewById(R.id.textViewName);
        textViewAddress = view.findViewById(R.id.textViewAddress);
        tvMobile1 = view.findViewById(R.id.tvMobile1);
        tvMobile2 = view.findViewById(R.id.tvMobile2);
        tvEmail = view.findViewById(R.id.tvEmail);
        textViewUserId = view.findViewById(R.id.textViewUserId);
        imageViewProfile = view.findViewById(R.id.imageViewProfile);

        btProfilePic = view.findViewById(R.id.btProfilePic);
        btProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createDialog();
            }
        });

        // ViewModelProviders scopes the ViewModel to this fragment, so the same instance and
        // LiveData survive configuration changes.
        mViewModel = ViewModelProviders.of(this).get(TeacherProfileViewModel.class);

        // Calling getTeacherProfile starts the web request and returns the LiveData that both the
        // first load and later reloads post into.
        liveData = mViewModel.getTeacherProfile(getContext());
        liveData.observe(this, new Observer<DataState<TeacherDetailsList>>() {
            @Override
            public void onChanged(@Nullable DataState<TeacherDetailsList> state) {
                // A state with neither data nor exception is skipped; getTeacherProfile posts
                // exactly such an empty state right after starting the request.
                if(state != null) {
                    TeacherDetailsList teacherDetailsList = state.getData();
                    if(teacherDetailsList != null) {
                        // Data takes priority, and the exception is only shown when no data came
                        // with the state.
                        setData(teacherDetailsList);
                    } else if (state.getException() != null) {
                        Toast.makeText(getContext(), state.getException().getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Copies one profile record into the views and hides contact fields that are null or empty.
     */
    private void setData(TeacherDetailsList teacherDetailsList) {
        tvMobile1.setText(teacherDetailsList.getMobileNo1());

        // If mobile 2 is empty then hide tvMobile2
        if (teacherDetailsList.getMobileNo2() != null && teacherDetailsList.getMobileNo2().length() > 0) {
            tvMobile2.setText(teacherDetailsList.getMobileNo2());
            tvMobile2.setVisibility(View.VISIBLE);
        } else {
            tvMobile2.setVisibility(View.GONE);
        }

        // Phone 1 is also shown in tvMobile2; if it is empty then hide tvMobile2
        if (teacherDetailsList.getPhoneNo1() != null && teacherDetailsList.getPhoneNo1().length() > 0) {
            tvMobile2.setText(teacherDetailsList.getPhoneNo1());
            tvMobile2.setVisibility(View.VISIBLE);
        } else {
            tvMobile2.setVisibility(View.GONE);
        }

        // If prim email is empty then hide emailID
        if (teacherDetailsList.getPrimaryEmailID() != null && teacherDetailsList.getPrimaryEmailID().length() > 0) {
            tvEmail.setText(teacherDetailsList.getPrimaryEmailID());
            tvEmail.setVisibility(View.VISIBLE);
        } else {
            tvEmail.setVisibility(View.GONE);
        }

        // Empty address parts are skipped
        StringBuffer address = new StringBuffer();
        if (teacherDetailsList.getAddress1() != null && teacherDetailsList.getAddress1().length() > 0) {
            address.append(teacherDetailsList.getAddress1() + ", ");
        }
        if (teacherDetailsList.getAddress2() != null && teacherDetailsList.getAddress2().length() > 0) {
            address.append(teacherDetailsList.getAddress2() + ", ");
        }
        if (teacherDetailsList.getArea() != null && teacherDetailsList.getArea().length() > 0) {
            address.append(teacherDetailsList.getArea() + ", ");
        }
        if (teacherDetailsList.getCity() != null && teacherDetailsList.getCity().length() > 0) {
            address.append(teacherDetailsList.getCity() + ", ");
        }
        if (teacherDetailsList.getCountry() != null && teacherDetailsList.getCountry().length() > 0) {
            address.append(teacherDetailsList.getCountry() + ", ");
        }
        if (teacherDetailsList.getPostalCode() != null && teacherDetailsList.getPostalCode().length() > 0) {
            address.append(teacherDetailsList.getPostalCode() + ". ");
        }
        textViewAddress.setText(address.toString());

        // Only null parts are skipped, not empty ones. First "Ann", middle null, last "Lee" gives
        // "Ann Lee", while an empty middle name gives "Ann  Lee".
        StringBuffer profileName = new StringBuffer();
        if (teacherDetailsList.getFirstName() != null) {
            profileName.append(teacherDetailsList.getFirstName() + " ");
        }
        if (teacherDetailsList.getMiddleName() != null) {
            profileName.append(teacherDetailsList.getMiddleName() + " ");
        }
        if (teacherDetailsList.getLastName() != null) {
            profileName.append(teacherDetailsList.getLastName());
        }
        textViewName.setText(profileName.toString());

        if (teacherDetailsList.getUserName() != null) {
            textViewUserId.setText(teacherDetailsList.getUserName());
        }

        // The photo value is passed to AwsHandler to load into imageViewProfile and is also kept
        // in shared preferences under the key "UER_PHOTO".
        if(teacherDetailsList.getPhoto() != null) {
            AwsHandler awsHandler = new AwsHandler(getContext());
            awsHandler.downloadImageFile(teacherDetailsList.getPhoto(), imageViewProfile, "profile");
            MyApplication.getInstance().addToSharedPreference("UER_PHOTO", teacherDetailsList.getPhoto());
        }
    }

    /**
     * Display List of Camera and Gallery
     */
    private void createDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //Inflate the view from a predefined XML layout "alertdialog_message.xml"
        View layout = inflater.inflate(R.layout.alertdialog_message, null);

        builder.setPositiveButton("Camera", new DialogInterface.OnClickListener() {
            // Click on Camera
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The camera app returns its image as a bitmap in the result's "data" extra, which
                // onActivityResult reads.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            }
        });

        builder.setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starting the chooser can throw, for example when no app handles the intent; the
                // error is shown as a toast and logged instead of crashing.
                try {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
                } catch (Exception e) {
                    Toast.makeText(TeacherProfileFragment.this.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    Log.e(e.getClass().getName(), e.getMessage(), e);
                }
            }
        });

        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setView(layout);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Handles only successful results for the two request codes; a cancelled or failed result, or
     * any other request code, does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            // Compresses the captured bitmap with FileHandler.compressImage and the argument 250
            // before uploading it.
            Bitmap bmp = FileHandler.compressImage((Bitmap) data.getExtras().get("data"), 250);
            saveAndUploadImage(bmp);
        } else if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && null != data) {
            Uri uri = data.getData();
            String filePath = null;
            try {
                String uriPath = uri.getPath();
                // Tries the MediaStore file path first and falls back to the URI's own path. The
                // path only decides whether to go on, because the bitmap itself is read from the
                // URI through the content resolver.
                String absoluteFile = getPathFromURI(uri);
                if (absoluteFile != null) {
                    filePath = absoluteFile;
                } else {
                    if (uriPath != null) {
                        filePath = uriPath;
                    } else {
                        Toast.makeText(TeacherProfileFragment.this.getContext(), "Unknown path", Toast.LENGTH_LONG).show();
                        Log.e("Bitmap", "Unknown path");
                    }
                }

                if (filePath != null) {
                    Bitmap bmp = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                    Bitmap compressedBitmap = FileHandler.compressImage(bmp, 250);
                    saveAndUploadImage(compressedBitmap);
                }

            } catch (Exception e) {
                Toast.makeText(TeacherProfileFragment.this.getContext(), "Internal error", Toast.LENGTH_LONG).show();
                Log.e(e.getClass().getName(), e.getMessage(), e);
            }
        }
    }

    /**
     * Queries the MediaStore DATA column for the URI and returns the first row's value, or null
     * when the query returns no rows.
     */
    public String getPathFromURI(Uri contentUri){
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
        String path = null;
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(column_index);
        }
        cursor.close();
        return path;
    }

    /**
     * Uploads the given image as the teacher's profile picture.
     *
     * @param bitmap image to upload
     */
    private void saveAndUploadImage(Bitmap bitmap) {
        try {
            mViewModel.uploadImage(getContext(), bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
