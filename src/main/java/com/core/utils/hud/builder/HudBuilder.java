package com.core.utils.hud.builder;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.core.utils.hud.HudGroup;

/**
 * Base of every builder, and itself the group builder that LayoutFactory.create() returns (a
 * HudGroup holding the children's actors). Settings are collected first; build() makes the actor,
 * applies them and, with a parent, adds it there, placed as HudGroup.place() places. T is the
 * concrete builder, so a chain keeps its own members.
 */
@SuppressWarnings("unchecked")
public class HudBuilder<T extends HudBuilder<T>> {
    float x, y, width = -1, height = -1, scaleX = 1, scaleY = 1, originX = -1, originY;
    int align = Align.bottomLeft, originAlign = Align.center, zIndex = -1, fill;
    boolean visible = true, touchable = true;
    String name;
    Group parent;
    HudBuilder<?>[] children = {};

    public T position(float x, float y) {
        this.x = x;
        this.y = y;
        return (T) this;
    }

    public T offset(float x, float y) {
        return position(x, y);
    }

    public T pos(float x, float y) {
        return position(x, y);
    }

    public T setPosition(float x, float y) {
        return position(x, y);
    }

    public T align(int align) {
        this.align = align;
        return (T) this;
    }

    public T parent(Group parent) {
        this.parent = parent;
        return (T) this;
    }

    public T addTo(Group parent) {
        return parent(parent);
    }

    public T name(String name) {
        this.name = name;
        return (T) this;
    }

    public T size(float width, float height) {
        this.width = width;
        this.height = height;
        return (T) this;
    }

    public T visible(boolean visible) {
        this.visible = visible;
        return (T) this;
    }

    public T setVisible(boolean visible) {
        return visible(visible);
    }

    public T touchable(boolean touchable) {
        this.touchable = touchable;
        return (T) this;
    }

    public T scale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        return (T) this;
    }

    /**
     * Draw position among the parent's children at build time.
     */
    public T zIndex(int zIndex) {
        this.zIndex = zIndex;
        return (T) this;
    }

    /**
     * 1: the actor takes its parent's size at build time.
     */
    public T setFill(int fill) {
        this.fill = fill;
        return (T) this;
    }

    public T children(HudBuilder<?>... children) {
        this.children = children;
        return (T) this;
    }

    /**
     * Makes the bare actor; a set size is applied afterwards. Here: the group with its children.
     */
    protected Actor newActor() {
        HudGroup group = new HudGroup(Math.max(width, 0), Math.max(height, 0));
        for (HudBuilder<?> child : children) {
            child.parent(group).build();
        }
        return group;
    }

    public Actor build() {
        if (fill == 1 && parent != null) size(parent.getWidth(), parent.getHeight());
        Actor actor = newActor();
        if (width >= 0) actor.setSize(width, height);
        if (originX >= 0) actor.setOrigin(originX, originY);
        else actor.setOrigin(originAlign);
        actor.setScale(scaleX, scaleY);
        actor.setName(name);
        actor.setVisible(visible);
        if (!touchable) actor.setTouchable(Touchable.disabled);
        if (parent != null) {
            parent.addActor(actor);
            HudGroup.place(actor, parent, x, y, align);
            if (zIndex >= 0) actor.setZIndex(zIndex);
        }
        return actor;
    }
}
