/*
 * Reads the rows of one syllabus type from the local database on the calling thread and posts them
 * as a DataState with no error. Each call reruns the query and posts again into the same LiveData,
 * which it returns every time.
 */
package com.norlalio.teacher.remedial.ui.remedialsyllabus;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.norlalio.teacher.db.domain.SyllabusDB;
import com.norlalio.teacher.model.DataState;
import com.norlalio.teacher.remedial.dto.SyllabusDBHandler;

import java.util.List;

public class RemedialSyllabusViewModel extends ViewModel {

    private MutableLiveData<DataState<List<SyllabusDB>>> mutableLiveData = new MutableLiveData<>();


    public LiveData<DataState<List<SyllabusDB>>> getSyllabusFromDb(String syllabusType) {
        List<SyllabusDB> list = SyllabusDBHandler.getClassGroupBySubject(syllabusType);
        DataState<List<SyllabusDB>> listDataState = new DataState<>(list, null);
        // postValue hands the value to the main thread later, so an observer registered right
        // after this call still receives it.
        mutableLiveData.postValue(listDataState);
        return mutableLiveData;
    }

}
