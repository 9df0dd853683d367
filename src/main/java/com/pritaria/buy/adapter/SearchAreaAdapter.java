/*
 * Declares an empty public class with no fields or methods.
 */
package com.pritaria.buy.adapter;

public class SearchAreaAdapter {}
