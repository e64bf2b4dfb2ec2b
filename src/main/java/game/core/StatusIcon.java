/*
 * Draws one status marker for a skill, with an amount, an optional total and a tier, in a layout
 * chosen by the value of LevelConfig CHOICE_4. At 317 it draws a sprite-sheet frame, at 562 or 474
 * a text label, at other values below 634 nothing, and otherwise a bar. The bar is a left cap,
 * repeated segments and a right cap, with a skill icon before it and a fade that render advances
 * on each call. The constructor maps the icon index to a SkillType, and getIcon picks that type's
 * sprite from LevelConfig.getCurrentB.
 */
package game.core;

public class StatusIcon
{
	public void drawSegments(int spriteId, int x, int y, int opacity, int width)
	{
		// The segments start right after the left cap (sprite spriteId-1) and fill width-8 pixels
		// at a 3-pixel step; width 20 gives (20-8)/3 = 4 segments, and any width of 11 or less
		// gives none.
		int left = x + Sprites.definitions[spriteId - 1].width;
		int length = (left + width) - 8;
		int right = length;
		int segments = (right - left) / 3;
		for (int n = 0; n < segments; n++)
		{
			Sprites.definitions[spriteId].drawTranslucentAlpha(left + n * 3, y, opacity);
		}
	}

	public void render(ViewBase vb, int index, int height, int x, int top)
	{
		if (LevelConfig.getLevelValue(LevelConfig.CHOICE_4) == 317)
		{
			Position sprite;
			// Frame 0 means an amount of zero; a nonzero amount is raised to frame 2 for tiers 2
			// or 7 and to frame 3 for tiers 3 or 8.
			int frame = amount != 0 ? 1 : 0;
			if (frame != 0 && (tier == 2 || tier == 7))
			{
				frame = 2;
			} else if (frame != 0 && (tier == 3 || tier == 8))
			{
				frame = 3;
			}
			sprite = new Position(GameClient.overlay.spriteSheet,
					S[4], frame);

			sprite.drawAt(x, top - 2);
			GameClient.overlay.labelFont.drawString(Integer.toString(amount),
					x - 1, top + 3, 0xffffff, 0);
		} else if (LevelConfig.getLevelValue(LevelConfig.CHOICE_4) == 562
				|| LevelConfig.getLevelValue(LevelConfig.CHOICE_4) == 474)
		{
			Position sprite;

			// Amounts of 100 or more add the S[5] suffix after the tier name.
			if (amount == 0)
				 sprite = GameClient.overlay.buildLabel(
						new String[] {S[8], S[6]});
			else
				sprite = GameClient.overlay.buildLabel(
						new String[] {
								S[8],
								this.getTypeName(this.tier) + (this.amount >= 100 ? S[5] : "")});
			// Shifts down 5 so that the label and the amount text both sit lower.
			top += 5;
			sprite.drawAt(x, top);
			GameClient.overlay.labelFont.drawString(Integer.toString(this.amount),
					x - 1, top + 4, 0xffffff, 0);
		}
		else if (LevelConfig.getLevelValue(LevelConfig.CHOICE_4) < 634)
		{
		} else
		{
			int value = amount;
			String s = Integer.toString(value);
			FontRenderer2 f = active ? GameClient.overlay.activeFont
					: GameClient.overlay.inactiveFont;
			int textOffset = active ? -11 : 19;
			// Half the height difference, truncated by integer division before rounding; height 41
			// with a row height of 30 gives 5.
			int centerOffset = Math.round((height - vb.heights[(index)]) / 2);
			int off = f.stringWidth(s) + 12;
			int fullWidth = off
					+ (getIcon() != null ? (getIcon().width + 2) : 2);
			// Stores the vertical position in the field, and the fade below depends on it.
			y = top - centerOffset;
			if (y >= -30)
			{
				// Each call that sees y at -30 or more fades by 2 while alpha is between 1 and
				// 256, and it clamps at 0. Starting from 256, the first call gives 254.
				alpha -= (alpha > 256 ? 0 : (alpha > 0 ? 2 : 0));
				alpha = alpha <= 0 ? 0 : alpha;
			}
			if (amount == 0)
			{
				// A zero amount shows only barSprites[0], centred on x, and skips the icon and the
				// bar.
				GameClient.overlay.barSprites[0].drawWithAlpha(x
						- (GameClient.overlay.barSprites[0].width / 2),
						(y - 25), alpha);
				return;
			}
			if (total > 0 && total != 65535)
			{
				// Sprite 147 is used below 100 and 144 otherwise. Each is drawn as a cap at id-1,
				// four middles at id and an end at id+1, 4 pixels apart.
				int id = amount < 100 ? 147 : 144;
				Sprites.definitions[110].drawBordered(((x + off) - 5),
						((top - 8) + centerOffset), alpha);
				Sprites.definitions[id - 1].drawTranslucentAlpha(
						((x + off) + 10), ((top - 9) + centerOffset), alpha);
				Sprites.definitions[id].drawTranslucentAlpha(
						((x + off) + 14), ((top - 9) + centerOffset), alpha);
				Sprites.definitions[id].drawTranslucentAlpha(
						((x + off) + 18), ((top - 9) + centerOffset), alpha);
				Sprites.definitions[id].drawTranslucentAlpha(
						((x + off) + 22), ((top - 9) + centerOffset), alpha);
				Sprites.definitions[id].drawTranslucentAlpha(
						((x + off) + 26), ((top - 9) + centerOffset), alpha);
				Sprites.definitions[id + 1].drawTranslucentAlpha(
						((x + off) + 30), ((top - 9) + centerOffset), alpha);
				f.drawString(S[7] + this.alpha + ""
						+ Integer.toString(total), ((x + off) + 22),
						((top + 35) + centerOffset), 0xffffff, 0);
			}
			// Centres the icon and the bar together on the original x.
			x -= (fullWidth / 2);
			int drawX = x;
			if (getIcon() != null)
			{
				getIcon().drawTranslucentAlpha(drawX, (y - 24), alpha);
				drawX += (getIcon().width + 2);
			}
			int spriteId = 113;
			// Tiers 0 to 9 give 114 + 3*tier, for example tier 2 gives 120, and any other tier
			// gives 144. Each tier owns three consecutive definitions, spriteId-1, spriteId and
			// spriteId+1, for the left cap, the segments and the right cap.
			spriteId += tier == 0 ? 1
					: (tier == 1 ? 4
							: (tier == 2 ? 7
									: (tier == 3 ? 10
											: (tier == 4 ? 13
													: (tier == 5 ? 16
															: (tier == 6
																	? 19
																	: (tier == 7
																			? 22
																			: (tier == 8 ? 25
																					: (tier == 9 ? 28
																							: 31)))))))));
			Sprites.definitions[spriteId - 1].drawTranslucentAlpha(drawX,
					(y - 25), alpha);
			drawSegments(spriteId, (drawX), (y - 25), alpha, (off));
			// The right cap starts 5 pixels before the end of the text-width span.
			Sprites.definitions[spriteId + 1].drawTranslucentAlpha(
					((off + drawX) - 5), (y - 25), alpha);
			drawX += (off / 2);
			f.drawString(S[7] + this.alpha + "" + s, (drawX - 1), (y
					+ textOffset), 0xffffff, 0);
		}
	}

	private static String getTypeName(int t)
	{
		// Tiers 2, 3 and 4 have their own names; every other tier falls back to S[3].
		switch (t)
		{
			case 2:
				return S[0];
			case 3:
				return S[1];
			case 4:
				return S[2];
		}
		return S[3];
	}

	public Position getIcon()
	{
		// A null icon makes render reserve only 2 pixels before the bar.
		if (kind == null)
		{
			return null;
		}
		int iconId = 38;
		if (LevelConfig.getCurrentB() < 602)
		{
			return null;
		}
		if (LevelConfig.getCurrentB() < 717)
			return Sprites.definitions[kind.getSpriteId()];
		// From 717 on, only melee, ranged and magic use a second sprite 38 definitions past their
		// base.
		if (kind == SkillType.MELEE || kind== SkillType.RANGED || kind== SkillType.MAGIC)
			return Sprites.definitions[kind.getSpriteId() + iconId];
		return Sprites.definitions[kind.getSpriteId()];
	}

	public StatusIcon(int type, int icon, int amount, int total)
	{
		this.amount = amount;
		this.total = total;
		this.tier = type;
		// Alpha starts at 256, and render fades it from there.
		alpha = 256;
		y = 0;
		// Icon indexes outside 0 to 14 leave kind null.
		switch (icon)
		{
			case 0:
				kind = SkillType.MELEE;
				break;
			case 1:
				kind = SkillType.RANGED;
				break;
			case 2:
				kind = SkillType.MAGIC;
				break;
			case 3:
				kind = SkillType.DEFLECT;
				break;
			case 4:
				kind = SkillType.CANNON;
				break;
			case 5:
				kind = SkillType.DRAGON_FIRE;
				break;
			case 6:
				kind = SkillType.FIRE;
				break;
			case 7:
				kind = SkillType.WATER;
				break;
			case 8:
				kind = SkillType.NATURE;
				break;
			case 9:
				kind = SkillType.ICE;
				break;
			case 10:
				kind = SkillType.BLEED;
				break;
			case 11:
				kind = SkillType.INSTANT_DEATH;
				break;
			case 12:
				kind = SkillType.HEAL;
				break;
			case 13:
				kind = SkillType.HEART;
				break;
			case 14:
				kind = SkillType.CRYSTAL;
				break;

		}
		// Tier 4 marks the icon active, which selects activeFont and a text offset of -11 instead
		// of 19.
		if (type == 4)
		{
			active = true;
		}
	}

	public int y;
	public int alpha;
	public SkillType kind;
	public int amount;
	public int total;
	public int tier;
	public boolean active;

	// Hidden strings, decoded when the class loads.
	private static final String[] S;
	static
	{
		// Fills the nine slots in order. On each pass the characters of cur are XORed with the
		// five-character key by position modulo 5 and interned. The prev/phase counter then steps
		// from -1 to 7, storing into slots 0 to 8, and the loop ends once the pass with prev 7 has
		// stored slot 8.
		String[] pool = new String[9];
		int i = 0;
		String cur = "";
		int phase = -1;
		while (true)
		{
			int prev = phase;
			char[] buf = cur.toCharArray();
			for (int k = 0, len = buf.length; k < len; k++)
			{
				buf[k] ^= "W1zQ9".charAt(k % 5);
			}
			String decoded = new String(buf).intern();
			phase = -1;
			switch (prev)
			{
				case -1: pool[i] = decoded; cur = ""; phase = 0;  i = 1; break;
				case 0: pool[i] = decoded; cur = ""; phase = 1;  i = 2; break;
				case 1: pool[i] = decoded; cur = ""; phase = 2;  i = 3; break;
				case 2: pool[i] = decoded; cur = ""; phase = 3;  i = 4; break;
				case 3: pool[i] = decoded; cur = ""; phase = 4;  i = 5; break;
				case 4: pool[i] = decoded; cur = ""; phase = 5;  i = 6; break;
				case 5: pool[i] = decoded; cur = ""; phase = 6;  i = 7; break;
				case 6: pool[i] = decoded; cur = ""; phase = 7;  i = 8; break;
				case 7: pool[i] = decoded; break;
			}
			if (prev == 7) break;
		}
		S = pool;
	}
}
