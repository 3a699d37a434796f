package com.core.utils.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * A sized group whose actors are found by name or by a slash path such as "grid/top/lv_ele". At
 * each level a name is looked up first among those given to register(), then among the direct
 * children with that actor name.
 */
public class HudGroup extends Group {
    private final ObjectMap<String, Actor> names = new ObjectMap<>();

    public HudGroup(float width, float height) {
        setSize(width, height);
    }

    /**
     * Makes the actor findable under the name from this group, whether or not it is a child.
     */
    public void register(String name, Actor actor) {
        names.put(name, actor);
    }

    /**
     * Returns the actor at the path, or null when a part is missing or the actor is not a T.
     */
    public <T extends Actor> T find(String path, Class<T> type) {
        Actor actor = this;
        for (String name : path.split("/")) {
            actor = child(actor, name);
        }
        return type.isInstance(actor) ? type.cast(actor) : null;
    }

    public <T extends Actor> T findChild(String path, Class<T> type) {
        return find(path, type);
    }

    public <T extends Actor> T getChild(String path, Class<T> type) {
        return find(path, type);
    }

    private static Actor child(Actor parent, String name) {
        if (parent instanceof HudGroup && ((HudGroup) parent).names.containsKey(name)) {
            return ((HudGroup) parent).names.get(name);
        }
        if (parent instanceof Group) {
            for (Actor child : ((Group) parent).getChildren()) {
                if (name.equals(child.getName())) return child;
            }
        }
        return null;
    }

    /**
     * Adds the actor as a direct child, placed as place() does.
     */
    public void add(Actor actor, float x, float y, int align) {
        addActor(actor);
        place(actor, this, x, y, align);
    }

    /**
     * Puts the actor against the parent's edge or centre that align names. x and y measure inward
     * from a named edge (from the right edge leftward, from the top edge downward); on a centred
     * axis they are plain offsets (right and up).
     */
    public static void place(Actor actor, Group parent, float x, float y, int align) {
        float free = parent.getWidth() - actor.getWidth();
        float px = Align.isLeft(align) ? x : Align.isRight(align) ? free - x : free / 2 + x;
        free = parent.getHeight() - actor.getHeight();
        float py = Align.isBottom(align) ? y : Align.isTop(align) ? free - y : free / 2 + y;
        actor.setPosition(px, py);
    }
}
