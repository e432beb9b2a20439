/*
 * Empty class whose body declares nothing.
 */
package com.alvabex.pk.model;

public class NoSearchResultEvent {

}
