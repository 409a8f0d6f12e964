/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package com.renterio.everybody.model;

public class Tag {
}
