/*
 * Checked exception built from a wrapped cause, a message or both; callers must catch or declare
 * it, since it extends Exception.
 */
package pt.bratevex.utils.inspection.exception;

public class AuxiliaryOperationException extends Exception {
	
	private static final long serialVersionUID = 0L;

	public AuxiliaryOperationException(Exception exception) {
		super(exception);
	}

	public AuxiliaryOperationException(String reason) {
		super(reason);
	}
	
	public AuxiliaryOperationException(String reason, Exception exception) {
		super(reason, exception);
	}
	
}
