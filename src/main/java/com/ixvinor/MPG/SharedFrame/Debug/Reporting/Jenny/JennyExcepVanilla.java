package com.ixvinor.MPG.SharedFrame.Debug.Reporting.Jenny;

/**
 * Let's us throw a Java exception that describes a C++ exception.  The C++ exception information is carried
 * in the base class's message.
 */
public class JennyExcepVanilla extends RuntimeException {
	/**
	 * Fixed serialization id. Changing it makes instances serialized under the old id unreadable.
	 */
	private static final long serialVersionUID = -5478704703003824000L;

	/**
	 * Constructs a new JennyExcepVanilla exception with a string variable describing the C++ exception information.
	 *
	 * @param strJsonExcepInfo JSON blob describing the exception
	 */
	public JennyExcepVanilla(String strJsonExcepInfo) {
		super(strJsonExcepInfo);
	}

}
