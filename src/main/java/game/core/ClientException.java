/*
 * Checked exception with no extra state; its printStackTrace override only calls the inherited
 * one.
 */
package game.core;

public final class ClientException extends Exception {

	private static final long serialVersionUID = 1L;

	@Override
	public void printStackTrace() {
		super.printStackTrace();
	}

}
