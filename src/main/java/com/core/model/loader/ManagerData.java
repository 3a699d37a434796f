/*
 * Root of the manager JSON; mineshaft entries stay as raw JsonValue lists.
 */
package com.core.model.loader;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

public class ManagerData {
    public Array<Manager> Elevator;
    public Array<Manager> Warehouse;
    public Array<Array<JsonValue>> Mineshaft;
}
