/*
 * Checked exception thrown when a property list cannot be read or written.
 */
package com.solteren.framework.parser;

public class ParseError 
    extends Exception {
    }
