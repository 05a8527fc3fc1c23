/*
 * Implements the RalnoliaServer client as a thin HTTP layer. Each public method looks up a path
 * suffix in the static Urltable, appends it to the baseUrl given at construction, fills a fresh
 * query map from its non-null arguments and hands off to a request helper. Reads go through the
 * inner Parser, which issues a GET with the api_key, turns a body whose status field equals
 * "error" into a WSError, maps JSON objects to typed results through a JSONBuilder, and follows
 * next-page links unless a limit was given. Writes go through post, put and delete, which return
 * the reply JSON re-serialized as a string. Instances hold only the three constructor strings, and
 * the table is shared by every instance.
 */
package com.ralnolia.framework.api.impl;

import android.util.Log;

import com.ralnolia.framework.api.AndroidNews;
import com.ralnolia.framework.api.AppStore;
import com.ralnolia.framework.api.AppSupport;
import com.ralnolia.framework.api.AppSupportCategories;
import com.ralnolia.framework.api.AppVersion;
import com.ralnolia.framework.api.ChatStaff;
import com.ralnolia.framework.api.ChatStaffCaption;
import com.ralnolia.framework.api.ChatStaffCategory;
import com.ralnolia.framework.api.CustomROM;
import com.ralnolia.framework.api.CustomROMDev;
import com.ralnolia.framework.api.CustomROMImage;
import com.ralnolia.framework.api.Device;
import com.ralnolia.framework.api.DeviceImages;
import com.ralnolia.framework.api.ECommerce;
import com.ralnolia.framework.api.FaceBookFriends;
import com.ralnolia.framework.api.HomeScreenPreference;
import com.ralnolia.framework.api.MD5;
import com.ralnolia.framework.api.PersonaScreenPreference;
import com.ralnolia.framework.api.ServiceCharges;
import com.ralnolia.framework.api.ServiceProviderInfo;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.UserProfile;
import com.ralnolia.framework.api.WSError;
import com.ralnolia.framework.api.brand;
import com.ralnolia.framework.api.my_Compares;
import com.ralnolia.framework.api.my_Device;
import com.ralnolia.framework.api.news;
import com.ralnolia.framework.api.persona_matcher;
import com.ralnolia.framework.api.pricedrop;
import com.ralnolia.framework.api.reviews;
import com.ralnolia.framework.api.servicecenter;
import com.ralnolia.framework.data.util.JsonUtil;
import com.ralnolia.framework.data.util.UrlUtil;
import com.ralnolia.framework.json.JSONBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private, so instances are created only by code in this package through the
 * three-argument constructor. Apart from the three strings set there, which no method reassigns,
 * every call builds its own URL and parameter map, so requests do not depend on one another.
 */
final class RalnoliaServerImpl implements RalnoliaServer {

    /**
     * Maps a logical endpoint key to a path that callers append to baseUrl. Lookups are
     * case-sensitive, so "users" and "Users" reach different prefixes, and the user methods here
     * use "Users". A key absent from the table gives null, which string concatenation writes into
     * the URL as the four letters null. The map is public, static and mutable, so any entry put
     * into it is seen by every instance.
     */
    public static final Map<String, String> Urltable = new HashMap<String, String>();

    /**
     * Prefix every request URL starts with. The table paths begin with a slash, so a value ending
     * in a slash would produce a double slash in every URL.
     */
    private String baseUrl;
    /**
     * Handed to UrlUtil on every GET, POST and PUT made here, including each follow-up page
     * request in Parser.getList; delete is the one helper that does not pass it.
     */
    private String api_key;
    /**
     * Appended last to the text that signParams hashes; no other method in the class reads it.
     */
    private String shared_secret;

    static {

        // Every path is relative and is joined to baseUrl by plain string concatenation, so a
        // baseUrl B gives B/ralnolia/api/v1/news/ for this key.
        Urltable.put("news", "/ralnolia/api/v1/news/");
        Urltable.put("reviews", "/ralnolia/api/v1/reviews/");
        Urltable.put("brands", "/ralnolia/api/v1/brands/");
        Urltable.put("servicecenter", "/ralnolia/api/v1/servicecenters/");
        Urltable.put("devices", "/ralnolia/api/v1/devices/");
        // filterInfo and filterTemplate are separate paths below devices, read only by
        // getDeviceFilters and getDeviceFiltersTemplate, which return raw JSON instead of parsed
        // lists.
        Urltable.put("devices.filterInfo", "/ralnolia/api/v1/devices/get_device_filters_count/");
        Urltable.put("devices.filterTemplate", "/ralnolia/api/v1/devices/get_device_filters_template/");
        Urltable.put("ecommerces", "/ralnolia/api/v1/ecommerces/");
        Urltable.put("users","/ralnolia/api/v1/users/");
        // This capitalised key points at a smartknit path, not at the ralnolia users path stored
        // just above under the lower-case key.
        Urltable.put("Users","/smartknit/api/v1/Users/");
        Urltable.put("UserStatsApps","/ralnolia/api/v1/apps/");
        Urltable.put("chatstaff","/ralnolia/api/v1/chats/");
        // The chatstaff sub-paths carry no trailing slash, unlike most other entries, so they are
        // requested exactly as written here.
        Urltable.put("chatstaff.category","/ralnolia/api/v1/chats/category");
        Urltable.put("chatstaff.caption","/ralnolia/api/v1/chats/caption");
        Urltable.put("chatstaff.user", "/ralnolia/api/v1/chats/user");
        Urltable.put("token","/ralnolia/api/v1/api-token-auth/");
        Urltable.put("favourites","/ralnolia/api/v1/favourites/");
        Urltable.put("compares","/ralnolia/api/v1/compares/");
        Urltable.put("me","/ralnolia/api/v1/me/");
        Urltable.put("apps","/ralnolia/api/v1/appstores/");
        Urltable.put("appgames","/ralnolia/api/v1/appgames/");
        // Friends and FBFriends both use the smartknit prefix: addFacebookFriends posts to
        // Friends, while the friend, persona and message methods use FBFriends.
        Urltable.put("Friends","/smartknit/api/v1/Friends/");
        Urltable.put("FBFriends","/smartknit/api/v1/FbFriends/");
        Urltable.put("support","/ralnolia/api/v1/support/");
        Urltable.put("androidnews","/ralnolia/api/v1/androidnews/");
        Urltable.put("pricedrop","/ralnolia/api/v1/pricedrop/");
        Urltable.put("personapref","/ralnolia/api/v1/personapref/");
        Urltable.put("homepref","/ralnolia/api/v1/homepref/");
        Urltable.put("attribution","/ralnolia/api/v1/attribution/");
        Urltable.put("invite","/ralnolia/api/v1/invite/");


        Urltable.put("customroms", "/ralnolia/api/v1/customroms/");
        Urltable.put("customromdevs", "/ralnolia/api/v1/customromdevs/");
        Urltable.put("customromimages", "/ralnolia/api/v1/customromimages/");

        // The custapp key names the appversion path; getAppVersionDetails looks it up by this key,
        // not by the path's own name.
        Urltable.put("custapp","/ralnolia/api/v1/appversion/");

        // These four entries back the partner service calls; servicelocation serves both
        // getPartnerServiceLocations and getPartnerServiceInfo.
        Urltable.put("servicebrand", "/ralnolia/api/v1/servicebrand/");
        Urltable.put("servicelocation","/ralnolia/api/v1/servicelocation/");
        Urltable.put("servicecharges","/ralnolia/api/v1/servicecharges/");
        Urltable.put("servicerequest","/ralnolia/api/v1/servicerequest/");

    }

    /**
     * Performs a GET and returns the parsed body as is. Unlike Parser, it does not check the
     * status field and does no paging, so a server error body comes back to the caller as an
     * ordinary JSONObject.
     */
    public JSONObject getResponse(String baseUrl,Map<String, String> params,String nodeName)throws IOException,
            WSError{

        // The query map and api_key go to UrlUtil.doGet, which builds and sends the request; any
        // WSError it raises passes straight through.
        String response = UrlUtil.doGet(baseUrl,params, api_key);
        try {
            // A body that JsonUtil.stringToObject rejects with JSONException surfaces as
            // IOException carrying only the parser's message.
            return JsonUtil.stringToObject(response);
        } catch (JSONException e) {
            throw new IOException(e.getMessage());
        }

    }

    /**
     * Sends params as the request body through UrlUtil.doPost with the api_key, parses the reply
     * and returns it re-serialized by JSONObject.toString. The returned text can therefore differ
     * in spacing or key order from the raw response.
     */
    public String post(String baseUrl,Map<String, Object> params)throws IOException,JSONException,
        WSError
    {
        JSONObject responseJSON = null;
        Map<String,Object> mapper = null;
        // The POST is sent before anything else happens; a reply that later proves to be an error
        // has still reached the server.
        String response = UrlUtil.doPost(baseUrl,params,api_key);
        // Logs only that a reply arrived, not its contents, so the body never appears in the log
        // from here.
        Log.d("RalnoliaServer","Post response received");

        try {
            // Parse failures become IOException before any status check runs.
            responseJSON = JsonUtil.stringToObject(response);

        } catch (JSONException e) {
            throw new IOException(e.getMessage());
        }
        try {
            // An empty object skips conversion and leaves mapper null, so no status check happens
            // and the method returns the text {}.
            if(!JsonUtil.isEmptyObject(responseJSON))
                mapper = JsonUtil.toMap(responseJSON);

            // A reply counts as an error only when it has a status key whose non-null value equals
            // the string "error". Any other status or no status key counts as success. Example:
            // {"status":"error","detail":"x"} goes to WSErrorBuilder, while {"status":"ok"} is
            // returned as text.
            if(mapper != null && mapper.containsKey("status")&& mapper.get("status") != null)
                if(mapper.get("status").equals("error")) {
                    // WSErrorBuilder builds the thrown error from the request URL and the whole
                    // parsed reply, so the error can report which endpoint failed.
                    WSErrorBuilder eb = new WSErrorBuilder();
                    throw eb.build(baseUrl,responseJSON);
                }
        }catch(Exception e){
            // Any Exception raised inside the try block, from the map conversion or the status
            // handling, is rethrown as IOException carrying only its message, so its original type
            // and stack trace do not reach the caller.
            throw new IOException(e.getMessage());
        }

        // Returns the JSON re-serialized, not the raw response string, so callers always get
        // well-formed JSON text.
        return responseJSON.toString();
    }

    /**
     * Follows post step for step but sends the body with UrlUtil.doPut. Callers that update a
     * record append the id path to the URL before calling it.
     */
    public String put(String baseUrl,Map<String, Object> params)throws IOException,JSONException,
            WSError{

        JSONObject responseJSON = null;
        Map<String,Object> mapper = null;
        String response = UrlUtil.doPut(baseUrl, params, api_key);

        try {
            // As in post, invalid JSON stops here with an IOException before any status check.
            responseJSON = JsonUtil.stringToObject(response);

        } catch (JSONException e) {
            throw new IOException(e.getMessage());
        }
        try {
            if(!JsonUtil.isEmptyObject(responseJSON))
                mapper = JsonUtil.toMap(responseJSON);

            // Same status rule as post: only a non-null status equal to "error" produces a
            // WSError, and an empty reply skips the check.
            if(mapper != null && mapper.containsKey("status")&& mapper.get("status") != null)
                if(mapper.get("status").equals("error")) {
                    WSErrorBuilder eb = new WSErrorBuilder();
                    throw eb.build(baseUrl,responseJSON);
                }

        }catch(Exception e){
            throw new IOException(e.getMessage());
        }

        return responseJSON.toString();
    }

    /**
     * Issues a DELETE on a URL that is already complete. No parameter map or api_key is handed to
     * UrlUtil.doDelete, and the reply is only parsed, not checked for an error status.
     */
    public String delete(String baseUrl)throws IOException,JSONException,
            WSError{

        JSONObject object ;
        String response = UrlUtil.doDelete(baseUrl);

        try {
            // The reply must parse as JSON even for a delete; a body that stringToObject rejects
            // raises IOException, even though the DELETE has already been sent.
            object = JsonUtil.stringToObject(response);
        } catch (JSONException e) {
            throw new IOException(e.getMessage());
        }

        // Re-serializes the parsed reply, so a server error body comes back to the caller as
        // ordinary text.
        return object.toString();

    }

    /**
     * Stores the connection settings without checking them and without making any request, so a
     * bad value first shows up when a URL is built from it.
     */
    RalnoliaServerImpl(String baseUrl, String api_key, String shared_secret) {

        this.baseUrl = baseUrl;
        this.api_key = api_key;
        this.shared_secret = shared_secret;

    }

    /**
     * Gives each request its own new, empty, mutable HashMap, so values added for one call never
     * leak into another. The string argument does not change the returned map.
     */
    private Map<String, String> createParams(String method) {

        Map<String, String> params = new HashMap<String, String>();

        return params;

    }

    /**
     * Builds a request signature. Keys are visited in sorted order, each key is followed directly
     * by its value with no separator, shared_secret is appended, and the MD5 hash of that text is
     * stored under api_sig. Example: {b=2, a=1} with secret s hashes the text a1b2s.
     */
    private void signParams(Map<String, String> params) {

        StringBuilder sb = new StringBuilder();
        // TreeSet gives natural String order, so the signature does not depend on HashMap
        // iteration order. A null key would make the TreeSet constructor throw
        // NullPointerException.
        SortedSet<String> keys = new TreeSet<String>(params.keySet());

        for (String key : keys) {
            // A null value is appended by StringBuilder as the four letters null, so a key with a
            // null value still changes the signature.
            sb.append(key).append(params.get(key));
        }
        sb.append(shared_secret);
        String signature = sb.toString();

        String api_sig = MD5.getInstance().hash(signature);

        // Left-pads the hash with zeros until it is 32 characters long. A 30-character result
        // gains two leading zeros, and a result already 32 characters or longer is left unchanged.
        while ((32 - api_sig.length()) > 0)
            api_sig = "0" + api_sig;

        // api_sig is added after hashing, so it is not part of the signed text. Calling this twice
        // on the same map would fold the first api_sig into the second signature.
        params.put("api_sig", api_sig);

    }

    /**
     * Lists news items, sending each argument only when it is non-null, with order_by going out
     * under the key ordering. Parser.getList gathers every page unless limit is given, in which
     * case only the first page is returned.
     */
    @Override
    public news[] getNews(String brand, String limit, String order_by,
                          String search) throws IOException, WSError {

        // Uses the same endpoint as getTopNews, searchNews, getNewsInfo and getNewsInIdset; only
        // the query parameters tell the server which view is wanted.
        String getNewsUrl = baseUrl + Urltable.get("news");
        Map<String, String> params = createParams("brand.news");

        if (brand != null)
            params.put("brand", brand);

        if (limit != null)
            params.put("limit", limit);

        if (order_by != null)
            params.put("ordering", order_by);

        if (search != null)
            params.put("search", search);

        // Parser reads the items from each page's results array and builds each one with
        // newsbuilder.
        List<news> newsList = new Parser<news>().getList(getNewsUrl, params,
                "news", new newsbuilder());

        // Passing a presized array lets toArray fill it directly. An empty result gives an empty
        // array, never null.
        return newsList.toArray(new news[newsList.size()]);

    }

    /**
     * Uses the same endpoint as getNews but filters by type and size instead of brand, ordering
     * and search.
     */
    @Override
    public news[] getTopNews(String type, String limit, String size)
            throws IOException, WSError {

        String getNewsUrl = baseUrl + Urltable.get("news");
        Map<String, String> params = createParams("brand.news");

        if (type != null)
            params.put("type", type);

        if (size != null)
            params.put("size", size);

        if (limit != null)
            params.put("limit", limit);
        List<news> newsList = new Parser<news>().getList(getNewsUrl, params,
                "news", new newsbuilder());

        return newsList.toArray(new news[newsList.size()]);

    }

    /**
     * Always sends type=search. The brand goes out as make and the search text as find, different
     * keys from those getNews uses for its brand and search filters.
     */
    @Override
    public news[] searchNews(String brand, String limit, String size,
                             String Search) throws IOException, WSError {

        String getNewsUrl = baseUrl + Urltable.get("news");
        Map<String, String> params = createParams("search.news");

        // This flag is set before any optional argument, so a search request carries it even when
        // every other argument is null.
        params.put("type", "search");
        if (brand != null)
            params.put("make", brand);

        if (limit != null)
            params.put("limit", limit);
        if (size != null)
            params.put("size", size);

        if (Search != null)
            params.put("find", Search);

        List<news> newsList = new Parser<news>().getList(getNewsUrl, params,
                "news", new newsbuilder());

        return newsList.toArray(new news[newsList.size()]);

    }

    /**
     * Reviews list filtered only by limit, ordering and search; this method sends no brand
     * parameter.
     */
    @Override
    public reviews[] getReviews(String limit, String Order_by, String search)
            throws IOException, WSError {

        String getReviewsUrl = baseUrl + Urltable.get("reviews");
        Map<String, String> params = createParams("brand.reviews");

        if (limit != null)
            params.put("limit", limit);

        if (Order_by != null)
            params.put("ordering", Order_by);
        if (search != null)
            params.put("search", search);
        List<reviews> reviewsList = new Parser<reviews>().getList(getReviewsUrl,
                params, "reviews", new reviewsbuilder());

        return reviewsList.toArray(new reviews[reviewsList.size()]);

    }

    /**
     * Unlike searchNews, this sends no type flag and uses the keys brand and search, plus size.
     */
    @Override
    public reviews[] searchReviews(String brand, String limit, String size,
                                   String Search) throws IOException, WSError {

        String getReviewsUrl = baseUrl + Urltable.get("reviews");
        Map<String, String> params = createParams("search.reviews");
        if (brand != null)
            params.put("brand", brand);

        if (limit != null)
            params.put("limit", limit);

        if (size != null)
            params.put("size", size);

        if (Search != null)
            params.put("search", Search);
        List<reviews> reviewsList = new Parser<reviews>().getList(getReviewsUrl,
                params, "reviews", new reviewsbuilder());

        return reviewsList.toArray(new reviews[reviewsList.size()]);

    }

    /**
     * The device_name argument is sent under the key mydevice_id, so the server receives it as a
     * device identifier.
     */
    @Override
    public AndroidNews[] getAndroidNews(String limit,String device_name, String Order_by, String search)
            throws IOException, WSError {

        String getAndroidNewsUrl = baseUrl + Urltable.get("androidnews");
        Map<String, String> params = createParams("my.androidnews");

        if (limit != null)
            params.put("limit", limit);
        if (Order_by != null)
            params.put("ordering", Order_by);
        if (search != null)
            params.put("search", search);
        if (device_name != null)
            params.put("mydevice_id", device_name);

        List<AndroidNews> androidnews = new Parser<AndroidNews>().getList(getAndroidNewsUrl,
                params, "androidnews", new AndroidNewsBuilder());

        return androidnews.toArray(new AndroidNews[androidnews.size()]);

    }

    /**
     * The query argument is sent as type. Results come from the same compares endpoint that
     * addCompares posts to.
     */
    @Override
    public my_Compares[] getCompares(String query,String size,String limit, String search)
            throws IOException, WSError {

        String getComparesUrl = baseUrl + Urltable.get("compares");
        Map<String, String> params = createParams("my.compares");

        if (query != null)
            params.put("type", query);
        if (limit != null)
            params.put("limit", limit);

        if (size != null)
            params.put("size", size);
        if (search != null)
            params.put("search",search);

        List<my_Compares> comparsions = new Parser<my_Compares>().getList(getComparesUrl,
                params, "compares", new my_CompareBuilder());

        return comparsions.toArray(new my_Compares[comparsions.size()]);

    }

    /**
     * The id argument is sent unchanged as id_set; this method does no joining or splitting, so
     * the caller supplies the whole set text.
     */
    @Override
    public my_Compares[] getComparesInIdset(String id,String limit)
            throws IOException, WSError {

        String getComparesUrl = baseUrl + Urltable.get("compares");
        Map<String, String> params = createParams("my.compares");

        if (id != null)
            params.put("id_set", id);
        if (limit != null)
            params.put("limit", limit);

        List<my_Compares> comparsions = new Parser<my_Compares>().getList(getComparesUrl,
                params, "compares", new my_CompareBuilder());

        return comparsions.toArray(new my_Compares[comparsions.size()]);

    }

    /**
     * Fetches one item by passing id as a query parameter on the collection URL, not as a path
     * segment. Parser.getItem hands the whole response object to newsbuilder, with no paging.
     */
    @Override
    public news getNewsInfo(String mid) throws IOException, WSError {

        String getNewsInfoUrl = baseUrl + Urltable.get("news");
        Map<String, String> params = createParams("brand.newsInfo");

        // With a null mid the request carries no id at all and goes to the bare collection URL,
        // whose whole response is then built as a single item.
        if (mid != null)
            params.put("id", mid);

        return new Parser<news>().getItem(getNewsInfoUrl, params, "id",
                new newsbuilder());
    }

    /**
     * Same single-item pattern as getNewsInfo, using reviewsbuilder on the whole response object.
     */
    @Override
    public reviews getReviewsInfo(String mid) throws IOException, WSError {

        String getReviewsInfoUrl = baseUrl + Urltable.get("reviews");
        Map<String, String> params = createParams("brand.reviewsInfo");

        if (mid != null)
            params.put("id", mid);

        return new Parser<reviews>().getItem(getReviewsInfoUrl, params,
                "id", new reviewsbuilder());
    }

    /**
     * Service centre list filtered by brand, limit, ordering and search, read from every page
     * unless limit is set.
     */
    @Override
    public servicecenter[] getServiceCenters(String brand,
                                             String limit, String order_by, String search)
            throws IOException, WSError {

        String getServiceCenterUrl = baseUrl + Urltable.get("servicecenter");
        Map<String, String> params = createParams("brand.servicecenter");

        if (brand != null)
            params.put("brand", brand);

        if (limit != null)
            params.put("limit", limit);

        if (order_by != null)
            params.put("ordering", order_by);

        if (search != null)
            params.put("search", search);

        List<servicecenter> services = new Parser<servicecenter>().getList(getServiceCenterUrl,
                params, "servicecenters", new servicecenterbuilder());

        return services.toArray(new servicecenter[services.size()]);

    }

    /**
     * Single service centre fetched with id as a query parameter and built from the whole
     * response.
     */
    @Override
    public servicecenter getServiceCenterInfo(String mid)
            throws IOException, WSError {

        String getServiceCenterUrl = baseUrl + Urltable.get("servicecenter");
        Map<String, String> params = createParams("brand.serviceCenter");

        if (mid != null)
            params.put("id", mid);

        return new Parser<servicecenter>().getItem(getServiceCenterUrl, params,
                "id", new servicecenterbuilder());
    }

    /**
     * Single brand fetched with id as a query parameter; brandbuilder receives the entire response
     * object.
     */
    @Override
    public brand getBrandInfo(String mid) throws IOException, WSError {

        String getBrandInforUrl = baseUrl + Urltable.get("brands");
        Map<String, String> params = createParams("brand.brandInfo");

        if (mid != null)
            params.put("id", mid);

        return new Parser<brand>()
                .getItem(getBrandInforUrl, params, "id", new brandbuilder());
    }

    /**
     * Deletes by path: the id is turned into a URL fragment by UrlUtil.buildIdQuery and followed
     * by a slash, then the map is cleared because delete takes no parameters. With a null mid
     * nothing is appended and the DELETE goes to the news collection URL itself.
     */
    @Override
    public String removeNewsArticle(String mid) throws IOException, JSONException,
            WSError {

        String removeNewsArticleUrl = baseUrl + Urltable.get("news");
        Map<String, String> params = createParams("brand.removeArticle");

        if (mid != null) {
            params.put("id", mid);
            // The appended slash keeps the URL in the slash-terminated form that the table paths
            // use.
            removeNewsArticleUrl += (UrlUtil.buildIdQuery(params) + "/");
            // Clearing the map is the last step, after buildIdQuery has read the id from it.
            params.clear();
        }

        return delete(removeNewsArticleUrl);
    }

    /**
     * Posts values as the body to the news collection URL, with no id path; the result is the
     * reply text returned by post.
     */
    @Override
    public String addNewsArticle(String brand, Map<String, Object> values)
            throws IOException, JSONException, WSError {

        String addNewsArticleUrl = baseUrl + Urltable.get("news");

        return post(addNewsArticleUrl, values);
    }

    /**
     * Builds the same id path as removeNewsArticle and sends values with put. When mid is null the
     * PUT goes to the collection URL.
     */
    @Override
    public String upDateNewsArticle(String brand, String mid,
                                    Map<String, Object> values) throws IOException, JSONException,
            WSError {

        String upDateNewsArticleUrl = baseUrl + Urltable.get("news");
        // Declared without a value because it is only assigned inside the mid branch and never
        // read outside it.
        Map<String, String> params;

        if (mid != null) {
            params = createParams("brand.addArticle");
            params.put("id", mid);
            upDateNewsArticleUrl += (UrlUtil.buildIdQuery(params) + "/");
            params.clear();
        }

        return put(upDateNewsArticleUrl, values);
    }

    /**
     * Brand search with the text sent as search; with no limit parameter every page of matches is
     * read.
     */
    @Override
    public brand[] searchForBrand(String brandName) throws IOException,
            JSONException, WSError {
        String searchForBrandUrl = baseUrl + Urltable.get("brands");
        Map<String, String> params = createParams("brand.search");

        if (brandName != null)
            params.put("search", brandName);

        List<brand> brands  = new Parser<brand>().getList(searchForBrandUrl,
                params, "searchbrand", new brandbuilder());

        return brands.toArray(new brand[brands.size()]);
    }

    /**
     * Asks the devices endpoint for predicted matches. The simple filters go in when non-null, six
     * spec keys are copied from param_map, and predicted_match=True is always set.
     */
    @Override
    public Device[] getPredictedDevices(String brand,
                             Map<String, String> param_map, String limit,
                             String order_by, String summary,String search)
            throws IOException, WSError {

        String getDevicesUrl = baseUrl + Urltable.get("devices");
        Map<String, String> params = createParams("devices");

        if (brand != null)
            params.put("brand", brand);

        if (limit != null)
            params.put("limit", limit);

        if (order_by != null)
            params.put("ordering", order_by);

        if (search != null)
            params.put("search", search);

        if (summary != null)
            params.put("summary", summary);

        // Each of the six keys is copied even when missing from param_map, in which case the
        // HashMap stores a null value under it. Other keys in param_map are never copied.
        if (param_map != null) {
            params.put("cores", param_map.get("cores"));
            params.put("model", param_map.get("model"));
            params.put("resolution", param_map.get("resolution"));
            params.put("rom", param_map.get("rom"));
            params.put("ram", param_map.get("ram"));
            params.put("frequency", param_map.get("frequency"));
        }

        // Set last, so it is present on every call regardless of the other arguments.
        params.put("predicted_match","True");

        List<Device> devices  = new Parser<Device>().getList(getDevicesUrl, params,
                "devices", new DeviceBuilder());

        return devices.toArray(new Device[devices.size()]);

    }

    /**
     * Sends device_name as mydevice_id alongside exact_match=True, and brand when it is given.
     */
    @Override
    public Device[] getExactMatchingDevice(String brand, String device_name) throws IOException, WSError {

        String getDevicesUrl = baseUrl + Urltable.get("devices");
        Map<String, String> params = createParams("devices");

        if (brand != null)
            params.put("brand", brand);

        if (device_name != null)
            params.put("mydevice_id", device_name);

        params.put("exact_match","True");

        List<Device> devices  = new Parser<Device>().getList(getDevicesUrl, params,
                "devices", new DeviceBuilder());

        return devices.toArray(new Device[devices.size()]);

    }

    /**
     * Combines the spec copy of getPredictedDevices with mydevice_id and facebook_id, and marks
     * the query with me=True instead of predicted_match.
     */
    @Override
    public Device[] getDeviceRecommendationsMe(String brand,Map<String, String> param_map, String mydevice,
                              String facebook_id,String limit, String order_by,String summary,String search)
            throws IOException, WSError {

        String getDevicesUrl = baseUrl + Urltable.get("devices");
        Map<String, String> params = createParams("devices");

        if (brand != null)
            params.put("brand", brand);

        if (limit != null)
            params.put("limit", limit);

        if (order_by != null)
            params.put("ordering", order_by);

        if (search != null)
            params.put("search", search);

        if (summary != null)
            params.put("summary", summary);

        // Same six-key copy as getPredictedDevices, storing a null value for each key absent from
        // param_map.
        if (param_map != null) {
            params.put("cores", param_map.get("cores"));
            params.put("model", param_map.get("model"));
            params.put("resolution", param_map.get("resolution"));
            params.put("rom", param_map.get("rom"));
            params.put("ram", param_map.get("ram"));
            params.put("frequency", param_map.get("frequency"));
        }

        if (mydevice != null)
            params.put("mydevice_id", mydevice);

        if (facebook_id != null)
            params.put("facebook_id", facebook_id);

        // This flag is what separates the request from a plain getDevices call with the same
        // filters.
        params.put("me","True");
        List<Device> devices  = new Parser<Device>().getList(getDevicesUrl, params,
                "devices", new DeviceBuilder());

        return devices.toArray(new Device[devices.size()]);

    }

    /**
     * Plain device listing; with no limit, Parser reads every page the server links to.
     */
    @Override
    public Device[] getDevices(String brand, String limit, String order_by,String summary,String search)
            throws IOException, WSError {

        String getDevicesUrl = baseUrl + Urltable.get("devices");
        Map<String, String> params = createParams("devices");

        if (brand != null)
            params.put("brand", brand);

        if (limit != null)
            params.put("limit", limit);

        if (order_by != null)
            params.put("ordering", order_by);

        if (search != null)
            params.put("search", search);

        if (summary != null)
            params.put("summary", summary);

        List<Device> devices  = new Parser<Device>().getList(getDevicesUrl, params,
                "devices", new DeviceBuilder());

        return devices.toArray(new Device[devices.size()]);

    }

    /**
     * Sets search_suggestions=True first, then the optional limit and ordering.
     */
    @Override
    public Device[] getSearchSuggestionsDevices(String limit, String order_by)
            throws IOException, WSError {

        String getDevicesUrl = baseUrl + Urltable.get("devices");
        Map<String, String> params = createParams("devices");

        params.put("search_suggestions", "True");

        if (limit != null)
            params.put("limit", limit);

        if (order_by != null)
            params.put("ordering", order_by);

        List<Device> devices  = new Parser<Device>().getList(getDevicesUrl, params,
                "devices", new DeviceBuilder());

        return devices.toArray(new Device[devices.size()]);

    }

    /**
     * Sends the whole text categories=popular as the single value of recommendations, together
     * with recent=True.
     */
    @Override
    public Device[] getRecentPopularDevices(String brand, String limit,
                                 String order_by, String summary) throws IOException, WSError {

        String getDevicesUrl = baseUrl + Urltable.get("devices");
        Map<String, String> params = createParams("devices");
        params.put("recommendations", "categories=popular");

        if (brand != null)
            params.put("brand", brand);

        if (limit != null)
            params.put("limit", limit);

        if (order_by != null)
            params.put("ordering", order_by);

        if (summary != null)
            params.put("summary", summary);

        params.put("recent", "True");

        List<Device> devices  = new Parser<Device>().getList(getDevicesUrl, params,
                "devices", new DeviceBuilder());

        return devices.toArray(new Device[devices.size()]);
    }

    /**
     * Identical to getRecentPopularDevices except that the closing flag is upcoming=True instead
     * of recent=True.
     */
    @Override
    public Device[] getUpcomingDevices(String brand, String limit,
                            String order_by, String summary) throws IOException, WSError {

        String getDevicesUrl = baseUrl + Urltable.get("devices");
        Map<String, String> params = createParams("devices");
        params.put("recommendations", "categories=popular");

        if (brand != null)
            params.put("brand", brand);

        if (limit != null)
            params.put("limit", limit);

        if (order_by != null)
            params.put("ordering", order_by);

        if (summary != null)
            params.put("summary", summary);

        params.put("upcoming", "True");

        List<Device> devices  = new Parser<Device>().getList(getDevicesUrl, params,
                "devices", new DeviceBuilder());

        return devices.toArray(new Device[devices.size()]);
    }

    /**
     * Builds recommendation filters from arrays: brands become a comma-joined list, categories a
     * plus-joined list prefixed with categories=, and the scalar arguments are added when
     * non-null.
     */
    @Override
    public Device[] getDevicesRecommendationCategories(String[] brand, String[] categories, String max_price,
                         String min_price, String mydevice, String mydevice_id, String limit,
                         String order_by, String summary)
            throws IOException, WSError {

        String getDevicesRecUrl = baseUrl + Urltable.get("devices");
        Map<String, String> params = createParams("devices");
        String brandFilter = null;
        String categoriesFilter = null;

        // Joins brand names with commas: {"x","y","z"} gives x,y,z and a one-element array gives
        // just that name. An empty array never enters the loop, so brandFilter stays null and null
        // is stored under brand.
        if (brand != null){
            for(int brand_ind = 0; brand_ind < brand.length; brand_ind++) {
                if (brand_ind == 0) {
                    brandFilter = brand[brand_ind];
                } else {
                    brandFilter = brandFilter + brand[brand_ind];
                }
                if (brand_ind < (brand.length - 1)) {
                    brandFilter = brandFilter + ",";
                }
            }
            params.put("brand",brandFilter);
        }

        // Builds the recommendations value as categories= followed by the names joined with plus
        // signs: {"popular","new"} gives categories=popular+new, and an empty array gives just
        // categories=.
        if(categories != null) {
            categoriesFilter = "categories=";
            for (int category_ind = 0; category_ind < categories.length; category_ind++) {
                categoriesFilter = categoriesFilter + categories[category_ind];
                if (category_ind < (categories.length - 1)) {
                    categoriesFilter = categoriesFilter + "+";
                }
            }
            params.put("recommendations", categoriesFilter);
        }

        if (min_price != null)
            params.put("min_price", min_price);

        if (max_price != null)
            params.put("max_price", max_price);

        if (limit != null)
            params.put("limit", limit);

        if (order_by != null)
            params.put("ordering", order_by);

        if (summary != null)
            params.put("summary",summary);

        // The argument names do not match the keys they fill: mydevice goes out as mydevice_id,
        // while mydevice_id goes out as announcement_mydevice_id.
        if(mydevice != null){
            params.put("mydevice_id", mydevice);
        }

        if(mydevice_id != null){
            params.put("announcement_mydevice_id", mydevice_id);
        }

        List<Device> devices  = new Parser<Device>().getList(getDevicesRecUrl, params,
                "devices", new DeviceBuilder());

        return devices.toArray(new Device[devices.size()]);

    }

    /**
     * The device_list argument is sent unchanged as device_compare_list, unlike getComparisonInfo,
     * which joins an int array; announcement=True is always set.
     */
    @Override
    public Device[] getAnnouncementDevices(String device_list,String[] categories ,String order_by, String summary)
            throws IOException, WSError {

        String getDevicesRecUrl = baseUrl + Urltable.get("devices");
        Map<String, String> params = createParams("devices");

        String categoriesFilter = null;

        // Same plus-joined categories= format as in getDevicesRecommendationCategories.
        if(categories != null) {
            categoriesFilter = "categories=";
            for (int category_ind = 0; category_ind < categories.length; category_ind++) {
                categoriesFilter = categoriesFilter + categories[category_ind];
                if (category_ind < (categories.length - 1)) {
                    categoriesFilter = categoriesFilter + "+";
                }
            }
            params.put("recommendations", categoriesFilter);
        }

        if (order_by != null)
            params.put("ordering", order_by);

        if (summary != null)
            params.put("summary",summary);

        if (device_list != null)
            params.put("device_compare_list",device_list);

        params.put("announcement","True");

        List<Device> devices  = new Parser<Device>().getList(getDevicesRecUrl, params,
                "devices", new DeviceBuilder());

        return devices.toArray(new Device[devices.size()]);

    }

    /**
     * Recommendation query driven by price bounds, comma-joined brands and a filters string, with
     * no categories parameter.
     */
    @Override
    public Device[] getDevicesRecommendationFilters(String max_price,
                                     String min_price, String brand[], String filter_selection,
                                     String limit, String order_by, String summary) throws IOException, WSError {

        String getDevicesRecUrl = baseUrl + Urltable.get("devices");
        Map<String, String> params = createParams("devices");
        String brandFilter = null;

        // Same comma join as in getDevicesRecommendationCategories, with the same null result for
        // an empty array.
        if (brand != null){
            for(int brand_ind = 0; brand_ind < brand.length; brand_ind++) {
                if (brand_ind == 0) {
                    brandFilter = brand[brand_ind];
                } else {
                    brandFilter = brandFilter + brand[brand_ind];
                }
                if (brand_ind < (brand.length - 1)) {
                    brandFilter = brandFilter + ",";
                }
            }
            params.put("brand",brandFilter);
        }

        if (min_price != null)
            params.put("min_price", min_price);

        if (max_price != null)
            params.put("max_price", max_price);

        if (limit != null)
            params.put("limit", limit);

        if (order_by != null)
            params.put("ordering", order_by);

        if (summary != null)
            params.put("summary",summary);

        // The filter_selection text is forwarded as is under the key filters.
        if(filter_selection != null){
            params.put("filters",filter_selection);
        }

        List<Device> devices  = new Parser<Device>().getList(getDevicesRecUrl, params,
                "devices", new DeviceBuilder());

        return devices.toArray(new Device[devices.size()]);

    }

    /**
     * Takes a single brand string, sent as is, rather than the array the other recommendation
     * methods join.
     */
    @Override
    public Device[] getDevicesRecommendationBrand(String brand, String limit,
                                                   String order_by, String summary) throws IOException, WSError {

        String getDevicesRecUrl = baseUrl + Urltable.get("devices");
        Map<String, String> params = createParams("devices");
        params.put("recommendations", "categories=popular");

        if (limit != null)
            params.put("limit", limit);

        if (order_by != null)
            params.put("ordering", order_by);

        if (summary != null)
            params.put("summary",summary);

        if(brand != null) {
            params.put("brand", brand);
        }

        List<Device> devices  = new Parser<Device>().getList(getDevicesRecUrl, params,
                "devices", new DeviceBuilder());

        return devices.toArray(new Device[devices.size()]);
    }

    /**
     * The int device_id is always sent, 0 included, converted with Integer.toString, along with
     * the fixed categories=popular recommendation.
     */
    @Override
    public Device[] getDevicesRecommendationSimilar(int device_id, String limit, String order_by, String summary)
                                throws IOException, WSError {

        String getDevicesRecUrl = baseUrl + Urltable.get("devices");
        Map<String, String> params = createParams("devices");
        params.put("recommendations", "categories=popular");

        if (limit != null)
            params.put("limit", limit);

        if (order_by != null)
            params.put("ordering", order_by);

        if (summary != null)
            params.put("summary",summary);

        params.put("device_id",Integer.toString(device_id));

        List<Device> devices  = new Parser<Device>().getList(getDevicesRecUrl, params,
                "devices", new DeviceBuilder());

        return devices.toArray(new Device[devices.size()]);
    }

    /**
     * Comparison query: device ids become a comma-joined list, categories the plus-joined form,
     * and upcoming is passed through as given.
     */
    @Override
    public Device[] getComparisonInfo(int[] compare_devices, String[] categories, String upcoming,
                       String order_by, String summary) throws IOException, WSError {
        String getDevicesRecUrl = baseUrl + Urltable.get("devices");
        Map<String, String> params = createParams("devices");
        String categoriesFilter = null;
        String deviceList = "";

        // Joins ids with commas starting from an empty string: {12, 34} gives 12,34, {7} gives 7,
        // and an empty array still stores the empty string under device_compare_list.
        if(compare_devices != null) {
            for (int indx = 0; indx < compare_devices.length; indx++) {
                deviceList = deviceList + compare_devices[indx];
                if (indx < (compare_devices.length - 1)) {
                    deviceList = deviceList + ",";
                }
            }
            params.put("device_compare_list",deviceList);
        }

        if(categories != null) {
            categoriesFilter = "categories=";
            for (int category_ind = 0; category_ind < categories.length; category_ind++) {
                categoriesFilter = categoriesFilter + categories[category_ind];
                if (category_ind < (categories.length - 1)) {
                    categoriesFilter = categoriesFilter + "+";
                }
            }
            params.put("recommendations", categoriesFilter);
        }

        // The upcoming text is passed through unchanged, not forced to True as in
        // getUpcomingDevices.
        if(upcoming != null) {
            params.put("upcoming", upcoming);
        }

        if (order_by != null)
            params.put("ordering", order_by);

        if (summary != null)
            params.put("summary",summary);

        List<Device> devices  = new Parser<Device>().getList(getDevicesRecUrl, params,
                "devices", new DeviceBuilder());

        return devices.toArray(new Device[devices.size()]);
    }

    /**
     * Single device fetched with id as a query parameter and built by DeviceBuilder from the whole
     * response.
     */
    @Override
    public Device getDeviceInfo(String mid, String summary)
            throws IOException, WSError {
        String getDeviceInfoUrl = baseUrl + Urltable.get("devices");
        Map<String, String> params = createParams("devices.deviceInfo");

        if(mid != null)
            params.put("id", mid);

        return new Parser<Device>().getItem(getDeviceInfoUrl, params, "id", new DeviceBuilder());
    }

    /**
     * Uses the devices endpoint with design_images=True and the device_id, parsing results with
     * DeviceImagesBuilder instead of DeviceBuilder.
     */
    @Override
    public DeviceImages[] getDeviceDesignImages(int device_id,String limit, String order_by)
                                throws IOException, WSError {
        String getDevicesRecUrl = baseUrl + Urltable.get("devices");
        Map<String, String> params = createParams("deviceImages");

        if (limit != null)
            params.put("limit", limit);

        if (order_by != null)
            params.put("ordering", order_by);

        params.put("device_id",Integer.toString(device_id));

        params.put("design_images","True");

        List<DeviceImages> deviceImages  = new Parser<DeviceImages>().getList(getDevicesRecUrl, params,
                "deviceImages", new DeviceImagesBuilder());

        return deviceImages.toArray(new DeviceImages[deviceImages.size()]);
    }

    /**
     * Returns the raw JSON from the filter-count endpoint through getResponse, so no error-status
     * check and no paging apply. Brand names are comma-joined as in the device methods.
     */
    @Override
    public JSONObject getDeviceFilters(String min_price,
                        String max_price, String[] brand,
                        String target_category, String filter_selection)
                        throws IOException, WSError {

        String getDeviceInfoUrl = baseUrl + Urltable.get("devices.filterInfo");
        Map<String, String> params = createParams("devices.filtersInfo");
        String brandFilter = null;

        if (filter_selection != null)
            params.put("filter_selection", filter_selection);

        if (min_price != null)
            params.put("min_price", min_price);

        if (max_price != null)
            params.put("max_price", max_price);

        // Same comma join as the device methods; an empty array leaves brandFilter null.
        if (brand != null){
            for(int brand_ind = 0; brand_ind < brand.length; brand_ind++) {
                if (brand_ind == 0) {
                    brandFilter = brand[brand_ind];
                } else {
                    brandFilter = brandFilter + brand[brand_ind];
                }
                if (brand_ind < (brand.length - 1)) {
                    brandFilter = brandFilter + ",";
                }
            }
            params.put("brand",brandFilter);
        }

        if (target_category != null)
            params.put("target_category",target_category);

        return getResponse(getDeviceInfoUrl,params,"filters");

    }

    /**
     * Fetches the filter template through getResponse, adding version_only only when it is given.
     */
    @Override
    public JSONObject getDeviceFiltersTemplate(String version_only)
            throws IOException, WSError {

        String getDeviceInfoUrl = baseUrl + Urltable.get("devices.filterTemplate");
        Map<String, String> params = createParams("devices.filtersTemplate");

        if (version_only != null)
            params.put("version_only", version_only);

        return getResponse(getDeviceInfoUrl,params,"filters");
    }

    /**
     * Here mid is a device id and is sent as device_id, whereas getECommerceInfo sends its mid as
     * id.
     */
    @Override
    public ECommerce[] getECommerces(String mid, String limit, String order_by,String summary,
                                     String search) throws IOException, WSError {

        String getECommercesUrl = baseUrl + Urltable.get("ecommerces");
        Map<String, String> params = createParams("ecommerces");

        if (mid != null)
            params.put("device_id", mid);

        if (limit != null)
            params.put("limit", limit);

        if (order_by != null)
            params.put("ordering", order_by);

        if (search != null)
            params.put("search", search);

        List<ECommerce> ecommerces = new Parser<ECommerce>().getList(getECommercesUrl, params,
                "ecommerces", new ECommerceBuilder());

        return ecommerces.toArray(new ECommerce[ecommerces.size()]);
    }

    /**
     * Single e-commerce record looked up by id as a query parameter.
     */
    @Override
    public ECommerce getECommerceInfo(String mid) throws IOException,
            WSError {
        String getECommerceInfoUrl = baseUrl + Urltable.get("ecommerces");
        Map<String, String> params = createParams("ecommerces.eCommerceInfo");

        if (mid != null)
            params.put("id", mid);

        return new Parser<ECommerce>().getItem(getECommerceInfoUrl, params,
                "id", new ECommerceBuilder());
    }

    /**
     * apps_only=True separates this from getGameRecommendations on the same endpoint; category
     * goes out as recommendation_category.
     */
    @Override
    public AppStore[] getAppRecommendations(String mydevice_id,String category, String facebook_id,
                                            String limit, String order_by)
            throws IOException, WSError {
        String getAppsRecUrl = baseUrl + Urltable.get("apps");
        Map<String, String> params = createParams("apps");

        if (limit != null)
            params.put("limit", limit);

        if (order_by != null)
            params.put("ordering", order_by);

        if (mydevice_id != null)
            params.put("mydevice_id", mydevice_id);

        if (category != null)
            params.put("recommendation_category", category);

        params.put("apps_only", "True");

        List<AppStore> apps  = new Parser<AppStore>().getList(getAppsRecUrl, params,
                "apps", new AppStoreBuilder());

        return apps.toArray(new AppStore[apps.size()]);

    }

    /**
     * Mirrors getAppRecommendations but sets games_only=True so the same apps endpoint returns
     * games.
     */
    @Override
    public AppStore[] getGameRecommendations(String mydevice_id,String category, String limit,
                                             String order_by) throws IOException, WSError {
        String getAppsRecUrl = baseUrl + Urltable.get("apps");
        Map<String, String> params = createParams("apps");

        if (limit != null)
            params.put("limit", limit);

        if (order_by != null)
            params.put("ordering", order_by);

        if (mydevice_id != null)
            params.put("mydevice_id", mydevice_id);

        if (category != null)
            params.put("recommendation_category", category);

        params.put("games_only", "True");

        List<AppStore> games  = new Parser<AppStore>().getList(getAppsRecUrl, params,
                "apps", new AppStoreBuilder());

        return games.toArray(new AppStore[games.size()]);

    }

    /**
     * Sends whichever device identifiers are non-null, renaming mydevice_id to mydev_id, plus the
     * runtime's http.agent property as ua and apps_only=True.
     */
    @Override
    public AppStore getAppInfo(String mid,String android_id,
                               String device_id,String ga_id,String mydevice_id) throws IOException, WSError {

        String getAppInfoUrl = baseUrl + Urltable.get("apps");
        Map<String, String> params = createParams("apps.appInfo");

        if (mid != null)
            params.put("id", mid);

        if(android_id != null)
            params.put("android_id",android_id);

        if (device_id != null)
            params.put("device_id", device_id);

        if (ga_id != null)
            params.put("ga_id", ga_id);

        if(mydevice_id != null)
            params.put("mydev_id",mydevice_id);

        // System.getProperty returns null when http.agent is unset, and that null is then stored
        // under ua.
        params.put("ua", System.getProperty("http.agent"));

        params.put("apps_only", "True");

        return new Parser<AppStore>().getItem(getAppInfoUrl, params, "id",
                new AppStoreBuilder());
    }

    /**
     * Same as getAppInfo except that the final flag is games_only=True.
     */
    @Override
    public AppStore getGameInfo(String mid, String android_id, String device_id, String ga_id, String mydevice_id)
            throws IOException, WSError {

        String getAppInfoUrl = baseUrl + Urltable.get("apps");
        Map<String, String> params = createParams("apps.appInfo");

        if (mid != null)
            params.put("id", mid);

        if (android_id != null)
            params.put("android_id", android_id);

        if (device_id != null)
            params.put("device_id", device_id);

        if (ga_id != null)
            params.put("ga_id", ga_id);

        if(mydevice_id != null)
            params.put("mydev_id",mydevice_id);

        params.put("ua", System.getProperty("http.agent"));

        params.put("games_only", "True");

        return new Parser<AppStore>().getItem(getAppInfoUrl, params, "id",
                new AppStoreBuilder());

    }

    /**
     * Brand list where brandName goes out as brand and the text search as search.
     */
    @Override
    public brand[] getBrands(String brandName, String limit,
                             String order_by, String search) throws IOException, WSError {

        String getBrandsUrl = baseUrl + Urltable.get("brands");
        Map<String, String> params = createParams("brand.list");

        if(brandName != null)
            params.put("brand", brandName);

        if (limit != null)
            params.put("limit", limit);

        if (order_by != null)
            params.put("ordering", order_by);

        if (search != null)
            params.put("search", search);

        List<brand> brands  = new Parser<brand>().getList(getBrandsUrl, params,
                "brands", new brandbuilder());

        return brands.toArray(new brand[brands.size()]);

    }

    /**
     * Deletes under the Users key, whose smartknit path differs from the lower-case users entry;
     * the id handling matches removeNewsArticle.
     */
    @Override
    public String removeUser(String mid) throws IOException,JSONException,
            WSError{
        String removeUserUrl = baseUrl + Urltable.get("Users");
        Map<String,String> params = createParams("Users.removeUser");

        if(mid != null){
            params.put("id",mid);
            removeUserUrl += (UrlUtil.buildIdQuery(params)+"/");
            params.clear();
        }

        return delete(removeUserUrl);
    }

    /**
     * Posts values to the Users collection and returns the reply text.
     */
    @Override
    public String addUser(Map<String,Object>values) throws IOException,JSONException,
            WSError{

        String addUserUrl = baseUrl + Urltable.get("Users");

       return post(addUserUrl,values);
    }

    /**
     * Posts values to the favourites endpoint and returns the reply text from post.
     */
    @Override
    public String addFavourites(Map<String, Object> values)
            throws IOException, JSONException, WSError {

        String addFavouritesUrl = baseUrl + Urltable.get("favourites");

        return post(addFavouritesUrl, values);
    }

    /**
     * Posts to the compares endpoint that getCompares and getComparesInIdset read from.
     */
    @Override
    public String addCompares(Map<String, Object> values)
            throws IOException, JSONException, WSError {

        String addCompareUrl = baseUrl + Urltable.get("compares");

        return post(addCompareUrl, values);
    }

    /**
     * Puts type in the query string with UrlUtil.buildUrl and posts values as the body, so the me
     * endpoint takes several kinds of record. A null type is still put into the map.
     */
    @Override
    public String addDeviceInfo(String type,Map<String, Object> values)
            throws IOException, JSONException, WSError {

        Map<String, String> params;
        String addDeviceinfoUrl = baseUrl + Urltable.get("me");

        params = createParams("addDevice.info");
        params.put("type",type);

        // buildUrl is needed here because post sends its map as the body, so query parameters must
        // already be part of the URL.
        addDeviceinfoUrl = UrlUtil.buildUrl(addDeviceinfoUrl, params);

        return post(addDeviceinfoUrl, values);
    }

    /**
     * Posts to the Friends path, not FBFriends, which the read methods use.
     */
    @Override
    public String addFacebookFriends(Map<String, Object> values)
            throws IOException, JSONException, WSError {

        String addUserUrl = baseUrl + Urltable.get("Friends");

        return post(addUserUrl, values);
    }

    /**
     * Copies only the fb, user and model entries of reference, ignoring any other keys; a present
     * key with a null value is copied as null.
     */
    @Override
    public persona_matcher[] getMatchingPersonas(Map<String, String> reference, String limit, String search)
            throws IOException, WSError {


        String getmatchingpersonaUrl = baseUrl + Urltable.get("FBFriends");
        Map<String, String> params = createParams("fb.persona");

        if(reference != null){
            if(reference.containsKey("fb")){
                params.put("fb",reference.get("fb"));
            }
            if(reference.containsKey("user")){
                params.put("user",reference.get("user"));
            }
            if(reference.containsKey("model")){
                params.put("model",reference.get("model"));
            }
        }

        if (limit != null)
            params.put("limit", limit);

        if (search != null)
            params.put("search", search);

        // Items are read from the FBFriends endpoint but built with persona_builder, so the query
        // keys decide which records come back.
        List<persona_matcher> personas  = new Parser<persona_matcher>().getList(getmatchingpersonaUrl, params,
                "Persona", new persona_builder());

        return personas.toArray(new persona_matcher[personas.size()]);

    }

    /**
     * The facebook_id argument is sent under the key friends.
     */
    @Override
    public FaceBookFriends[] getFacebookFriends(String facebook_id, String limit, String search)
            throws IOException, WSError {

        String getFacebookFriendsUrl = baseUrl + Urltable.get("FBFriends");
        Map<String, String> params = createParams("fb.friends");

        if(facebook_id != null){
            params.put("friends",facebook_id);
        }

        if(limit != null){
            params.put("limit",limit);
        }

        if(search != null){
            params.put("search",search);
        }

        List<FaceBookFriends> fb_friends  = new Parser<FaceBookFriends>().getList(getFacebookFriendsUrl, params,
                "Friends", new facebook_friendsbuilder());

        return fb_friends.toArray(new FaceBookFriends[fb_friends.size()]);

    }

    /**
     * The ids text is sent unchanged as id_set, the same pattern as the other *InIdset methods.
     */
    @Override
    public FaceBookFriends[] getFriendsInIdset(String ids,String limit)
            throws IOException, WSError {

        String getFacebookFriendsUrl = baseUrl + Urltable.get("FBFriends");
        Map<String, String> params = createParams("fb.friends");

        if (limit != null)
            params.put("limit", limit);

        if(ids != null) {
            params.put("id_set", ids);
        }

        List<FaceBookFriends> fb_friends  = new Parser<FaceBookFriends>().getList(getFacebookFriendsUrl, params,
                "Friends", new facebook_friendsbuilder());

        return fb_friends.toArray(new FaceBookFriends[fb_friends.size()]);

    }

    /**
     * The type argument selects apps=True or games=True. Any other value, including differently
     * cased text such as "Apps", or null, sends neither flag.
     */
    @Override
    public AppStore[] getAppsInIdset(String type, String ids, String limit)
            throws IOException, WSError {

        String getAppsRecUrl = baseUrl + Urltable.get("appgames");
        Map<String, String> params = createParams("apps");

        if (limit != null)
            params.put("limit", limit);

        if (type != null) {
            if(type.equals("apps"))
                params.put("apps", "True");
            else if (type.equals("games"))
                params.put("games","True");
        }

        if(ids != null) {
            params.put("id_set", ids);
        }

        List<AppStore> apps  = new Parser<AppStore>().getList(getAppsRecUrl, params,
                "apps", new AppStoreBuilder());

        return apps.toArray(new AppStore[apps.size()]);

    }

    /**
     * Same type switch as getAppsInIdset, with category sent as recommendation_category and the
     * device as mydevice_id.
     */
    @Override
    public AppStore[] getAppsInCategory(String type, String category, String mydevice_id,String limit)
            throws IOException, WSError {

        String getAppsRecUrl = baseUrl + Urltable.get("appgames");
        Map<String, String> params = createParams("apps");

        if (limit != null)
            params.put("limit", limit);

        if (type != null) {
            if(type.equals("apps"))
                params.put("apps", "True");
            else if (type.equals("games"))
                params.put("games","True");
        }

        if(category != null) {
            params.put("recommendation_category", category);
        }

        if(mydevice_id != null){
            params.put("mydevice_id",mydevice_id);
        }

        List<AppStore> apps  = new Parser<AppStore>().getList(getAppsRecUrl, params,
                "apps", new AppStoreBuilder());

        return apps.toArray(new AppStore[apps.size()]);

    }

    /**
     * PUT to the Users id path built as in removeUser; a null mid sends the PUT to the collection
     * URL.
     */
    @Override
    public String updateUser(String mid, Map<String, Object> values)
            throws IOException, JSONException, WSError {

        String updateUserUrl = baseUrl + Urltable.get("Users");
        Map<String, String> params;

        if (mid != null) {
            params = createParams("Users.addUser");
            params.put("id", mid);
            updateUserUrl += (UrlUtil.buildIdQuery(params) + "/");
            params.clear();
        }

        return put(updateUserUrl, values);
    }

    /**
     * Posts values to the token endpoint. The returned string is the whole reply, so the caller
     * extracts any token from it.
     */
    @Override
    public String getUserToken(Map<String, Object> values)
            throws IOException, JSONException, WSError {

        String userTokenUrl = baseUrl + Urltable.get("token");

        return post(userTokenUrl, values);
    }

    /**
     * Single user fetched from the Users path with id as a query parameter and built by
     * UserProfileBuilder.
     */
    @Override
    public UserProfile getUserInfo(String mid) throws IOException, WSError {

        String getUserInfoUrl = baseUrl + Urltable.get("Users");
        Map<String, String> params = createParams("users.userInfo");

        if (mid != null)
            params.put("id", mid);

        return new Parser<UserProfile>().getItem(getUserInfoUrl, params, "id",new UserProfileBuilder());

    }

    /**
     * User listing with optional limit, search, ordering and summary; with no limit every page is
     * read.
     */
    @Override
    public UserProfile[] getUsers(String limit,
                                  String order_by, String summary, String search)
            throws IOException, WSError {

        String getUsersUrl = baseUrl + Urltable.get("Users");
        Map<String, String> params = createParams("Users");

        if (limit != null)
            params.put("limit", limit);

        if (search != null) {
            params.put("search", search);
        }

        if(order_by != null)
            params.put("ordering", order_by);

        if(summary != null)
            params.put("summary",summary);

        List<UserProfile> users  = new Parser<UserProfile>().getList(getUsersUrl, params,
                "users", new UserProfileBuilder());

        return users.toArray(new UserProfile[users.size()]);
    }

    /**
     * Lists chat staff with no parameters at all, so every page the server links to is fetched.
     */
    @Override
    public ChatStaff[] getChatStaffs() throws IOException,
    WSError {

        String getUsersUrl = baseUrl + Urltable.get("chatstaff");
        Map<String, String> params = createParams("chatstaff");

        List<ChatStaff> chatstaffs  = new Parser<ChatStaff>().getList(getUsersUrl, params,
                "chatstaff", new ChatStaffBuilder());

        return chatstaffs.toArray(new ChatStaff[chatstaffs.size()]);
    }

    /**
     * The four updateChatStaff*Count methods build the same id URL under chatstaff and differ only
     * in the label passed to createParams, which does not reach the request. Which counter changes
     * therefore depends only on what values contains.
     */
    @Override
    public String updateChatStaffSessionCount(String mid,
                                              Map<String, Object> values) throws IOException, WSError, JSONException {

        String updateUserUrl = baseUrl + Urltable.get("chatstaff");
        Map<String, String> params;

        if (mid != null) {
            params = createParams("chatstaff.updateCount");
            params.put("id", mid);
            updateUserUrl += (UrlUtil.buildIdQuery(params) + "/");
            params.clear();
        }

        return put(updateUserUrl, values);
    }

    /**
     * Same URL and PUT as updateChatStaffSessionCount; only the values map makes the request
     * differ.
     */
    @Override
    public String updateChatStaffLikesCount(String mid,
                                            Map<String, Object> values) throws IOException, WSError, JSONException {

        String updateUserUrl = baseUrl + Urltable.get("chatstaff");
        Map<String, String> params;

        if (mid != null) {
            params = createParams("chatstaff.likeCount");
            params.put("id", mid);
            updateUserUrl += (UrlUtil.buildIdQuery(params) + "/");
            params.clear();
        }

        return put(updateUserUrl, values);
    }

    /**
     * Same URL and PUT as updateChatStaffSessionCount; only the values map makes the request
     * differ.
     */
    @Override
    public String updateChatStaffDislikesCount(String mid,
                                            Map<String, Object> values) throws IOException, WSError, JSONException {

        String updateUserUrl = baseUrl + Urltable.get("chatstaff");
        Map<String, String> params;

        if (mid != null) {
            params = createParams("chatstaff.dislikeCount");
            params.put("id", mid);
            updateUserUrl += (UrlUtil.buildIdQuery(params) + "/");
            params.clear();
        }

        return put(updateUserUrl, values);
    }

    /**
     * Same URL and PUT as updateChatStaffSessionCount; only the values map makes the request
     * differ.
     */
    @Override
    public String updateChatStaffResponseCount(String mid,
                                               Map<String, Object> values) throws IOException, WSError, JSONException {

        String updateUserUrl = baseUrl + Urltable.get("chatstaff");
        Map<String, String> params;

        if (mid != null) {
            params = createParams("chatstaff.responseCount");
            params.put("id", mid);
            updateUserUrl += (UrlUtil.buildIdQuery(params) + "/");
            params.clear();
        }

        return put(updateUserUrl, values);
    }

    /**
     * Overload of getChatStaffs that reads the chatstaff user path and always puts category under
     * category_id, even when it is null.
     */
    @Override
    public ChatStaff[] getChatStaffs(String category) throws IOException,
            WSError {

        String getUsersUrl = baseUrl + Urltable.get("chatstaff.user");
        Map<String, String> params = createParams("chatstaff.user");

        params.put("category_id", category);
        List<ChatStaff> chatstaffs  = new Parser<ChatStaff>().getList(getUsersUrl, params,
                "chatstaff.user", new ChatStaffBuilder());

        return chatstaffs.toArray(new ChatStaff[chatstaffs.size()]);
    }

    /**
     * Reads the category sub-path with no parameters, collecting every page.
     */
    @Override
    public ChatStaffCategory[] getChatStaffCategories()
            throws IOException, WSError {

        String getUsersUrl = baseUrl + Urltable.get("chatstaff.category");
        Map<String, String> params = createParams("chatstaff.category");

        List<ChatStaffCategory> chatstaffcategories  = new Parser<ChatStaffCategory>().getList(getUsersUrl, params,
                "chatstaff.category", new ChatStaffCategoryBuilder());

        return chatstaffcategories.toArray(new ChatStaffCategory[chatstaffcategories.size()]);

    }

    /**
     * Both category_id and user_id are always put, including null values.
     */
    @Override
    public ChatStaffCaption[] getChatStaffCaption(String user, String category)
            throws IOException, WSError {

        String getUsersUrl = baseUrl + Urltable.get("chatstaff.caption");
        Map<String, String> params = createParams("chatstaff.caption");

        params.put("category_id", category);
        params.put("user_id", user);

        List<ChatStaffCaption> chatstaffcaption  = new Parser<ChatStaffCaption>().getList(getUsersUrl, params,
                "chatstaff.caption", new ChatStaffCaptionBuilder());

        return chatstaffcaption.toArray(new ChatStaffCaption[chatstaffcaption.size()]);

    }

    /**
     * The device_id argument is put unconditionally, so a null argument is still present in the
     * map; limit is added only when non-null.
     */
    @Override
    public CustomROM[] getCustomROMs(String device_id,String limit)
            throws IOException, WSError
    {
        String getCustomROMUrl = baseUrl + Urltable.get("customroms");
        Map<String, String> params = createParams("customroms");

        params.put("device_id", device_id);

        if (limit != null)
            params.put("limit", limit);

        List<CustomROM> customroms  = new Parser<CustomROM>().getList(getCustomROMUrl, params,
                "customroms", new CustomROMBuilder());

        return customroms.toArray(new CustomROM[customroms.size()]);

    }

    /**
     * Same pattern as getCustomROMs, keyed by rom_id on the developers path.
     */
    @Override
    public CustomROMDev[] getCustomROMDevs(String rom_id,String limit)
            throws IOException, WSError
    {
        String getCustomROMUrl = baseUrl + Urltable.get("customromdevs");
        Map<String, String> params = createParams("customromdevs");

        params.put("rom_id", rom_id);

        if (limit != null)
            params.put("limit", limit);

        List<CustomROMDev> customromdevs  = new Parser<CustomROMDev>().getList(getCustomROMUrl, params,
                "customromdevs", new CustomROMDevBuilder());

        return customromdevs.toArray(new CustomROMDev[customromdevs.size()]);

    }

    /**
     * Same pattern as getCustomROMDevs, on the images path with CustomROMImageBuilder.
     */
    @Override
    public CustomROMImage[] getCustomROMImages(String rom_id,String limit)
            throws IOException, WSError
    {
        String getCustomROMUrl = baseUrl + Urltable.get("customromimages");
        Map<String, String> params = createParams("customromimages");

        params.put("rom_id", rom_id);

        if (limit != null)
            params.put("limit", limit);

        List<CustomROMImage> customromimages  = new Parser<CustomROMImage>().getList(getCustomROMUrl, params,
                "customromimages", new CustomROMImageBuilder());

        return customromimages.toArray(new CustomROMImage[customromimages.size()]);

    }

    /**
     * The id text is sent as id_set on the news endpoint, matching getComparesInIdset and the
     * other set lookups.
     */
    @Override
    public news[] getNewsInIdset(String id, String limit)
    throws IOException, WSError {

        String getNewsUrl = baseUrl + Urltable.get("news");
        Map<String, String> params = createParams("notification.news");

        if (id != null)
            params.put("id_set", id);

        if (limit != null)
            params.put("limit", limit);

       List<news> newsList = new Parser<news>().getList(getNewsUrl, params,
               "news", new newsbuilder());

        return newsList.toArray(new news[newsList.size()]);
    }

    /**
     * Reviews counterpart of getNewsInIdset, using the same id_set and limit keys.
     */
    @Override
    public reviews[] getReviewsInIdset(String id, String limit)
            throws IOException, WSError {

        String getReviewsUrl = baseUrl + Urltable.get("reviews");
        Map<String, String> params = createParams("notification.reviews");

        if (id != null)
            params.put("id_set", id);

        if (limit != null)
            params.put("limit", limit);
        List<reviews> reviewsList = new Parser<reviews>().getList(getReviewsUrl, params,
                "reviews", new reviewsbuilder());

        return reviewsList.toArray(new reviews[reviewsList.size()]);

    }

    /**
     * Support entries filtered by category_type, read from every page unless limit is set.
     */
    @Override
    public AppSupport[] getAppSupport(String category_type,String limit )
            throws IOException, WSError {

        String getSupportUrl = baseUrl + Urltable.get("support");
        Map<String, String> params = createParams("support");

        if (limit != null)
            params.put("limit", limit);
        if (category_type != null)
            params.put("category_type", category_type);

        List<AppSupport> support = new Parser<AppSupport>().getList(getSupportUrl,
                params, "support", new AppSupportBuilder());

        return support.toArray(new AppSupport[support.size()]);

    }

    /**
     * Same support endpoint with categories_only=True, built by AppSupportCategoriesBuilder.
     */
    @Override
    public AppSupportCategories[] getAppSupportCategories(String limit )
            throws IOException, WSError {

        String getSupportUrl = baseUrl + Urltable.get("support");
        Map<String, String> params = createParams("support.categories");

        if (limit != null)
            params.put("limit", limit);

        params.put("categories_only","True");

        List<AppSupportCategories> support = new Parser<AppSupportCategories>().getList(getSupportUrl,
                params, "support.categories", new AppSupportCategoriesBuilder());

        return support.toArray(new AppSupportCategories[support.size()]);

    }

    /**
     * feedback=True goes into the query string through buildUrl, while values travels as the POST
     * body.
     */
    @Override
    public String addAppFeedback(Map<String, Object> values)
            throws IOException, JSONException, WSError {

        Map<String, String> params;
        String addAppFeedbackUrl = baseUrl + Urltable.get("support");

        params = createParams("support.feedback");
        params.put("feedback","True");

        addAppFeedbackUrl = UrlUtil.buildUrl(addAppFeedbackUrl, params);

        return post(addAppFeedbackUrl, values);
    }

    /**
     * Asks the me endpoint for type=syncstat records of the given user and model. It returns true
     * when the list has at least one element and false for an empty list.
     */
    @Override
    public Boolean isMyDeviceGenerated(String username, String device_id) throws IOException, WSError {
            Boolean deviceExists;

            String getMyDeviceUrl = baseUrl + Urltable.get("me");
            Map<String, String> params = createParams("addDevice.info");

            // All three keys are always put, so a null username or device_id is still present in
            // the map.
            params.put("type", "syncstat");
            params.put("user", username);
            params.put("model", device_id);

            List<my_Device> support = new Parser<my_Device>().getList(getMyDeviceUrl,
                    params, "me", new my_DeviceBuilder());

           if(support != null && support.size() > 0){
               deviceExists = true;
           }else {
               deviceExists = false;
           }

           return  deviceExists;
    }

    @Override
    public String sendMessage(Map<String, Object> values) throws IOException, JSONException,
            WSError {

        Map<String, String> params;
        String sendMessageUrl = baseUrl + Urltable.get("FBFriends");

        params = createParams("send.message");
        params.put("type","notification");

        sendMessageUrl = UrlUtil.buildUrl(sendMessageUrl, params);

        return post(sendMessageUrl, values);
    }

    /**
     * Price-drop list for the user given as user_ref and the int device id, plus optional type and
     * limit.
     */
    @Override
    public pricedrop[] getPriceDrops(String type,String user_id,int device_id, String limit) throws IOException, WSError {

        String getPricedropUrl = baseUrl + Urltable.get("pricedrop");
        Map<String, String> params = createParams("devices.pricedrop");

        if (limit != null)
            params.put("limit", limit);

        if(type != null)
            params.put("type", type);

        if(user_id != null)
            params.put("user_ref", user_id);

        // String.valueOf of an int never returns null, so device_id is always sent; 0 goes out as
        // the text 0.
        if(String.valueOf(device_id) != null)
            params.put("device_id", String.valueOf(device_id));

        List<pricedrop> price = new Parser<pricedrop>().getList(getPricedropUrl,
                params, "devices.pricedrop", new pricedrop_builder());
        return price.toArray(new pricedrop[price.size()]);

    }

    /**
     * Posts to the same pricedrop path that getPriceDrops reads from.
     */
    @Override
    public String markPriceDropNotifications(Map<String, Object> values)
            throws IOException, JSONException, WSError {

        String addPricedropUrl = baseUrl + Urltable.get("pricedrop");

        return post(addPricedropUrl, values);

    }

    /**
     * The short keys br and st carry brand and state here, unlike getServiceCenters, which sends
     * brand.
     */
    @Override
    public servicecenter[] getAllServiceCenters(String type,
                                             String brand, String state,String limit)
            throws IOException, WSError {

        String getServiceCenterUrl = baseUrl + Urltable.get("servicecenter");
        Map<String, String> params = createParams("brand.servicecenter");

        if(type != null)
                 params.put("type", type);

        if (brand != null)
            params.put("br", brand);

        if(state != null)
            params.put("st", state);

        if (limit != null)
            params.put("limit", limit);

        List<servicecenter> services = new Parser<servicecenter>().getList(getServiceCenterUrl,
                params, "servicecenters", new servicecenterbuilder());

        return services.toArray(new servicecenter[services.size()]);

    }

    /**
     * Always filters with type=servicecenter and takes no arguments, so no limit is set and every
     * page is fetched.
     */
    @Override
    public brand[] getAllBrands() throws IOException, WSError {

        String getBrandsUrl = baseUrl + Urltable.get("brands");
        Map<String, String> params = createParams("brand.list");

        params.put("type","servicecenter");
        List<brand> brands  = new Parser<brand>().getList(getBrandsUrl, params,
                "brands", new brandbuilder());

        return brands.toArray(new brand[brands.size()]);

    }

    /**
     * Reads a list and keeps only its first element; an empty list gives null, so callers must
     * handle a null preference.
     */
    @Override
    public PersonaScreenPreference getPersonaPreference() throws IOException, WSError {

        PersonaScreenPreference screen;
        String getScreenPreferenceUrl = baseUrl + Urltable.get("personapref");
        Map<String, String> params = createParams("persona.screen");

        List<PersonaScreenPreference> screens  = new Parser<PersonaScreenPreference>().getList(getScreenPreferenceUrl, params,
                "persona", new persona_screenpreference_builder());

        if(screens != null && screens.size()>0){
            screen = screens.get(0);
        }else {
            screen = null;
        }

        return screen;
    }

    /**
     * Posts values to the attribution endpoint and returns the reply text.
     */
    @Override
    public String addUserAttributes(Map<String, Object> values) throws IOException, JSONException, WSError {

        String attributionUrl = baseUrl + Urltable.get("attribution");

        return post(attributionUrl, values);
    }

    /**
     * Posts to the invite endpoint; the local variable name does not change where the request
     * goes.
     */
    @Override
    public String UpdateAppInviteCount(Map<String, Object> values) throws IOException, JSONException, WSError {

        String attributionUrl = baseUrl + Urltable.get("invite");

        return post(attributionUrl, values);
    }

    /**
     * Keeps the first parsed version record; when the list is empty the result stays null.
     */
    @Override
    public AppVersion getAppVersionDetails() throws IOException, WSError {

        AppVersion query_object = null;
        String getCustomerUrl = baseUrl + Urltable.get("custapp");
        Map<String, String> params = createParams("customer.app");

        List<AppVersion> app  = new Parser<AppVersion>().getList(getCustomerUrl, params,
                "list", new AppVersionBuilder());

        if(app != null && app.size()>0) {
            query_object = app.get(0);
        }

        return  query_object;

    }

    /**
     * Same first-element-or-null pattern as getPersonaPreference, on the homepref path.
     */
    @Override
    public HomeScreenPreference getHomeScreenPreference() throws IOException, WSError {

        HomeScreenPreference screen;
        String getScreenPreferenceUrl = baseUrl + Urltable.get("homepref");
        Map<String, String> params = createParams("home.screen");

        List<HomeScreenPreference> screens  = new Parser<HomeScreenPreference>().getList(getScreenPreferenceUrl, params,
                "homescreen", new Home_screenpreference_builder());

        if(screens != null && screens.size()>0){
            screen = screens.get(0);
        }else {
            screen = null;
        }

        return screen;
    }

    /**
     * Reads the servicebrand path with no parameters and builds each entry with brandbuilder.
     */
    @Override
    public brand[] getPartnerServiceBrands() throws IOException, WSError {

        String getBrandsUrl = baseUrl + Urltable.get("servicebrand");
        Map<String, String> params = createParams("brand.list");

        List<brand> brands  = new Parser<brand>().getList(getBrandsUrl, params,
                "servicebrand", new brandbuilder());

        return brands.toArray(new brand[brands.size()]);

    }

    /**
     * The brand argument is always put under service_brand, even when null, while state is added
     * only when given.
     */
    @Override
    public servicecenter[] getPartnerServiceLocations(String brand, String state)
            throws IOException, WSError {

        String getServiceLocationUrl = baseUrl + Urltable.get("servicelocation");
        Map<String, String> params = createParams("servicelocation.list");

        // Set unconditionally, unlike every other filter in this method.
        params.put("service_brand",brand);

        if(state != null)
            params.put("location_state",state);

        List<servicecenter> servicecenters = new Parser<servicecenter>().getList(getServiceLocationUrl,
                params, "servicelocation", new servicecenterbuilder());

        return servicecenters.toArray(new servicecenter[servicecenters.size()]);

    }

    /**
     * Service charges filtered by provider_code and brand when either is non-null.
     */
    @Override
    public ServiceCharges[] getPartnerServiceCharges(String provider_code, String brand)
            throws IOException, WSError {

        String getServiceChargesUrl = baseUrl + Urltable.get("servicecharges");
        Map<String, String> params = createParams("servicecharges.list");

        if (provider_code != null)
            params.put("provider_code",provider_code);

        if (brand != null)
            params.put("brand",brand);

        List<ServiceCharges> charges  = new Parser<ServiceCharges>().getList(getServiceChargesUrl, params,
                "servicecharges", new ServiceChargesBuilder());

        return charges.toArray(new ServiceCharges[charges.size()]);

    }

    /**
     * Returns null, not an empty array, when nothing matches, whereas the other list methods
     * return an empty array in that case.
     */
    @Override
    public ServiceProviderInfo[] getPartnerServiceInfo(String location_city, String location_state, String brand,
                                    String location_latitude,String location_longitude)
            throws IOException, JSONException, WSError {

        ServiceProviderInfo[] query_object = null;
        String getProviderInfoUrl = baseUrl + Urltable.get("servicelocation");
        Map<String, String> params = createParams("ehlp.serviceinfo");


        if(location_city != null)
            params.put("location_city", location_city);

        if(location_state != null)
            params.put("location_state", location_state);

        if(brand != null)
            params.put("service_brand", brand);

        if(location_latitude != null)
            params.put("location_latitude", location_latitude);

        if (location_longitude != null)
            params.put("location_longitude", location_longitude);

        List<ServiceProviderInfo> resp  = new Parser<ServiceProviderInfo>().getList(getProviderInfoUrl, params,
                "list", new ServiceProviderInfoBuilder());

        // Converts to an array only when the list has items; otherwise query_object keeps its
        // initial null.
        if(resp != null && resp.size()>0)
            query_object = resp.toArray(new ServiceProviderInfo[resp.size()]);

        return  query_object;

    }

    /**
     * Posts values and logs either the reply text or a note when the reply is null, then returns
     * the reply unchanged.
     */
    @Override
    public String CreateupdateServiceRequest(Map<String, Object> values)
            throws IOException, WSError, JSONException {

        String getServiceRequestUrl = baseUrl + Urltable.get("servicerequest");


        String obx =  post(getServiceRequestUrl,values);

        if(obx == null){
            Log.d("TAG","Unable to update");
        }else {
            Log.d("TAG",obx.toString());
        }

        return obx;

    }

    /**
     * Shared GET-and-build logic. As an inner class it reads the outer api_key. Its methods cast
     * each built value to T without a runtime check, so a builder producing another type fails
     * only later, for example when toArray copies into the typed array.
     */
    private class Parser<T> {

        /**
         * The baseUrl parameter shadows the outer field and already holds the full URL. After the
         * same parse and status checks as post, the entire response object goes to the builder; no
         * node is extracted and no paging happens.
         */
        public T getItem(String baseUrl, Map<String, String> params,
                         String nodeName, JSONBuilder<?> builder) throws IOException, WSError {

            JSONObject responseJSON = null;
            Map<String,Object> mapper = null;
            String response = UrlUtil.doGet(baseUrl, params, api_key);

            try {
                responseJSON = JsonUtil.stringToObject(response);
            } catch (JSONException e) {
                throw new IOException(e.getMessage());
            }

           try {
               // An empty object skips the status check and is still passed to the builder, which
               // then receives {}.
               if(!JsonUtil.isEmptyObject(responseJSON))
                   mapper = JsonUtil.toMap(responseJSON);

               // Same error rule as post: only a non-null status equal to "error" triggers
               // WSErrorBuilder, and anything thrown inside the block leaves as IOException.
               if(mapper != null && mapper.containsKey("status") && mapper.get("status") != null)
                   if(mapper.get("status").equals("error")) {
                       WSErrorBuilder eb = new WSErrorBuilder();
                       throw eb.build(baseUrl,responseJSON);
                   }

           }catch(Exception e){
               throw new IOException(e.getMessage());
           }

            // Unchecked cast: the result of builder.build is treated as T with no runtime check.
            return (T) builder.build(responseJSON);

        }

        /**
         * Collects items across pages. It fetches the first page with the caller's params, checks
         * it for an error status, and reads its next link, which the limit rule may cancel. It
         * then loops, building every element of each page's results array and fetching the next
         * link until none remains.
         */
        public List<T> getList(String baseUrl, Map<String, String> params,
                               String nodeName, JSONBuilder<?> builder) throws IOException,
                WSError {
            JSONArray jsonArray = null;
            JSONObject responseJSON = null;
            Map<String,Object> mapper = null;
            String nextUrl = null;
            String response = UrlUtil.doGet(baseUrl, params, api_key);
            // Logs the full raw body of the first page at debug level; later pages are not logged.
            Log.d("Acme Dev","response "+response);

            List<T> items = new ArrayList<T>();
            // Raw List because JsonUtil.toList_array's element type is only fixed by the cast in
            // the loop below.
            List objectList;

            try {
                responseJSON = JsonUtil.stringToObject(response);
            } catch (JSONException e) {
                throw new IOException(e.getMessage());
            }

            try {
                if(!JsonUtil.isEmptyObject(responseJSON))
                    mapper = JsonUtil.toMap(responseJSON);

                if(mapper != null && mapper.containsKey("status")&& mapper.get("status") != null)
                    if(mapper.get("status").equals("error")) {
                        WSErrorBuilder eb = new WSErrorBuilder();
                        throw eb.build(baseUrl,responseJSON);
                    }

            }catch(Exception e){
                throw new IOException(e.getMessage());
            }

            try {
                // JsonUtil.getNextpage reads the next-page link from the first reply; the loop
                // compares it with the text null and the empty string to decide whether to
                // continue.
                nextUrl = JsonUtil.getNextpage(responseJSON);
            } catch (JSONException e) {
                throw new IOException(e.getMessage());
            }

            // an explicit limit means only the first page is fetched
            if(params.containsKey("limit") && !((String)params.get("limit")).isEmpty())
                nextUrl = "null";

            // Reset to null on every pass and set only when a next link exists, so it serves as
            // the loop condition.
            String pageUrl = null;
            String pageResponse;

            // The body runs at least once, so the first page's results are collected even with no
            // next page. Example: page one holds [a, b] and a next link, page two holds [c] and a
            // next link of null or empty; two GETs give items [a, b, c].
            do {

                try {
                    // Every page must carry a results array; a page without one ends the whole
                    // call with IOException, and the items gathered so far are discarded.
                    jsonArray = responseJSON.getJSONArray("results");
                } catch (JSONException e) {
                    throw new IOException(e.getMessage());
                }

                try {
                    objectList = JsonUtil.toList_array(jsonArray);
                } catch (JSONException e) {
                    throw new IOException(e.getMessage());
                }

                // Each element is built by the same builder and appended in page order, so earlier
                // pages come first.
                for (JSONObject object : (List<JSONObject>) objectList) {
                    items.add((T) builder.build(object));
                }

                pageUrl = null;
                // Stops when the link is the text null or empty. With a limit, the override above
                // has already set it to null, so exactly one page is read; limit 10 gives at most
                // what that first page holds.
                if (!nextUrl.equals("null") && !nextUrl.isEmpty()) {
                    pageUrl = nextUrl;

                    // Later pages use the absolute next URL with a fresh empty map, so the
                    // caller's filters are not added again and only what the server put into that
                    // link applies; api_key is still passed.
                    pageResponse = UrlUtil.doGet(pageUrl, createParams("empty"),
                            api_key);

                    try {
                        // Later pages are parsed but not checked for an error status, unlike the
                        // first page.
                        responseJSON = JsonUtil.stringToObject(pageResponse);
                    } catch (JSONException e) {
                        throw new IOException(e.getMessage());
                    }

                    try {
                        // The link read here decides whether the following pass fetches another
                        // page, after this page's results are built.
                        nextUrl = JsonUtil.getNextpage(responseJSON);
                    } catch (JSONException e) {
                        throw new IOException(e.getMessage());
                    }

                }
            } while (pageUrl != null);

            // Never null: an empty results array on the only page gives an empty list, which the
            // callers turn into an empty array.
            return items;

        }
    }
}
