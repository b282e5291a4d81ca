/*
 * Supplies TestListFragment with three LiveData streams, for classes, test names and students,
 * each carrying a DataState that holds either data or an exception. Classes and students come from
 * POST requests sent through WebApiRepository with this object as the callback. onReceiveData and
 * onError then route each reply by its resource path to the matching stream. Test names are built
 * locally from a fixed pattern list, with no network call. The init methods post an empty state
 * and hand back the same stream that later replies fill, so every later post reaches the observer
 * attached to the returned object.
 */
package com.norlalio.teacher.activities.ui.testlist;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.gson.Gson;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.model.DataState;
import com.norlalio.teacher.model.SClass;
import com.norlalio.teacher.model.Student;
import com.norlalio.teacher.reponse_objects.ClassesResponse;
import com.norlalio.teacher.reponse_objects.StudentsResponse;
import com.norlalio.teacher.repository.WebApiRepository;
import com.norlalio.teacher.util.LocalChanger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TestListViewModel extends ViewModel implements WebApiRepository.OnReceiveDataFromWeb {

    MutableLiveData<DataState<ArrayList<SClass>>> classMLiveData=new MutableLiveData<>();
    MutableLiveData<DataState<ArrayList<Student>>> studentMLiveData=new MutableLiveData<>();
    MutableLiveData<DataState<ArrayList<String >>> testMLiveData=new MutableLiveData<>();
    /**
     * Each pattern takes the class name in place of %s, and the array length fixes how many tests
     * a class gets.
     */
    private String[] listTest = {"Unit Test 1 %s - Maths", "Unit Test 1 %s - Comp"};

    public MutableLiveData<DataState<ArrayList<SClass>>> initClassLiveData(){
        DataState<ArrayList<SClass>> dataState=new DataState<>(null,null);
        // postValue delivers on the main thread later, so this empty state can arrive after the
        // method returns; observers treat null data as nothing to show.
        classMLiveData.postValue(dataState);
        return classMLiveData;
    }
    // get the class info .
    public void getClassListFromWeb(Context context){
        try {
            WebApiRepository api= WebApiRepository.getInstance();
            JSONObject jsonObject=new JSONObject();
            // The teacher ID and token are read from shared preferences saved elsewhere in the
            // app.
            jsonObject.put("TeacherID", MyApplication.getInstance().getFromSharedPreference("user_ID"));
            jsonObject.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            api.getDataFromWebPOST(context,jsonObject,"/GetClassesByTeacherID",this);
        } catch (JSONException e) {
          e.printStackTrace();
        }


    }

    @Override
    public void onReceiveData(JSONObject jsonObject, String urlResource) {
        // receive the class info
        if (urlResource.equalsIgnoreCase("/GetClassesByTeacherID")) {
            ClassesResponse classesResponse=new Gson().fromJson(jsonObject.toString(),ClassesResponse.class);
            if(classesResponse!=null){
                // A reply without a class list posts nothing, so the spinner keeps whatever it
                // already had.
                if(classesResponse.getClassesList()!=null) {
                    DataState<ArrayList<SClass>> dataState = new DataState<>(classesResponse.getClassesList(), null);
                    classMLiveData.postValue(dataState);
                }
            }
        }
        // student list
        if(urlResource.equalsIgnoreCase("/student/GetStudentsByClassWithPhoto")){
            if(jsonObject!=null){
                StudentsResponse studentResponse= new Gson().fromJson(jsonObject.toString(),StudentsResponse.class);
                // Unlike the class branch, this one still posts a null student list, which the
                // fragment treats as no data and no error.
                DataState<ArrayList<Student>> dataState=new DataState<>(studentResponse.getStudentsList(),null);
                studentMLiveData.postValue(dataState);
            }
        }
    }

    @Override
    public void onError(VolleyError e, String urlResource) {
        // Each failure is posted as a state with null data and the VolleyError, which the student
        // observer uses to decide whether to show the error dialog.
        if (urlResource.equalsIgnoreCase("/GetClassesByTeacherID")) {
                DataState<ArrayList<SClass>> dataState = new DataState<>(null, e);
                classMLiveData.postValue(dataState);
        }
        if (urlResource.equalsIgnoreCase("/student/GetStudentsByClassWithPhoto")) {
            studentMLiveData.postValue(new DataState<>(null, e));
        }
    }

    public MutableLiveData<DataState<ArrayList<String>>> getTestList(String className) {
        ArrayList<String> listStr=new ArrayList<>();
        for(int i=0;i<listTest.length;i++){
            listStr.add(String.format(listTest[i],className));
        }
        DataState<ArrayList<String>> dataState= new DataState<>(listStr,null);
        // The same LiveData is returned on every call, so repeated selections refresh one stream
        // rather than creating new ones.
        testMLiveData.postValue(dataState);
        return testMLiveData;
    }

    public MutableLiveData<DataState<ArrayList<Student>>> initStudentLiveData(){
        DataState<ArrayList<Student>> dataState= new DataState<>(null,null);
        studentMLiveData.postValue(dataState);
        return studentMLiveData;
    }

    public void getStudentsListFromServer(Context context,String classId){
        try{
            JSONObject data = new JSONObject();
            data.put("ClassID", classId);
            data.put("BranchID", MyApplication.getInstance().getFromSharedPreference("BRANCH_ID"));
            data.put("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
            data.put("Language", LocalChanger.getLanguage(context));
            WebApiRepository.getInstance().getDataFromWebPOST(context,data,"/student/GetStudentsByClassWithPhoto",this);
        }catch(JSONException ex){
            Log.e(VolleyLog.TAG, "Error : "+ex.toString() );
        }
    }
}
