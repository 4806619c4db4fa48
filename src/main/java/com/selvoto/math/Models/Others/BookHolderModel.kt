/*
 * Pairs a class name with a boxed java.lang.Integer position as an immutable data class.
 */
package com.selvoto.math.Models.Others

data class BookHolderModel (val className : String,
                            val intPos : Integer)
