package game.core;

/** An object record placed on a scene tile (Entity.attachments); the scene renderer that reads it is not part of this client. */
public final class Flags {
}
