/*
 * An empty public class that declares no members of its own.
 */
package com.quadabex.propack;

public class EmptyPlaceholderOne {}
