/*
 * Draws a dimming overlay with holes and lets touches fall through those holes. setShapes renders
 * the shapes into an 80% black pixmap with transparent cut-outs, uploads it as a texture and
 * disposes the previous one; draw paints that texture over the image. hit flips y to the mask's
 * top-left origin and returns null when the point lies in a rectangle, circle, shape or non-zero
 * pixmap pixel, so the touch passes to actors below; elsewhere the image handles it.
 */
package com.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Shape2D;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.core.util.Screen;

public class ShapeMaskImage extends Image {
  Array<Rectangle> rectangles;
  Array<Circle> circles;
  Array<Shape2D> shapes;
  Array<Pixmap> pixmaps;
  Texture texture;
  /**
   * Mask size in pixels, also used as the size the texture is drawn at.
   */
  int width, height;

  public ShapeMaskImage(int width, int height) {
    this.width = width;
    this.height = height;
    this.setWidth(width);
    this.setHeight(height);
  }

  /**
   * Builds a pixmap filled with 80% opaque black, with the given circles and
   * rectangles cut out as fully transparent areas.
   */
  public static Pixmap buildMask(int width, int height, Array<Shape2D> shapes) {
    Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
    //Clear the pixmap first
    pixmap.setBlending(Pixmap.Blending.None);
    pixmap.setColor(new Color(Color.BLACK.r, Color.BLACK.g, Color.BLACK.b, .8f));
    pixmap.fill();
    // With blending off, this alpha-0 colour overwrites pixels instead of blending into them,
    // which is what cuts the holes.
    pixmap.setColor(1, 1, 1, 0);

    // Coordinates are truncated to ints, and shapes that are neither Circle nor Rectangle leave no
    // hole.
    for (Shape2D s : shapes) {
      if (s instanceof Circle) {
        Circle c = (Circle) s;
        pixmap.fillCircle((int) c.x, (int) c.y, (int) c.radius);
      }
      if (s instanceof Rectangle) {
        Rectangle r = (Rectangle) s;
        pixmap.fillRectangle((int) r.x, (int) r.y, (int) r.width, (int) r.height);
      }
    }
    return pixmap;
  }

  public static boolean hitsCircles(Array<Circle> masks, int x, int y) {
    for (int it = 0; it < masks.size; it++) {
      Circle c = masks.get(it);
      if (c.contains(x, y))
        return true;
    }
    return false;
  }

  public static boolean hitsRectangles(Array<Rectangle> masks, int x, int y) {
    for (int it = 0; it < masks.size; it++) {
      Rectangle c = masks.get(it);
      if (c.contains(x, y))
        return true;
    }
    return false;
  }

  public static boolean hitsPixmaps(Array<Pixmap> masks, int x, int y) {
    for (int it = 0; it < masks.size; it++) {
      Pixmap c = masks.get(it);
      // Only a pixel whose RGBA value is exactly 0 counts as a miss.
      if (c.getPixel(x, y) != 0)
        return true;
    }
    return false;
  }

  public static boolean hitsShapes(Array<Shape2D> shapes, int x, int y) {
    for (int it = 0; it < shapes.size; it++) {
      Shape2D c = shapes.get(it);
      if (c.contains(x, y))
        return true;
    }
    return false;
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    super.draw(batch, parentAlpha);
    // texture is null until setShapes runs, so setShapes must be called before the first draw.
    batch.draw(texture, getX(), getY(), width, height);
  }

  /**
   * Sets the shapes to use as the mask; creates and sets a new texture, disposing the old one.
   */
  public void setShapes(Array<Shape2D> shapes) {
    this.shapes = shapes;
    Pixmap pixmap = buildMask(width, height, shapes);
    Texture texture = new Texture(pixmap);
    // The pixmap's data is no longer needed once it has been uploaded into the texture.
    pixmap.dispose();
    if (this.texture != null)
      this.texture.dispose();
    this.texture = texture;
  }

  @Override
  public Actor hit(float x, float y, boolean touchable) {
    // Masks use a top-left origin, so flip y before testing.
    int flippedY = (int) (Screen.getHeight() - y);
    // Each mask array is tested only when non-null, and the first match returns null so the touch
    // passes through.
    if (rectangles != null) {
      if (hitsRectangles(this.rectangles, (int) x, flippedY))
        return null;
    }
    if (circles != null) {
      if (hitsCircles(this.circles, (int) x, flippedY))
        return null;
    }
    if (shapes != null) {
      if (hitsShapes(this.shapes, (int) x, flippedY))
        return null;
    }
    if (pixmaps != null) {
      if (hitsPixmaps(this.pixmaps, (int) x, flippedY))
        return null;
    }
    return super.hit(x, y, touchable);
  }
}
