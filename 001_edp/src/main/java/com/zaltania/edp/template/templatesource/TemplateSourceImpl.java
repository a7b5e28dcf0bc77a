/*
 * Reads a bundled zip archive chosen by language and category and writes its entries under a
 * destination folder. It also fills ${key} placeholders in each written file from a map.
 * extractTemplateFiles builds the resource path and opens it, and extractZipFile copies each file
 * entry, then rereads and rewrites it with the values filled in.
 */
package com.zaltania.edp.template.templatesource;

import com.zaltania.edp.template.Category;
import com.zaltania.edp.template.Language;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang3.text.StrSubstitutor;

public class TemplateSourceImpl implements TemplateSource{
	
	private void extractZipFile(InputStream inputStream, File outputFolder, Map<String, String> valuesMap) throws IOException {
		 byte[] buffer = new byte[1024];
		 ZipInputStream zis = new ZipInputStream(inputStream);
		 ZipEntry ze = zis.getNextEntry();
		 while (ze != null) {
			 String fileName = ze.getName();
			 if (!ze.isDirectory()) {
	            File newFile = new File(outputFolder.getCanonicalPath() + File.separator + fileName);
	            System.out.println("file unzip : " + newFile.getAbsoluteFile());
	            // Parent folders are created because a file entry may come before, or without,
	            // entries for its directories.
	            new File(newFile.getParent()).mkdirs();
	            try (FileOutputStream fos = new FileOutputStream(newFile)) {
	                int len;
	                // read returns -1 at the end of the current entry, so this loop copies only
	                // this entry's bytes.
	                while ((len = zis.read(buffer)) > 0) {
	                    fos.write(buffer, 0, len);
	                }
	            }
	            
	            //proceed replacing values 
	            // Open the file 
	            List<String> lines = new ArrayList<String>();
	            // The output stream is already closed at this point, so the full copy is read
	            // back. Each file entry is treated as text in the platform charset.
	            FileInputStream fis = new FileInputStream(newFile);
	            try (BufferedReader br = new BufferedReader(new InputStreamReader(fis))) {
	                String currentLine = null;
	                while ((currentLine = br.readLine()) != null) {
	                	lines.add(currentLine);
	                }
	            }
	            try (PrintWriter out = new PrintWriter(newFile)) {
	                StrSubstitutor sub = new StrSubstitutor(valuesMap);
	                for(String line : lines){
	                	// For example, "package ${package};" with package=com.acme becomes
	                	// "package com.acme;". Keys missing from the map stay as written.
	                	String resolvedString = sub.replace(line);
	                	out.println(resolvedString);
	                }
	            }
			 }
			 else {
				 File newFile = new File(outputFolder.getCanonicalPath() + File.separator + fileName);
	             newFile.mkdir();
			 }
			 ze = zis.getNextEntry();
			 
		 }
		 zis.closeEntry();
	     zis.close();
	}
	@Override
	public void extractTemplateFiles(Language language, Category category, File destinationFolder, Map<String, String> valuesMap) throws IOException {
		// For java and scikit this is templates/java/scikit.zip, resolved on the classpath; the
		// resource must exist.
		String path = "templates/" + language.name().toLowerCase() + "/" + category.name().toLowerCase() + ".zip";
		//copy the files from the template archive
		try (InputStream fileInputStream  = this.getClass().getClassLoader().getResourceAsStream(path)) {
			extractZipFile(fileInputStream, destinationFolder, valuesMap);
		}
	}

}
