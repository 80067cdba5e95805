package com.cs.bakeryco.Rest;

import com.cs.bakeryco.Models.*;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The shop backend's endpoints. Every POST takes the JSON body built by its caller; ApiClient adds
 * the stored auth token ("Authorization: Bearer ...") unless the call sets Authorization itself.
 */
public interface APIInterface {

    // account
    @GET("api/getCountryCode")
    Call<CountryList> getCountryCode();

    @POST("api/getSignIn")
    Call<SignInList> getSignIn(@Body RequestBody body);

    @POST("api/getSignUp")
    Call<SignupList> getSignUp(@Body RequestBody body);

    @POST("api/getVerifyOTP")
    Call<VerifyOTPList> getVerifyOTP(@Body RequestBody body);

    @POST("api/getResendOTP")
    Call<ResendOTPList> getResendOTP(@Body RequestBody body);

    @POST("api/getFogotPass")
    Call<ForgotPasswordList> getFogotPass(@Body RequestBody body);

    @POST("api/getResetPass")
    Call<ResetPasswordList> getResetPass(@Body RequestBody body);

    @POST("api/getChangePass")
    Call<ChangePasswordList> getChangePass(@Body RequestBody body);

    /** The refresh token goes as the Authorization value (no "Bearer"). */
    @POST("api/getRefreshToken")
    Call<RefreshTokenList> getRefreshToken(@Header("Authorization") String refreshToken, @Body RequestBody body);

    /** Same exchange as getRefreshToken, read into PlainRefreshTokenList (MainActivity). */
    @POST("api/getRefreshToken")
    Call<PlainRefreshTokenList> getPlainRefreshToken(@Header("Authorization") String refreshToken, @Body RequestBody body);

    /** The refresh token goes as the Authorization value (no "Bearer"). */
    @POST("api/getLogout")
    Call<LogoutList> getLogout(@Header("Authorization") String refreshToken, @Body RequestBody body);

    @POST("api/getDeleteAccount")
    Call<LogoutList> getDeleteAccount(@Body RequestBody body);

    @POST("api/getEditProfile")
    Call<EditProfileList> getEditProfile(@Body RequestBody body);

    @POST("api/getUpdateProfile")
    Call<UpdateProfileList> getUpdateProfile(@Body RequestBody body);

    @POST("api/getEmailVerify")
    Call<LogoutList> getEmailVerify(@Body RequestBody body);

    @POST("api/getUpdateNVerifyEmail")
    Call<UpdateNVerifyEmailList> getUpdateNVerifyEmail(@Body RequestBody body);

    @POST("api/getLanguageChange")
    Call<LogoutList> getLanguageChange(@Body RequestBody body);

    @GET("api/getAllTheme")
    Call<AllThemeList> getAllTheme();

    @POST("api/getUpdateTheme")
    Call<UpdateThemeList> getUpdateTheme(@Body RequestBody body);

    @POST("api/getAppVerion")
    Call<UpdateInfoList> getAppVerion(@Body RequestBody body);

    // home
    @POST("api/getDashboard")
    Call<DashboardList> getDashboard(@Body RequestBody body);

    @POST("api/getDashboardBannerDetails")
    Call<DashboardBannerDetailsList> getDashboardBannerDetails(@Body RequestBody body);

    @POST("api/getPopupSwipe")
    Call<PopupSwipeList> getPopupSwipe(@Body RequestBody body);

    @POST("api/getShareapp")
    Call<ShareappList> getShareapp(@Body RequestBody body);

    @POST("api/getStore_category")
    Call<StoreCategoryList> getStore_category(@Body RequestBody body);

    @POST("api/getStore_delivery")
    Call<StoreDeliveryList> getStore_delivery(@Body RequestBody body);

    @POST("api/getStore_item")
    Call<StoreItemsList> getStore_item(@Body RequestBody body);

    @POST("api/getStore_discover_item")
    Call<StoreItemsList> getStore_discover_item(@Body RequestBody body);

    @POST("api/getAdditional_items")
    Call<AdditionalList> getAdditional_items(@Body RequestBody body);

    @POST("api/getNotifyMe")
    Call<LogoutList> getNotifyMe(@Body RequestBody body);

    @POST("api/getUploadCustomizedImgs")
    Call<UploadCustomImgsList> getUploadCustomizedImgs(@Body RequestBody body);

    // cart and wishlist
    @POST("api/getAddToCart")
    Call<AddToCartList> getAddToCart(@Body RequestBody body);

    @POST("api/getAddToWishlist")
    Call<LogoutList> getAddToWishlist(@Body RequestBody body);

    @POST("api/getLoadCart")
    Call<LoadCartList> getLoadCart(@Body RequestBody body);

    @POST("api/getUpdateCart")
    Call<LoadCartList> getUpdateCart(@Body RequestBody body);

    @POST("api/getRemoveCart")
    Call<LoadCartList> getRemoveCart(@Body RequestBody body);

    @POST("api/getEmptyCart")
    Call<LogoutList> getEmptyCart(@Body RequestBody body);

    @POST("api/getCartsInfo")
    Call<CartsInfoList> getCartsInfo(@Body RequestBody body);

    @POST("api/getUpdateFreq")
    Call<LogoutList> getUpdateFreq(@Body RequestBody body);

    @POST("api/getRewardBand")
    Call<LogoutList> getRewardBand(@Body RequestBody body);

    @POST("api/getAddressId")
    Call<LogoutList> getAddressId(@Body RequestBody body);

    @POST("api/getWishlist")
    Call<WishList> getWishlist(@Body RequestBody body);

    @POST("api/getRemoveWishlistItem")
    Call<LogoutList> getRemoveWishlistItem(@Body RequestBody body);

    // checkout
    @POST("api/getPromo")
    Call<PromotionList> getPromo(@Body RequestBody body);

    @POST("api/getApplyPromo")
    Call<ApplyPromotionList> getApplyPromo(@Body RequestBody body);

    @POST("api/getShippingMethod")
    Call<ShippingMethodList> getShippingMethod(@Body RequestBody body);

    @POST("api/getCurrentTime")
    Call<CurrentTimeList> getCurrentTime(@Body RequestBody body);

    @POST("api/getsuborder")
    Call<SubOrderTypeList> getsuborder(@Body RequestBody body);

    @POST("api/getInsertOrder")
    Call<InsertOrderList> getInsertOrder(@Body RequestBody body);

    /** Distance between two "lat,lng" points (GoogleApiClient's base URL). */
    @GET("distancematrix/json")
    Call<TrafficTimeResponse> getTrafficTime(@Query("origins") String origins, @Query("destinations") String destinations);

    // cars
    @POST("api/getCreateUpdateCar")
    Call<LogoutList> getCreateUpdateCar(@Body RequestBody body);

    @POST("api/getDeleteCar")
    Call<LogoutList> getDeleteCar(@Body RequestBody body);

    // card payment
    @POST("api/generateCheckOutId")
    Call<CheckOutId> generateCheckOutId(@Body RequestBody body);

    @POST("api/generateSubCheckOutId")
    Call<CheckOutId> generateSubCheckOutId(@Body RequestBody body);

    @POST("api/getPaymentStatus")
    Call<MyCards> getPaymentStatus(@Body RequestBody body);

    @POST("api/addCardStatus")
    Call<CardRegistration> addCardStatus(@Body RequestBody body);

    @POST("api/GetAllSavedCards")
    Call<SavedCards> GetAllSavedCards(@Body RequestBody body);

    @POST("api/deleteCard")
    Call<DeleteCardList> deleteCard(@Body RequestBody body);

    @POST("api/getCardUpdate")
    Call<LogoutList> getCardUpdate(@Body RequestBody body);

    @POST("api/getrecurringPayment")
    Call<LogoutList> getrecurringPayment(@Body RequestBody body);

    // orders
    @POST("api/getOrderHistory")
    Call<OrderHistoryList> getOrderHistory(@Body RequestBody body);

    @GET("api/getorderdetails")
    Call<OrderDetailsList> getorderdetails(@Query("OrderId") String orderId);

    @GET("api/getorderdetailsArchive")
    Call<OrderDetailsArchiveList> getorderdetailsArchive(@Query("OrderId") String orderId);

    @POST("api/getTrackOrder")
    Call<TrackOrderList> getTrackOrder(@Body RequestBody body);

    @POST("api/getCancelOrder")
    Call<FavOrderToggleList> getCancelOrder(@Body RequestBody body);

    @POST("api/getToggleFav")
    Call<FavOrderToggleList> getToggleFav(@Body RequestBody body);

    @POST("api/getReOrder")
    Call<LogoutList> getReOrder(@Body RequestBody body);

    @POST("api/getResumeOrder")
    Call<LogoutList> getResumeOrder(@Body RequestBody body);

    @POST("api/getRateOrder")
    Call<RatingList> getRateOrder(@Body RequestBody body);

    @POST("api/getItemRateOrder")
    Call<RatingList> getItemRateOrder(@Body RequestBody body);

    // addresses
    @POST("api/getAddresslist")
    Call<AddressList> getAddresslist(@Body RequestBody body);

    @POST("api/getSaveAddress")
    Call<SaveAddressList> getSaveAddress(@Body RequestBody body);

    @POST("api/getUpdateAddress")
    Call<UpdateAddressList> getUpdateAddress(@Body RequestBody body);

    @POST("api/getSearchLocation")
    Call<SearchLocationsList> getSearchLocation(@Body RequestBody body);

    // wallet, loyalty, more
    @POST("api/getWalletHistory")
    Call<WalletHistoryList> getWalletHistory(@Body RequestBody body);

    @POST("api/getdrCafesmile")
    Call<SmileDetailsList> getdrCafesmile(@Body RequestBody body);

    @POST("api/getdeals")
    Call<DealList> getdeals(@Body RequestBody body);

    @POST("api/getLoyalityhistory")
    Call<LoyalityHistoryList> getLoyalityhistory(@Body RequestBody body);

    @POST("api/getConvertPoints")
    Call<LogoutList> getConvertPoints(@Body RequestBody body);

    @POST("api/getcateringorder")
    Call<LogoutList> getcateringorder(@Body RequestBody body);

    @GET("api/getContactUs")
    Call<ContactUsList> getContactUs();

    @POST("api/getInbox")
    Call<InboxList> getInbox(@Body RequestBody body);
}
