package game.core;

public interface CellBinding
{
    void setListener( LayoutCell cell );
    
    boolean isActive();
}
