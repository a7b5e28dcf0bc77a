package com.zaltania.edp.template;

/**
 * One entry of a repository: its name (a folder's ends with '/'), its type ("file" or "dir") and,
 * when it was asked for, its text.
 */
public class GitFile {

	private String name;
	private String type;
	private String text;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
