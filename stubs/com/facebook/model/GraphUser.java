// A stand-in for the Facebook SDK 3.x user (com.facebook.model.GraphUser). The stand-in graph never
// returns a user, so none is ever made.
package com.facebook.model;

public interface GraphUser extends GraphObject
{
	String getName();
}
