/*
 * Supplies the chapter list of one syllabus unit and applies server updates to it. getSyllabus
 * reads chapters from the local database and posts them to a single LiveData.
 * updateSyllabusPlanner sends JSON through the repository with this object as callback. A
 * successful reply is stored locally and the chapters are reloaded, and a failure is posted as a
 * state with only an error, both on that same LiveData.
 */
package com.norlalio.teacher.remedial.ui.unitlevelsyllabus;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norlalio.teacher.db.domain.SyllabusDB;
import com.norlalio.teacher.model.DataState;
import com.norlalio.teacher.remedial.dto.SyllabusDBHandler;
import com.norlalio.teacher.remedial.dto.SyllabusDto;
import com.norlalio.teacher.remedial.repo.RemedialSyllabusRepository;

import java.util.List;

import org.json.JSONObject;

public class UnitLevelSyllabusViewModel extends ViewModel implements RemedialSyllabusRepository.OnUpdateSyllabusPlanner {

    RemedialSyllabusRepository repository;
    /**
     * Shared by the load, update and error paths, so any observer of getSyllabus also sees later
     * updates and errors.
     */
    private MutableLiveData<DataState<List<SyllabusDB>>> mutableLiveData = new MutableLiveData<>();

    /**
     * Replies arrive through onReceiveData or onError below.
     */
    public void updateSyllabusPlanner(Context context, JSONObject jsonObject) {
        repository = RemedialSyllabusRepository.getInstance();
        repository.updateSyllabusPlanner(context, jsonObject, UnitLevelSyllabusViewModel.this);
    }

    @Override
    public void onReceiveData(JSONObject response) {
        /** convert json to pojo*/
        SyllabusDto syllabusDto = new Gson().fromJson(response.toString(), SyllabusDto.class);
        // Only the first subject in the reply is stored; a null or empty subject list posts
        // nothing.
        if(syllabusDto !=null && syllabusDto.getSubjectList() !=null && syllabusDto.getSubjectList().size()>0){
            /** call local db and store data*/
            getSyllabus(SyllabusDBHandler.updateToDB(syllabusDto.getSubjectList().get(0)));
        }

    }

    @Override
    public void onError(VolleyError error) {
        DataState<List<SyllabusDB>> dataState = new DataState<>(null, error);
        // A null error posts nothing, so observers never get a state with neither data nor error
        // from here.
        if(error !=null){
            mutableLiveData.postValue(dataState);
        }
    }

    /**
     * Queries the database synchronously on the calling thread, then posts; with several posts
     * before delivery, only the last one reaches observers.
     */
    public LiveData<DataState<List<SyllabusDB>>> getSyllabus(SyllabusDB syllabus) {
        List<SyllabusDB> data = SyllabusDBHandler.getSyllabusGroupByChapter(syllabus.getClassID(), syllabus.getGroupID(), syllabus.getSubjectName(), syllabus.getUnit());
        DataState<List<SyllabusDB>> dataState = new DataState<>(data, null);
        mutableLiveData.postValue(dataState);
        return mutableLiveData;
    }

}
