/*
 * Template languages; each name forms a folder in template and output paths.
 */
package com.zaltania.edp.template;

public enum Language {
	java,
	python2,
	python3,
	r,
	scala 
}
