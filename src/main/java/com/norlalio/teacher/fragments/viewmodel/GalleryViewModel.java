/*
 * Lists and uploads gallery images through WebApiRepository and reports results through one shared
 * LiveData of DataState holding a list of file keys. getGalleryListFromWeb sends a request and
 * returns the LiveData, which onReceiveData later fills. uploadImagesToGallery saves its
 * directory, bucket and context so that a successful upload starts a fresh listing through the
 * same path. Errors from either request reach observers as a DataState carrying the VolleyError.
 */
package com.norlalio.teacher.fragments.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.model.DataState;
import com.norlalio.teacher.repository.WebApiRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryViewModel extends ViewModel implements WebApiRepository.OnReceiveDataFromWeb {

    private WebApiRepository webApiRepository;
    /**
     * The same instance is returned by every getGalleryListFromWeb call, so observers from an
     * earlier call also receive later results.
     */
    private MutableLiveData<DataState<ArrayList<String>>> mutableLiveData = new MutableLiveData<>();
    /**
     * Written only by uploadImagesToGallery and read when the upload endpoint answers; before any
     * upload they are null.
     */
    String dirName, bucketId;
    Context context;

    public MutableLiveData<DataState<ArrayList<String>>> getGalleryListFromWeb(Context context, String dirName, String bucketID) {
        webApiRepository = WebApiRepository.getInstance();
        JSONObject request = new JSONObject();
        try {
            request.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            request.put("prefix", bucketID);
            // The type path joins a fixed prefix with the directory; for example, dirName "Sports"
            // gives "Gallery/Homepage/Sports".
            request.put("type", "Gallery/Homepage/" + dirName);

            webApiRepository.getDataFromWebPOST(context, request, "/uploadImage/getAllFileByTypeWithBody", GalleryViewModel.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Going by its other uses, DataState takes the list first and the error second; this state
        // carries neither, which observers see until onReceiveData or onError posts again.
        DataState<ArrayList<String>> dataState = new DataState<>(null, null);
        mutableLiveData.postValue(dataState);
        return mutableLiveData;
    }

    public void uploadImagesToGallery(Context context, String dirName, String BucketID, ArrayList<Bitmap> imagesArrayList) {
        webApiRepository = WebApiRepository.getInstance();
        this.dirName = dirName;
        this.bucketId = BucketID;
        this.context = context;
        try {
            Map<String, String> param = new HashMap<>();
            param.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            param.put("bucketID", BucketID);
            param.put("CreatedBy", MyApplication.getInstance().getFromSharedPreference("user_ID"));
            param.put("Title", dirName);

            webApiRepository.sendMultipartImages(context, "/user/uploadGalleryPhotos", param, imagesArrayList, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveData(JSONObject response, String endPoint) {
        // Endpoints are matched case-insensitively against the same strings used when the requests
        // were sent.
        if (endPoint.equalsIgnoreCase("/uploadImage/getAllFileByTypeWithBody")) {
            ArrayList<String> arrayList = parseData(response);
            DataState<ArrayList<String>> dataState = new DataState<>(arrayList, null);
            mutableLiveData.postValue(dataState);
        }

        if (endPoint.equalsIgnoreCase("/user/uploadGalleryPhotos")) {
            // Re-lists the directory and bucket saved by the upload call, so observers receive the
            // updated list through the shared LiveData.
            getGalleryListFromWeb(context, dirName, bucketId);
        }
    }

    @Override
    public void onError(VolleyError e, String endPoint) {
        DataState<ArrayList<String>> dataState = new DataState<>(null, e);
        // A null error posts nothing and leaves the previous state in place.
        if (e != null)
            mutableLiveData.postValue(dataState);
    }

    private ArrayList<String> parseData(JSONObject response) {
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            JSONArray Contents = response.getJSONArray("Contents");
            for (int i = 0; i < Contents.length(); i++) {
                JSONObject jsonObject = Contents.getJSONObject(i);
                // Entries with size 0 are skipped; for example, Contents
                // [{Key:"a/",Size:0},{Key:"a/1.jpg",Size:2048}] yields ["a/1.jpg"].
                if (jsonObject.getInt("Size") > 0) {
                    arrayList.add(jsonObject.getString("Key"));
                }
            }
        } catch (JSONException e) {
            // A missing key or wrong type stops the loop, and the keys gathered so far are
            // returned, possibly as an empty list.
            e.printStackTrace();
        }
        return arrayList;
    }
}
