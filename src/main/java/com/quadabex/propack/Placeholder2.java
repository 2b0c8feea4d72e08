/*
 * Empty class with no fields, methods or constructors declared.
 */
package com.quadabex.propack;

public class Placeholder2 {
}
