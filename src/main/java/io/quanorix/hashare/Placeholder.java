/*
 * Declares an empty public class with no fields or methods.
 */
package io.quanorix.hashare;

public class Placeholder
{
}
