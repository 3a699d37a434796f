package androidx.lifecycle.runtime;

/**
 * Compile-time constant, so other classes inline it; they must be rebuilt if it changes.
 */
public final class R {
  public static final class id {
    public static final int view_tree_lifecycle_owner = 2131362226;
  }
}
