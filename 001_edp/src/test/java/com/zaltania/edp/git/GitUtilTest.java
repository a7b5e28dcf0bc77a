/*
 * Tests GitUtil against a GitHubStub HTTP server that runs once per class and keeps its bare
 * repositories under REMOTES as "<name>.git". Each test instance gets a random project name, so
 * its working copy under /software/projects, its bare remote and its clone under /opt/repos/models
 * cannot meet those of another test. removeRepositories deletes all three after every test.
 * pushProject creates a project, then commits and pushes it. remoteText reads files straight from
 * the bare remote with JGit, so checks do not go through GitUtil's own reading, and printed
 * captures what a method writes to System.out.
 */
package com.zaltania.edp.git;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zaltania.edp.template.GitFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.GitHubStub;

/**
 * Runs against the GitHub stand-in at git.apiUrl, whose repositories lie under git.rootUrl.
 */
public class GitUtilTest {

	/**
	 * GitHubStub.start, remoteText and removeRepositories all use this folder, so the remotes the
	 * server makes are the ones read and deleted here.
	 */
	private static final File REMOTES = new File("/tmp/github-stub");
	private static HttpServer github;

	private final GitUtil git = new GitUtil();
	/**
	 * JUnit builds a new instance for each test method, so every test gets its own UUID-based
	 * name.
	 */
	private final String name = "edp-test-" + UUID.randomUUID();
	private final File project = new File("/software/projects/" + name);

	@BeforeClass
	public static void startGitHub() throws IOException {
		// The one server is shared by every test of the class and is stopped in stopGitHub.
		github = GitHubStub.start(8089, REMOTES);
	}

	@AfterClass
	public static void stopGitHub() {
		github.stop(0);
	}

	@After
	public void removeRepositories() throws IOException {
		// FileUtils.deleteDirectory returns quietly for a folder that does not exist, so this
		// cleanup also works after tests that never made some of these folders.
		for (File dir : new File[] { project, new File(REMOTES, name + ".git"), new File("/opt/repos/models/" + name) })
			FileUtils.deleteDirectory(dir);
	}

	/**
	 * The calls must run in this order: the repository and its remote must exist before addFile,
	 * and push sends only what commit recorded. The name is passed apart from the folder because
	 * some tests push under fixed names.
	 */
	private void pushProject(String name, File project) throws Exception {
		git.createRepoWithRemote(project);
		git.addFile(name, "model.py", project.getPath(), "print('v1')\n");
		git.commit(project, "first");
		git.push(project);
	}

	private String remoteText(String path) throws IOException {
		try (Repository remote = new FileRepositoryBuilder().setGitDir(new File(REMOTES, name + ".git")).build();
				RevWalk walk = new RevWalk(remote)) {
			// TreeWalk.forPath returns null when the path is not in master's tip tree, so a file
			// deleted and pushed reads back as null.
			TreeWalk file = TreeWalk.forPath(remote, path, walk.parseCommit(remote.resolve("refs/heads/master")).getTree());
			return file == null ? null : new String(remote.open(file.getObjectId(0)).getBytes(), StandardCharsets.UTF_8);
		}
	}

	private interface Job {
		void run() throws Exception;
	}

	/**
	 * System.out is restored in the finally block, so a job that throws does not leave later
	 * output redirected. The stream flushes automatically, so out holds everything once the job
	 * returns.
	 */
	private static String printed(Job job) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			job.run();
		} finally {
			System.setOut(console);
		}
		return out.toString();
	}

	@Test
	public void projectIsPushedToTheRemoteMadeForIt() throws Exception {
		// Three pushes in a row show in turn that a file is added, that it is updated along with a
		// new nested file, and that both are deleted on the remote.
		pushProject(name, project);
		assertEquals("print('v1')\n", remoteText("model.py"));

		git.updateFile(name, "model.py", project.getPath(), "print('v2')\n");
		git.addFile(name, "src/util.py", project.getPath(), "x = 1\n");
		git.commit(project, "second");
		git.push(project);
		assertEquals("print('v2')\n", remoteText("model.py"));
		assertEquals("x = 1\n", remoteText("src/util.py"));

		git.deleteFile(name, "model.py", project.getPath());
		git.deleteFile(name, "src/util.py", project.getPath());
		git.commit(project, "third");
		git.push(project);
		assertNull(remoteText("model.py"));
		assertNull(remoteText("src/util.py"));
	}

	@Test
	public void repositoryIsCreatedAndDeletedByProjectName() throws Exception {
		git.createRepo(name, null, null, null);
		assertTrue(new File(project, ".git").isDirectory());
		git.deleteRepo(name, null, null, null);
		assertFalse(project.exists());
	}

	@Test
	public void modelFilesAreListedFromItsClone() throws Exception {
		pushProject(name, project);

		// The listing holds the clone's two top-level entries, model.py and the ".git/" folder.
		// Only the named file carries its text; folders end with '/' and have no text.
		List<GitFile> files = git.getFiles(name, "model.py");
		assertEquals(2, files.size());
		GitFile model = files.stream().filter(f -> f.getName().equals("model.py")).findFirst().get();
		assertEquals("file", model.getType());
		assertEquals("print('v1')\n", model.getText());
		GitFile folder = files.stream().filter(f -> f.getName().equals(".git/")).findFirst().get();
		assertEquals("dir", folder.getType());
		assertNull(folder.getText());

		// getFilesOld returns just the named file.
		files = git.getFilesOld(name, "model.py");
		assertEquals(1, files.size());
		assertEquals("print('v1')\n", files.get(0).getText());

		// Both methods throw IOException for a path that climbs with "../" out of the project into
		// a neighbouring name.
		assertThrows(IOException.class, () -> git.getFiles(name, "../" + name + "x/model.py"));
		assertThrows(IOException.class, () -> git.getFilesOld("../" + name, ""));
	}

	@Test
	public void mainPrintsTheModelOfNewpredict() throws Exception {
		// main takes no arguments and works on the fixed project newpredict. Its folders are
		// cleaned before the test rather than by removeRepositories, which removes only the
		// random-name ones.
		File newpredict = new File("/software/projects/newpredict");
		for (File dir : new File[] { newpredict, new File(REMOTES, "newpredict.git"), new File("/opt/repos/models/newpredict") })
			FileUtils.deleteDirectory(dir);
		pushProject("newpredict", newpredict);

		assertTrue(printed(() -> GitUtil.main(new String[0])).contains("print('v1')"));
		assertTrue(new File("/opt/repos/models/newpredict/model.py").isFile());
	}

	@Test
	public void listFilesShowsRemoteRefsAndLocalEntries() throws Exception {
		// The static listFiles works on the fixed project test/testgit, so that project is rebuilt
		// and pushed here first.
		File testgit = new File("/software/projects/test/testgit");
		FileUtils.deleteDirectory(testgit);
		FileUtils.deleteDirectory(new File(REMOTES, "testgit.git"));
		pushProject("test/testgit", testgit);

		String out = printed(GitUtil::listFiles);
		assertTrue(out, out.contains("Ref: Ref[refs/heads/master="));
		assertTrue(out, out.contains("Key: refs/heads/master"));
		assertTrue(out, out.contains("found: model.py"));
	}

	@Test
	public void listFilesOfAFolderOrAFile() throws Exception {
		File file = new File(project, "notes.txt");
		FileUtils.writeStringToFile(file, "hello\n", StandardCharsets.UTF_8);

		// For a folder, each entry's name is printed on its own line. For a file, its name is
		// followed by a "Content" header and then its text. writeStringToFile also creates the
		// project folder.
		assertEquals("notes.txt\n", printed(() -> git.listFiles(project)));
		assertEquals("notes.txt\n------ notes.txt Content ---- \nhello\n", printed(() -> git.listFiles(file)));
	}
}
