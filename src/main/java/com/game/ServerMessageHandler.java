/*
 * Receives PlayService responses and dispatches on their cmd field. After a device-ID login it
 * fills an empty display name from the session profile, and leaderboard data is forwarded to the
 * HUD's lBoardHandler; commands not listed are ignored.
 */
package com.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonValue;

import playservice.PlayService;
import playservice.ResultCallback;

/**
 * Class for handling messages sent from the server.
 */
public class ServerMessageHandler implements ResultCallback {
  PlayService connection;

  public ServerMessageHandler() {
    // GameApp.instance.serverConnection must already be set; constructing the handler also starts
    // the login.
    connection = GameApp.instance.serverConnection;
    connection.loginWithAndroidDeviceId();
  }

  @Override
  public void onResult(JsonValue jsonData) {
    String cmd = jsonData.getString("cmd");
    switch (cmd) {
      case "LoginWithAndroidDeviceID":
        if ("".equals(connection.getDisplayName()))
          connection.setDisplayName(GameApp.getSession().profile.name);
        break;
      case "GetLeaderboard":
        GameApp.getHud().sendEvent("lBoardHandler", "load", 0, jsonData.get("data").get("Leaderboard"));
        break;
      case "UpdateUserTitleDisplayName":
        Gdx.app.log("a", "change name success");
        break;
    }
  }
}
