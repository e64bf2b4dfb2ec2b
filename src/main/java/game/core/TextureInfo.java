package game.core;

/**
 * Per-texture alpha settings that TextureMemory reads when it builds a texture's shades. Nothing in
 * the client fills the table yet, so every texture keeps its own alpha.
 */
public class TextureInfo {

	/**
	 * The array is empty by default, so no texture index has an entry.
	 */
	public static TextureInfo[] entries = new TextureInfo[0];

	/** 1: any non-zero texel is opaque; 2: the texel's own alpha; otherwise alpha / 5 unless keepAlpha. */
	public int alphaMode;
	/**
	 * Read only when alphaMode is neither 1 nor 2.
	 */
	public boolean keepAlpha;
}
