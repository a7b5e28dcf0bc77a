package com.zaltania.edp.template.templatesource;

import com.zaltania.edp.template.Category;
import com.zaltania.edp.template.Language;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Provides access to rest specific and language specific. Extract rest base templates files to
 * destination folder.
 *
 */

public interface TemplateSource {
    /**
     * Extract templates files
     *
     * @param language the language of the rest which determine which is java/python/r/scala
     * @param category the category of the rest which determine which is base/scikit/tensorflow etc
     * @param destinationFolder the folder the template files are extracted to
     * @param valuesMap the values substituted for placeholders in the extracted files
     * @throws IOException
     */
    void extractTemplateFiles(Language language, Category category, File destinationFolder, Map<String, String> valuesMap) throws IOException;
}
