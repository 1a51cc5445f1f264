package app.core;

/**
 * Checked exception with optional code and detail strings; no constructor sets them, so both stay
 * null until their setters run.
 */
public class AuthException extends Exception {

	/**
	 * The code.
	 */
	private String code;

	/**
	 * The detail.
	 */
	private String detail;

	/**
	 * Standard constructor.
	 */
	public AuthException() {
	}

	/**
	 * Standard constructor.
	 * 
	 * @param message
	 *            The message.
	 */
	public AuthException(String message) {
		super(message);
	}

	/**
	 * Standard constructor.
	 * 
	 * @param cause
	 *            The cause.
	 */
	public AuthException(Exception cause) {
		// Throwable sets the message to cause.toString() when cause is not null.
		super(cause);
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return the detail
	 */
	public String getDetail() {
		return detail;
	}

	/**
	 * @param detail
	 *            the detail to set
	 */
	public void setDetail(String detail) {
		this.detail = detail;
	}
}
