/*
 * Declares an empty public class with no fields or methods.
 */
package com.quadabex.propack;

public class Placeholder {
}
