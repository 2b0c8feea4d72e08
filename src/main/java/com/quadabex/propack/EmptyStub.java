/*
 * Declares a public class with no fields, methods or behavior.
 */
package com.quadabex.propack;

public class EmptyStub {}
