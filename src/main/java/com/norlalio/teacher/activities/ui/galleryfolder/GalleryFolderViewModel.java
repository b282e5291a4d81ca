/*
 * Lists a gallery folder's contents, creates gallery folders and checks whether the user may
 * upload to the gallery, all through POST requests on the shared web repository with this object
 * as the callback. Replies come back through onReceiveData or onError, which tell the requests
 * apart only by endpoint string. Listing results and authorisation results go to two separate
 * LiveData streams, each wrapped in a DataState holding either data or an error. Creating a folder
 * stores the bucket and context first, so its reply can rerun the listing request and push a fresh
 * list to the same stream.
 */
package com.norlalio.teacher.activities.ui.galleryfolder;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;

import com.android.volley.VolleyError;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.model.GalleryBean;
import com.norlalio.teacher.model.DataState;
import com.norlalio.teacher.repository.WebApiRepository;
import com.norlalio.teacher.util.FileHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryFolderViewModel extends ViewModel implements WebApiRepository.OnReceiveDataFromWeb {

    /**
     * Listing stream: a state with neither data nor error means pending, data holds the parsed
     * entries, and an error holds the failed request.
     */
    private MutableLiveData<DataState<ArrayList<GalleryBean>>> mutableLiveData = new MutableLiveData<>();
    private MutableLiveData<DataState<Boolean>> mutableLiveDataUserStatus = new MutableLiveData<>();
    private WebApiRepository webApiRepository;
    private String prefix;
    private Context context;

    /**
     * The request is sent first and a pending placeholder is posted right away, so observers have
     * a state at once. The parsed list replaces it later when onReceiveData handles the reply.
     */
    public MutableLiveData<DataState<ArrayList<GalleryBean>>> getGalleryFolderListFromWeb(Context context, String bucketId) {
        webApiRepository = WebApiRepository.getInstance();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            jsonObject.put("prefix", bucketId);
            jsonObject.put("type", "Gallery/Homepage/");
            webApiRepository.getDataFromWebPOST(context, jsonObject, "/uploadImage/getAllFileByTypeWithBody", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataState<ArrayList<GalleryBean>> dataState = new DataState<>(null, null);
        mutableLiveData.postValue(dataState);
        return mutableLiveData;
    }

    /**
     * Returns nothing. The new folder appears only through the listing stream, once the create
     * reply triggers a reload.
     */
    public void createGalleryDirectory(Context context, String bucketId, String dirName) {
        // Kept so the create-directory reply can reload the list for the same bucket.
        this.prefix = bucketId;
        this.context = context;
        webApiRepository = WebApiRepository.getInstance();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            jsonObject.put("CreatedBy", MyApplication.getInstance().getFromSharedPreference("user_ID"));
            jsonObject.put("BranchID", MyApplication.getInstance().getFromSharedPreference("BRANCH_ID"));
            jsonObject.put("SchoolID", MyApplication.getInstance().getFromSharedPreference("USER_SCHOOL_ID"));
            jsonObject.put("bucketID", bucketId);
            jsonObject.put("Title", dirName);
            jsonObject.put("Description", "");
            jsonObject.put("BranchName", "");
            jsonObject.put("SchoolName", "");
            // The reply carries no result of its own here; onReceiveData reacts only to its
            // endpoint name.
            webApiRepository.getDataFromWebPOST(context, jsonObject, "/user/createGalleryDir", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveData(JSONObject jsonObject, String apiEndPoint) {
        // Matching is case-insensitive. A reply from any other endpoint is ignored.
        if (apiEndPoint.equalsIgnoreCase("/uploadImage/getAllFileByTypeWithBody")) {
            ArrayList<GalleryBean> fileList = parseData(jsonObject);
            DataState<ArrayList<GalleryBean>> dataState = new DataState<>(fileList, null);
            mutableLiveData.postValue(dataState);
        }

        if (apiEndPoint.equalsIgnoreCase("/user/createGalleryDir")) {
            // Any successful create reply reloads the listing, whatever its body says, using the
            // context and bucket stored by createGalleryDirectory.
            getGalleryFolderListFromWeb(context, prefix);
        }


        if (apiEndPoint.equalsIgnoreCase("/user/isAuthoriseToGalleryUpload")) {
            try {
                // The reply's "message" field must be a boolean. Otherwise the JSONException is
                // printed and no state is posted, so observers keep the previous value.
                DataState<Boolean> dataState = new DataState<Boolean>(jsonObject.getBoolean("message"),null);
                mutableLiveDataUserStatus.postValue(dataState);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(VolleyError volleyError, String apiEndPoint) {
        if (apiEndPoint.equalsIgnoreCase("/uploadImage/getAllFileByTypeWithBody")) {
            DataState<ArrayList<GalleryBean>> dataState = new DataState<>(null, volleyError);
            // A null error is not posted, which leaves the pending placeholder in place.
            if (volleyError != null)
                mutableLiveData.postValue(dataState);
        }

        if (apiEndPoint.equalsIgnoreCase("/user/isAuthoriseToGalleryUpload")) {
            // A failed check is reported as not authorised, with the error attached.
            DataState<Boolean> dataState = new DataState<>(false, volleyError);
            mutableLiveDataUserStatus.postValue(dataState);
        }
    }

    /**
     * Each entry in Contents with Size 0 becomes a folder; any other size becomes a file. For
     * example, Key "b/a/" with Size 0 is a DIR named via getDirName, and Key "b/a/x.jpg" with Size
     * 1200 is a FILE named via getFileName. If parsing fails partway, the entries read so far are
     * kept.
     */
    private ArrayList<GalleryBean> parseData(JSONObject jsonObject) {
        ArrayList<GalleryBean> galleryList = new ArrayList<>();
        try {
            JSONArray jsonArrayList = jsonObject.getJSONArray("Contents");
            String prefix = jsonObject.getString("Prefix");
            for (int i = 0; i < jsonArrayList.length(); i++) {
                JSONObject jsonData = jsonArrayList.getJSONObject(i);
                GalleryBean galleryBean = new GalleryBean();
                if (jsonData.getInt("Size") == 0) {
                    galleryBean.setPath(jsonData.getString("Key"));
                    galleryBean.setDirName(FileHandler.getDirName(jsonData.getString("Key")));
                    galleryBean.setType(GalleryBean.fileType.DIR);
                } else {
                    galleryBean.setPath(jsonData.getString("Key"));
                    galleryBean.setDirName(FileHandler.getFileName(jsonData.getString("Key")));
                    galleryBean.setType(GalleryBean.fileType.FILE);
                }
                galleryList.add(galleryBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The flat list is turned into the entries at the top of the listed folder, the reply's
        // Prefix.
        return FileHandler.getFileStructure(galleryList, jsonObject.optString("Prefix"));
    }

    /**
     * Posts false as the initial state, so the user counts as not authorised until the reply
     * arrives.
     */
    public MutableLiveData<DataState<Boolean>> checkIfUserIsAuthorisedToUpdateGallery(Context context) {
        webApiRepository = WebApiRepository.getInstance();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            jsonObject.put("BranchID", MyApplication.getInstance().getFromSharedPreference("BRANCH_ID"));
            webApiRepository.getDataFromWebPOST(context, jsonObject, "/user/isAuthoriseToGalleryUpload", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataState<Boolean> dataState = new DataState<>(false, null);
        mutableLiveDataUserStatus.postValue(dataState);
        return mutableLiveDataUserStatus;
    }
}//end class
