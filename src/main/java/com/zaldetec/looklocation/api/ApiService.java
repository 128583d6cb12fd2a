/*
 * Declares the server endpoints as Retrofit methods. Each form call posts URL-encoded fields to a
 * path under api/ and returns an Observable of the entity that Gson fills from the reply. The
 * exception is addLocationlist, whose reply arrives as a raw string. The two payment calls take a
 * prepared RequestBody instead, so the caller chooses their fields and encoding. No request runs
 * until the returned Observable is subscribed.
 */
package com.zaldetec.looklocation.api;

import com.zaldetec.looklocation.entity.Alipayentity;
import com.zaldetec.looklocation.entity.CodeBean;
import com.zaldetec.looklocation.entity.Codeentity;
import com.zaldetec.looklocation.entity.ContactBean;
import com.zaldetec.looklocation.entity.FriendBean;
import com.zaldetec.looklocation.entity.Friendlocationentity;
import com.zaldetec.looklocation.entity.LocationBean;
import com.zaldetec.looklocation.entity.MemberPricesBean;
import com.zaldetec.looklocation.entity.MessageBean;
import com.zaldetec.looklocation.entity.MessageNumBean;
import com.zaldetec.looklocation.entity.RequestFriend;
import com.zaldetec.looklocation.entity.UserInfoentity;
import com.zaldetec.looklocation.entity.Wxplyentity;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The app's server calls. Each posts a form; userToken is the signed-in user's "userID".
 */
public interface ApiService {

    /**
     * joinType is sent alongside the token. The reply's InfoBean carries the Base64 phone and the
     * due and registration times.
     */
    @FormUrlEncoded
    @POST("api/getUserInfo")
    Observable<UserInfoentity> getUserInfo(@Field("userToken") String userToken, @Field("joinType") String joinType);

    @FormUrlEncoded
    @POST("api/getFriendList")
    Observable<FriendBean> getFriendList(@Field("userToken") String userToken);

    @FormUrlEncoded
    @POST("api/updateFriend")
    Observable<RequestFriend> updateFriend(@Field("userToken") String userToken, @Field("friendUid") String friendUid, @Field("remark") String remark);

    @FormUrlEncoded
    @POST("api/deleteFriend")
    Observable<RequestFriend> deleteFriend(@Field("userToken") String userToken, @Field("friendUid") String friendUid);

    /**
     * In the reply, an entry's placeInfo is null for a friend who has no upload, so readers check
     * it before using coordinates.
     */
    @FormUrlEncoded
    @POST("api/friendListPlace")
    Observable<Friendlocationentity> friendListPlace(@Field("userToken") String userToken);

    @FormUrlEncoded
    @POST("api/getMessageList")
    Observable<MessageBean> getMessageList(@Field("userToken") String userToken);

    @FormUrlEncoded
    @POST("api/getMessageNum")
    Observable<MessageNumBean> getMessageNum(@Field("userToken") String userToken);

    /**
     * messageid comes from a message-list entry, and agreeType carries the answer as a form
     * string.
     */
    @FormUrlEncoded
    @POST("api/agreeApply")
    Observable<RequestFriend> agreeApply(@Field("userToken") String userToken, @Field("messageid") String messageid, @Field("agreeType") String agreeType);

    /**
     * Removes a message by its messageid. The reply is a bare Codeentity, where code 1 means
     * success.
     */
    @FormUrlEncoded
    @POST("api/deletenews")
    Observable<Codeentity> deletenews(@Field("userToken") String userToken, @Field("messageid") String messageid);

    @FormUrlEncoded
    @POST("api/getMeLocation")
    Observable<LocationBean> getMeLocation(@Field("userToken") String userToken);

    /**
     * Latitude and longitude go as strings, the same form in which LocationBean and PlaceInfoBean
     * read them back.
     */
    @FormUrlEncoded
    @POST("api/addLocation")
    Observable<RequestFriend> addLocation(@Field("userToken") String userToken, @Field("latitude") String latitude, @Field("longitude") String longitude, @Field("placeName") String placeName);

    /**
     * locationList packs many places into a single form field. The reply is returned as the
     * unparsed body string.
     */
    @FormUrlEncoded
    @POST("api/addLocationlist")
    Observable<String> addLocationlist(@Field("userToken") String userToken, @Field("locationList") String locationList);

    @FormUrlEncoded
    @POST("api/getContactList")
    Observable<ContactBean> getContactList(@Field("userToken") String userToken);

    @FormUrlEncoded
    @POST("api/addContact")
    Observable<RequestFriend> addContact(@Field("userToken") String userToken, @Field("phone") String phone);

    /**
     * A contact is deleted by the userid from ContactBean, not by the phone that addContact takes.
     */
    @FormUrlEncoded
    @POST("api/deleteContact")
    Observable<RequestFriend> deleteContact(@Field("userToken") String userToken, @Field("userid") String userid);

    @FormUrlEncoded
    @POST("api/sendSOS")
    Observable<RequestFriend> sendSOS(@Field("userToken") String userToken);

    @FormUrlEncoded
    @POST("api/maketryOut")
    Observable<Codeentity> maketryOut(@Field("userToken") String userToken);

    @FormUrlEncoded
    @POST("api/myredeemCodeList")
    Observable<CodeBean> myredeemCodeList(@Field("userToken") String userToken);

    /**
     * A redeem code is sent together with a phone. The answer's code is 1 on success.
     */
    @FormUrlEncoded
    @POST("api/codeMember")
    Observable<RequestFriend> codeMember(@Field("userToken") String userToken, @Field("redeemcode") String redeemcode, @Field("phone") String phone);

    /**
     * The only call with userToken last, after joinType, type and appStore. appStore takes the
     * store channel string.
     */
    @FormUrlEncoded
    @POST("api/getPrices")
    Observable<MemberPricesBean> getPrices(@Field("joinType") String joinType, @Field("type") String type, @Field("appStore") String appStore, @Field("userToken") String userToken);

    @POST("api/alipay")
    Observable<Alipayentity> alipay(@Body RequestBody body);

    /**
     * The reply nests the WeChat PayReq fields under info, then responseData, then app_response.
     */
    @POST("api/addPreTradingRecord")
    Observable<Wxplyentity> addPreTradingRecord(@Body RequestBody body);
}
