/*
 * Declares GET calls for Retrofit, each taking its address through @Url, so the caller builds the
 * whole path and query string. A relative path resolves against the client's base URL, while an
 * absolute one replaces it. Each method returns an unexecuted Call whose body the client's
 * converter turns into the named status type. getPopularData and getSearchData share
 * PopularStatus.
 */
package jallenix.fakecallerid.fakecall.prankcall.retrofit;

import jallenix.fakecallerid.fakecall.prankcall.pojo.DetailStatus;
import jallenix.fakecallerid.fakecall.prankcall.pojo.ExternalStatus;
import jallenix.fakecallerid.fakecall.prankcall.pojo.GeetaStatus;
import jallenix.fakecallerid.fakecall.prankcall.pojo.ImageStatus;
import jallenix.fakecallerid.fakecall.prankcall.pojo.MovieStatus;
import jallenix.fakecallerid.fakecall.prankcall.pojo.PopularStatus;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface RestApi {

    @GET
    Call<ExternalStatus> getLinks(@Url String path);

    @GET
    Call<DetailStatus> getDetailData(@Url String path);

    @GET
    Call<PopularStatus> getPopularData(@Url String path);

    @GET
    Call<PopularStatus> getSearchData(@Url String path);

    @GET
    Call<ImageStatus> getImageData(@Url String path);

    @GET
    Call<GeetaStatus> getData(@Url String path);

    @GET
    Call<MovieStatus> getMovieData(@Url String path);
}
