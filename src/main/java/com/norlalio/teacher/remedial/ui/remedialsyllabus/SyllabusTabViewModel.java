/*
 * Drives the tab screen. getSyllabus starts a web fetch through the repository singleton and
 * immediately posts a loading state. When the reply arrives, Gson parses it, and a non-empty
 * subject list replaces every stored SyllabusDB row. The rows grouped by syllabus type are then
 * read back from the database and posted. Errors are posted with no data.
 */
package com.norlalio.teacher.remedial.ui.remedialsyllabus;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SyllabusTabViewModel extends ViewModel implements RemedialSyllabusRepository.OnReceiveDataFromWeb {


    private MutableLiveData<DataState<List<SyllabusDB>>> mutableLiveData = new MutableLiveData<>();
    RemedialSyllabusRepository repository;

    public MutableLiveData<DataState<List<SyllabusDB>>> getSyllabus(Context context) {
        getSyllabusFromWeb(context);
        // The loading state has both data and error null, and it is posted after the fetch has
        // been started.
        DataState<List<SyllabusDB>> listDataState = new DataState<>(null, null);
        mutableLiveData.postValue(listDataState);
        return mutableLiveData;
    }

    public void getSyllabusFromWeb(Context context) {
        repository = RemedialSyllabusRepository.getInstance();
        // Registers this view model as the repository's shared listener before the request, so the
        // reply comes back here.
        repository.setOnRecieveDataListner(this);
        repository.getDataFromWebAPI(context);
    }

    @Override
    public void onReceiveData(JSONObject resultJsonObj) {
        Gson gson = new Gson();
        SyllabusDto dto = gson.fromJson(resultJsonObj.toString(), SyllabusDto.class);

        if (dto != null) {
            // An empty or missing list leaves the stored rows in place, so the screen falls back
            // to what was saved before.
            if (dto.getSubjectList() != null && dto.getSubjectList().size() > 0) {
                SyllabusDB.deleteAll(SyllabusDB.class);
                SyllabusDBHandler.saveAllToDB(dto.getSubjectList());
            }
            // Runs whether or not the table was replaced.
            getSyllabusFromDb();

        }
    }

    @Override
    public void onError(VolleyError error) {
        DataState<List<SyllabusDB>> listDataState = new DataState<>(null, error);
        // A null error posts nothing, so the screen stays in its current state.
        if (error != null) {
            mutableLiveData.postValue(listDataState);
        }
    }

    private void getSyllabusFromDb() {
        List<SyllabusDB>list=  SyllabusDBHandler.getSyllabusGroupBySyllabusType();
        // A null result becomes an empty list, so the fragment shows the empty text instead of
        // staying in the loading state.
        if(list==null){
            list=new ArrayList<>();
        }
        DataState<List<SyllabusDB>> listDataState = new DataState<>(list, null);
        mutableLiveData.postValue(listDataState);
    }
}
