/*
 * Retrofit endpoint that sends a multipart POST to the relative path "upload" with a description
 * part and one file part, and returns the raw response body.
 */
package com.norlalio.teacher.services;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FileUploadService {

        @Multipart
        @POST("upload")
        Call<ResponseBody> upload(@Part("description") RequestBody description, @Part MultipartBody.Part file);

}
