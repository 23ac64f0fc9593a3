/*
 * Checked exception that ResourceUtils throws when a package, file, protocol or class loader
 * cannot be resolved; it takes a message, a cause or both.
 */
package pt.bratevex.utils.inspection.exception;

public class ResourceNotFoundException extends Exception {
	
	private static final long serialVersionUID = 0L;

	public ResourceNotFoundException(Exception exception) {
		super(exception);
	}
	
	public ResourceNotFoundException(String reason, Exception exception) {
		super(reason, exception);
	}

	public ResourceNotFoundException(String reason) {
		super(reason);
	}
}
