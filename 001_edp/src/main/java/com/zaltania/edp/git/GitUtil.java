/*
 * Uses JGit and plain file access to manage model repositories. On first use it clones a model
 * repository under a fixed base directory, then returns a folder's entries, or one file's text, as
 * GitFile objects. The other instance methods cover the local repository lifecycle: init, stage,
 * remove, set origin, commit and push. Each of these opens its own Git handle on the working
 * directory and closes it before returning. URLs and credentials come from the Config properties
 * git.url, git.rootUrl, git.username and git.password. Staging, commit and push are separate
 * calls, so addFile or updateFile must be followed by commit and then push before changes reach
 * the remote.
 */
package com.zaltania.edp.git;

import com.zaltania.edp.provider.GitHubProvider;
import com.zaltania.edp.provider.GitRemoteProvider;
import com.zaltania.edp.template.GitFile;

import config.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Scanner;

import org.apache.commons.io.FileUtils;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.api.errors.InvalidRemoteException;
import org.eclipse.jgit.api.errors.TransportException;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevTree;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider;
import org.eclipse.jgit.treewalk.TreeWalk;

public class GitUtil {

	/**
	 * Sends three ls-remote requests to git.url, each a separate network round trip: heads and
	 * tags as a list, the same heads and tags keyed by ref name, then every advertised ref. It
	 * then prints the top-level entries of a local repository's HEAD tree.
	 */
	public static void listFiles() throws GitAPIException, IOException{
		
		CredentialsProvider cp = new UsernamePasswordCredentialsProvider(Config.getInstance().getProperty("git.username"), Config.getInstance().getProperty("git.password"));
	    Collection<Ref> refs = Git.lsRemoteRepository()
	        .setHeads(true)
	        .setTags(true)
	        .setRemote(getRemoteRepo()).setCredentialsProvider(cp)
	        .call();
	    for (Ref ref : refs) {
	      System.out.println("Ref: " + ref);
	    }
	    
	    // Get the refs as map
	    Map<String, Ref> map = Git.lsRemoteRepository()
	        .setHeads(true)
	        .setTags(true)
	        .setRemote(getRemoteRepo()).setCredentialsProvider(cp)
	        .callAsMap();
	    System.out.println("As map");
	    for (Map.Entry<String, Ref> entry : map.entrySet()) {
	      System.out.println("Key: " + entry.getKey()
	        + ", Ref: " + entry.getValue());
	    }
	    
	    // Get all refs
	    refs  = Git.lsRemoteRepository()
	        .setRemote(getRemoteRepo()).setCredentialsProvider(cp)
	        .call();
	    System.out.println("All refs");
	    for (Ref ref : refs) {
	      System.out.println("Ref: " + ref);
	    }
	    
	    // readEnvironment lets GIT_* environment variables override the builder settings before
	    // the repository is built.
	    FileRepositoryBuilder builder = new FileRepositoryBuilder();
	    Repository repository = builder.setGitDir(new File("/software/projects/test/testgit/.git"))
	      .readEnvironment()
	      .findGitDir()
	      .build();

	    listRepositoryContents(repository);
	    repository.close();
	}
	
	/**
	 * Base directory for the project-name overloads below; project "p" resolves to
	 * /software/projects/p.
	 */
	private static String LOCAL_REPO_PATH = "/software/projects";
	private static String getRemoteRepo(){
		return Config.getInstance().getProperty("git.url"); 
	}
	
	private static void listRepositoryContents(Repository repository) throws IOException {
	    // getRef returns null when the repository has no HEAD ref, and nothing is printed in that
	    // case.
	    Ref head = repository.getRef("HEAD");
	    if (head == null) 
	    	return;
	    
	    // a RevWalk allows to walk over commits based on some filtering that is defined
	    RevWalk walk = new RevWalk(repository);

	    RevCommit commit = walk.parseCommit(head.getObjectId());
	    RevTree tree = commit.getTree();
	    System.out.println("Having tree: " + tree);

	    // now use a TreeWalk to iterate over the top-level entries of the tree
	    TreeWalk treeWalk = new TreeWalk(repository);
	    treeWalk.addTree(tree);
	    // Non-recursive, so a subdirectory shows up as one entry and its contents are not listed.
	    treeWalk.setRecursive(false);
	    while (treeWalk.next()) {
	      System.out.println("found: " + treeWalk.getPathString());
	      
	      System.out.println();
	    }
	    treeWalk.close();
	    walk.close();
	  }
	
	/**
	 * Lists entries from the committed HEAD tree of the model clone rather than from the working
	 * directory, cloning from git.rootUrl + model + ".git" when the clone is absent.
	 */
	public ArrayList<GitFile> getFilesOld(String model, String path) throws IOException, InvalidRemoteException, TransportException, GitAPIException{
		
		ArrayList<GitFile> files = new ArrayList<GitFile>();
		FileRepositoryBuilder builder = new FileRepositoryBuilder();
		File gitRepoDir = new File("/opt/repos/models/"+model);
		// Runs before the clone so that a model name escaping the base, such as "../x" (canonical
		// /opt/repos/x), raises IOException before anything is written.
		checkWithin(new File("/opt/repos/models"), gitRepoDir);
		if(!gitRepoDir.exists()){
			Git.cloneRepository()
			  .setURI(Config.getInstance().getProperty("git.rootUrl")+model+".git")
			  .setDirectory(new File("/opt/repos/models/"+model))
			  .call().close();
		}
		
		Repository repository = builder
				.setGitDir(new File("/opt/repos/models/"+model+"/.git"))
				.readEnvironment()
				.findGitDir()
				.build();
		
		Ref head = repository.getRef("HEAD");
		// An empty clone has no commit yet, so it has no files.
		if (head.getObjectId() == null) {
			repository.close();
			return files;
		}
		
		
	    RevWalk walk = new RevWalk(repository);

	    RevCommit commit = walk.parseCommit(head.getObjectId());
	    RevTree tree = commit.getTree();
	     
	    
	    System.out.println("Having tree: " + tree);

	    // now use a TreeWalk to iterate over the tree, entering subtrees until the requested path is found
	    TreeWalk treeWalk = new TreeWalk(repository);
	    treeWalk.addTree(tree);
	    // reset(tree) leaves the walk with exactly this one tree, so index 0 in getObjectId below
	    // refers to it.
	    treeWalk.reset(tree);
	    treeWalk.setRecursive(false);
	    
	    boolean getFileContent = false;
	    // A non-empty path without a trailing slash names a file whose text is wanted. For
	    // example, "src/model.py" asks for content, while "src/" or "" asks only for a listing.
	    if(path.length()!=0 && path.charAt(path.length()-1)!='/')
	    	getFileContent = true;
	    	
	    boolean foundFolder = false;
	    while (treeWalk.next()) {
	    	
	      System.out.println("found: " + treeWalk.getPathString()+" mode="+treeWalk.getFileMode());
	      // Until the requested path has been seen, every subtree is entered, so the next() calls
	      // descend into it. After that, subtrees are reported as single entries. Each visited
	      // entry is added to the result.
	      if(!foundFolder && treeWalk.isSubtree())
	    	  treeWalk.enterSubtree();
	      
	      if(treeWalk.getPathString().equals(path)){
	    	  foundFolder = true;
	      
	      }
	      
	      ObjectId objectId = treeWalk.getObjectId(0);
	      // A loader is opened for every entry, subtrees included, but its bytes are copied only
	      // for the matched file.
	      ObjectLoader loader = repository.open(objectId);
	      
	      GitFile file = new GitFile();
	      String filename =treeWalk.getPathString();
	      file.setName(filename);
	      String type="dir";
	      // An entry whose mode passes the comparison with TYPE_FILE is typed "file". Every other
	      // entry, subtrees included, is typed "dir" and gets a trailing slash.
	      if(treeWalk.getFileMode().equals(FileMode.TYPE_FILE)){
	    	  type = "file";
	      }else{
	    	  type ="dir";
	    	  file.setName(filename+"/");
	      }
	      file.setType(type);
	      files.add(file);
	      
	      
	      
	      
	      
	      // The name is compared after any slash has been appended, so only an entry typed "file"
	      // can match a path without a trailing slash.
	      if(getFileContent && path.equals(file.getName())){
	    	  ByteArrayOutputStream byteOs = new ByteArrayOutputStream();
	    	  loader.copyTo(byteOs);
	    	  // ByteArrayOutputStream.toString() decodes the bytes with the platform default
	    	  // charset.
	    	  String str = byteOs.toString();
	    	  System.out.println(str);
	    	  file.setText(str);
	      }
	      
	      System.out.println();
	    }
	    treeWalk.close();
	    walk.close();
	    repository.close();
	    return files;
	}

	/**
	 * Lists entries from the working directory of the model clone, cloning it first when absent.
	 * For a folder path it returns that folder's entries; for a file path it returns the parent
	 * folder's entries with the file's text attached.
	 */
	public ArrayList<GitFile> getFiles(String model, String path) throws IOException, InvalidRemoteException, TransportException, GitAPIException{
		
		ArrayList<GitFile> files = new ArrayList<GitFile>();
		String modelbasepath = "/opt/repos/models/"+model;
		File gitRepoDir = new File(modelbasepath);
		checkWithin(new File("/opt/repos/models"), gitRepoDir);
		if(!gitRepoDir.exists()){
			Git.cloneRepository()
			  .setURI(Config.getInstance().getProperty("git.rootUrl")+model+".git")
			  .setDirectory(new File(modelbasepath))
			  .call().close();
		}
		
		String basepath = modelbasepath+"/";
		
		String filepath = basepath+ path;
		// Rejects a requested path that leaves the clone. For model m, "../other/x" resolves to
		// /opt/repos/models/other/x, which is outside /opt/repos/models/m, so IOException is
		// thrown before any read.
		checkWithin(gitRepoDir, new File(filepath));
		    
	    
	    boolean getFileContent = false;
	    String newpath = "";
	    if(path.length()!=0 && path.charAt(path.length()-1)!='/'){
	    	getFileContent = true;
	    	// For model m, "src/model.py" lists /opt/repos/models/m/src, "src/" lists
	    	// /opt/repos/models/m/src/, and "" lists the clone root.
	    	newpath = Paths.get(basepath+path).getParent().toString();
	    }else{
	    	newpath = basepath+path;
	    }
	    	
	    File newPathFile = new File(newpath);
	    File[] fileList = newPathFile.listFiles();
	    // listFiles returns null when newpath is not a readable directory, and that case is
	    // reported as FileNotFoundException.
	    if (fileList == null)
	    	throw new FileNotFoundException(newpath);
	    for(File file: fileList){    
	    	GitFile gitFile = new GitFile();
	    	// Strips the clone prefix so names are relative to it:
	    	// /opt/repos/models/m/src/model.py becomes src/model.py.
	    	String filename = file.getAbsolutePath().replace(basepath, "");
	    	gitFile.setName(filename);
	    	gitFile.setType("file");
	    	System.out.println(filename);
	    	
	    	if(file.isDirectory()){
	    		gitFile.setName(filename+"/");
	    		gitFile.setType("dir");
	    	}
	    	
	    	files.add(gitFile);
	       
	      	
	      
	      	// A child's getPath is newpath plus separator plus name, e.g.
	      	// /opt/repos/models/m/src/model.py, which equals filepath for the requested file.
	      	if(getFileContent && filepath.equals(file.getPath())){
	    	    // Without a charset argument, the bytes are decoded with the platform default.
	    	    String str = new String(Files.readAllBytes(Paths.get(filepath)));
	    	    System.out.println(str);
	    	    gitFile.setText(str);
	      	}
	            System.out.println();
	        }
	    return files;
	}
	
	/**
	 * Canonical paths resolve "..", "." and symlinks before comparison. The target passes if it
	 * equals the base or starts with base plus separator. Because of the separator,
	 * /opt/repos/models2 does not pass for base /opt/repos/models.
	 */
	private static void checkWithin(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if(!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)){
			throw new IOException("Path is outside of " + base.getPath());
		}
	}
	
	/**
	 * Runs one sample listing and prints the stack trace of any failure.
	 */
	public static void main(String[] args) {
		GitUtil git = new GitUtil();
		try {
			git.getFiles("newpredict", "model.py");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InvalidRemoteException e) {
			e.printStackTrace();
		} catch (TransportException e) {
			e.printStackTrace();
		} catch (GitAPIException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
     * Create a new local git repository for the project under the local repository path
     * 
     * @param project The git project. 
     * @throws IOException 
     * @throws GitAPIException 
     */
	public void createRepo(String project, String user, String password, String localPath) throws IOException, GitAPIException{
		// Resolves the project under LOCAL_REPO_PATH and delegates to createRepo(File).
		File repo = new File(LOCAL_REPO_PATH+"/"+project);
		 
		createRepo(repo);
	}
	
	public void deleteRepo(String project, String user, String password, String localPath) throws IOException, GitAPIException{
		File repo = new File(LOCAL_REPO_PATH+"/"+project);
		 
		deleteRepo(repo);
	}
	
 	/**
 	 * Writes content to localPath/name (commons-io creates any missing parent directories), then
 	 * stages that file. localPath is expected to lie inside the project directory so the staged
 	 * pattern is relative to the work tree.
 	 */
 	public void addFile(String project, String name, String localPath, String content) throws GitAPIException, IOException{
 		File repo = new File(LOCAL_REPO_PATH+"/"+project);
 		File file = new File(localPath+"/"+name);
 		FileUtils.writeStringToFile(file, content, StandardCharsets.UTF_8);
		addNewFile(repo, file);
	}
 	
 	/**
 	 * Overwrites the file with the new content and stages it again with the same add as addFile.
 	 */
 	public void updateFile(String project, String name, String localPath, String content) throws GitAPIException, IOException{
 		File repo = new File(LOCAL_REPO_PATH+"/"+project);
 		File file = new File(localPath+"/"+ name);
 		FileUtils.writeStringToFile(file, content, StandardCharsets.UTF_8);
 		addNewFile(repo, file);
	}
 	
 	/**
 	 * Stages the file's removal with git rm, which also deletes it from the working directory.
 	 */
 	public void deleteFile(String project, String name, String localPath) throws GitAPIException, IOException{
		File repo = new File(LOCAL_REPO_PATH+"/"+project);
		File file = new File(localPath+"/"+name);
		removeFile(repo, file);
	}
	
	/**
     * Create a new git project
     * @param gitDir The git project directory. 
     * @throws IOException 
     * @throws GitAPIException 
     */
    public void createRepo(File gitDir) throws IOException, GitAPIException {
    	// mkdir creates only the last path level. Git.init then creates the .git directory inside
    	// gitDir, and close releases the repository handle.
    	if(!gitDir.exists()){
    		gitDir.mkdir();
    	}
    	
    	
        Git.init().setDirectory(gitDir).call().close();
        
        
    }
    
    public void deleteRepo(File gitDir) throws IOException, GitAPIException {
    	
    	Git git = Git.open(gitDir);
        git.remoteRemove();
        git.close();
        // Deletes the whole working directory, .git included, after the handle is closed.
        FileUtils.deleteDirectory(gitDir);
    }
    
    /**
     * Add a file to the index of the repository
     * 
     * @param gitDir The path to the git repository
     * @param toAdd The file to add to the git repository
     * @throws GitAPIException 
     * @throws IOException 
     */
    public void addNewFile(File gitDir, File toAdd) throws GitAPIException, IOException {
        try (Git git = Git.open(gitDir)) {
            // addFilepattern needs a path relative to the work tree. Both sides are canonicalized
            // so relative or symlinked inputs still relativize, e.g. /software/projects/p/src/a.py
            // under /software/projects/p gives src/a.py.
            git.add().addFilepattern(gitDir.getCanonicalFile().toPath().relativize(toAdd.getCanonicalFile().toPath()).toString()).call();
        }
    }
    
    
    public void removeFile(File gitDir, File toRemove) throws GitAPIException, IOException {
        try (Git git = Git.open(gitDir)) {
            // Uses the same relativization as addNewFile so that git rm gets a work-tree-relative
            // pattern.
            git.rm().addFilepattern(gitDir.getCanonicalFile().toPath().relativize(toRemove.getCanonicalFile().toPath()).toString()).call();
        }
    }
    
    
    /**
     * Adds the remote URL to the local repository.
     * @param remote The Github URL to add
     * @throws URISyntaxException 
     * @throws GitAPIException 
     * @throws IOException 
     */
    public void addRemote(File gitDir, String remote) throws URISyntaxException, GitAPIException, IOException {
        try (Git git = Git.open(gitDir)) {
            StoredConfig config = git.getRepository().getConfig();
            // Sets only remote.origin.url; save writes the change to the repository's config file.
            config.setString("remote", "origin", "url", remote);
            config.save();
        }
    }
    
    /**
     * Commit changes to the git repository
     * @param message The commit message for this commit
     * @throws GitAPIException 
     * @throws IOException 
     */
    public void commit(File gitDir, String message) throws GitAPIException, IOException {
        try (Git git = Git.open(gitDir)) {
            // Records whatever is currently staged, as produced by addNewFile or removeFile.
            git.commit().setMessage(message).call();
        }
    }
    
    /**
     * Push to the remote git repository
     * @throws IOException 
     * @throws GitAPIException 
     */
    public void push(File gitDir) throws GitAPIException, IOException {
        try (Git git = Git.open(gitDir)) {
            // Pushes with JGit's default remote and refspecs, building credentials from Config on
            // each call.
            git.push()
            .setCredentialsProvider(
                    new UsernamePasswordCredentialsProvider(Config.getInstance().getProperty("git.username"), Config.getInstance().getProperty("git.password")))
            .call();
        }
    }
    
    

	/**
     * Print the entries of a directory, or of a file's parent directory followed by the file's content
     * @throws FileNotFoundException 
     */
	public void listFiles(File gitDir) throws FileNotFoundException {
		
		// For a file, this first prints its parent directory's entries through one recursive call,
		// then prints the file line by line. Scanner throws FileNotFoundException when the file
		// cannot be opened.
		if(gitDir.isDirectory()){
			for(File f: gitDir.listFiles()) {
				System.out.println(f.getName());
			}
		}else{
			listFiles(gitDir.getParentFile());
			System.out.println("------ "+gitDir.getName()+" Content ---- ");
			Scanner input = new Scanner(gitDir);
			while(input.hasNextLine()){
				System.out.println(input.nextLine());
			}
			input.close();
		}
		
		
    }
	
	/**
	 * Remote hosting client used only by createRepoWithRemote.
	 */
	private GitRemoteProvider gitRemoteProvider = new GitHubProvider();
	
	/**
	 * Initializes the local repository, creates the remote repository under the directory's name,
	 * then points origin at it. For /software/projects/p, the remote is named "p" and origin
	 * becomes git.rootUrl + "p.git". Nothing is committed or pushed here.
	 */
	public void createRepoWithRemote(File gitDir) throws IOException, GitAPIException, URISyntaxException{
		
		createRepo(gitDir);
		gitRemoteProvider.createRemoteRepo(gitDir.getName());
		addRemote(gitDir, (Config.getInstance().getProperty("git.rootUrl") + gitDir.getName() + ".git"));
		
	}
	

}
