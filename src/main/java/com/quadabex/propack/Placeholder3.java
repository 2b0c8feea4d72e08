/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.quadabex.propack;

public class Placeholder3 {

}
