package playservice;

import com.badlogic.gdx.utils.JsonValue;

/**
 * Receives a parsed service reply, tagged with "cmd", on the render thread.
 */
public interface ResultCallback {
    public void onResult(JsonValue data);
}
