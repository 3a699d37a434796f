package com.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.core.utils.hud.HudButton;
import org.junit.Test;
import java.math.BigDecimal;

public class BoardExploreTmpTest {
    static void shot(String n) throws Exception {
        GameHarness.onRender(() -> {
            Pixmap pm = Pixmap.createFromFrameBuffer(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
            PixmapIO.writePNG(Gdx.files.absolute("/tmp/boardjobs/" + n + ".png"), pm, java.util.zip.Deflater.DEFAULT_COMPRESSION, true);
            return null;
        });
    }
    static void money(String v) throws Exception {
        GameHarness.onRender(() -> { GameApp.getHud().sendEvent("headerHandler", "update_money", 0, new BigDecimal(v)); return null; });
    }
    static String label(String p) throws Exception {
        return GameHarness.onRender(() -> { HudButton b = GameApp.getHud().find(p, HudButton.class); return b == null ? "null" : b.getLabel().getText() + " vis=" + b.isVisible() + " parent=" + (b.getParent() != null); });
    }
    @Test
    public void explore() throws Exception {
        GameHarness.start();
        GameHarness.waitForBoard();
        Thread.sleep(2500);
        Thread.sleep(3000);
        System.out.println("AUDIO " + Gdx.audio.getClass() + " " + GameHarness.onRender(() -> GameApp.getLoader().getMusic("happybird.mp3").isPlaying()));
        GameHarness.tap("header/setting");
        Thread.sleep(500);
        GameHarness.tap("setting/music");
        Thread.sleep(300);
        System.out.println("AUDIO2 " + GameHarness.onRender(() -> GameApp.getLoader().getMusic("happybird.mp3").isPlaying()) + " " + GameHarness.onRender(() -> GameApp.getHud().find("setting/music", com.badlogic.gdx.scenes.scene2d.ui.CheckBox.class).isChecked()));
        System.out.println("SCREEN " + GameApp.instance.getScreen() + " header y " + GameHarness.onRender(() -> GameApp.getHud().find("header", Actor.class).getY() + " " + GameApp.getHud().getHeight()+ " " + GameApp.getHud().find("header", Actor.class).getHeight()));
        GameHarness.stop();
    }
}
