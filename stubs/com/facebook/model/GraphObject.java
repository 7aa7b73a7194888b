// A stand-in for the Facebook SDK 3.x graph object (com.facebook.model.GraphObject): a JSON answer
// from the stand-in graph.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject
{
	JSONObject getInnerJSONObject();
}
