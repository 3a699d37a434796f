/*
 * Collects the grid's column, spacing and padding settings for HudGrid.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.core.utils.hud.HudGrid;

/**
 * Builds an empty HudGrid of the set size; rows come later through HudGrid.addRow().
 */
public class GridBuilder extends HudBuilder<GridBuilder> {
    /**
     * One column unless set.
     */
    private int columns = 1;
    private float spacing, padding;

    public static GridBuilder create() {
        return new GridBuilder();
    }

    public GridBuilder columns(int columns) {
        this.columns = columns;
        return this;
    }

    public GridBuilder spacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public GridBuilder padding(int padding) {
        this.padding = padding;
        return this;
    }

    @Override
    protected Actor newActor() {
        // The grid computes cells from this width, so size() needs to come before build().
        return new HudGrid(width, height, columns, spacing, padding);
    }
}
