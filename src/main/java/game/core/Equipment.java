package game.core;

/** A surface record of a scene tile (Entity); the scene renderer that reads it is not part of this client. */
public final class Equipment {
}
