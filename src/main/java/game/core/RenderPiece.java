package game.core;

/**
 * A placed piece drawn from a catalog entry, optionally animated by a Level. Position, size and
 * lookup ids are fixed at construction; only index, sequence and timer change as the animation runs.
 */
public final class RenderPiece extends Item
{
    public final int objectId;
    public final int x;
    public final int y;
    public final int cols;
    public final int rows;
    public final int margin;
    public final int slot;
    public final int varBitId;
    public final int stateId;
    public final int[] variantIds;
    public int index;
    public Level sequence;
    public int timer;
    public static GameClient context;

    @Override
    public Frame render() {
        int frame = -1;
        int nextFrame = -1;
        int frameTime = -1;
        int frameLength = -1;
        final boolean flag = Config2.flagsActive;
        if (!flag && this.sequence != null) {
            // Ticks since the current frame began. For looping sequences this is capped at 100, so a
            // long pause skips at most that much animation.
            int elapsed = GameClient.cycle - this.timer;
            if (elapsed > 100 && this.sequence.loopOffset > 0) {
                elapsed = 100;
            }
            // advance past every frame whose length has fully elapsed
            while (elapsed > this.sequence.frameLength(this.index)) {
                elapsed -= this.sequence.frameLength(this.index);
                this.index++;
                // Past the last frame, the index steps back by loopOffset to restart the loop. If
                // that leaves the range, the animation ends and sequence is cleared.
                if (this.index < this.sequence.frameCount) {
                    continue;
                }
                this.index -= this.sequence.loopOffset;
                if (this.index < 0 || this.index >= this.sequence.frameCount) {
                    this.sequence = null;
                    break;
                }
            }
            // Keep the unspent ticks so the next call resumes partway into the current frame.
            this.timer = GameClient.cycle - elapsed;
            if (this.sequence != null) {
                frame = this.sequence.frameIds[this.index];
                // The last frame has no successor, so nextFrame stays -1.
                nextFrame = this.index + 1 < this.sequence.frameCount ? this.sequence.frameIds[this.index + 1] : -1;
                frameTime = elapsed;
                frameLength = this.sequence.frameLength(this.index);
            }
        }
        Catalog def;
        if (!flag && this.variantIds != null) {
            def = this.resolveVariant();
        }
        else {
            def = Catalog.getDefinition(this.objectId);
        }
        if (!flag && def == null) {
            return null;
        }
        final Frame result = def.createFrame(this.x, this.y, this.cols, this.rows, this.margin, this.slot, frame, nextFrame, frameTime, frameLength);
        if (Config2.toggle) {
            Config2.flagsActive = !flag;
        }
        return result;
    }
    
    public Catalog resolveVariant() {
        int val = -1;

        // 2113 bounds the Definition3.instances lookup; larger ids fall through to the plain state
        // branch.
        if (this.varBitId != -1 && this.varBitId < 2113) {
            final Definition3 varBit = Definition3.instances[this.varBitId];
            final int id = varBit.stateId;
            final int lowBit = varBit.lowBit;
            final int highBit = varBit.highBit;
            final int mask = GameClient.bitMasks[highBit - lowBit];
            if (context.states == null || id >= context.states.length) {
                return null;
            }
            // Shift binds tighter than the mask, so this reads (states[id] >> lowBit) & mask.
            // With lowBit 4 and highBit 7, it takes the mask at index 3 from bit 4 up.
            val = context.states[id] >> lowBit & mask;
        }
        else if (this.stateId != -1 && context.states != null && this.stateId < context.states.length) {
            val = context.states[this.stateId];
        }
        if (val >= 0) {
            // A state outside the variant table, or a -1 entry in it, resolves to no catalog
            // entry.
            val = ((val >= this.variantIds.length) ? -1 : this.variantIds[val]);
            if (val != -1) {
                return Catalog.getDefinition(val);
            }
        }
        return null;
    }

    /**
     * Parameters come as y before x, and rows, margin before cols, unlike the field order.
     */
    public RenderPiece(final int objectId, final int y, final int x, final int rows, final int margin, final int cols, final int slot, final int sequenceId, final boolean randomStart) {
        final boolean flag = Config2.flagsActive;
        this.objectId = objectId;
        this.x = x;
        this.y = y;
        this.cols = cols;
        this.rows = rows;
        this.margin = margin;
        this.slot = slot;
        int catalogId = sequenceId;
        if (!flag) {
            if (sequenceId != -1) {
                this.sequence = Level.get(sequenceId);
                this.index = 0;
                this.timer = GameClient.cycle;
                // start a looping animation at a random point
                if (randomStart && this.sequence.loopOffset != -1) {
                    // Random frame in [0, frameCount), backdated by up to one frame length so
                    // pieces sharing a sequence stay out of step.
                    this.index = (int)(Math.random() * this.sequence.frameCount);
                    this.timer -= (int)(Math.random() * this.sequence.frameLength(this.index));
                }
            }
            catalogId = objectId;
        }
        final Catalog def = Catalog.getDefinition(catalogId);
        this.varBitId = def.varBitId;
        this.stateId = def.stateId;
        this.variantIds = def.variantIds;
        if (flag) {
            Config2.toggle = !Config2.toggle;
        }
    }
}
