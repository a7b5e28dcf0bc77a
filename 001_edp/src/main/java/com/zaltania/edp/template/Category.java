/*
 * Template categories; each name becomes the archive file name inside a language folder.
 */
package com.zaltania.edp.template;

public enum Category {
	base,
	scikit,
	tensorflow,
	dl4j,
	spark;
	
}
