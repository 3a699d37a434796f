/*
 * Each public command builds a JSON body, records its name in lastCommand and sends a POST through
 * Gdx.net with this object as listener. handleHttpResponse parses the reply, reads the session
 * ticket, player id or display name according to lastCommand, tags the reply with a "cmd" field,
 * and posts it to the registered callback on the application thread. Login must come first,
 * because every later request carries the stored session ticket. Only one lastCommand is kept, so
 * a new command must wait for the previous reply, or that reply is read as the newer command.
 */
package playservice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

/**
 * Builds a new HttpRequest for every call and interprets each reply according to lastCommand.
 * The base URL is the system property "playfab.url" when set, else the title's own host.
 */
public class PlayFabService implements PlayService, HttpResponseListener {
    Json json;
    JsonReader reader;

    /**
     * Stays empty until a login reply carries a ticket, and is reset to empty when reading the
     * login reply fails.
     */
    String sessionTicket = "";
    String playFabId = "";
    /**
     * Tells handleHttpResponse how to read the next reply, and is copied into that reply's "cmd"
     * field.
     */
    String lastCommand = "";

    String deviceId;
    String titleId;
    String displayName;
    String baseUrl;
    /**
     * Replaced by postRequest on every call, so it always holds the most recently built request.
     */
    HttpRequest request = new Net.HttpRequest();
    ResultCallback callback;


    public PlayFabService(String titleId, String deviceId) {
        this.titleId = titleId;
        this.deviceId = deviceId;
        baseUrl = System.getProperty("playfab.url", "https://" + titleId + ".playfabapi.com");

        json = new Json();
        json.setIgnoreUnknownFields(true);
        json.setOutputType(JsonWriter.OutputType.json);
        reader = new JsonReader();
    }

    /**
     * Only fills a new request; the caller must still send it.
     */
    private void postRequest(String serviceMethod, String content) {
        request = new Net.HttpRequest();
        request.setUrl(serviceMethod);
        request.setMethod("POST");
        request.setHeader("Content-Type", "application/json");
        // The header takes the ticket as it is when the request is built; before a successful
        // login it is the empty initial value.
        request.setHeader("X-Authorization", sessionTicket);
        request.setContent(content);
    }

    /**
     * Set only after the ticket, PlayFabId and display name have all been read from a login reply.
     */
    boolean loggedIn;




    private void notifyCallback(JsonValue data) {
        callback.onResult(data);
    }

    @Override
    public void loginWithAndroidDeviceId() {
        String serviceMethod = baseUrl + "/Client/LoginWithAndroidDeviceID";
        JsonValue root = new JsonValue(JsonValue.ValueType.object);
        root.addChild("TitleId", new JsonValue(titleId));
        root.addChild("AndroidDeviceId", new JsonValue(deviceId));
        root.addChild("CreateAccount", new JsonValue(true));

        // Asks for account info inside the login reply, so the display name can be read from
        // InfoResultPayload without a second request.
        JsonValue infoRequest = new JsonValue(JsonValue.ValueType.object);
        infoRequest.addChild("GetPlayerProfile", new JsonValue(true));
        infoRequest.addChild("GetUserAccountInfo", new JsonValue(true));
        root.addChild("InfoRequestParameters", infoRequest);

        postRequest(serviceMethod, root.toJson(JsonWriter.OutputType.javascript));
        // Set before sending, so the listener reads the right command when the reply arrives.
        lastCommand = "LoginWithAndroidDeviceID";
        Gdx.net.sendHttpRequest (request, this);
    }

    @Override
    public void setDisplayName(String name) {
        String serviceMethod = baseUrl + "/Client/UpdateUserTitleDisplayName";
        JsonValue root = new JsonValue(JsonValue.ValueType.object);
        root.addChild("DisplayName", new JsonValue(name));

        postRequest(serviceMethod, root.toJson(JsonWriter.OutputType.javascript));
        lastCommand = "UpdateUserTitleDisplayName";
        Gdx.net.sendHttpRequest (request, this);
    }

    @Override
    public String getDisplayName() {
        // Null until the first login reply is read; afterwards it is the server name, or "" when
        // the account has none.
        return displayName;
    }

    @Override
    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleHttpResponse(final HttpResponse httpResponse) {
        final String resultAsString = httpResponse.getResultAsString();
        JsonValue root = reader.parse(resultAsString);

        // The status comes from the JSON body. A non-200 reply goes only to failed(), and the
        // callback never sees it.
        int code = root.getInt("code");
        if(code != 200){
            failed(new Throwable(root.getString("errorMessage")));
            return;
        }else{
            root.addChild("cmd", new JsonValue(lastCommand));
        }

        if ("LoginWithAndroidDeviceID".equals(lastCommand)) {
            // With an empty ticket the login fields stay unchanged, yet the reply is still passed
            // on to the callback below.
            sessionTicket = root.get("Data").getString("SessionTicket", "");

            if (!sessionTicket.equals("")){
                // A missing field along the path makes get return null and the chain throw, so the
                // whole login is undone and the reply goes to failed() instead of the callback.
                try {
                    loggedIn = true;
                    playFabId = root.get("Data").getString("PlayFabId");
                    displayName = root.get("Data").get("InfoResultPayload").get("AccountInfo").get("TitleInfo").getString("DisplayName", "");
                }catch (Exception e){
                    loggedIn = false;
                    sessionTicket = "";
                    displayName = "";
                    failed(e);
                    return;
                }
                Gdx.app.log("PlayService", "LoginWithAndroidDeviceID Success");
            }
        } else if ("UpdateUserTitleDisplayName".equals(lastCommand)) {
            // If the reply has no DisplayName, the name already stored is kept.
            displayName = root.get("Data").getString("DisplayName", displayName);
        }

        // Without a callback the stored state is still updated; only the notification is skipped.
        if(callback==null) return;

        // notify main thread components that the network result is ready to be used
        Gdx.app.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                notifyCallback(root);
            }
        });
    }

    @Override
    public void failed(Throwable t) {
        // Failures are only logged, and the callback is not told about them.
        Gdx.app.error("[PlayService]", t.getMessage());
    }



    @Override
    public void cancelled() {

    }
}
