/*
 * Loads base tuning and manager data once, as a lazily created singleton. Each set is first parsed
 * from a string that the platform stores under a key. If that string is null or empty, does not
 * parse, or yields null, the matching bundled file under data/ is read instead.
 */
package com.core.model.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.game.GameApp;

public class LoadData {
    private static LoadData _instance = null;
    public BaseData baseData;
    public ManagerData managerData;

    public LoadData() {
        String baseDataJson = GameApp.getPlatform().getString("base_data", "");

        String managerDataJson = GameApp.getPlatform().getString("manager_data", "");

        Json json = new Json();
        // Type names are turned off and unknown keys are ignored, so JSON keys with no matching
        // field are skipped rather than raising errors.
        json.setTypeName(null);
        json.setUsePrototypes(false);
        json.setIgnoreUnknownFields(true);
        json.setOutputType(JsonWriter.OutputType.javascript);

        try {
            baseData = json.fromJson(BaseData.class, baseDataJson);
            // Parsing runs before this check, so an empty string still goes through the parser
            // first. The thrown exception only serves to jump into the fallback, and any parse
            // exception lands there too.
            if (baseDataJson == null || baseDataJson.equals("") || baseData == null)
                throw new IllegalAccessException("");
        } catch (Exception e) {

            // The fallback has no catch of its own, so a failure reading the bundled file
            // propagates out of the constructor.
            baseData = json.fromJson(BaseData.class, Gdx.files.internal( "data/base.json"));
        }

        try {
            managerData = json.fromJson(ManagerData.class, managerDataJson);
            if (managerDataJson == null || managerDataJson.equals("") || managerData == null)
                throw new IllegalAccessException("");
        } catch (Exception e) {
            managerData = json.fromJson(ManagerData.class, Gdx.files.internal( "data/upgrade.json"));
        }
    }

    /**
     * The first call builds the instance and does all the loading; later calls return that same
     * object.
     */
    public static LoadData Inst() {
        if (_instance == null)
            _instance = new LoadData();

        return _instance;
    }
}
