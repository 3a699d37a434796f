package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.game.tutorial.TutorialStep;
import com.game.tutorial.TutorialSteps;

public class TutorialDto {

    /**
     * Filled once at class load and shared by every caller.
     */
    public static IntMap<TutorialDto> tutorials;

    static {
        tutorials = new IntMap<>();
        // Only one tutorial, with id 1, is registered, and its steps are built when the class
        // first loads.
        tutorials.put(1, of(1, TutorialSteps.createSteps()));
    }

    public int id;
    public ObjectMap<Integer, TutorialStep> stepTutorials;

    public static TutorialDto of(int id, ObjectMap<Integer, TutorialStep> stepTutorials) {
        TutorialDto dto = new TutorialDto();
        dto.id = id;
        dto.stepTutorials = stepTutorials;
        return dto;
    }
}
