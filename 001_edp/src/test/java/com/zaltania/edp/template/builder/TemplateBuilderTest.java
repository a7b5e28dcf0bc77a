/*
 * Builds a project from each language's template into a JUnit temporary folder. Each test checks
 * that the "package" value reached the build file and became a folder path. Every builder writes
 * under a folder named after its language. The category decides which library the build file
 * names: spark-core for spark and scikit-learn for scikit.
 */
package com.zaltania.edp.template.builder;

import static org.junit.Assert.assertTrue;

import com.zaltania.edp.template.Category;
import com.zaltania.edp.template.Language;
import com.zaltania.edp.template.TemplateModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TemplateBuilderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String text(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void javaProjectIsMadeFromItsTemplate() throws Exception {
		File destination = folder.getRoot();
		new JavaTemplateBuilder().build(new TemplateModel(Language.java, Category.spark, Map.of("package", "com.acme.app")), destination);

		String pom = text(new File(destination, "java/pom.xml"));
		assertTrue(pom, pom.contains("<groupId>com.acme.app</groupId>") && pom.contains("spark-core"));
		// The dots of "com.acme.app" become the nested folders com/acme/app under src/main/java.
		assertTrue(new File(destination, "java/src/main/java/com/acme/app").isDirectory());
	}

	@Test
	public void python3ProjectIsMadeFromItsTemplate() throws Exception {
		File destination = folder.getRoot();
		new Python3TemplateBuilder().build(new TemplateModel(Language.python3, Category.scikit, Map.of("package", "acme")), destination);

		String setup = text(new File(destination, "python3/setup.py"));
		assertTrue(setup, setup.contains("name='acme'") && setup.contains("scikit-learn"));
		// A package of one segment gives a single folder under src/main/python3.
		assertTrue(new File(destination, "python3/src/main/python3/acme").isDirectory());
	}
}
