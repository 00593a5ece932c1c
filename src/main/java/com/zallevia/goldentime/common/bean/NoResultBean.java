/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.zallevia.goldentime.common.bean;

public class NoResultBean {
}
