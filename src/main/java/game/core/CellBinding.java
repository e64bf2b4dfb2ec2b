package game.core;

/**
 * A callback that receives a LayoutCell, plus a flag saying whether it is active.
 */
public interface CellBinding
{
    void valueChanged( LayoutCell cell );
    
    boolean isActive();
}
