/*
 * Lays out rows in a scrolling grid. Each addRow() adds to an inner content group, registers the
 * row by name, and recomputes every position. The content's height grows to fit, and the
 * ScrollPane scrolls it when it is taller than the grid.
 */
package com.core.utils.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Array;

/**
 * Rows laid out in cells, `columns` per line, from the top down, each centred in its cell. The
 * rows scroll vertically when they are taller than the grid. Rows are found by the names given to
 * addRow().
 */
public class HudGrid extends HudGroup {
    private final HudGroup content;
    private final ScrollPane pane;
    private final int columns;
    private final float spacing, padding;

    public HudGrid(float width, float height, int columns, float spacing, float padding) {
        super(width, height);
        this.columns = columns;
        this.spacing = spacing;
        this.padding = padding;
        // Starts at height 0; addRow() sets its real height.
        content = new HudGroup(width, 0);
        pane = new ScrollPane(content);
        // Horizontal scrolling off, vertical on.
        pane.setScrollingDisabled(true, false);
        pane.setSize(width, height);
        addActor(pane);
    }

    public void addRow(Actor row, String name) {
        content.addActor(row);
        register(name, row);
        Array<Actor> rows = content.getChildren();
        // Cell width, e.g. width 300, padding 10, 2 columns, spacing 20: (300 - 20 - 20) / 2 =
        // 130.
        float cell = (getWidth() - 2 * padding - (columns - 1) * spacing) / columns;
        // Ceiling division: 5 rows in 2 columns give 3 lines.
        float[] lines = new float[(rows.size + columns - 1) / columns];
        // Total height is both paddings, the spacing between lines, and the tallest row of each
        // line.
        float top = 2 * padding + (lines.length - 1) * spacing;
        for (int i = 0; i < rows.size; i++) {
            lines[i / columns] = Math.max(lines[i / columns], rows.get(i).getHeight());
        }
        for (float line : lines) top += line;
        content.setHeight(top);
        // y grows upward, so placement starts below the top padding.
        top -= padding;
        for (int i = 0; i < rows.size; i++) {
            // At the first row of each new line, top moves down by the previous line's height plus
            // spacing.
            if (i > 0 && i % columns == 0) top -= lines[i / columns - 1] + spacing;
            Actor actor = rows.get(i);
            // Each row is centred horizontally in its cell and aligned to the top of its line.
            actor.setPosition(padding + (i % columns) * (cell + spacing) + (cell - actor.getWidth()) / 2, top - actor.getHeight());
        }
        // Makes the pane lay out again for the new content height.
        pane.invalidate();
    }

    public <T extends Actor> T findPath(String path, Class<T> type) {
        return find(path, type);
    }
}
