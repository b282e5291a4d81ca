/*
 * Caches dashboard word cloud data and serves it through LiveData, choosing the source by the user
 * role stored in shared preferences. A school admin gets a JSON object fetched by POST and parsed
 * into SchoolWordCloud. Any other role gets a file listing fetched by GET from a folder derived
 * from the branch id, and only the first file key is kept. Both paths write the response into the
 * same DashboardDB row, keyed by the school-admin chart name, then reread that row so observers
 * see what was cached. Callers take the LiveData from getSchoolWordCloudMutable or
 * getBranchWordCloudMutable, then call getSchoolWordCloudFromWeb to refresh it, and the later post
 * reaches those same observers.
 */
package com.norlalio.teacher.charts.repository;

import com.norlalio.teacher.BuildConfig;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.charts.model.SchoolWordCloud;
import com.norlalio.teacher.db.domain.DashboardDB;
import com.norlalio.teacher.util.AppConstants;
import com.norlalio.teacher.util.LocalChanger;
import com.norlalio.teacher.util.NetworkRequestUtil;
import com.norlalio.teacher.util.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordCloudRepository {

    /**
     * Lazily created by getInstance, so every caller shares this instance and the LiveData fields
     * below.
     */
    private static WordCloudRepository instance;
    private String imageUrl = "";
    private SchoolWordCloud schoolWordCloud = new SchoolWordCloud();

   /**
    * Both LiveData objects are handed out by the getters and later filled by the web callbacks, so
    * an observer attached before a fetch receives the refreshed value.
    */
   MutableLiveData<SchoolWordCloud> data = new MutableLiveData<>();
   MutableLiveData<String> dataBranch = new MutableLiveData<>();

    public static WordCloudRepository getInstance(){
        if(instance == null){
            instance = new WordCloudRepository();
        }
        return instance;
    }

    /**
     * True when any row exists under the school-admin chart name; the branch path saves under the
     * same name, so a fetch of either kind makes this true.
     */
    public boolean isDataAvailable(){
        List<DashboardDB> list = DashboardDB.find(DashboardDB.class,"chart_name = ?", "/user/getWordCloudForSchoolAdmin");
        if(list.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads the cached value synchronously and sets it with setValue, which LiveData only allows
     * on the main thread; when no row exists the value is null, since Gson returns null for null
     * input.
     */
    public MutableLiveData<SchoolWordCloud> getSchoolWordCloudMutable(){
        schoolWordCloud = getSchoolWordCloudFromDb();
        data.setValue(schoolWordCloud);
        return data;
    }

    public MutableLiveData<String> getBranchWordCloudMutable(){
        imageUrl = getBranchWordCloudFromDb();
        dataBranch.setValue(imageUrl);
        return dataBranch;
    }

    /**
     * Deserializes the first cached row as a SchoolWordCloud object; if the lookup throws,
     * jsonData keeps its initial "[]", and if no row exists it becomes null.
     */
    private SchoolWordCloud getSchoolWordCloudFromDb(){
        String jsonData = "[]";
        try{
            List<DashboardDB> list = DashboardDB.find(DashboardDB.class,"chart_name = ?", "/user/getWordCloudForSchoolAdmin");
            if(list.size() > 0) {
                jsonData  = list.get(0).getJsonData();
            } else {
                jsonData = null;
            }
        } catch (Exception e){}

        Gson gson = new Gson();
        return gson.fromJson(jsonData, new TypeToken<SchoolWordCloud>(){}.getType());
    }

    /**
     * Reads the same row as getSchoolWordCloudFromDb but reduces it through parseData to the first
     * file key, which is an empty string when the row is missing or holds no Contents array.
     */
    private String getBranchWordCloudFromDb(){
        String jsonData = "[]";
        try{
            List<DashboardDB> list = DashboardDB.find(DashboardDB.class,"chart_name = ?", "/user/getWordCloudForSchoolAdmin");
            if(list.size() > 0) {
                jsonData  = list.get(0).getJsonData();
            } else {
                jsonData = null;
            }
        } catch (Exception e){}

        return parseData(jsonData);
    }

    /**
     * Refreshes the cache from the server. Results arrive asynchronously and are posted to data or
     * dataBranch, while failures are only logged, so observers keep their previous value.
     */
    public void getSchoolWordCloudFromWeb(final Context context){

        try {
            final JSONObject jsonObject = new JSONObject();

            jsonObject.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            String schoolID = MyApplication.getInstance().getFromSharedPreference("USER_SCHOOL_ID");
            String role = MyApplication.getInstance().getFromSharedPreference("UER_ROLE");

            // The comparison ignores case, so "schooladmin" also takes this path; a null role
            // takes the branch-folder path.
            if(role != null && role.equalsIgnoreCase("SchoolAdmin")){
                jsonObject.put("SchoolID", schoolID);
                jsonObject.put("User", "SchoolAdmin");
                String url = BuildConfig.BASE_URL + "/user/getWordCloudForSchoolAdmin";
                NetworkRequestUtil networkRequestUtil = new NetworkRequestUtil(context);
                networkRequestUtil.postData(url, jsonObject, new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if(result != null){
                            String data = null;
                            try {
                                // Only the first element of the message array is kept; a missing
                                // array throws JSONException, data stays null, and nothing is
                                // saved or posted.
                                JSONArray jsonArray = result.getJSONArray("message");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    data = jsonArray.getJSONObject(0).toString();
                                }
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if(data != null){
                                DataRepository.saveData("/user/getWordCloudForSchoolAdmin", data);

                                // Rereading after saving gives observers exactly what was cached,
                                // parsed the same way as at startup; postValue may be called from
                                // any thread.
                                schoolWordCloud = getSchoolWordCloudFromDb();

                                WordCloudRepository.this.data.postValue(schoolWordCloud);
                            }
                        }
                    }
                    @Override
                    public void onError(VolleyError result) {
                        Log.e(VolleyLog.TAG, "Error : " + result.toString());
                    }
                });
            }else{
                try {
                    String branchId = MyApplication.getInstance().getFromSharedPreference("BRANCH_ID");
                    String folder = "";

                    // the folder name is the last six characters of the branch id
                    int len = branchId.length();
                    // For example, "BR00123456" (10 characters) gives the folder "123456". An id
                    // of six or fewer characters is used whole, and a null id throws here and is
                    // caught by the inner catch.
                    if(len > 6) {
                        folder = branchId.substring(len-6, len);
                    } else {
                        folder = branchId;
                    }

                    String url = BuildConfig.BASE_URL + "/uploadImage/getAllFileByType/"+folder+"/WordCloud";
                    // A GET request with an empty string body; the reply is expected to be an
                    // object holding a Contents array of entries, each with a Key.
                    JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,"",
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    parseData(response.toString());

                                    if (response != null) {
                                        // The whole response is saved under the school-admin chart
                                        // name, so it replaces any school word cloud cached
                                        // earlier; the row is then reread and reduced to its first
                                        // key for dataBranch.
                                        DataRepository.saveData("/user/getWordCloudForSchoolAdmin", response.toString());

                                        imageUrl = getBranchWordCloudFromDb();
                                        dataBranch.postValue(imageUrl);
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            HashMap<String, String> headers = new HashMap<String, String>();
                            headers.put("Content-Type", "application/json");
                            headers.put("X-Access-Token", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
                            headers.put("Accept-Language", LocalChanger.getLanguage(context));
                            return headers;
                        }
                    };
                    // Times out after AppConstants.REQUEST_TIMEOUT milliseconds with zero retries,
                    // so one slow response ends in onErrorResponse.
                    jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT.intValue(), 0, 1.0f));
                    // Adding request to request queue
                    MyApplication.getInstance().addToRequestQueue(jsonObjReq, VolleyLog.TAG);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Collects every Key in the Contents array but returns only the first:
     * {"Contents":[{"Key":"a/x.png"},{"Key":"b.png"}]} gives "a/x.png". A parse error stops the
     * loop and keeps any keys already read; input with no keys gives "".
     */
    private String parseData(String jsonData) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray jsonArray = jsonObject.getJSONArray("Contents");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String key = object.getString("Key");
                list.add(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(list.size() > 0){
            return list.get(0);
        }
        return "";
    }
}
