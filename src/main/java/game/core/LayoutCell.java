/*
 * A cell with a draggable marker: each paint call tests the GameClient pointer against the cell,
 * moves offset to the drag or release position clamped to min..max, notifies the CellBinding, and
 * then draws a box with a round knob at offset. The static activeId is shared by all cells, so
 * only one cell follows a drag at a time; a held button claims it and a release resets it to 0.
 * The drag is tracked only while paint runs.
 */
package game.core;

public final class LayoutCell
{
   /**
    * Marker position in pixels from x or y along the cell's axis; paint keeps it within min..max,
    * but setOffset stores any value.
    */
   private int      		offset = 5;//5 default pixel offset
   
   private boolean          updating;
   
   private final int        min;       
   
   private final int        max;
   
   private final int        width;
   
   private final int        height;
   
   private final Position   origin; 
   
   private Orientation 		orientation;
   
   private final Alignment  style;
   
   private final CellBinding      listener;
   
   /**
    * Id of the RenderState whose cell owns the current drag, or 0 when none.
    */
   private static int		activeId;
   
  
   
   public LayoutCell(int min, int max, Position origin, Orientation orient, Alignment style, CellBinding listener)
   {
      this.min         = min;       
      this.max         = max;
      this.origin      = origin; 
      this.orientation = orient;
      this.style       = style;
      this.listener    = listener;
      this.width       = origin.width;
      this.height      = origin.height;
   }
   public LayoutCell(int min, int max, int w, int h, Orientation orient, Alignment style, CellBinding listener)
   {
      this.min         = min;       
      this.max         = max;
      this.origin      = null; 
      this.orientation = orient;
      this.style       = style;
      this.listener    = listener;
      this.width       = w;
      this.height      = h;
   }
   public void paint(RenderState rs, int x, int y) 
   {
	   int xOffset = 0, yOffset = 0;
      
       if (getOrientation() == Orientation.HORIZONTAL && getStyle() == Alignment.DEFAULT) 
      {
	   
	       // Horizontal DEFAULT cells accept the pointer up to half their height beyond the box
	       // vertically; xOffset stays 0.
	       yOffset = height / 2;
	   
      }
     
       // the cell being dragged also sees a release outside it
       if((GameClient.getInstance().mouseX >= x-xOffset && GameClient.getInstance().mouseX <= x+getWidth()+xOffset) && GameClient.getInstance().mouseY >= y-yOffset && GameClient.getInstance().mouseY <= y+getHeight()+yOffset || updating && getClient().mouseButtonState == 3) 
	   {
		   
		   
		   getClient().cursorType = rs.cursorType;
		
		   // states 0 and 2: the pointer is held on the cell
		   if(getClient().mouseButtonState == 0 || getClient().mouseButtonState == 2) {
			   
			  // another cell already owns the drag
			  if(activeId > 0 && activeId != rs.id)
			  {
				  updating = false;
			  }
			  else
			  {
		   	activeId = rs.id;
		  
		   	updating = true;
		   
	    	// The drag position is measured from the cell origin along its axis, e.g. x=100 and
	    	// dragX=250 give 150, which min=5 and max=100 clamp to 100.
	    	int plot = orientation == Orientation.HORIZONTAL ? (getClient().dragX - x) : (getClient().dragY - y);
		
		    offset = plot;
		   
		    if(offset < getMin())
		    { 
		    	offset = getMin();
		    }
		    else if(offset > getMax())
		    {
		    	offset = getMax();
		    }
		    // During a drag the listener hears of changes only when isActive is true; the release
		    // path below notifies it regardless.
		    if(getListener().isActive())
		    {
		    	getListener().valueChanged(this);
	    	}
			  }
	   
	   }
		   // state 3: the pointer was released
		   else if(getClient().mouseButtonState == 3) 
		   {
			   
	   // Any cell that sees the release frees drag ownership, even one that was not updating.
	   activeId = 0;
	   
	   if(updating)
	   {
		   updating = false;
		  
		   int plot = orientation == Orientation.HORIZONTAL ? (getClient().releaseX - x) : (getClient().releaseY - y);
		  
		   offset = plot;
		   
		   if(offset < getMin())
		    { 
		    	offset = getMin();
		    }
		   else if(offset > getMax())
		    {
		    	offset = getMax();
		    }
			   
		    getListener().valueChanged(this);
	     }
      }
	   }
	  
 
      // Only cells built from a width and height are drawn, and only in the DEFAULT style.
      if(origin == null)
      {
    	int px = 0, py = 0, size1 = 0, size2 = 0, roundness = 0, back=0, size=0;
    	
    	// Knob size grows with the square root of width plus height: 200 and 20 give
    	// 0.5*sqrt(220), about 7.4, drawn as 7.
    	double radius = 0.5*Math.sqrt(width+height);
    	
    
        if(getStyle() == Alignment.DEFAULT) 
        {
        	size1 = width;
        	size2 = height;
        	back = rs.backgroundColor;
        	roundness = rs.alpha > 0 ? rs.alpha : 255;
        	px = x;
        	py = y;
        	
    	    Painter.drawBox(px, py, size1, size2, back, roundness, rs.borderColor, rs.borderWidth);
        	
    	   // The knob sits at offset along the cell's axis and is centred on the other axis.
    	   px = x + (orientation == Orientation.HORIZONTAL ? offset : width/2);
    	   
    	   py = y + (orientation == Orientation.VERTICAL ? offset : height/2);
    	   
    	    size = (int)radius;
    	    roundness = rs.foregroundColor;
    	    // The knob uses the render alpha plus 50, or 255 when alpha is not positive.
    	    back = rs.alpha > 0 ? rs.alpha+50 : 255;
    	   
    	    Painter.fillCircleAlpha(px,py,size,roundness,back);
    	   
        }
     }
   }
   public LayoutCell setOffset(int offset)
   {
      this.offset = offset;
      return this;
   }
   public int getOffset()
   {
      return offset;
   }
   public int getMin()
   {
      return min;
   }
   public int getMax()
   {
      return max;
   }
   public int getWidth()
   {
   	return width;
   }
   public int getHeight()
   {
   	return height;
   }
   public Position getOrigin()
   {
      return origin;
   }
   public Orientation getOrientation()
   {
      return orientation;
   }
   public Alignment getStyle()
   {
      return style;
   }
   public CellBinding getListener()
   {
      return listener;
   }
   public GameClient getClient() 
   {
       return GameClient.getInstance();
   }
}
