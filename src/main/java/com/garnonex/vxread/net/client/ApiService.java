/*
 * Declares the three POST endpoints, whose paths come from AppUrl. Retrofit turns each request
 * object into the JSON body with the Gson converter set in ApiHttpClient. Each call returns a cold
 * Observable that sends the request only when subscribed and emits the parsed reply.
 */
package com.garnonex.vxread.net.client;

import com.garnonex.vxread.net.AppUrl;
import com.garnonex.vxread.net.Response.LoginWXResponse;
import com.garnonex.vxread.net.Response.MsgListResponse;
import com.garnonex.vxread.net.Response.ShouTuResponse;
import com.garnonex.vxread.net.request.LoginWXRequest;
import com.garnonex.vxread.net.request.MsgListRequest;
import com.garnonex.vxread.net.request.ShouTuRequest;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {

    @POST(AppUrl.msgList)
    Observable<MsgListResponse> getMsgListData(@Body MsgListRequest request);

    @POST(AppUrl.linkInfo)
    Observable<ShouTuResponse> getLinkInfoData(@Body ShouTuRequest request);

    @POST(AppUrl.loginWx)
    Observable<LoginWXResponse> loginWx(@Body LoginWXRequest request);
}
