/*
 * Tests scene animation: AnimatedSprite stepping through a sequence, RenderPiece choosing a
 * variant by a var-bit and a frame by the global cycle, the null case before the client's states
 * exist, and ModeController's revision thresholds. The sequence helper replaces Level.loaded with
 * one three-frame sequence, which each test uses as id 0.
 */
package game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;

public class SceneTest {

	/** Sequence 0: frames 10, 11, 12 lasting 2, 3 and 4 cycles. */
	private static void sequence(int loopOffset) {
		Level sequence = new Level();
		sequence.frameIds = new int[] { 10, 11, 12 };
		sequence.lengths = new int[] { 2, 3, 4 };
		sequence.frameCount = 3;
		sequence.loopOffset = loopOffset;
		Level.loaded = new Level[] { sequence };
	}

	private static void assertPose(Frame frame, int id, int next, int time, int length) {
		assertEquals(id, frame.frameId);
		assertEquals(next, frame.nextFrameId);
		assertEquals(time, frame.frameTime);
		assertEquals(length, frame.frameLength);
	}

	@Test
	public void animatedSpriteStepsItsFrames() throws IOException {
		new GameClient().setRevision(Revision.REVISION_667);
		sequence(-1);
		// graphic 0 (its entry name is hidden, hash 0) uses sequence 0
		Animation.loadAll(new ResourceArchive(CacheTest.archive(0, new byte[] { 0, 1, 2, 0, 0, 0 }, false)), null);
		AnimatedSprite sprite = new AnimatedSprite(0, 0, 0, 0, 0, 0, 0);
		sprite.advance(1);
		assertPose(sprite.render(), 10, 11, 1, 2);
		sprite.advance(3);
		assertPose(sprite.render(), 11, 12, 1, 3);
		// In all, 1 + 3 + 8 = 12 cycles, more than the 2 + 3 + 4 = 9 the frames last, so the
		// sprite reports looped and renders frame -1.
		sprite.advance(8);
		assertTrue(sprite.looped);
		assertEquals(-1, sprite.render().frameId);
	}

	@Test
	public void renderPieceChoosesItsFrameByCycleAndVarBit() {
		GameClient client = new GameClient();
		sequence(3);
		Catalog piece = new Catalog(), variant = new Catalog();
		piece.varBitId = 0;
		piece.variantIds = new int[] { -1, 7 };
		Catalog.loaded.put(5, piece);
		Catalog.loaded.put(7, variant);
		Definition3 bits = new Definition3();
		bits.stateId = 100; // variable 100, bits 4..5
		bits.lowBit = 4;
		bits.highBit = 5;
		Definition3.instances = new Definition3[] { bits };
		GameClient.cycle = 1000;
		RenderPiece object = new RenderPiece(5, 0, 0, 1, 0, 1, 0, 0, false);
		// 0x50 is 0101 0000. Bits 4..5 hold 1, which picks variantIds[1] = 7. Later 0x4f gives
		// (0x4f >> 4) & 3 = 0, which picks -1, so render returns null.
		client.states[100] = 0x50;
		assertEquals(variant, object.resolveVariant());
		GameClient.cycle = 1004;
		assertPose(object.render(), 11, 12, 2, 3);
		client.states[100] = 0x4f;
		assertNull(object.render());
	}

	@Test
	public void renderPieceByVariableGivesNothingBeforeTheVariablesExist() {
		GameClient client = new GameClient();
		Catalog piece = new Catalog();
		piece.stateId = 3;
		piece.variantIds = new int[] { 7 };
		Catalog.loaded.put(6, piece);
		RenderPiece object = new RenderPiece(6, 0, 0, 1, 0, 1, 0, -1, false);
		// With no states array, resolveVariant must return null rather than read variable 3.
		client.states = null;
		assertNull(object.resolveVariant());
	}

	@Test
	public void modeControllerThresholds() {
		new GameClient().setRevision(Revision.REVISION_474);
		ModeController request = new ModeController();
		// Each case is {state, level, expected}. In state 0, mode becomes 667's ordinal above
		// 29000. In state 1 it does so above 1845. Exactly at either threshold, it stays 474's
		// ordinal.
		int[][] cases = { { 0, 29000, 0 }, { 0, 29001, 1 }, { 1, 1845, 0 }, { 1, 1846, 1 } };
		for (int[] c : cases) {
			request.state = c[0];
			request.level = c[1];
			request.update();
			assertEquals(c[2] == 1 ? Revision.REVISION_667.ordinal() : Revision.REVISION_474.ordinal(), request.mode);
		}
		request.state = 2;
		// In state 2, mode is left at the -1 it was given.
		request.mode = -1;
		request.update();
		assertEquals(-1, request.mode);
	}
}
