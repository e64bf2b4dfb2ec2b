/*
 * Produces pseudo-random ints in the ISAAC style. The constructor copies a seed into results, init
 * mixes it into the 256-word memory and fills a first block, and next hands that block out from
 * the top down. When a block runs out, generate refills all results from memory and the
 * accumulator, previous and counter fields.
 */
package game.core;

public final class IsaacRandom {

	/**
	 * Position of the next result; it counts down from 256, and a value of 0 before the decrement
	 * triggers a refill.
	 */
	private int index;
	private final int[] results;
	private final int[] memory = new int[256];
	private int accumulator;
	private int previous;
	private int counter;

	/**
	 * A seed longer than 256 ints makes arraycopy throw; a shorter one leaves the rest of results
	 * zero, and a null seed throws NullPointerException.
	 */
	public IsaacRandom(int[] seed) {
		results = new int[256];
		System.arraycopy(seed, 0, results, 0, seed.length);
		init();
	}

	/**
	 * After init, index is 256, so the first call returns results[255] and results[0] is the last
	 * value of each block.
	 */
	public int next() {
		int current = index--;
		if (Config2.flag != 0) return current;
		// refill the results once all of them have been handed out
		if (current == 0) {
			generate();
			index = 255;
		}
		return results[index];
	}

	private void generate() {
		int flag = Config2.flag;
		// The counter grows by one for each block and is added into previous, so each refill
		// starts from a different offset.
		previous += ++counter;

		for (int i = 0; i < 256; i++) {
			int old = memory[i];
			if (flag != 0) {
				if ((i & 3) == 1) accumulator ^= accumulator >>> 16;
			} else if ((i & 3) == 0) accumulator ^= accumulator << 13;
			else if ((i & 3) == 1) accumulator ^= accumulator >>> 6;
			else if ((i & 3) == 2) accumulator ^= accumulator << 2;
			else if ((i & 3) == 3) accumulator ^= accumulator >>> 16;
			// Operator precedence makes this (i + 128) & 0xFF, the word half the table away.
			accumulator += memory[i + 128 & 0xFF];
			int value;
			// Masking with 1020 and shifting right by 2 turns bits 2 to 9 into an index from 0 to
			// 255; for old = 1028 that is 4 >> 2 = 1. The next line does the same with bits 10 to
			// 17 of value.
			memory[i] = value = memory[(old & 1020) >> 2] + accumulator + previous;
			results[i] = previous = memory[(value >> 8 & 1020) >> 2] + old;
			if (flag != 0) break;
		}
	}

	private void init() {
		int flag = Config2.flag;
		final int goldenRatio = -1640531527;
		int a, b, c, d, e, f, g, h;

		a = b = c = d = e = f = g = h = goldenRatio;

		// scramble the initial state
		int j = 0;
		while (j < 4) {
			a ^= b << 11;
			d += a;
			b += c;
			b ^= c >>> 2;
			e += b;
			c += d;
			c ^= d << 8;
			f += c;
			d += e;
			d ^= e >>> 16;
			g += d;
			e += f;
			e ^= f << 10;
			h += e;
			f += g;
			f ^= g >>> 4;
			a += f;
			g += h;
			g ^= h << 8;
			b += g;
			h += a;
			h ^= a >>> 9;
			c += h;
			a += b;
			j++;
			if (flag != 0) break;
		}
		if (flag == 0) j = 0;

		// mix the seed into the memory
		while (j < 256) {
			a += results[j];
			b += results[j + 1];
			c += results[j + 2];
			d += results[j + 3];
			e += results[j + 4];
			f += results[j + 5];
			g += results[j + 6];
			h += results[j + 7];

			a ^= b << 11;
			d += a;
			b += c;
			b ^= c >>> 2;
			e += b;
			c += d;
			c ^= d << 8;
			f += c;
			d += e;
			d ^= e >>> 16;
			g += d;
			e += f;
			e ^= f << 10;
			h += e;
			f += g;
			f ^= g >>> 4;
			a += f;
			g += h;
			g ^= h << 8;
			b += g;
			h += a;
			h ^= a >>> 9;
			c += h;
			a += b;
			memory[j] = a;
			memory[j + 1] = b;
			memory[j + 2] = c;
			memory[j + 3] = d;
			memory[j + 4] = e;
			memory[j + 5] = f;
			memory[j + 6] = g;
			memory[j + 7] = h;
			j += 8;
			if (flag != 0) break;
		}
		if (flag == 0) j = 0;

		// second pass over the memory itself
		while (j < 256) {
			a += memory[j];
			b += memory[j + 1];
			c += memory[j + 2];
			d += memory[j + 3];
			e += memory[j + 4];
			f += memory[j + 5];
			g += memory[j + 6];
			h += memory[j + 7];
			a ^= b << 11;
			d += a;
			b += c;
			b ^= c >>> 2;
			e += b;
			c += d;
			c ^= d << 8;
			f += c;
			d += e;
			d ^= e >>> 16;
			g += d;
			e += f;
			e ^= f << 10;
			h += e;
			f += g;
			f ^= g >>> 4;
			a += f;
			g += h;
			g ^= h << 8;
			b += g;
			h += a;
			h ^= a >>> 9;
			c += h;
			a += b;
			memory[j] = a;
			memory[j + 1] = b;
			memory[j + 2] = c;
			memory[j + 3] = d;
			memory[j + 4] = e;
			memory[j + 5] = f;
			memory[j + 6] = g;
			memory[j + 7] = h;
			j += 8;
			if (flag != 0) return;
		}

		// Refilling here means results holds output rather than the seed before next is first
		// called.
		generate();
		index = 256;
	}
}
