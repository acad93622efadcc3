/*
 * Declares the HTTP calls the app makes to the store server, which Retrofit turns into an
 * implementation when Utils.getAPIService creates it. Each method returns a Call that sends
 * nothing until it is executed or enqueued. The two GET calls pass their argument as a URL query
 * parameter and parse the reply into JSONResponse. The four POST calls send every argument as a
 * form-encoded field and parse the reply into Result.
 */
package projects.application.com.utils;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * The Java parameter is called tag, but it is sent under the query key "idlist".
     */
    @GET("getList.php")
    Call<JSONResponse> getHanyaList(@Query("idlist") String tag);

    @GET("getStatus.php")
    Call<JSONResponse> getStatus(@Query("tag") String tag);

    /**
     * Posts to its own script, unlike the next three methods, which go to the InsertList scripts.
     */
    @FormUrlEncoded
    @POST("updateVerifikasi.php")
    Call<Result> updateVerifikasi(
            @Field("jml") String jml,
            @Field("npk") String npk,
            @Field("qty") String qty,
            @Field("status") String status,
            @Field("cimload") String cimload,
            @Field("subtag") String subtag,
            @Field("item") String item,
            @Field("tag") String tag,
            @Field("periode") String periode
    );


    /**
     * Shares InsertList2.php with updateVerifikasi2, but sends ket and actual_loc where that
     * method sends status and item.
     */
    @FormUrlEncoded
    @POST("InsertList2.php")
    Call<Result> updateData2(
            @Field("jml") String jml,
            @Field("npk") String npk,
            @Field("qty") String qty,
            @Field("ket") String ket,
            @Field("cimload") String cimload,
            @Field("subtag") String subtag,
            @Field("actual_loc") String actualLoc,
            @Field("tag") String tag,
            @Field("periode") String periode,
            @Field("sta") String sta
    );

    /**
     * Same field set as updateVerifikasi plus sta, posted to InsertList2.php instead.
     */
    @FormUrlEncoded
    @POST("InsertList2.php")
    Call<Result> updateVerifikasi2(
            @Field("jml") String jml,
            @Field("npk") String npk,
            @Field("qty") String qty,
            @Field("status") String status,
            @Field("cimload") String cimload,
            @Field("subtag") String subtag,
            @Field("item") String item,
            @Field("tag") String tag,
            @Field("periode") String periode,
            @Field("sta") String sta
    );

    /**
     * Same fields as updateData2 without sta, posted to InsertList.php.
     */
    @FormUrlEncoded
    @POST("InsertList.php")
    Call<Result> updateData(
            @Field("jml") String jml,
            @Field("npk") String npk,
            @Field("qty") String qty,
            @Field("ket") String ket,
            @Field("cimload") String cimload,
            @Field("subtag") String subtag,
            @Field("actual_loc") String actualLoc,
            @Field("tag") String tag,
            @Field("periode") String periode
    );

}
