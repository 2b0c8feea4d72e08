/*
 * An empty class with no members besides the implicit default constructor.
 */
package com.quadabex.propack;

public class EmptyHolder
{
}
