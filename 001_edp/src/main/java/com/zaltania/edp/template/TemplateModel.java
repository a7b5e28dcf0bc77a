package com.zaltania.edp.template;

import java.util.Map;

/**
 * A request for a project: the template's language and category, and the values of its ${...}
 * placeholders ("package" also names the package folders to make).
 */
public class TemplateModel {

	private final Language language;
	private final Category category;
	private final Map<String, String> customProperties;

	public TemplateModel(Language language, Category category, Map<String, String> customProperties) {
		this.language = language;
		this.category = category;
		this.customProperties = customProperties;
	}

	public Language getLanguage() {
		return language;
	}

	public Category getCategory() {
		return category;
	}

	public Map<String, String> getCustomProperties() {
		return customProperties;
	}
}
