/*
 * Lets the user pick a new profile picture source by tapping the profile image button. That tap
 * opens a dialog whose three buttons launch the camera, open an image picker, or close the dialog.
 * Each launch is started for a result under its own request code, CAMERA_REQUEST or PICK_IMAGE.
 */
package com.norlalio.teacher.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.norlalio.teacher.R;

public class ProfileActivity extends AppBaseActivity {
    private ImageButton btProfilePic;
    /**
     * Request code for the camera capture launch, so the camera result can be told apart from the
     * gallery one.
     */
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Request code for the gallery picker launch.
     */
    private static final int PICK_IMAGE = 1999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        this.btProfilePic = findViewById(R.id.btProfilePic);
        this.btProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialog();

            }
        });
    }

    /**
     * Builds the dialog around the alertdialog_message layout. The positive, negative and neutral
     * slots carry Camera, Gallery and Cancel.
     */
    private void createDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the dialog becomes its container once setView is
        // called.
        View alertLayout = inflater.inflate(R.layout.alertdialog_message, null);

        builder.setPositiveButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // ACTION_IMAGE_CAPTURE is started without an output location, so no destination
                // file is passed to the camera app.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            }
        });


        builder.setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                try {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
                } catch (Exception e) {
                    // When starting the picker throws, the exception message is shown as a toast
                    // and logged under the exception's class name.
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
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
        builder.setView(alertLayout);
        // create is called only after setView, so the dialog is built with the inflated layout
        // included.
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
