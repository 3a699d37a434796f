/*
 * Collects button settings and, in newActor(), builds the background, icon and label, then the
 * HudButton around them. The icon and label are placed after the button exists, because place()
 * measures against its size. HudBuilder.build() then applies size, origin, scale and parent. The
 * centred default origin makes the press effect shrink the button towards its middle.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.core.utils.hud.HudButton;
import com.core.utils.hud.HudGroup;

/**
 * Builds a HudButton: a background (region or nine-patch; the button takes its size unless a size
 * is set), an optional icon and an optional label, each placed inside the button as
 * HudGroup.place() places. By default the button shrinks a little while pressed.
 */
public class ButtonBuilder extends HudBuilder<ButtonBuilder> {
    /**
     * One listener shared by all buttons; getListenerActor() scales whichever button it is
     * attached to.
     */
    private static final InputListener PRESS = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            event.getListenerActor().setScale(0.95f);
            // Returning true claims the touch, so touchUp() is delivered and restores the scale.
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            event.getListenerActor().setScale(1);
        }
    };
    private String background, patch, text, font, icon;
    private int[] splits;
    /**
     * iconScaleX and iconScaleY are only meaningful with an icon; icon() sets both to 1.
     */
    private float labelX, labelY, fontScale = 1, iconX, iconY, iconScaleX, iconScaleY;
    private int labelAlign, iconAlign;
    private boolean pressEffect = true;

    public static ButtonBuilder create() {
        return new ButtonBuilder();
    }

    public ButtonBuilder background(String region) {
        background = region;
        return this;
    }

    public ButtonBuilder drawable(String region) {
        return background(region);
    }

    public ButtonBuilder ninePatch(String name, int left, int right, int top, int bottom) {
        patch = name;
        splits = new int[]{left, right, top, bottom};
        return this;
    }

    public ButtonBuilder label(String text, String font, float dx, float dy, int align) {
        this.text = text;
        this.font = font;
        labelX = dx;
        labelY = dy;
        labelAlign = align;
        return this;
    }

    public ButtonBuilder fontScale(float fontScale) {
        this.fontScale = fontScale;
        return this;
    }

    public ButtonBuilder labelScale(float fontScale) {
        return fontScale(fontScale);
    }

    public ButtonBuilder icon(String region, float dx, float dy, int align) {
        return scaledIcon(region, dx, dy, align, 1, 1);
    }

    public ButtonBuilder scaledIcon(String region, float dx, float dy, int align, float scaleX, float scaleY) {
        icon = region;
        iconX = dx;
        iconY = dy;
        iconAlign = align;
        iconScaleX = scaleX;
        iconScaleY = scaleY;
        return this;
    }

    public ButtonBuilder pressEffect(boolean pressEffect) {
        this.pressEffect = pressEffect;
        return this;
    }

    @Override
    protected Actor newActor() {
        // A nine-patch wins over a plain region when both are set.
        Image back = patch != null
                ? new Image(ActorBuilder.controller.ninePatch(patch, splits[0], splits[1], splits[2], splits[3]))
                : new Image(ActorBuilder.controller.region(background));
        Image iconImage = null;
        if (icon != null) {
            iconImage = new Image(ActorBuilder.controller.region(icon));
            // A centred origin keeps the scaled icon centred on the spot place() computes from its
            // unscaled size.
            iconImage.setOrigin(iconImage.getWidth() / 2, iconImage.getHeight() / 2);
            iconImage.setScale(iconScaleX, iconScaleY);
        }
        // The label is left out unless label() gave text.
        Label label = text == null ? null : LabelBuilder.label(text, font, fontScale, labelAlign);
        // Width and height fall back separately to the background's own size while they are unset
        // (-1).
        HudButton button = new HudButton(width >= 0 ? width : back.getWidth(), height >= 0 ? height : back.getHeight(), back, iconImage, label);
        if (iconImage != null) HudGroup.place(iconImage, button, iconX, iconY, iconAlign);
        if (label != null) HudGroup.place(label, button, labelX, labelY, labelAlign);
        // Without the press effect, the button keeps scale 1 when touched.
        if (pressEffect) button.addListener(PRESS);
        return button;
    }
}
