package com.zaltania.edp.template.builder;

import com.zaltania.edp.template.TemplateModel;

import java.io.File;
import java.io.IOException;

/**
 * Builder interface which creates the rest Project in a language and category
 *
 */
public interface TemplateBuilder {
    /**
     * Build the rest starter.
     *
     * @param templateModel the template model that represents the request of the user
     * @param destinationFolder the destination folder where the project will be created
     * @throws IOException
     */
    void build(TemplateModel templateModel, File destinationFolder) throws IOException;
}
