/*
 * Declares an empty class with no fields or behavior.
 */
package com.quadabex.propack;

public class EmptyPlaceholder {

}
