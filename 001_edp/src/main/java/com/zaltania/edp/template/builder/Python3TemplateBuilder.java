/*
 * Unpacks the template archive for the model's language and category into the destination folder.
 * When a "package" property is present, it then creates a folder chain for that package under the
 * language's source root.
 */
package com.zaltania.edp.template.builder;

import com.zaltania.edp.template.TemplateModel;
import com.zaltania.edp.template.templatesource.TemplateSource;
import com.zaltania.edp.template.templatesource.TemplateSourceImpl;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

public class Python3TemplateBuilder implements TemplateBuilder{
private TemplateSource templateSource = new TemplateSourceImpl();
	
	@Override
	public void build(TemplateModel templateModel, File destinationFolder) throws IOException {

    	templateSource.extractTemplateFiles(templateModel.getLanguage(), templateModel.getCategory(), destinationFolder, templateModel.getCustomProperties());

        String packageName = templateModel.getCustomProperties().get("package");
        if(packageName != null){
            StringTokenizer stringTokenizer = new StringTokenizer(packageName, ".");
            String language = templateModel.getLanguage().name().toLowerCase();
            // For package com.acme.app, the chain starts at destination/python3/src/main/python3
            // and adds com, com/acme and com/acme/app, one level per dotted token.
            File toCreate = new File(destinationFolder.getCanonicalPath() + "/" + language + "/src/main/" + language);
            while(stringTokenizer.hasMoreTokens()){
                toCreate = new File(toCreate.getCanonicalPath() + "/" + stringTokenizer.nextToken());
                // mkdir creates only one level, so the starting folder must already exist.
                toCreate.mkdir();
            }

        }
    }

}
