/*
 * Declares the remote operations the client layer calls. Reads return typed model arrays or single
 * objects: devices, brands, news, reviews, service centres, apps, chat staff and custom ROMs. Two
 * device-filter reads return a raw JSONObject instead. Most writes take a Map<String, Object> of
 * fields and return a String. Every method declares IOException and WSError, so callers must
 * handle both transport failures and service-side errors for each call. Paging values, dates and
 * ids are mostly passed as Strings, so callers format numbers themselves. The interface itself
 * keeps no state and imposes no call order.
 */
package com.ralnolia.framework.api;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public interface RalnoliaServer {
	
	// -------------------------------------------------- Compares and Friends ---------------------------------------------------------
	public Boolean isMyDeviceGenerated(String token, String userID) throws IOException, WSError;
	/**
	 * Like the other add and update calls, it takes the record as a name-to-value map and returns
	 * a String. It declares JSONException as well as IOException and WSError, so a caller must
	 * catch or declare all three to compile.
	 */
	public String addCompares(Map<String, Object> params) throws IOException, JSONException, WSError;
	public my_Compares[] getCompares(String userID, String category, String doYouHave, String createdDate) throws IOException, WSError;
	/**
	 * model_set is passed as one String, not an array, so a caller joins several values itself.
	 * The same name appears as a String field in my_Compares.
	 */
	public my_Compares[] getComparesInIdset(String category, String model_set) throws IOException, WSError;
	public String addFacebookFriends(Map<String, Object> params) throws IOException, JSONException, WSError;
	public FaceBookFriends[] getFacebookFriends(String facebookId, String connection_type, String category)
			throws IOException, WSError;
	/**
	 * facebook_ids is also a single String, while getDeviceFilters takes its device ids as a
	 * String[]. Callers must build each form to match its method.
	 */
	public FaceBookFriends[] getFriendsInIdset(String facebook_ids, String category)
			throws IOException, WSError;

	// -------------------------------------------------- Recommendations Operations ----------------------------------------------
	public String addFavourites(Map<String, Object> params) throws IOException, JSONException, WSError;
	public HomeScreenPreference getHomeScreenPreference() throws IOException, WSError;
	public PersonaScreenPreference getPersonaPreference() throws IOException, WSError;
	/**
	 * traits is a String-to-String map, unlike the Object-valued maps the write calls take, so
	 * numeric trait values must be passed as text.
	 */
	public persona_matcher[] getMatchingPersonas(Map<String, String> traits, String category, String personaType) throws IOException, WSError;
	/**
	 * Returns an untyped JSONObject instead of a model class, so callers read the fields by key.
	 */
	public JSONObject getDeviceFiltersTemplate(String applyRecommendationFilterDate) throws IOException, WSError;
	/**
	 * Device ids come as a String[], and page and pageSize as Strings, so numeric paging values
	 * are turned into text before the call.
	 */
	public JSONObject getDeviceFilters(String category, String brandId, String[] deviceIds, String page, String pageSize)
			throws IOException, WSError;
	public Device[] getPredictedDevices(String deviceId, Map<String, String> traits, String category, 
			String applyRecommendationFilterDate, String page, String pageSize) throws IOException, WSError;
	public Device[] getDevicesRecommendationFilters(String userId, String category, String[] deviceFilters, 
			String isDeviceRated, String displayFilterDate, String page, String pageSize) throws IOException, WSError;
	public Device[] getRecentPopularDevices(String userId, String category, String page, String pageSize) throws IOException, WSError;
	public Device[] getUpcomingDevices(String userId, String category, String page, String pageSize) throws IOException, WSError;
	/**
	 * Takes nine parameters, most of them Strings. Arguments of the same type can be swapped
	 * without a compile error, so match them by position against this declaration.
	 */
	public Device[] getDevicesRecommendationCategories(String[] brandTokens, String[] tags, String category, 
			String deviceName, String page, String pageSize, String display, String body, String userId) throws IOException, WSError;
	public Device[] getDevicesRecommendationBrand(String brand_id, String brand_name, String brand_token_set, 
			String isDeviceRated)throws IOException, WSError;
	/**
	 * deviceId is an int here but a String in getExactMatchingDevice and getPredictedDevices.
	 * Callers moving between these calls convert the id.
	 */
	public Device[] getDevicesRecommendationSimilar(int deviceId, String category, String user_id, String page)
			throws IOException, WSError;
	public Device[] getExactMatchingDevice(String deviceId, String category)
			throws IOException, WSError;
	public Device[] getSearchSuggestionsDevices(String user_id, String device_name)
			throws IOException, WSError;
	/**
	 * Identifies devices by an int[] and selects fields with a String[]. currency and price are
	 * passed as plain Strings next to the user id.
	 */
	public Device[] getComparisonInfo (int[] ids, String[] attributes, String userId, String currency, String price)
			throws IOException, WSError;
	/**
	 * Takes seven String parameters plus the traits map, bound only by position. Keep the order
	 * userId, traits, category, date, page, pageSize, personaId, displayFilterDate.
	 */
	public Device[] getDeviceRecommendationsMe(String userId, Map<String, String> traits, String category, String date, 
			String page, String pageSize, String personaId, String displayFilterDate) throws IOException, WSError;
	/**
	 * Declares JSONException along with IOException and WSError, so callers need a handler for it,
	 * as with the other map-taking writes.
	 */
	public String CreateupdateServiceRequest(Map<String, Object> params)
			throws IOException, WSError, JSONException;

	// -------------------------------------------------- Devices ---------------------------------------------------------
	public Device[] getDevices(String userId, String category, String date, String page, String pageSize)
			throws IOException, WSError;
	/**
	 * Returns one Device rather than an array, looked up by a String id.
	 */
	public Device getDeviceInfo(String userId, String deviceId) throws IOException, WSError;
	/**
	 * Takes the device id as an int, unlike getDeviceInfo just above, which takes a String.
	 */
	public DeviceImages[] getDeviceDesignImages(int deviceId, String userId, String category)
			throws IOException, WSError;
	
	//------------------------------------------ D e v i c e    A n n o u n c e m e n t -------------------------------------------
	public Device[] getAnnouncementDevices(String user_id, String[] categories, String groupBy, String sortBy)
			throws IOException, WSError;
	
	//------------------------------------------------------- Users, News and Reviews ------------------------------------------------------------------------------
	public UserProfile[] getUsers(String fullName, String sortBy, String created_since, String intermediateInstance) 
			throws IOException, WSError;
	public UserProfile getUserInfo(String userId) throws IOException, WSError;
	public String addUser(Map<String, Object> params) throws IOException, JSONException, WSError;
	/**
	 * The user id is passed apart from the field map rather than inside it.
	 */
	public String updateUser(String userId, Map<String, Object> params) throws IOException, JSONException, WSError;
	/**
	 * Takes only the id and no map, yet still declares JSONException, so callers must handle it
	 * here too.
	 */
	public String removeUser(String userId) throws IOException, JSONException, WSError;
	public String addUserAttributes(Map<String, Object> params) throws IOException, JSONException, WSError;
	public news[] getNews(String userId, String category, String date, String page)
			throws IOException, WSError;
	public news getNewsInfo(String news_id) throws IOException, WSError;
	public news[] getNewsInIdset(String userId, String id_set)
			throws IOException, WSError;
	public news[] getTopNews(String user_id, String category, String date) throws IOException, WSError;
	public news[] searchNews(String userId, String searchString, String category, String page)
			throws IOException, WSError;
	/**
	 * The only write here that takes a filename as well as the field map.
	 */
	public String addNewsArticle(String filename, Map<String, Object> params) throws IOException, JSONException, WSError;
	public String removeNewsArticle(String news_id) throws IOException, JSONException, WSError;
	/**
	 * Takes both a user id and a news id ahead of the field map.
	 */
	public String upDateNewsArticle(String user_id, String news_id, Map<String, Object> params) throws IOException, JSONException, WSError;
	public reviews[] getReviews(String userId, String device_id, String page)
			throws IOException, WSError;
	public reviews getReviewsInfo(String review_id) throws IOException, WSError;
	public reviews[] getReviewsInIdset(String user_id, String review_id_set)
			throws IOException, WSError;
	public reviews[] searchReviews(String userId, String searchString, String category, String page)
			throws IOException, WSError;
	
	//-------------------------------------- e   C o m m e r c e -------------------------------------------------------------------------------------------
	public ECommerce[] getECommerces(String createdSince, String pageNumber, String page_size, String sortOrder, String category)
			throws IOException, WSError;
	public ECommerce getECommerceInfo(String ecommerce_id) throws IOException, WSError;
	
	//--------------------------------------- S e r v i c e    C e n t e r s --------------------------------------------------------------------------
	public servicecenter[] getServiceCenters(String dateTime, String brand_id,  String pageNumber, String pageSize)
			throws IOException, WSError;
	public servicecenter[] getAllServiceCenters(String userId, String brand_id,  String pageNumber, String pageSize)
			throws IOException, WSError;
	public servicecenter getServiceCenterInfo(String service_center_id) throws IOException, WSError;
	public servicecenter[] getPartnerServiceLocations(String brand_id, String createdSince)
			throws IOException, WSError;
	
	//--------------------------------- S e r v i c e    C h a r g e s ------------------------------------------------------------------
	public ServiceCharges[] getPartnerServiceCharges(String brand_id, String createdSince)
			throws IOException, WSError;
	/**
	 * Returns the same brand type as getAllBrands and getBrands, so results from all three can be
	 * handled alike.
	 */
	public brand[] getPartnerServiceBrands() throws IOException, WSError;
	/**
	 * One of two reads that also declare JSONException, the other being searchForBrand, so callers
	 * need that handler too.
	 */
	public ServiceProviderInfo[] getPartnerServiceInfo(String brand_id, String model, String category,
			String createdSince, String pageNumber) throws IOException, JSONException, WSError;
	
	// --------------------------------------------- P r i c e   D r o p s --------------------------------------------------------------
	public pricedrop[] getPriceDrops(String user_id, String deviceType, int pageNumber, String createdDate)
			throws IOException, WSError;
	/**
	 * Takes its input as a map and returns a String, in the same form as the other writes.
	 */
	public String markPriceDropNotifications(Map<String, Object> params) throws IOException, JSONException, WSError;
	
	/**
	 * Takes the user's fields as a map and returns the token as a String.
	 */
	public String getUserToken(Map<String, Object> user) throws IOException, JSONException, WSError;
	public String addDeviceInfo(String facebookId, Map<String, Object> params) throws IOException, JSONException, WSError;
	public String addAppFeedback(Map<String, Object> params) throws IOException, JSONException, WSError;
	public String sendMessage(Map<String, Object> params) throws IOException, JSONException, WSError;
	
	//------------------------------------------------------- A n d r i o d    N e w s -------------------------------------------------------------------------
		public AndroidNews[] getAndroidNews(String userId, String showNonDeviceNews, String show_posts_before, String show_posts_after)
				throws IOException, WSError;
	
	// Brand Info  
	public brand[] getAllBrands() throws IOException, WSError;
	public brand[] getBrands(String userId, String category, String page, String pageSize) throws IOException, WSError;
	public brand getBrandInfo(String brandId) throws IOException, WSError;
	
	// App Info queries
	public AppStore getAppInfo(String appId, String userId, String category, String page, String pageSize) throws IOException, WSError;
	/**
	 * Takes a category that getGameRecommendations does not, so the two calls are not
	 * interchangeable.
	 */
	public AppStore[] getAppRecommendations(String id, String co, String category, String page, String pageSize) throws IOException, WSError;
	public AppVersion getAppVersionDetails() throws IOException, WSError;
	
	// Chat API
	public ChatStaffCaption[] getChatStaffCaption(String category, String created_since) 
			throws IOException, WSError;
	public ChatStaff[] getChatStaffs() throws IOException, WSError;
	/**
	 * Overloads the no-argument form and returns the same ChatStaff[]. Which form runs depends
	 * only on whether a manufacturer String is passed.
	 */
	public ChatStaff[] getChatStaffs(String manufacturer) throws IOException, WSError; 
	/**
	 * This method and the three update calls after it share one shape: a user_id plus a field map,
	 * returning a String and declaring JSONException.
	 */
	public String updateChatStaffSessionCount (String user_id, Map<String, Object> params)
			throws IOException, WSError, JSONException;
	public String updateChatStaffLikesCount (String user_id, Map<String, Object> params)
			throws IOException, WSError, JSONException;
	public String updateChatStaffResponseCount (String user_id, Map<String, Object> params)
			throws IOException, WSError, JSONException;
	public String updateChatStaffDislikesCount (String user_id, Map<String, Object> params)
			throws IOException, WSError, JSONException;
	public ChatStaffCategory[] getChatStaffCategories () 
			throws IOException, WSError;
	
	// CustomROM API
	public CustomROM[] getCustomROMs (String manufacturer, String device_model) 
			throws IOException, WSError;
	public CustomROMDev[] getCustomROMDevs (String category, String created_since) 
			throws IOException, WSError;
	public CustomROMImage[] getCustomROMImages (String category, String created_since) 
			throws IOException, WSError;
	
	public AppSupportCategories[] getAppSupportCategories(String created_since) 
			throws IOException, WSError;
	
	public AppSupport[] getAppSupport(String category, String created_since) 
			throws IOException, WSError;
	
	/**
	 * Has the same parameter list and return type as getAppInfo, but for games.
	 */
	public AppStore getGameInfo(String appId, String userId, String category, String page, String pageSize) throws IOException, WSError;
	public AppStore[] getGameRecommendations(String id, String co, String page, String pageSize) throws IOException, WSError;
	
	/**
	 * id_set is a single String rather than an array, so callers join the ids themselves.
	 */
	public AppStore[] getAppsInIdset(String category, String id_set, String created_since) 
			throws IOException, WSError;
	public AppStore[] getAppsInCategory(String category, String sub_category, String min_rating, String entity_type) 
			throws IOException, WSError;
	
	/**
	 * A read that declares JSONException, so callers must handle it along with the usual two
	 * exceptions.
	 */
	public brand[] searchForBrand(String brandName) throws IOException, JSONException, WSError;
	public String UpdateAppInviteCount(Map<String, Object> params) throws IOException, JSONException, WSError;
}
