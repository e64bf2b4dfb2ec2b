/*
 * Holds a piecewise-linear envelope of time/level points read from a Buffer and yields one
 * interpolated level per call. Fill the points with read or readEnvelope, zero the stepping state
 * with reset, then call nextSample repeatedly. Levels are kept in 15-bit fixed point, and times
 * are fractions of 65536 scaled by the caller's progress length.
 */
package game.core;

/** Piecewise-linear envelope read from a buffer and stepped one sample at a time. */
public final class EnvelopeState {

	public int pointCount;
	public int[] times;
	public int[] levels;
	public int delayTicks;
	public int holdTicks;
	public int phase;
	public int segmentEnd;
	public int pointIndex;
	public int slope;
	public int accumulator;
	public int segmentPos;
	public static int scale;

	public void read(Buffer buffer) {
		this.phase = buffer.readUnsignedShort();
		this.delayTicks = buffer.readUnsignedByte();
		this.holdTicks = buffer.readUnsignedByte();
		this.readEnvelope(buffer);
	}
	public void readEnvelope(Buffer buffer) {
		boolean full = Config2.gate != 0;
		this.pointCount = buffer.readUnsignedShort();
		this.times = new int[this.pointCount];
		this.levels = new int[this.pointCount];

		for(int i = 0; i < this.pointCount; ++i) {
			this.times[i] = buffer.readShort();
			this.levels[i] = buffer.readShort();
			// When Config2.gate is nonzero, only the first point is read and the rest of both
			// arrays stay zero.
			if(full)
				break;
		}
	}
	public void reset() {
		this.segmentEnd = this.pointIndex = this.slope = this.accumulator = this.segmentPos = 0;
	}

	public int nextSample(int progress) {

		if (this.segmentPos >= this.segmentEnd ) {
			this.accumulator = this.levels[this.pointIndex++] << 15 ;
			// Clamping makes the last point repeat once the points run out.
			if (this.pointIndex >= this.pointCount)
				this.pointIndex = this.pointCount - 1;
			// For example, a time of 32768 with progress 1000 ends this segment at sample 500.
			this.segmentEnd = (int)((this.times[this.pointIndex ] / 65536d) * progress);
			if(this.segmentEnd > this.segmentPos)
				this.slope = ((this.levels[this.pointIndex ] << 15) - this.accumulator ) / (this.segmentEnd - this.segmentPos);
		}
		this.accumulator += this.slope;
		++this.segmentPos;
		
		// Returns the value from before this step's slope was added, so a segment's first sample
		// is its start level.
		return this.accumulator - this.slope >> 15;
	}
}
