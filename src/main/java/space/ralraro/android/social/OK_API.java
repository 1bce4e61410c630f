/*
 * Connects the app to the Odnoklassniki social network through its Android SDK and returns results
 * to callbacks as JSON strings. init must run first, because every request goes through
 * OKRequestAPITaskSync, which reports an error while the SDK instance is missing. Login first
 * checks the stored tokens and starts OAuth only if they fail. In that case the callback waits in
 * a static field until the activity result is passed to onActivityResult. Friend lookup reads the
 * friend ids, fetches their profiles batchSize at a time while tracking progress in the static
 * offset, and maps each profile to SocialUserInfo.
 */
package space.ralraro.android.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.ok.android.sdk.Odnoklassniki;
import ru.ok.android.sdk.OkListener;
import ru.ok.android.sdk.OkRequestMode;
import ru.ok.android.sdk.util.OkAuthType;

import space.ralraro.android.data.Preferences;
import space.ralraro.android.global.Global;

public class OK_API extends Social_API{
    public static String TAG = "OK_API";

    /**
     * Created on the first getInstance call; the private constructor makes that the only way to
     * get one.
     */
    public static OK_API instance = null;
    /**
     * Null until init runs; request tasks check for this and end in onError.
     */
    public static Odnoklassniki odnoklassniki;
    /**
     * Built once in the static block below and shared by every parse and serialization in this
     * class.
     */
    public static Gson gson;

    /**
     * Holds the callback of the latest login that needed authorization, so onActivityResult, which
     * gets no callback of its own, can answer it.
     */
    public static API_Callback callback;

    /**
     * Number of uids sent in one users.getInfo call by fetchUsersInBatches.
     */
    public static int batchSize = 100;
    /**
     * Index in the id list where the next batch starts; fetchUsersInBatches moves it forward by
     * batchSize after each reply and sets it back to 0 when the list is done. Because it is
     * static, every batch run shares it.
     */
    public static int offset = 0;

    private OK_API() {
    }

    /**
     * Creates the SDK instance with the app id and key and keeps it; this must run before login,
     * checkLogin or any request.
     */
    public static void init(Context context) {
        Odnoklassniki.createInstance(context, "YOUR_OK_APP_ID", "YOUR_OK_APP_KEY");
        odnoklassniki = Odnoklassniki.getInstance();
    }

    public static String getTag() {
        return TAG;
    }

    public static API_Callback getCallback() {
        return callback;
    }

    /**
     * Returns the callback it was given, so the call can be used inline.
     */
    public static API_Callback setCallback(API_Callback callback) {
        OK_API.callback = callback;
        return callback;
    }

    public static Odnoklassniki getOdnoklassniki() {
        return odnoklassniki;
    }

    public static Gson getGson() {
        return gson;
    }

    public static int getOffset() {
        return offset;
    }

    /**
     * Returns the new value, so the call can be used inline.
     */
    public static int setOffset(int offset) {
        OK_API.offset = offset;
        return offset;
    }

    public static int getBatchSize() {
        return batchSize;
    }

    static {
        // setLenient lets Gson accept loosely formed JSON, such as unquoted names, instead of
        // failing.
        GsonBuilder builder = new GsonBuilder();
        builder.setLenient();
        gson = builder.create();
    }

    /**
     * Creates the single instance on first use and returns the same one afterwards.
     */
    public static OK_API getInstance(){
        if (instance == null) {
            instance = new OK_API();
        }
        return instance;
    }

    /**
     * If the stored tokens are valid, this ends at once with "Success"; otherwise the SDK opens a
     * WebView OAuth screen and the result comes back through onActivityResult.
     */
    public void login(final Activity activity, final API_Callback callback) {
        Log.d(OK_API.getTag(), "login");
        checkLogin(new API_Callback() {
            @Override
            public void onSuccess(String message) {
                // The token check result is dropped, so callers only ever get the fixed "Success".
                callback.onSuccess("Success");
            }
            @Override
            public void onError(String e) {
                Log.d(OK_API.getTag(),"login onError");
                // the callback is picked up again in onActivityResult
                OK_API.setCallback(callback);
                // Asks for the two listed scopes; the answer arrives in the activity's
                // onActivityResult, which must forward it to this class.
                odnoklassniki.requestAuthorization(activity, "okauth://okYOUR_OK_APP_ID", OkAuthType.WEBVIEW_OAUTH, "VALUABLE_ACCESS", "LONG_ACCESS_TOKEN");
            }
        });
    }

    /**
     * Must be called from the host activity's onActivityResult; the SDK parses the login reply,
     * and the outcome goes to the callback stored by login.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(OK_API.TAG, "onActivityResult");
        odnoklassniki.onAuthActivityResult(requestCode, resultCode, data, new OkListener() {
            @Override
            public void onSuccess(JSONObject userInfo) {
                // The time is saved before the keys are read, so it is updated even when the
                // result turns out incomplete.
                Preferences.putLong(Global.getCurrentActivity(), "pref_ok_latest_user_info_request_time", System.currentTimeMillis());
                try {
                    // reading the keys checks that the login result is complete
                    String access_token = userInfo.getString("access_token");
                    String session_secret_key = userInfo.getString("session_secret_key");
                    String expires_in = userInfo.getString("expires_in");

                    Log.d(OK_API.getTag(), "Login success, info:");
                    Log.d(OK_API.getTag(), expires_in);
                    // The stored callback can be null when no login in this process needed
                    // authorization, so each use is guarded.
                    if (OK_API.getCallback() != null) {
                        OK_API.getCallback().onSuccess("Success");
                    }
                } catch (Exception e) {
                    // Any missing key lands here and is reported as one fixed message.
                    if (OK_API.getCallback() != null) {
                        OK_API.getCallback().onError("onAuthActivityResult - Error!");
                    }
                }
            }

            @Override
            public void onError(String error) {
                // SDK errors pass through with their own text.
                if (OK_API.getCallback() != null) {
                    OK_API.getCallback().onError(error);
                }
            }
        });
    }

    /**
     * Requests users.getCurrentUser with the listed fields, maps the reply to a SocialUserInfo and
     * gives the caller that object serialized by Gson, not the raw reply.
     */
    @Override
    public void requestCurrentUser(final API_Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("fields","BIRTHDAY,GENDER,FIRST_NAME,LAST_NAME,PIC240MIN");

        new OKRequestAPITaskSync().execute(new Params("users.getCurrentUser", new API_Callback() {
            @Override
            public void onSuccess(String response) {

                JsonObject socialUserJson = getGson().fromJson(response, JsonObject.class);

                JsonElement elem = socialUserJson.get("uid");
                // A missing uid becomes an empty string; the other fields stay null when missing.
                String user_id = (elem == null) ? "" : elem.getAsString();

                elem = socialUserJson.get("first_name");
                String first_name = (elem == null) ? null : elem.getAsString();

                elem = socialUserJson.get("last_name");
                String last_name = (elem == null) ? null : elem.getAsString();

                elem = socialUserJson.get("gender");
                String gender = (elem == null) ? null : elem.getAsString();

                elem = socialUserJson.get("pic240min");
                String avatar_url = (elem == null) ? null : elem.getAsString();

                elem = socialUserJson.get("birthday");
                String birthdayStr = (elem == null) ? null : elem.getAsString();

                SocialUserInfo.Birthday birthday;
                // Birthday text is split on dashes. For example, "1990-05-17" gives year 1990,
                // month 5 and day 17, while "05-17" gives month 5, day 17 and year -1. Any other
                // number of parts gives -1 for all three, and so does a missing or empty value.
                if (birthdayStr != null && birthdayStr.length() > 0) {
                    String[] separated = birthdayStr.split("-");
                    int day, month, year;

                    if (separated.length == 3) {
                        year = Integer.valueOf(separated[0]);
                        month = Integer.valueOf(separated[1]);
                        day = Integer.valueOf(separated[2]);
                    } else if (separated.length == 2) {
                        month = Integer.valueOf(separated[0]);
                        day = Integer.valueOf(separated[1]);
                        year = -1;
                    } else {
                        Log.d(getTag(),"Error! Parsing birthday error!");
                        year = -1;
                        month = -1;
                        day = -1;
                    }

                    // The constructor takes day first, then month, then year.
                    birthday = new SocialUserInfo.Birthday(day,month,year);
                } else {
                    birthday = new SocialUserInfo.Birthday(-1,-1,-1);
                }
                SocialUserInfo userInfo = new SocialUserInfo(user_id, first_name, last_name, birthday, gender, avatar_url);

                String jsonString = getGson().toJson(userInfo);

                callback.onSuccess(jsonString);
            }
            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        }, params));
    }

    /**
     * Calls friends.get with no extra parameters, reads the reply as a JSON array of friend ids
     * and hands those ids to fetchUsersInBatches, which answers the caller.
     */
    @Override
    public void requestFriends(final API_Callback callback) {
        HashMap<String,String> params = new HashMap<>();
        new OKRequestAPITaskSync().execute(new Params("friends.get", new API_Callback() {
            @Override
            public void onSuccess(String response) {
                // A null reply is reported as an error, and no profiles are fetched.
                if (response == null) {
                    callback.onError("OK_API.getFriendsInfo() - response json is null");
                    return;
                }
                JSONArray socialUsersFriendJson;
                try {
                    socialUsersFriendJson = new JSONArray(response);
                } catch (JSONException e) {
                    Log.d(getTag(),"Error! Error create JSONArray from String!");
                    // A reply that cannot be parsed counts as no friends, so the caller ends with
                    // "[]" rather than an error.
                    socialUsersFriendJson = new JSONArray();
                }

                String friends_uids[];
                try {
                    friends_uids = new String[socialUsersFriendJson.length()];
                    for(int i = 0; i < socialUsersFriendJson.length(); i++) {
                        friends_uids[i] = socialUsersFriendJson.getString(i);
                    }
                } catch (Exception e) {
                    Log.d(getTag(),"Error! Error convert json to String[]!");
                    // If reading any id fails, the whole id list is dropped, which again gives an
                    // empty result.
                    friends_uids = new String[0];
                }

                // The ids are copied into an ArrayList, and fetchUsersInBatches cuts it into
                // batches with subList.
                fetchUsersInBatches(new ArrayList<String>(Arrays.asList(friends_uids)), callback);
            }
            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        }, params));
    }

    @Override
    public void checkLogin(final API_Callback callback) {
        Log.d(TAG, "isLoggedIn");
        // The SDK checks the stored tokens; on success the auth result object is passed on as its
        // JSON text.
        odnoklassniki.checkValidTokens(new OkListener() {
            @Override
            public void onSuccess(JSONObject authResult) {
                callback.onSuccess(authResult.toString());
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    @Override
    public String getNetworkName() {
        // Matches the "ok" value that SocialActionsBottomSheet checks to show its network icon.
        return "ok";
    }

    @Override
    public void logout(final API_Callback callback) {
        // Local SDK tokens are cleared only after the parent logout succeeds; if the parent
        // reports an error, the tokens stay and the caller gets a fixed message instead.
        super.logout(new API_Callback() {
            @Override
            public void onSuccess(String info) {
                getOdnoklassniki().clearTokens();
                callback.onSuccess("Logout success.");
            }

            @Override
            public void onError(String error) {
                callback.onError("Error! Logout error!");
            }
        });
    }

    /**
     * Fetches profiles for the ids in slices of batchSize. The inner callback takes each slice's
     * reply, adds its users and then requests the next slice with itself as the callback, so
     * slices run one after another. For example, with 250 ids the slices are 0–100, 100–200 and
     * 200–250. After the third reply the offset is 300, which is not below 250, so the offset
     * returns to 0 and the caller gets all collected users as JSON.
     */
    public void fetchUsersInBatches(final List<String> ids, final API_Callback callback) {
        // Collects the users from every slice; only the final step reports it.
        final List<SocialUserInfo> users = new ArrayList<>();

        /* Callback to handle API responses */
        API_Callback currentCallback = new API_Callback() {
            @Override
            public void onSuccess(String response) {
                // The offset moves before parsing, so a reply that fails to parse still advances
                // to the next slice.
                OK_API.setOffset(OK_API.getOffset() + OK_API.getBatchSize());
                try {
                    Type listType = new TypeToken<List<SocialUserInfo>>(){}.getType();
                    List<SocialUserInfo> parsedUsers = gson.fromJson(response, listType);
                    users.addAll(parsedUsers);
                } catch (Exception e) {
                    // A slice whose reply can't be parsed adds no users, and the run continues.
                    Log.d(getTag(),"currentCallback.onResponse() - handle response error!");
                }
                if (getOffset() < ids.size()) {
                    getUsersInfoByIds(
                            ids.subList(
                                    OK_API.getOffset(),
                                    Math.min(OK_API.getOffset() + OK_API.getBatchSize(), ids.size())),
                            this);
                } else {
                    // Reset before reporting, so the next run starts at the first id.
                    OK_API.setOffset(0);
                    callback.onSuccess(gson.toJson(users));
                }
            }

            @Override
            public void onError(String error) {
                // A failed slice is skipped in the same way: its users are left out, and the
                // caller still gets onSuccess with the rest.
                OK_API.setOffset(OK_API.getOffset() + OK_API.getBatchSize());
                if (getOffset() < ids.size()) {
                    getUsersInfoByIds(
                            ids.subList(
                                    OK_API.getOffset(),
                                    Math.min(OK_API.getOffset() + OK_API.getBatchSize(), ids.size())),
                            this);
                } else {
                    OK_API.setOffset(0);
                    callback.onSuccess(gson.toJson(users));
                }
            }
        };

        // An empty list reaches the guard in getUsersInfoByIds, which returns "[]" at once; the
        // callback then moves the offset to batchSize, sees it is not below 0 and finishes with an
        // empty result.
        getUsersInfoByIds(
                ids.subList(
                        0,
                        Math.min(ids.size(), OK_API.getBatchSize())), currentCallback);
    }

    /**
     * Sends the uids as one comma-separated list to users.getInfo and returns, through callback,
     * JSON of the users it could map.
     */
    public void getUsersInfoByIds(List<String> uids, API_Callback callback) {
        if (uids == null || uids.size() == 0) {
            Log.d(OK_API.TAG, "getUsersInfoByIds() - 'String[] ids' = null or ids.length = 0");
            // An empty or null list answers at once with "[]", without starting a task.
            callback.onSuccess(new JSONArray().toString());
            return;
        }

        // Filled by the reply callback below and serialized once the loop ends.
        List<SocialUserInfo> result = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("uids",TextUtils.join(",", uids));
        params.put("fields","AGE,BIRTHDAY,FIRST_NAME,LAST_NAME,GENDER,PIC240MIN");
        new OKRequestAPITaskSync().execute(new Params("users.getInfo", new API_Callback() {
            @Override
            public void onSuccess(String response) {
                JsonElement j = (new JsonParser()).parse(response);
                JsonArray socialUsersJSONArray;
                // A reply that is not an array, such as an error object, is logged and treated as
                // no users.
                if (j.isJsonArray()) {
                    socialUsersJSONArray = j.getAsJsonArray();
                } else {
                    Log.d(getTag(), j.toString());
                    socialUsersJSONArray = new JsonArray();
                }
                for (int i = 0; i < socialUsersJSONArray.size(); i++) {
                    JsonObject socialUserJSON = socialUsersJSONArray.get(i).getAsJsonObject();

                    JsonElement e = socialUserJSON.get("uid");
                    // Entries without a uid, first name or last name are skipped entirely.
                    if (e == null) {
                        continue;
                    }
                    String user_id = e.getAsString();

                    e = socialUserJSON.get("first_name");
                    if (e == null) {
                        continue;
                    }
                    String first_name = e.getAsString();

                    e = socialUserJSON.get("last_name");
                    if (e == null) {
                        continue;
                    }
                    String last_name = e.getAsString();

                    e = socialUserJSON.get("gender");
                    // Missing gender, avatar or birthday become empty strings here, while
                    // requestCurrentUser leaves them null.
                    String gender = e != null ? e.getAsString() : "";

                    e = socialUserJSON.get("pic240min");
                    String avatar_url = e != null ? e.getAsString() : "";

                    e = socialUserJSON.get("birthday");
                    String birthdayStr = e != null ? e.getAsString() : "";

                    SocialUserInfo.Birthday birthday;
                    // Same birthday rule as in requestCurrentUser; the empty-string default falls
                    // to the -1 branch.
                    if (birthdayStr != null && birthdayStr.length() > 0) {
                        String[] separated = birthdayStr.split("-");
                        int day, month, year;

                        if (separated.length == 3) {
                            year = Integer.valueOf(separated[0]);
                            month = Integer.valueOf(separated[1]);
                            day = Integer.valueOf(separated[2]);
                        } else if (separated.length == 2) {
                            month = Integer.valueOf(separated[0]);
                            day = Integer.valueOf(separated[1]);
                            year = -1;
                        } else {
                            Log.d(getTag(), "Error! Parsing birthday error!");
                            year = -1;
                            month = -1;
                            day = -1;
                        }
                        birthday = new SocialUserInfo.Birthday(day, month, year);
                    } else {
                        birthday = new SocialUserInfo.Birthday(-1, -1, -1);
                    }
                    SocialUserInfo userInfo = new SocialUserInfo(user_id, first_name, last_name, birthday, gender, avatar_url);
                    result.add(userInfo);
                }
                // Serialized with the shared Gson, so fetchUsersInBatches can read it back as a
                // SocialUserInfo list.
                String jsonString = getGson().toJson(result);
                callback.onSuccess(jsonString);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        }, params));
    }

    /**
     * Runs one SDK request off the main thread and delivers its outcome on the main thread in
     * onPostExecute. Only the first Params is used, and an AsyncTask can run only once, so every
     * request builds a new task.
     */
    public static final class OKRequestAPITaskSync extends AsyncTask<Params, Void, String> {
        /**
         * Set from the Params in doInBackground and read in onPostExecute.
         */
        public API_Callback callback = null;

        private OKRequestAPITaskSync() {
        }

        @Override
        public String doInBackground(Params... args) {
            // The callback is saved first, so onPostExecute can report a missing SDK or a failure
            // of the request.
            callback = args[0].callback;
            // Without init, the task returns null, and onPostExecute turns that into onError.
            if(getOdnoklassniki() == null){
                Log.e(getTag(), "Before OK API request you must call OK_API.init() method!");
                return null;
            }
            try {
                // The SDK call blocks until the server answers and returns the raw response text.
                return getOdnoklassniki().request(args[0].method, args[0].params, OkRequestMode.Companion.getDEFAULT());
            } catch (Exception e) {
                // The exception is logged with the method name; the caller learns only that the
                // response was null.
                Log.e(getTag(), "OKRequestAPITaskSync() - Failed to call " + args[0].method, e);
            }
            return null;
        }
        @Override
        public void onPostExecute(String result){
            super.onPostExecute(result);
            // A null result covers both a missing SDK and a failed request, and both reach the
            // caller as the same fixed message.
            if (result != null) {
                callback.onSuccess(result);
            } else {
                callback.onError("OKRequestAPITaskSync.onPostExecute() - response is null!");
            }
        }
    }

    /**
     * Used for pack params to async task
     */
    public static class Params {
        /**
         * API method name passed to the SDK, such as users.getInfo.
         */
        public String method;
        public API_Callback callback;
        /**
         * Stays null when the two-argument constructor is used, and is passed to the SDK as it is.
         */
        public Map<String, String> params = null;

        public Params(String method, API_Callback callback) {
            this.method = method;
            this.callback = callback;
        }
        public Params(String method, API_Callback callback, Map<String,String> params) {
            this(method, callback);
            this.params = params;
        }
    }
}
