/*
 * Maintains a grid of Spark cells placed near an origin: each updateCells pass fills empty slots,
 * updates every cell and clears those that end or that the subclass's retain rejects.
 */
package game.core;

import java.awt.Color;

public abstract class TileField
{

	private final Point3 origin;
	private final int width;
	private final int height;
	private int cursorX;
	private int cursorY;
	private final Color color;
	private final Spark cells[];
	/**
	 * Holds sine and cosine for each whole degree as fixed point scaled by 256, so sinTable[90]
	 * holds 256.
	 */
	private final static int[] sinTable;
	private final static int[] cosTable;

	static
	{
		sinTable = new int[360];
		cosTable = new int[360];
		for(int i = 0; i < 360; i++)
		{
			double d = (6.2831853071795862D * (double)i) / 360D;
			sinTable[i] = (int)(256D * Math.sin(d));
			cosTable[i] = (int)(256D * Math.cos(d));
		}

	}

	public TileField(Point3 position, int width, int height, Color color)
	{
		boolean flag = Spark.flag;
		origin = position;
		this.width = width;
		this.height = height;
		this.color = color;
		// There is one slot per grid position; slots start null and are filled lazily by
		// updateCells.
		cells = new Spark[width * height];
		if(LinkedNode.trackingEnabled)
			Spark.flag = !flag;
	}

	public void updateCells()
	{
		boolean flag = Spark.flag;
		int i = 0;
		do
		{
			if(i >= cells.length)
				break;
			if(flag)
				break;
			Spark spark = cells[i];
			if(spark == null)
				cells[i] = createCell(i);
			spark = cells[i];
			boolean alive = spark.update();
			if(!alive)
				cells[i] = null;
			else if(!retain(cells[i]))
				cells[i] = null;
			i++;
		} while(!flag);
		// Because the cursor is reset here, each pass places its new sparks starting from the
		// origin again.
		cursorX = cursorY = 0;
	}

	private Spark createCell(int index)
	{
		boolean flag = Spark.flag;
		// Math.random() stays below 1, so the lifetime falls between 5 and 14.
		int lifetime = 5 + (int)(Math.random() * 10D);
		Spark spark = new Spark(new Point3(origin.getX() + cursorX, origin.getY() + cursorY, 0), color, 1, 0, 0, lifetime);
		// advance along x until the width is reached, then only along y
		if(!flag && cursorX < width)
			cursorX++;
		else
			cursorY++;
		return spark;
	}

	public Point3 getOrigin()
	{
		return origin;
	}

	public abstract boolean retain(Spark spark);

}
