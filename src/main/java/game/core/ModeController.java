/*
 * Recomputes a mode ordinal from level and state on each update. It falls back to the client's
 * default mode when a level check or threshold calls for it, and otherwise uses the current
 * revision's ordinal.
 */
package game.core;

public final class ModeController extends ListNode {
    public int level;
    public int mode;
    public boolean active;
    public byte[] payload;
    public int state;
    public final int STATE_IDLE = 0;
    public final int STATE_ACTIVE = 1;
    public final int STATE_PAUSED = 2;
    public final int STATE_DONE = 3;
    public final int STATE_FAILED = 4;
    public int flags;
    public ModeController() {
        active = true;
        mode = GameClient.defaultMode.ordinal();
    }
    public void update() {
        if (Config2.checksDebug) {
            mode = level;
            return;
        }
        // Paused, done and failed states, and any other value, leave the previous mode in place.
        if (this.state != STATE_IDLE && this.state != STATE_ACTIVE) {
            return;
        }
        if (this.state == STATE_IDLE && GameClient.isIdleLevel(level)) {
            mode = GameClient.defaultMode.ordinal();
            return;
        }
        if (this.state == STATE_ACTIVE && GameClient.isActiveLevel(level)) {
            mode = GameClient.defaultMode.ordinal();
            return;
        }
        int threshold;

        if (this.state == STATE_IDLE) {
            threshold = 29000;
        } else {
            threshold = 1845;
        }

        // For example, idle at level 30000 exceeds 29000 and gets the default mode; active at
        // level 1000 stays under 1845 and gets the revision.
        if (this.level > threshold) {
            mode = GameClient.defaultMode.ordinal();
            return;
        }
        mode = GameClient.getInstance().getRevision().ordinal();
    }
}
