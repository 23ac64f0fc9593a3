/*
 * Checked exception for an invalid resource, built from a cause, a message or both; callers must
 * catch or declare it.
 */
package pt.bratevex.utils.inspection.exception;

public class InvalidResourceException extends Exception {
	
	private static final long serialVersionUID = 0L;

	public InvalidResourceException(Exception exception) {
		super(exception);
	}
	
	public InvalidResourceException(String reason, Exception exception) {
		super(reason, exception);
	}

	public InvalidResourceException(String reason) {
		super(reason);
	}
}
