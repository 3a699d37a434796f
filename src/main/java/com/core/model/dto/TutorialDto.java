/*
 * Holds tutorials by id in a shared static map, each one a set of numbered steps.
 */
package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.game.tutorial.TutorialStep;

public class TutorialDto {

    public static IntMap<TutorialDto> tutorials;

    static {
        // Tutorial 1's steps are put in by TutorialController.start(), once the board exists.
        tutorials = new IntMap<>();
    }

    public int id;
    /**
     * Maps a step number to its TutorialStep; the map passed to of() is stored directly, so later
     * changes to it show up here.
     */
    public ObjectMap<Integer, TutorialStep> stepTutorials;

    public static TutorialDto of(int id, ObjectMap<Integer, TutorialStep> stepTutorials) {
        TutorialDto dto = new TutorialDto();
        dto.id = id;
        dto.stepTutorials = stepTutorials;
        return dto;
    }
}
