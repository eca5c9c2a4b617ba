/*
 * Checked exception thrown by ModelFactory.getModel when a key's lowercased name is not
 * registered.
 */
package com.seldarel.client.model.exception;

public class UndefinedModelException extends Exception
{
	private static final long serialVersionUID = 1L;
}
