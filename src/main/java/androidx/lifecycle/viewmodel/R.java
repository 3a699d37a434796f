package androidx.lifecycle.viewmodel;

/**
 * Compile-time constant, so other classes inline it; they must be rebuilt if it changes.
 */
public final class R {
  public static final class id {
    public static final int view_tree_view_model_store_owner = 2131362229;
  }
}
