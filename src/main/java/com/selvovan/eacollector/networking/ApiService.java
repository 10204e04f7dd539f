/*
 * Declares the backend endpoints as a Retrofit interface, and each method returns an RxJava
 * Observable of the parsed reply. Every call except createToken puts the token into the URL path
 * with encoded = true, so the value is inserted as is, without percent-escaping.
 */
package com.selvovan.eacollector.networking;

import com.selvovan.eacollector.model.FormSubmitResult;
import com.selvovan.eacollector.model.GetRedemption;
import com.selvovan.eacollector.model.TokenResult;
import com.selvovan.eacollector.model.UpdateCollection;
import com.selvovan.eacollector.model.UploadCollection;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface ApiService {
    @POST("apis/gallery/createToken.json")
    Observable<TokenResult> createToken();

    @FormUrlEncoded
    @POST("form/submit/{token_id}.json")
    Observable<FormSubmitResult> formSubmit(@Path(value = "token_id", encoded = true) String token_id,
                                            @FieldMap Map<String, String> reqParams);

    @GET("apis/gallery/update/collection/{token_id}/{collection_id}.json")
    Observable<UpdateCollection> updateCollection(@Path(value = "token_id", encoded = true) String token_id,
                                                  @Path(value = "collection_id", encoded = true) String collection_id);

    /**
     * The part name carries extra text after the name, so the part's Content-Disposition header
     * also names the body as file.png. The body's own media type comes from the RequestBody built
     * in ApiManager.
     */
    @Multipart
    @POST("apis/gallery/upload/{token_id}/source.json")
    Observable<UploadCollection> collectionSubmit(@Path(value = "token_id", encoded = true) String token_id,
                                                  @Part("new_file\"; fileName=\"file.png\" ") RequestBody body);

    @GET("apis/gallery/get/redemption/{token_id}.json")
    Observable<GetRedemption> getRedemption(@Path(value = "token_id", encoded = true) String token_id);

}
