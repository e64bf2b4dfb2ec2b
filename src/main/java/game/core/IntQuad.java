/*
 * Mutable holder for four int edges, all zero after construction.
 */
package game.core;

public final class IntQuad {

  public IntQuad() {
    left = 0;
    top = 0;
    right = 0;
    bottom = 0;
  }

  public int left;
  public int top;
  public int right;
  public int bottom;

}
