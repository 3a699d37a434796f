package com.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import org.junit.Test;

public class AdsExploreTest {
    static void shot(String n) throws Exception {
        GameHarness.onRender(() -> { Pixmap pm = Pixmap.createFromFrameBuffer(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
            PixmapIO.writePNG(Gdx.files.absolute("/tmp/ads/shots/" + n + ".png"), pm, java.util.zip.Deflater.DEFAULT_COMPRESSION, true); return null; });
    }
    static String info(String path) throws Exception {
        return GameHarness.onRender(() -> { Actor a = GameApp.getHud().find(path, Actor.class); return a == null ? "null" : a.isVisible() + " stage=" + (a.getStage()!=null) + (a instanceof Label ? " " + ((Label) a).getText() : ""); });
    }
    @Test
    public void explore() throws Exception {
        GameHarness.start();
        GameHarness.waitForBoard();
        Thread.sleep(2500);
        shot("e0");
        GameHarness.tap("boardGame/grid/underground/newShaft");
        Thread.sleep(1000);
        GameHarness.onRender(() -> { var p = GameApp.getSession().playData; p.setEManager(1); p.setWManager(1); p.setSManager(1, 1); GameApp.getSession().profile.setMoney("1000"); return null; });
        GameHarness.stop();
        GameHarness.start();
        GameHarness.waitForBoard();
        Thread.sleep(2500);
        System.out.println("OFFLINE at launch " + info("offline") + " money " + GameApp.getSession().profile.money + " tut " + GameApp.getSession().profile.isFinishTutorial(1));
        shot("e1");
        GameHarness.tap("offline/ok");
        Thread.sleep(800);
        System.out.println("after ok " + info("offline") + " money " + GameApp.getSession().profile.money);
        GameHarness.onRender(() -> { GameApp.instance.pause(); GameApp.getSession().profile.last_online -= 3600; GameApp.instance.resume(); return null; });
        Thread.sleep(800);
        System.out.println("after resume " + info("offline") + info("offline") + " money " + GameApp.getSession().profile.money);
        shot("e2");
        GameHarness.tap("offline/ads");
        Thread.sleep(800);
        System.out.println("after x2 " + info("offline") + " money " + GameApp.getSession().profile.money);
        adservice.RewardedAds.ready = false;
        GameHarness.onRender(() -> { GameApp.instance.pause(); GameApp.getSession().profile.last_online -= 3600; GameApp.instance.resume(); return null; });
        Thread.sleep(800);
        GameHarness.tap("offline/ads");
        Thread.sleep(800);
        System.out.println("noad " + info("errNet") + " money " + GameApp.getSession().profile.money);
        shot("e3");
        GameHarness.tap("errNet/ok");
        Thread.sleep(800);
        System.out.println("noad2 " + info("errNet") + info("offline"));
        shot("e4");
        adservice.RewardedAds.ready = true;
        // bonus
        GameHarness.onRender(() -> { GameApp.getSession().profile.last_bonus -= 100; return null; });
        Thread.sleep(1500);
        System.out.println("bonus " + GameHarness.onRender(() -> { Actor w = GameApp.getHud().find("boardGame", com.badlogic.gdx.scenes.scene2d.Group.class); for (Actor c : ((com.badlogic.gdx.scenes.scene2d.Group) w).getChildren()) if (c instanceof com.game.board.AdsBonusWidget) return c.isVisible() + " " + c.getX() + "," + c.getY(); return "none"; }));
        Thread.sleep(4000);
        shot("e5");
        GameHarness.stop();
    }

    static com.game.board.AdsBonusWidget widget() throws Exception {
        return GameHarness.onRender(() -> { for (Actor c : GameApp.getHud().find("boardGame", com.badlogic.gdx.scenes.scene2d.Group.class).getChildren()) if (c instanceof com.game.board.AdsBonusWidget) return (com.game.board.AdsBonusWidget) c; return null; });
    }
    static void tapActor(Actor actor) throws Exception {
        GameHarness.onRender(() -> { var stage = com.core.util.Screen.getStage();
            var p = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
            stage.touchDown((int) p.x, (int) p.y, 0, 0); stage.touchUp((int) p.x, (int) p.y, 0, 0); return null; });
    }
    @Test
    public void explore2() throws Exception {
        GameHarness.start();
        GameHarness.waitForBoard();
        Thread.sleep(2500);
        GameHarness.tap("boardGame/grid/underground/newShaft");
        Thread.sleep(1000);
        GameHarness.onRender(() -> { var p = GameApp.getSession().playData; p.setEManager(1); p.setWManager(1); p.setSManager(1, 1); GameApp.getSession().profile.setMoney("100000000"); return null; });
        GameHarness.stop();
        GameHarness.start();
        GameHarness.waitForBoard();
        Thread.sleep(2500);
        GameHarness.tap("offline/ok");
        Thread.sleep(800);
        GameHarness.onRender(() -> { GameApp.getSession().profile.last_bonus -= 100; return null; });
        Thread.sleep(2000);
        var w = widget();
        System.out.println("widget " + w.isVisible() + " " + w.getX() + "," + w.getY());
        tapActor(w);
        Thread.sleep(800);
        System.out.println("ads popup " + info("ads") + " btn " + info("ads/btnADs") + " idle " + GameApp.getSession().profile.idleMoney + " money " + GameApp.getSession().profile.money);
        shot("b1");
        GameHarness.tap("ads/btnADs");
        Thread.sleep(800);
        System.out.println("after watch " + info("ads") + " money " + GameApp.getSession().profile.money + " w " + w.isVisible());
        for (int i = 0; i < 4; i++) {
            System.out.println("shafts " + com.game.board.state.MineManager.getInstance().shafts.getShafts().size + " btn " + info("boardGame/grid/underground/newShaft/cost"));
            GameHarness.tap("boardGame/grid/underground/newShaft");
            Thread.sleep(800);
        }
        System.out.println("shafts " + com.game.board.state.MineManager.getInstance().shafts.getShafts().size + " money " + GameApp.getSession().profile.money);
        shot("b2");
        GameHarness.onRender(() -> { GameApp.getHud().sendEvent("headerHandler", "update_money", 0, new java.math.BigDecimal("1e22")); return null; });
        for (int i = 0; i < 30 && GameHarness.onRender(() -> !GameApp.getHud().find("boardGame/grid/reset", Actor.class).isVisible()); i++) {
            GameHarness.tap("boardGame/grid/underground/newShaft");
            Thread.sleep(300);
        }
        System.out.println("reset btn " + info("boardGame/grid/reset") + " shafts " + com.game.board.state.MineManager.getInstance().shafts.getShafts().size + " inv " + GameApp.getSession().playData.investorProfit);
        GameHarness.tap("boardGame/grid/reset");
        Thread.sleep(800);
        shot("r1");
        GameHarness.tap("reset/no");
        Thread.sleep(800);
        System.out.println("after no " + info("reset"));
        GameHarness.tap("boardGame/grid/reset");
        Thread.sleep(800);
        GameHarness.tap("reset/ok");
        Thread.sleep(500);
        System.out.println("after yes " + GameApp.instance.getScreen() + " inv " + GameApp.getSession().playData.investorProfit + " money " + GameApp.getSession().profile.money);
        shot("r2");
        Thread.sleep(1300);
        shot("r3");
        Thread.sleep(1500);
        System.out.println("later " + GameApp.instance.getScreen() + " shafts " + com.game.board.state.MineManager.getInstance().shafts.getShafts().size + " btn " + info("boardGame/grid/underground/newShaft/cost") + " money " + GameApp.getSession().profile.money);
        System.out.println("elevator cap " + com.game.board.state.MineManager.getInstance().elevator.getCapacity());
        shot("r4");
        GameHarness.stop();
    }
}
