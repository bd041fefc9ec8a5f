/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.elvania.and.resto.vo;

public class CommonVo {
}
