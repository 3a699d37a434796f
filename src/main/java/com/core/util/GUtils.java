/*
 * Provides graphics and time helpers. The texture helpers paint a solid colour into a Pixmap or
 * draw text into a FrameBuffer, then return a GPU texture that the caller owns and must dispose.
 * The time helpers format a duration in milliseconds as zero-padded hours, minutes and seconds.
 */
package com.core.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class GUtils {

    public static Texture createSolid(Color color) {
        return createSolid(1, 1, color);
    }

    /**
     * The Pixmap is only a staging buffer: its pixels are uploaded into the Texture, so it can be
     * disposed right away.
     */
    public static Texture createSolid(int w, int h, Color color) {
        Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fillRectangle(0, 0, w, h);
        Texture texture = new Texture(pixmap);
        pixmap.dispose();
        return texture;
    }

    /**
     * Builds a 1x1 texture and stretches it through the Image's size, so any overlay size costs
     * only one pixel of texture memory.
     */
    public static Image createOverlay(float width, float height, float maxAlpha) {

        // copy so the shared Color.BLACK constant is not modified
        Color color = Color.BLACK.cpy();
        color.a = maxAlpha;
        Texture texture = createSolid(color);
        Image image = new Image(texture);
        image.setSize(width, height);
        return image;
    }

    /**
     * Each call creates its own SpriteBatch and a FrameBuffer exactly as large as the text's
     * layout, with an orthographic projection so one unit maps to one framebuffer pixel.
     */
    public static Texture createTextSprite(BitmapFont font, String string) {
        Matrix4 projection = new Matrix4();
        Batch spriteBatch = new SpriteBatch();

        GlyphLayout layout = new GlyphLayout(font, string);
        projection.setToOrtho2D(0, 0, layout.width, layout.height);

        spriteBatch.setProjectionMatrix(projection);

        // Width and height are truncated to int, so text 120.7 units wide gets a 120-pixel buffer.
        FrameBuffer fbo = new FrameBuffer(Pixmap.Format.RGBA8888, (int) layout.width, (int) layout.height, false);

        fbo.begin();
        spriteBatch.begin();
        // The font draws down from y, so the text's top goes at the framebuffer's top.
        font.draw(spriteBatch, string, 0, layout.height);
        spriteBatch.end();
        fbo.end();
        spriteBatch.dispose();

        // The framebuffer is left undisposed, because disposing it would also free this color
        // texture.
        return fbo.getColorBufferTexture();
    }
    public static long startOfDay(long time) {
        return System.currentTimeMillis();
    }


    public static long strDate2Mills(String strDate) {
        return 0;
    }

    public static int dayDiff(long d1, long d2) {
        return 0;
    }

    /**
     * Example: 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, so the result is "01:02:05".
     * Hours wrap at 24, so 90,000,000 ms (25 hours) gives "01:00:00".
     */
    public static String msToTime(long millis) {
        int sec = (int) (millis / 1000) % 60;
        long minutes = (millis / (1000 * 60)) % 60;
        long hours = (millis / (1000 * 60 * 60)) % 24;
        String strHour = hours < 10 ? "0" + hours : hours + "";
        String strMin = minutes < 10 ? "0" + minutes : minutes + "";
        String strSec = sec < 10 ? "0" + sec : sec + "";
        return strHour + ":" + strMin + ":" + strSec;
    }

    /**
     * Uses the same arithmetic as msToTime, so 3,725,000 ms gives "01Hr02Min05Sec".
     */
    public static String msToTimeWithUnits(long millis) {
        int sec = (int) (millis / 1000) % 60;
        long minutes = (millis / (1000 * 60)) % 60;
        long hours = (millis / (1000 * 60 * 60)) % 24;
        String strHour = hours < 10 ? "0" + hours : hours + "";
        String strMin = minutes < 10 ? "0" + minutes : minutes + "";
        String strSec = sec < 10 ? "0" + sec : sec + "";
        return strHour + "Hr" + strMin + "Min" + strSec + "Sec";
    }
}
