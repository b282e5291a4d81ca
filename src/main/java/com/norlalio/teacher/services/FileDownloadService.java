/*
 * Retrofit GET endpoints that return raw bodies: one for a fixed path, and one for a caller-given
 * URL whose @Streaming body is read as it arrives rather than buffered whole.
 */
package com.norlalio.teacher.services;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileDownloadService {

    @GET("/resource/example.zip")
    Call<ResponseBody> downloadFileWithFixedUrl();

    @GET
    @Streaming
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);

}
